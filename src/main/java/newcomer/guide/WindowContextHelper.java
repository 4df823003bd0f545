/*
 * Gives a context for application windows on the default display, falling back to the given
 * context.
 */
package newcomer.guide;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import app.log.ReflectGsonUtils;

/**
 * 展开窗口用的窗口上下文：默认屏上的应用窗口类型的 window context，取不到时用原来的 context
 */
public final class WindowContextHelper {

    private WindowContextHelper() {
    }

    public static Context getWindowContext(Context context) {
        // createWindowContext exists only from API 30 (R), so older releases get the given context
        // back unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return context;
        }
        try {
            DisplayManager displayManager = context.getSystemService(DisplayManager.class);
            Display display = displayManager.getDisplay(Display.DEFAULT_DISPLAY);
            // Making the display context first ties the window context to the default display,
            // whatever display the given context uses. On any exception the error is logged and
            // the given context is returned.
            return context.createDisplayContext(display)
                    .createWindowContext(WindowManager.LayoutParams.TYPE_APPLICATION, null);
        } catch (Exception e) {
            ReflectGsonUtils.logErrorWithThrowable("WindowUtils", "createWindowContext error ", e);
            return context;
        }
    }
}
