/*
 * Produces screen images for blurred backgrounds. A singleton holds a RenderScript context, a
 * main-thread Handler, a wallpaper broadcast receiver and, when RenderScript starts, a BlurHandler
 * on its own thread. requestWidgetBitmapUpdate queues a capture on that thread, which calls
 * updateWidgetBitmap to take a rounded-corner screenshot of the widget rectangle through
 * screen-capture classes reached by reflection, and stores it for getBlurBitmap. getBlurDrawable
 * separately captures the whole screen, shrinks and stack-blurs it, tints it for day or night, and
 * caches the result until a wallpaper change clears it.
 */
package app.recommend.widget;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.vivo.common.widget.BlurRenderView;
import com.vivo.suggestion.component.apprecommend.view.MessageBridgeView;
import com.vivo.suggestion.component.widget.utils.SuggestionWidgetUtils;

import core.AppContext;
import drawable.BlurBitmapDrawable;
import app.log.NightModeUtils;
import app.log.ReflectGsonUtils;
import widgetstyle.UiStyleManager;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public final class BlurManager {
    public static BlurManager instance;
    public Handler handler;
    public ScriptIntrinsicBlur blurScript;
    public RenderScript renderScript;
    public BlurBitmapDrawable blurDrawable;
    public WallpaperChangeReceiver wallpaperReceiver;
    public Context context;
    public BlurHandler blurHandler;
    public BlurListener callback;
    /**
     * Written on the blur thread and read from others, hence volatile. It is null until the first
     * capture finishes or after clearBlurBitmap.
     */
    public volatile Bitmap widgetBitmap;
    /**
     * Guards against registering or unregistering the receiver twice.
     */
    public boolean wallpaperRegistered;

    public BlurManager() {
    }

    public interface BlurListener {
        void onWallpaperChanged();
    }

    /**
     * The application context is kept so the singleton holds no Activity. If init fails, no blur
     * thread is made and requestWidgetBitmapUpdate does nothing; the instance is still stored, so
     * init is not retried.
     */
    public static BlurManager getInstance(Context context) {
        if (instance == null) {
            BlurManager manager = new BlurManager();
            manager.handler = new Handler(Looper.getMainLooper());
            manager.wallpaperReceiver = new WallpaperChangeReceiver(manager);
            manager.context = context.getApplicationContext();
            if (manager.init()) {
                HandlerThread ht = new HandlerThread("BlurManager");
                ht.start();
                manager.blurHandler = new BlurHandler(manager, ht.getLooper());
            }
            instance = manager;
        }
        return instance;
    }

    private boolean init() {
        if (renderScript == null) {
            try {
                // Sets the RenderScript code cache directory through reflection; any failure is
                // ignored and creation goes on without it.
                Class<?> disk = Class.forName("android.renderscript.RenderScriptCacheDir");
                Method setup_disk_cache = disk.getMethod("setupDiskCache", File.class);
                setup_disk_cache.invoke(null, context.getCodeCacheDir());
            } catch (Exception e) {
            }
            renderScript = RenderScript.create(context);
            if (renderScript == null) {
                return false;
            }
            renderScript.setMessageHandler(new RenderScript.RSMessageHandler());
        }
        if (blurScript == null) {
            // U8_4 means four 8-bit channels, matching ARGB_8888 bitmaps.
            blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        }
        return true;
    }

    // the widget's own blurred screenshot, handed to the host as "widgetBitmap"
    public Bitmap getBlurBitmap() {
        ReflectGsonUtils.logDebug("BlurManager", "getBlurBitmap " + widgetBitmap);
        return widgetBitmap;
    }

    // takes a new screenshot of the widget on the blur thread
    public void requestWidgetBitmapUpdate() {
        if (blurHandler != null) {
            // Dropping any pending request first means a burst of calls yields one capture of the
            // latest state instead of a queue of captures.
            blurHandler.removeMessages(1);
            blurHandler.sendEmptyMessage(1);
        }
    }

    public void clearBlurBitmap() {
        ReflectGsonUtils.logDebug("BlurManager", "clearBlurBitmap");
        widgetBitmap = null;
    }

    public void registerWallpaperChanged(BlurListener listener) {
        // The listener is replaced even when the receiver is already registered, so the latest
        // caller gets the callback.
        callback = listener;
        if (wallpaperRegistered) {
            return;
        }
        try {
            context.registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
            wallpaperRegistered = true;
            ReflectGsonUtils.logDebug("BlurManager", "registerWallpaperChanged");
        } catch (Exception e) {
            ReflectGsonUtils.logErrorWithThrowable("BlurManager", "registerWallpaperChanged error ", e);
        }
    }

    public void unregisterWallpaperChanged() {
        callback = null;
        if (!wallpaperRegistered) {
            return;
        }
        try {
            context.unregisterReceiver(wallpaperReceiver);
            ReflectGsonUtils.logDebug("BlurManager", "unregisterWallpaperChanged");
        } catch (Exception e) {
            ReflectGsonUtils.logErrorWithThrowable("BlurManager", "unregisterWallpaperChanged error ", e);
        }
        // Cleared even if unregistering threw, so a later register call tries again.
        wallpaperRegistered = false;
    }

    public Drawable getBlurDrawable() {
        // Built once and reused until WallpaperChangeReceiver clears it; the night-mode tint is
        // fixed at build time.
        if (blurDrawable == null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int[] ar = new int[2];
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // getRealMetrics includes the system bars, so the rectangle covers the whole physical
            // display.
            wm.getDefaultDisplay().getRealMetrics(displayMetrics);
            ar[0] = displayMetrics.widthPixels;
            ar[1] = displayMetrics.heightPixels;
            ReflectGsonUtils.logDebug("DensityUtils",
                    "getScreenHeight widthPixels:" + ar[0] + ",heightPixels:" + ar[1]);
            Rect rect = new Rect(0, 0, ar[0], ar[1]);

            // 这里先截全屏
            Bitmap bitmap = takeScreenShot(rect, true, "Wallpaper BBQ wrapper");
            Bitmap blurInput = null;
            try {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // Downscaling cuts the blur cost: a 1080 x 2400 capture becomes (int)(1080*0.115)
                // = 124 by (int)(2400*0.115) = 276.
                int widthFactor = (int) (width * 0.115f);
                int heightFactor = (int) (height * 0.115f);
                blurInput = Bitmap.createScaledBitmap(bitmap, widthFactor, heightFactor, false);
                // The blur works in place on blurInput, with the original width and height passed
                // alongside it.
                BlurRenderView.doStackBlur(blurInput, width, height, 22, 1.0f);

                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            } catch (Throwable throwable) {
                ReflectGsonUtils.logWarn("BlurManager",
                        "no implementation found for com.vivo.common.widget.BlurRenderEngine");
            }
            ReflectGsonUtils.logDebug("BlurManager", "getBlurBitmap " + blurInput);
            blurDrawable = new BlurBitmapDrawable(context.getResources(), blurInput);
            boolean isNightMode =
                    NightModeUtils.isNightModeUsed(context);
            String resourceName =
                    isNightMode ? "folder_blur_color_night" : "folder_blur_color";
            int id =
                    SuggestionWidgetUtils.getColorResource(resourceName);
            // SRC_ATOP paints the color only over the bitmap's existing pixels, tinting the blur
            // without filling transparent areas.
            ColorFilter filter = new PorterDuffColorFilter(id, PorterDuff.Mode.SRC_ATOP);
            blurDrawable.setColorFilter(filter);
        }
        ReflectGsonUtils.logDebug("BlurManager", "getBlurDrawable " + blurDrawable);
        return blurDrawable;
    }

    public static Bitmap takeScreenShot(Rect sourceCrop, boolean canExcludeLayer, String excludeLayerName) {
        Bitmap localBitmap1 = null;

        ReflectGsonUtils.logDebug("BlurManager",
                "takeScreenShot start ,rect:" + sourceCrop.toString() + ",layerName:"
                        + excludeLayerName);
        // currentThreadTimeMillis counts only this thread's running time, so the logged duration
        // leaves out time spent waiting.
        long startTime = SystemClock.currentThreadTimeMillis();
        try {
            // 通过反射调用 ScreenCapture 截取屏幕
            Object windowManagerGlobal =
                    ReflectGsonUtils.invokeStaticMethod("android.view.WindowManagerGlobal",
                            "getWindowManagerService");
            // The same listener object is later passed to the capture call and then asked for the
            // buffer.
            Object builder = null;
            try {
                Class<?> aClass = Class.forName("android.window.ScreenCapture$CaptureArgs$Builder");
                Constructor<?> declaredConstructor = aClass.getDeclaredConstructor();
                declaredConstructor.setAccessible(true);
                builder = declaredConstructor.newInstance();
            } catch (Exception e) {
                ReflectGsonUtils.logError("ReflectUtils", "createObject: " + e);
            }
            ReflectGsonUtils.callDeclaredMethod(builder, "setSourceCrop",
                    new Class<?>[]{Rect.class}, sourceCrop);
            ReflectGsonUtils.callDeclaredMethod(builder, "setCaptureSecureLayers",
                    new Class<?>[]{boolean.class}, Boolean.TRUE);
            ReflectGsonUtils.callDeclaredMethod(builder, "setAllowProtected",
                    new Class<?>[]{boolean.class}, Boolean.TRUE);
            Object captureArgs = ReflectGsonUtils.callDeclaredMethod(builder, "build", null);

            Object listener =
                    ReflectGsonUtils.invokeStaticMethod("android.window.ScreenCapture",
                            "createSyncCaptureListener");

            // The classes are looked up once and kept in static fields for later captures.
            if (CaptureArgsClass == null) {
                CaptureArgsClass =
                        Class.forName("android.window.ScreenCapture$CaptureArgs");
            }
            if (ScreenCaptureListenerClass == null) {
                ScreenCaptureListenerClass =
                        Class.forName("android.window.ScreenCapture$ScreenCaptureListener");
            }

            // With canExcludeLayer false, the layer name is only logged. Both branches capture
            // display 0, and the exclude list holds a marker string plus the caller's layer name.
            if (canExcludeLayer) {
                String[] excludeLayers = {"captureExcludeOnly", excludeLayerName};
                ReflectGsonUtils.callDeclaredMethod(
                        windowManagerGlobal,
                        /* methodName= */ "captureDisplayExcludeLayers",
                        /* parameterTypes= */ new Class<?>[]{
                                int.class, CaptureArgsClass, ScreenCaptureListenerClass,
                                String[].class},
                        /* displayId= */ 0,
                        /* captureArgs= */ captureArgs,
                        /* listener= */ listener,
                        /* excludeLayers= */ excludeLayers);
            } else {
                ReflectGsonUtils.callDeclaredMethod(windowManagerGlobal,
                        "captureDisplay",
                        new Class<?>[]{int.class, CaptureArgsClass, ScreenCaptureListenerClass}, 0,
                        captureArgs, listener);
            }

            Object screenCaptureBuffer =
                    ReflectGsonUtils.callDeclaredMethod(listener, "getBuffer", null);

            localBitmap1 =
                    (Bitmap) ReflectGsonUtils.callDeclaredMethod(screenCaptureBuffer,
                            "asBitmap", null);

        } catch (Exception e) {
            ReflectGsonUtils.logErrorWithThrowable("BlurManager", "screenShotByReflect error", e);
        }

        ReflectGsonUtils.logDebug("BlurManager",
                "screenShotByReflect bitmap is " + localBitmap1);
        Bitmap bitmap = null;

        if (localBitmap1 != null) {
            Bitmap localBitmap2 = null;
            float radius = UiStyleManager.getCornerRadius();
            try {
                // A HARDWARE bitmap cannot back a Canvas, so the target is allocated as ARGB_8888
                // instead; other configs are kept.
                if (localBitmap1.getConfig() == Bitmap.Config.HARDWARE) {
                    localBitmap2 =
                            Bitmap.createBitmap(localBitmap1.getWidth(), localBitmap1.getHeight(),
                                    Bitmap.Config.ARGB_8888);
                } else {
                    localBitmap2 =
                            Bitmap.createBitmap(localBitmap1.getWidth(), localBitmap1.getHeight(),
                                    localBitmap1.getConfig());
                }
                bitmap = localBitmap2;

                Bitmap copyBitmap;
                // The source is copied into a software config before drawing, and the copy is
                // recycled once drawn.
                if (localBitmap2.getConfig() == Bitmap.Config.HARDWARE) {
                    copyBitmap =
                            localBitmap1.copy(Bitmap.Config.ARGB_8888, false);
                } else {
                    copyBitmap =
                            localBitmap1.copy(localBitmap2.getConfig(), true);
                }

                Canvas canvas = new Canvas(localBitmap2);
                Paint paint = new Paint();
                paint.setAntiAlias(true);

                RectF sRect = new RectF(0f, 0f, localBitmap1.getWidth(), localBitmap1.getHeight());
                Path roundRectPath = new Path();
                roundRectPath.addRoundRect(
                        sRect,
                        radius,
                        radius,
                        Path.Direction.CW
                );

                // Drawing after this clip leaves pixels outside the rounded corners at the new
                // bitmap's initial empty value; radius 0 gives a plain rectangular copy.
                canvas.clipPath(roundRectPath);

                canvas.drawBitmap(copyBitmap, 0f, 0f, paint);
                if (!copyBitmap.isRecycled()) {
                    copyBitmap.recycle();
                }
            } catch (Exception e2) {
                ReflectGsonUtils.logErrorWithThrowable("BlurManager",
                        "error is ", e2);
            }
            // Reached only when allocating the target threw; this falls back to a plain copy
            // without rounded corners.
            if (bitmap == null) {
                ReflectGsonUtils.logDebug("BlurManager", "copy result null");
                try {
                    if (localBitmap1.getConfig()
                            == Bitmap.Config.HARDWARE) {
                        bitmap = localBitmap1.copy(Bitmap.Config.ARGB_8888, false);
                    } else {
                        bitmap = localBitmap1.copy(
                                localBitmap1.getConfig(),
                                true);
                    }
                } catch (Exception e) {
                    ReflectGsonUtils.logWarn("BlurManager",
                            "takeScreenShot error:" + e.getMessage());
                }
            }
            // The original capture is recycled whichever path ran. The caller owns only the
            // returned copy, which is null when capture failed.
            if (!localBitmap1.isRecycled()) {
                localBitmap1.recycle();
            }
        }
        long endTime = SystemClock.currentThreadTimeMillis();
        ReflectGsonUtils.logDebug("BlurManager",
                "shot time: " + (endTime - startTime) + " ms");
        return bitmap;
    }

    public void updateWidgetBitmap(Rect rect) {
        ReflectGsonUtils.logDebug("BlurManager", "updateWidgetBitmap start " + rect);
        // A null rect leaves the previous widgetBitmap in place.
        if (rect != null) {
            int launcherType =
                    SuggestionWidgetUtils.getLauncherType(AppContext.context);
            // On a launcher page the launcher's layer is excluded from the capture; elsewhere the
            // screen is captured as is.
            if (SuggestionWidgetUtils.isLauncherPage(launcherType)) {
                widgetBitmap =
                        takeScreenShot(rect, true, "com.evmerel.launcher2/com.evmerel.launcher2.Launcher");
            } else {
                widgetBitmap = takeScreenShot(rect, false, "HiBoard");
            }
        }
        ReflectGsonUtils.logDebug("BlurManager", "updateWidgetBitmap end " + rect);
    }

    /**
     * Filled by takeScreenShot on first use.
     */
    public static Class<?> CaptureArgsClass = null;
    public static Class<?> ScreenCaptureListenerClass = null;

    public static Bitmap captureView(MessageBridgeView waterfallCardLayout) {
        // A view not yet laid out has zero size and cannot back a bitmap, so null is returned.
        if (waterfallCardLayout.getWidth() <= 0 || waterfallCardLayout.getHeight() <= 0) {
            ReflectGsonUtils.logDebug("BlurManager", "width or height is invalid");
            return null;
        }
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(waterfallCardLayout.getWidth(),
                    waterfallCardLayout.getHeight(),
                    Bitmap.Config.ARGB_8888);
            // Renders the view in its current state into a fresh bitmap that the caller then owns.
            waterfallCardLayout.draw(new Canvas(bitmap));
        } catch (Exception e) {
            ReflectGsonUtils.logErrorWithThrowable("BlurManager", "error is ", e);
            return null;
        }
        return bitmap;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();

        Matrix m = new Matrix();
        m.postScale(scale, scale);

        // The matrix scales the full-size source: 200 x 100 at scale 0.5 gives 100 x 50, and true
        // turns on filtering for smoother results.
        return Bitmap.createBitmap(bitmap, 0, 0, (int) bitmapWidth, (int) bitmapHeight, m, true);
    }
}
