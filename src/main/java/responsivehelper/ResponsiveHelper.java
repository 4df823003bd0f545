/*
 * Builds a ResponsiveState from a Configuration's screenWidthDp, screenHeightDp and orientation
 * together with the scene the caller passes in. The Context overload reads the current
 * configuration from the context's resources.
 */
package responsivehelper;

import android.content.Context;
import android.content.res.Configuration;

import responsive.ResponsiveState;

/**
 * Computes the responsive state of a window from its configuration.
 */
public final class ResponsiveHelper {
    private ResponsiveHelper() {
    }

    public static ResponsiveState compute(int scene, Configuration configuration) {
        return new ResponsiveState(scene, configuration.screenWidthDp, configuration.screenHeightDp, configuration.orientation);
    }

    public static ResponsiveState compute(int scene, Context context) {
        return compute(scene, context.getResources().getConfiguration());
    }
}
