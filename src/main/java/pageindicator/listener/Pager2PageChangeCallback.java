/*
 * Bridges ViewPager2 events to the indicator. Scroll-state changes set the owner's isMoving flag,
 * scroll progress goes to the indicator's OnPageScrollHandler, and page selection calls the static
 * VPageIndicatorImp.onPageSelected with the handler's owner.
 */
package pageindicator.listener;

import androidx.viewpager2.widget.ViewPager2;

import com.torviria.widget.pageindicator.VPageIndicatorImp;
import com.torviria.widget.pageindicator.OnPageScrollHandler;

public final class Pager2PageChangeCallback extends ViewPager2.OnPageChangeCallback {
    public final VPageIndicatorImp indicator;

    public Pager2PageChangeCallback(VPageIndicatorImp vPageIndicatorImp) {
        this.indicator = vPageIndicatorImp;
    }

    @Override // androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
    public final void onPageScrollStateChanged(int state) {
        OnPageScrollHandler scrollHandler = this.indicator.mOnPageScrollHandler;
        // 0 is ViewPager2.SCROLL_STATE_IDLE, so both dragging (1) and settling (2) count as
        // moving, and only the idle state clears the flag.
        boolean scrolling = state != 0;
        scrollHandler.owner.isMoving = scrolling;
    }

    @Override // androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The handler takes the fractional offset first and the position second. The pixel offset
        // is dropped.
        this.indicator.mOnPageScrollHandler.onPageScrolled(positionOffset, position);
    }

    @Override // androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
    public final void onPageSelected(int position) {
        // Selection is routed through the handler's owner rather than this.indicator directly.
        VPageIndicatorImp.onPageSelected(this.indicator.mOnPageScrollHandler.owner, position);
    }
}
