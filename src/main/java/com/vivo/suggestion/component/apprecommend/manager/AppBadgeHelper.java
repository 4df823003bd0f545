/*
 * Acts as a process-wide singleton that links app-recommend cards to one badge fetcher, chosen
 * once when the class loads. init refreshes the fetcher, subscribes to its switch changes and
 * registers a receiver for notification-count broadcasts, whose handling is posted to a work
 * thread. release undoes these steps and clears the listeners and cached counts. dispatchBadgeInfo
 * and dispatchMsgNumChange combine cached message counts with fetcher checks into AppBadgeInfo
 * objects and post them to CareInfoListeners on the main thread. The static query helpers turn an
 * ItemInfo into a uid before asking the fetcher.
 */
package com.vivo.suggestion.component.apprecommend.manager;

import logging.LogHelper;

import app.log.AppUtils;
import app.log.ReflectGsonUtils;
import app.log.SystemFeatureUtil;

import widgetstyle.RefreshTask;

import core.AppContext;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.widget.AppRecommendAction;

import com.vivo.suggestion.common.thread.HandlerThreadImpl;
import com.vivo.suggestion.component.apprecommend.bean.AppBadgeInfo;
import com.vivo.suggestion.component.apprecommend.bean.AppBridgeInfo;
import com.vivo.suggestion.component.apprecommend.bean.ItemInfo;
import com.vivo.suggestion.component.apprecommend.bean.ShowItemInfo;
import com.vivo.suggestion.component.apprecommend.manager.AbsAppBadgeFetcher.AppSwitchStateListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.recommend.ui.DispatchRunnable;

import kotlin.Lazy;

@SuppressLint("StaticFieldLeak")

public final class AppBadgeHelper {
    private static final String TAG = "AppBadgeHelper";

    public static final AppBadgeHelper INSTANCE = new AppBadgeHelper();

    /**
     * Guarded by the INSTANCE monitor: release locks INSTANCE explicitly, and init is synchronized
     * on the instance it is called on.
     */
    public static volatile boolean initialized;
    public static final Context context;
    public static final AbsAppBadgeFetcher fetcher;
    // the same fetcher, under the names the card view holders use
    public static final AbsAppBadgeFetcher badgeFetcher;
    public static final AbsAppBadgeFetcher prefetcher;
    // the fetcher has been started (bound to its badge source) since the last release
    public static volatile boolean started;
    /**
     * Listener callbacks are posted here so cards are updated on the UI thread.
     */
    public static final Handler mainHandler;
    public static final Handler workHandler;

    public static final CopyOnWriteArrayList<CareInfoListener> careListeners;
    /**
     * Keys are "package|userId", for example "com.example.app|0"; a missing key is read as a count
     * of 0.
     */
    public static final ConcurrentHashMap<String, Integer> msgNumMap;
    public static final CopyOnWriteArrayList<CareInfoListener> switchListeners;

    // 应用桥消息数广播接收器
    public static final BroadcastReceiver numUpdateReceiver;

    public static final AppSwitchStateListener switchStateListener;

    static {
        Context context2 = AppContext.context;
        context = context2;
        // AppBadgeFetcherV36 is used only when the OS check passes and SDK_INT is at least 36;
        // every other case gets SystemUiBadgeFetcher.
        fetcher = (!SystemFeatureUtil.isOs16OrAbove() || Build.VERSION.SDK_INT < 36) ? new SystemUiBadgeFetcher() : new AppBadgeFetcherV36();
        badgeFetcher = fetcher;
        prefetcher = fetcher;
        mainHandler = new Handler(Looper.getMainLooper());
        workHandler = new Handler(HandlerThreadImpl.getInstance().generateBusinessHandlerThread("com.vivo.suggestion.component", "appBadgeHelper").getLooper());
        careListeners = new CopyOnWriteArrayList<>();
        msgNumMap = new ConcurrentHashMap<>();
        switchListeners = new CopyOnWriteArrayList<>();
        numUpdateReceiver = new BroadcastReceiver() { 
            public static final int defaultCode = 0;

            @Override
            public final void onReceive(final Context context, final Intent intent) {
                // Handling is deferred to workHandler so that onReceive, which runs on the main
                // thread by default, returns at once.
                if (intent != null) {
                    workHandler.post(new AppRecommendAction(5, intent));
                }
            }
        };
        switchStateListener = new AppSwitchStateListener() {

            @Override
            public final void onSwitchStateChange(String packageName, int userId, boolean isOpen) {
                // Builds the same "package|userId" key that dispatchBadgeInfo uses, so both read
                // the same cached count.
                String str = packageName + "|" + userId;
                ConcurrentHashMap<String, Integer> concurrentHashMap = msgNumMap;
                Number number = (Integer) concurrentHashMap.get(str);
                if (number == null) {
                    number = 0;
                }
                int intValue = number.intValue();
                ItemInfo itemInfo = new ItemInfo();
                itemInfo.setPackageName(packageName);
                itemInfo.setUserId(userId);
                itemInfo.setType(1);
                // The new ItemInfo must equal a listener's cared item for dispatchMsgNumChange to
                // deliver it; isOpen becomes the availability flag without rechecking visibility.
                AppBadgeInfo appBadgeInfo = new AppBadgeInfo(itemInfo, isOpen, 0, intValue);

                ReflectGsonUtils.logDebug("AppBadgeHelper", "onSwitchStateChange, switchKey = " + str + ", msgNum = " + intValue + ", isOpen = " + isOpen);

                dispatchMsgNumChange(appBadgeInfo);
            }

            @Override
            public final void onRefresh() {
                // A full refresh recomputes availability and counts for every cared item of every
                // listener.
                dispatchBadgeInfo();
            }
        };

    }



