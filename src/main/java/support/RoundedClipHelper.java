package support;

import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.view.View;

import java.util.Arrays;

/**
 * State of RoundedLinearLayout's rounded clip: the corner radius (all four corners), the stroke
 * and the size; radii/strokeRadii are the 8 values for the round-rect path.
 */
public final class RoundedClipHelper {
    public float[] radii;
    public float[] strokeRadii;
    public float radius;
    public float strokeWidth;
    public int strokeColor;
    public int width;
    public int height;
    public View view;
    public Paint paint;
    public PorterDuffXfermode xfermode;

    public void updateRadii() {
        Arrays.fill(radii, radius);
        // the stroke runs along the middle of its width, inside the clip
        Arrays.fill(strokeRadii, Math.max(0.0f, radius - strokeWidth / 2.0f));
    }
}
