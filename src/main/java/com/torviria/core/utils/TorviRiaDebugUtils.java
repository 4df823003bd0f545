/*
 * Adds debug-only decorations, gated by debugEnabled, which is read once from a persistent system
 * property where "1" turns it on. wrapWithDebugBorder layers a 5-pixel rectangular stroke over a
 * drawable. showDebugBadge posts, 33 ms later, a DebugBadgeDrawable labelled by getVersionTag into
 * the view's overlay. With debugging off, these return the input, return an empty tag or do
 * nothing.
 */
package com.torviria.core.utils;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.View;

public final class TorviRiaDebugUtils {

    public static final boolean debugEnabled = RomVersionUtils.getSystemPropertyString("persist.sys.torviria.debug", "0").equals("1");

    /**
     * A null drawable yields null even with debugging on. Otherwise the result is a LayerDrawable
     * with the original below the border.
     */
    public static Drawable wrapWithDebugBorder(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        if (!debugEnabled) {
            return drawable;
        }
        String version = "5.0.0.9";

        // 有版本号时蓝色边框，否则红色边框
        int borderColor;
        if(!TextUtils.isEmpty(version)){
            borderColor = Color.BLUE;
        }else {
            borderColor = Color.RED;
        }

        if (debugEnabled) {
            drawable = new LayerDrawable(new Drawable[]{drawable, createHollowBorderDrawable(borderColor)});
        }

        return drawable;
    }

    // 创建空心边框的辅助方法
    private static Drawable createHollowBorderDrawable(int color) {
        // Only a stroke is configured, so the layer underneath shows through the border's
        // interior.
        GradientDrawable border = new GradientDrawable();
        border.setShape(GradientDrawable.RECTANGLE);
        border.setStroke(5, color);
        return border;
    }

    /**
     * Examples: "5.0.3" gives "V5", "4.2" gives "V4", and "5.1", "3.0" or null give "V". With
     * debugging off the result is always "".
     */
    public static String getVersionTag(String version) {
        if (!debugEnabled) {
            return "";
        }
        if(version != null && !TextUtils.isEmpty(version)){
            if(version.startsWith("5.0")){
                return "V5";
            }else if(version.startsWith("4.")){
                return "V4";
            }
        }
        return "V";
    }

    /**
     * Returns early for a null view or with debugging off. Each call adds another badge to the
     * overlay.
     */
    public static void showDebugBadge(final View view,final String version) {
        if (view == null) {
            return;
        }
        if (!debugEnabled) {
            return;
        }
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (view == null) {
                    return;
                }
                final DebugBadgeDrawable badgeDrawable = new DebugBadgeDrawable();
                // An empty version leaves the badge without text, paint or stroke, so it draws as
                // a bare GradientDrawable.
                if(!TextUtils.isEmpty(version)){
                    badgeDrawable.text =  getVersionTag(version);
                    // A version starting with "5.0" is drawn in blue. Any other version, such as
                    // "4.1" with the label "V4", is drawn in red.
                    if(version != null && !TextUtils.isEmpty(version) && version.startsWith("5.0")){
                        badgeDrawable.textColor = Color.BLUE;
                    }else {
                        badgeDrawable.textColor = Color.RED;
                    }
                    badgeDrawable.textPaint = new Paint();
                    badgeDrawable.textPaint.setColor(badgeDrawable.textColor);
                    // 16 pixels, matching the baseline at y = 20 used in DebugBadgeDrawable.draw.
                    badgeDrawable.textPaint.setTextSize(16);
                    badgeDrawable.setShape(GradientDrawable.RECTANGLE);
                    badgeDrawable.setStroke(5, badgeDrawable.textColor);
                }
                Rect badgeBounds = new Rect();
                // If the drawing rect is 0×0 the measured size is used instead. If that is also
                // zero, an error is logged and the badge is still added with empty bounds.
                view.getDrawingRect(badgeBounds);
                if (badgeBounds.width() == 0 && badgeBounds.height() == 0) {
                    if (view.getMeasuredWidth() != 0 && view.getMeasuredHeight() != 0) {
                        badgeBounds.set(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                    } else {
                        LogUtils2.errorTagged("TorviRiaDebugUtils", "setTorviRiaDebugUtils ERROR !!! , badgeBounds : " + badgeBounds.toString() + " , view : " + view);
                    }
                }
                badgeDrawable.setBounds(badgeBounds);
                view.getOverlay().add(badgeDrawable);
            }
        }, 33);
    }
}
