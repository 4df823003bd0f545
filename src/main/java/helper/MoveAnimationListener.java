/*
 * Attached to one item's move animation, it reports start and end to CustomItemAnimator. At the
 * end it takes the holder out of the animator's moveAnimations and triggers postponed callbacks.
 * deltaX and deltaY record which axes moved.
 */
package helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.suggestion.component.widget.view.CustomItemAnimator;

/**
 * Listens to a moved item's slide run by {@link CustomItemAnimator} and tells the RecyclerView when it starts and
 * ends; a canceled slide leaves the item where it belongs.
 */
public final class MoveAnimationListener extends AnimatorListenerAdapter {
    public final CustomItemAnimator itemAnimator;
    public final RecyclerView.ViewHolder holder;
    public final int deltaX;
    public final View view;
    public final int deltaY;
    public final ViewPropertyAnimator animate;

    public MoveAnimationListener(CustomItemAnimator itemAnimator, RecyclerView.ViewHolder holder, int deltaX, View view, int deltaY, ViewPropertyAnimator animate) {
        this.itemAnimator = itemAnimator;
        this.holder = holder;
        this.deltaX = deltaX;
        this.view = view;
        this.deltaY = deltaY;
        this.animate = animate;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        this.itemAnimator.dispatchAnimationStarted(this.holder);
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        // A cancelled Animator still receives onAnimationEnd afterwards, so the cleanup there runs
        // either way; here only the translations of axes that actually moved are reset.
        if (this.deltaX != 0) {
            this.view.setTranslationX(0.0f);
        }
        if (this.deltaY != 0) {
            this.view.setTranslationY(0.0f);
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Clearing the listener first stops it from firing for later animations started through
        // the same view's ViewPropertyAnimator.
        this.animate.setListener(null);
        this.itemAnimator.dispatchAnimationFinished(this.holder);
        this.itemAnimator.moveAnimations.remove(this.holder);
        // Called only after the holder has left moveAnimations.
        this.itemAnimator.dispatchPostponedCallbacks();
    }
}
