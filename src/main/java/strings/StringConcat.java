/*
 * Appends each argument with StringBuilder.append(Object), so a null element adds the text "null",
 * and a null array gives an empty builder.
 */
package strings;

/**
 * 字符串拼接：把各段依次追加到一个新的 StringBuilder 中返回，调用方可继续追加
 */
public final class StringConcat {
    private StringConcat() {
    }

    public static StringBuilder of(Object... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                sb.append(part);
            }
        }
        return sb;
    }
}
