/*
 * Adapts a Glide bitmap target to the card engine's bitmap listener, passing each successful load
 * and each failure to the listener given at construction.
 */
package app.recommend.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.vivo.card.engine.sdk.dynamiccard.image.BitmapLoadListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

public class BitmapLoadTarget extends CustomTarget<Bitmap> {

    public final BitmapLoadListener listener;

    public BitmapLoadTarget(BitmapLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        listener.onBitmapLoadFail(" ");
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        listener.onBitmapLoadSuccess(resource);
    }

    /**
     * Nothing happens when the load is cleared, so the listener only ever hears of success or
     * failure.
     */
    @Override
    public void onLoadCleared(Drawable placeholder) {
    }
}
