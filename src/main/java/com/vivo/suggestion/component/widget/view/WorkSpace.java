/*
 * Wraps one RecyclerView in a frame and turns it into a pager. A horizontal LinearLayoutManager
 * and a PagerSnapHelper are used, and every child is stretched to fill the pager, so each adapter
 * item is exactly one page. Every scroll event goes through dispatchScrolled, which finds the
 * first visible page and how far it has moved out, runs the transformer on each laid-out page,
 * reports to the callbacks and selects the page once it is aligned. An idle state also selects the
 * snapped page. Auto scroll is a chain of main-looper messages: each tick turns the page (wrapping
 * to 0) and posts the next tick, while pause, stop and detaching remove the pending one.
 * mCurrentItem changes through selectItem and is reset by setAdapter.
 */
package com.vivo.suggestion.component.widget.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.base.BaseZaldaRenViewHolder;
import app.log.ReflectGsonUtils;
import app.suggestion.pager.SuggestionPagerAdapter;

/**
 * The widget's pager: a ViewPager2-like frame holding one {@link RecyclerViewImpl} with a
 * {@link PagerSnapHelper}, one full-size page per adapter item. It reports page scrolls to
 * {@link #mPageChangeCallbacks}, applies the {@link PageTransformer} and turns the pages by itself
 * every auto-page time ({@link SuggestionPagerAdapter#updateDelay}) while auto scroll runs.
 */
@RemoteViews.RemoteView
public class WorkSpace extends FrameLayout {
    private static final String TAG = "WorkSpace";
    // handler message: turn to the next page
    private static final int MSG_AUTO_SCROLL = 3;
    /**
     * Read by PageScroller.calculateSpeedPerPixel as milliseconds per inch. At 480 dpi that is
     * 100/480 ≈ 0.208 ms per pixel, so a 1080-pixel page takes about 225 ms of linear travel. The
     * decelerated duration is derived from that.
     */
    private static final float MILLISECONDS_PER_INCH = 100f;

    public final RecyclerViewImpl mRecyclerView;
    public final LinearLayoutManager mLayoutManager;
    public final PagerSnapHelper mSnapHelper;
    /**
     * Listeners added to its mCallbacks list receive every scroll, selection and state event this
     * pager produces.
     */
    public final PageChangeCallbacks mPageChangeCallbacks = new PageChangeCallbacks();
    public PageTransformer mPageTransformer;
    public Interpolator mStartScrollInterpolator;
    public Interpolator mStopScrollInterpolator;
    /**
     * Index of the selected page. It is written only by selectItem and setAdapter, and read by
     * auto scroll to pick the next page.
     */
    public int mCurrentItem;
    /**
     * Mirror of the RecyclerView scroll state. It is kept so that each distinct state is reported
     * once, and so setCurrentPage and auto scroll can tell whether a scroll is running.
     */
    public int mScrollState = RecyclerView.SCROLL_STATE_IDLE;
    public boolean mUserInputEnabled = true;
    /**
     * Zero or negative keeps the layout manager's default extra space. A positive n lays out n
     * page sizes beyond each edge.
     */
    public int mOffscreenPageLimit = -1;
    /**
     * True from startAutoScroll until stopAutoScroll. It survives a pause, which resumeAutoScroll
     * requires.
     */
    public boolean mAutoScrolling;
    /**
     * While true, no tick is pending and any stale tick does nothing.
     */
    public boolean mAutoScrollPaused;

