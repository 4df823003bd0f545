/*
 * Per-frame callback attached to each card's Y animator in the expand animation. It mirrors
 * HideAnimUpdateListener: cards fade in on older ROM versions, the first card's inner view fades
 * out and the background blur rises with the fraction.
 */
package newcomer.guide;

import android.animation.ValueAnimator;
import android.os.FtBuild;
import android.view.View;

public final class ShowAnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final LauncherManager window;
    public final int index;
    public final int total;
    public final View childView;

    public ShowAnimUpdateListener(LauncherManager launcherManager, int i, int i2, View view) {
        this.window = launcherManager;
        this.index = i;
        this.total = i2;
        this.childView = view;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Below ROM 16, every card except the last container child has its alpha follow the
        // fraction from 0 to 1.
        if (this.index != this.total - 1 && FtBuild.getRomVersion() < 16.0f) {
            this.childView.setAlpha(valueAnimator.getAnimatedFraction());
        }
        LauncherManager window = this.window;
        View view = window.firstCardView;
        if (view != null) {
            view.setAlpha(1.0f - valueAnimator.getAnimatedFraction());
        }
        // Blur progress equals the fraction and is full when the cards reach their rows.
        LauncherManager.setBlurProgress(window, valueAnimator.getAnimatedFraction());
    }
}
