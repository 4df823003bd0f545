/*
 * An endless RecyclerView adapter for the suggestion pager. It reports Integer.MAX_VALUE items
 * whenever the shared store has scenes, and maps each position back to a scene by its distance
 * from targetPage, where curPage is shown. PageDataListener moves curPage, targetPage and
 * stashPage when data arrive and then rebinds, and PageScrollListener rebinds when the render
 * engine updates. The widget lifecycle callbacks add or remove that data listener and pause,
 * resume or detach the shown holder. Scenes with a view type of 2000 or more get one of seven view
 * types offset by stashPage, and every holder is created by CardCacheManager.
 */
package app.suggestion.pager;

import app.base.BaseZaldaRenViewHolder;
import app.card.CardCacheManager;
import app.zaldaren.ZaldaRenManager;
import app.zaldaren.ZaldaRenManagerImpl;
import core.AppContext;
import listener.ShowListener;
import app.log.ReflectGsonUtils;
import app.recommend.widget.ZaldaRenListener;
import app.recommend.widget.RenderSdkManager;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.widget.common.util.detector.DetectManager;
import com.vivo.suggestion.component.widget.ZaldaRenBean;
import com.vivo.suggestion.component.widget.SceneZaldaRenBean;
import com.vivo.suggestion.component.widget.utils.SuggestionWidgetUtils;
import com.vivo.suggestion.component.widget.view.CustomItemAnimator;
import com.vivo.suggestion.component.widget.view.CustomPageRelativeLayout;
import com.vivo.suggestion.component.widget.view.SuggestionRootView;
import com.vivo.suggestion.component.widget.view.WorkSpace;

import java.util.ArrayList;
import java.util.List;

public final class SuggestionPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ZaldaRenListener {
    /**
     * Delay in milliseconds for the refresh message that onAllData schedules.
     */
    public static long updateDelay;
    public PageDataListener dataListener;
    /**
     * Passed unchanged to CardCacheManager.obtainViewHolder for every new holder.
     */
    public int pageType;
    /**
     * The adapter position that shows curPage; getPageForPosition counts every other position from
     * here.
     */
    public int targetPage;
    public PageScrollListener scrollListener;
    /**
     * Index, in the store's sceneCards, of the scene shown at targetPage.
     */
    public int curPage;
    public ZaldaRenManager widgetManager;
    /**
     * Set through setPageChangeListener. onAllData returns false while it is null and casts it to
     * SuggestionRootView.
     */
    public ShowListener serviceShowListener;
    public WorkSpace workSpace;
    public CustomItemAnimator itemAnimator;
    /**
     * The anchor position used when the pager is re-anchored. Integer.MAX_VALUE / 2 is 1073741823,
     * itself a multiple of 7, so the subtraction removes nothing.
     */
    public int pageOffset;
    /**
     * A rotation, kept modulo 7, that is added to the page when view types are chosen.
     */
    public int stashPage;

    public SuggestionPagerAdapter(int pageType, WorkSpace workSpace, CustomItemAnimator itemAnimator) {
        this.pageType = pageType;
        this.workSpace = workSpace;
        this.itemAnimator = itemAnimator;
        this.widgetManager = ZaldaRenManager.getInstance();
        this.dataListener = new PageDataListener(this);
        this.scrollListener = new PageScrollListener(this);
        // the pager is endless: start in the middle, on a multiple of the 7 pages
        this.pageOffset = (Integer.MAX_VALUE / 2) - (Integer.MAX_VALUE / 2) % 7;
        this.targetPage = this.pageOffset;
        ReflectGsonUtils.logDebug("SuggestionPagerAdapter", "init pageType:" + pageType);
    }

    public void setPageChangeListener(ShowListener listener) {
        ReflectGsonUtils.logDebug("SuggestionPagerAdapter", "setPageChangeListener " + listener);
        this.serviceShowListener = listener;
    }

    // the widget became visible: the manager takes data again (message 6) and the shown page's holder resumes
    public void onCombWidgetResume() {
        ReflectGsonUtils.logDebug("SuggestionPagerAdapter", "onCombWidgetResume");
        widgetManager.handler.sendEmptyMessage(6);
        RecyclerView.ViewHolder currentViewHolder = workSpace.getCurrentViewHolder();
        if (currentViewHolder instanceof BaseZaldaRenViewHolder) {
            BaseZaldaRenViewHolder baseViewHolder = (BaseZaldaRenViewHolder) currentViewHolder;
            baseViewHolder.isPaused = false;
            baseViewHolder.onViewHolderResume(true);
        }
    }

