/*
 * Listens to one run of the indicator's hide animation and remembers a cancel, so the end callback
 * then leaves the container and any follow-up show alone.
 */
package support;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import app.log.ReflectGsonUtils;
import com.vivo.suggestion.component.widget.view.SuggestionPageIndicator;

/**
 * End of the indicator's hide animation: the container goes invisible, or shows again when asked.
 */
public final class HideIndicatorListener extends AnimatorListenerAdapter {
    public final SuggestionPageIndicator indicator;
    public final boolean needShow;
    public boolean canceled;

    public HideIndicatorListener(SuggestionPageIndicator indicator, boolean needShow) {
        this.indicator = indicator;
        this.needShow = needShow;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Android calls onAnimationEnd after onAnimationCancel, so this flag is what stops a
        // canceled hide from taking effect; it is never cleared.
        canceled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ReflectGsonUtils.logDebug("SuggestionPageIndicator", "hideIndicator end, needShow:" + needShow + ",canceled:" + canceled);
        if (canceled) {
            return;
        }
        View container = indicator.indicatorContainer;
        if (container != null) {
            container.setVisibility(View.INVISIBLE);
        }
        // needShow starts the show animation again only after a hide that completed.
        if (needShow) {
            indicator.showIndicatorAnim(true);
        }
    }
}
