/*
 * Converts a drawable to a bitmap. It reuses the bitmap a BitmapDrawable already holds, and
 * otherwise draws into a new ARGB_8888 bitmap of the drawable's intrinsic size.
 */
package app.log;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

// Bitmap helpers of the device utilities: draws a drawable (e.g. a user-badged icon) into a bitmap.
public final class BitmapUtils {

    private BitmapUtils() {
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null) {
                // This bitmap is the drawable's own, shared rather than copied.
                return bitmap;
            }
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Drawables without an intrinsic size, such as a plain color reporting -1, yield null,
        // because createBitmap rejects sizes of zero or less.
        if (width <= 0 || height <= 0) {
            ReflectGsonUtils.logWarn("BitmapUtils", "drawableToBitmap invalid size " + width + "x" + height);
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Sets the drawable's bounds, which stay in effect for its later draws.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