    /**
     * Has no guard, so each call runs onStart again.
     */
    public static void refreshFetcher() {
        fetcher.onStart();
        started = true;
    }

    /**
     * 释放：停止角标获取，注销广播，清空监听与缓存，下次 init 时重新开始
     */
    public static void release() {
        // Returns early when not initialized, so calling release twice, or before init, does
        // nothing.
        synchronized (INSTANCE) {
            if (!initialized) {
                return;
            }
            // The listener is detached before reload so that switch callbacks stop reaching
            // dispatch while state is being cleared.
            fetcher.switchStateListeners.remove(switchStateListener);
            fetcher.reload();
            try {
                // unregisterReceiver throws if the receiver is not registered; the exception is
                // logged so the rest of the cleanup still runs.
                context.unregisterReceiver(numUpdateReceiver);
            } catch (Exception e) {
                ReflectGsonUtils.logError(TAG, "unregister num receiver error: " + e);
            }
            careListeners.clear();
            switchListeners.clear();
            msgNumMap.clear();
            started = false;
            // Both flags are reset so the next init registers everything again.
            initialized = false;
            ReflectGsonUtils.logInfo(TAG, "appbridge released");
        }
    }

    public static boolean isBadgeEnabled(ItemInfo itemInfo) {
        String packageName = itemInfo.getPackageName();
        // Only userId 999 turns the flag passed to getAppUid on; every other id passes false.
        Boolean valueOf = Boolean.valueOf(itemInfo.getUserId() == 999);
        int appUid = AppUtils.getAppUid(context, packageName, valueOf);
        AbsAppBadgeFetcher badgeFetcher = fetcher;
        // Unlike isAvailable, this check does not consult isAllBadgeSupported.
        return badgeFetcher.isSwitchOpen(appUid, packageName) && badgeFetcher.isBadgeVisible(appUid, packageName);
    }

    /**
     * 判断某个应用是否开启应用桥开关
     *
     * @param itemInfo 应用对象
     * @return 是否开启
     */
    public static boolean isAppBridgeOpen(ItemInfo itemInfo) {
        // Checks run in order: product support, all-badge support, package support, then
        // visibility; the first failure returns false, and the switch state is never read here.
        AbsAppBadgeFetcher badgeFetcher = fetcher;
        Lazy productSupported = badgeFetcher.productSupported;
        boolean isProductSupport = (Boolean) productSupported.getValue();
        boolean isOpen = false;
        if (!isProductSupport) {
            // getValue returns the cached result here and does not recompute it.
            LogHelper.logValue("isProductSupport ", (Boolean) productSupported.getValue(), "AbsAppBadgeFetcher");
        } else if (!badgeFetcher.isAllBadgeSupported()) {
            ReflectGsonUtils.logWarn("AbsAppBadgeFetcher", "not all badget support");
        } else {
            String packageName = itemInfo.getPackageName();
            Boolean valueOf = Boolean.valueOf(itemInfo.getUserId() == 999);
            int appUid = AppUtils.getAppUid(badgeFetcher.context, packageName, valueOf);
            if (badgeFetcher.isPackageSupported(appUid, packageName)) {
                isOpen = badgeFetcher.isBadgeVisible(appUid, packageName);
            }
        }
        return isOpen;
    }

