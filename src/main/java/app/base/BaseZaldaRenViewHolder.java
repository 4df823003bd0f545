/*
 * Base RecyclerView holder for one page of recommendation cards. bindData passes a
 * SceneZaldaRenBean to setServiceContent, which builds or reuses one card per ZaldaRenBean
 * according to its template type: quick, JSON, remote view, normal template or local data.
 * Finished cards go through onCardCreate, which counts them and removes them from the shared
 * createdBeans list. Once the count reaches getMaxCardCount, it cancels the five second timeout
 * and forwards the collected cost time to ZaldaRenManager. If the timeout fires first, each bean
 * still in createdBeans is reported as a render failure; registered holders also repaint
 * background and corner radius on UiStyleManager style events.
 */
package app.base;

import app.bean.CostTimeBean;
import app.card.CardCacheManager;
import app.base.RenderTimeoutCallback;
import theme.CardBackgroundUtils;
import style.ColorUtils;
import app.zaldaren.ZaldaRenManager;
import core.AppContext;
import dispatch.ActionDispatcher;
import locator.ServiceLocator;
import app.log.NightModeUtils;
import app.log.ReflectGsonUtils;
import app.log.SystemPropertyReader;
import app.recommend.widget.OnlineImageLoader;
import app.recommend.widget.RenderSdkManager;
import kotlin.text.StringsKt;
import logging.LogHelper;
import device.ScreenUtils;
import newcomer.guide.DensityUtils;
import widgetstyle.UiStyleManager;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.graphics.Rect;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViews;

