/*
 * Loads card template images into ImageViews with Glide, taking the source in the order URL,
 * drawable, bitmap. The call is ignored when the view is null or all three sources are absent.
 * Each request is center-cropped and rounded. loadImage then either loads asynchronously on the
 * main thread or, elsewhere, waits up to three seconds and sets the result itself. On that
 * blocking path, corner type 3 renders into a host-sized bitmap masked by RenderSdkManager's
 * helpers, while other non-zero types clip the view's corners. The theme corner radius, converted
 * to pixels, also serves as the engine's system config.
 */
package app.recommend.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITemplateOnlineImageLoader;
import com.vivo.card.engine.sdk.tempcard.normal.config.SystemConfig;
import com.vivo.suggestion.component.widget.utils.SuggestionWidgetUtils;
import core.AppContext;
import ui.ViewCornerUtils;
import app.log.ReflectGsonUtils;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import widgetstyle.UiStyleManager;

public class TemplateImageLoader implements ITemplateOnlineImageLoader {

    public final Context context;

    public TemplateImageLoader(Context context) {
        this.context = context;
    }

    @Override
    public void loadImageIfNeedProcess(String url, final int roundCornerType, final float cornerVal, final Drawable drawable, final Bitmap bitmap, final ImageView imageView) {
        ReflectGsonUtils.logDebug("RenderSdkManger", " loadImageIfNeedProcess url"
                + url + " cornerType:" + roundCornerType + ",cornerVal:" + cornerVal + ",drawable:" + drawable + ",bitmap:" + bitmap + ",radius:" + UiStyleManager.getCornerRadius());
        if (null == imageView) {
            ReflectGsonUtils.logDebug("RenderSdkManger", " loadImageIfNeedProcess imageView is null");
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            RequestBuilder<Drawable> load = Glide.with(context)
                    .as(Drawable.class)
                    .load(url);
            // Type 1 uses the caller's cornerVal truncated to pixels, so cornerVal 10.6 gives 10
            // px corners; any other type, including 0, gets the theme radius here.
            RoundedCorners requestParams = new RoundedCorners((int) (roundCornerType == 1 ? cornerVal : getCornerRadius()));
            loadImage(roundCornerType, cornerVal, load.transform(new CenterCrop(), requestParams), imageView);
        } else if (drawable != null) {
            RequestBuilder<Drawable> load = Glide.with(context).as(Drawable.class).load(drawable);
            // Drawable and bitmap sources get automatic disk caching, while the URL branch keeps
            // Glide's default.
            load = load.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC));
            RoundedCorners requestParams = new RoundedCorners((int) (roundCornerType == 1 ? cornerVal : getCornerRadius()));
            loadImage(roundCornerType, cornerVal, load.transform(new CenterCrop(), requestParams), imageView);
        } else if (bitmap != null) {
            RequestBuilder<Drawable> load = Glide.with(context).as(Drawable.class).load(bitmap);
            load = load.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC));
            RoundedCorners requestParams = new RoundedCorners((int) (roundCornerType == 1 ? cornerVal : getCornerRadius()));
            loadImage(roundCornerType, cornerVal, load.transform(new CenterCrop(), requestParams), imageView);
        }
    }

    /**
     * Converts the theme's corner radius from dp to pixels for this loader's context.
     */
    public int getCornerRadius() {
        UiStyleManager manager = UiStyleManager.INSTANCE;
        return AppContext.dpToPx(context, manager.getCornerRadius());
    }

    public void loadImage(int roundCornerType, float cornerVal, RequestBuilder<Drawable> requestBuilder, ImageView imageView) {
        // Glide's into() must run on the main thread; off it, the request is submitted and awaited
        // instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            requestBuilder.into(imageView);
        } else {
            // 非主线程同步加载
            try {
                // Type 3 fills one half-width slot of the host view, the same size that
                // drawableToBitmap and setBitmapRadius use, so the image is requested at that
                // size.
                if (roundCornerType == 3) {
                    int width = (SuggestionWidgetUtils.hostView.getWidth() - AppContext.dp(8) * 2 - AppContext.dp(6)) / 2;
                    int height = SuggestionWidgetUtils.hostView.getHeight() - AppContext.dp(8) * 2;
                    // A host view that has not been laid out yet has zero size, so no override is
                    // applied.
                    if (width > 0 && height > 0) {
                        requestBuilder = requestBuilder.override(width, height);
                    }
                    Future<Drawable> future = requestBuilder.submit();
                    Drawable drawable = future.get(3, TimeUnit.SECONDS);
                    Bitmap bitmap = RenderSdkManager.drawableToBitmap(drawable);
                    // The mask radius is never below 6 dp: with a theme radius of 12 px and dp(6)
                    // of 18 px, it uses 18 px.
                    float radius = Math.max((float) getCornerRadius(), (float) AppContext.dp(6));
                    imageView.setImageBitmap(RenderSdkManager.setBitmapRadius(bitmap, radius));
                } else {
                    ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                    // MATCH_PARENT and WRAP_CONTENT are negative constants, so only fixed sizes
                    // are passed as the override.
                    if (layoutParams.height > 0 && layoutParams.width > 0) {
                        requestBuilder = requestBuilder.override(layoutParams.width, layoutParams.height);
                    }
                    Future<Drawable> future = requestBuilder.submit();
                    Drawable drawable = future.get(3, TimeUnit.SECONDS);
                    imageView.setImageDrawable(drawable);
                    // Type 0 skips clipping; other types clip with at least 6 dp even when the
                    // requested radius is smaller.
                    if (roundCornerType != 0) {
                        float cornerRadiusFinal = roundCornerType == 1 ? cornerVal : getCornerRadius();
                        float radius = Math.max(cornerRadiusFinal, (float) AppContext.dp(6));
                        ViewCornerUtils.clipCorner(imageView, radius);
                    }
                }
            } catch (Exception e) {
                // Timeouts, load failures and a null host view or null layout params all end here
                // and are only logged.
                ReflectGsonUtils.logError("RenderSdkManger", "loadImageIfNeedProcess url error:" + e);
            }
        }
    }

    @Override
    public SystemConfig loadSystemConfig() {
        // Hands the engine the theme corner radius in pixels.
        return new SystemConfig(getCornerRadius());
    }
}
