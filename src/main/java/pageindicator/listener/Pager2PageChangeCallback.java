package pageindicator.listener;

import androidx.viewpager2.widget.ViewPager2;

import com.torviria.widget.pageindicator.VPageIndicatorImp;
import com.torviria.widget.pageindicator.VPageIndicatorImp.OnPageScrollHandler;

public final class Pager2PageChangeCallback extends ViewPager2.OnPageChangeCallback {
    public final VPageIndicatorImp indicator;

    public Pager2PageChangeCallback(VPageIndicatorImp vPageIndicatorImp) {
        this.indicator = vPageIndicatorImp;
    }

    @Override // androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
    public final void onPageScrollStateChanged(int state) {
        OnPageScrollHandler scrollHandler = this.indicator.pagerSyncRunnable;
        boolean scrolling = state != 0;
        scrollHandler.indicator.isPageScrolling = scrolling;
    }

    @Override // androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
    public final void b(float positionOffset, int position, int positionOffsetPixels) {
        this.indicator.pagerSyncRunnable.onPageScrolled(positionOffset, position);
    }

    @Override // androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
    public final void onPageSelected(int position) {
        VPageIndicatorImp.onPageSelected(this.indicator.pagerSyncRunnable.indicator, position);
    }
}
