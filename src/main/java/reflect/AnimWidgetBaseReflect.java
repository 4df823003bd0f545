/*
 * Looks up a widget base class by name and caches a few of its public methods through a lazily
 * created shared instance. isAnimWidget tells whether a view extends that class, and onActive
 * calls the cached method on such a view. When the class or a method is missing, the matching
 * field stays null and the calls log and return instead of throwing.
 */
package reflect;

import android.os.Bundle;
import android.view.View;

import com.evmerel.widget.common.util.VivoLog;

import java.lang.reflect.Method;

/**
 * 通过反射驱动 ROM 的旧版动画小部件接口 com.vivo.common.widget.BBKAnimWidgetBase
 */
public final class AnimWidgetBaseReflect {
    public static final String TAG = "BBKAnimWidgetBaseReflect";
    public static final String ANIM_WIDGET_BASE = "com.vivo.common.widget.BBKAnimWidgetBase";
    public static AnimWidgetBaseReflect sInstance;

    public Class<?> animWidgetBaseClass;
    public Method onActiveMethod;
    public Method onInactiveMethod;
    public Method onCommandMethod;
    public Method getDeepShortcutsDataMethod;

    /**
     * Returns early when the class is missing, leaving every Method field null.
     */
    private AnimWidgetBaseReflect() {
        try {
            animWidgetBaseClass = Class.forName(ANIM_WIDGET_BASE);
        } catch (Throwable e) {
            VivoLog.d(TAG, "BBKAnimWidgetBase not found");
            return;
        }
        onActiveMethod = findMethod("onActive", int.class, int.class);
        onInactiveMethod = findMethod("onInactive", int.class);
        onCommandMethod = findMethod("onCommandLauncherToWidget", int.class, Bundle.class);
        getDeepShortcutsDataMethod = findMethod("getWidgetDeepShortcutsData");
    }

    public static AnimWidgetBaseReflect getInstance() {
        synchronized (AnimWidgetBaseReflect.class) {
            if (sInstance == null) {
                sInstance = new AnimWidgetBaseReflect();
            }
            return sInstance;
        }
    }

    /**
     * getMethod finds public methods only, including inherited ones; a miss is logged and yields
     * null.
     */
    private Method findMethod(String name, Class<?>... parameterTypes) {
        try {
            return animWidgetBaseClass.getMethod(name, parameterTypes);
        } catch (Exception e) {
            VivoLog.d(TAG, name + " method not found");
            return null;
        }
    }

    public boolean isAnimWidget(View view) {
        // False whenever the class could not be loaded, so callers need no separate check.
        return animWidgetBaseClass != null && animWidgetBaseClass.isInstance(view);
    }

    public void onActive(int motion, int direction, View view) {
        if (onActiveMethod == null) {
            VivoLog.d(TAG, "onActive method not found");
            return;
        }
        try {
            // Failures are logged and swallowed, including an exception thrown inside the widget
            // and a view that is not an instance of the class.
            onActiveMethod.invoke(view, motion, direction);
        } catch (Exception e) {
            VivoLog.d(TAG, "onActive error, " + view, e);
        }
    }
}
