package app.recommend.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.vivo.card.engine.sdk.dynamiccard.image.BitmapLoadListener;
import target.LoadTarget;

public class BitmapLoadTarget extends LoadTarget<Bitmap> {

    public final BitmapLoadListener listener;

    public BitmapLoadTarget(BitmapLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        listener.onBitmapLoadFail(" ");
    }

    @Override
    public void onResourceReady(Bitmap resource) {
        listener.onBitmapLoadSuccess(resource);
    }
}
