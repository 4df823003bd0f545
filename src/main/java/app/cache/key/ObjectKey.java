/*
 * Wraps one non-null object as a Glide cache key: equality and hashing delegate to the wrapped
 * object, and its toString text is what enters the disk cache digest.
 */
package app.cache.key;

import java.security.MessageDigest;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.Key;

public final class ObjectKey implements Key {
    public final Object object;

    public ObjectKey(Object obj) {
        Preconditions.checkNotNull(obj, "Argument must not be null");
        this.object = obj;
    }

    @Override // Key
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        // Bytes come from toString, so objects with equal text give equal disk keys even when
        // equals says otherwise.
        messageDigest.update(this.object.toString().getBytes(Key.CHARSET));
    }

    @Override // Object
    public final boolean equals(Object obj) {
        if (obj instanceof ObjectKey) {
            return this.object.equals(((ObjectKey) obj).object);
        }
        return false;
    }

    @Override // Object
    public final int hashCode() {
        return this.object.hashCode();
    }

    @Override // Object
    public final String toString() {
        return "ObjectKey{object=" + this.object + '}';
    }
}
