/*
 * Builds a new rectangular GradientDrawable with square corners, filled with the given colour, on
 * each call.
 */
package app.animation;

import android.graphics.drawable.GradientDrawable;

public final class GradientDrawableFactory {
    public static GradientDrawable createGradientDrawable(int strokeWidth, int color) {
        GradientDrawable dr = new GradientDrawable();
        dr.setShape(GradientDrawable.RECTANGLE);
        dr.setCornerRadius(0);
        dr.setColor(color);
        return dr;
    }
}
