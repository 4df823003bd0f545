/*
 * Tests for the page indicator bound to a real ViewPager inside a laid-out activity. The number of
 * dots and the measured width follow the adapter's page count, and the selected dot follows the
 * pager. A long press followed by a slide drives the pager, both horizontally and when the
 * indicator is vertical. Out-of-range selections and scrub positions are clamped, and
 * accessibility scroll actions move the pager. setUp builds a fresh activity, pager and indicator
 * on each call and idles the looper, and every test reads its state from the inner indicatorImp.
 */
package com.torviria.widget.pageindicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.torviria.core.utils.ReflectionUtils;
import com.torviria.core.utils.VThemeIconUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VPageIndicatorTest {

    /**
     * An adapter with a fixed page count. Each page is an empty View added to the container and
     * returned as the page object itself, which is why isViewFromObject compares the two by
     * identity.
     */
    private static final class Pages extends PagerAdapter {
        final int count;

        Pages(int count) {
            this.count = count;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View page = new View(container.getContext());
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the same view that instantiateItem added, so the pager's children stay in
            // step with the pages it keeps.
            container.removeView((View) object);
        }
    }

    private Activity activity;
    private ViewPager pager;
    private VPageIndicator indicator;

    private VPageIndicatorImp setUp(int pages) {
        return setUp(pages, null);
    }

    /**
     * Every call replaces activity, pager and indicator, so after several calls in one test these
     * fields refer to the latest setup only.
     */
    private VPageIndicatorImp setUp(int pages, AttributeSet attrs) {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        pager = new ViewPager(activity);
        pager.setId(View.generateViewId());
        pager.setAdapter(new Pages(pages));
        // The pager gets a fixed 400 by 300 size, while the indicator wraps its content, so its
        // measured width comes only from its dots.
        root.addView(pager, new LinearLayout.LayoutParams(400, 300));
        indicator = new VPageIndicator(activity, attrs);
        root.addView(indicator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Counts, sizes and selection are read from the inner indicatorImp, not from the outer
        // view that was added to the layout.
        VPageIndicatorImp imp = indicator.indicatorImp;
        imp.bindToViewPager(pager, false);
        idle();
        return imp;
    }

    private static void idle() {
        // idleFor runs the main looper and also moves its clock forward one second, so delayed
        // posts such as layout passes and animations complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void dotsAreCountedAndTheCurrentDotFollowsThePager() {
        VPageIndicatorImp imp = setUp(5);
        assertEquals(5, imp.getCount());
        assertEquals(0, imp.getSelectedPosition());
        // one dot a page: width grows with the count
        int diameter = imp.getRadius() * 2;
        // For example, with a radius of 6, a stroke of 1 and spacing of 10, this is 5 * (12 + 2) +
        // 4 * 10 = 110 px.
        int dots = 5 * (diameter + imp.getStrokeWidth() * 2) + 4 * imp.getIndicatorSpacing();
        assertEquals(dots, imp.getMeasuredWidth() - imp.getPaddingLeft() - imp.getPaddingRight());

        // Passing false turns off smooth scrolling, so the pager's current item changes at once.
        pager.setCurrentItem(3, false);
        idle();
        assertEquals(3, imp.getSelectedPosition());

        pager.setCurrentItem(1, false);
        idle();
        assertEquals(1, imp.getSelectedPosition());
    }

    @Test
    public void layoutWithAnOrientationInflatesAndShowsTheDots() {
        // a layout that gives the indicator android:orientation
        VPageIndicatorImp imp = setUp(3, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.orientation, "vertical").build());
        assertEquals(3, imp.getCount());
        pager.setCurrentItem(2, false);
        idle();
        assertEquals(2, imp.getSelectedPosition());
    }

    @Test
    public void longPressScrubsThroughThePages() {
        VPageIndicatorImp imp = setUp(5);
        indicator.setLongClickable(true);
        idle();
        int width = imp.getMeasuredWidth();
        // The message reports the width if layout never happened, since the touch coordinates
        // below depend on it.
        assertTrue("laid out: " + width, width > 0);
        long t = SystemClock.uptimeMillis();
        // events go in through the window, in window coordinates, as a finger's would
        int[] loc = new int[2];
        // The indicator's position in the window turns view offsets into the window coordinates
        // the decor view expects.
        imp.getLocationInWindow(loc);
        float y = loc[1] + imp.getHeight() / 2f;
        View decor = activity.getWindow().getDecorView();
        // The press lands 1 px inside the left edge, halfway down, and travels through the decor
        // view so the normal touch dispatch delivers it.
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, loc[0] + 1, y, 0));
        // held past half the long-press timeout: the long press starts
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue("long pressing", imp.isLongPressing);
        // the finger slides along the dots: the pager follows it
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, loc[0] + width * 0.7f, y, 0));
        assertEquals(3, pager.getCurrentItem());
        // width - 1 falls in the last slot, index 4.
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, loc[0] + width - 1, y, 0));
        assertEquals(4, pager.getCurrentItem());
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, loc[0] + width - 1, y, 0));
        idle();
        assertEquals(4, imp.getSelectedPosition());
        // Lifting the finger leaves the selection on the last scrubbed page and ends the
        // long-press state.
        assertTrue("long press ends after the finger lifts", !imp.isLongPressing);
    }

    @Test
    public void edgeCases() {
        // no page: no dot, nothing measured
        VPageIndicatorImp empty = setUp(0);
        assertEquals(0, empty.getCount());
        // With no pages the dots take no width, and only the padding is left.
        assertEquals(0, empty.getMeasuredWidth() - empty.getPaddingLeft() - empty.getPaddingRight());
        // setCount ignores a count that is not positive
        empty.setCount(0);
        assertEquals(0, empty.getCount());

        // one page: a single dot, the selection stays on it
        VPageIndicatorImp one = setUp(1);
        assertEquals(1, one.getCount());
        one.setSelection(3);
        // With one page, a selection of 3 is clamped to the only valid index, 0.
        assertEquals(0, one.getSelectedPosition());

        // a position past the end is clamped to the last page, below the start to the first
        VPageIndicatorImp five = setUp(5);
        // 9 is past the end of five pages and is clamped to 4. Likewise, -2 below is clamped to 0.
        five.setSelection(9);
        assertEquals(4, five.getSelectedPosition());
        five.setSelection(-2);
        assertEquals(0, five.getSelectedPosition());
        // scrubbing past either end stays on the end dots
        assertEquals(4, five.getPoxByX(five.getMeasuredWidth() * 3f));
        assertEquals(0, five.getPoxByX(-50f));
    }

    @Test
    public void accessibilityScrollForwardGoesToTheNextPageAndBackwardToThePrevious() {
        VPageIndicatorImp imp = setUp(5);
        pager.setCurrentItem(2, false);
        idle();
        // From page 2, one forward action leads to 3, and the two backward actions after it give 3
        // - 2 = 1.
        imp.performAccessibilityAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, null);
        idle();
        assertEquals(3, pager.getCurrentItem());
        imp.performAccessibilityAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD, null);
        imp.performAccessibilityAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD, null);
        idle();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void aVerticalIndicatorScrubsAlongItsHeight() {
        VPageIndicatorImp imp = setUp(5);
        // Orientation 1 stacks the dots, so the measured height becomes larger than the width.
        // That is what the next assertion checks.
        imp.setOrientation(1);
        indicator.setLongClickable(true);
        idle();
        int height = imp.getMeasuredHeight();
        assertTrue("taller than wide: " + height, height > imp.getMeasuredWidth());
        long t = SystemClock.uptimeMillis();
        int[] loc = new int[2];
        imp.getLocationInWindow(loc);
        float x = loc[0] + imp.getWidth() / 2f;
        View decor = activity.getWindow().getDecorView();
        // The press lands 1 px below the top edge, halfway across.
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, loc[1] + 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue("long pressing", imp.isLongPressing);
        // the finger slides down the dots: the pager follows it
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x, loc[1] + height * 0.75f, 0));
        assertEquals(3, pager.getCurrentItem());
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, loc[1] + height * 0.75f, 0));
        idle();
    }

    @Test
    public void overseasTheSystemColorGivesVisibleDots() {
        // an overseas device with the system colour on: the indicator follows the system colour by default
        ReflectionUtils.overSeasChecked = true;
        ReflectionUtils.overSeasValue = true;
        VThemeIconUtils.systemColorMode = 1;
        try {
            VPageIndicatorImp imp = setUp(5);
            // Both colours are black with partial alpha, and the selected dot is more opaque than
            // the unselected one.
            assertEquals(0x99000000, imp.selectedColor);
            assertEquals(0x4C000000, imp.unselectedColor);
        } finally {
            // The flags are restored in finally, so a failed assertion cannot leave them set for
            // other tests.
            ReflectionUtils.overSeasChecked = false;
            ReflectionUtils.overSeasValue = false;
            VThemeIconUtils.systemColorMode = -1;
        }
    }
}
