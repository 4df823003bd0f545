/*
 * Runs the widget manager's work on a looper thread, branching on the message code. Codes change
 * the owner's visible, frozen and in-animation flags, report events through the data store, or
 * refresh the scene cards. A full-list update (code 2) or a single-bean update (code 3) is
 * compared with the current cards. When the widget can't redraw, the update is parked in the data
 * store's temporary list. Codes 0, 1 and 6 replay a parked list once the blocking flag clears.
 * Redraws themselves are posted as tasks to the data store's refresh handler, so this class only
 * decides what to show and on which page.
 */
package app.zaldaren;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import core.AppContext;
import beans.SceneBeanCopier;
import app.log.AppUtils;
import app.log.ReflectGsonUtils;
import device.FeatureSwitch;
import logging.LogHelper;
import collection.supply.RemoteClientManager;
import app.bean.CostTimeBean;

import com.vivo.suggestion.component.widget.ZaldaRenBean;
import com.vivo.suggestion.component.widget.SceneZaldaRenBean;

import java.util.ArrayList;
import java.util.List;

public final class ZaldaRenManagerHandler extends Handler {
    /**
     * Supplies the widget flags, the data store that holds current, parked and last cards, and the
     * handler that codes 4 and 6 send follow-up messages through.
     */
    public final ZaldaRenManager owner;

            public ZaldaRenManagerHandler(ZaldaRenManager zaldaRenManager, Looper looper) {
                super(looper);
                this.owner = zaldaRenManager;
            }

