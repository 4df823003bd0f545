package com.vivo.card.engine.sdk.tempcard.normal.helper.vectorchildfinder;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.graphics.drawable.VectorDrawable;

import com.vivo.card.engine.core.Util.VivoLog;

import java.lang.reflect.Method;

/**
 * A vector drawable whose named paths can be found and recoloured one by one (the "vector child finder"):
 * getTargetByName(name) gives the path of that android:name as a VFullPath.
 */
public class VectorDrawableCompat extends DrawableWrapper {

    private static final String TAG = "VectorDrawableCompat";

    private final VectorDrawable mVectorDrawable;

    private VectorDrawableCompat(VectorDrawable vectorDrawable) {
        super(vectorDrawable);
        mVectorDrawable = vectorDrawable;
    }

    // the vector drawable resId as a mutable copy, or null when it is not a vector drawable
    public static VectorDrawableCompat create(Resources res, int resId, Resources.Theme theme) {
        try {
            Drawable drawable = res.getDrawable(resId, theme);
            if (drawable instanceof VectorDrawable) {
                return new VectorDrawableCompat((VectorDrawable) drawable.mutate());
            }
            VivoLog.e(TAG, "not a vector drawable: " + resId);
        } catch (Exception e) {
            VivoLog.e(TAG, "create error", e);
        }
        return null;
    }

    // the named group or path of the vector (a VFullPath for a path), or null
    public Object getTargetByName(String name) {
        try {
            Method method = VectorDrawable.class.getDeclaredMethod("getTargetByName", String.class);
            method.setAccessible(true);
            Object target = method.invoke(mVectorDrawable, name);
            if (target == null) {
                return null;
            }
            if (target.getClass().getSimpleName().equals("VFullPath")) {
                return new VFullPath(this, target);
            }
            return target;
        } catch (Exception e) {
            VivoLog.e(TAG, "getTargetByName error", e);
        }
        return null;
    }

    /**
     * A path of the vector: its fill colour can be read and changed.
     */
    public static class VFullPath {
        private final VectorDrawableCompat mOwner;
        private final Object mPath;

        VFullPath(VectorDrawableCompat owner, Object path) {
            mOwner = owner;
            mPath = path;
        }

        public int getFillColor() {
            try {
                Method method = mPath.getClass().getDeclaredMethod("getFillColor");
                method.setAccessible(true);
                return (Integer) method.invoke(mPath);
            } catch (Exception e) {
                VivoLog.e(TAG, "getFillColor error", e);
            }
            return 0;
        }

        public void setFillColor(int color) {
            try {
                Method method = mPath.getClass().getDeclaredMethod("setFillColor", int.class);
                method.setAccessible(true);
                method.invoke(mPath, color);
                mOwner.invalidateSelf();
            } catch (Exception e) {
                VivoLog.e(TAG, "setFillColor error", e);
            }
        }
    }
}
