/*
 * Adds a clone badge to an app icon bitmap for the dual-instance copy of an app. Below OS version
 * 9.0, drawCloneBitmap draws the badge itself. It finds the icon's opaque bounds and corner points
 * by alpha scans, judges whether the shape is a symmetric rounded square, then scales the theme's
 * badge resource to the icon's opaque extent and paints it over a copy of the icon. From 9.0 on it
 * asks PackageManager for a user-badged icon for the dual-app user id. getDoubleAppUserId reads
 * that id from UserManager by reflection and caches it in a static field. topPoint and leftPoint
 * are static arrays rewritten on each scan and shared across calls.
 */
package app.log;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.Settings;

import com.vivo.suggestion.common.R;

import logging.LogHelper;

import java.lang.reflect.Method;

public final class DualInstanceUtils {
    /**
     * Cached dual-app user id; it equals the null-user id until getDoubleAppUserId finds a value,
     * and drawCloneBitmap queries again only while it still equals that id.
     */
    public static int dualAppUserId = ReflectGsonUtils.getUserNullId();
    /**
     * First opaque pixel found in row-by-row order, as x then y; filled by the top scan and used
     * to estimate the corner radius.
     */
    public static final int[] topPoint = new int[2];
    /**
     * First opaque pixel found in column-by-column order, as x then y; paired with topPoint for
     * the radius estimate.
     */
    public static final int[] leftPoint = new int[2];
    /**
     * Alpha values above 100 out of 255 count as opaque in every scan of drawCloneBitmap.
     */
    public static final int alphaThreshold = 100;

