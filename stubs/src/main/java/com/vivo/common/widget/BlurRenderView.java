// Stand-in for the vivo ROM's com.vivo.common.widget.BlurRenderView (the framework's stack blur of a bitmap).
package com.vivo.common.widget;

import android.graphics.Bitmap;

public class BlurRenderView {

    // blurs bitmap in place; the ROM does it natively, off the ROM nothing is done
    public static void doStackBlur(Bitmap bitmap, int width, int height, int radius, float scale) {
    }
}
