/*
 * Holds the scene card pages shown by the widget and turns widget events into requests to a remote
 * client. New lists reach sceneCards through RefreshHandler on the main looper or through
 * SceneDiffUpdateTask; both then notify the listeners list and may set hasRefresh. Show, hide,
 * exposure, click and report events build a Bundle and go through sendMessage. sendMessage adds
 * the isExposure flag and the flattened cards of every page, then picks the remote method by
 * status type. tempSceneCards, when set, replaces sceneCards for syncRequestData, and curPage
 * selects the current scene for exposure and sync.
 */
package app.zaldaren;

import core.AppContext;
import logging.LogHelper;
import device.FeatureSwitch;
import icon.IconLoader;
import service.ServiceCardHelper;
import dispatch.ActionDispatcher;
import listener.CombWdListener;
import app.log.ReflectGsonUtils;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.suggestion.component.widget.ZaldaRenBean;
import com.vivo.suggestion.component.widget.SceneZaldaRenBean;
import com.vivo.suggestion.component.widget.data.ViewClickBean;
import com.vivo.suggestion.component.widget.utils.ZaldaRenDataUtils;
import com.vivo.suggestion.component.widget.utils.IconCache;
import com.vivo.suggestion.component.widget.utils.SuggestionWidgetUtils;
import collection.supply.RemoteClientManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * AI 组件 —— 数据管理者
 */
public final class ZaldaRenManagerImpl implements CombWdListener, ActionDispatcher {
    /**
     * Pending list that syncRequestData prefers over sceneCards whenever it is non-null.
     */
    public volatile List<SceneZaldaRenBean> tempSceneCards;
    /**
     * Current pages, swapped whole by RefreshHandler and SceneDiffUpdateTask; volatile so a swap
     * made on one thread is seen by readers on another.
     */
    public volatile List<SceneZaldaRenBean> sceneCards;
    public SceneZaldaRenBean lastSceneBean;
    /**
     * Set to true through setHasRefresh when a listener's onAllData returns true.
     */
    public boolean hasRefresh;
    /**
     * Raw list of listeners, cast to ZaldaRenDataChangeListener at each notification; it is final
     * and created in the constructor, so it is never null.
     */
    public final ArrayList listeners;

    public static volatile ZaldaRenManagerImpl instance;

    /**
     * Bound to the main looper, so full refreshes sent through it run on the main thread.
     */
    public final RefreshHandler refreshHandler;
    /**
     * Index of the shown page in sceneCards; it starts at 0 and getCurSceneZaldaRenBean checks it
     * against the list size.
     */
    public int curPage = 0;

    public ZaldaRenManagerImpl() {
        this.listeners = new ArrayList();
        // 初始化 Handler
        this.refreshHandler = new RefreshHandler(this, Looper.getMainLooper());
        // 记录实例创建
        ReflectGsonUtils.logDebug("ZaldaRenManagerImpl", "init:" + this);
    }

    /**
     * Show and hide pass their status code both as the bundle's arg and as the message type, and
     * both are sent with isExposure false.
     */
    @Override
    public final void reportCardShow() {
        Bundle bundle = new Bundle();
        bundle.putInt("arg", 1);
        sendMessage(false, 1, bundle);
    }

    @Override
    public final void reportCardHide() {
        Bundle bundle = new Bundle();
        bundle.putInt("arg", 4);
        sendMessage(false, 4, bundle);
    }