    public static Bitmap drawCloneBitmap(Bitmap bitmap, Context context) {
        if (!(SystemFeatureUtil.getOsVersion() >= 9.0f)) {
            if (bitmap == null) {
                ReflectGsonUtils.logDebug("HiBoard.DualInstanceUtils", "drawCloneBitmap, source bitmap is null");
                return null;
            }
            Bitmap cloneFlag;
            // The theme_id setting picks which badge drawable is used; a null setting uses the
            // same badge as "2" and "3".
            String theme = Settings.System.getString(context.getContentResolver(), "theme_id");
            if (theme == null || "2".equals(theme) || "3".equals(theme)) {
                cloneFlag = BitmapFactory.decodeResource(context.getResources(), R.drawable.clone_flag);
            } else {
                cloneFlag = BitmapFactory.decodeResource(context.getResources(), R.drawable.clone_flag_normal);
            }
            int cloneIconWidth = cloneFlag.getWidth();
            int cloneIconHeight = cloneFlag.getHeight();
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeigth = bitmap.getHeight();
            float bitmapMaxOpaqueExtent = getMaxOpaqueExtent(bitmap);
            Rect rect = new Rect();
            int[] pixs = new int[(bitmap.getWidth() * bitmap.getHeight())];
            bitmap.getPixels(pixs, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            int bw = bitmap.getWidth();
            int bh = bitmap.getHeight();
            int[] pixels = new int[(bitmap.getWidth() * bitmap.getHeight())];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            // Bounds of the opaque area; stay at the full size when no opaque pixel is found
            int opaqueLeft = 0;
            int opaqueRight = bw;
            int top = 0;
            int bottom = bh;
            boolean isNotFinishLeft = true;
            // Rows are scanned from the top; the first opaque pixel sets top and topPoint, and the
            // flag stops both loops. If nothing is opaque, top stays 0 and topPoint keeps its
            // previous values.
            for (int y = 0; y < bh; y++) {
                if (!isNotFinishLeft) {
                    break;
                }
                for (int x = 0; x < bw; x++) {
                    if (!isNotFinishLeft) {
                        break;
                    }
                    if (Color.alpha(pixs[(bw * y) + x]) > alphaThreshold) {
                        topPoint[0] = x;
                        topPoint[1] = y;
                        isNotFinishLeft = false;
                        top = y;
                    }
                }
            }

            boolean isNotFinishLeft2 = true;
            // Columns are scanned from the left; the first opaque pixel sets opaqueLeft and
            // leftPoint.
            for (int x2 = 0; x2 < bw; x2++) {
                if (!isNotFinishLeft2) {
                    break;
                }
                for (int y2 = 0; y2 < bh; y2++) {
                    if (!isNotFinishLeft2) {
                        break;
                    }
                    if (Color.alpha(pixs[(bw * y2) + x2]) > alphaThreshold) {
                        leftPoint[0] = x2;
                        leftPoint[1] = y2;
                        isNotFinishLeft2 = false;
                        opaqueLeft = x2;
                    }
                }
            }
            int right = bw - 1;
            boolean isNotFinishRight = true;
            // Columns are scanned from the right; opaqueRight becomes the index of the last opaque
            // column, an inclusive bound, while its default bw is one past the end.
            for (int x3 = right; x3 >= 0; x3 += -1) {
                if (!isNotFinishRight) {
                    break;
                }
                for (int y3 = 0; y3 < bh; y3++) {
                    if (!isNotFinishRight) {
                        break;
                    }
                    if (Color.alpha(pixs[(bw * y3) + x3]) > alphaThreshold) {
                        opaqueRight = x3;
                        isNotFinishRight = false;
                    }
                }
            }

            boolean isNotFinishBottom = true;
            // Rows are scanned from the bottom; bottom becomes the index of the last opaque row.
            for (int y4 = bh - 1; y4 >= 0; y4 += -1) {
                if (!isNotFinishBottom) {
                    break;
                }
                for (int x4 = 0; x4 <= right; x4++) {
                    if (!isNotFinishBottom) {
                        break;
                    }
                    if (Color.alpha(pixs[(bw * y4) + x4]) > alphaThreshold) {
                        bottom = y4;
                        isNotFinishBottom = false;
                    }
                }
            }
            // right and bottom are the last opaque indexes, so width() and height() are one less
            // than the opaque span; for example, opaque columns 10 to 53 give width 43.
            rect.set(opaqueLeft, top, opaqueRight, bottom);
            int left = rect.left;
            int right2 = rect.right;
            int top2 = rect.top;
            int bottom2 = rect.bottom;
            int[] mostLeftTopPoint = new int[2];
            int[] mostLeftBottomPoint = new int[2];
            int[] mostRightBottomPoint = new int[2];
            int[] mostRightTopPoint = new int[2];
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            int[] pixels2 = new int[(w * h)];
            bitmap.getPixels(pixels2, 0, w, 0, 0, w, h);
            // Walk the diagonals of the opaque bounds to find the first opaque corner pixels
            int y5 = top2;
            // Each diagonal walk starts at a corner of the bounds, moves one pixel in x and y per
            // step and stops at the first opaque pixel; a corner point stays at (0,0) if none is
            // met. This walk runs from top-left toward bottom-right.
            for (int x5 = left; x5 < right2 && y5 < bottom2; x5++, y5++) {
                if (((pixels2[(y5 * w) + x5] >> 24) & 255) > alphaThreshold) {
                    mostLeftTopPoint[0] = x5;
                    mostLeftTopPoint[1] = y5;
                    break;
                }
            }

            int y6 = bottom2 - 1;
            int y7 = y6;
            // Walk from the bottom-right corner toward the top-left.
            for (int x6 = right2 - 1; x6 >= left && y7 >= top2; x6--, y7--) {
                if (((pixels2[(y7 * w) + x6] >> 24) & 255) > alphaThreshold) {
                    mostRightBottomPoint[0] = x6;
                    mostRightBottomPoint[1] = y7;
                    break;
                }
            }

            int y8 = top2;
            // Walk from the top-right toward the bottom-left, starting at right2, the last opaque
            // column itself.
            for (int x7 = right2; x7 >= left && y8 < bottom2; x7--, y8++) {
                if (((pixels2[(y8 * w) + x7] >> 24) & 255) > alphaThreshold) {
                    mostRightTopPoint[0] = x7;
                    mostRightTopPoint[1] = y8;
                    break;
                }
            }

            // Walk from the bottom-left toward the top-right, reusing y6 as the starting row.
            for (int x8 = left; x8 < right2 && y6 >= top2; x8++, y6--) {
                if (((pixels2[(y6 * w) + x8] >> 24) & 255) > alphaThreshold) {
                    mostLeftBottomPoint[0] = x8;
                    mostLeftBottomPoint[1] = y6;
                    break;
                }
            }

            // The shape counts as symmetric when the two diagonals between opposite corner points
            // differ in length by less than 10 pixels. Example: (10,10)-(53,53) and
            // (53,10)-(10,53) are both about 60.8 long, so it is symmetric.
            boolean isSymmetrical = Math.abs(Math.sqrt((double) (((mostRightBottomPoint[0] - mostLeftTopPoint[0]) * (mostRightBottomPoint[0] - mostLeftTopPoint[0])) + ((mostRightBottomPoint[1] - mostLeftTopPoint[1]) * (mostRightBottomPoint[1] - mostLeftTopPoint[1])))) - Math.sqrt((double) (((mostLeftBottomPoint[0] - mostRightTopPoint[0]) * (mostLeftBottomPoint[0] - mostRightTopPoint[0])) + ((mostLeftBottomPoint[1] - mostRightTopPoint[1]) * (mostLeftBottomPoint[1] - mostRightTopPoint[1]))))) < 10.0d;
            // The x and y distances between the first opaque pixel from the top and from the left
            // estimate the corner curve. Example: topPoint (20,8) and leftPoint (8,20) give 12 and
            // 12.
            int radius_x = Math.abs(topPoint[0] - leftPoint[0]);
            int radius_y = Math.abs(topPoint[1] - leftPoint[1]);

            // Ratio of the longer side of the opaque bounds to the shorter one; a square gives
            // 1.0.
            float whRadius = (float) (rect.width() > rect.height() ? rect.width() * 1 : rect.height() * 1) / (rect.width() > rect.height() ? (float) rect.height() : (float) rect.width());
            int radius = Math.min(radius_x, radius_y);
            StringBuilder sb = new StringBuilder();
            sb.append("isSymmetrical : ");
            sb.append(isSymmetrical);
            sb.append(", width is: ");
            sb.append(bitmapWidth);
            sb.append(",height is: ");
            LogHelper.appendValues(sb, bitmapHeigth, ", radiusX is: ", radius_x, ", radiusY is:");
            ReflectGsonUtils.logInfo("HiBoard.DualInstanceUtils", sb.append(radius_y).toString());

            // radius -1 marks a shape not treated as a rounded square: asymmetric, aspect ratio
            // 1.1 or more, radius at least a quarter of the width or height, or radius_x and
            // radius_y 11 or more apart. Example: a 64-pixel icon with radius 16 fails because 16
            // >= 16.
            if (!isSymmetrical || !(whRadius < 1.1f) || ((double) radius) >= ((double) bitmapWidth) * 0.25d || ((double) radius) >= ((double) bitmapHeigth) * 0.25d || Math.abs(radius_x - radius_y) >= 11) {
                radius = -1;
            }
            if (radius < 0 && SystemFeatureUtil.isOverseas()) {
                // For such shapes on overseas builds, the opaque extent becomes the smaller of the
                // right and bottom edges of the bounds.
                bitmapMaxOpaqueExtent = Math.min(rect.right, rect.bottom);
            }

            float bitmapWidthF = (float) bitmapWidth;
            float bitmapHeigthF = (float) bitmapHeigth;
            // Transparent margin left in the icon beyond its opaque extent, the same value for
            // both axes.
            float uncoveredWidth = bitmapWidthF - bitmapMaxOpaqueExtent;
            float uncoveredHeight = bitmapHeigthF - bitmapMaxOpaqueExtent;
            float scaleWidth2 = bitmapWidthF / cloneIconWidth;
            float scaleHeight2 = bitmapHeigthF / cloneIconHeight;
            int cloneIconDrawLength = getMaxOpaqueExtent(cloneFlag);
            // The badge is scaled to the icon size and then corrected by its own transparent
            // margin, scaled to the icon, minus the icon's margin, over the icon size. Example:
            // icon 100, badge 50, badge extent 45 and icon extent 90 give ((5 * 2) - 10) / 100 + 2
            // = 2.0.
            float scaleWidth = ((cloneIconWidth - cloneIconDrawLength) * scaleWidth2 - uncoveredWidth) / bitmapWidthF + scaleWidth2;
            float scaleHeight = ((cloneIconHeight - cloneIconDrawLength) * scaleHeight2 - uncoveredHeight) / bitmapHeigthF + scaleHeight2;
            // When the icon is wider than the badge resource, both scales get an extra 0.01.
            if (bitmapWidth > cloneIconWidth) {
                scaleWidth = (float) (scaleWidth + 0.01);
                scaleHeight = (float) (scaleHeight + 0.01);
            }
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            // The matrix resizes the whole badge resource with filtering into a new bitmap the
            // size of the scaled badge.
            Bitmap cloneIcon = Bitmap.createBitmap(cloneFlag, 0, 0, cloneIconWidth, cloneIconHeight, matrix, true);
            Bitmap cloneBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeigth, Bitmap.Config.ARGB_8888);
            Canvas cloneCanvas = new Canvas(cloneBitmap);
            Paint bitmapPaint = new Paint();
            cloneCanvas.drawBitmap(bitmap, 0.0f, 0.0f, bitmapPaint);
            // The badge is normally drawn at the origin. For non-rounded shapes on overseas builds
            // it is shifted right or down by the difference between the right and bottom edges,
            // along the axis where the bounds are longer.
            if (radius >= 0 || !SystemFeatureUtil.isOverseas()) {
                cloneCanvas.drawBitmap(cloneIcon, 0.0f, 0.0f, bitmapPaint);
            } else {
                int right3 = rect.right;
                int bottom3 = rect.bottom;
                if (right3 > bottom3) {
                    cloneCanvas.drawBitmap(cloneIcon, (float) (right3 - bottom3), 0.0f, bitmapPaint);
                } else {
                    cloneCanvas.drawBitmap(cloneIcon, 0.0f, (float) (bottom3 - right3), bitmapPaint);
                }
            }
            cloneCanvas.save();
            cloneCanvas.restore();
            // The scaled badge is no longer needed once drawn onto the result.
            cloneIcon.recycle();
            return cloneBitmap;
        } else if (bitmap == null) {
            ReflectGsonUtils.logDebug("HiBoard.DualInstanceUtils", "drawCloneBitmap, source bitmap is null");
            return null;
        } else {
            PackageManager parentPackageManager = context.getPackageManager();
            BitmapDrawable bitmapDrawable = new BitmapDrawable(null, bitmap);
            try {
                // The dual-app user id is looked up only while the cache still holds the null-user
                // id.
                if (dualAppUserId == ReflectGsonUtils.getUserNullId()) {
                    dualAppUserId = getDoubleAppUserId(context);
                }
                if (dualAppUserId != ReflectGsonUtils.getUserNullId()) {
                    // A UserHandle is built through its int constructor by reflection, and
                    // getUserBadgedIcon returns the icon with the system badge for that user. With
                    // no dual user, or after an exception, the input bitmap is returned unchanged.
                    Object userHandle = UserHandle.class.getConstructor(new Class[]{Integer.TYPE}).newInstance(new Object[]{dualAppUserId});
                    if (userHandle instanceof UserHandle) {
                        bitmap = BitmapUtils.drawableToBitmap(parentPackageManager.getUserBadgedIcon(bitmapDrawable, (UserHandle) userHandle));
                    }
                }
            } catch (Exception e) {
                ReflectGsonUtils.logWarnWithException("HiBoard.DualInstanceUtils", "Exception", e);
            }
            return bitmap;
        }
    }