    // the widget went out of sight: the manager holds data back (message 7) and the shown page's holder pauses
    public void onCombWidgetHide() {
        ReflectGsonUtils.logDebug("SuggestionPagerAdapter", "onCombWidgetHide");
        widgetManager.handler.sendEmptyMessage(7);
        RecyclerView.ViewHolder currentViewHolder = workSpace.getCurrentViewHolder();
        if (currentViewHolder instanceof BaseZaldaRenViewHolder) {
            ((BaseZaldaRenViewHolder) currentViewHolder).isPaused = true;
            ((BaseZaldaRenViewHolder) currentViewHolder).onViewHolderPause();
        }
    }

    /**
     * Shifts stashPage by how far the shown holder's page is from curPage, so the shown page keeps
     * its view type after curPage moves. For example, stashPage 0, holder page 2 and curPage 4
     * give (0 - 2 + 7) % 7 = 5. Does nothing without a current BaseZaldaRenViewHolder.
     */
    public static void syncStashPage(SuggestionPagerAdapter adapter) {
        WorkSpace workSpace = adapter.workSpace;
        if (workSpace.getCurrentViewHolder() != null) {
            if (workSpace.getCurrentViewHolder() instanceof BaseZaldaRenViewHolder) {
                BaseZaldaRenViewHolder baseViewHolder = (BaseZaldaRenViewHolder) workSpace.getCurrentViewHolder();
                int j = baseViewHolder.page - adapter.curPage;
                ReflectGsonUtils.logDebug("SuggestionPagerAdapter", "set stash page " + adapter.stashPage + " offset page " + j);
                adapter.stashPage = (adapter.stashPage + j + 7) % 7;
            }
        }
    }

    /**
     * Integer.MAX_VALUE positions make the pager effectively endless. With no scenes the adapter
     * is empty, so getPageForPosition is never asked to wrap by a size of 0.
     */
    @Override
    public int getItemCount() {
        List<SceneZaldaRenBean> cards = widgetManager.dataStore.sceneCards;
        if (cards == null || cards.isEmpty()) {
            return 0;
        } else {
            return Integer.MAX_VALUE;
        }
    }

    /**
     * Scenes with a view type of 2000 or more get 2000 plus (stashPage + page + 7) % 7, so
     * stashPage 5 and page 3 give 2001. Every other scene gets 1000, and a position with no
     * matching scene gets 0.
     */
    @Override
    public int getItemViewType(int position) {
        int page = getPageForPosition(position);
        int viewType = 0;
        List<SceneZaldaRenBean> cards = widgetManager.dataStore.sceneCards;
        if (cards != null && page >= 0 && page < cards.size()) {
            int currentPage;
            if (cards.get(page).getViewType() >= 2000) {
                currentPage = (stashPage + page + 7) % 7;
                ReflectGsonUtils.logDebug("SuggestionPagerAdapter", "page is " + page + ",stashPage" + stashPage + ", current page " + currentPage);
                currentPage += 2000;
                // keep at most one recycled holder for this view type
                this.workSpace.getRecyclerView().getRecycledViewPool().setMaxRecycledViews(currentPage, 1);
                viewType = currentPage;
            } else {
                viewType = 1000;
            }
        }
        return viewType;
    }