    /**
     * Builds a ViewClickBean from the clicked card and sends its JSON as a type 5 click. The host
     * package depends on the launcher type reported by SuggestionWidgetUtils, and the widget id
     * comes from ZaldaRenDataUtils.count. Widget type and size are fixed at 2 and 42.
     */
    @Override
    public final void reportClick(ZaldaRenBean bean, String viewPagePara) {

        // uniqueId 以 100280 或 100281 开头的判为服务卡
        boolean isServiceCard = false;
        if (bean != null) {
            ReflectGsonUtils.logDebug("ZaldaRenManagerImpl", "bean is:" + bean.toString());
            if (!TextUtils.isEmpty(bean.getUniqueId()) && (bean.getUniqueId().startsWith("100280") || bean.getUniqueId().startsWith("100281"))) {
                isServiceCard = true;
            }
        }

        ViewClickBean.ViewClickArgs viewClickArgs = new ViewClickBean.ViewClickArgs();
        String hostPackage = "";
        if (SuggestionWidgetUtils.getLauncherType(AppContext.context) == 1) {
            hostPackage = "com.vivo.hiboard";
        } else {
            hostPackage = "com.evmerel.launcher2";
        }
        viewClickArgs.hostPackage = hostPackage;
        viewClickArgs.requestId = bean.getRequestId();
        viewClickArgs.screenId = bean.getScreenId();
        viewClickArgs.widgetId = ZaldaRenDataUtils.count;
        viewClickArgs.priority = bean.getPriority();
        viewClickArgs.widgetType = 2;
        viewClickArgs.widgetSize = 42;
        // 服务卡上报自身包名，AI 组件上报助手包名
        viewClickArgs.packageName = isServiceCard ? bean.getPackageName() : "com.vivo.assistant";
        viewClickArgs.type = bean.getType();
        viewClickArgs.uniqueId = bean.getUniqueId();
        bean.getUserId();
        viewClickArgs.title = bean.getTitle();
        viewClickArgs.cardSize = bean.getCardSize();
        viewClickArgs.bizExtra = viewPagePara;
        ViewClickBean viewClickBean = new ViewClickBean(viewClickArgs);
        Bundle bundle = new Bundle();
        // The bean travels as a JSON string under obj, and sendMessage adds isExposure and the
        // full card list alongside it.
        bundle.putString("obj", ReflectGsonUtils.toJsonPlain(viewClickBean));
        sendMessage(false, 5, bundle);
    }

    /**
     * Serialises each card to widget JSON under obj and keeps the caller's bundle nested under
     * bundle. It also copies the caller's expose_type up a level, defaulting to none when that key
     * is absent. The result is sent as a type 6 exposure, which goes to the remote onReport
     * method.
     */
    @Override
    public final void reportZaldaRenBeans(int widgetState, List<ZaldaRenBean> combBeans,
            Bundle viewPagePara) {
        Bundle bundle = new Bundle();
        bundle.putInt("arg", widgetState);
        ArrayList<String> list = new ArrayList<>();
        // A null or empty card list still sends an empty string list under obj.
        if (combBeans != null && !combBeans.isEmpty()) {
            for (ZaldaRenBean bean : combBeans) {
                list.add(ZaldaRenDataUtils.toWidgetJson(bean));
            }
        }
        bundle.putStringArrayList("obj", list);
        bundle.putString("widget_version", "2.0.7.1");
        bundle.putBundle("bundle", viewPagePara);
        // A null or empty caller bundle leaves expose_type out entirely.
        if (viewPagePara != null && !viewPagePara.isEmpty()) {
            bundle.putString("expose_type", viewPagePara.getString("expose_type", "none"));
        }
        sendMessage(true, 6, bundle);
    }

    /**
     * Unlike the other reports, this bypasses sendMessage, so no isExposure flag or full card list
     * is added. The block JSON and the host view's request data go straight to onReduceApp.
     */
    @Override
    public final void reportReduceApp(ZaldaRenBean bean) {
        ReflectGsonUtils.logDebug("ZaldaRenManagerImpl", "onReduceApp currentBean:" + bean);
        Bundle bundle = new Bundle();
        bundle.putString("obj", ZaldaRenDataUtils.toBlockJson(bean, ZaldaRenDataUtils.count));
        bundle.putString("screen", SuggestionWidgetUtils.getSuggestRequestData(SuggestionWidgetUtils.hostView));
        RemoteClientManager.getInstance().sendRequest("onReduceApp", bundle);
    }

    /**
     * Same shape as reportReduceApp, sent to onReduceService instead.
     */
    @Override
    public final void reportReduceService(ZaldaRenBean bean) {
        ReflectGsonUtils.logDebug("ZaldaRenManagerImpl", "onReduceService currentBean:" + bean);
        Bundle bundle = new Bundle();
        bundle.putString("obj", ZaldaRenDataUtils.toBlockJson(bean, ZaldaRenDataUtils.count));
        bundle.putString("screen", SuggestionWidgetUtils.getSuggestRequestData(SuggestionWidgetUtils.hostView));
        RemoteClientManager.getInstance().sendRequest("onReduceService", bundle);
    }

