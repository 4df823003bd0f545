/*
 * Per-frame callback attached to each card's Y animator in hideWindow. It fades the other cards,
 * brings the first card's inner view back to full opacity and winds the background blur down as
 * the cards return.
 */
package newcomer.guide;

import android.animation.ValueAnimator;
import android.os.FtBuild;
import android.view.View;

public final class HideAnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final LauncherManager window;
    public final int index;
    public final int total;
    public final View childView;

    public HideAnimUpdateListener(LauncherManager launcherManager, int i, int i2, View view) {
        this.window = launcherManager;
        this.index = i;
        this.total = i2;
        this.childView = view;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // On ROM versions below 16, every card except the last container child fades out with the
        // animation. The last child, which was added last and is drawn on top, stays opaque.
        if (this.index != this.total - 1 && FtBuild.getRomVersion() < 16.0f) {
            this.childView.setAlpha(1.0f - valueAnimator.getAnimatedFraction());
        }
        LauncherManager launcherManager = this.window;
        if (launcherManager.firstCardView != null) {
            launcherManager.firstCardView.setAlpha(valueAnimator.getAnimatedFraction());
        }
        // Blur progress runs opposite to the fraction, from 1 on the first frame to 0 when the
        // cards are back in place.
        LauncherManager.setBlurProgress(launcherManager, 1.0f - valueAnimator.getAnimatedFraction());
    }
}