    @Override // android.os.Handler
    public final void handleMessage(Message message) {
        // Exposure source for code 14; it stays "none" unless that message carries a String.
        String str = "none";
        LogHelper.logAppended(new StringBuilder("handleMessage "), message.what, "ZaldaRenManager");
        switch (message.what) {
            // Code 0 unfreezes the widget and replays a list parked while it was frozen. The
            // redraw runs while holding the manager's monitor. With nothing parked, nothing is
            // redrawn.
            case 0: {
                this.owner.setWidgetFrozen(false);
                if (this.owner.dataStore.getTempSceneCardList() != null) {
                    ZaldaRenManager manager = this.owner;
                    List<SceneZaldaRenBean> tempList = manager.dataStore.getTempSceneCardList();
                    synchronized (manager) {
                        manager.notifyAllDataChanged(tempList, false);
                    }
                    return;
                }
                ReflectGsonUtils.logInfo("ZaldaRenManager", "no need refresh! getTempSceneCardList is null!");
                return;
            }
            // Code 1 ends an animation. A parked full list is replayed first. Only without one is
            // a parked single scene (lastSceneBean) redrawn. With neither, the message just logs.
            case 1: {
                this.owner.setWidgetInAnim(false);
                if (this.owner.dataStore.getTempSceneCardList() != null) {
                    ZaldaRenManager manager = this.owner;
                    List<SceneZaldaRenBean> tempList = manager.dataStore.getTempSceneCardList();
                    synchronized (manager) {
                        manager.notifyAllDataChanged(tempList, false);
                    }
                    return;
                }
                ZaldaRenManager manager = this.owner;
                SceneZaldaRenBean lastSceneBean = manager.dataStore.lastSceneBean;
                if (lastSceneBean != null) {
                    manager.notifyDataChangedStart(lastSceneBean);
                    return;
                } else {
                    ReflectGsonUtils.logInfo("ZaldaRenManager", "no need refresh! getTempSceneCardList is null!");
                    return;
                }
            }
            // Code 2 carries a full replacement scene list built elsewhere. A null or empty list
            // is ignored, so every later step may assume at least one entry.
            case 2: {
                ZaldaRenManager manager = this.owner;
                List<SceneZaldaRenBean> list = (List<SceneZaldaRenBean>) message.obj;
                manager.getClass();
                ReflectGsonUtils.logDebug("ZaldaRenManager", "notifyAllDataStart start");
                if (list == null || list.isEmpty()) {
                    ReflectGsonUtils.logWarn("ZaldaRenManager", "notifyAllDataStart return, sceneZaldaRenBeans is null!");
                    return;
                }
                List<SceneZaldaRenBean> sceneCards = manager.dataStore.sceneCards;
                // With suggestion support on, the update is dropped as unchanged only if both
                // lists have the same size and each scene pair has the same comb type, the same
                // card count, and cards equal by change time. Any exception during the comparison
                // counts as a change.
                if (AppUtils.isSuggestionSupported()) {
                    int oldSize = sceneCards != null ? sceneCards.size() : 0;
                    int newSize = list.size();
                    boolean isSame = false;
                    if (oldSize == newSize) {
                        for (int i = 0; i < newSize; i++) {
                            SceneZaldaRenBean oldScene = sceneCards.get(i);
                            SceneZaldaRenBean newScene = list.get(i);
                            // Reset for each scene so a match from the previous pair never
                            // survives a comb-type or card-count mismatch in this one.
                            isSame = false;
                            try {
                                int oldCombType = oldScene.getCombType();
                                int newCombType = newScene.getCombType();
                                int oldZaldaRenSize = oldScene.getZaldaRenBeans().size();
                                int newZaldaRenSize = newScene.getZaldaRenBeans().size();
                                ReflectGsonUtils.logDebug("DiffUtils",
                                        "isSceneZaldaRenBeanSameWithChangeTime oldCombType = " + oldCombType
                                        + ", newCombType = " + newCombType + ", oldZaldaRenSize = " + oldZaldaRenSize
                                        + ", newZaldaRenSize = " + newZaldaRenSize);
                                // Cards are only compared pairwise when type and count agree;
                                // otherwise isSame stays false and the outer loop stops.
                                if (oldCombType == newCombType && oldZaldaRenSize == newZaldaRenSize) {
                                    isSame = true;
                                    for (int j = 0; j < oldZaldaRenSize; j++) {
                                        ZaldaRenBean newBean = (ZaldaRenBean) newScene.getZaldaRenBeans().get(j);
                                        if (!AppContext.isZaldaRenBeanSameWithChangeTime(
                                                (ZaldaRenBean) oldScene.getZaldaRenBeans().get(j), newBean)) {
                                            isSame = false;
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                LogHelper.logError(e, new StringBuilder("isSceneZaldaRenBeanSameWithChangeTime: "),
                                        "DiffUtils");
                                isSame = false;
                            }
                            LogHelper.logBoolean("isSceneZaldaRenBeanSameWithChangeTime: isSame = ", isSame, "DiffUtils");
                            if (!isSame) {
                                break;
                            }
                        }
                    }
                    LogHelper.logBoolean("isDataSameWithChangeTime isSame = ", isSame, "DiffUtils");
                    if (isSame) {
                        ReflectGsonUtils.logDebug("ZaldaRenManager", "data no change");
                        return;
                    }
                }
                // The new list supersedes both parked forms, so the parked list and the parked
                // single scene are cleared before deciding whether to park this list.
                ZaldaRenManagerImpl zaldaRenManagerImpl = manager.dataStore;
                zaldaRenManagerImpl.setTempSceneCardList(null);
                manager.dataStore.lastSceneBean = null;
                // Hidden after a first refresh: the list is parked only when the feature switch is
                // off. With the switch on, this update is dropped, and code 6 then finds nothing
                // to replay.
                if (!manager.isWidgetVisible() && manager.hasRefreshed()) {
                    ReflectGsonUtils.logWarn("ZaldaRenManager", "notifyAllDataStart return, widget can Not refresh!");
                    if (!FeatureSwitch.isEnabled()) {
                        manager.dataStore.setTempSceneCardList(list);
                    }
                    return;
                }
                // While animating, the list is always parked, whatever the feature switch says;
                // code 1 replays it when the animation ends.
                if (manager.isWidgetInAnim()) {
                    ReflectGsonUtils.logWarn("ZaldaRenManager", "notifyAllDataStart return, widget can Not refresh!");
                    manager.dataStore.setTempSceneCardList(list);
                    return;
                }
                ReflectGsonUtils.logDebug("ZaldaRenManager", "isWidgetFrozen " + manager.widgetFrozen);
                int position;
                // Frozen: the page never moves (position is curPage). If the content differs, the
                // new list is parked for code 0 and matching cards in the current scenes are
                // patched in place.
                if (manager.widgetFrozen) {
                    List<SceneZaldaRenBean> curList = manager.dataStore.sceneCards;
                    int curSize = curList != null ? curList.size() : 0;
                    int newSize = list.size();
                    boolean isSame = false;
                    if (curSize == newSize) {
                        for (int i = 0; i < newSize; i++) {
                            // isSame ends true only if every pair matches; a size mismatch leaves
                            // it false, so the data counts as changed.
                            isSame = AppContext.isSceneZaldaRenBeanSame(curList.get(i), list.get(i));
                            if (!isSame) {
                                break;
                            }
                        }
                    }
                    LogHelper.logBoolean("isSceneZaldaRenBeanSame isSame = ", isSame, "DiffUtils");
                    if (!isSame) {
                        // Parked so that code 0 redraws the complete new list when the widget
                        // unfreezes.
                        manager.dataStore.setTempSceneCardList(list);
                        manager.dataStore.getClass();
                        if (curList != null && !curList.isEmpty()) {
                            if (list.isEmpty()) {
                                ReflectGsonUtils.logWarn("ZaldaRenManagerImpl",
                                        "updateCurSceneZaldaRenBean warn,  updateSceneZaldaRenBeans is null");
                            } else {
                                // While frozen, changed card data is copied into the current scenes instead of replacing them
                                List<ZaldaRenBean> updateDefaultBeans = null;
                                SceneZaldaRenBean curDefaultScene = null;
                                boolean updated = false;
                                // Scenes with comb type 0 are default scenes and get their whole
                                // bean list swapped. If the update's default beans were seen
                                // first, later current default scenes take them directly. If the
                                // current default scene was seen first, it is remembered and
                                // swapped when the update's default scene turns up. Other scenes
                                // are patched card by card.
                                for (SceneZaldaRenBean curScene : curList) {
                                    if (curScene == null) {
                                        ReflectGsonUtils.logWarn("ZaldaRenManagerImpl",
                                                "notifyAllDataChanged warn,  curSceneCombBean is null");
                                        continue;
                                    }
                                    List<ZaldaRenBean> curBeans = curScene.getZaldaRenBeans();
                                    if (curBeans == null || curBeans.isEmpty()) {
                                        ReflectGsonUtils.logWarn("ZaldaRenManagerImpl",
                                                "notifyAllDataChanged warn,  curZaldaRenBeans is null");
                                        continue;
                                    }
                                    if (curScene.getCombType() == 0) {
                                        if (updateDefaultBeans != null) {
                                            curScene.setZaldaRenBeans(updateDefaultBeans);
                                            updated = true;
                                            continue;
                                        }
                                        curDefaultScene = curScene;
                                    }
                                    for (SceneZaldaRenBean updateScene : list) {
                                        if (updateScene == null) {
                                            continue;
                                        }
                                        List<ZaldaRenBean> updateBeans = updateScene.getZaldaRenBeans();
                                        if (updateBeans == null || updateBeans.isEmpty()) {
                                            ReflectGsonUtils.logWarn("ZaldaRenManagerImpl",
                                                    "notifyAllDataChanged warn,  updateZaldaRenBeans is null");
                                            continue;
                                        }
                                        if (updateScene.getCombType() == 0) {
                                            updateDefaultBeans = updateScene.getZaldaRenBeans();
                                            if (curDefaultScene != null) {
                                                curDefaultScene.setZaldaRenBeans(updateDefaultBeans);
                                                updated = true;
                                            }
                                            continue;
                                        }
                                        for (ZaldaRenBean curBean : curBeans) {
                                            if (curBean == null) {
                                                ReflectGsonUtils.logWarn("ZaldaRenManagerImpl",
                                                        "notifyAllDataChanged warn, curCombBean is null");
                                                continue;
                                            }
                                            for (ZaldaRenBean updateBean : updateBeans) {
                                                if (updateBean == null) {
                                                    ReflectGsonUtils.logWarn("ZaldaRenManagerImpl",
                                                            "notifyAllDataChanged warn, updateCombBean is null");
                                                    continue;
                                                }
                                                // A current card is patched only by an update card
                                                // with the same unique id, card size and page type
                                                // and a different change time. An equal change time
                                                // means there is nothing new.
                                                if (!TextUtils.equals(curBean.getUniqueId(), updateBean.getUniqueId())
                                                        || curBean.getCardSize() != updateBean.getCardSize()
                                                        || curBean.getPageType() != updateBean.getPageType()
                                                        || curBean.getChangedTime() == updateBean.getChangedTime()) {
                                                    continue;
                                                }
                                                // An update card without a non-empty nested bundle
                                                // under its temp type is skipped with a warning. The
                                                // break below still ends the search for this current
                                                // card.
                                                if (updateBean.getBundle().getBundle(updateBean.getTempType()) == null
                                                        || updateBean.getBundle().getBundle(updateBean.getTempType()).isEmpty()) {
                                                    ReflectGsonUtils.logWarn("ZaldaRenManagerImpl",
                                                            "notifyAllDataChanged updateCombBean bundle invalid");
                                                } else {
                                                    ReflectGsonUtils.logDebug("ZaldaRenManagerImpl",
                                                            "onRefreshBeanWhenFrozen update data id:"
                                                            + updateBean.getUniqueId() + ",cardSize:"
                                                            + updateBean.getCardSize() + ",pageType:"
                                                            + updateBean.getPageType() + ",tempType:"
                                                            + updateBean.getTempType() + ",requestId:"
                                                            + updateBean.getRequestId());
                                                    Bundle bundle = updateBean.getBundle();
                                                    // The class loader is set on the outer bundle before
                                                    // the nested bundle under the temp type is read from
                                                    // it.
                                                    bundle.setClassLoader(Bundle.class.getClassLoader());
                                                    ReflectGsonUtils.logDebug("ZaldaRenManagerImpl",
                                                            "updateCombBeanBundle 'classLoader is:"
                                                            + bundle.getClassLoader());
                                                    curBean.setBundle(updateBean.getTempType(),
                                                            bundle.getBundle(updateBean.getTempType()));
                                                    // Each extra key of the update card is copied onto
                                                    // the current card through the scene helper (kind
                                                    // 2).
                                                    updateBean.getExtra().keySet()
                                                            .forEach(new BeanUpdateConsumer(curBean, updateBean, 2));
                                                    updated = true;
                                                }
                                                // Only the first update card that passes the id,
                                                // size, type and time test is used for each current
                                                // card.
                                                break;
                                            }
                                        }
                                    }
                                }
                                LogHelper.logBoolean("updateCurSceneZaldaRenBean:", updated, "ZaldaRenManagerImpl");
                            }
                        } else {
                            ReflectGsonUtils.logWarn("ZaldaRenManagerImpl",
                                    "updateCurSceneZaldaRenBean warn,  curSceneZaldaRenBeans is null");
                        }
                        // The patched current list is what gets redrawn. If there were no current
                        // scenes, the new list is shown as is.
                        if (curList != null && curList.size() > 0) {
                            list = curList;
                        }
                    }
                    position = manager.dataStore.curPage;
                } else {
                    // Not frozen: the scan picks a target page in the new list. hasNew marks a
                    // scene that should be jumped to, and hasData marks that a page to keep was
                    // found.
                    ZaldaRenManagerImpl impl = manager.dataStore;
                    boolean hasData;
                    boolean hasNew;
                    if (!list.isEmpty()) {
                        int newSize = list.size();
                        int curSize = impl.sceneCards != null ? impl.sceneCards.size() : 0;
                        boolean supported = AppUtils.isSuggestionSupported();
                        SceneZaldaRenBean firstScene = list.get(0);
                        // firstSame compares the first current scene (or null when there is none)
                        // with the first new scene. Card priority is only considered when the
                        // first scene changed.
                        boolean firstSame = AppContext.isSceneZaldaRenBeanSame(
                                impl.sceneCards != null && !impl.sceneCards.isEmpty() ? impl.sceneCards.get(0) : null,
                                firstScene);
                        hasData = false;
                        hasNew = false;
                        int target = 0;
                        sceneLoop:
                        for (int i = 0; i < newSize; i++) {
                            SceneZaldaRenBean scene = list.get(i);
                            if (scene == null) {
                                continue;
                            }
                            // With suggestion support, a scene-status page ends the scan as the
                            // target. Otherwise, when the first scene changed and this scene's
                            // request id differs from the current scene's, a scene with a
                            // positive-priority card becomes the target. Later such scenes
                            // override it, so the last one wins unless a status page follows.
                            if (supported) {
                                SceneZaldaRenBean curScene = impl.getCurSceneZaldaRenBean();
                                if (AppContext.isSceneStatusPage(scene)) {
                                    LogHelper.logInt("find scene status page ", i, "ZaldaRenManagerImpl");
                                    hasNew = true;
                                    target = i;
                                    break;
                                }
                                if (!firstSame && curScene != null
                                        && !TextUtils.equals(curScene.getRequestId(), scene.getRequestId())) {
                                    for (int j = 0; j < scene.getZaldaRenBeans().size(); j++) {
                                        ZaldaRenBean card = (ZaldaRenBean) scene.getZaldaRenBeans().get(j);
                                        if (card != null && card.getCardPriority() > 0) {
                                            ReflectGsonUtils.logDebug("ZaldaRenManagerImpl",
                                                    "find cardPriority card,bean is:" + card);
                                            ReflectGsonUtils.logDebug("ZaldaRenManagerImpl",
                                                    "find card priority page " + i);
                                            target = i;
                                            hasData = true;
                                            hasNew = true;
                                            continue sceneLoop;
                                        }
                                    }
                                }
                                int curPage = impl.curPage;
                                // Before any new scene is found, the target is curPage, set on the
                                // first usable scene or when i reaches curPage. Once hasNew is
                                // set, this branch no longer changes the target.
                                if ((i == curPage || !hasData) && !hasNew) {
                                    target = curPage;
                                    hasData = true;
                                }
                            } else if (scene.getIsNew() != 1) {
                                int curPage = impl.curPage;
                                if (i == curPage || !hasData) {
                                    target = curPage;
                                    hasData = true;
                                }
                            } else {
                                // When there is no current scene, a new scene is not treated as a
                                // jump target, and the scan goes on.
                                SceneZaldaRenBean curScene = impl.getCurSceneZaldaRenBean();
                                if (curScene != null && !TextUtils.equals(curScene.getRequestId(),
                                        scene.getRequestId())) {
                                    hasNew = true;
                                    target = i;
                                    break;
                                }
                            }
                        }
                        // Example: the current list has 4 scenes on page 3, and the new list has 3
                        // with nothing new. hasData is true and 4 - 3 == 1, so the position is 2,
                        // the last page. Target 3 would be out of range and reset to 0 below.
                        int curPage = impl.curPage;
                        if (!hasNew && !hasData) {
                            // No usable scene was found: curPage is kept if it is in range, else
                            // the target, which is still 0 here.
                            position = curPage >= 0 && curPage < newSize ? curPage : target;
                        } else if (!hasNew && curSize - newSize == 1 && curPage > 0 && curPage - 1 < newSize) {
                            // one scene was removed, stay on the page before the current one
                            position = curPage - 1;
                        } else {
                            position = target;
                        }
                    } else {
                        position = 0;
                        hasData = false;
                        hasNew = false;
                    }
                    ReflectGsonUtils.logDebug("ZaldaRenManagerImpl",
                            LogHelper.buildMessage("getSwitchPosition:", position, ",curPage:").append(impl.curPage)
                            .append(",hasNew:").append(hasNew).append(",hasData:").append(hasData).toString());
                }
                // Any out-of-range position, such as frozen curPage 5 against a 3-scene list,
                // falls back to the first page.
                if (position < 0 || position >= list.size()) {
                    ReflectGsonUtils.logWarn("ZaldaRenManager", "notifyAllDataStart position is reset!");
                    position = 0;
                }
                ZaldaRenManagerImpl dataStore = manager.dataStore;
                // The chosen list and page go to the refresh handler as one diff task, which
                // performs the redraw.
                dataStore.refreshHandler.post(new SceneDiffUpdateTask(dataStore, list, position));
                ReflectGsonUtils.logDebug("ZaldaRenManager", "notifyAllDataStart  end, mInstance:" + ZaldaRenManager.instance);
                return;
            }
            // Code 3 updates a single card. It is applied to SceneBeanCopier results of the
            // current scenes first, and to the shown list only when the widget can redraw now.
            case 3: {
                ZaldaRenManager manager = this.owner;
                ZaldaRenBean zaldaRenBean = (ZaldaRenBean) message.obj;
                manager.getClass();
                ReflectGsonUtils.logDebug("ZaldaRenManager", "notifyDataStart start");
                if (zaldaRenBean == null) {
                    ReflectGsonUtils.logWarn("ZaldaRenManager", "notifyDataStart return, zaldaRenBean is null!");
                    return;
                }
                List<SceneZaldaRenBean> curList = manager.dataStore.sceneCards;
                if (curList == null) {
                    ReflectGsonUtils.logWarn("ZaldaRenManager", "notifyDataStart return, curSceneZaldaRenBeanList is null!");
                    return;
                }
                ArrayList<SceneZaldaRenBean> copyList = new ArrayList<>();
                for (SceneZaldaRenBean sceneZaldaRenBean : curList) {
                    // Null scenes are skipped, so copyList can be shorter than curList.
                    if (sceneZaldaRenBean != null) {
                        copyList.add(SceneBeanCopier.copy(sceneZaldaRenBean));
                    }
                }
                // The changed-time scene is looked up before updateZaldaRenData runs on copyList
                // and is copied again, so the task gets it as found before the update.
                SceneZaldaRenBean changedTimeBean = AppContext.getChangedTimeBean(zaldaRenBean, copyList);
                if (changedTimeBean != null) {
                    changedTimeBean = SceneBeanCopier.copy(changedTimeBean);
                }
                manager.dataStore.getClass();
                SceneZaldaRenBean updateZaldaRenData = ZaldaRenManagerImpl.updateZaldaRenData(zaldaRenBean, copyList);
                // A null result stops here, before the parked list or the shown list is touched.
                if (updateZaldaRenData == null) {
                    ReflectGsonUtils.logWarn("ZaldaRenManager", "notifyDataStart return, sceneZaldaRenBean is null!");
                    return;
                }
                // The same bean is applied to a parked list too, so a later replay of that list
                // includes this change.
                List<SceneZaldaRenBean> tempList = manager.dataStore.getTempSceneCardList();
                if (tempList != null) {
                    manager.dataStore.getClass();
                    ZaldaRenManagerImpl.updateZaldaRenData(zaldaRenBean, tempList);
                }
                // Hidden: with the switch off, the updated parked list, or else the updated
                // copies, is parked. With the switch on, nothing is parked and the change waits
                // for new data.
                if (!manager.isWidgetVisible()) {
                    if (!FeatureSwitch.isEnabled()) {
                        if (tempList != null) {
                            manager.dataStore.setTempSceneCardList(tempList);
                        } else {
                            manager.dataStore.setTempSceneCardList(copyList);
                        }
                    }
                    ReflectGsonUtils.logWarn("ZaldaRenManager", "notifyDataStart return, widget can Not refresh!");
                } else if (manager.isWidgetInAnim()) {
                    if (tempList != null) {
                        manager.dataStore.setTempSceneCardList(tempList);
                    } else {
                        manager.dataStore.setTempSceneCardList(copyList);
                    }
                    ReflectGsonUtils.logWarn("ZaldaRenManager", "notifyDataStart return, widget can Not refresh!");
                } else {
                    manager.dataStore.getClass();
                    // Only on this path is the shown list updated, immediately before the task
                    // that redraws the changed scene is posted.
                    ZaldaRenManagerImpl.updateZaldaRenData(zaldaRenBean, curList);
                    ZaldaRenManagerImpl dataStore = manager.dataStore;
                    dataStore.refreshHandler.post(new NotifyDataChangedTask(dataStore, updateZaldaRenData, changedTimeBean));
                    ReflectGsonUtils.logDebug("ZaldaRenManager", "notifyDataStart end");
                }
                return;
            }
            // Code 4 reports the cards as shown. If the widget is visible, a single code 6 with
            // arg1 0 is queued: any pending 6 is removed first, so the exposure runs once.
            // Otherwise request data is synced.
            case 4:
                this.owner.dataStore.reportCardShow();
                if (this.owner.isWidgetVisible()) {
                    this.owner.handler.removeMessages(6);
                    Handler handler = this.owner.handler;
                    Message obtainMessage = handler.obtainMessage(6);
                    obtainMessage.arg1 = 0;
                    handler.sendMessage(obtainMessage);
                    return;
                }
                this.owner.dataStore.syncRequestData();
                return;
            case 5:
                this.owner.dataStore.reportCardHide();
                return;
            // Code 6 marks the widget visible and queues one code 1 to replay a parked list,
            // unless an animation is running; code 1 will then replay it. The scene is then
            // exposed with the message's arg1 as the first argument.
            case 6:
                this.owner.setWidgetVisible(true);
                if (!this.owner.isWidgetInAnim() && this.owner.dataStore.getTempSceneCardList() != null) {
                    this.owner.handler.removeMessages(1);
                    this.owner.handler.sendEmptyMessage(1);
                }
                this.owner.dataStore.exposeScene(message.arg1, "none");
                return;
            // Code 7 hides and unfreezes the widget. With the feature switch on, a parked list is
            // dropped, matching code 2's rule of not parking while hidden with the switch on. Then
            // message 3 is sent through the data store with the bundle arg 3.
            case 7: {
                this.owner.setWidgetFrozen(false);
                this.owner.setWidgetVisible(false);
                if (this.owner.dataStore.getTempSceneCardList() != null && FeatureSwitch.isEnabled()) {
                    this.owner.dataStore.setTempSceneCardList(null);
                }
                ZaldaRenManagerImpl dataStore = this.owner.dataStore;
                dataStore.getClass();
                Bundle bundle = new Bundle();
                bundle.putInt("arg", 3);
                dataStore.sendMessage(false, 3, bundle);
                return;
            }
            // Code 8 reports a click only for a ZaldaRenBean payload; any other payload is
            // ignored.
            case 8: {
                Object obj = message.obj;
                if (obj instanceof ZaldaRenBean) {
                    ZaldaRenBean zaldaRenBean = (ZaldaRenBean) obj;
                    this.owner.dataStore.reportClick(zaldaRenBean, zaldaRenBean.bizExtraJson);
                    return;
                }
                return;
            }
            case 9:
                this.owner.dataStore.reportReduceService((ZaldaRenBean) message.obj);
                return;
            case 10:
                this.owner.dataStore.reportReduceApp((ZaldaRenBean) message.obj);
                return;
            // Code 11 needs a Bundle payload. A list under "obj" is taken out before the report,
            // so the list and the remaining bundle entries arrive separately. A missing or null
            // "obj" reports a null list.
            case 11: {
                Object obj = message.obj;
                if (obj == null || !(obj instanceof Bundle)) {
                    return;
                }
                Bundle bundle = (Bundle) obj;
                if (!bundle.containsKey("obj") || bundle.get("obj") == null) {
                    this.owner.dataStore.reportZaldaRenBeans(message.arg1, null, bundle);
                    return;
                }
                List list = (List) bundle.get("obj");
                bundle.remove("obj");
                this.owner.dataStore.reportZaldaRenBeans(message.arg1, list, bundle);
                return;
            }
            case 12:
                this.owner.notifyDataChangedStart((SceneZaldaRenBean) message.obj);
                return;
            // Code 13 forwards the request id and cost JSON of a CostTimeBean to the remote client
            // as an onReportCostTime request.
            case 13: {
                CostTimeBean costTimeBean = (CostTimeBean) message.obj;
                this.owner.dataStore.getClass();
                ReflectGsonUtils.logDebug("ZaldaRenManagerImpl", "onReportCostTime costTimeBean:" + costTimeBean);
                Bundle bundle = new Bundle();
                bundle.putString("requestId", costTimeBean.requestId);
                bundle.putString("costTime", costTimeBean.costJson);
                RemoteClientManager.getInstance().sendRequest("onReportCostTime", bundle);
                return;
            }
            case 14:
                // The isEmpty test on the literal "none" is always false, so the condition reduces
                // to the instanceof check: any String payload becomes the source, and other
                // payloads leave "none".
                if ((message.obj instanceof String) && !TextUtils.isEmpty("none")) {
                    str = (String) message.obj;
                }
                // Only the "manual" source updates the refresh time; every source is then exposed
                // with 1 as the first argument.
                if (TextUtils.equals(str, "manual")) {
                    this.owner.updateRefreshTime("manual scroll page change");
                }
                this.owner.dataStore.exposeScene(1, str);
                return;
            // Code 15 sends an empty-bundle onAutoPageTime request to the remote client.
            case 15: {
                ZaldaRenManagerImpl dataStore = this.owner.dataStore;
                dataStore.getClass();
                ReflectGsonUtils.logDebug("ZaldaRenManagerImpl", "getAutoPageTime");
                RemoteClientManager.getInstance().sendRequest("onAutoPageTime", new Bundle());
                return;
            }
            default:
                return;
        }
    }
}