    /**
     * Flattens the cards of every page, in page order, into one new list and skips pages without
     * cards. It returns null, not an empty list, when there are no pages. Two pages with 2 and 3
     * cards give a list of 5.
     */
    public final ArrayList getAllZaldaRenBeans() {
        List<SceneZaldaRenBean> list2 = this.sceneCards;
        if (list2 != null && !list2.isEmpty()) {
            ArrayList allZaldaRenList = new ArrayList();
            for (int i = 0; i < list2.size(); i++) {
                List<ZaldaRenBean> zaldaRenBeans = list2.get(i).getZaldaRenBeans();
                if (zaldaRenBeans != null) {
                    allZaldaRenList.addAll(zaldaRenBeans);
                }
            }
            ReflectGsonUtils.logLongDebug("getAllZaldaRenBeans " + ReflectGsonUtils.toJsonWithExclusion(allZaldaRenList));
            return allZaldaRenList;
        }
        ReflectGsonUtils.logWarn("ZaldaRenManagerImpl", "getAllZaldaRenBeans sceneCardList is null");
        return null;
    }

    /**
     * Returns the page at curPage, or null when there are no pages or curPage is outside 0 to
     * size-1; with 3 pages and curPage 3 the result is null.
     */
    public final SceneZaldaRenBean getCurSceneZaldaRenBean() {
        SceneZaldaRenBean sceneZaldaRenBean = null;
        if (this.sceneCards == null || this.sceneCards.isEmpty()) {
            ReflectGsonUtils.logWarn("ZaldaRenManagerImpl", "getCurSceneZaldaRenBean is null!");
        } else {
            if (this.curPage >= 0 && this.curPage < this.sceneCards.size()) {
                sceneZaldaRenBean = this.sceneCards.get(this.curPage);
            }
            ReflectGsonUtils.logDebug("ZaldaRenManagerImpl", "getCurSceneZaldaRenBean:" + ReflectGsonUtils.toJsonWithExclusion(sceneZaldaRenBean));
            return sceneZaldaRenBean;
        }
        return null;
    }

    /**
     * Sends the exposure sequence in a fixed order. First comes type 2 with the current page's
     * cards, then a data sync only when pageIndex is 0, then type 3 with the other pages' cards.
     * Last, the current page's cards go through reportZaldaRenBeans with state 2.
     */
    public final void exposeScene(int pageIndex, String viewPagePara) {
        Bundle lifeCycleBundle = new Bundle();
        lifeCycleBundle.putInt("arg", 2);
        sendMessage(true, 2, lifeCycleBundle);
        if (pageIndex == 0) {
            sendMessage(true, 7, new Bundle());
        }
        Bundle lifeCycleBundle2 = new Bundle();
        lifeCycleBundle2.putInt("arg", 3);
        sendMessage(true, 3, lifeCycleBundle2);
        SceneZaldaRenBean sceneZaldaRenBean = getCurSceneZaldaRenBean();
        Bundle bundle = new Bundle();
        bundle.putString("expose_type", viewPagePara);
        // The final report is skipped when there is no current page or that page has no cards.
        if (sceneZaldaRenBean != null) {
            List<ZaldaRenBean> list = sceneZaldaRenBean.getZaldaRenBeans();
            if (list != null && !list.isEmpty()) {
                reportZaldaRenBeans(2, list, bundle);
            }
        }
    }

