/*
 * Forwards each frame of a ValueAnimator to one of four static progress-update methods on
 * CircleBarWidget. The method is chosen by the kind code fixed at construction, and the stored
 * Float value and widget are passed along with the animator.
 */
package com.vivo.card.engine.sdk.tempcard.normal.widget;

import android.animation.ValueAnimator;

public final class CircleBarUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Float value;
    public final CircleBarWidget widget;

    public CircleBarUpdateListener(Float f, CircleBarWidget circleBarWidget, int i) {
        this.kind = i;
        this.value = f;
        this.widget = circleBarWidget;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.kind) {
            case 0:
                CircleBarWidget.updateStepProgress(this.value, this.widget, valueAnimator);
                return;
            case 1:
                CircleBarWidget.updateCalorieProgress(this.value, this.widget, valueAnimator);
                return;
            case 2:
                CircleBarWidget.updateMediumHighIntensityProgress(this.value, this.widget, valueAnimator);
                return;
            // Any kind other than 0, 1 or 2 lands here, so an unexpected code still drives the
            // stand progress update.
            default:
                CircleBarWidget.updateStandProgress(this.value, this.widget, valueAnimator);
                return;
        }
    }
}
