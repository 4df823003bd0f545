/*
 * Supplies the card engine with network images through Glide, using the context given at
 * construction. Binding into an ImageView applies center-crop and rounded corners. On the main
 * thread it loads asynchronously; on other threads it blocks for up to three seconds and sets the
 * result itself. Bitmaps can be fetched either asynchronously through a BitmapLoadTarget callback,
 * or synchronously by downloading the file and decoding it, with null returned on failure.
 */
package app.recommend.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.vivo.card.engine.sdk.dynamiccard.image.BitmapLoadListener;
import com.vivo.card.engine.sdk.dynamiccard.image.IOnlineImageLoader;
import app.log.ReflectGsonUtils;

import java.io.File;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class OnlineImageLoader implements IOnlineImageLoader {

    public final Context context;

    public OnlineImageLoader(Context context) {
        this.context = context;
    }

    @Override
    public void bindOnlineImage(String url, ImageView imageView, int defaultResId, int errorResId, float radius) {
        ReflectGsonUtils.logDebug("RenderSdkManger", "-----------------------------load url" + url);
        // The int cast truncates the radius to whole pixels, so a radius of 7.9 yields 7-pixel
        // corners.
        RequestBuilder<Drawable> load = Glide.with(context)
                .as(Drawable.class)
                .load(url)
                .transform(new CenterCrop(), new RoundedCorners((int) radius));
        // Glide's into() must run on the main thread, so other threads take the blocking
        // submit-and-wait path instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            load.into(imageView);
        } else {
            // 非主线程同步加载
            try {
                Future<Drawable> future = load.submit();
                // A timeout, interruption or load failure is thrown here and only logged, which
                // leaves the view's current image in place.
                Drawable drawable = future.get(3, TimeUnit.SECONDS);
                imageView.setImageDrawable(drawable);
            } catch (Exception e) {
                ReflectGsonUtils.logDebug("RenderSdkManger", "initDynamicCardSdkIfNeed error: " + e);
            }
        }
    }

    @Override
    public void getOnlineBitmapAsync(String url, int i, int i1, BitmapLoadListener bitmapLoadListener) {
        ReflectGsonUtils.logDebug("RenderSdkManger", "getOnlineBitmapAsync load url" + url);
        RequestBuilder<Bitmap> load = Glide.with(context).asBitmap().load(url);
        // The bitmap and any failure reach the engine's listener through BitmapLoadTarget's
        // callbacks.
        load.into(new BitmapLoadTarget(bitmapLoadListener));
    }

    @Override
    public Bitmap getOnlineBitmapSync(String url) {
        ReflectGsonUtils.logDebug("RenderSdkManger", "getOnlineBitmapSync load url" + url);
        Bitmap bitmap;
        try {
            File file = Glide.with(context)
                    .downloadOnly()
                    .load(url)
                    .submit()
                    .get(3, TimeUnit.SECONDS);
            // The downloaded file is decoded at full size, without the crop or corner transforms
            // used for bound images.
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        } catch (Exception ex) {
            ReflectGsonUtils.logErrorWithThrowable("RenderSdkManger", "get bitmap fail", ex);
            bitmap = null;
        }
        return bitmap;
    }
}