    /**
     * Runs on the caller's thread, calling getAppUid and isAvailable once per cared item; then
     * posts one DispatchRunnable per listener to the main thread.
     */
    public static void dispatchBadgeInfo() {
        Iterator<CareInfoListener> it = careListeners.iterator();
        while (true) {
            if (!it.hasNext()) {
                return;
            }
            CareInfoListener next = it.next();
            // A fresh list for each listener means every posted runnable owns its own data.
            ArrayList arrayList = new ArrayList();
            for (ItemInfo itemInfo : next.getCareInfo()) {
                String str = itemInfo.getPackageName() + "|" + itemInfo.getUserId();
                ConcurrentHashMap<String, Integer> concurrentHashMap = msgNumMap;
                Number number = concurrentHashMap.get(str);
                if (number == null) {
                    number = 0;
                }
                int intValue = number.intValue();
                String packageName = itemInfo.getPackageName();
                Boolean valueOf = Boolean.valueOf(itemInfo.getUserId() == 999);
                int appUid = AppUtils.getAppUid(context, packageName, valueOf);
                boolean isAvailable = fetcher.isAvailable(appUid, packageName);
                arrayList.add(new AppBadgeInfo(itemInfo, isAvailable, 0, intValue));
            }
            mainHandler.post(new DispatchRunnable(5, next, arrayList));
        }
    }

    /**
     * 分发变化的消息数
     *
     * @param appBadgeInfo 新状态
     */
    public static void dispatchMsgNumChange(final AppBadgeInfo appBadgeInfo) {
        // Posts once for every matching cared item, so a listener that lists the same item twice
        // receives two posts.
        Iterator<CareInfoListener> it = careListeners.iterator();
        while (it.hasNext()) {
            CareInfoListener next = it.next();
            Iterator<ItemInfo> it2 = next.getCareInfo().iterator();
            while (true) {
                if (!it2.hasNext()) {
                    break;
                }
                ItemInfo itemInfo = it2.next();
                // Intrinsics.areEqual compares null-safely and otherwise uses ItemInfo.equals.
                if (kotlin.jvm.internal.Intrinsics.areEqual(itemInfo, appBadgeInfo.getItemInfo())) {
                    mainHandler.post(new DispatchRunnable(6, next, appBadgeInfo));
                }
            }
        }
    }

    /**
     * 设置状态
     *
     * @param itemInfo 应用对象
     * @param isOpen   是否开启
     */
    public static void setSwitchState(ItemInfo itemInfo, boolean isOpen) {
        String packageName = itemInfo.getPackageName();
        Boolean valueOf = Boolean.valueOf(itemInfo.getUserId() == 999);
        int appUid = AppUtils.getAppUid(context, packageName, valueOf);
        // The fetcher receives the resolved uid, not the raw userId, as its second argument.
        fetcher.setSwitchState(packageName, appUid, isOpen);
    }

    /**
     * 查询应用桥信息
     *
     * @param showItemList 展示应用对象列表
     */
    public static void queryAppBridgeInfo(ArrayList<ShowItemInfo> showItemList) {
        ReflectGsonUtils.logDebug(TAG, "queryAppBridgeInfo start");
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        // Queries the content provider synchronously on the caller's thread, once per call rather
        // than once per item.
        LinkedHashMap queryAppsBridgeNum = queryAppsBridgeNum();
        linkedHashMap.putAll(queryAppsBridgeNum);
        for (ShowItemInfo showItemInfo : showItemList) {
            int i = 0;
            // Every item ends up with an AppBridgeInfo, so the null checks that follow always
            // pass.
            if (showItemInfo.getAppBridgeInfo() == null) {
                showItemInfo.setAppBridgeInfo(new AppBridgeInfo(false, 0, 0));
            }
            ItemInfo itemInfo = showItemInfo.getItemInfo();
            AppBridgeInfo appBridgeInfo = showItemInfo.getAppBridgeInfo();
            if (appBridgeInfo != null) {
                // Open requires all-badge support plus an open switch and a visible badge for that
                // item.
                appBridgeInfo.setOpen(fetcher.isAllBadgeSupported() && isBadgeEnabled(itemInfo));
            }
            String str = itemInfo.getPackageName() + "|" + itemInfo.getUserId();
            AppBridgeInfo appBridgeInfo2 = showItemInfo.getAppBridgeInfo();
            if (appBridgeInfo2 != null) {
                // Apps missing from the provider result get a count of 0.
                Object obj = linkedHashMap.get(str);
                if (obj != null) {
                    i = ((Number) obj).intValue();
                }
                appBridgeInfo2.setMsgNum(i);
            }
        }
        ReflectGsonUtils.logDebug(TAG, "queryAppBridgeInfo finish");
    }

