package ui;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

// Rounds a view's corners by clipping it to a round-rect outline of the given radius (px).
public final class ViewCornerUtils {

    private ViewCornerUtils() {
    }

    public static void clipCorner(View view, final float radius) {
        if (view == null) {
            return;
        }
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
    }
}
