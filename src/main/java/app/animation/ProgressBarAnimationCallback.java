/*
 * Restarts the progress bar's drawable each time its animation ends, so the platform animated
 * vector repeats.
 */
package app.animation;

import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;

import com.torviria.widget.components.progress.VProgressBar;

public final class ProgressBarAnimationCallback
        extends Animatable2.AnimationCallback {
    public final VProgressBar progressBar;

    public ProgressBarAnimationCallback(final VProgressBar vProgressBar) {
        super();
        this.progressBar = vProgressBar;
    }

    @Override
    public final void onAnimationEnd(final Drawable drawable) {
        super.onAnimationEnd(drawable);
        // Posting defers the restart to the bar's next animation frame instead of starting inside
        // the end callback; field a is cast to AnimatedVectorDrawable.
        progressBar.postOnAnimation(new Runnable() {
            @Override
            public final void run() {
                ((AnimatedVectorDrawable) progressBar.a).start();
            }
        });
    }
}
