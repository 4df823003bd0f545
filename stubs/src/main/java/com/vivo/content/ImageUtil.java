// Stand-in for the vivo ROM's com.vivo.content.ImageUtil (redraws an app icon in the system icon style).
package com.vivo.content;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class ImageUtil {

    private static volatile ImageUtil sInstance;

    private final Context mContext;

    private ImageUtil(Context context) {
        mContext = context;
    }

    public static ImageUtil getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ImageUtil.class) {
                if (sInstance == null) {
                    sInstance = new ImageUtil(context.getApplicationContext() != null ? context.getApplicationContext() : context);
                }
            }
        }
        return sInstance;
    }

    public Bitmap createRedrawIconBitmap(Drawable icon) {
        return createRedrawIconBitmap(icon, true);
    }

    // Without the ROM's icon style the icon is drawn as it is, at its own size
    public Bitmap createRedrawIconBitmap(Drawable icon, boolean redraw) {
        if (icon == null) {
            return null;
        }
        if (icon instanceof BitmapDrawable && ((BitmapDrawable) icon).getBitmap() != null) {
            return ((BitmapDrawable) icon).getBitmap();
        }
        int width = Math.max(1, icon.getIntrinsicWidth());
        int height = Math.max(1, icon.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, width, height);
        icon.draw(canvas);
        return bitmap;
    }
}