    /**
     * Bound to the main looper so each tick runs on the UI thread, where the RecyclerView may be
     * scrolled.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_AUTO_SCROLL) {
                scrollToNextPage();
            }
        }
    };

    public WorkSpace(Context context) {
        this(context, null);
    }

    public WorkSpace(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WorkSpace(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The RecyclerView keeps this pager so its touch handling can read mUserInputEnabled.
        mRecyclerView = new RecyclerViewImpl(context, this);
        // A view id lets the framework save and restore the RecyclerView's state.
        mRecyclerView.setId(View.generateViewId());
        mRecyclerView.setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
        mLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {
            @Override
            protected void calculateExtraLayoutSpace(RecyclerView.State state, int[] extraLayoutSpace) {
                // Example: limit 1 on a 1080-pixel-wide page gives 1080 extra pixels on both
                // sides, so the neighbouring pages stay laid out and reachable by the transformer.
                if (mOffscreenPageLimit <= 0) {
                    super.calculateExtraLayoutSpace(state, extraLayoutSpace);
                    return;
                }
                int offscreenSpace = getPageSize() * mOffscreenPageLimit;
                extraLayoutSpace[0] = offscreenSpace;
                extraLayoutSpace[1] = offscreenSpace;
            }
        };
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Paging slop is larger than the default, so small finger moves are not taken as a page
        // drag.
        mRecyclerView.setScrollingTouchSlop(RecyclerView.TOUCH_SLOP_PAGING);
        mRecyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        mRecyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Children of a RecyclerView carry RecyclerView.LayoutParams, which makes the cast
                // hold. Sizes are forced to MATCH_PARENT because page offsets are computed from
                // the full page size.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                if (layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT
                        || layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT) {
                    // every page fills the pager
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
        // The settle after a fling uses PageScroller with the stop interpolator when one is set;
        // otherwise it uses the library's default scroller.
        mSnapHelper = new PagerSnapHelper() {
            @Override
            protected RecyclerView.SmoothScroller createScroller(RecyclerView.LayoutManager layoutManager) {
                if (mStopScrollInterpolator == null) {
                    return super.createScroller(layoutManager);
                }
                return new PageScroller(mStopScrollInterpolator);
            }
        };
        mSnapHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Repeated reports of the same state are dropped, so callbacks see each transition
                // once.
                if (mScrollState != newState) {
                    mScrollState = newState;
                    mPageChangeCallbacks.onPageScrollStateChanged(newState);
                }
                // At rest the page nearest the snap point becomes current. This covers a settle
                // that never reaches an offset of exactly 0 in dispatchScrolled.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateCurrentItem();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                dispatchScrolled();
            }
        });
        // The RecyclerView is child 0 and the only child that onMeasure and onLayout size and
        // place.
        attachViewToParent(mRecyclerView, 0, mRecyclerView.getLayoutParams());
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    // 0 horizontal, 1 vertical paging
    public void setOrientation(int orientation) {
        mLayoutManager.setOrientation(orientation);
    }

    public void setOffscreenPageLimit(int limit) {
        mOffscreenPageLimit = limit;
        // The new limit only takes effect in calculateExtraLayoutSpace during the next layout.
        mRecyclerView.requestLayout();
    }

    public void setPageTransformer(PageTransformer transformer) {
        mPageTransformer = transformer;
        // Applies the new transformer to the pages already on screen, without waiting for a
        // scroll.
        requestTransform();
    }

    public PageTransformer getPageTransformer() {
        return mPageTransformer;
    }

    // re-applies the transformer to the laid-out pages, e.g. after the data changed without a scroll
    public void requestTransform() {
        if (mPageTransformer != null) {
            dispatchScrolled();
        }
    }

    // interpolator of the page turns the pager starts itself (auto scroll, setCurrentPage smooth)
    public void setStartScrollIntercept(Interpolator interpolator) {
        mStartScrollInterpolator = interpolator;
    }

    // interpolator of the settling after the user lets a page go
    public void setStopScrollIntercept(Interpolator interpolator) {
        mStopScrollInterpolator = interpolator;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
        // the first data moves the pager to its page (setCurrentPage)
        mCurrentItem = 0;
    }

    public RecyclerView.Adapter getAdapter() {
        return mRecyclerView.getAdapter();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public int getScrollState() {
        return mScrollState;
    }

    public void setUserInputEnabled(boolean enabled) {
        mUserInputEnabled = enabled;
    }

    public void setCurrentItem(int item) {
        setCurrentPage(item, true);
    }

    /**
     * Does nothing without items. Otherwise the target is clamped into [0, count-1]: with 3 items,
     * 7 becomes 2 and -1 becomes 0. A jump stops any running scroll, puts the page at offset 0 and
     * selects it at once. A smooth turn leaves selection to dispatchScrolled and the idle handler.
     */
    public void setCurrentPage(int item, boolean smoothScroll) {
        RecyclerView.Adapter adapter = getAdapter();
        if (adapter == null || adapter.getItemCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getItemCount() - 1));
        ReflectGsonUtils.logDebug(TAG, "setCurrentPage item:" + item + ",smooth:" + smoothScroll + ",current:" + mCurrentItem);
        if (!smoothScroll) {
            mRecyclerView.stopScroll();
            mLayoutManager.scrollToPositionWithOffset(item, 0);
            selectItem(item);
            return;
        }
        // When a scroll is running, even the current index restarts a scroller, so a page caught
        // mid-drag or mid-turn settles back.
        if (item == mCurrentItem && mScrollState == RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        // Page turns started here use the start interpolator; PageScroller falls back to
        // deceleration when it is null.
        PageScroller scroller = new PageScroller(mStartScrollInterpolator);
        scroller.setTargetPosition(item);
        mLayoutManager.startSmoothScroll(scroller);
    }

