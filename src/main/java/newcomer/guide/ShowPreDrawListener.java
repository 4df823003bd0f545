/*
 * Starts the expand animation on the first frame where the attached content view has a size. It
 * hides the widget's root view, puts the screenshot drawable behind the first card and moves each
 * card over 320 ms from the widget position to its row in a stack centred on screen.
 * WindowAnimListener then handles the end of the animation.
 */
package newcomer.guide;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.PathInterpolator;

import com.vivo.suggestion.component.widget.view.SuggestionRootView;

import core.AppContext;
import logging.LogHelper;
import app.log.ReflectGsonUtils;

public final class ShowPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final LauncherManager window;

    public ShowPreDrawListener(LauncherManager launcherManager) {
        this.window = launcherManager;
    }

    @Override // android.view.ViewTreeObserver.OnPreDrawListener
    public final boolean onPreDraw() {
        LauncherManager window = this.window;
        View contentView = window.contentView;
        // Before layout the size is zero, so the listener stays registered and lets frames draw
        // until a real size appears. It then removes itself so the animation starts only once.
        if (contentView.getWidth() > 0 && contentView.getHeight() > 0) {
            window.contentView.getViewTreeObserver().removeOnPreDrawListener(this);
            if (window.firstCardView != null) {
                window.firstCardView.setBackground(window.showBlurDrawable);
            }
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(new PathInterpolator(0.2f, 0.2f, 0.2f, 1.0f));
            animatorSet.setDuration(320L);
            int childCount = window.cardContainer.getChildCount();
            int height = window.cardContainer.getHeight();
            // Top of the centred stack. For example, a container 2000 high with totalHeight 420
            // gives (2000 - 420) / 2 = 790.
            int height2 = (window.cardContainer.getHeight() - window.totalHeight) / 2;
            // Horizontal centre: screen width 1080 with cardWidth 200 gives 880 / 2 = 440. The
            // division is done on ints before the conversion to float.
            float screenWidth = (AppContext.getScreenWidth(AppContext.context) - window.cardWidth) / 2;
            if (window.rootView != null) {
                ((SuggestionRootView) window.rootView).setAlpha(0.0f);
            }
            StringBuilder sb = LogHelper.newBuilder("startAnim childCount ", childCount, ",topY ").append(height2).append(", totalHeight:");
            sb.append(window.totalHeight);
            sb.append(",cardWidth :");
            sb.append(window.cardWidth);
            sb.append(",cardHeight :");
            LogHelper.appendValues(sb, window.cardHeight, ", height:", height, ",tanslateX:");
            sb.append(screenWidth);
            ReflectGsonUtils.logDebug("WindowUtils", sb.toString());
            for (int i = childCount - 1; i >= 0; i--) {
                View childAt = window.cardContainer.getChildAt(i);
                int intValue = ((Integer) childAt.getTag()).intValue();
                // The row comes from the page tag. For example, page 1 with cardHeight 100 and gap
                // 60 gives (100 + 60) * 1 + 790 = 950. Cards with the same page land on the same
                // row.
                int i2 = (window.cardHeight + window.cardGap) * intValue;
                int i3 = i2 + height2;
                ObjectAnimator ofFloat = ObjectAnimator.ofFloat(childAt, "translationX", childAt.getTranslationX(), screenWidth);
                ValueAnimator ofFloat2 = ObjectAnimator.ofFloat(childAt, "translationY", childAt.getTranslationY(), i3);
                animatorSet.play(ofFloat);
                animatorSet.play(ofFloat2);
                // Only the Y animator gets the per-frame listener, so fades and blur update once
                // per card per frame.
                ofFloat2.addUpdateListener(new ShowAnimUpdateListener(window, i, childCount, childAt));
            }
            animatorSet.addListener(new WindowAnimListener(window));
            animatorSet.start();
        }
        // Always true, so the current frame is drawn whether or not the animation started.
        return true;
    }
}