    /**
     * Resets the cache to the null-user id first, so a failed lookup leaves it there and
     * drawCloneBitmap retries on its next call. The method is found by name among UserManager's
     * declared methods, and the last match wins. The result is turned into an int through its
     * string form.
     */
    public static int getDoubleAppUserId(Context context) {
        dualAppUserId = ReflectGsonUtils.getUserNullId();
        try {
            Method method = null;
            for (Method userMethod : Class.forName("android.os.UserManager").getDeclaredMethods()) {
                if ("getDoubleAppUserId".equals(userMethod.getName())) {
                    method = userMethod;
                }
            }
            if (method != null) {
                UserManager userManager = (UserManager) context.getSystemService("user");
                if (userManager == null) {
                    ReflectGsonUtils.logDebug("HiBoard.DualInstanceUtils", "can't get UserManager instance , return FALSE.");
                }
                dualAppUserId = Integer.valueOf(String.valueOf(method.invoke(userManager, new Object[0]))).intValue();
            }
        } catch (Exception e) {
            ReflectGsonUtils.logDebugWithThrowable("HiBoard.DualInstanceUtils", "-getDoubleAppUserIdRef-e = ", e);
        }
        LogHelper.logBuilderWithInt(new StringBuilder("getDoubleAppUserIdRef-doubleAppUserId = "), dualAppUserId, "HiBoard.DualInstanceUtils");
        return dualAppUserId;
    }

    // Scans from the bottom-right for the first mostly opaque pixel and returns its larger coordinate
    public static int getMaxOpaqueExtent(Bitmap bitmap) {
        int[] pixels = new int[(bitmap.getWidth() * bitmap.getHeight())];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        boolean isNotFinishBottom = true;
        int[] location = new int[2];
        int maxWidth = bitmap.getWidth();
        int maxHeight = bitmap.getHeight();
        for (int y = maxHeight - 1; y >= 0; y += -1) {
            if (!isNotFinishBottom) {
                break;
            }
            for (int x = maxWidth - 1; x >= 0; x += -1) {
                // An ARGB pixel int is negative exactly when its alpha is 128 or more, so this
                // scan uses a stricter threshold than alphaThreshold.
                if (pixels[(maxWidth * y) + x] < 0) {
                    location[0] = x;
                    location[1] = y;
                    isNotFinishBottom = false;
                    break;
                }
            }
        }
        // The larger coordinate of the last such pixel, or 0 if none exists; for example, a last
        // pixel at (40, 58) gives 58.
        return Math.max(location[0], location[1]);
    }
}
