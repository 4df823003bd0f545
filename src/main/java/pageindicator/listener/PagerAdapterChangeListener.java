/*
 * Reacts to a ViewPager adapter being swapped by asking the indicator to recompute its state.
 */
package pageindicator.listener;

import androidx.viewpager.widget.ViewPager;

import com.torviria.widget.pageindicator.VPageIndicatorImp;

import androidx.viewpager.widget.PagerAdapter;

public final class PagerAdapterChangeListener implements ViewPager.OnAdapterChangeListener {
    public final VPageIndicatorImp indicator;

    public PagerAdapterChangeListener(VPageIndicatorImp vPageIndicatorImp) {
        this.indicator = vPageIndicatorImp;
    }

    @Override // androidx.viewpager.widget.ViewPager.OnAdapterChangeListener
    public final void onAdapterChanged(ViewPager viewPager, PagerAdapter observablePagerAdapter, PagerAdapter observablePagerAdapter2) {
        // the debug flag is read but its value is not used
        boolean debug = VPageIndicatorImp.DEBUG;
        // Neither the old nor the new adapter is inspected, so any change, including to or from
        // null, takes the same updateState(false) path.
        this.indicator.updateState(false);
    }
}
