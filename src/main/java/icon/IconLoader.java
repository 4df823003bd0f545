/*
 * Turns an app's icon into a Bitmap. For views, the work runs on one lazily started background
 * HandlerThread, and the result is posted to the main thread. The synchronous loadIcon reads the
 * icon from PackageManager, badges it for a cloned-app user when asked, and converts it with
 * toBitmap. The ImageView variants all end in the userId-first loadIcon; loadIconBitmap,
 * loadIconInto and load only forward.
 */
package icon;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.UserHandle;
import android.text.TextUtils;
import android.widget.ImageView;

import app.log.ReflectGsonUtils;

/**
 * 加载应用图标：后台线程取图标位图，再回到主线程设置给 ImageView
 */
public final class IconLoader {
    private static final String TAG = "IconLoader";

    // 分身应用的用户 id
    private static final int DOUBLE_APP_USER_ID = 999;

    // 主线程 handler，图标加载完成后在这里设置到控件上
    public static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Created on first use under the class lock, then reused, so background loads run one at a
     * time in posting order.
     */
    private static Handler workHandler;

    private IconLoader() {
    }

    private static synchronized Handler getWorkHandler() {
        if (workHandler == null) {
            HandlerThread thread = new HandlerThread("IconLoader");
            thread.start();
            workHandler = new Handler(thread.getLooper());
        }
        return workHandler;
    }

    /**
     * 取应用图标的位图，isDoubleApp 为分身应用时加上分身角标
     */
    public static Bitmap loadIcon(Context context, String packageName, boolean isDoubleApp, boolean isRedraw, int userId) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            PackageManager pm = context.getPackageManager();
            Drawable icon = pm.getApplicationIcon(packageName);
            // userId times 100000, the platform's per-user uid range, is a uid inside that user,
            // so getUserHandleForUid returns userId's handle: 999 gives uid 99900000 and user 999.
            if (isDoubleApp || userId == DOUBLE_APP_USER_ID) {
                icon = pm.getUserBadgedIcon(icon, UserHandle.getUserHandleForUid(userId * 100000));
            }
            return toBitmap(icon);
        } catch (Exception e) {
            ReflectGsonUtils.logErrorWithThrowable(TAG, "loadIcon error " + packageName, e);
            return null;
        }
    }

    public static Bitmap loadIconBitmap(Context context, String packageName, boolean isDoubleApp, boolean isRedraw, int userId) {
        return loadIcon(context, packageName, isDoubleApp, isRedraw, userId);
    }

    /**
     * 后台加载图标并设置到 iconView
     */
    public static void loadIcon(final int userId, final Context context, final ImageView iconView, final String packageName, final boolean isDoubleApp) {
        if (iconView == null) {
            return;
        }
        // The lookup and bitmap work run off the main thread; only setImageBitmap is posted back,
        // since views must be touched on the main thread.
        getWorkHandler().post(() -> {
            final Bitmap bitmap = loadIcon(context, packageName, isDoubleApp, false, userId);
            if (bitmap != null) {
                handler.post(() -> iconView.setImageBitmap(bitmap));
            } else {
                ReflectGsonUtils.logDebug(TAG, "icon null " + packageName);
            }
        });
    }

    public static void loadIconInto(int userId, Context context, ImageView iconView, String packageName, boolean isDoubleApp) {
        loadIcon(userId, context, iconView, packageName, isDoubleApp);
    }

    /**
     * 天气等卡片的应用图标
     */
    public static void loadIcon(ImageView iconView, String packageName) {
        if (iconView == null) {
            return;
        }
        // Uses user 0 and no clone badge; the context comes from the view.
        loadIcon(0, iconView.getContext(), iconView, packageName, false);
    }

    public static void load(ImageView iconView, String packageName) {
        loadIcon(iconView, packageName);
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A BitmapDrawable's own bitmap is returned as is; anything else, such as an adaptive or
        // vector icon, is drawn into a new ARGB_8888 bitmap.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Intrinsic sizes can be -1 or 0, and createBitmap rejects sizes below 1, so each side is
        // at least 1 pixel.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