    /**
     * Maps "package|userId" to the count in provider order; a repeated key keeps the last row; a
     * null cursor or any exception leaves the map empty or partly filled.
     */
    public static LinkedHashMap queryAppsBridgeNum() {
        final LinkedHashMap linkedHashMap = new LinkedHashMap();
        try {
            Uri parse = Uri.parse("content://com.vivo.abe.provider.launcher.notification.num");
            Cursor query = context.getContentResolver().query(parse, null, null, null, null);
            if (query != null) {
                Throwable cause = null;
                try {
                    try {
                        Cursor cursor = query;
                        while (cursor.moveToNext()) {
                            int columnIndex = cursor.getColumnIndex("pkg");
                            int columnIndex2 = cursor.getColumnIndex("class");
                            int columnIndex3 = cursor.getColumnIndex("userId");
                            int columnIndex4 = cursor.getColumnIndex("isQuickApp");
                            int columnIndex5 = cursor.getColumnIndex("num");
                            String string = cursor.getString(columnIndex);
                            // A null package becomes "", which gives a key such as "|0".
                            if (string == null) {
                                string = "";
                            }
                            cursor.getString(columnIndex2);
                            int userId = cursor.getInt(columnIndex3);
                            int num = cursor.getInt(columnIndex5);
                            // 跳过快应用
                            if (cursor.getInt(columnIndex4) == 1) {
                                continue;
                            } else {
                                linkedHashMap.put(string + "|" + userId, Integer.valueOf(num));
                            }
                        }
                    } catch (Throwable t) {
                        try {
                            ReflectGsonUtils.logErrorWithThrowable(TAG, "error is ", t);
                        } catch (Throwable t2) {
                            try {
                                query.close();
                            } catch (Throwable closeError) {
                                ReflectGsonUtils.logErrorWithThrowable(TAG, "close err:", closeError);
                            }
                            throw t2;
                        }
                    }
                    try {
                        query.close();
                    } catch (Throwable closeError) {
                        ReflectGsonUtils.logErrorWithThrowable(TAG, "close err:", closeError);
                    }
                } catch (Throwable t) {
                    cause = t;
                    throw t;
                } finally {
                    kotlin.io.CloseableKt.closeFinally(query, cause);
                }
            }
        } catch (Exception e) {
            // Failures are logged, and whatever was collected before the failure is still
            // returned.
            LogHelper.logMessage("queryAppsBridgeNum error: ", e.getMessage(), TAG);
        }
        ReflectGsonUtils.logDebug(TAG, "queryAppsBridgeNum, result = " + linkedHashMap);
        return linkedHashMap;
    }

    /**
     * Steps run in a fixed order: refresh the fetcher, subscribe, register the receiver, post the
     * refresh task, and only then mark the helper initialized; once initialized, later calls only
     * log.
     */
    public final synchronized void init() {
        if (initialized) {
            ReflectGsonUtils.logInfo(TAG, "appbridge is already init");
            return;
        }
        AbsAppBadgeFetcher badgeFetcher = fetcher;
        badgeFetcher.refresh();
        AppSwitchStateListener appSwitchStateListener = switchStateListener;
        badgeFetcher.switchStateListeners.add(appSwitchStateListener);
        // From API 34 a receiver for non-system broadcasts must be registered with an export flag,
        // so the overload that takes flags is used.
        if (Build.VERSION.SDK_INT >= 34) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("abe.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
            context.registerReceiver(numUpdateReceiver, filter, 2);
        } else {
            IntentFilter filter = new IntentFilter();
            filter.addAction("abe.action.CHANGE_APPLICATION_NOTIFICATION_NUM");
            context.registerReceiver(numUpdateReceiver, filter);
        }
        // The initial refresh runs on the work thread after the receiver is registered.
        workHandler.post(new RefreshTask(0));
        initialized = true;
    }

    /**
     * getCareInfo is read again on every dispatch, on the dispatching thread, so it must return
     * the listener's current items each time.
     */
    public interface CareInfoListener {
        /**
         * 获取关心的情报
         *
         * @return 关心的情报
         */
        List<ItemInfo> getCareInfo();

        /**
         * 更新展示角标
         *
         * @param badgeInfos 角标信息列表
         */
        void onBadgeInfoUpdated(List<AppBadgeInfo> badgeInfos);
    }
}
