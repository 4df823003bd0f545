/*
 * Moves one edge of the indicator's worm shape on each animation frame. The reverse flag fixed at
 * construction and the indicator's mWormForward direction together decide whether mWormStart or
 * mWormEnd receives the animated integer, then the view is redrawn.
 */
package pageindicator.listener;

import android.animation.ValueAnimator;

import com.torviria.widget.pageindicator.VPageIndicatorImp;

import logging.LogHelper;

public final class WormUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final VPageIndicatorImp indicator;
    public final boolean reverse;

    public WormUpdateListener(VPageIndicatorImp vPageIndicatorImp, boolean reverse) {
        this.indicator = vPageIndicatorImp;
        this.reverse = reverse;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int intValue = ((Integer) valueAnimator.getAnimatedValue()).intValue();
        VPageIndicatorImp vPageIndicatorImp = this.indicator;
        // mWormForward is read fresh on every frame, so flipping it mid-animation changes which
        // edge this listener moves.
        boolean movingRight = vPageIndicatorImp.mWormForward;
        boolean reverse = this.reverse;
        // When forward, the non-reverse listener sets mWormEnd and the reverse one sets
        // mWormStart. When backward, the roles swap. Example: backward, reverse false, value 80
        // sets mWormStart to 80 and leaves mWormEnd untouched.
        if (movingRight) {
            if (reverse) {
                vPageIndicatorImp.mWormStart = intValue;
            } else {
                vPageIndicatorImp.mWormEnd = intValue;
            }
        } else if (reverse) {
            vPageIndicatorImp.mWormEnd = intValue;
        } else {
            vPageIndicatorImp.mWormStart = intValue;
        }
        vPageIndicatorImp.invalidate();
        if (VPageIndicatorImp.DEBUG) {
            StringBuilder sb = LogHelper.newBuilder("createWormAnimator, onAnimationUpdate, rectValue = ", intValue, ", isWormRightSide = ");
            sb.append(vPageIndicatorImp.mWormForward);
            sb.append(", isReverse = ");
            sb.append(reverse);
            sb.append(", mWormRectStart = ");
            sb.append(vPageIndicatorImp.mWormStart);
            sb.append(", mWormRectEnd = ");
            LogHelper.appendAndLog(sb, vPageIndicatorImp.mWormEnd, "vpageindicator_5.1.1.1");
        }
    }
}
