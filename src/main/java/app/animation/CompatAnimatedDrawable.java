package app.animation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;

import com.torviria.core.utils.i_2;
import com.torviria.widget.drawable.animated.Animatable2Compat;
import com.torviria.widget.drawable.animated.AnimatedVectorDrawableCompat;

public final class CompatAnimatedDrawable extends AnimatedDrawableLoader {
    @Override
    public final void stopAnimation(final Drawable drawable) {
        if ((drawable instanceof AnimatedVectorDrawableCompat)) {
            final AnimatedVectorDrawableCompat animatedVectorDrawableCompat = (AnimatedVectorDrawableCompat) drawable;
            animatedVectorDrawableCompat.stop();
            animatedVectorDrawableCompat.clearAnimationCallbacks();
        }
    }

    @Override
    public final Drawable loadDrawable(final Context context, final int i, final int i2) {
        return ((AnimatedVectorDrawableCompat) AnimatedVectorDrawableCompat.create(new ContextThemeWrapper(context, i), i2).mutate());
    }

    @Override
    public final Drawable getDrawable2() {
        return (AnimatedVectorDrawableCompat) drawable.mutate();
    }

    @Override
    public final void startAnimation(Drawable drawable) {
        i_2.b("VCustomAnimatedVectorDrawableCompat", "setAnimatedCallBack drawable=" + drawable);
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
        if ((drawable != null) && ((drawable instanceof AnimatedVectorDrawableCompat))) {
            ((AnimatedVectorDrawableCompat) drawable).setAnimatorStrokeColorByPathName(s, i);
        }
    }

    public CompatAnimatedDrawable(Context context, int i, int i2) {
        super(context, i, i2);
    }

    public static final class CompatRestartCallback extends Animatable2Compat.AnimationCallback {
    }
}
