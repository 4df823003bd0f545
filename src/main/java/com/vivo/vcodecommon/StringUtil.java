/*
 * Joins the String.valueOf form of each argument with no separator; null or no arguments give the
 * empty string, and a null element appends "null".
 */
package com.vivo.vcodecommon;

/**
 * 字符串拼接
 */
public final class StringUtil {

    private StringUtil() {
    }

    /**
     * 拼接多个对象的字符串形式
     *
     * @param args 待拼接的对象
     * @return 拼接后的字符串
     */
    public static String concat(Object... args) {
        if (args == null || args.length == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (Object arg : args) {
            builder.append(arg);
        }
        return builder.toString();
    }
}
