package pageindicator.listener;

import androidx.viewpager.widget.ViewPager;

import com.torviria.widget.pageindicator.VPageIndicatorImp;
import com.torviria.widget.pageindicator.VPageIndicatorImp.OnPageScrollHandler;

public final class PagerPageChangeListener implements ViewPager.OnPageChangeListener {
    public final VPageIndicatorImp indicator;

    public PagerPageChangeListener(VPageIndicatorImp vPageIndicatorImp) {
        this.indicator = vPageIndicatorImp;
    }

    @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
    public final void onPageScrollStateChanged(int state) {
        OnPageScrollHandler scrollHandler = this.indicator.pagerSyncRunnable;
        boolean scrolling = state != 0;
        scrollHandler.indicator.isPageScrolling = scrolling;
    }

    @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
    public final void onPageSelected(int position) {
        VPageIndicatorImp.onPageSelected(this.indicator.pagerSyncRunnable.indicator, position);
    }

    @Override // androidx.viewpager.widget.ViewPager.OnPageChangeListener
    public final void d(float positionOffset, int position) {
        this.indicator.pagerSyncRunnable.onPageScrolled(positionOffset, position);
    }
}
