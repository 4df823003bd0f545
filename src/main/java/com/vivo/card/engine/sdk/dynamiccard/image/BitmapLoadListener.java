/*
 * Callback for a bitmap load that either fails with a reason text or succeeds with the bitmap.
 */
package com.vivo.card.engine.sdk.dynamiccard.image;

import android.graphics.Bitmap;

public interface BitmapLoadListener {
    void onBitmapLoadFail(String reason);

    void onBitmapLoadSuccess(Bitmap bitmap);
}
