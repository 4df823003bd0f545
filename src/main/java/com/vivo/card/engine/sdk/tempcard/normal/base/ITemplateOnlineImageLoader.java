/*
 * Contract with two operations: put an image, given a string, an int, a float, a drawable and a
 * bitmap, into an ImageView, and return a SystemConfig.
 */
package com.vivo.card.engine.sdk.tempcard.normal.base;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.vivo.card.engine.sdk.tempcard.normal.config.SystemConfig;

public interface ITemplateOnlineImageLoader {
    void loadImageIfNeedProcess(String str, int i, float f, Drawable drawable, Bitmap bitmap, ImageView imageView);
    SystemConfig loadSystemConfig();
}