    /**
     * Binds the scene for this position into a BaseZaldaRenViewHolder, recording scroll state,
     * animation state and the page index before bindData. Any exception, including a holder of
     * another type, is caught and only logged.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        try {
            int page = getPageForPosition(position);
            ReflectGsonUtils.logDebug("SuggestionPagerAdapter", "onBindViewHolder position:" + position + ",page:" + page + ",scrollState" + this.workSpace.getScrollState() + ",viewHolder:" + viewHolder);
            DetectManager.getInstance().runTimeDetectorBegin("onBindViewHolder", null);
            DetectManager.getInstance().viewDrawDetect("onBindViewHolder", viewHolder.itemView, true, null);
            List<SceneZaldaRenBean> cards = widgetManager.dataStore.sceneCards;
            // Gives the render SDK this pager's scrollListener, so an engine update rebinds all
            // pages through onEngineUpdated.
            RenderSdkManager.updateRenderContext(AppContext.context, cards, scrollListener);
            // Only a drag counts as scrolling. inAnimation is true while an item animator is set,
            // which onAllData does only for animType 6.
            boolean inScrolling = workSpace.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING;
            boolean inAnimation = workSpace.getRecyclerView().getItemAnimator() != null;
            BaseZaldaRenViewHolder baseViewHolder = (BaseZaldaRenViewHolder) viewHolder;

            View itemView = baseViewHolder.contentView;
            if (itemView instanceof CustomPageRelativeLayout) {
                ReflectGsonUtils.logDebug("BaseZaldaRenViewHolder","resetServiceViewAnim");
                ((CustomPageRelativeLayout) itemView).resetServiceAlpha();

            }
            baseViewHolder.inScrolling = inScrolling;
            baseViewHolder.inAnimation = inAnimation;
            // The page is stored on the holder because syncStashPage later compares it with
            // curPage.
            baseViewHolder.page = page;
            baseViewHolder.bindData(cards.get(page), position);
            DetectManager.getInstance().runTimeDetectorEnd("onBindViewHolder");
        } catch (Exception e) {
            ReflectGsonUtils.logWarn("SuggestionPagerAdapter", "onBindViewHolder error:" + e);
        }
    }

    /**
     * Registers dataListener with the store only once. On first registration the data are loaded
     * and the store's curPage goes back to 0 before the listener is added. A refresh is requested
     * on every call.
     */
    @Override
    public void onCombWidgetCreate() {
        ReflectGsonUtils.logDebug("SuggestionPagerAdapter", "onCombWidgetCreate");
        ZaldaRenManagerImpl dataStore = widgetManager.dataStore;
        ReflectGsonUtils.logDebug("ZaldaRenManagerImpl", "addIZaldaRenDataChangeListener listener:" + dataListener + "," + ZaldaRenManagerImpl.instance);
        if (!dataStore.listeners.contains(dataListener)) {
            dataStore.loadData(false);
            if (dataStore.curPage != 0) {
                ReflectGsonUtils.logDebug("ZaldaRenManagerImpl", "setCurPage:0");
                dataStore.curPage = 0;
            }
            ReflectGsonUtils.logDebug("ZaldaRenManagerImpl", "addIZaldaRenDataChangeListener success!");
            dataStore.listeners.add(dataListener);
        }
        widgetManager.requestRefresh();
    }

    /**
     * Binds the given holder and position exactly as onBindViewHolder does.
     */
    public void e(RecyclerView.ViewHolder viewHolder, int position) {
        onBindViewHolder(viewHolder, position);
    }

    /**
     * Holders come from CardCacheManager.obtainViewHolder for pageType and viewType instead of
     * being built here.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DetectManager.getInstance().runTimeDetectorBegin("onCreateViewHolder", null);
        BaseZaldaRenViewHolder viewHolder = CardCacheManager.obtainViewHolder(pageType, parent, viewType, false);
        DetectManager.getInstance().runTimeDetectorEnd("onCreateViewHolder");
        ReflectGsonUtils.logDebug("SuggestionPagerAdapter", "onCreateViewHolder viewType:" + viewType + ",viewHolder:" + viewHolder);
        return viewHolder;
    }

    /**
     * Initializes the holder if needed, then resets the content view's scale, alpha and vertical
     * translation to neutral values before the holder's own attach handling, so each page attaches
     * at full size and opacity. Launcher type 2 also turns off overlapping rendering for that
     * view.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder) {
        ReflectGsonUtils.logDebug("SuggestionPagerAdapter", "onViewAttachedToWindow holder:" + viewHolder);
        if (viewHolder instanceof BaseZaldaRenViewHolder) {
            BaseZaldaRenViewHolder baseViewHolder = (BaseZaldaRenViewHolder) viewHolder;
            if (!baseViewHolder.initialized) {
                baseViewHolder.initView();
            }
            ReflectGsonUtils.logDebug("BaseZaldaRenViewHolder", "on viewHolderAttach " + baseViewHolder.hashCode());
            View contentView = baseViewHolder.contentView;
            View serviceView = baseViewHolder.serviceView;
            if (serviceView != null && SuggestionWidgetUtils.getLauncherType(serviceView.getContext()) == 2) {
                contentView.forceHasOverlappingRendering(false);
            }
            contentView.setScaleX(1.0F);
            contentView.setScaleY(1.0F);
            contentView.setAlpha(1.0F);
            contentView.setTranslationY(0.0F);
            baseViewHolder.onAttachedToWindow();
        }
    }

    /**
     * Removes dataListener so later changes no longer reach this pager, asks the manager to update
     * the widget, and detaches the shown holder. The holder is initialized first so onDetach works
     * on a set-up holder.
     */
    @Override
    public void onCombWidgetDestroy() {
        ReflectGsonUtils.logDebug("SuggestionPagerAdapter", "onCombWidgetDestroy");
        ZaldaRenManagerImpl dataStore = widgetManager.dataStore;
        ReflectGsonUtils.logDebug("ZaldaRenManagerImpl", "removeICardDataChangedListener listener:" + dataListener + "," + ZaldaRenManagerImpl.instance);
        if (dataStore.listeners.contains(dataListener)) {
            ReflectGsonUtils.logDebug("ZaldaRenManagerImpl", "removeICardDataChangedListener success!");
            dataStore.listeners.remove(dataListener);
        }
        widgetManager.notifyWidgetUpdate();
        RecyclerView.ViewHolder currentViewHolder = workSpace.getCurrentViewHolder();
        if (currentViewHolder != null && currentViewHolder instanceof BaseZaldaRenViewHolder) {
            BaseZaldaRenViewHolder baseViewHolder = (BaseZaldaRenViewHolder) currentViewHolder;
            if (!baseViewHolder.initialized) {
                baseViewHolder.initView();
            }
            baseViewHolder.onDetach();
        }
    }

