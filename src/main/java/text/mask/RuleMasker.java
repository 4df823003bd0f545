/*
 * Masks a string according to a named rule fixed at construction: phone number, ID card, credit
 * card or email. Any other rule name turns every character into an asterisk. Null or empty input
 * is returned unchanged.
 */
package text.mask;

import android.text.TextUtils;

public final class RuleMasker extends Masker {
    public final String rule;

    public RuleMasker(final String rule) {
        this.rule = rule;
    }

    @Override
    public final String mask(final String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        String newStr = str;
        switch (rule) {
            case "phoneNum":
                // Strips a leading "+" and then a "86" prefix before keeping four characters, so
                // "+8613812345678" becomes "1381********".
                String string = str.startsWith("+") ? str.substring(1) : str;
                if (string.startsWith("86")) {
                    string = string.substring(2);
                }
                newStr = string.substring(0, 4) + "********";
                break;
            case "idCard":
                // Only 15- and 18-character values are masked; any other length is returned as
                // given.
                if (str.length() == 15) {
                    newStr = str.substring(0, 12) + "**" + str.charAt(14);
                } else if (str.length() == 18) {
                    newStr = str.substring(0, 14) + "**" + str.charAt(16) + "*";
                }
                break;
            case "creditCard":
                final int len = str.length();
                // Keeps the first six characters and stars the rest, so a 16-digit number ends
                // with ten asterisks; six or fewer characters pass through unchanged.
                if (len > 6) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(str.substring(0, 6));
                    for (int i = 0; i < len - 6; i++) {
                        builder.append("*");
                    }
                    newStr = builder.toString();
                }
                break;
            case "email":
                final int atIndex = str.indexOf("@");
                if (atIndex != -1) {
                    //至少使用3位*号
                    newStr = "***" + str.substring(atIndex);
                }
                break;
            default:
                final int strLen = str.length();
                newStr = "";
                for (int i = 0; i < strLen; i++) {
                    newStr += "*";
                }
                break;
        }
        return newStr;
    }
}
