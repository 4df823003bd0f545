/*
 * Builds an IconTintTarget from a drawable resource and shows it in the given ImageView, then
 * hands out per-path colour targets. Every lookup goes through getColorTarget, which never returns
 * null.
 */
package icon;

import android.content.Context;
import android.widget.ImageView;

/**
 * 给 ImageView 设置可改色的矢量图标，并按 path 名取出各部分的颜色目标
 */
public final class IconColorTinter {
    private final IconTintTarget tintTarget;

    public IconColorTinter(Context context, int drawableRes, ImageView imageView) {
        tintTarget = IconTintTarget.create(context.getResources(), drawableRes);
        // A non-vector resource or a missing view leaves the view unchanged.
        if (tintTarget != null && imageView != null) {
            imageView.setImageDrawable(tintTarget);
        }
    }

    /**
     * 名为 name 的颜色目标；图标里没有这个 path 时，设置颜色不起作用
     */
    public IconTintTarget.ColorTarget getColorTarget(String name) {
        IconTintTarget.ColorTarget target = tintTarget == null ? null : tintTarget.getTargetByName(name);
        // Without a match, a target with no path is returned; its setColor returns at once, so
        // callers need no null checks.
        return target != null ? target : new IconTintTarget.ColorTarget(tintTarget, null);
    }

    public IconTintTarget.ColorTarget target(String name) {
        return getColorTarget(name);
    }

    public IconTintTarget.ColorTarget findTarget(String name) {
        return getColorTarget(name);
    }
}
