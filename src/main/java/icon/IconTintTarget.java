/*
 * Wraps a mutated VectorDrawable and reaches its named paths through reflection on the framework's
 * private fields. create builds the wrapper, and getTargetByName looks a path up by name.
 * ColorTarget.setColor then calls the path's own fill setter and invalidates the wrapper, so the
 * new colour is drawn.
 */
package icon;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.graphics.drawable.VectorDrawable;
import android.util.ArrayMap;

import app.log.ReflectGsonUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 可按名字改色的矢量图标：矢量图里命名的 path（如 maincolorOne、bgcolor）可以单独设置填充色
 */
public class IconTintTarget extends DrawableWrapper {
    private static final String TAG = "IconTintTarget";

    private final VectorDrawable vectorDrawable;

    public IconTintTarget(VectorDrawable vectorDrawable) {
        super(vectorDrawable);
        this.vectorDrawable = vectorDrawable;
    }

    /**
     * 由矢量图资源创建，资源不是矢量图时返回 null
     */
    public static IconTintTarget create(Resources resources, int resId) {
        try {
            Drawable drawable = resources.getDrawable(resId, null);
            if (drawable instanceof VectorDrawable) {
                // mutate() gives this drawable its own state, so recolouring it does not change
                // other drawables loaded from the same resource.
                return new IconTintTarget((VectorDrawable) drawable.mutate());
            }
            ReflectGsonUtils.logDebug(TAG, "not a vector drawable: " + resId);
        } catch (Exception e) {
            ReflectGsonUtils.logErrorWithThrowable(TAG, "create error " + resId, e);
        }
        return null;
    }

    public static IconTintTarget fromResources(Resources resources, int resId) {
        return create(resources, resId);
    }

    /**
     * 按图标自身大小设置绘制区域，直接用于 setImageDrawable 或 compound drawable
     */
    public IconTintTarget prepare() {
        // DrawableWrapper reports the wrapped vector's intrinsic size, so the bounds match the
        // icon's own dimensions.
        setBounds(0, 0, getIntrinsicWidth(), getIntrinsicHeight());
        return this;
    }

    /**
     * 名为 name 的 path，找不到时返回 null
     */
    public ColorTarget getTargetByName(String name) {
        Object path = findPath(name);
        return path == null ? null : new ColorTarget(this, path);
    }

    private Object findPath(String name) {
        try {
            // Reads the private mVectorState and then its name-keyed mVGTargetsMap. A field or
            // class missing on the running platform ends in the catch and a null result.
            Field stateField = VectorDrawable.class.getDeclaredField("mVectorState");
            stateField.setAccessible(true);
            Object state = stateField.get(vectorDrawable);
            Class<?> stateClass = Class.forName("android.graphics.drawable.VectorDrawable$VectorDrawableState");
            Field mapField = stateClass.getDeclaredField("mVGTargetsMap");
            mapField.setAccessible(true);
            ArrayMap<?, ?> map = (ArrayMap<?, ?>) mapField.get(state);
            return map == null ? null : map.get(name);
        } catch (Exception e) {
            ReflectGsonUtils.logDebugWithThrowable(TAG, "findPath " + name, e);
            return null;
        }
    }

    /**
     * 矢量图中一个命名 path 的颜色
     */
    public static class ColorTarget {
        /**
         * Kept so setColor can invalidate the drawable that is on screen.
         */
        private final IconTintTarget owner;
        private final Object path;

        ColorTarget(IconTintTarget owner, Object path) {
            this.owner = owner;
            this.path = path;
        }

        public void setColor(int color) {
            if (path == null) {
                return;
            }
            try {
                // getDeclaredMethod looks only at the path object's exact class, so a setFillColor
                // declared in a superclass is not found, and the failure is logged instead.
                Method setFillColor = path.getClass().getDeclaredMethod("setFillColor", Integer.TYPE);
                setFillColor.setAccessible(true);
                setFillColor.invoke(path, color);
                // Invalidation makes the host view redraw, so the new fill shows.
                owner.invalidateSelf();
            } catch (Exception e) {
                ReflectGsonUtils.logDebugWithThrowable(TAG, "setColor error", e);
            }
        }

        public void setTintColor(int color) {
            setColor(color);
        }
    }
}
