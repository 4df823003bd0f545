/*
 * Keeps one binder connection from this process to a remote suggestion service and turns the data
 * it pushes into page-grouped scene beans for the widget. Public calls such as bindService and
 * sendRequest only post numbered messages. One background HandlerThread runs every state change in
 * order: bind (1), unbind (2), retry (3), connected (4), failed or timed out (5), query (6), and
 * data hand-off (7–13). connectState, retryCount and the two proxies are shared by these cases,
 * and case 4 fills only the proxy that FeatureSwitch.isEnabled() selects. Requests made while
 * unbound wait as BindCallback objects and run from notifyBindCallbacks once the service is
 * registered.
 */
package collection.supply;

import app.log.ReflectGsonUtils;

import app.widget.ipc.ZaldaRenCallbackStub;
import app.widget.ipc.ZaldaRenClientConnect;
import app.widget.ipc.ZaldaRenClientConnectNew;
import app.widget.ipc.ZaldaRenResponseStub;

import app.recommend.widget.AuthTipsManager;
import app.recommend.widget.RenderSdkManager;
import app.recommend.widget.WidgetLifecycleHelper;

import app.zaldaren.ZaldaRenManager;
import app.task.WeatherUtils;
import device.FeatureSwitch;
import listener.CombWdListener;
import app.card.CardCacheManager;
import core.AppContext;
import logging.LogHelper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.card.engine.core.CardInfo;
import com.vivo.card.engine.core.VivoCardManager;
import com.vivo.suggestion.component.widget.ZaldaRenBean;
import com.vivo.suggestion.component.widget.SceneZaldaRenBean;
import com.vivo.suggestion.component.widget.utils.SuggestionWidgetUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public final class RemoteClientManager
{

    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    public static volatile RemoteClientManager instance = null;
    /**
     * Set in case 4 when the feature switch is off and cleared by cases 2 and 5; a non-null value
     * is what bindServiceStart and sendRequest treat as bound.
     */
    public ZaldaRenClientConnect legacyProxy;
    public ZaldaRenClientConnectNew proxy;
    /**
     * Values set here are 1 while a bind is pending, 2 once registered, 3 after a failure, 4 while
     * a retry is queued and 6 after an explicit unbind; 0 is the start value. Read by
     * bindServiceStart, retryBindService, sendRequest and case 5.
     */
    public int connectState = 0;
    /**
     * Counts queued retries (case 3) and is reset to 0 on success, on unbind and on every
     * bindService call; retryBindService gives up at 3.
     */
    public int retryCount = 0;
    /**
     * Callbacks waiting for the current bind attempt. The copy-on-write list lets
     * notifyBindCallbacks iterate while other threads add entries.
     */
    public final CopyOnWriteArrayList<BindListener> bindCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Assigned once in the constructor; its looper is the "RemoteThread", so every message below
     * runs on that single thread.
     */
    public Handler handler = null;
    public final ArrayList pendingList = new ArrayList<>();

    // Releases the render SDKs and the cached cards once no card is left
    public final Runnable releaseTask = new Runnable() {

        @Override
        public final void run()
        {
            // The card list is read under the helper's own lock, and release goes ahead only when
            // no card is left.
            WidgetLifecycleHelper helper = WidgetLifecycleHelper.getInstance();
            boolean hasCards;
            synchronized (helper)
            {
                hasCards = !helper.cardList.isEmpty();
            }
            if (hasCards) {
                return;
            }
            // Each SDK has a registered flag, so a second run only logs and does not unregister
            // twice.
            if (!RenderSdkManager.tempSdkRegistered.get()) {
                ReflectGsonUtils.logDebug("RenderSdkManger", "releaseTempSdk multi times!!");
            } else {
                ReflectGsonUtils.logDebug("RenderSdkManger", "releaseTempSdk");
                VivoCardManager.getInstance(AppContext.context).unregisterService(50);
                RenderSdkManager.tempSdkRegistered.set(false);
            }
            if (!RenderSdkManager.dynamicCardSdkRegistered) {
                ReflectGsonUtils.logDebug("RenderSdkManger", "releaseDynamicCardSdk multi times!!");
            } else {
                ReflectGsonUtils.logDebug("RenderSdkManger", "releaseDynamicCardSdk");
                VivoCardManager.getInstance(AppContext.context).unregisterService(30);
                RenderSdkManager.dynamicCardSdkRegistered = false;
            }
            RenderSdkManager.releaseQuickSdk();
            ReflectGsonUtils.logDebug("CombWidgetAdapterManager", "releaseAllViewCache");
            // An explicit Iterator is used because entries are removed during traversal. Every
            // entry leaves the cache, but only cards of type 20 are also removed from the card
            // manager.
            Iterator<Map.Entry<String, CardInfo>> iterator = CardCacheManager.cardCache.entrySet().iterator();
            while (iterator.hasNext()) {
                CardInfo cardinfo = iterator.next().getValue();
                if (cardinfo != null && cardinfo.getCardType() == 20) {
                    VivoCardManager.getInstance(AppContext.context).removeCard(cardinfo);
                }
                iterator.remove();
            }
            ReflectGsonUtils.logDebug("RemoteClientManager", "release resource real");
        }

    };

    /**
     * Framework callbacks arrive on the main thread. They are forwarded as messages 4 and 5 so
     * proxy and state changes happen only on RemoteThread.
     */
    public final ServiceConnection connection = new ServiceConnection() {

        @Override
        public final void onBindingDied(ComponentName componentname)
        {
            ReflectGsonUtils.logWarn("RemoteClientManager", "onBindingDied,instance:" + RemoteClientManager.instance);
            // A dead binding takes the same path as a failed bind: message 5 cleans up and may
            // queue a retry.
            handler.sendEmptyMessage(5);
        }

        @Override
        public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
        {
            ReflectGsonUtils.logDebug("RemoteClientManager", "onServiceConnected service:" + ibinder + ",instance:" + RemoteClientManager.instance);
            // A null binder is ignored. The 10-second message 5 posted by bindServiceStart then
            // runs the failure path.
            if (ibinder == null) {
                return;
            }
            Message message = Message.obtain();
            message.what = 4;
            message.obj = ibinder;
            handler.sendMessage(message);
        }

        @Override
        public final void onServiceDisconnected(ComponentName componentname)
        {
            ReflectGsonUtils.logWarn("RemoteClientManager", "onServiceDisconnected,instance:" + RemoteClientManager.instance);
            handler.sendEmptyMessage(5);
        }

    };

    /**
     * The same stub instance is passed to registerClient and unregisterClient, so the service can
     * match the two calls.
     */
    public final ClientCallback callbackStub = new ClientCallback(this);

    public final ClientCallbackNew responseStub = new ClientCallbackNew(this);

    // the widget's side of the legacy connect: the assistant delivers data through it (IZaldaRenCallback)
    public static final class ClientCallback extends ZaldaRenCallbackStub {
        /**
         * Back-reference to the owning manager for code that receives the service's calls.
         */
        public final RemoteClientManager outer;

        public ClientCallback(RemoteClientManager outer) {
            this.outer = outer;
            // attachInterface ties the descriptor to this object, so a same-process
            // queryLocalInterface returns the stub itself.
            attachInterface(this, "com.vivo.suggestion.component.widget.IZaldaRenCallback");
        }
    }

    // the widget's side of the new connect: the assistant answers through onResponse (IZaldaRenResponse)
    public static final class ClientCallbackNew extends ZaldaRenResponseStub {
        public final RemoteClientManager outer;

        public ClientCallbackNew(RemoteClientManager outer) {
            this.outer = outer;
            attachInterface(this, "com.vivo.suggestion.component.widget.IZaldaRenResponse");
        }
    }

    // the widget views that follow the connection (added when the widget is added, removed with it)
    public final CopyOnWriteArrayList<CombWdListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Null listeners and ones already in the list are ignored.
     */
    public final void addListener(CombWdListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final void removeListener(CombWdListener listener) {
        // Removing a listener that is not present does nothing.
        listeners.remove(listener);
    }

    // the new connect's proxy (FeatureSwitch.isEnabled()), null while unbound
    public final ZaldaRenClientConnectNew getClientProxy() {
        return proxy;
    }

    // the legacy connect's proxy, null while unbound
    public final ZaldaRenClientConnect getProxyClient() {
        return legacyProxy;
    }

    /**
     * Linked to the proxy's binder in case 4 and unlinked in cases 2 and 5. If the remote process
     * dies, message 5 is posted.
     */
    public final IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {

        @Override
        public final void binderDied()
        {
            ReflectGsonUtils.logWarn("RemoteClientManager", "binderDied,instance:" + RemoteClientManager.instance);
            handler.sendEmptyMessage(5);
        }

    };

    /**
     * Taken from AppContext. packageName identifies this client in every register, unregister and
     * queryData call.
     */
    public final Context context;
    public final String packageName;

    /**
     * A no-op listener with a retry flag. When retry is true, bindServiceStart will not rebind
     * after an explicit unbind (state 6).
     */
    public class BindCallback
        implements BindListener
    {

        @Override
        public void onBound()
        {
        }

        public boolean retry;

        public BindCallback()
        {
            retry = false;
        }
    }

    /**
     * onBound runs on RemoteThread, and only after a successful registration.
     */
    public interface BindListener
    {

        void onBound();
    }


    /**
     * Public, but getInstance is the shared entry point; each construction starts its own
     * HandlerThread.
     */
    public RemoteClientManager()
    {
        ReflectGsonUtils.logDebug("RemoteClientManager", "RemoteClientManager init:" + this);
        context = AppContext.context;
        packageName = context.getPackageName();
        // The thread is started before getLooper, which waits until the looper exists.
        HandlerThread handlerthread = new HandlerThread("RemoteThread");
        handlerthread.start();
        handler = new Handler(handlerthread.getLooper()) {

            @Override
            public final void handleMessage(Message message)
            {
                ReflectGsonUtils.logDebug("RemoteClientManager", "handleMessage " + message.what + ",instance:" + RemoteClientManager.instance);
                switch (message.what)
                {
                case 1:
                    // message.obj is null when bindService sent an empty message, so the callback
                    // is optional.
                    if (message.obj instanceof BindCallback)
                    {
                        bindServiceStart((BindCallback) message.obj);
                    } else
                    {
                        bindServiceStart(null);
                    }
                    break;

                case 2:
                    // State 6 is set first so a later message 5 does not queue a retry, and
                    // sendRequest refuses ordinary calls.
                    connectState = 6;
                    // Only one proxy is torn down; the legacy one is checked first.
                    if (legacyProxy != null)
                    {
                        ReflectGsonUtils.logDebug("RemoteClientManager", "unbindServiceStart!,instance:" + instance);
                        try
                        {
                            // Unregisters while the binder is still usable, then unlinks the death
                            // recipient so unbinding does not post message 5. Only then are the
                            // proxy dropped and the service unbound.
                            legacyProxy.unregisterClient(packageName, callbackStub);
                            legacyProxy.asBinder().unlinkToDeath(deathRecipient, 0);
                            legacyProxy = null;
                            context.unbindService(connection);
                            // Passing false clears waiting callbacks without running them.
                            notifyBindCallbacks(false);
                        }
                        catch (Exception exception)
                        {
                            LogHelper.logException("unbindServiceStart error:", exception, "RemoteClientManager");
                        }
                    } else
                    if (proxy != null)
                    {
                        ReflectGsonUtils.logDebug("RemoteClientManager", "unbindServiceStart!,instance:" + instance);
                        try
                        {
                            proxy.unregisterClientNew(packageName, responseStub);
                            proxy.asBinder().unlinkToDeath(deathRecipient, 0);
                            proxy = null;
                            context.unbindService(connection);
                            notifyBindCallbacks(false);
                        }
                        catch (Exception exception)
                        {
                            LogHelper.logException("unbindServiceStart error:", exception, "RemoteClientManager");
                        }
                    }
                    retryCount = 0;
                    break;

                case 3:
                    // The count rises before each attempt. With a count of 2, a retry makes it 3,
                    // and the next retryBindService call stops.
                    retryCount = retryCount + 1;
                    bindServiceStart(null);
                    break;

                case 4:
                {
                    IBinder service = (IBinder) message.obj;
                    ReflectGsonUtils.logWarn("RemoteClientManager", "onBindSuccess! service:" + service + ",instance:" + instance);
                    try
                    {
                        // Cancels the 10-second timeout posted by bindServiceStart, because the
                        // service answered.
                        handler.removeMessages(5);
                        boolean flag = FeatureSwitch.isEnabled();
                        if (flag)
                        {
                            // asInterface wraps the binder in a proxy, or returns the local object
                            // if it lives in this process.
                            proxy = ZaldaRenClientConnectNew.Stub.asInterface(service);
                        } else
                        {
                            legacyProxy = ZaldaRenClientConnect.Stub.asInterface(service);
                        }
                        if (flag)
                        {
                            ZaldaRenClientConnectNew combwdclientconnectnew = proxy;
                            if (combwdclientconnectnew != null)
                            {
                                // Registers this client's stub first, then links to death. On
                                // success it marks state 2, resets retries and runs waiting
                                // callbacks, such as a deferred sendRequest.
                                combwdclientconnectnew.registerClientNew(AppContext.context.getPackageName(), responseStub);
                                proxy.asBinder().linkToDeath(deathRecipient, 0);
                                connectState = 2;
                                retryCount = 0;
                                notifyBindCallbacks(true);
                                // This break leaves the switch, so the failure lines below run
                                // only when no proxy was obtained.
                                break;
                            }
                        } else
                        {
                            ZaldaRenClientConnect combwdclientconnect = legacyProxy;
                            if (combwdclientconnect != null)
                            {
                                combwdclientconnect.registerClient(AppContext.context.getPackageName(), callbackStub);
                                legacyProxy.asBinder().linkToDeath(deathRecipient, 0);
                                connectState = 2;
                                retryCount = 0;
                                notifyBindCallbacks(true);
                                break;
                            }
                        }
                        // Reached when asInterface returned null. The state becomes 3, and no
                        // retry is queued here.
                        connectState = 3;
                        ReflectGsonUtils.logError("RemoteClientManager", "ConnectProxy is null!");
                    }
                    catch (Exception exception)
                    {
                        LogHelper.logException("onServiceConnected:", exception, "RemoteClientManager");
                    }
                    break;
                }

                case 5:
                    ReflectGsonUtils.logWarn("RemoteClientManager", "onBindFailed!,instance:" + instance);
                    try
                    {
                        // Drops other queued failure messages, such as the bind timeout, so one
                        // failure is handled once.
                        handler.removeMessages(5);
                        if (legacyProxy != null)
                        {
                            // Waiters are cleared before unregistering, without their onBound
                            // running.
                            notifyBindCallbacks(false);
                            legacyProxy.unregisterClient(packageName, callbackStub);
                            legacyProxy.asBinder().unlinkToDeath(deathRecipient, 0);
                        } else
                        if (proxy != null)
                        {
                            notifyBindCallbacks(false);
                            proxy.unregisterClientNew(packageName, responseStub);
                            proxy.asBinder().unlinkToDeath(deathRecipient, 0);
                        }
                        // Runs even when no proxy was set (for example after the timeout). If the
                        // connection is not registered, unbindService throws, the catch logs it,
                        // and finally still runs.
                        context.unbindService(connection);
                    }
                    catch (Exception exception)
                    {
                        ReflectGsonUtils.logError("RemoteClientManager", "onBindFailed:" + exception);
                    }
                    finally
                    {
                        // finally clears both proxies whatever happened above. A retry is
                        // requested unless the failure followed an explicit unbind (state 6).
                        legacyProxy = null;
                        proxy = null;
                        if (connectState != 6)
                        {
                            retryBindService();
                        }
                        connectState = 3;
                    }
                    break;

                case 6:
                    // The remote query runs here on RemoteThread, so queries are sent one at a
                    // time in the order they were posted.
                    sendRequestStart(RemoteClientManager.this, (String) message.obj, message.getData());
                    break;

                case 7:
                    // Messages 7 and 10 both feed raw bean lists into dispatchData.
                    dispatchData(RemoteClientManager.this, (List) message.obj);
                    break;

                case 8:
                {
                    ZaldaRenManager zaldaRenManager = ZaldaRenManager.getInstance();
                    List sceneBeans = (List) message.obj;
                    synchronized (zaldaRenManager)
                    {
                        // Messages 8 and 12 pass the built scene list to ZaldaRenManager under its
                        // lock; dispatchData itself posts message 8.
                        zaldaRenManager.notifyAllDataChanged(sceneBeans, false);
                    }
                    break;
                }

                case 9:
                {
                    ZaldaRenManager zaldaRenManager = ZaldaRenManager.getInstance();
                    ZaldaRenBean zaldaRenBean = (ZaldaRenBean) message.obj;
                    synchronized (zaldaRenManager)
                    {
                        if (zaldaRenBean == null)
                        {
                            ReflectGsonUtils.logWarn("ZaldaRenManager", "notifyDataChanged return, zaldaRenBean isEmpty!");
                            break;
                        }
                        // Removes a queued 3 before posting the new one, so only the latest
                        // single-bean update reaches the manager's handler.
                        zaldaRenManager.handler.removeMessages(3);
                        Message message1 = Message.obtain();
                        message1.what = 3;
                        message1.obj = zaldaRenBean;
                        zaldaRenManager.handler.sendMessage(message1);
                    }
                    break;
                }

                case 10:
                    dispatchData(RemoteClientManager.this, (List) message.obj);
                    break;

                case 11:
                {
                    Bundle bundle = (Bundle) message.obj;
                    // Adds a "screen" entry, built from the current host view, to the caller's
                    // bundle before sending onRequestData.
                    bundle.putString("screen", SuggestionWidgetUtils.getSuggestRequestData(SuggestionWidgetUtils.hostView));
                    sendRequest("onRequestData", bundle);
                    break;
                }

                case 12:
                {
                    ZaldaRenManager zaldaRenManager = ZaldaRenManager.getInstance();
                    List sceneBeans = (List) message.obj;
                    synchronized (zaldaRenManager)
                    {
                        zaldaRenManager.notifyAllDataChanged(sceneBeans, false);
                    }
                    break;
                }

                case 13:
                {
                    ZaldaRenManager zaldaRenManager = ZaldaRenManager.getInstance();
                    SceneZaldaRenBean sceneZaldaRenBean = (SceneZaldaRenBean) message.obj;
                    if (sceneZaldaRenBean == null)
                    {
                        ReflectGsonUtils.logWarn("ZaldaRenManager", "notifyDataChanged return, sceneZaldaRenBean isEmpty!");
                        break;
                    }
                    Handler managerHandler = zaldaRenManager.handler;
                    // Same coalescing as message 9, using message 12 on the manager's handler for
                    // scene beans.
                    managerHandler.removeMessages(12);
                    Message message1 = Message.obtain();
                    message1.what = 12;
                    message1.obj = sceneZaldaRenBean;
                    managerHandler.sendMessage(message1);
                    break;
                }

                default:
                    break;
                }
            }

        };
    }

    /**
     * Groups incoming beans by page index and builds one SceneZaldaRenBean per page. It keeps at
     * most 7 scenes, posts them as message 8, then sends onDataRefresh with the first accepted
     * request id.
     */
    public static void dispatchData(RemoteClientManager remoteclientmanager, List list)
    {
        // The LinkedHashMap supplier keeps pages in the order they first appear. Page indexes [2,
        // 0, 2] give keys 2 then 0, with two beans under 2.
        LinkedHashMap<Integer, List<ZaldaRenBean>> map = new LinkedHashMap<>();
        // Groups the beans by page index, keeping the order of first appearance
        ((List<ZaldaRenBean>) list).stream().collect(Collectors.groupingBy(bean -> bean.getPageIndex(), () -> map, Collectors.toCollection(ArrayList::new)));
        ReflectGsonUtils.logDebug("RemoteClientManager", "dispatchData start pageSize:" + map.size() + ",instance:" + RemoteClientManager.instance);
        CopyOnWriteArrayList beanList = new CopyOnWriteArrayList<>();
        ZaldaRenBean firstBean;
        int page;
        // A single bean whose uniqueId starts with a fixed prefix gets the default weather widget
        // list placed first. The page counter then starts at 1 instead of 0.
        if (list.size() == 1 && (firstBean = (ZaldaRenBean) list.get(0)) != null && firstBean.getUniqueId() != null
                && firstBean.getUniqueId().startsWith("100281"))
        {
            beanList.addAll(WeatherUtils.createDefaultWidgetList(WeatherUtils.getWeatherInfoJson()));
            page = 1;
        } else
        {
            page = 0;
        }
        // The first non-empty request id among accepted scenes; it is sent back in onDataRefresh.
        String requestId = "";
        for (Map.Entry<Integer, List<ZaldaRenBean>> entry : map.entrySet())
        {
            if (entry == null)
            {
                ReflectGsonUtils.logWarn("RemoteClientManager", "dispatchData entry is null!");
                continue;
            }
            Integer pageIndex = entry.getKey();
            List<ZaldaRenBean> zaldaRenBeans = entry.getValue();
            if (zaldaRenBeans == null || zaldaRenBeans.isEmpty())
            {
                ReflectGsonUtils.logWarn("RemoteClientManager", "dispatchData pageIndex:" + pageIndex + ", zaldaRenBeans is empty");
                continue;
            }
            // nextPage is computed up front; the page counter advances at the end of each pass
            // even when that page's scene is rejected.
            int nextPage = page + 1;
            SceneZaldaRenBean sceneBean;
            if (zaldaRenBeans.isEmpty())
            {
                ReflectGsonUtils.logWarn("SuggestionWidgetUtils", "createSceneZaldaRenBean return, zaldaRenBeans is empty");
                sceneBean = null;
            } else
            {
                sceneBean = new SceneZaldaRenBean();
                sceneBean.setPageIndex(pageIndex);
                sceneBean.setZaldaRenBeans(zaldaRenBeans);
                // Merges the page's beans. It takes the first non-empty requestId and pageName and
                // the first pageType as combType. viewType comes from the first bean with a
                // non-negative pageType, and isNew stays 1 once any bean has 1.
                int isNew = 0;
                String beanRequestId = "";
                String pageName = "";
                int viewType = -1;
                int combType = -1;
                for (ZaldaRenBean combwdbean : zaldaRenBeans)
                {
                    if (combwdbean == null)
                    {
                        continue;
                    }
                    if (TextUtils.isEmpty(beanRequestId))
                    {
                        beanRequestId = combwdbean.getRequestId();
                    }
                    if (TextUtils.isEmpty(pageName))
                    {
                        pageName = combwdbean.getPageName();
                    }
                    if (combType == -1)
                    {
                        combType = combwdbean.getPageType();
                    }
                    if (viewType == -1 && combwdbean.getPageType() >= 0)
                    {
                        // viewType depends on both pageType and the page counter, so the same
                        // content can map to a different view type at another position.
                        viewType = CardCacheManager.getViewType(combwdbean.getPageType(), page);
                    }
                    // For isNew values [0, 1, 0] the result is 1; later beans cannot reset it.
                    if (isNew != 1)
                    {
                        isNew = combwdbean.getIsNew();
                    }
                }
                // combType stays -1 when every bean was null, and viewType stays -1 when no
                // pageType was non-negative; either case drops the scene.
                if (combType == -1)
                {
                    ReflectGsonUtils.logWarn("SuggestionWidgetUtils", "createSceneZaldaRenBean return, combType is error!");
                    sceneBean = null;
                } else if (viewType != -1)
                {
                    sceneBean.setRequestId(beanRequestId);
                    sceneBean.setPageName(pageName);
                    sceneBean.setCombType(combType);
                    sceneBean.setViewType(viewType);
                    sceneBean.setIsNew(isNew);
                    // Stores the scene's position (the counter before increment) on the bean.
                    sceneBean.page = page;
                } else
                {
                    ReflectGsonUtils.logWarn("SuggestionWidgetUtils", "createSceneZaldaRenBean return, viewType is error!");
                    sceneBean = null;
                }
            }
            if (sceneBean == null)
            {
                ReflectGsonUtils.logWarn("RemoteClientManager", "dispatchData sceneZaldaRenBean is null!");
            } else
            {
                ReflectGsonUtils.logDebug("RemoteClientManager", "dispatchData page:" + nextPage + ", sceneZaldaRenBean:" + ReflectGsonUtils.toJsonWithExclusion(sceneBean));
                int sceneCombType = sceneBean.getCombType();
                // Only combTypes 0 to 3 are accepted; other scenes are logged and skipped.
                if (sceneCombType >= 0 && sceneCombType <= 3)
                {
                    // With six scenes already collected, a seventh is kept only if its first bean
                    // lacks a non-empty uniqueId or its app-id prefix equals the fixed prefix.
                    // Otherwise the loop ends.
                    if (beanList.size() == 6)
                    {
                        List<ZaldaRenBean> sceneZaldaRenBeans = sceneBean.getZaldaRenBeans();
                        if (sceneZaldaRenBeans != null && !sceneZaldaRenBeans.isEmpty())
                        {
                            ZaldaRenBean combwdbean = sceneZaldaRenBeans.get(0);
                            if (combwdbean != null && !TextUtils.isEmpty(combwdbean.getUniqueId())
                                    && !TextUtils.equals(AppContext.getAppIdPrefix(combwdbean.getUniqueId()), "100281"))
                            {
                                ReflectGsonUtils.logWarn("RemoteClientManager", "page 7 is not appRecommend ,so break!");
                                break;
                            }
                        }
                    }
                    beanList.add(sceneBean);
                    if (TextUtils.isEmpty(requestId))
                    {
                        requestId = sceneBean.getRequestId();
                    }
                    // Stops after seven scenes; later pages are ignored.
                    if (beanList.size() >= 7)
                    {
                        break;
                    }
                } else
                {
                    ReflectGsonUtils.logWarn("RemoteClientManager", "dispatchData sceneZaldaRenBean combType is error!");
                }
            }
            page = nextPage;
        }
        // The scene list goes back onto this handler as message 8, which passes it to
        // ZaldaRenManager.
        if (!beanList.isEmpty())
        {
            Message message = Message.obtain();
            message.what = 8;
            message.obj = beanList;
            remoteclientmanager.handler.sendMessage(message);
        } else
        {
            ReflectGsonUtils.logWarn("RemoteClientManager", "dispatchData error, beanList is null!");
        }
        // Acknowledges the refresh through sendRequest, which applies the auth checks and posts
        // message 6 or binds first.
        if (!TextUtils.isEmpty(requestId))
        {
            Bundle bundle = new Bundle();
            bundle.putString("arg", requestId);
            remoteclientmanager.sendRequest("onDataRefresh", bundle);
        }
    }

    /**
     * Runs on RemoteThread, from case 6 or from a BindCallback after connecting. The new proxy is
     * preferred over the legacy one, and the request bundle is a copy of the caller's mappings. A
     * reply code other than 200 is logged as an error. Any Throwable from the call or from reading
     * the reply is logged and swallowed.
     */
    public static void sendRequestStart(RemoteClientManager remoteclientmanager, String s, Bundle bundle)
    {
        try
        {
            ReflectGsonUtils.logDebug("RemoteClientManager", "sendRequestStart method:" + s + ",bundleSize:" + (bundle == null ? 0 : bundle.size()));
            if (remoteclientmanager.legacyProxy == null && remoteclientmanager.proxy == null)
            {
                ReflectGsonUtils.logWarn("RemoteClientManager", "sendRequestStart mConnectProxy is null");
                return;
            }
            Bundle result = null;
            Bundle request = bundle == null ? null : new Bundle(bundle);
            ZaldaRenClientConnectNew combwdclientconnectnew = remoteclientmanager.proxy;
            if (combwdclientconnectnew != null)
            {
                result = combwdclientconnectnew.queryData(remoteclientmanager.packageName, s, request);
            } else
            {
                ZaldaRenClientConnect combwdclientconnect = remoteclientmanager.legacyProxy;
                if (combwdclientconnect != null)
                {
                    result = combwdclientconnect.queryData(remoteclientmanager.packageName, s, request);
                }
            }
            int k = result.getInt("replay_code");
            String msg = result.getString("replay_msg");
            if (k != 200)
            {
                ReflectGsonUtils.logError("RemoteClientManager", "sendRequestStart error, code:" + k + ",msg:" + msg);
                return;
            }
            ReflectGsonUtils.logDebug("RemoteClientManager", "sendRequestStart success, code:" + k + ",msg:" + msg);
        }
        catch (Throwable throwable)
        {
            ReflectGsonUtils.logError("RemoteClientManager", "sendRequestStart error:" + throwable.getMessage());
        }
    }

    /**
     * Double-checked locking: the class lock is taken only while the instance is still null.
     */
    public static final RemoteClientManager getInstance()
    {
        if (instance == null)
        {
            synchronized (RemoteClientManager.class)
            {
                if (instance == null)
                {
                    instance = new RemoteClientManager();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing unless both AIE and Jovi/status-bar auth are on. It cancels a queued unbind
     * (message 2) so this bind request wins, resets the retry budget, then posts message 1 with
     * the optional callback.
     */
    public final void bindService(BindCallback bindcallback)
    {
        AuthTipsManager.getInstance(context);
        if (AuthTipsManager.aieEnabled)
        {
            AuthTipsManager.getInstance(context);
            if (AuthTipsManager.isJoviAndStatusBarEnabled())
            {
                handler.removeMessages(2);
                retryCount = 0;
                if (bindcallback != null)
                {
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = bindcallback;
                    handler.sendMessage(message);
                } else
                {
                    handler.sendEmptyMessage(1);
                }
                return;
            }
        }
        ReflectGsonUtils.logWarn("RemoteClientManager", "bindService return, no Auth!");
    }

    /**
     * Runs on RemoteThread from message 1 or 3. The callback is registered before the state
     * checks, so even a skipped bind leaves it waiting for the next notifyBindCallbacks.
     */
    public final void bindServiceStart(BindCallback bindcallback)
    {
        if (bindcallback != null && !bindCallbacks.contains(bindcallback))
        {
            bindCallbacks.add(bindcallback);
        }
        int state = connectState;
        // A bind is already pending; its outcome will notify the callback just added.
        if (state == 1)
        {
            ReflectGsonUtils.logWarn("RemoteClientManager", "service is binding,no need bind again!");
        } else
        if (bindcallback != null && bindcallback.retry && state == 6)
        {
            ReflectGsonUtils.logWarn("RemoteClientManager", "service has unbind!");
        } else
        if (legacyProxy == null && proxy == null)
        {
            ReflectGsonUtils.logDebug("RemoteClientManager", "bindServiceStart!,instance:" + instance);
            Intent intent = new Intent();
            // The action follows the same switch that case 4 uses to choose the proxy type.
            if (FeatureSwitch.isEnabled())
            {
                intent.setAction("com.vivo.assistant.recservice.suggestion.connect.action.new");
            } else
            {
                intent.setAction("com.vivo.assistant.recservice.suggestion.connect.action");
            }
            intent.setPackage("com.vivo.assistant");
            intent.setComponent(new ComponentName("com.vivo.assistant", "com.vivo.assistant.recservice.suggestion.connect.ZaldaRenRemoteService"));
            // Flag 1 is Context.BIND_AUTO_CREATE. If bindService returns false, the state becomes
            // 3 and a delayed retry is requested.
            if (!context.bindService(intent, connection, 1))
            {
                ReflectGsonUtils.logDebug("RemoteClientManager", "bindService failed!,instance:" + instance);
                connectState = 3;
                retryBindService();
            } else
            {
                // Arms a 10-second timeout; case 4 removes it if the service connects first.
                handler.sendEmptyMessageDelayed(5, 10000L);
                connectState = 1;
                ReflectGsonUtils.logDebug("RemoteClientManager", "bindService success!,instance:" + instance);
            }
        } else
        {
            ReflectGsonUtils.logWarn("RemoteClientManager", "service is bind,no need bind again!");
        }
    }

    /**
     * On true, every waiting callback's onBound runs on the calling thread; on false none run.
     * Both cases then clear the list, so a callback runs at most once per attempt and is dropped
     * if the attempt fails.
     */
    public final void notifyBindCallbacks(boolean flag)
    {
        ReflectGsonUtils.logDebug("RemoteClientManager", "notifyBindCallBack isBind:" + flag + ", notifySize:" + bindCallbacks.size());
        if (bindCallbacks.size() > 0)
        {
            for (BindListener bindlistener : bindCallbacks)
            {
                if (flag)
                {
                    bindlistener.onBound();
                }
            }

            bindCallbacks.clear();
        }
    }

    /**
     * Queues message 3 after 3 seconds unless retries are exhausted or the state is binding (1),
     * bound (2) or already retrying (4). removeMessages keeps at most one retry pending.
     */
    public final void retryBindService()
    {
        if (retryCount >= 3)
        {
            ReflectGsonUtils.logWarn("RemoteClientManager", "current retryConnectCount is max!");
            return;
        }
        int state = connectState;
        if (state != 4 && state != 2 && state != 1)
        {
            connectState = 4;
            ReflectGsonUtils.logDebug("RemoteClientManager", "retryBindService start! current retryConnectCount:" + retryCount + ",instance:" + instance);
            handler.removeMessages(3);
            handler.sendEmptyMessageDelayed(3, 3000L);
            return;
        }
        ReflectGsonUtils.logWarn("RemoteClientManager", "service is Binding or has Bind! connectState:" + connectState);
    }

    /**
     * Checks the method name and both auth flags. If no proxy is bound, it binds with a callback
     * that replays the request; otherwise it posts message 6.
     */
    public final void sendRequest(String s, Bundle bundle)
    {
        ReflectGsonUtils.logDebug("RemoteClientManager", "sendRequest method:" + s + ",instance:" + instance);
        if (TextUtils.isEmpty(s))
        {
            ReflectGsonUtils.logWarn("RemoteClientManager", "sendRequest return, method is null!");
            return;
        }
        AuthTipsManager.getInstance(AppContext.context);
        if (!AuthTipsManager.aieEnabled)
        {
            ReflectGsonUtils.logWarn("RemoteClientManager", "sendRequest method:" + s + " return, AIE No Auth!");
            return;
        }
        AuthTipsManager.getInstance(AppContext.context);
        if (!AuthTipsManager.isJoviAndStatusBarEnabled())
        {
            ReflectGsonUtils.logWarn("RemoteClientManager", "sendRequest method:" + s + " return, Jovi No Auth!");
            return;
        }
        boolean flag = true;
        // onLifeCycle with arg 1 skips the unbound (state 6) check. Its BindCallback also gets
        // retry false, so bindServiceStart may rebind even after an explicit unbind.
        if (TextUtils.equals(s, "onLifeCycle") && bundle.getInt("arg") == 1)
        {
            flag = false;
        }
        if (flag && connectState == 6)
        {
            ReflectGsonUtils.logWarn("RemoteClientManager", "sendRequest method:" + s + " return, has Unbind!");
            return;
        }
        if (legacyProxy == null && proxy == null)
        {
            ReflectGsonUtils.logDebug("RemoteClientManager", "sendRequest error ConnectProxy is null!");
            // Copied into a final local so the anonymous callback's initializer can read it.
            final boolean checkUnbind = flag;
            bindService(new BindCallback() {

                {
                    retry = checkUnbind;
                }

                @Override
                public final void onBound()
                {
                    // Called from notifyBindCallbacks on RemoteThread after registration, so the
                    // query goes straight to sendRequestStart instead of through message 6.
                    sendRequestStart(RemoteClientManager.this, s, bundle);
                }

            });
        } else
        {
            ReflectGsonUtils.logDebug("RemoteClientManager", "sendRequest success!");
            Message message = Message.obtain();
            message.what = 6;
            message.obj = s;
            // The bundle travels as message data; case 6 reads it back with getData.
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }
}
