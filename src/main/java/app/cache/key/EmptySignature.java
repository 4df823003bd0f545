/*
 * A Glide cache key that adds no bytes to the disk cache digest, used through its shared EMPTY
 * instance.
 */
package app.cache.key;

import java.security.MessageDigest;

import com.bumptech.glide.load.Key;

public final class EmptySignature implements Key {
    public static final EmptySignature EMPTY = new EmptySignature();

    @Override // Key
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
    }

    @Override // Object
    public final String toString() {
        return "EmptySignature";
    }
}
