/*
 * Loads online images three ways: asynchronously at a given size through a BitmapLoadListener,
 * synchronously by URL, or bound directly into an ImageView with size and radius.
 */
package com.vivo.card.engine.sdk.dynamiccard.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface IOnlineImageLoader {
    void getOnlineBitmapAsync(String url, int width, int height, BitmapLoadListener bitmapLoadListener);

    Bitmap getOnlineBitmapSync(String url);

    void bindOnlineImage(String url, ImageView imageView, int width, int height, float radius);
}
