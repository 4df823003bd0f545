/*
 * Loads and runs the drawable as an androidx AnimatedVectorDrawableCompat instead of the platform
 * type. It loads through the compat factory under the given theme, starts the drawable after
 * clearing old callbacks and registering a new one, and stops it by clearing callbacks. It also
 * recolours the stroke of one named path through reflection on the compat drawable's internal
 * state, then invalidates the drawable so the change is drawn.
 */
package app.animation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;

import com.torviria.core.utils.LogUtils2;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.torviria.core.utils.ReflectionUtils;

public final class CompatAnimatedDrawable extends AnimatedDrawableLoader {
    @Override
    public final void stopAnimation(final Drawable drawable) {
        if ((drawable instanceof AnimatedVectorDrawableCompat)) {
            final AnimatedVectorDrawableCompat animatedVectorDrawableCompat = (AnimatedVectorDrawableCompat) drawable;
            animatedVectorDrawableCompat.stop();
            // Clearing after stop leaves none of the callbacks registered by startAnimation on the
            // drawable.
            animatedVectorDrawableCompat.clearAnimationCallbacks();
        }
    }

    @Override
    public final Drawable loadDrawable(final Context context, final int i, final int i2) {
        // The theme goes in as a ContextThemeWrapper so theme attributes in the vector resolve;
        // mutate keeps this copy's state separate from others loaded from the same resource.
        return ((AnimatedVectorDrawableCompat) AnimatedVectorDrawableCompat.create(new ContextThemeWrapper(context, i), i2).mutate());
    }

    @Override
    public final Drawable getDrawable2() {
        return (AnimatedVectorDrawableCompat) drawable.mutate();
    }

    @Override
    public final void startAnimation(Drawable drawable) {
        LogUtils2.debugTagged("VCustomAnimatedVectorDrawableCompat", "setAnimatedCallBack drawable=" + drawable);
        if (drawable instanceof AnimatedVectorDrawableCompat) {
            AnimatedVectorDrawableCompat animatedVectorDrawableCompat = (AnimatedVectorDrawableCompat) drawable;
            animatedVectorDrawableCompat.start();
            animatedVectorDrawableCompat.clearAnimationCallbacks();
            CompatRestartCallback compatRestartCallback = new CompatRestartCallback();
            if (drawable != null) {
                ((AnimatedVectorDrawableCompat) drawable).registerAnimationCallback(compatRestartCallback);
            }
        }
    }

    @Override
    public final void setStrokeColor(final int i, final String s) {
        final Drawable drawable = this.drawable;
        // The instanceof check limits the reflective field reads to compat drawables; any other
        // drawable is left unchanged.
        if ((drawable != null) && ((drawable instanceof AnimatedVectorDrawableCompat))) {
            // androidx has no setter by path name: set the stroke colour on the named path of the compat vector
            Object vector = ReflectionUtils.getFieldValue(ReflectionUtils.getFieldValue(drawable, "mAnimatedVectorState"), "mVectorDrawable");
            // s is the path name looked up and i the colour passed on; when the vector or the
            // target comes back null, nothing is changed.
            Object path = vector != null ? ReflectionUtils.invokeMethod(vector, "getTargetByName", new Class[]{String.class}, new Object[]{s}) : null;
            if (path != null) {
                ReflectionUtils.invokeMethod(path, "setStrokeColor", new Class[]{int.class}, new Object[]{i});
                // invalidateSelf asks the drawable to redraw so the new stroke colour shows.
                drawable.invalidateSelf();
            }
        }
    }

    public CompatAnimatedDrawable(Context context, int i, int i2) {
        super(context, i, i2);
    }

    /**
     * Declares no overrides, so registering it runs only the base class's callback hooks.
     */
    public static final class CompatRestartCallback extends Animatable2Compat.AnimationCallback {
    }
}
