/*
 * Prepares the indicator container when the show animation starts and, when needHide is set,
 * starts the indicator's hide animation once the show ends.
 */
package support;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import app.log.ReflectGsonUtils;
import com.vivo.suggestion.component.widget.view.SuggestionPageIndicator;

/**
 * End of the indicator's show animation: makes the container visible when it starts and,
 * if asked, hides it again after a while.
 */
public final class ShowIndicatorListener extends AnimatorListenerAdapter {
    public final SuggestionPageIndicator indicator;
    public final int visibility;
    public final float alpha;
    public final boolean needHide;

    public ShowIndicatorListener(SuggestionPageIndicator indicator, int visibility, float alpha, boolean needHide) {
        this.indicator = indicator;
        this.visibility = visibility;
        this.alpha = alpha;
        this.needHide = needHide;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        View container = indicator.indicatorContainer;
        // A container given as already VISIBLE is not touched, so its current alpha stays.
        // Otherwise the given alpha is set before the container becomes visible, so it never
        // appears at an old alpha.
        if (container != null && visibility != View.VISIBLE) {
            container.setAlpha(alpha);
            container.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ReflectGsonUtils.logDebug("SuggestionPageIndicator", "showIndicator end, needHide:" + needHide);
        // No cancel is tracked here, and Android also calls onAnimationEnd after a cancel, so a
        // canceled show still reaches this branch.
        if (needHide) {
            indicator.startHideAnimation(1000L, 200L, false);
        }
    }
}
