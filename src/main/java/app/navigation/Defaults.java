package app.navigation;

import z.ColorHelper;

public final class Defaults extends ColorHelper {
    public static final int defaultValue;

    static {
        defaultValue = 0;
    }
}
