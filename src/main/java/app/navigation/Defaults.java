/*
 * Exposes one integer constant, zero, on a ContextCompat subclass.
 */
package app.navigation;

import androidx.core.content.ContextCompat;

public final class Defaults extends ContextCompat {
    public static final int defaultValue;

    static {
        defaultValue = 0;
    }
}
