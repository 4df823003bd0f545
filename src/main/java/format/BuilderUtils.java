package format;

/**
 * Log-message builders: starts a StringBuilder from alternating labels and values.
 */
public final class BuilderUtils {
    private BuilderUtils() {
    }

    public static StringBuilder newBuilder(String prefix, int value, String separator, float second, String suffix) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(value);
        sb.append(separator);
        sb.append(second);
        sb.append(suffix);
        return sb;
    }
}