    /**
     * Copies the caller's bundle so keys added here do not touch it, flags isExposure, and
     * attaches the flattened cards of every page as full before routing on statusCardType. Types 1
     * to 4 go to onLifeCycle with different obj contents, 5 to onClick and 6 to onReport. Type 7
     * runs syncRequestData without sending this bundle, and any other value sends nothing.
     */
    public final void sendMessage(boolean paramBoolean, int statusCardType, Bundle paramBundle) {
        ReflectGsonUtils.logDebug("ZaldaRenManagerImpl", "sendIMessage statusCardType:" + statusCardType + ",isExposure:" + paramBoolean);
        Bundle bundle = (Bundle) paramBundle.clone();
        bundle.putBoolean("isExposure", paramBoolean);
        ArrayList allZaldaRenBeans = getAllZaldaRenBeans();
        bundle.putParcelableList("full", allZaldaRenBeans);
        String suggestRequestData = SuggestionWidgetUtils.getSuggestRequestData(SuggestionWidgetUtils.getHostView());
        List list = null;
        switch (statusCardType) {
            case 1://卡片显示
            case 4://卡片隐藏
                bundle.putParcelableList("obj", allZaldaRenBeans);
                bundle.putString("screen", suggestRequestData);
                RemoteClientManager.getInstance().sendRequest("onLifeCycle", bundle);
                return;
            case 2://卡片曝光
                // obj is the current page's cards, or null when there is no current page.
                SceneZaldaRenBean sceneZaldaRenBean = getCurSceneZaldaRenBean();
                if (sceneZaldaRenBean == null) {
                    ReflectGsonUtils.logWarn("ZaldaRenManagerImpl", "exposureZaldaRenBeanToJson sceneZaldaRenBean is null");
                } else {
                    list = sceneZaldaRenBean.getZaldaRenBeans();
                    ReflectGsonUtils.logDebug("ZaldaRenManagerImpl", "exposureZaldaRenBeanToJson " + ReflectGsonUtils.toJsonWithExclusion(list));
                }
                bundle.putParcelableList("obj", list);
                bundle.putString("screen", suggestRequestData);
                RemoteClientManager.getInstance().sendRequest("onLifeCycle", bundle);
                return;
            // With isExposure set, obj holds the cards of every page whose pageIndex differs from
            // the current page's, skipping null pages and pages without cards; without it, obj
            // holds every card. For pages 0, 1 and 2 with current page 1, the cards of pages 0 and
            // 2 are sent. With no current page or no list, obj is null.
            case 3: //非曝光卡片
                bundle.putString("screen", suggestRequestData);
                if (paramBoolean) {
                    SceneZaldaRenBean sceneZaldaRenBean2 = getCurSceneZaldaRenBean();
                    if (sceneZaldaRenBean2 == null) {
                        ReflectGsonUtils.logWarn("ZaldaRenManagerImpl", "nonExposureZaldaRenBeanToJson return, exportBean is null!");
                    } else {
                        List<SceneZaldaRenBean> list2 = this.sceneCards;
                        if (list2 == null) {
                            ReflectGsonUtils.logDebug("ZaldaRenManagerImpl", "sceneCardList is null");
                        } else {
                            ArrayList allNonExposureZaldaRenList = new ArrayList();
                            for (SceneZaldaRenBean bean : list2) {
                                if (bean != null) {
                                    if (bean.getPageIndex() != sceneZaldaRenBean2.getPageIndex()) {
                                        List<ZaldaRenBean> zaldaRenBeans = bean.getZaldaRenBeans();
                                        if (zaldaRenBeans == null) {
                                            continue;
                                        } else {
                                            allNonExposureZaldaRenList.addAll(zaldaRenBeans);
                                        }
                                    } else {
                                        continue;
                                    }
                                }
                            }
                            ReflectGsonUtils.logDebug("ZaldaRenManagerImpl", "getNonExposureZaldaRenBeans " + ReflectGsonUtils.toJsonWithExclusion(allNonExposureZaldaRenList));
                            list = allNonExposureZaldaRenList;
                        }
                    }
                    bundle.putParcelableList("obj", list);
                    RemoteClientManager.getInstance().sendRequest("onLifeCycle", bundle);
                    return;
                }
                bundle.putParcelableList("obj", allZaldaRenBeans);
                RemoteClientManager.getInstance().sendRequest("onLifeCycle", bundle);
                return;
            case 5://点击事件
                RemoteClientManager.getInstance().sendRequest("onClick", bundle);
                return;
            case 6://通用事件
                RemoteClientManager.getInstance().sendRequest("onReport", bundle);
                return;
            // The bundle prepared above is dropped, because syncRequestData builds its own.
            case 7://同步数据
                syncRequestData();
                return;
            default:
                return;
        }
    }

