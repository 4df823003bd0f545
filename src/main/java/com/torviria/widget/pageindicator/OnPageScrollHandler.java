package com.torviria.widget.pageindicator;

import android.graphics.Color;

public final class OnPageScrollHandler {
    public final VPageIndicatorImp owner;

    public OnPageScrollHandler(VPageIndicatorImp owner) {
        this.owner = owner;
    }

    public final void onPageScrolled(float positionOffset, int position) {
        if (owner.selectedPosition != (position)) {
            positionOffset = (1 - positionOffset);
        }
        int alpha = (int) (Math.abs(owner.alphaDelta) * positionOffset);
        if (owner.selectedPosition == (position)) {
            owner.intentPosition = (position + 1);
        } else {
            owner.intentPosition = position;
        }
        if (owner.alphaDelta > 0) {
            owner.fadeReverseColor = VPageIndicatorImp.withAlpha(owner.selectedColor, Color.alpha(owner.selectedColor) - alpha);
            owner.fadeColor = VPageIndicatorImp.withAlpha(owner.selectedColor, Color.alpha(owner.unselectedColor) + alpha);
        } else {
            owner.fadeReverseColor = VPageIndicatorImp.withAlpha(owner.selectedColor, Color.alpha(owner.selectedColor) + alpha);
            owner.fadeColor = VPageIndicatorImp.withAlpha(owner.selectedColor, Color.alpha(owner.unselectedColor) - alpha);
        }
        owner.invalidate();
    }
}
