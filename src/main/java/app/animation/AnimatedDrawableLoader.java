/*
 * Loads a themed animated vector drawable and can loop it by restarting it each time it ends. The
 * static factory picks the androidx compat subclass when that library class resolves, falls back
 * to the platform class otherwise, and returns null if both fail. The drawable is loaded once in
 * the constructor through the overridable loadDrawable, so a subclass's loader decides which type
 * the field holds; startAnimation acts on whatever drawable it is passed.
 */
package app.animation;

import android.content.Context;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;

import com.torviria.core.utils.LogUtils2;

public class AnimatedDrawableLoader {
    public final Drawable drawable;

    /**
     * Calls loadDrawable during construction, so a subclass override runs before the subclass
     * constructor body; i is the theme resource and i2 the drawable resource.
     */
    public AnimatedDrawableLoader(Context context, int i, int i2) {
        drawable = loadDrawable(context, i, i2);
    }

    public void setStrokeColor(int i, String str) {
    }

    public static AnimatedDrawableLoader create(Context context, int i, int i2) {
        AnimatedDrawableLoader customAnimatable2Compat = null;
        try {
            // Class.forName throws when the androidx class is absent, which sends control to the
            // platform fallback below; an exception from the compat constructor takes the same
            // path.
            String name = Class.forName("androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat").getName();
            if (!TextUtils.isEmpty(name)) {
                customAnimatable2Compat = new CompatAnimatedDrawable(context, i, i2);
            }
        } catch (Exception e) {
            LogUtils2.errorWithCaller("VCustomAnimatedVectorDrawableCompat createCustomAnimatable2Compat error:" + e);
            try {
                String name = Class.forName("android.graphics.drawable.AnimatedVectorDrawable").getName();
                if (!TextUtils.isEmpty(name)) {
                    customAnimatable2Compat = new AnimatedDrawableLoader(context, i, i2);
                }
            } catch (Exception e2) {
                LogUtils2.errorWithCaller("CustomAnimatable2Compat createCustomAnimatable2Compat error:" + e);
            }
        }
        return customAnimatable2Compat;
    }

    public void stopAnimation(Drawable drawable) {
    }

    public Drawable loadDrawable(Context context, int i, int i2) {
        // mutate gives this instance its own state, so starting or recolouring it does not change
        // other drawables loaded from the same resource.
        return (AnimatedVectorDrawable) ((AnimatedVectorDrawable) context.getResources().getDrawable(i2, new ContextThemeWrapper(context, i).getTheme())).mutate();
    }

    public Drawable getDrawable2() {
        return (AnimatedVectorDrawable) drawable.mutate();
    }

    public void startAnimation(Drawable drawable) {
        LogUtils2.debugTagged("CustomAnimatedVectorDrawableCompat", "setAnimatedCallBack drawable=" + drawable);
        if ((drawable instanceof AnimatedVectorDrawable)) {
            AnimatedVectorDrawable animatedVectorDrawable = (AnimatedVectorDrawable) drawable;
            animatedVectorDrawable.start();
            // Clearing before registering keeps repeated calls from stacking restart callbacks on
            // one drawable.
            animatedVectorDrawable.clearAnimationCallbacks();
            RestartCallback restartCallback = new RestartCallback();
            if (drawable != null) {
                ((AnimatedVectorDrawable) drawable).registerAnimationCallback(restartCallback);
            }
        }
    }

    /**
     * Starting again on every end makes the animation repeat for as long as this callback stays
     * registered.
     */
    public static final class RestartCallback extends Animatable2.AnimationCallback {
        @Override
        public void onAnimationEnd(final Drawable drawable) {
            super.onAnimationEnd(drawable);
            ((AnimatedVectorDrawable) drawable).start();
        }
    }
}
