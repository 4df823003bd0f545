/*
 * Listener for one item's removal fade. At the end it detaches itself, restores full alpha and
 * reports the finish. It then drops the holder from the animator's removeAnimations and triggers
 * postponed callbacks.
 */
package helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.suggestion.component.widget.view.CustomItemAnimator;

/**
 * Listens to a removed item's fade out run by {@link CustomItemAnimator} and tells the RecyclerView when it starts and ends.
 */
public final class RemoveAnimationListener extends AnimatorListenerAdapter {
    public final View view;
    public final ViewPropertyAnimator animate;
    public final RecyclerView.ViewHolder holder;
    public final CustomItemAnimator itemAnimator;

    public RemoveAnimationListener(View view, ViewPropertyAnimator animate, RecyclerView.ViewHolder holder, CustomItemAnimator itemAnimator) {
        this.view = view;
        this.animate = animate;
        this.holder = holder;
        this.itemAnimator = itemAnimator;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        this.itemAnimator.dispatchAnimationStarted(this.holder);
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Detaching first keeps this listener off later animations run through the same view's
        // ViewPropertyAnimator.
        this.animate.setListener(null);
        // RecyclerView may reuse the faded view for another item, so it is made opaque again
        // before the finish is reported.
        this.view.setAlpha(1.0f);
        this.itemAnimator.dispatchAnimationFinished(this.holder);
        this.itemAnimator.removeAnimations.remove(this.holder);
        this.itemAnimator.dispatchPostponedCallbacks();
    }
}
