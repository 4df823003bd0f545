/*
 * Fades the indicator's colors while a page scrolls. It writes two faded colors and an intended
 * position into the owning VPageIndicatorImp, then invalidates it so it redraws.
 */
package com.torviria.widget.pageindicator;

import android.graphics.Color;

public final class OnPageScrollHandler {
    public final VPageIndicatorImp owner;

    public OnPageScrollHandler(VPageIndicatorImp owner) {
        this.owner = owner;
    }

    public final void onPageScrolled(float positionOffset, int position) {
        // For example, with selectedPosition 2, position 2, offset 0.25 and alphaDelta 200, alpha
        // is 50 and the intended position is 3. Reverse alpha drops by 50 and fade alpha rises by
        // 50; a negative alphaDelta flips the signs. Both colors keep the RGB of selectedColor.
        if (owner.selectedPosition != (position)) {
            positionOffset = (1 - positionOffset);
        }
        int alpha = (int) (Math.abs(owner.alphaDelta) * positionOffset);
        if (owner.selectedPosition == (position)) {
            owner.mIntentPosition = (position + 1);
        } else {
            owner.mIntentPosition = position;
        }
        if (owner.alphaDelta > 0) {
            owner.mFadeReverseColor = VPageIndicatorImp.setAlphaComponent(owner.selectedColor, Color.alpha(owner.selectedColor) - alpha);
            owner.mFadeColor = VPageIndicatorImp.setAlphaComponent(owner.selectedColor, Color.alpha(owner.unselectedColor) + alpha);
        } else {
            owner.mFadeReverseColor = VPageIndicatorImp.setAlphaComponent(owner.selectedColor, Color.alpha(owner.selectedColor) + alpha);
            owner.mFadeColor = VPageIndicatorImp.setAlphaComponent(owner.selectedColor, Color.alpha(owner.unselectedColor) - alpha);
        }
        owner.invalidate();
    }
}
