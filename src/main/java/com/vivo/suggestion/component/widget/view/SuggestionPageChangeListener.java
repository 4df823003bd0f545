/*
 * Reacts to workspace paging on the suggestion root view. Scroll-state changes set the
 * ZaldaRenManager animation and freeze flags, record a page-turn state in secure settings, and
 * show or hide the page indicator. Scroll offsets feed the indicator and cancel running dynamic
 * change animations. Page selection updates the indicator, reports the visible page, reapplies the
 * long-click animation and reschedules a handler message. The manualScroll flag links these steps:
 * every state change sets it, and onPageSelected reads it and then clears it.
 */
package com.vivo.suggestion.component.widget.view;

import android.os.Handler;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vivo.suggestion.component.widget.SceneZaldaRenBean;
import com.vivo.suggestion.component.widget.utils.SuggestionWidgetUtils;

import app.zaldaren.ZaldaRenManager;
import app.log.ReflectGsonUtils;
import anim.LongClickAnimLogic;
import com.torviria.widget.pageindicator.VPageIndicatorImp;

public final class SuggestionPageChangeListener extends WorkSpace.OnPageChangeListener {
    /**
     * A selection that arrives with no scroll-state change since the previous selection is
     * reported as auto.
     */
    public boolean manualScroll;
    public final SuggestionRootView rootView;

    public SuggestionPageChangeListener(SuggestionRootView suggestionRootView) {
        this.rootView = suggestionRootView;
        this.manualScroll = false;
    }

    @Override // com.vivo.suggestion.component.widget.view.WorkSpace.OnPageChangeListener
    public final void onPageScrollStateChanged(int state) {
        this.manualScroll = true;
        ReflectGsonUtils.logDebug("SuggestionRootView", "onPageScrollStateChanged state:" + state);
        // States 1, 0 and 2 each take their own branch. Any other value skips these branches and
        // only updates the indicator below.
        if (state == 1) {
            ZaldaRenManager.getInstance().setWidgetInAnim(true);
            ZaldaRenManager.getInstance().setWidgetFrozen(true);
        } else if (state == 0) {
            ZaldaRenManager.getInstance().clearWidgetInAnimAfter(1000L);
            ZaldaRenManager zaldaRenManager = ZaldaRenManager.getInstance();
            // Unfreeze the widgets 5 seconds after scrolling has stopped
            if (zaldaRenManager.widgetFrozen) {
                Handler handler = zaldaRenManager.handler;
                // Removing any pending message 0 first keeps a single unfreeze queued. Repeated
                // idle states therefore restart the 5000 ms delay instead of stacking messages.
                handler.removeMessages(0);
                ReflectGsonUtils.logDebug("ZaldaRenManager", "setWidgetFrozen false,delayTime 5000");
                handler.sendEmptyMessageDelayed(0, 5000L);
            }
        } else if (state == 2) {
            ReflectGsonUtils.logDebug("SuggestionWidgetUtils", "UpdateTurnState:1");
            Settings.Secure.putInt(SuggestionWidgetUtils.getAppContext().getContentResolver(), "sug_widget_page_turn_state", 1);
        }
        SuggestionRootView suggestionRootView = this.rootView;
        // isMoving is true for every state except 0.
        suggestionRootView.mSuggestionPageIndicator.isMoving = state != 0;
        SuggestionRootView suggestionRootView2 = this.rootView;
        SuggestionPageIndicator suggestionPageIndicator = suggestionRootView2.mSuggestionPageIndicator;
        // With the indicator enabled, state 1 shows it and state 0 hides it, passing 200L. State 2
        // and any other value leave it unchanged.
        if (suggestionPageIndicator.enabled) {
            if (state != 1) {
                if (state == 0) {
                    suggestionPageIndicator.hideIndicatorAnim(false, 200L);
                    return;
                }
                return;
            }
            suggestionPageIndicator.showIndicatorAnim(false);
        }
    }

    @Override // com.vivo.suggestion.component.widget.view.WorkSpace.OnPageChangeListener
    public final void onPageScrolled(float offset, int position, int offsetPixels) {
        SuggestionRootView suggestionRootView = this.rootView;
        // The raw position goes through the adapter, so the indicator receives a page index rather
        // than a position.
        int page = suggestionRootView.mPagerAdapter.getPageForPosition(position);
        suggestionRootView.mSuggestionPageIndicator.mOnPageScrollHandler.onPageScrolled(offset, page);
        RecyclerView recyclerView = suggestionRootView.mWorkSpace.getRecyclerView();
        if (recyclerView != null && recyclerView.getItemAnimator() != null) {
            RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
            // Every scroll callback cancels in-flight dynamic change animations. An exception
            // there is logged and swallowed, so it does not propagate out of this callback.
            try {
                if (itemAnimator instanceof CustomItemAnimator) {
                    ((CustomItemAnimator) itemAnimator).cancelDynamicChangeAnimations();
                }
            } catch (Exception e) {
                ReflectGsonUtils.logErrorWithThrowable("SuggestionRootView", "error is ", e);
            }
        }
    }

    @Override // com.vivo.suggestion.component.widget.view.WorkSpace.OnPageChangeListener
    public final void onPageSelected(int position) {
        SuggestionRootView suggestionRootView = this.rootView;
        int page = suggestionRootView.mPagerAdapter.getPageForPosition(position);
        ReflectGsonUtils.logDebug("SuggestionRootView", "onPageSelected position=" + position + ",page:" + page + " current view " + suggestionRootView.mWorkSpace.getCurrentView());
        VPageIndicatorImp.onPageSelected(suggestionRootView.mSuggestionPageIndicator, page);
        // manualScroll is read before it is cleared. For example, after a state change sets it,
        // this page is reported as "manual". A later selection with no state change in between is
        // reported as "auto".
        suggestionRootView.mPagerAdapter.onPageVisible(page, this.manualScroll ? "manual" : "auto");
        this.manualScroll = false;
        SceneZaldaRenBean current = ZaldaRenManager.getInstance().dataStore.getCurSceneZaldaRenBean();
        View currentView = suggestionRootView.mWorkSpace.getCurrentView();
        // The long-click animation is reapplied only when a current scene bean, a current view and
        // the root's LongClickAnimLogic are all non-null.
        if (!(current == null || currentView == null || suggestionRootView.mLongClickAnimLogic == null)) {
            LongClickAnimLogic.setViewAnim(current, currentView);
        }
        // Outside auto-scrolling, message 3 is removed and requeued 1000 ms out. Rapid selections
        // therefore leave one pending message, timed from the last selection.
        if (!suggestionRootView.mWorkSpace.isAutoScrolling()) {
            suggestionRootView.handler.removeMessages(3);
            suggestionRootView.handler.sendEmptyMessageDelayed(3, 1000);
        }
    }
}