    /**
     * Does nothing unless FeatureSwitch is enabled. Otherwise it sends mode 0, the app package,
     * the cards as data, and the current page's requestId and pageIndex, both -1 when there is no
     * current page. The current page itself goes in a nested extra bundle only when it exists.
     */
    public final void syncRequestData() {
        if (FeatureSwitch.isEnabled()) {
            Bundle bundle = new Bundle();
            ArrayList arrayList = null;
            bundle.putInt("mode", 0);
            bundle.putString("pkg", AppContext.getAppContext().getPackageName());
            // A non-null but empty temp list sends null data rather than falling back to
            // sceneCards.
            if (getTempSceneCardList() != null) {
                List<SceneZaldaRenBean> tempSceneCardList = getTempSceneCardList();
                if (tempSceneCardList != null && !tempSceneCardList.isEmpty()) {
                    arrayList = new ArrayList();
                    for (int i = 0; i < tempSceneCardList.size(); i++) {
                        List<ZaldaRenBean> zaldaRenBeans = tempSceneCardList.get(i).getZaldaRenBeans();
                        if (zaldaRenBeans != null) {
                            arrayList.addAll(zaldaRenBeans);
                        }
                    }
                    ReflectGsonUtils.logDebug("ZaldaRenManagerImpl", "getAllTempZaldaRenBeans " + ReflectGsonUtils.toJsonWithExclusion(arrayList));
                } else {
                    ReflectGsonUtils.logWarn("ZaldaRenManagerImpl", "getAllTempZaldaRenBeans sceneCardList is null");
                    arrayList = null;
                }
            } else {
                arrayList = getAllZaldaRenBeans();
            }
            bundle.putParcelableList("data", arrayList);
            SceneZaldaRenBean curSceneZaldaRenBean = getCurSceneZaldaRenBean();
            int pageIndex2 = curSceneZaldaRenBean != null ? curSceneZaldaRenBean.getPageIndex() : -1;
            bundle.putString("requestId", curSceneZaldaRenBean != null ? curSceneZaldaRenBean.getRequestId() : "-1");
            bundle.putInt("pageIndex", pageIndex2);
            if (curSceneZaldaRenBean != null) {
                Bundle bundle1 = new Bundle();
                bundle1.putParcelable("curSceneZaldaRenBean", curSceneZaldaRenBean);
                bundle.putBundle("extra", bundle1);
            }
            ReflectGsonUtils.logDebug("ZaldaRenManagerImpl", "sendIMessage allShowZaldaRenBeans:" + ReflectGsonUtils.toJsonWithExclusion(arrayList) + ",curSceneZaldaRenBean:" + ReflectGsonUtils.toJsonWithExclusion(curSceneZaldaRenBean));
            RemoteClientManager.getInstance().sendRequest("requestSyncData", bundle);
        }
    }

    // gives a newly added listener the pages already held (refresh message 0 at the current page); with none
    // held and force set, asks the assistant for its data
    public final void loadData(boolean force) {
        List<SceneZaldaRenBean> cards = this.sceneCards;
        ReflectGsonUtils.logDebug("ZaldaRenManagerImpl", "loadData force:" + force + ",size:" + (cards == null ? 0 : cards.size()));
        if (cards == null || cards.isEmpty()) {
            if (force) {
                syncRequestData();
            }
            return;
        }
        // Removing queued what-0 messages first means back-to-back calls deliver a single refresh
        // carrying the list read at the last call.
        refreshHandler.removeMessages(0);
        Message message = refreshHandler.obtainMessage(0, cards);
        message.arg1 = this.curPage;
        refreshHandler.sendMessage(message);
    }

    public final List<SceneZaldaRenBean> getTempSceneCardList() {
        ReflectGsonUtils.logLongDebug("getTempSceneCardList:" + ReflectGsonUtils.toJsonWithExclusion(tempSceneCards));
        return tempSceneCards;
    }

    /**
     * Skips the log and the write when the same list object is passed again; an equal but distinct
     * list is still stored.
     */
    public final void setTempSceneCardList(List<SceneZaldaRenBean> data) {
        if (tempSceneCards == data) {
            return;
        }
        ReflectGsonUtils.logLongDebug("setTempSceneCardList:" + ReflectGsonUtils.toJsonWithExclusion(data));
        tempSceneCards = data;
    }

