/*
 * Tests for the refresh and load-more layout, driven directly through its nested-scroll parent
 * callbacks instead of touch events. newLayout builds a vertical layout with a counting header
 * above a plain content view and enables refresh with a maximum offset of 100. pull starts a
 * vertical nested scroll and reports steps that the content did not consume. The tests check how
 * often the header's callbacks run and what status string the layout reports after the pull and
 * after the scroll stops.
 */
package com.vivo.springkit.nestedScroll.nestedrefresh;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import refresh.CardItemAnimator;
import refresh.LoadMoreFooter;
import refresh.RefreshHeader;

@RunWith(RobolectricTestRunner.class)
public class NestedScrollRefreshLoadMoreLayoutTest {

    /**
     * A header that counts its onPrepare, onRefresh and onRelease calls so tests can assert how
     * many times each ran. Its other callbacks do nothing.
     */
    static class Header extends View implements RefreshHeader, CardItemAnimator {
        int prepared;
        int refreshed;
        int released;

        Header(Context context) {
            super(context);
        }

        @Override
        public void onRefresh() {
            refreshed++;
        }

        @Override
        public void onPrepare() {
            prepared++;
        }

        @Override
        public void onMove(int distance, boolean isOverRefresh, boolean dispatchFromTouch, boolean dispatchFromFling) {
        }

        @Override
        public void onRelease() {
            released++;
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onCancel() {
        }
    }

    // the header's counters, as the load-more footer
    static final class Footer extends Header implements LoadMoreFooter {
        Footer(Context context) {
            super(context);
        }

        @Override
        public void onLoadMore() {
        }
    }

    /**
     * Set by newLayout, so the tests read the counters of the header that belongs to the layout
     * they just built.
     */
    private Header header;
    private View content;

    private NestedScrollRefreshLoadMoreLayout newLayout() {
        Context context = RuntimeEnvironment.getApplication();
        NestedScrollRefreshLoadMoreLayout layout = new NestedScrollRefreshLoadMoreLayout(context, null);
        layout.setOrientation(LinearLayout.VERTICAL);
        header = new Header(context);
        content = new View(context);
        // The header is added before the content, placing it above the content in the vertical
        // layout.
        layout.addView(header);
        layout.addView(content);
        // Called by hand because the children were added in code, and no inflation runs that would
        // call it.
        layout.onFinishInflate();
        layout.refreshEnabled = true;
        // The two tests pull 300 px (10 steps of 30) and 60 px (3 steps of 20) against this
        // offset, giving one pull past the trigger and one short of it.
        layout.refreshHeaderMaxOffset = 100f;
        return layout;
    }

    private void pull(NestedScrollRefreshLoadMoreLayout layout, int steps, int stepPx) {
        // The nested scroll must be accepted first, so the layout sees the content as the child
        // scrolling along the vertical axis.
        layout.onNestedScrollAccepted(content, content, View.SCROLL_AXIS_VERTICAL);
        for (int i = 0; i < steps; i++) {
            // the content is at its top: what the finger pulls down comes back unconsumed
            layout.onNestedScroll(content, 0, 0, 0, -stepPx);
        }
    }

    @Test
    public void refreshFiresOncePastTheTriggerDistance() {
        NestedScrollRefreshLoadMoreLayout layout = newLayout();
        pull(layout, 10, 30);
        // onPrepare runs once for the whole pull, not once for each of the ten steps.
        assertEquals(1, header.prepared);
        assertEquals(0, header.refreshed);
        assertEquals("status_release_to_refresh", layout.getCurrentStatus());

        // Stopping the nested scroll is the release: past the trigger it calls onRefresh and
        // enters the refreshing status.
        layout.onStopNestedScroll(content);
        assertEquals(1, header.refreshed);
        assertEquals("status_refreshing", layout.getCurrentStatus());

        // a second stop while refreshing does not fire again
        layout.onStopNestedScroll(content);
        assertEquals(1, header.refreshed);
    }

    @Test
    public void refreshDoesNotFireBelowTheTriggerDistance() {
        NestedScrollRefreshLoadMoreLayout layout = newLayout();
        pull(layout, 3, 20);
        assertEquals(1, header.prepared);
        assertEquals("status_swiping_to_refresh", layout.getCurrentStatus());

        layout.onStopNestedScroll(content);
        // Released below the trigger, the layout never calls onRefresh.
        assertEquals(0, header.refreshed);
    }

    @Test
    public void pushingPastTheEndPreparesTheLoadMoreFooter() {
        Context context = RuntimeEnvironment.getApplication();
        NestedScrollRefreshLoadMoreLayout layout = new NestedScrollRefreshLoadMoreLayout(context, null);
        layout.setOrientation(LinearLayout.VERTICAL);
        content = new View(context);
        Footer footer = new Footer(context);
        layout.addView(content);
        // The footer is added after the content so it sits below it.
        layout.addView(footer);
        layout.onFinishInflate();
        layout.loadMoreEnabled = true;
        // The footer's offset is negative, the mirror of the header's positive 100, because
        // pushing up moves the layout the other way.
        layout.loadMoreFooterMaxOffset = -100f;
        layout.onNestedScrollAccepted(content, content, View.SCROLL_AXIS_VERTICAL);
        // the content is at its end: what the finger pushes up comes back unconsumed
        layout.onNestedScroll(content, 0, 0, 0, 30);
        assertEquals(1, footer.prepared);
        assertEquals("status_swiping_to_load_more", layout.getCurrentStatus());
    }
}