    public View getCurrentView() {
        // Null when the current page is not laid out.
        return mLayoutManager.findViewByPosition(mCurrentItem);
    }

    public RecyclerView.ViewHolder getCurrentViewHolder() {
        return mRecyclerView.findViewHolderForAdapterPosition(mCurrentItem);
    }

    /**
     * The first tick comes after delayMillis plus the auto-page time. Example: delay 1000 with
     * updateDelay 0 gives 1000 + 5000 = 6000 ms.
     */
    public void startAutoScroll(int delayMillis) {
        mAutoScrolling = true;
        mAutoScrollPaused = false;
        ReflectGsonUtils.logDebug(TAG, "startAutoScroll delay:" + delayMillis + ",interval:" + SuggestionPagerAdapter.updateDelay);
        // Clearing first keeps a single chain of ticks, however often this is called.
        mHandler.removeMessages(MSG_AUTO_SCROLL);
        mHandler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, delayMillis + getAutoPageTime());
    }

    public void pauseAutoScroll() {
        ReflectGsonUtils.logDebug(TAG, "pauseAutoScroll");
        mAutoScrollPaused = true;
        mHandler.removeMessages(MSG_AUTO_SCROLL);
    }

    public void resumeAutoScroll() {
        // Acts only after a start and a pause. The next tick waits a full auto-page time.
        if (mAutoScrolling && mAutoScrollPaused) {
            ReflectGsonUtils.logDebug(TAG, "resumeAutoScroll");
            mAutoScrollPaused = false;
            mHandler.removeMessages(MSG_AUTO_SCROLL);
            mHandler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, getAutoPageTime());
        }
    }

    public void stopAutoScroll() {
        ReflectGsonUtils.logDebug(TAG, "stopAutoScroll");
        mAutoScrolling = false;
        mAutoScrollPaused = false;
        mHandler.removeMessages(MSG_AUTO_SCROLL);
    }

    public boolean isAutoScrolling() {
        return mAutoScrolling;
    }

    private long getAutoPageTime() {
        // A non-positive updateDelay falls back to 5000 ms.
        return SuggestionPagerAdapter.updateDelay > 0 ? SuggestionPagerAdapter.updateDelay : 5000L;
    }

    // one auto-scroll tick: turn to the next page, then wait the auto-page time again
    private void scrollToNextPage() {
        // Guards against a tick that was already queued before a stop or pause.
        if (!mAutoScrolling || mAutoScrollPaused) {
            return;
        }
        RecyclerView.ViewHolder holder = getCurrentViewHolder();
        // A hidden pager, or a current page whose holder reports it is paused, ends auto scroll
        // entirely. After that only startAutoScroll restarts it.
        if (!isShown() || (holder instanceof BaseZaldaRenViewHolder && ((BaseZaldaRenViewHolder) holder).isPaused)) {
            // the widget went inactive: auto scroll ends until it is started again
            ReflectGsonUtils.logDebug(TAG, "autoScroll stop, widget not active");
            stopAutoScroll();
            return;
        }
        RecyclerView.Adapter adapter = getAdapter();
        int count = adapter != null ? adapter.getItemCount() : 0;
        // A turn needs more than one page, user input on and an idle scroll. Example: 3 pages with
        // current 2 gives next 0. A skipped turn still posts the next tick below.
        if (count > 1 && mUserInputEnabled && mScrollState == RecyclerView.SCROLL_STATE_IDLE) {
            int next = mCurrentItem + 1 < count ? mCurrentItem + 1 : 0;
            setCurrentPage(next, true);
        }
        // Reposting keeps the chain alive whether or not a page was turned.
        mHandler.removeMessages(MSG_AUTO_SCROLL);
        mHandler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, getAutoPageTime());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops ticks from running for a pager that is off the window.
        stopAutoScroll();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Size is the RecyclerView's measured size plus padding, raised to the suggested minimum.
        // The child's too-small state is kept, with its height bits shifted into place.
        measureChild(mRecyclerView, widthMeasureSpec, heightMeasureSpec);
        int width = mRecyclerView.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
        int height = mRecyclerView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
        width = Math.max(width, getSuggestedMinimumWidth());
        height = Math.max(height, getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSizeAndState(width, widthMeasureSpec, mRecyclerView.getMeasuredState()),
                resolveSizeAndState(height, heightMeasureSpec,
                        mRecyclerView.getMeasuredState() << MEASURED_HEIGHT_STATE_SHIFT));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The RecyclerView fills the area inside the padding. The transform is reapplied because
        // the page size may have changed.
        mRecyclerView.layout(getPaddingLeft(), getPaddingTop(),
                right - left - getPaddingRight(), bottom - top - getPaddingBottom());
        requestTransform();
    }

    private boolean isVertical() {
        return mLayoutManager.getOrientation() == RecyclerView.VERTICAL;
    }

    private int getPageSize() {
        // Page size is the inner length along the paging axis, which equals one page because every
        // child fills the pager.
        return isVertical()
                ? mRecyclerView.getHeight() - mRecyclerView.getPaddingTop() - mRecyclerView.getPaddingBottom()
                : mRecyclerView.getWidth() - mRecyclerView.getPaddingLeft() - mRecyclerView.getPaddingRight();
    }

    // reports the scroll position (first visible page and how far it moved out) and transforms the pages
    private void dispatchScrolled() {
        // Example: page 1080 and first visible position 2 with its left edge at -270 gives
        // offsetPixels 270 and offset 0.25. Page 2 is transformed with -0.25 and page 3 with 0.75.
        int position = mLayoutManager.findFirstVisibleItemPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        View firstView = mLayoutManager.findViewByPosition(position);
        int pageSize = getPageSize();
        // Skips the dispatch before layout, when there is no view or the size is zero, which also
        // avoids dividing by zero.
        if (firstView == null || pageSize <= 0) {
            return;
        }
        int start = isVertical()
                ? mLayoutManager.getDecoratedTop(firstView) - mRecyclerView.getPaddingTop()
                : mLayoutManager.getDecoratedLeft(firstView) - mRecyclerView.getPaddingLeft();
        int offsetPixels = -start;
        float offset = (float) offsetPixels / pageSize;
        if (mPageTransformer != null) {
            for (int i = 0; i < mLayoutManager.getChildCount(); i++) {
                View view = mLayoutManager.getChildAt(i);
                if (view != null) {
                    mPageTransformer.transformPage(view, (mLayoutManager.getPosition(view) - position) - offset);
                }
            }
        }
        mPageChangeCallbacks.onPageScrolled(offset, position, offsetPixels);
        // A page counts as selected only when it is exactly aligned and no finger is dragging it.
        if (offsetPixels == 0 && mScrollState != RecyclerView.SCROLL_STATE_DRAGGING) {
            selectItem(position);
        }
    }

    private void updateCurrentItem() {
        // Takes the page the snap helper would settle on, the one nearest the centre.
        View snapView = mSnapHelper.findSnapView(mLayoutManager);
        if (snapView != null) {
            selectItem(mLayoutManager.getPosition(snapView));
        }
    }

    private void selectItem(int item) {
        // NO_POSITION and an unchanged index are ignored, so onPageSelected fires once per real
        // change.
        if (item != mCurrentItem && item != RecyclerView.NO_POSITION) {
            mCurrentItem = item;
            mPageChangeCallbacks.onPageSelected(item);
        }
    }

    /**
     * Smooth scroller of one page turn, with the given interpolator over the whole distance.
     */
    public final class PageScroller extends LinearSmoothScroller {
        public final Interpolator interpolator;

        public PageScroller(Interpolator interpolator) {
            super(getContext());
            this.interpolator = interpolator;
        }

        @Override
        protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
            // The distance comes from the snap helper, so a programmatic turn ends exactly where a
            // snap would. The duration is based on the longer axis.
            int[] distance = mSnapHelper.calculateDistanceToFinalSnap(mLayoutManager, targetView);
            int dx = distance != null ? distance[0] : 0;
            int dy = distance != null ? distance[1] : 0;
            int time = calculateTimeForDeceleration(Math.max(Math.abs(dx), Math.abs(dy)));
            // A zero time means the target is already in place, and the action is left unchanged.
            if (time > 0) {
                if (interpolator != null) {
                    action.update(dx, dy, time, interpolator);
                } else {
                    action.update(dx, dy, time, mDecelerateInterpolator);
                }
            }
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Fixed milliseconds per inch turned into per-pixel speed for the screen's density.
            return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
        }
    }

    /**
     * The pager's RecyclerView: ignores touches while user input is off.
     */
    public static final class RecyclerViewImpl extends RecyclerView {
        // colour mode last applied to the pages (WidgetControlManager reads it)
        public static int colorStatic;
        public final WorkSpace workSpace;

        public RecyclerViewImpl(Context context, WorkSpace workSpace) {
            super(context);
            this.workSpace = workSpace;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            // With input off, both intercept and touch return false, so drags never scroll.
            // setCurrentPage and auto scroll still move pages.
            return workSpace.mUserInputEnabled && super.onInterceptTouchEvent(event);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return workSpace.mUserInputEnabled && super.onTouchEvent(event);
        }
    }

    /**
     * Page change callback, like ViewPager2.OnPageChangeCallback.
     */
    public abstract static class OnPageChangeListener {
        public void onPageScrolled(float positionOffset, int position, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
        }

        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * The registered callbacks, each told of every page event.
     */
    public static final class PageChangeCallbacks extends OnPageChangeListener {
        public final List<OnPageChangeListener> mCallbacks = new ArrayList<>();

        @Override
        public void onPageScrolled(float positionOffset, int position, int positionOffsetPixels) {
            // Iterates over a copy, so a callback can add or remove listeners during dispatch
            // without a ConcurrentModificationException.
            for (OnPageChangeListener callback : new ArrayList<>(mCallbacks)) {
                callback.onPageScrolled(positionOffset, position, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            for (OnPageChangeListener callback : new ArrayList<>(mCallbacks)) {
                callback.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            for (OnPageChangeListener callback : new ArrayList<>(mCallbacks)) {
                callback.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * Transforms a page from its position relative to the current one (0 current, 1 next, -1 previous).
     */
    public interface PageTransformer {
        void transformPage(View page, float position);
    }

    /**
     * Told when a page has settled.
     */
    public interface PageListener {
        void onSettled();
    }

    public abstract static class SettleListener {
        public abstract void onSettled();
    }
}