    /**
     * Copies one extra key's value from updateBean to bean, overwriting any value bean already
     * had.
     */
    public static void copyExtraValue(ZaldaRenBean bean, ZaldaRenBean updateBean, String key) {
        bean.getExtra().putObject(key, updateBean.getExtra().get(key));
    }

    /**
     * Finds the page holding updateBean, then updates each card in it with the same uniqueId. The
     * update replaces the bundle stored under updateBean's temp type, the changed time, and every
     * extra key updateBean carries; extra keys it lacks are kept. Returns that page, changed in
     * place, or null when the list is empty or no page or card list is found.
     */
    public static SceneZaldaRenBean updateZaldaRenData(ZaldaRenBean updateBean, List curSceneZaldaRenBeans) {
        if (curSceneZaldaRenBeans.isEmpty()) {
            ReflectGsonUtils.logWarn("ZaldaRenManagerImpl", "updateZaldaRenData curSceneZaldaRenBeans is null");
            return null;
        }
        SceneZaldaRenBean bean = AppContext.findSceneByZaldaRenBean(updateBean, curSceneZaldaRenBeans);
        if (bean == null) {
            ReflectGsonUtils.logWarn("ZaldaRenManagerImpl", "updateZaldaRenData sceneZaldaRenBean is null");
            return null;
        }
        List<ZaldaRenBean> zaldaRenBeanList = bean.getZaldaRenBeans();
        if (zaldaRenBeanList == null) {
            ReflectGsonUtils.logWarn("ZaldaRenManagerImpl", "updateZaldaRenData zaldaRenBeans is null");
            return null;
        }
        for (ZaldaRenBean bean2 : zaldaRenBeanList) {
            if (TextUtils.equals(bean2.getUniqueId(), updateBean.getUniqueId())) {
                Bundle bundle = updateBean.getBundle();
                // The class loader is set on the update bundle before the nested bundle is read,
                // so the nested values are unparcelled with it.
                bundle.setClassLoader(Bundle.class.getClassLoader());
                bean2.setBundle(updateBean.getTempType(), bundle.getBundle(updateBean.getTempType()));
                bean2.setChangedTime(updateBean.getChangedTime());
                final ZaldaRenBean finalUpdateBean = updateBean;
                updateBean.getExtra().keySet().forEach(new Consumer() {
                    @Override
                    public final void accept(Object obj2) {
                        ZaldaRenManagerImpl.copyZaldaRenExtraValue(bean2, finalUpdateBean, (String) obj2);
                    }
                });
            }
        }
        return bean;
    }

    /**
     * Same single-key copy as copyExtraValue; updateZaldaRenData calls it for each extra key.
     */
    public static void copyZaldaRenExtraValue(ZaldaRenBean bean, ZaldaRenBean updateBean, String key) {
        bean.getExtra().putObject(key, updateBean.getExtra().get(key));
    }