    /**
     * initView runs first so that onDetach is only ever called on an initialized holder.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder viewHolder) {
        ReflectGsonUtils.logDebug("SuggestionPagerAdapter", "onViewDetachedFromWindow holder:" + viewHolder);
        if (viewHolder instanceof BaseZaldaRenViewHolder) {
            BaseZaldaRenViewHolder baseViewHolder = (BaseZaldaRenViewHolder) viewHolder;
            if (!baseViewHolder.initialized) {
                baseViewHolder.initView();
            }
            baseViewHolder.onDetach();
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        ReflectGsonUtils.logDebug("SuggestionPagerAdapter", "onViewRecycled holder:" + viewHolder);
        if (viewHolder != null && viewHolder instanceof BaseZaldaRenViewHolder) {
            ((BaseZaldaRenViewHolder) viewHolder).onRecycled();
        }
    }

    /**
     * The distance from targetPage, wrapped by the scene count and added to curPage, gives the
     * scene index; positions before targetPage count backwards. With 3 scenes and curPage 1,
     * targetPage + 4 gives (1 + 1) % 3 = 2, targetPage - 1 gives (3 - 1 + 1) % 3 = 0, and
     * targetPage - 3 gives curPage 1. Returns 0 when the store has no scene list.
     */
    public int getPageForPosition(int position) {
        List<SceneZaldaRenBean> cards = widgetManager.dataStore.sceneCards;
        int page = 0;
        if (cards != null) {
            int size = cards.size();
            int abs = Math.abs(position - targetPage);
            if (position < targetPage) {
                int i = abs % size;
                if (i != 0) {
                    page = ((size - i) + this.curPage) % size;
                } else {
                    page = this.curPage;
                }
            } else {
                page = (abs % size + this.curPage) % size;
            }
        }
        return page;
    }

    /**
     * Marks the page as current in the store, replaces any pending message 14 with one carrying
     * from, and releases the shown holder through CardCacheManager.
     */
    public void onPageVisible(int page, String from) {
        ReflectGsonUtils.logDebug("SuggestionPagerAdapter", "onPageVisible page " + page);
        ZaldaRenManagerImpl dataStore = widgetManager.dataStore;
        if (dataStore.curPage != page) {
            ReflectGsonUtils.logDebug("ZaldaRenManagerImpl", "setCurPage:" + page);
            dataStore.curPage = page;
        }
        Handler handler = widgetManager.handler;
        handler.removeMessages(14);
        Message message = handler.obtainMessage(14);
        message.obj = from;
        handler.sendMessage(message);
        CardCacheManager.releaseViewHolder(workSpace.getCurrentViewHolder(), false);
        // When the pager sits in a SuggestionRootView, its tag becomes 1 if the current scene has
        // combType 0 or its first bean's id begins with the fixed prefix, and 0 otherwise. Without
        // a current scene the tag is left unchanged.
        ViewParent parent = workSpace.getParent();
        if (parent instanceof SuggestionRootView) {
            SuggestionRootView rootView = (SuggestionRootView) parent;
            boolean showGuide = false;

            SceneZaldaRenBean currentSceneBean = ZaldaRenManager.getInstance().dataStore.getCurSceneZaldaRenBean();
            if (currentSceneBean != null) {
                int combType = currentSceneBean.getCombType();
                List<ZaldaRenBean> itemBeans = currentSceneBean.getZaldaRenBeans();
                String cardId = "";
                if (!itemBeans.isEmpty()) {
                    ZaldaRenBean cardBean = itemBeans.get(0);
                    cardId = cardBean.getUniqueId();
                }
                if (combType == 0 || (!TextUtils.isEmpty(cardId) && cardId.startsWith("100281"))) {
                    showGuide = true;
                }
                rootView.setTag(showGuide ? 1 : 0);
            }
        }
    }
}