import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.widget.common.util.VivoLog;
import com.evmerel.widget.common.util.detector.DetectManager;
import com.vivo.card.engine.core.CardConfigBuilder;
import com.vivo.card.engine.core.CardInfo;
import com.vivo.card.engine.core.VivoCardManager;
import com.vivo.card.engine.sdk.dynamiccard.config.DynamicCardConfig;
import com.vivo.card.engine.sdk.dynamiccard.config.DynamicCardParams;
import com.vivo.card.engine.sdk.quick.QuickCardParams;
import com.vivo.card.engine.sdk.tempcard.normal.config.EnvironmentConfig;
import com.vivo.card.engine.sdk.tempcard.normal.config.TemplateCardParams;
import com.vivo.framework.themeicon.ThemeIconManager;
import com.vivo.suggestion.common.thread.ThreadImpl;
import com.vivo.suggestion.component.R;
import com.vivo.suggestion.component.uimanager.scenes.AppRecommendFrameLayout;
import com.vivo.suggestion.component.widget.ZaldaRenBean;
import com.vivo.suggestion.component.widget.SceneZaldaRenBean;
import com.vivo.suggestion.component.widget.utils.BlurReflectUtils;
import com.vivo.suggestion.component.widget.utils.CostTimeUtils;
import com.vivo.suggestion.component.widget.utils.LocalViewLoadTask;
import com.vivo.suggestion.component.widget.utils.SuggestionWidgetUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public abstract class BaseZaldaRenViewHolder extends RecyclerView.ViewHolder implements UiStyleManager.UiStyleListener {
    private static final String TAG = "BaseZaldaRenViewHolder";
    /**
     * Gap in dp between the two side by side service cards; the quick card branch subtracts it
     * from the host width before halving.
     */
    protected static final int DEFAULT_CARD_SPACE = 22;
    /**
     * Beans of the page being built that have not yet reported creation. The list is static, so
     * every holder shares it: setServiceContent replaces its contents, onCardCreate removes
     * entries and the timeout callback reports whatever is left. Copy on write lets the callback
     * iterate while entries are being removed.
     */
    public static final CopyOnWriteArrayList<ZaldaRenBean> createdBeans = new CopyOnWriteArrayList<>();
    /**
     * Delay in milliseconds before timeoutCallback reports unfinished cards.
     */
    private static final long TIME_OUT = 5000L;

    public SceneZaldaRenBean sceneCombBean;
    public int sceneType;
    public final ImageView bgImageView;
    /**
     * Set in bindData when the pager is scrolling or animating and cleared in onDetach;
     * needTransferAnim refuses animation while it is set.
     */
    public boolean isBusy;
    public boolean isAllCardPage;
    public int serviceCardWidth;
    public float deskScale;
    /**
     * Adapter position of the last bind; -1 means unbound, as set here and again in onRecycled.
     */
    public int lastPosition;
    public final View itemView;
    public float cardRadius;
    /**
     * Guards register and unregister so the holder is added to UiStyleManager at most once at a
     * time.
     */
    public boolean registered;
    /**
     * Cards counted by onCardCreate since the last setServiceContent, which resets it to zero.
     */
    public int createCardCount;
    public final Handler mainHandler;
    public boolean isPaused;
    /**
     * Read from SuggestionWidgetUtils once at construction, so a later change to that static host
     * view is not seen by this holder.
     */
    public final AppWidgetHostView deskView;
    public final RenderTimeoutCallback timeoutCallback;
    // the pager's view of the holder: its page, its content and the host it sits in
    public int page;
    public View contentView;
    public View serviceView;
    public boolean inScrolling;
    public boolean inAnimation;
    public boolean initialized;

    /**
     * i becomes the scene type and z marks the all-cards page; z also becomes part of every card
     * cache key built in setServiceContent.
     */
    public BaseZaldaRenViewHolder(int i, View view, boolean z) {
        super(view);
        this.isAllCardPage = false;
        this.serviceCardWidth = 0;
        this.deskScale = 0.0f;
        this.lastPosition = -1;
        this.cardRadius = 0.0f;
        this.registered = false;
        this.createCardCount = 0;
        // Main thread handler on which the render timeout is posted and cancelled.
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.isBusy = false;
        this.isPaused = false;
        this.deskView = SuggestionWidgetUtils.hostView;
        this.timeoutCallback = new RenderTimeoutCallback() {
            @Override
            public final void execute() {
                // Runs TIME_OUT after setServiceContent unless onCardCreate cancelled it first.
                // Beans still in the shared list never reported creation, so each is reported with
                // render time -1 and code -101.
                Iterator<ZaldaRenBean> iterator = BaseZaldaRenViewHolder.createdBeans.iterator();
                while (iterator.hasNext()) {
                    ZaldaRenBean zaldaRenBean = iterator.next();
                    if (zaldaRenBean != null) {
                        ReflectGsonUtils.logDebug(TAG, "report render time out bean:" + zaldaRenBean);
                        reportLvTech(zaldaRenBean, zaldaRenBean.getTempType(), -1L, -101, "onFailure: isCardCreatedFinish fail");
                    }
                }
            }
        };
        ReflectGsonUtils.logDebug(TAG, "isAllCardPage:" + z + ",this:" + this);
        this.sceneType = i;
        this.isAllCardPage = z;
        this.itemView = view;
        // The item layout is expected to contain card_item_bg; updateCardBg and setCardBackground
        // paint this view.
        this.bgImageView = (ImageView) view.findViewById(R.id.card_item_bg);
        com.torviria.core.utils.MaterialBlurUtils.setMaterialG2Style(this.itemView, true);
        com.torviria.core.utils.MaterialBlurUtils.setMaterialG2Style(this.bgImageView, true);
        NightModeUtils.disableNightMode(this.bgImageView);
        VivoLog.enableLog(true);
        // Setting any click listener makes the item clickable, so taps on the card area are
        // consumed here instead of reaching the parent.
        this.itemView.setOnClickListener(new NoOpClickListener());
    }

    /**
     * Depth first search. It returns view itself if it is an AppRecommendFrameLayout, otherwise
     * the first match among its descendants in child order. It returns null when view is not a
     * ViewGroup or no descendant matches.
     */
    public static AppRecommendFrameLayout findAppRecommendLayout(View view) {
        AppRecommendFrameLayout findAppRecommendLayout;
        if (view instanceof AppRecommendFrameLayout) {
            return (AppRecommendFrameLayout) view;
        }
        if (!(view instanceof ViewGroup)) {
            return null;
        }
        ViewGroup viewGroup = (ViewGroup) view;
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = viewGroup.getChildAt(i);
            findAppRecommendLayout = findAppRecommendLayout(childAt);
            if (findAppRecommendLayout != null) {
                ReflectGsonUtils.logDebug(TAG, "find a AppRecommendService View");
                return findAppRecommendLayout;
            }
        }
        return null;
    }

    /**
     * Only removes view from viewGroup, and only when viewGroup is non-null and view has some
     * parent. An IllegalStateException from the removal is logged and swallowed.
     */
    public static void moveToNewParent(View view, ViewGroup viewGroup) {
        if (viewGroup != null) {
            if (view.getParent() != null) {
                try {
                    viewGroup.removeView(view);
                } catch (IllegalStateException e) {
                    ReflectGsonUtils.logError(TAG, "moveToNewParent removeView:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Maps a bean to the instance held by the holder's current scene, matching by unique id. Falls
     * back to the given bean when the holder has no scene, the scene has no beans or no id
     * matches. With two beans of equal id, the first in list order wins.
     */
    public static ZaldaRenBean findZaldaRenBean(BaseZaldaRenViewHolder baseZaldaRenViewHolder, ZaldaRenBean zaldaRenBean) {
        if (baseZaldaRenViewHolder.sceneCombBean == null) {
            ReflectGsonUtils.logDebug(TAG, "findZaldaRenBean mSceneCombBean is null");
            return zaldaRenBean;
        }
        List<ZaldaRenBean> zaldaRenBeans = baseZaldaRenViewHolder.sceneCombBean.getZaldaRenBeans();
        if (zaldaRenBeans != null && !zaldaRenBeans.isEmpty()) {
            Iterator<ZaldaRenBean> iterator = zaldaRenBeans.iterator();
            while (iterator.hasNext()) {
                ZaldaRenBean candidate = iterator.next();
                if (candidate != null && TextUtils.equals(candidate.getUniqueId(), zaldaRenBean.getUniqueId())) {
                    return candidate;
                }
            }
            ReflectGsonUtils.logDebug(TAG, "findZaldaRenBean");
            return zaldaRenBean;
        }
        ReflectGsonUtils.logDebug(TAG, "findZaldaRenBean zaldaRenBeans is null");
        return zaldaRenBean;
    }

    /**
     * Number of cards a page of this holder shows; onCardCreate compares its counter with this
     * value to decide when the page is complete.
     */
    public abstract int getMaxCardCount();

    // the views the pager moves about: the card page and the widget's host view
    public void initView() {
        this.contentView = this.itemView;
        this.serviceView = this.deskView;
        this.initialized = true;
    }

    // the pager binds a page: busy while it scrolls or animates, then the page's cards are made
    public void bindData(SceneZaldaRenBean sceneZaldaRenBean, int position) {
        if (!this.initialized) {
            initView();
        }
        this.isBusy = this.inScrolling || this.inAnimation;
        this.lastPosition = position;
        // Idempotent through the registered flag, so rebinding adds no second style listener.
        register();
        onBindViewHolder();
        // Runs last because it resets createCardCount, stores the new scene and starts the timeout
        // for this page.
        setServiceContent(sceneZaldaRenBean, position);
    }

    public void onAttachedToWindow() {
    }

    // the widget went out of sight while this page showed
    public void onViewHolderPause() {
    }

    // off screen: a pending render timeout no longer concerns this page
    public void onDetach() {
        ReflectGsonUtils.logDebug(TAG, "on viewHolderDetach " + hashCode());
        this.mainHandler.removeCallbacks(this.timeoutCallback);
        // Cleared so that a scroll seen at bind time does not keep blocking needTransferAnim after
        // the holder leaves the screen.
        this.isBusy = false;
    }

    public void onRecycled() {
        ReflectGsonUtils.logDebug(TAG, "on viewHolderRecycled " + hashCode());
        // Cancels any pending timeout; lastPosition returns to -1 to mark the holder unbound.
        this.mainHandler.removeCallbacks(this.timeoutCallback);
        this.lastPosition = -1;
    }

    /**
     * True only when the holder is neither busy, meaning it was scrolling or animating at bind,
     * nor paused.
     */
    public final boolean needTransferAnim() {
        boolean transfer = !this.isBusy && !this.isPaused;
        LogHelper.logBoolean("needTransferAnim ", transfer, TAG);
        return transfer;
    }

    public final void onCardCreate(final ZaldaRenBean zaldaRenBean) {
        try {
            // Removing the bean first keeps the timeout callback from reporting it. A null or
            // already removed bean leaves the list unchanged but is still counted below.
            try {
                createdBeans.remove(zaldaRenBean);
            } catch (Exception e) {
                ReflectGsonUtils.logErrorWithThrowable(TAG, "remove createdBean err:", e);
            }
            createCardCount++;
            // true once as many cards were created as this holder shows
            final boolean satisfy = !(getMaxCardCount() == 3 ? this.createCardCount < 3
                    : getMaxCardCount() == 2 ? this.createCardCount < 2
                    : getMaxCardCount() != 1 && getMaxCardCount() != 0 || this.createCardCount < 1);
            ReflectGsonUtils.logDebug(TAG, "onCardCreate start! createCardCount：" + this.createCardCount);
            // Examples: with getMaxCardCount 3 the third call sets satisfy, with 2 the second,
            // with 1 or 0 the first. For any other maximum the expression is always false, so only
            // the timeout ends the page.
            if (satisfy) {
                // Page complete: cancelling here keeps anything still left in createdBeans from
                // being reported as a failure.
                this.mainHandler.removeCallbacks(this.timeoutCallback);
                // Relies on setServiceContent having stored sceneCombBean; a null scene throws
                // here and the outer catch logs it.
                final String requestId = this.sceneCombBean.getRequestId();
                String string = CostTimeUtils.getCostTime(requestId);
                if (!TextUtils.isEmpty(string)) {
                    ConcurrentHashMap<String, String> costTimeMap = CostTimeUtils.costTimeMap;
                    // The entry is removed from the shared map once its cost report is queued, so
                    // it does not linger there.
                    if (!costTimeMap.containsKey(requestId)) {
                        ReflectGsonUtils.logWarn("CostTimeUtils", "removeCostTime return, requestId is not found!");
                    } else {
                        costTimeMap.remove(requestId);
                        ReflectGsonUtils.logDebug("CostTimeUtils", "removeCostTime, requestId:".concat(requestId));
                    }
                    CostTimeBean costTimeBean = new CostTimeBean();
                    costTimeBean.requestId = requestId;
                    costTimeBean.costJson = string;
                    // hand the collected cost time over to the manager's handler for reporting
                    ZaldaRenManager zaldaRenManager = ZaldaRenManager.getInstance();
                    Message message = Message.obtain();
                    message.what = 13;
                    message.obj = costTimeBean;
                    Handler handler = zaldaRenManager.handler;
                    // Dropping queued messages of the same what value leaves only the newest cost
                    // report waiting in the manager's handler.
                    handler.removeMessages(13);
                    handler.sendMessage(message);
                }
                // Subclass hook, run once the page's card count is reached.
                onRenderTimeout();
            }
        } catch (Exception e2) {
            ReflectGsonUtils.logErrorWithThrowable(TAG, "onCardCreate error!", e2);
        }
    }

    public final void register() {
        if (!this.registered) {
            this.registered = true;
            UiStyleManager.addListener(this);
        }
    }

    /**
     * Does nothing unless registered; pairs with register.
     */
    public void unregister() {
        if (this.registered) {
            this.registered = false;
            UiStyleManager.removeListener(this);
        }
    }

    /**
     * Wraps one bean in a list and sends it through the ActionDispatcher from ServiceLocator as
     * report type 6. The bundle carries renderApi, renderTime, errorCode and errorMsg. Callers
     * here use code 404 with time 0 for missing data, and -101 with time -1 for timeouts.
     */
    public final void reportLvTech(ZaldaRenBean zaldaRenBean, String str, long j, int i, String str2) {
        ReflectGsonUtils.logDebug(TAG, "onLvTechReport sceneType:" + this.sceneType);
        ArrayList<ZaldaRenBean> arrayList = new ArrayList<>();
        arrayList.add(zaldaRenBean);
        Bundle bundle = new Bundle();
        bundle.putString("renderApi", str);
        bundle.putLong("renderTime", j);
        bundle.putInt("errorCode", i);
        bundle.putString("errorMsg", str2);
        ((ActionDispatcher) ServiceLocator.getService()).dispatchReport(6, arrayList, bundle);
    }

    public void onBindViewHolder() {
    }

    /**
     * Subclasses return true to build the page themselves. setServiceContent then stops before
     * stamping cost time, filling createdBeans or posting the timeout.
     */
    public boolean onRenderBySelf(SceneZaldaRenBean sceneZaldaRenBean) {
        return false;
    }

    /**
     * Returns the item to full scale and opacity with no vertical offset, so a resumed page shows
     * at rest whatever state an animation left it in.
     */
    public void onViewHolderResume(boolean z) {
        ReflectGsonUtils.logDebug(TAG, "on viewHolderResume " + hashCode());
        View view = this.itemView;
        View view2 = this.deskView;
        if (view2 != null && SuggestionWidgetUtils.getLauncherType(view2.getContext()) == 2) {
            view.forceHasOverlappingRendering(false);
        }
        view.setScaleX(1.0f);
        view.setScaleY(1.0f);
        view.setAlpha(1.0f);
        view.setTranslationY(0.0f);
    }

    public void onRenderTimeout() {
    }

    /**
     * Called with the index of a remote view bean whose bundle or RemoteViews is missing. The base
     * does nothing and the card is not counted.
     */
    public void onTempViewMissing(int i) {
    }

    /**
     * The base versions only count the card. An override that does not call onCardCreate leaves
     * the count short, so the timeout ends that page.
     */
    public void onCardReady(int i, ZaldaRenBean zaldaRenBean, CardInfo cardInfo, SceneZaldaRenBean sceneZaldaRenBean) {
        onCardCreate(zaldaRenBean);
    }

    public void onRemoteViewReady(int i, ZaldaRenBean zaldaRenBean, View view, SceneZaldaRenBean sceneZaldaRenBean) {
        onCardCreate(zaldaRenBean);
    }

    /**
     * i is the adapter position; it is passed on only to the JSON template callback and the quick
     * card log.
     */
    public void setServiceContent(final SceneZaldaRenBean sceneZaldaRenBean, final int i) {
        // Background and radius are refreshed on every bind, so a recycled holder follows the
        // current theme.
        updateCardBg(NightModeUtils.isDarkIconMode(AppContext.context));
        setCardBackground(UiStyleManager.getCornerRadius());
        // Reset before any card is dispatched, since cached cards call onCardReady synchronously
        // inside the loop below.
        this.createCardCount = 0;
        this.sceneCombBean = sceneZaldaRenBean;
        ReflectGsonUtils.logDebug(TAG, "setServiceContent data combType:" + this.sceneCombBean.getCombType() + ",viewType:" + this.sceneCombBean.getViewType() + ",pageName:" + this.sceneCombBean.getPageName() + ",isNew:" + this.sceneCombBean.getIsNew() + ",requestId:" + this.sceneCombBean.getRequestId() + ",this:" + this);
        final List<ZaldaRenBean> zaldaRenBeans = this.sceneCombBean.getZaldaRenBeans();
        // With no beans the method returns before the timeout is posted, so nothing is reported
        // for an empty page.
        if (zaldaRenBeans == null || zaldaRenBeans.isEmpty()) {
            ReflectGsonUtils.logDebug(TAG, "setServiceContent zaldaRenBeans is null");
            return;
        }
        if (onRenderBySelf(sceneZaldaRenBean)) {
            ReflectGsonUtils.logDebug(TAG, "setServiceContent onRenderBySelf id:" + this.sceneCombBean.getCombType());
            return;
        }
        // Per bean details are logged only when the system property persist.sys.log.ctrl reads
        // yes.
        if ("yes".equals(SystemPropertyReader.getSystemProperty("persist.sys.log.ctrl"))) {
            Iterator<ZaldaRenBean> it = zaldaRenBeans.iterator();
            while (it.hasNext()) {
                ZaldaRenBean zaldaRenBean = it.next();
                ReflectGsonUtils.logDebug(TAG, "setServiceContent test id:" + zaldaRenBean.getUniqueId() + ",viewType:" + this.sceneCombBean.getViewType() + ",size:" + zaldaRenBean.getCardSize() + ",combType:" + zaldaRenBean.getPageType() + ",requestId:" + this.sceneCombBean.getRequestId());
            }
        }
        String requestId = this.sceneCombBean.getRequestId();
        // mark the moment card creation starts in the cost time record
        try {
            ConcurrentHashMap<String, String> costTimeMap = CostTimeUtils.costTimeMap;
            String costJson = costTimeMap.get(requestId);
            // The start time is stamped only while the cost JSON lacks rspshow, so a JSON that
            // already contains it is left untouched. Parse errors are logged and ignored.
            if (costJson != null && !StringsKt.contains(costJson, "rspshow", false)) {
                JSONObject costJsonObject = new JSONObject(costJson);
                costJsonObject.put("SuggestionUIStartCreate", System.currentTimeMillis());
                costTimeMap.put(requestId, costJsonObject.toString());
                ReflectGsonUtils.logDebug("CostTimeUtils", "saveCardCreateStartTime requestId:" + requestId + " ,costJson:" + costJsonObject);
            }
        } catch (Exception e) {
            ReflectGsonUtils.logWarn("CostTimeUtils", "saveCardCreateStartTime error:" + e.getMessage());
        }
        try {
            // Clearing drops the beans of any page built earlier, by this or another holder, in
            // favour of this page's beans.
            createdBeans.clear();
            createdBeans.addAll(zaldaRenBeans);
        } catch (Exception e) {
            ReflectGsonUtils.logErrorWithThrowable(TAG, "add create bean err:", e);
        }
        // Removing before posting makes a rebind restart the five second window instead of queuing
        // a second callback.
        this.mainHandler.removeCallbacks(this.timeoutCallback);
        this.mainHandler.postDelayed(this.timeoutCallback, TIME_OUT);
        for (int i2 = 0; i2 < zaldaRenBeans.size(); i2++) {
            ZaldaRenBean zaldaRenBean2 = zaldaRenBeans.get(i2);
            // A null bean counts as created, so it cannot hold the page back from completion.
            if (zaldaRenBean2 == null) {
                ReflectGsonUtils.logDebug(TAG, "setServiceContent bean is null,requestId:" + this.sceneCombBean.getRequestId());
                onCardCreate(zaldaRenBean2);
                continue;
            }
            String uniqueId = zaldaRenBean2.getUniqueId();
            DetectManager.getInstance().runTimeDetectorBegin(uniqueId, null);
            // The bean's bundle holds one sub-bundle per template type, keyed by the type name
            // itself.
            Bundle bundle = (Bundle) ((Bundle) zaldaRenBean2.getBundle()).getBundle(zaldaRenBean2.getTempType());
            if (bundle == null) {
                // Counted as created and reported with code 404, so the missing data does not also
                // produce a timeout report.
                onCardCreate(zaldaRenBean2);
                ReflectGsonUtils.logDebug(TAG, "setServiceContent data is null,requestId:" + this.sceneCombBean.getRequestId());
                reportLvTech(zaldaRenBean2, zaldaRenBean2.getTempType(), 0L, 404, "businessBundle is null");
            } else {
                if (TextUtils.equals(zaldaRenBean2.getTempType(), "TEMP_QUICK")) {
                    Bundle bundle2 = (Bundle) ((Bundle) zaldaRenBean2.getBundle()).getBundle("TEMP_QUICK");
                    if (bundle2 == null) {
                        ReflectGsonUtils.logDebug(TAG, LogHelper.startBuilder("handleQuickTemp pos:", i2, ",combType:").append(this.sceneCombBean.getCombType()).append(",viewType:").append(this.sceneCombBean.getViewType()).append(",requestId:").append(this.sceneCombBean.getRequestId()).toString());
                    } else {
                        String string = bundle2.getString("cardJson");
                        View view = SuggestionWidgetUtils.hostView;
                        // Half the host width after the gap. For example, a 1080 px host at
                        // density 3 gives (1080 - 66) / 2 = 507 px.
                        serviceCardWidth = (view.getWidth() - AppContext.dpToPx(DEFAULT_CARD_SPACE)) / 2;
                        try {
                            // Read by reflection from the host view's attribute bundle; if that
                            // fails, the previous deskScale stays.
                            deskScale = (Float) ((Bundle) ReflectGsonUtils.callPublicMethod(view, "getViewAttribute")).get("xScale");
                            ReflectGsonUtils.logDebug(TAG, "updateServiceInfo deskScale=" + deskScale + ",serviceCardWidth=" + serviceCardWidth);
                        } catch (Exception e2) {
                            ReflectGsonUtils.logErrorWithThrowable(TAG, "ZaldaRen2x2ViewHolder showWindow error", e2);
                        }
                        int cardWidth = serviceCardWidth;
                        // add the scale related defaults the quick card needs
                        try {
                            JSONObject cardJsonObject = new JSONObject(string);
                            // Only keys the card JSON lacks are filled, so values already present
                            // win. screenWidth is derived from the card width in dp. JSON that
                            // cannot be parsed leaves the string as received.
                            if (!cardJsonObject.has("enableFullCard")) {
                                cardJsonObject.put("enableFullCard", 1);
                            }
                            if (!cardJsonObject.has("fontNeverChange")) {
                                cardJsonObject.put("fontNeverChange", true);
                            }
                            if (!cardJsonObject.has("screenWidth")) {
                                cardJsonObject.put("screenWidth", ScreenUtils.toScreenWidth(AppContext.context, AppContext.pxToDp(cardWidth)));
                            }
                            string = cardJsonObject.toString();
                        } catch (Exception e) {
                            ReflectGsonUtils.logErrorWithThrowable("QuickCardUtils", "append scale params error", e);
                        }
                        String string2 = bundle2.getString("cardParams");
                        String string3 = bundle2.getString("cardTheme");
                        String string4 = bundle2.getString("refreshData");
                        ReflectGsonUtils.logDebug(TAG, "handleQuickTemp cardJson=" + string + ",cardParams=" + string2 + ",cardTheme=" + string3 + ",cardRefreshData=" + string4 + ",requestId:" + this.sceneCombBean.getRequestId());
                        QuickCardParams quickCardParams = new QuickCardParams(string, string2, string3);
                        // Cache key is the unique id plus the all-cards flag; for example, id abc
                        // on the all-cards page becomes abctrue. The same card is therefore cached
                        // separately for each page kind.
                        CardInfo cardInfo = CardCacheManager.getCardInfo(zaldaRenBean2.getUniqueId() + String.valueOf(this.isAllCardPage));
                        VivoCardManager.getInstance(AppContext.context).resume(20);
                        ReflectGsonUtils.logDebug(TAG, "handleQuickTemp viewCard=" + cardInfo + ", uniqueId=" + zaldaRenBean2.getUniqueId() + ",position=" + i);
                        if (cardInfo != null) {
                            ReflectGsonUtils.logDebug(TAG, "handleQuickTemp has cache. viewCard=" + cardInfo);
                            Object obj = cardInfo.getObj();
                            boolean usedCache = false;
                            if (obj != null && (obj instanceof QuickCardParams)) {
                                QuickCardParams quickCardParams2 = (QuickCardParams) obj;
                                String cardDataContent = quickCardParams2.getCardDataContent();
                                String cardParamsContent = quickCardParams2.getCardParamsContent();
                                String cardThemeContent = quickCardParams2.getCardThemeContent();
                                ReflectGsonUtils.logDebug(TAG, "handleQuickTemp old cache oldCardJson=" + cardDataContent + ", oldCardParams=" + cardParamsContent + ",oldCardTheme=" + cardThemeContent);
                                // When JSON, params and theme all match the cached card, it is
                                // reused as is. Otherwise the cached params are overwritten with
                                // the new contents before the update below.
                                if (TextUtils.equals(string, cardDataContent) && TextUtils.equals(string2, cardParamsContent) && TextUtils.equals(string3, cardThemeContent)) {
                                    onCardReady(i2, zaldaRenBean2, cardInfo, sceneZaldaRenBean);
                                    ReflectGsonUtils.logDebug(TAG, "handleQuickTemp use cache");
                                    usedCache = true;
                                } else {
                                    quickCardParams2.setCardRequestContent(string);
                                    quickCardParams2.setCardUniformParams(string2);
                                    quickCardParams2.setCardThemeContent(string3);
                                }
                            }
                            // Also taken when the cached object is not a QuickCardParams. The
                            // refresh data goes into the card's extra data and the card manager is
                            // asked to update the card, while the cached card is reported ready at
                            // once.
                            if (!usedCache) {
                                ReflectGsonUtils.logDebug(TAG, "handleQuickTemp has cache, trigger update!!!");
                                BaseBundle bundle3 = cardInfo.getExData();
                                if (bundle3 != null) {
                                    bundle3.putString("data", string4);
                                }
                                VivoCardManager.getInstance(AppContext.context).requestUpdateCard(cardInfo, null);
                                onCardReady(i2, zaldaRenBean2, cardInfo, sceneZaldaRenBean);
                            }
                        } else {
                            ReflectGsonUtils.logDebug(TAG, "handleQuickTemp no cache create,requestId:" + this.sceneCombBean.getRequestId());
                            long currentTimeMillis = System.currentTimeMillis();
                            // No cache: the card is created through the card manager, and
                            // QuickTemplateCallback receives the result together with the start
                            // time and params.
                            VivoCardManager.getInstance(AppContext.context).createCard(quickCardParams, new QuickTemplateCallback(this, sceneZaldaRenBean, zaldaRenBean2, i2, currentTimeMillis, quickCardParams));
                        }
                    }
                } else if (TextUtils.equals(zaldaRenBean2.getTempType(), "TEMP_JSON")) {
                    CardInfo cardInfo2 = CardCacheManager.getCardInfo(zaldaRenBean2.getUniqueId() + String.valueOf(this.isAllCardPage));
                    // A cached entry without a view counts as a miss, so the card is built again.
                    if (cardInfo2 == null || cardInfo2.getView() == null) {
                        ReflectGsonUtils.logDebug(TAG, "createJsonTemp " + zaldaRenBean2 + " this" + this + ",requestId:" + this.sceneCombBean.getRequestId() + ",isAllCardPage:" + this.isAllCardPage);
                        Context context = AppContext.context;
                        // register the dynamic card service only once
                        if (RenderSdkManager.dynamicCardSdkRegistered) {
                            ReflectGsonUtils.logDebug("RenderSdkManger", "dynamic card sdk is inited");
                        } else {
                            ReflectGsonUtils.logDebug("RenderSdkManger", "initDynamicCardSdkIfNeed");
                            View hostView = SuggestionWidgetUtils.hostView;
                            RenderSdkManager.dynamicCardSdkRegistered = true;
                            Bundle environmentBundle = new Bundle();
                            environmentBundle.putBoolean("isUseVibrancyEffect", true);
                            // contentType is 1 for launcher type 2 and 2 for any other launcher
                            // type.
                            int contentType = 2;
                            if (SuggestionWidgetUtils.getLauncherType(hostView.getContext()) == 2) {
                                contentType = 1;
                            }
                            environmentBundle.putInt("contentType", contentType);
                            EnvironmentConfig environmentConfig = new EnvironmentConfig(true, true, environmentBundle);
                            Context configContext = AppContext.context;
                            DynamicCardConfig dynamicCardConfig = new DynamicCardConfig(configContext, DensityUtils.createDensityContext(configContext), true, new OnlineImageLoader(context), environmentConfig);
                            CardConfigBuilder cardConfigBuilder = new CardConfigBuilder();
                            cardConfigBuilder.addServiceConfig(dynamicCardConfig);
                            VivoCardManager.getInstance(context).registerService(cardConfigBuilder);
                        }
                        Bundle bundle4 = (Bundle) ((Bundle) zaldaRenBean2.getBundle()).getBundle("TEMP_JSON");
                        if (bundle4 != null) {
                            JSONObject jSONObject;
                            try {
                                // Unparsable cardData is logged, and the card is still created
                                // with a null JSON object.
                                jSONObject = new JSONObject(bundle4.getString("cardData"));
                            } catch (Exception e3) {
                                ReflectGsonUtils.logErrorWithThrowable(TAG, "createJsonTemp parse card data error", e3);
                                jSONObject = null;
                            }
                            long currentTimeMillis2 = System.currentTimeMillis();
                            Context paramsContext = AppContext.context;
                            DynamicCardParams dynamicCardParams = new DynamicCardParams(jSONObject, true, true, paramsContext, DensityUtils.createDensityContext(paramsContext), true);
                            VivoCardManager.getInstance(AppContext.context).createCard(dynamicCardParams, new JsonTemplateCallback(this, sceneZaldaRenBean, i2, zaldaRenBean2, currentTimeMillis2, i));
                        }
                    } else {
                        ReflectGsonUtils.logDebug(TAG, "createJsonTemp cache!");
                        onCardReady(i2, zaldaRenBean2, cardInfo2, sceneZaldaRenBean);
                    }
                } else if (TextUtils.equals(zaldaRenBean2.getTempType(), "TEMP_VIEW")) {
                    ReflectGsonUtils.logDebug(TAG, "createRemoteViewTemp,requestId:" + this.sceneCombBean.getRequestId());
                    Bundle bundle5 = (Bundle) ((Bundle) zaldaRenBean2.getBundle()).getBundle("TEMP_VIEW");
                    // A missing bundle or RemoteViews is reported both as a widget error and as a
                    // 404 report, but not counted. The bean therefore stays in createdBeans and
                    // the timeout reports it again.
                    if (bundle5 == null) {
                        ReflectGsonUtils.logDebug(TAG, "createRemoteViewTemp bundle is null,requestId:" + this.sceneCombBean.getRequestId());
                        onTempViewMissing(i2);
                        AppContext.reportWidgetError(zaldaRenBean2.getUniqueId(), zaldaRenBean2.getTempType(), "0", zaldaRenBean2.getRequestId());
                        reportLvTech(zaldaRenBean2, zaldaRenBean2.getTempType(), 0L, 404, "createRemoteViewTemp bundle is null");
                    } else {
                        RemoteViews remoteViews = (RemoteViews) bundle5.getParcelable("TEMP_VIEW");
                        if (remoteViews == null) {
                            ReflectGsonUtils.logDebug(TAG, "createRemoteViewTemp remoteview is null,requestId:" + this.sceneCombBean.getRequestId());
                            onTempViewMissing(i2);
                            AppContext.reportWidgetError(zaldaRenBean2.getUniqueId(), zaldaRenBean2.getTempType(), "0", zaldaRenBean2.getRequestId());
                            reportLvTech(zaldaRenBean2, zaldaRenBean2.getTempType(), 0L, 404, "createRemoteViewTemp remoteViews is null");
                        } else {
                            // Inflated on the calling thread with no parent. The result is clipped
                            // to the outline from CardOutlineProvider before going to
                            // onRemoteViewReady.
                            View apply = remoteViews.apply(AppContext.context, null);
                            DensityUtils.setDefaultDisplay(apply.getContext());
                            CardOutlineProvider outlineProvider2 = new CardOutlineProvider(this);
                            apply.setClipToOutline(true);
                            apply.setOutlineProvider(outlineProvider2);
                            onRemoteViewReady(i2, zaldaRenBean2, apply, sceneZaldaRenBean);
                        }
                    }
                } else if (TextUtils.equals(zaldaRenBean2.getTempType(), "TEMP_NORMAL")) {
                    // Any exception while building the normal template is logged and the loop
                    // moves on to the next bean, leaving this one uncounted.
                    try {
                        CardInfo cardInfo3 = CardCacheManager.getCardInfo(zaldaRenBean2.getUniqueId() + String.valueOf(this.isAllCardPage));
                        if (cardInfo3 == null || cardInfo3.getView() == null) {
                            ReflectGsonUtils.logDebug(TAG, "createNormalTemp " + zaldaRenBean2 + " this" + this + ",requestId:" + this.sceneCombBean.getRequestId());
                            // The template SDK initialiser is called before every uncached build.
                            RenderSdkManager.initTempSdk(AppContext.context);
                            Context templateContext = AppContext.context;
                            TemplateCardParams templateCardParams = new TemplateCardParams(templateContext, DensityUtils.createDensityContext(templateContext), true, zaldaRenBean2.getUniqueId(), zaldaRenBean2.getBundle().getBundle("TEMP_NORMAL"));
                            long currentTimeMillis3 = System.currentTimeMillis();
                            VivoCardManager.getInstance(AppContext.context).createCard(templateCardParams, new NormalTemplateCallback(this, zaldaRenBean2, i2, sceneZaldaRenBean, currentTimeMillis3));
                        } else {
                            ReflectGsonUtils.logDebug(TAG, "createNormalTemp cache!");
                            onCardReady(i2, zaldaRenBean2, cardInfo3, sceneZaldaRenBean);
                        }
                    } catch (Exception e4) {
                        LogHelper.logException(e4, new StringBuilder("createNormalTemp setServiceContent e:"), TAG);
                    }
                } else if (TextUtils.equals(zaldaRenBean2.getTempType(), "TEMP_DATA")) {
                    CardInfo cardInfo4 = CardCacheManager.getCardInfo(zaldaRenBean2.getUniqueId() + String.valueOf(this.isAllCardPage));
                    if (cardInfo4 == null || cardInfo4.getView() == null) {
                        ReflectGsonUtils.logDebug(TAG, "inflateLocalView create start!");
                        LocalViewCallback localViewCallback = new LocalViewCallback(this, zaldaRenBean2, i2, sceneZaldaRenBean);
                        // Local data views are built by LocalViewLoadTask on an IO thread, and
                        // LocalViewCallback receives the result.
                        ThreadImpl.getInstance().postIoTask(new LocalViewLoadTask(localViewCallback, zaldaRenBean2, this.isAllCardPage));
                    } else {
                        ReflectGsonUtils.logDebug(TAG, "inflateLocalView cache!");
                        onCardReady(i2, zaldaRenBean2, cardInfo4, sceneZaldaRenBean);
                    }
                } else {
                    // Unknown template types are only logged; the bean is not counted, so the
                    // timeout reports it.
                    ReflectGsonUtils.logWarn(TAG, "not support current data type!");
                }
                String uniqueId2 = zaldaRenBean2.getUniqueId();
                // Closes the detector span opened for this bean before the type switch.
                DetectManager.getInstance().runTimeDetectorEnd(uniqueId2);
            }
        }
    }

    /**
     * A positive icon colour mode wins, then blur type one chooses by the dark flag and blur
     * level, and otherwise the plain day or night colour is used. For example, dark with blur
     * level 4 gives a transparent background.
     */
    public void updateCardBg(boolean z) {
        int iconColorMode = ThemeIconManager.getInstance().getIconColorMode();
        ReflectGsonUtils.logDebug(TAG, "updateCardBg isDark:" + z + ",mode:" + iconColorMode);
        View view = this.bgImageView;
        if (iconColorMode > 0) {
            view.setBackgroundColor(ColorUtils.getIconColor());
        } else if (BlurReflectUtils.isBlurTypeOne()) {
            ReflectGsonUtils.logDebug(TAG, "blur style is " + BlurReflectUtils.getBlurLevel());
            if (z) {
                if (BlurReflectUtils.getBlurLevel() == 3) {
                    view.setBackgroundColor(SuggestionWidgetUtils.getColorResource("color_1A000000"));
                } else if (BlurReflectUtils.getBlurLevel() == 4) {
                    view.setBackgroundColor(0);
                } else {
                    view.setBackgroundColor(SuggestionWidgetUtils.getColorResource("color_40000000"));
                }
            } else if (BlurReflectUtils.getBlurLevel() == 1) {
                view.setBackgroundColor(SuggestionWidgetUtils.getColorResource("color_40FFFFFF"));
            } else if (BlurReflectUtils.getBlurLevel() == 2) {
                view.setBackgroundColor(SuggestionWidgetUtils.getColorResource("color_4DE5E5E5"));
            } else {
                view.setBackgroundColor(SuggestionWidgetUtils.getColorResource("color_80FFFFFF"));
            }
        } else if (z) {
            view.setBackgroundColor(SuggestionWidgetUtils.getColorResource("suggestion_widget_bg_color_night"));
        } else {
            view.setBackgroundColor(SuggestionWidgetUtils.getColorResource("suggestion_widget_bg_color"));
        }
    }

    public final void setCardBackground(float f) {
        // Skips non-positive radii and the radius already applied, so repeated style callbacks do
        // not reapply the outline. For example, starting from 0, a first value of 24 applies and a
        // second 24 is ignored.
        if (cardRadius == f || f <= 0.0f) {
            return;
        }
        ReflectGsonUtils.logDebug(TAG, "setCardBg sceneType:" + sceneType + ",radius:" + f);
        cardRadius = f;
        CardBackgroundUtils.applyCardRadius(AppContext.context, itemView);
        CardBackgroundUtils.applyCardRadius(AppContext.context, bgImageView);
    }

    public final void applyCornerRadius(float f) {
        setCardBackground(f);
    }

    @Override
    public void onCornerRadiusChanged(float f) {
        setCardBackground(f);
    }

    @Override
    public void onBlurTypeChanged(int i) {
        // Blur type changes repaint the background using the current dark icon mode.
        updateCardBg(NightModeUtils.isDarkIconMode(AppContext.context));
    }

    @Override
    public final void onBlurSwitchChanged(boolean z) {
    }

    @Override
    public void onStyleRefresh() {
        ReflectGsonUtils.logDebug(TAG, "onIconColorChange");
        updateCardBg(NightModeUtils.isDarkIconMode(AppContext.context));
    }

    @Override
    public void onWidgetLocationChanged(Rect rect) {
    }

    @Override
    public final void onWidgetResume() {
        ReflectGsonUtils.logDebug(TAG, "on blur style change");
        updateCardBg(NightModeUtils.isDarkIconMode(AppContext.context));
    }

    @Override
    public void onWidgetPause() {
    }

    @Override
    public void onNightModeChanged(boolean z, boolean z2) {
        // Only the second flag, the dark state, decides the background.
        ReflectGsonUtils.logDebug(TAG, "onNightModeChange isDark:" + z2 + "," + this);
        updateCardBg(z2);
    }

    @Override
    public final String toString() {
        // Used in log lines throughout this class; each call serialises the whole scene bean to
        // JSON.
        StringBuilder sb = new StringBuilder("hashCode:");
        sb.append(hashCode());
        sb.append(",position:");
        sb.append(getAbsoluteAdapterPosition());
        sb.append(",sceneCombBean:");
        sb.append(ReflectGsonUtils.toJsonWithExclusion(sceneCombBean));
        return sb.toString();
    }
}
