/*
 * Manages two card engine services for the widget. A quick-card service is registered only when
 * some bean needs it and the render platform is present. A template-card service is registered
 * with a Glide-backed image loader. Static flags record what has been registered, so init,
 * release, pause and resume can be called repeatedly without doubling work. While the quick
 * service is registered, a broadcast receiver watches for package data being cleared and notifies
 * the stored UpdateCallback; helpers also render a drawable into a half-host-width bitmap and mask
 * a bitmap to rounded corners.
 */
package app.recommend.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.card.CardCacheManager;
import com.torviria.core.utils.G2RoundRectUtils;
import com.vivo.card.engine.core.CardConfigBuilder;
import com.vivo.card.engine.core.VivoCardManager;
import com.vivo.card.engine.sdk.quick.QuickCardConfig;
import com.vivo.card.engine.sdk.tempcard.normal.config.EnvironmentConfig;
import com.vivo.card.engine.sdk.tempcard.normal.config.TemplateCardConfig;
import com.vivo.suggestion.component.widget.SceneZaldaRenBean;
import com.vivo.suggestion.component.widget.utils.SuggestionWidgetUtils;
import core.AppContext;
import app.log.ReflectGsonUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class RenderSdkManager {

    /**
     * Set only from the result of registerService, so a failed registration leaves it false and
     * the next initTempSdk call tries again.
     */
    public static final AtomicBoolean tempSdkRegistered = new AtomicBoolean(false);
    /**
     * Set last in initQuickSdkIfNeed and cleared in releaseQuickSdk; pause, resume and release do
     * nothing while it is false.
     */
    public static final AtomicBoolean quickSdkInitialized = new AtomicBoolean(false);    // 是否初始化过
    public static boolean pending = false;
    // the dynamic (JSON) card service is registered with the card engine
    public static boolean dynamicCardSdkRegistered = false;
    /**
     * A single static instance, so the same receiver object is registered on init and unregistered
     * on release.
     */
    public static final DataClearReceiver dataClearReceiver = new DataClearReceiver();

    /**
     * Built lazily by wrapperQuickCardConfig and not cleared on release, so a later init reuses
     * the same config object.
     */
    public static QuickCardConfig quickCardConfig;

    /**
     * Returns null for a null drawable. It also returns null when the host view is null or its
     * size gives a non-positive bitmap dimension, because createBitmap then throws and the
     * exception is caught.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            View hostView = SuggestionWidgetUtils.hostView;
            // Two side-by-side slots: subtract 8 dp of padding on each side and a 6 dp gap, then
            // halve. If dp(8) were 24 px and dp(6) 18 px, a 1000 px host would give (1000 - 48 -
            // 18) / 2 = 467 px.
            int widgetWidth = (hostView.getWidth() - AppContext.dp(8) * 2 - AppContext.dp(6)) / 2;
            int widgetHeight = hostView.getHeight() - AppContext.dp(8) * 2;
            bitmap = Bitmap.createBitmap(widgetWidth, widgetHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The bounds cover the whole bitmap, so the drawable is stretched to fill it whatever
            // its intrinsic size.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        } catch (Exception e) {
            ReflectGsonUtils.logError("RenderSdkManger", "drawableToBitmap:" + e);
        }
        return bitmap;
    }

    /**
     * Only the quick-card path is driven from here; the template service is set up separately
     * through initTempSdk.
     */
    public static void updateRenderContext(Context context, List<SceneZaldaRenBean> combWidgetBeans, UpdateCallback pageScrollListener) {
        initQuickSdkIfNeed(context, combWidgetBeans, pageScrollListener);
    }

    public static void initQuickSdkIfNeed(Context context, List<SceneZaldaRenBean> combWidgetBeans, UpdateCallback pageScrollListener) {
        // A null or empty list returns without releasing anything, unlike a non-empty list with no
        // quick card.
        if (combWidgetBeans == null || combWidgetBeans.isEmpty()) {
            ReflectGsonUtils.logWarn("RenderSdkManger", "initQuickSDkIfNeed error , combWidgetBeans is null!");
            return;
        }
        boolean hasQuickCard = false;
        for (SceneZaldaRenBean combWidgetBean : combWidgetBeans) {
            if (combWidgetBean.isHasQuickCard()) {
                hasQuickCard = true;
                break;
            }
        }
        // When beans are present but none needs a quick card, the service is torn down if it was
        // registered.
        if (!hasQuickCard) {
            // 快应用没有卡片，看看是否需要释放SDK
            releaseQuickSdk();
            return;
        }
        if (!isPlatformSupported(context)) {
            ReflectGsonUtils.logDebug("RenderSdkManger", "initQuickSDk don't support !!");
            return;
        }
        // Checked only after the platform test, so an unsupported platform is queried again on
        // every call.
        if (quickSdkInitialized.get()) {
            ReflectGsonUtils.logDebug("RenderSdkManger", "initQuickSDk multi times!!");
            return;
        }
        ReflectGsonUtils.logDebug("RenderSdkManger", "initQuickSDk " + context + "," + context.getPackageName());
        // The callback is stored before registration so the data-clear receiver can use it as soon
        // as the receiver is registered.
        callback = pageScrollListener;
        CardConfigBuilder cardConfigBuilder = new CardConfigBuilder();
        // wrapperQuickCardConfig must run before the next line, because it is what assigns
        // quickCardConfig.
        cardConfigBuilder.addServiceConfig(wrapperQuickCardConfig(AppContext.getAppContext()));
        quickCardConfig.registerServerCallback(new RenderSdkCallback());
        VivoCardManager.getInstance(AppContext.getAppContext()).registerService(cardConfigBuilder);
        // 注册广播，用来监听data清除
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PACKAGE_DATA_CLEARED");
        // Data-cleared broadcasts carry a package URI as their data, so the filter must name the
        // package scheme or it will not match them.
        filter.addDataScheme("package");
        AppContext.getAppContext().registerReceiver(dataClearReceiver, filter, Context.RECEIVER_EXPORTED);
        // Set only after every registration step, so an exception above leaves the flag false.
        quickSdkInitialized.set(true);
    }

    /**
     * The context only supplies the package manager for reading the version code; the config is
     * created once and then returned from the cache.
     */
    private static QuickCardConfig wrapperQuickCardConfig(Context context) {
        if (quickCardConfig == null) {
            int versionCode = 0;
            if (context != null) {
                try {
                    // If the lookup throws, the version code stays 0 and the config is still
                    // built.
                    versionCode = context.getPackageManager().getPackageInfo("com.vivo.suggestion", 0).versionCode;
                } catch (Exception e) {
                    ReflectGsonUtils.logErrorWithThrowable("AppUtils", "getAppVersionCode ERROR ", e);
                }
            }
            // The first argument depends on the host context's package name; the remaining
            // constants are passed through as they stand.
            quickCardConfig = new QuickCardConfig(
                    TextUtils.equals(AppContext.getHostContext().getPackageName(), "com.evmerel.launcher2") ? "0010.1" : "0010.2",
                    versionCode,
                    4,
                    false,
                    true);
            ReflectGsonUtils.logDebug("RenderSdkManger", "wrapperQuickCardConfig init sConfig=" + quickCardConfig +","+context.getPackageName());
        }
        return quickCardConfig;
    }

    public static void initTempSdk(Context context) {
        if (tempSdkRegistered.get()) {
            ReflectGsonUtils.logDebug("RenderSdkManger", "initTempSDk multi times!!");
            return;
        }
        ReflectGsonUtils.logDebug("RenderSdkManger", "initTempSDk " + context + "," + context.getPackageName());
        CardConfigBuilder cardConfigBuilder = new CardConfigBuilder();
        cardConfigBuilder.addServiceConfig(wrapperTemplateCardConfig(AppContext.getAppContext(), SuggestionWidgetUtils.hostView));
        boolean hasInit =  VivoCardManager.getInstance(AppContext.getAppContext()).registerService(cardConfigBuilder);
        ReflectGsonUtils.logDebug("RenderSdkManger", "initTempSDk hasInit：" + hasInit);
        tempSdkRegistered.set(hasInit);
    }

    private static TemplateCardConfig wrapperTemplateCardConfig(Context context, View hostView) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isUseVibrancyEffect", true);
        // contentType is 1 when the launcher type of the host view's context is 2, otherwise 2.
        bundle.putInt("contentType", SuggestionWidgetUtils.getLauncherType(hostView.getContext()) == 2 ? 1 : 2);
        EnvironmentConfig config = new EnvironmentConfig(true, true, bundle);
        return new TemplateCardConfig(AppContext.getAppContext(), new TemplateImageLoader(context), config);
    }

    /**
     * Returns true only when at least one service answers the given action.
     */
    public static boolean isPlatformSupported(Context context) {
        Intent intent = new Intent("org.brivirel.render.jsruntime.multiprocess.CardV8Service");
        List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentServices(intent, PackageManager.MATCH_ALL);
        ReflectGsonUtils.logDebug("RenderSdkManger", "isPlatformSupport resolveInfo.isEmpty():" + resolveInfo.isEmpty());
        return !resolveInfo.isEmpty();
    }

    public static void releaseQuickSdk() {
        if (!quickSdkInitialized.get()) {
            ReflectGsonUtils.logDebug("RenderSdkManger", "releaseQuickSdk multi times!!");
            return;
        }
        ReflectGsonUtils.logDebug("RenderSdkManger", "releaseQuickSdk");
        CardCacheManager.isQuickCardEnabled();
        if (quickCardConfig != null) {
            quickCardConfig.registerServerCallback(null);
        }
        // Unregisters the service by the same numeric id that pause and resume use.
        VivoCardManager.getInstance(AppContext.getAppContext()).unregisterService(20);
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, so that case is only logged and release carries on.
            AppContext.getAppContext().unregisterReceiver(dataClearReceiver);
        }catch (Exception e){
            ReflectGsonUtils.logError("RenderSdkManger", "releaseQuickSdk:" + e);
        }
        // Cleared so that data-clear broadcasts arriving after release trigger no refresh.
        callback = null;
        quickSdkInitialized.set(false);
    }

    /**
     * Like pauseQuickSdk, this does nothing unless the quick service is registered, and the
     * context is only logged.
     */
    public static void resumeQuickSdk(Context context) {
        if (!quickSdkInitialized.get()) {
            return;
        }
        ReflectGsonUtils.logDebug("RenderSdkManger", "resumeQuickSdk " + context);
        VivoCardManager.getInstance(AppContext.getAppContext()).resume(20);
    }

    public static void pauseQuickSdk(Context context) {
        if (!quickSdkInitialized.get()) {
            return;
        }
        ReflectGsonUtils.logDebug("RenderSdkManger", "pauseQuickSdk " + context);
        VivoCardManager.getInstance(AppContext.getAppContext()).pause(20);
    }

    /**
     * Masks the bitmap to a rounded shape the same size as drawableToBitmap's output; any
     * exception returns the input bitmap unchanged.
     */
    public static Bitmap setBitmapRadius(Bitmap bitmap, float cornerRadius) {
        try {
            // bitmap sized to half of the host view, minus paddings
            Bitmap output = null;
            View hostView = SuggestionWidgetUtils.hostView;
            int widgetWidth = (hostView.getWidth() - AppContext.dp(8) * 2 - AppContext.dp(6)) / 2;
            int widgetHeight = hostView.getHeight() - AppContext.dp(8) * 2;

            // ARGB_4444 keeps the alpha channel the mask needs, at half the memory of ARGB_8888.
            output = Bitmap.createBitmap(widgetWidth, widgetHeight, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();

            paint.setAntiAlias(true);
            Rect rect = new Rect(0, 0, widgetWidth, widgetHeight);
            RectF rectF = new RectF(rect);

            // Clears the canvas to fully transparent so that only the shape drawn next has alpha.
            canvas.drawARGB(0, 0, 0, 0);
            G2RoundRectUtils.drawG2RoundRect(canvas, widgetWidth, widgetHeight,
                    cornerRadius, cornerRadius, paint);

            // SRC_IN keeps the source only where the rounded shape already has alpha, so pixels
            // outside the corners stay transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // The same rect serves as source and destination, so only the bitmap's top-left
            // widgetWidth by widgetHeight region is drawn, unscaled.
            canvas.drawBitmap(bitmap, rect, rect, paint);

            return output;
        } catch (Exception e) {
            ReflectGsonUtils.logError("RenderSdkManger", "setBimapRadius:" + e);
            return bitmap;
        }
    }

    /**
     * Reacts only to data-cleared broadcasts for one specific package, and only when quick cards
     * are enabled and a callback is set.
     */
    public static class DataClearReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) {
                return;
            }
            if (intent.getAction().equals("android.intent.action.PACKAGE_DATA_CLEARED")) {
                Uri uri = intent.getData();
                // For a package URI, the scheme-specific part is the package name.
                String packageName = uri.getSchemeSpecificPart();
                ReflectGsonUtils.logDebug("RenderSdkManger", "data clear intent=" + intent + ", pkgName=" + packageName);
                if (TextUtils.equals(packageName, "com.vivo.hybrid") && CardCacheManager.isQuickCardEnabled()) {
                    if (null != callback) {
                        ReflectGsonUtils.logDebug("RenderSdkManger", "data clear trigger refresh");
                        callback.onEngineUpdated();
                    }
                }
            }
        }
    }



    /**
     * Set by initQuickSdkIfNeed, nulled by releaseQuickSdk and read by DataClearReceiver.
     */
    public static UpdateCallback callback;
    /**
     * Called when the watched package's data is cleared, so the caller can refresh its cards.
     */
    public interface UpdateCallback {
        void onEngineUpdated();
    }

}
