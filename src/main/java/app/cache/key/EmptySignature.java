package app.cache.key;

import java.security.MessageDigest;

import cache.Key;

public final class EmptySignature implements Key {
    public static final EmptySignature EMPTY = new EmptySignature();

    @Override // Key
    public final void updateDigest(MessageDigest messageDigest) {
    }

    @Override // Object
    public final String toString() {
        return "EmptySignature";
    }
}
