/*
 * Does for a classic ViewPager what the ViewPager2 callback does. Idle versus non-idle scroll
 * state toggles the owner's isMoving flag, scroll progress is passed to OnPageScrollHandler, and
 * selection goes to the static VPageIndicatorImp.onPageSelected.
 */
package pageindicator.listener;

import androidx.viewpager.widget.ViewPager;

import com.torviria.widget.pageindicator.VPageIndicatorImp;
import com.torviria.widget.pageindicator.OnPageScrollHandler;

public final class PagerPageChangeListener implements ViewPager.OnPageChangeListener {
    public final VPageIndicatorImp indicator;

    public PagerPageChangeListener(VPageIndicatorImp vPageIndicatorImp) {
        this.indicator = vPageIndicatorImp;
    }

    @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
    public final void onPageScrollStateChanged(int state) {
        OnPageScrollHandler scrollHandler = this.indicator.mOnPageScrollHandler;
        // ViewPager.SCROLL_STATE_IDLE is 0, so dragging and settling both set isMoving to true,
        // and only idle sets it to false.
        boolean scrolling = state != 0;
        scrollHandler.owner.isMoving = scrolling;
    }

    @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
    public final void onPageSelected(int position) {
        VPageIndicatorImp.onPageSelected(this.indicator.mOnPageScrollHandler.owner, position);
    }

    @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The argument order is swapped for the handler, offset before position, and
        // positionOffsetPixels is unused.
        this.indicator.mOnPageScrollHandler.onPageScrolled(positionOffset, position);
    }
}
