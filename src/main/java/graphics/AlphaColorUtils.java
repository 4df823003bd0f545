package graphics;

/**
 * Colour helpers on packed ARGB ints.
 */
public final class AlphaColorUtils {

    private AlphaColorUtils() {
    }

    // the colour with its alpha replaced by alpha (0-255)
    public static int withAlpha(int color, int alpha) {
        int a = Math.max(0, Math.min(255, alpha));
        return (color & 0x00FFFFFF) | (a << 24);
    }
}
