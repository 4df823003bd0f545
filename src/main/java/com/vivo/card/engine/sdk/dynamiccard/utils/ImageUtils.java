/*
 * Turns drawables and bitmaps into ready-to-show card images and calls platform methods by
 * reflection. processBitmap first draws the source bitmap stretched to the target view's size, or
 * to its own size before layout. It then paints that copy through a shader into a rounded
 * rectangle and recycles both the source and the copy. The reflection helpers catch every failure
 * and log it, so callers get null or no effect instead of an exception. All processBitmap calls
 * share one Paint, created on first use, whose shader each call replaces.
 */
package com.vivo.card.engine.sdk.dynamiccard.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.vivo.card.engine.core.Util.VivoLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ImageUtils {
    private static final String TAG = "DynamicCardService.ImageUtils";
    public static int PROCESS_CARD_ICON_BITMAP_RADIUS = 10;
    /**
     * Has no initializer, so both this and PROCESS_ICON_BITMAP_RADIUS start at 0, and a radius of
     * 0 draws square corners.
     */
    private static int PROCESS_BITMAP_RADIUS;
    private static int PROCESS_ICON_BITMAP_RADIUS;
    private static int PROCESS_LS_ICON_BITMAP_RADIUS = 30;
    private static int PROCESS_QS_ICON_BITMAP_RADIUS = 30;
    /**
     * Created on the first processBitmap call that gets past its type check, then reused; each
     * call sets its own shader on it before drawing.
     */
    private static volatile Paint sPaint;

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A drawable with no positive intrinsic size cannot size a bitmap, so null is returned and
        // the problem is logged; a colour drawable, for example, reports -1.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Without bounds the drawable would not know its area; setting them to the full bitmap
            // makes it fill the whole canvas.
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            return bitmap;
        } else {
            VivoLog.e("DynamicCardService.ImageUtils", "invalid drawable");
            return null;
        }
    }

    /**
     * getDeclaredMethod finds only methods declared on clazz itself, not inherited ones.
     * setAccessible lets non-public methods be called, and target may be null for a static method.
     * Lookup and invocation errors reach the caller.
     */
    public static Object invoke(Class clazz, Object target, String methodName, Class[] parameterTypes, Object... args) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
        method.setAccessible(true);
        return method.invoke(target, args);
    }

    /**
     * Every failure, including an unknown class name, is logged at debug level and gives null. A
     * void method also gives null, so the return value cannot tell success from failure.
     */
    public static Object invokeNoException(String className, Object target, String methodName, Class[] parameterTypes, Object... args) {
        try {
            return invoke(Class.forName(className), target, methodName, parameterTypes, args);
        } catch (Exception e) {
            VivoLog.d("DynamicCardService.ImageUtils", "invokeNoException : ", e);
            return null;
        }
    }

    /**
     * Gets the manager through its static getInstance(Context) and picks createDoubleAppBitmap or
     * createIconBitmap by isDoubleApp; both take the same arguments, with null as the second
     * String. Returns null when the class or method is missing, the call throws, or it returns
     * null.
     */
    public static Drawable processAppIconForQ(Context context, Drawable drawable, String packageName, boolean isDoubleApp, boolean iconFlag) {
        BitmapDrawable emptyDrawable = null;

        Bitmap iconBitmap;
        try {
            Class managerClass = Class.forName("com.vivo.content.IconRedrawManger");
            Method getInstance = managerClass.getMethod("getInstance", new Class[]{Context.class});
            getInstance.setAccessible(true);
            Object manager = getInstance.invoke((Object)null, context);
            String createMethodName;
            if (isDoubleApp) {
                createMethodName = "createDoubleAppBitmap";
            } else {
                createMethodName = "createIconBitmap";
            }

            Method createMethod = managerClass.getMethod(createMethodName, Context.class, Drawable.class, String.class, String.class, Boolean.TYPE);
            createMethod.setAccessible(true);
            Object result = createMethod.invoke(manager, context, drawable, packageName, null, iconFlag);
            if (result != null) {
                iconBitmap = (Bitmap) result;
            } else {
                iconBitmap = null;
            }
        } catch (Exception e) {
            VivoLog.d("DynamicCardService.ImageUtils", "processIcon fail", e);
            iconBitmap = null;
        }

        // emptyDrawable is never assigned, so every failure path returns null.
        return iconBitmap != null ? new BitmapDrawable(context.getResources(), iconBitmap) : emptyDrawable;
    }

    /**
     * Only types 0, 2, 4 and 5 are processed; any other type returns the input bitmap untouched
     * and not recycled. For example, a 50x50 bitmap in a 200x100 view comes back as a 200x100
     * rounded bitmap.
     */
    public static Bitmap processBitmap(Context context, Bitmap bitmap, ImageView imageView, int type) {
        if (bitmap == null) {
            VivoLog.e("DynamicCardService.ImageUtils", "can not process a null bitmap");
            return null;
        } else if (type != 0 && type != 2 && type != 5 && type != 4) {
            return bitmap;
        } else {
            // imageView must be non-null for a processed type; before layout it reports 0, which
            // falls back to the bitmap's own size.
            int width = imageView.getWidth();
            int height = imageView.getHeight();
            if (width <= 0 || height <= 0) {
                width = bitmap.getWidth();
                height = bitmap.getHeight();
            }

            Canvas canvas = new Canvas();
            // Types 4 and 5 put the canvas into night mode 0 by reflection before anything is
            // drawn on it.
            if (type == 5 || type == 4) {
                reflectSetNightModeCanvas(canvas, 0);
            }

            Drawable drawable = new BitmapDrawable((Resources)null, bitmap);
            // These bounds stretch the image to width x height, so its aspect ratio is not kept.
            drawable.setBounds(0, 0, width, height);
            Bitmap scaledBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas.setBitmap(scaledBitmap);
            drawable.draw(canvas);
            Bitmap roundedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas.setBitmap(roundedBitmap);
            if (sPaint == null) {
                sPaint = new Paint();
                sPaint.setAntiAlias(true);
            }

            // scaledBitmap is already exactly width x height, so the CLAMP shader maps it pixel
            // for pixel onto the rectangle and never needs to clamp.
            BitmapShader shader = new BitmapShader(scaledBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            sPaint.setShader(shader);
            RectF rect = new RectF(0.0F, 0.0F, (float)width, (float)height);
            // Type 0 uses PROCESS_BITMAP_RADIUS, and types 2, 4 and 5 fall to
            // PROCESS_ICON_BITMAP_RADIUS.
            if (type == 0) {
                canvas.drawRoundRect(rect, (float)PROCESS_BITMAP_RADIUS, (float)PROCESS_BITMAP_RADIUS, sPaint);
            } else if (type == 3) {
                canvas.drawRoundRect(rect, (float)PROCESS_CARD_ICON_BITMAP_RADIUS, (float)PROCESS_CARD_ICON_BITMAP_RADIUS, sPaint);
            } else {
                canvas.drawRoundRect(rect, (float)PROCESS_ICON_BITMAP_RADIUS, (float)PROCESS_ICON_BITMAP_RADIUS, sPaint);
            }

            // Both the copy and the caller's bitmap are recycled, so the caller must use only the
            // returned bitmap after a processed type.
            scaledBitmap.recycle();
            bitmap.recycle();
            return roundedBitmap;
        }
    }

    public static void reflectSetNightMode(View view, int mode) {
        // Looks up setNightMode declared on View itself; if it is missing or fails, the error is
        // logged at debug level and ignored.
        invokeNoException("android.view.View", view, "setNightMode", new Class[]{Integer.TYPE}, mode);
    }

    public static void reflectSetNightModeCanvas(Canvas canvas, int mode) {
        try {
            Class canvasClass = Class.forName("android.graphics.BaseCanvas") ;
            // getMethod finds public methods only; any failure is logged at error level and the
            // canvas is left unchanged.
            Method method = canvasClass.getMethod("setNightMode", new Class[]{Integer.TYPE});
            method.setAccessible(true);
            method.invoke(canvas, mode);
        } catch (Exception e) {
            VivoLog.e("DynamicCardService.ImageUtils", "invoke error", e);
        }

    }
}
