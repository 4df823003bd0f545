/*
 * Masks a string in one of three ways, chosen by the mode given at construction. Mode 0 returns an
 * HMAC-SHA256 of the input under a fresh random key, mode 1 replaces each character with an
 * asterisk, and any other mode returns an empty string.
 */
package text.mask;

import android.text.TextUtils;

import com.vivo.vcodeimpl.security.CryptoUtil;

import java.security.SecureRandom;
import java.util.Random;

public final class HmacMasker extends Masker {
    public final int mode;

    public HmacMasker(final int mode) {
        this.mode = mode;
    }

    @Override
    public final String mask(final String str) {
        switch (mode) {
            case 0:
                StringBuilder randStr = new StringBuilder();
                String main = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
                int max = main.length();
                // random HMAC key, so it must come from a secure source
                Random random = new SecureRandom();
                // Builds a 16-character key from a 62-character alphabet, new on each call, so the
                // same input gives a different result every time.
                for (int i = 0; i < 16; i++) {
                    int index = random.nextInt(max);
                    randStr.append(main.charAt(index));
                }
                return CryptoUtil.hmacSha256(randStr.toString(), str);
            case 1:
                if (!TextUtils.isEmpty(str)) {
                    final int len = str.length();
                    String result = "";
                    for (int i = 0; i <  len; i++) {
                        result += "*";
                    }
                    return result;
                } else {
                    return str;
                }
            default:
                return "";
        }
    }
}
