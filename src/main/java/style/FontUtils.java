/*
 * Caps a TextView's effective font scale at MAX_FONT_SCALE by rescaling from the size the view had
 * on its first pass through applyFont. That size is kept in a weak map, so the views can still be
 * collected. All public entry points delegate to applyFont. Views that are not TextViews, layouts
 * included, are left alone, and their children are not visited.
 */
package style;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 卡片文字的字号限制：系统字号调得很大时，卡片内文字最多放大到 MAX_FONT_SCALE 档，避免文字溢出卡片
 */
public final class FontUtils {

    // 系统字号档位 0.8;0.9;1;1.12;1.25;1.54;1.88 中卡片允许的最大档
    private static final float MAX_FONT_SCALE = 1.25f;

    // 每个文字控件在未限制前的字号（px），重复调用时以它为准，不会越缩越小
    private static final Map<TextView, Float> ORIGINAL_SIZES = new WeakHashMap<>();

    private FontUtils() {
    }

    public static void applyFont(Context context, View view) {
        if (context == null || !(view instanceof TextView)) {
            return;
        }
        TextView textView = (TextView) view;
        float fontScale = context.getResources().getConfiguration().fontScale;
        Float originalSize;
        // The map lock makes the look-up-then-record step atomic when several threads call in.
        synchronized (ORIGINAL_SIZES) {
            originalSize = ORIGINAL_SIZES.get(textView);
            if (originalSize == null) {
                originalSize = textView.getTextSize();
                ORIGINAL_SIZES.put(textView, originalSize);
            }
        }
        float size = originalSize;
        if (fontScale > MAX_FONT_SCALE) {
            // For text set in sp, dividing by fontScale and multiplying by 1.25 rescales it: 16sp
            // at density 3 and scale 1.88 is 90.24px, which becomes 60px, the size at scale 1.25.
            size = originalSize / fontScale * MAX_FONT_SCALE;
        }
        if (size != textView.getTextSize()) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    public static void applyTextStyle(Context context, View view) {
        applyFont(context, view);
    }

    public static void applyTextFont(Context context, View view) {
        applyFont(context, view);
    }

    public static void applyViewStyle(Context context, View view) {
        applyFont(context, view);
    }

    public static void applyFontSize(Context context, View view) {
        applyFont(context, view);
    }

    public static void applyFontScale(Context context, View view) {
        applyFont(context, view);
    }

    public static void applyStyle(Context context, View view) {
        applyFont(context, view);
    }
}
