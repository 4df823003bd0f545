/*
 * Draws a blurred screenshot bitmap stretched to its bounds, and draws nothing when the bitmap is
 * absent or recycled.
 */
package drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

/**
 * 模糊截图的背景：缩小后模糊过的屏幕截图拉伸铺满；没有截到图时什么都不画
 */
public final class BlurBitmapDrawable extends BitmapDrawable {

    public BlurBitmapDrawable(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
        // Filtering smooths the small blurred bitmap when it is scaled up.
        setFilterBitmap(true);
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap bitmap = getBitmap();
        // Skipping here avoids the exception a canvas throws when drawing a recycled bitmap.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        super.draw(canvas);
    }
}
