/*
 * Reads the widget corner radius in dp from system settings and falls back to 39 when the setting
 * is absent or unreadable. From that radius it derives a px clip radius, an inner-block radius and
 * an icon corner ratio. applyBackground sets a GradientDrawable background's corners and then
 * calls applyCardRadius, which clips the view to a round-rect outline of the same px radius.
 */
package theme;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewOutlineProvider;

import app.log.ReflectGsonUtils;

/**
 * 卡片背景圆角：桌面/负一屏设置的小组件圆角（dp），卡片和卡片内元素的圆角都随它变化
 */
public final class CardBackgroundUtils {
    private static final String TAG = "CardBackgroundUtils";

    // 系统默认的小组件圆角
    private static final float DEFAULT_CORNER_RADIUS = 39f;

    // 默认圆角下，卡片内图标的圆角与图标高度之比
    private static final float DEFAULT_ICON_CORNER_SCALE = 0.3f;

    // 卡片内背景块的圆角与卡片圆角之比
    private static final float INNER_CORNER_RATIO = 0.5f;

    private CardBackgroundUtils() {
    }

    /**
     * 宿主设置的小组件圆角，单位 dp
     */
    public static float getCornerRadius(Context context) {
        if (context == null) {
            return DEFAULT_CORNER_RADIUS;
        }
        float radius;
        try {
            // Only inside the one host package named here is the value read from a Settings.Secure
            // key. Every other package reads the Settings.System key, and a missing key gives the
            // default.
            if (TextUtils.equals(context.getPackageName(), "com.evmerel.launcher2")) {
                radius = Settings.Secure.getFloat(context.getContentResolver(),
                        "com.vivo.suggestion.component.SuggestionCompWidget.widget.radius", DEFAULT_CORNER_RADIUS);
            } else {
                radius = Settings.System.getFloat(context.getContentResolver(), "launcher_widget_radius", DEFAULT_CORNER_RADIUS);
            }
        } catch (Exception e) {
            ReflectGsonUtils.logDebugWithThrowable(TAG, "getCornerRadius error", e);
            radius = DEFAULT_CORNER_RADIUS;
        }
        return radius;
    }

    /**
     * 卡片内图标的圆角与图标高度之比，随小组件圆角缩放
     */
    public static float getScale(Context context) {
        // A 26dp widget radius gives 26 / 39 * 0.3 = 0.2, and the default 39dp gives 0.3.
        return getCornerRadius(context) / DEFAULT_CORNER_RADIUS * DEFAULT_ICON_CORNER_SCALE;
    }

    public static float getCardRadius(Context context) {
        // Returns the same ratio as getScale, not a length.
        return getScale(context);
    }

    /**
     * 卡片内背景块的圆角（px），radius 为小组件圆角（dp）
     */
    public static float getActualRadius(Context context, float radius) {
        float density = context.getResources().getDisplayMetrics().density;
        // Unlike the other methods, this one needs a non-null context. For example, 39dp at
        // density 3 gives 39 * 3 * 0.5 = 58.5px.
        return radius * density * INNER_CORNER_RATIO;
    }

    /**
     * 按当前小组件圆角裁剪 view
     */
    public static void applyCardRadius(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // The px radius is captured once here, so a later settings change takes effect only after
        // another call.
        final float radiusPx = getCornerRadius(context) * context.getResources().getDisplayMetrics().density;
        ReflectGsonUtils.logDebug(TAG, "applyCardRadius radius:" + radiusPx + " view:" + view);
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                // Width and height are read at each outline query, so the clip follows later
                // resizes.
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radiusPx);
            }
        });
        view.setClipToOutline(true);
        view.invalidateOutline();
    }

    /**
     * 按当前小组件圆角更新 view 的背景和裁剪
     */
    public static void applyBackground(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        Drawable background = view.getBackground();
        if (background instanceof GradientDrawable) {
            float radiusPx = getCornerRadius(context) * context.getResources().getDisplayMetrics().density;
            ((GradientDrawable) background.mutate()).setCornerRadius(radiusPx);
        }
        applyCardRadius(context, view);
    }
}