    /**
     * Merges the cards of updateSceneZaldaRenBean into the page found by AppContext.findSceneBean,
     * matching on uniqueId. It copies the bundle, time and extras the same way updateZaldaRenData
     * does. Cards that appear only in the update are not added, and unmatched existing cards stay
     * as they were.
     */
    public static void updateSceneZaldaRenBean(List curSceneZaldaRenBeans, SceneZaldaRenBean updateSceneZaldaRenBean) {
        if (curSceneZaldaRenBeans == null || curSceneZaldaRenBeans.isEmpty()) {
            ReflectGsonUtils.logWarn("ZaldaRenManagerImpl", "updateSceneZaldaRenBean curSceneZaldaRenBeans is null");
        } else if (updateSceneZaldaRenBean == null) {
            ReflectGsonUtils.logWarn("ZaldaRenManagerImpl", "updateSceneZaldaRenBean updateSceneZaldaRenBean is null");
        } else {
            SceneZaldaRenBean bean = AppContext.findSceneBean(curSceneZaldaRenBeans, updateSceneZaldaRenBean);
            if (bean == null) {
                ReflectGsonUtils.logWarn("ZaldaRenManagerImpl", "updateSceneZaldaRenBean sceneZaldaRenBean is null");
                return;
            }
            List<ZaldaRenBean> zaldaRenBeans = bean.getZaldaRenBeans();
            List<ZaldaRenBean> updateZaldaRenBeans = updateSceneZaldaRenBean.getZaldaRenBeans();
            if (zaldaRenBeans == null) {
                ReflectGsonUtils.logWarn("ZaldaRenManagerImpl", "updateSceneZaldaRenBean zaldaRenBeans is null");
                return;
            }
            for (ZaldaRenBean bean2 : zaldaRenBeans) {
                for (ZaldaRenBean zaldaRenBean : updateZaldaRenBeans) {
                    if (TextUtils.equals(bean2.getUniqueId(), zaldaRenBean.getUniqueId())) {
                        Bundle bundle = zaldaRenBean.getBundle();
                        bundle.setClassLoader(Bundle.class.getClassLoader());
                        bean2.setBundle(zaldaRenBean.getTempType(), bundle.getBundle(zaldaRenBean.getTempType()));
                        bean2.setChangedTime(zaldaRenBean.getChangedTime());
                        final ZaldaRenBean finalZaldaRenBean = zaldaRenBean;
                        zaldaRenBean.getExtra().keySet().forEach(new Consumer() {
                            @Override
                            public final void accept(Object obj) {
                                ZaldaRenManagerImpl.copySceneExtraValue(bean2, finalZaldaRenBean, (String) obj);
                            }
                        });
                        // Stops at the first update card with the same uniqueId, so a later
                        // duplicate id in the update list is ignored for this card.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Same single-key copy again; updateSceneZaldaRenBean calls it for each extra key.
     */
    public static void copySceneExtraValue(ZaldaRenBean bean, ZaldaRenBean curBean, String key) {
        bean.getExtra().putObject(key, curBean.getExtra().get(key));
    }

    public final void setHasRefresh(boolean hasRefresh) {
        this.hasRefresh = hasRefresh;
        LogHelper.logBoolean("setHasRefresh:", hasRefresh, "ZaldaRenManagerImpl");
    }

    /**
     * For each card of the scene whose uniqueId contains, rather than starts with, either
     * service-card prefix, this clears the shared icon cache. It then loads an icon for every
     * sub-card that ServiceCardHelper returns. Because of that clear, a later service card drops
     * the icons stored for an earlier one. A user id of 999 turns on needDealSplit for IconLoader.
     * Any exception, including a null scene or card list, is logged and ends the loop.
     */
    public static void preloadIcons(ZaldaRenManagerImpl manager, SceneZaldaRenBean sceneZaldaRenBean) {
        try {
            for (ZaldaRenBean bean : sceneZaldaRenBean.getZaldaRenBeans()) {
                if (!TextUtils.isEmpty(bean.getUniqueId())
                        && (bean.getUniqueId().contains("100281") || bean.getUniqueId().contains("100280"))) {
                    IconCache.icons.clear();
                    List<ZaldaRenBean> loadServiceZaldaRenBeanList = ServiceCardHelper.getInstance().loadServiceZaldaRenBeans(bean);
                    for (ZaldaRenBean subBean : loadServiceZaldaRenBeanList) {
                        boolean needDealSplit = subBean.getUserId() == 999;
                        ReflectGsonUtils.logDebug("ZaldaRenManagerImpl", "get icon start");
                        Bitmap icon = IconLoader.loadIcon(AppContext.context, subBean.getPackageName(), needDealSplit, false, subBean.getUserId());
                        // The key is the package name followed by the user id, so pkg.a with user
                        // 10 gives pkg.a10. The user id is always appended, so the key is never
                        // empty and only a null icon skips the put.
                        String widgetIconKey = subBean.getPackageName() + subBean.getUserId();
                        if (!TextUtils.isEmpty(widgetIconKey) && icon != null) {
                            IconCache.icons.put(widgetIconKey, icon);
                        }
                    }
                }
            }
        } catch (Exception th) {
            ReflectGsonUtils.logDebugWithThrowable("ZaldaRenManagerImpl", "error is ", th);
        }
    }
}
