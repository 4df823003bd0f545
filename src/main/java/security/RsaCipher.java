/*
 * Encrypts bytes with an RSA public key using the "RSA/NONE/NoPadding" transformation. Input
 * longer than 245 bytes is cut into consecutive blocks, and each block is encrypted on its own and
 * the results are concatenated. A static initializer registers the Bouncy Castle provider when its
 * class can be loaded and records "BC" in provider. Otherwise provider stays null, and the default
 * providers serve both the key factory and the cipher.
 */
package security;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class RsaCipher {
    /**
     * Null whenever loading, instantiating or registering the provider threw.
     */
    public static final String provider;
    static {
        String found = null;
        try {
            // The class is loaded by name, so this code compiles and runs without Bouncy Castle on
            // the classpath.
            Class cls = Class.forName("org.bouncycastle.jce.provider.BouncyCastleProvider");
            Object o = cls.newInstance();
            Security.addProvider((Provider) o);
            found = "BC";
        } catch (Exception err) {
            // ignore
        }
        provider = found;
        // Load the RSA key factory once; a failure is ignored here
        try {
            if (RsaCipher.provider == null) {
                KeyFactory.getInstance("RSA");
            } else {
                KeyFactory.getInstance("RSA", RsaCipher.provider);
            }
        } catch (NoSuchAlgorithmException | NoSuchProviderException err) {
            // ignore
        }
    }

    public static byte[] encrypt(byte[] bytes, PublicKey publicKey)
            throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, IllegalBlockSizeException, NoSuchPaddingException {
        final int MAX_ENCRYPT_BLOCK = 245;
        // A null input or key returns an empty array instead of throwing.
        if (bytes == null || publicKey == null) {
            return new byte[0];
        }
        Cipher cipher;
        if (RsaCipher.provider == null) {
            cipher = Cipher.getInstance("RSA/NONE/NoPadding");
        } else {
            cipher = Cipher.getInstance("RSA/NONE/NoPadding", RsaCipher.provider);
        }
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        int src_len = bytes.length;
        if (src_len <= MAX_ENCRYPT_BLOCK) {
            try {
                return cipher.doFinal(bytes);
            } catch (BadPaddingException err) {
                throw new RuntimeException(err);
            }
        }
        // One initialized Cipher serves every block, because doFinal resets it to its initialized
        // state. Example: 600 bytes give blocks at offsets 0, 245 and 490 with lengths 245, 245
        // and 110, and their outputs are written in that order.
        try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            int blockIndex = 0;
            int i = 0;
            while (true) {
                int length = src_len - i;
                if (length > 0) {
                    byte[] encryList;
                    if (length > MAX_ENCRYPT_BLOCK) {
                        encryList = cipher.doFinal(bytes, i, MAX_ENCRYPT_BLOCK);
                    } else {
                        encryList = cipher.doFinal(bytes, i, length);
                    }
                    out.write(encryList, 0, encryList.length);
                    blockIndex++;
                    i = blockIndex * MAX_ENCRYPT_BLOCK;
                } else {
                    break;
                }
            }
            return out.toByteArray();
        } catch (BadPaddingException | IOException e) {
            throw new RuntimeException(e);
        }
    }
}
