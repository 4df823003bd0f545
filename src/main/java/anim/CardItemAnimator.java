package anim;

import android.os.Build;
import android.view.View;

import androidx.annotation.RequiresApi;

import animator.cache.AnimatorCache;
import app.log.ReflectGsonUtils;
import spring.PropertySpring;
import spring.ViewAnimator;

/**
 * Card animation helpers of the widget's pages.
 */
public final class CardItemAnimator {
    private static final String TAG = "CardItemAnimator";

    private CardItemAnimator() {
    }

    /**
     * Makes a card view ready to be shown as it is: ends the spring animations still running on it and clears
     * the render effect (blur) and the scale that a card change animation may have left on it.
     */
    @RequiresApi(Build.VERSION_CODES.S)
    public static void prepareView(View view) {
        if (view == null) {
            return;
        }
        ViewAnimator viewAnimator = AnimatorCache.viewStates.get(view);
        if (viewAnimator != null) {
            for (PropertySpring animation : viewAnimator.animations.values()) {
                if (animation.running) {
                    animation.finish(true);
                }
            }
        }
        ReflectGsonUtils.logDebug(TAG, "prepareView " + view);
        view.setRenderEffect(null);
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
    }
}
