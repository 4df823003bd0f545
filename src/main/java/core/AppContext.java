package core;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.OverScroller;

import com.vivo.suggestion.component.widget.SceneZaldaRenBean;
import com.vivo.suggestion.component.widget.ZaldaRenBean;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

// The contexts the widget runs with and the small helpers that the app's classes share: logging,
// dp/px conversion, screen size and refresh rate, and reads of system properties.
public final class AppContext {
    // the widget apk's own context, set by SuggestionApplication when it is created
    public static Context apkContext = null;

    // the host's (launcher or hiboard) application context, set by SuggestionRootView when it is created
    public static Context context = null;

    // a view's context remembered by the animator cache when no context is held yet
    public static WeakReference<Context> contextRef = null;

    // AbsListView/ScrollView/HorizontalScrollView.setSpringEffect(boolean) of the ROM, found by reflection
    public static Method springEffectMethod = null;

    private static Method getPropertyMethod = null;

    // OverScroller.setFlingEffect(boolean) and OverScroller.setSpringEffect(boolean) of the ROM, found by reflection
    private static Method flingEffectMethod = null;
    private static Method springOverScrollerMethod = null;

    // the screen size read by init(Context), used for the over-scroll distances
    private static int screenWidth = 0;
    private static int screenHeight = 0;

    // the on-device search of the GPT link local search skill, made when that skill first runs
    public static globalsearch.GlobalSearchImpl globalSearch = null;

    private AppContext() {
    }

    // ---- contexts ----

    public static Context getContext() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }

    public static Context getHostContext() {
        return context;
    }

    // ---- logging ----

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logWarn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logError(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    // ---- dp and px ----

    private static float density() {
        Context ctx = context != null ? context : apkContext;
        Resources resources = ctx != null ? ctx.getResources() : Resources.getSystem();
        return resources.getDisplayMetrics().density;
    }

    public static int dpToPx(float dp) {
        return (int) ((dp * density()) + 0.5f);
    }

    public static int dpToPx(int dp) {
        return dpToPx((float) dp);
    }

    public static int dpToPx(Context ctx, int dp) {
        return dpToPx(ctx, (float) dp);
    }

    public static int dpToPx(Context ctx, float dp) {
        return (int) ((dp * ctx.getResources().getDisplayMetrics().density) + 0.5f);
    }

    public static int dp(float dp) {
        return dpToPx(dp);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int toPx(float dp) {
        return dpToPx(dp);
    }

    public static int dp2pxInt(Context ctx, float dp) {
        return dpToPx(ctx, dp);
    }

    public static int pxToDp(float px) {
        return (int) ((px / density()) + 0.5f);
    }

    // ---- screen ----

    public static int getScreenWidth(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context ctx) {
        return ctx.getResources().getDisplayMetrics().heightPixels;
    }

    // the display's refresh rate in frames per second, 60 when it can't be read
    public static int getRefreshRate(Context ctx) {
        int rate = 60;
        try {
            WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            float refreshRate = display.getRefreshRate();
            if (refreshRate > 0.0f) {
                rate = Math.round(refreshRate);
            }
        } catch (Exception e) {
            Log.e("AppContext", "getRefreshRate error: " + e.getMessage());
        }
        return rate;
    }

    // ---- system properties ----

    // android.os.SystemProperties.get(key, def), read by reflection (the class is hidden from apps)
    public static String getSystemProperty(String key, String def) {
        try {
            if (getPropertyMethod == null) {
                getPropertyMethod = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            }
            String value = (String) getPropertyMethod.invoke(null, key, def);
            return value != null ? value : def;
        } catch (Exception e) {
            Log.e("AppContext", "getSystemProperty " + key + " error: " + e.getMessage());
            return def;
        }
    }

    // ---- ids ----

    // the app id part of a card's unique id ("100281#..." gives "100281")
    public static String getAppIdPrefix(String uniqueId) {
        if (uniqueId == null) {
            return "";
        }
        int index = uniqueId.indexOf('#');
        return index >= 0 ? uniqueId.substring(0, index) : uniqueId;
    }

    public static String getUniqueIdPrefix(String uniqueId) {
        return getAppIdPrefix(uniqueId);
    }

    // prefix of the cache keys kept for the cards of one service
    public static String getCachePrefix(String uniqueId) {
        return getAppIdPrefix(uniqueId);
    }

    // ---- render faults ----

    // a card its engine could not make: a fault with the card's id, template, time taken (ms) and request
    public static void reportCardFailure(String uniqueId, String tempType, String costTime, String requestId) {
        reportRenderFault("card_create_fail", uniqueId, tempType, costTime, requestId);
    }

    // a widget (RemoteViews) card that came without its view
    public static void reportWidgetError(String uniqueId, String tempType, String costTime, String requestId) {
        reportRenderFault("widget_view_error", uniqueId, tempType, costTime, requestId);
    }

    private static void reportRenderFault(String event, String uniqueId, String tempType, String costTime, String requestId) {
        logError("CardRender", event + " uniqueId:" + uniqueId + ",tempType:" + tempType + ",cost:" + costTime + ",requestId:" + requestId);
        com.evmerel.widget.common.util.detector.DetectParam param = com.evmerel.widget.common.util.detector.DetectManager.getInstance().mDetectParam;
        if (param == null) {
            return;
        }
        ffpm.FFPMBuilder builder = new ffpm.FFPMBuilder(param.getFFPMType(), param.getVersionName());
        builder.setType(event).setEventName(event).putInfo(1, uniqueId).putInfo(2, tempType).putInfo(3, costTime).putInfo(4, requestId).report();
    }

    // the function id "serviceId/operationId" of a skill request (serviceId falls back to pkgName)
    public static String getFuncId(JSONObject request) {
        String serviceId = request.optString("serviceId");
        if (serviceId == null || serviceId.length() == 0) {
            serviceId = request.optString("pkgName");
        }
        String operationId = request.optString("operationId");
        if (serviceId == null || serviceId.length() == 0 || operationId == null || operationId.length() == 0) {
            return "";
        }
        return serviceId + "/" + operationId;
    }

    public static String formatRequest(JSONObject request) {
        return getFuncId(request);
    }

    // ---- scene diffs (the data manager and the pager compare old and new scene pages; log tag DiffUtils) ----

    // two pages are the same scene when they stand at the same page index with the same comb type and page name
    public static boolean isSameScene(SceneZaldaRenBean cur, SceneZaldaRenBean other) {
        boolean isSame = cur != null && other != null && cur.getPageIndex() == other.getPageIndex()
                && cur.getCombType() == other.getCombType() && TextUtils.equals(cur.getPageName(), other.getPageName());
        Log.d("DiffUtils", "isSameScene: isSame = " + isSame);
        return isSame;
    }

    // the page of the list at the page index of scene
    public static SceneZaldaRenBean findSceneBean(List<SceneZaldaRenBean> list, SceneZaldaRenBean scene) {
        if (list == null || scene == null) {
            return null;
        }
        for (SceneZaldaRenBean item : list) {
            if (item != null && item.getPageIndex() == scene.getPageIndex()) {
                return item;
            }
        }
        Log.w("DiffUtils", "findSceneBean: no page " + scene.getPageIndex());
        return null;
    }

    // the page of the list that holds a card with the unique id of bean
    public static SceneZaldaRenBean findSceneByZaldaRenBean(ZaldaRenBean bean, List<SceneZaldaRenBean> list) {
        if (bean == null || list == null || TextUtils.isEmpty(bean.getUniqueId())) {
            return null;
        }
        for (SceneZaldaRenBean scene : list) {
            if (scene != null && findCard(scene, bean.getUniqueId()) != null) {
                return scene;
            }
        }
        return null;
    }

    // the page holding the card of bean when that card has another changed time than bean, else null
    public static SceneZaldaRenBean getChangedTimeBean(ZaldaRenBean bean, List<SceneZaldaRenBean> list) {
        SceneZaldaRenBean scene = findSceneByZaldaRenBean(bean, list);
        if (scene == null) {
            return null;
        }
        ZaldaRenBean card = findCard(scene, bean.getUniqueId());
        boolean changed = card != null && card.getChangedTime() != bean.getChangedTime();
        Log.d("DiffUtils", "getChangedTimeBean: changed = " + changed);
        return changed ? scene : null;
    }

    private static ZaldaRenBean findCard(SceneZaldaRenBean scene, String uniqueId) {
        List<ZaldaRenBean> beans = scene.getZaldaRenBeans();
        if (beans != null) {
            for (ZaldaRenBean card : beans) {
                if (card != null && TextUtils.equals(card.getUniqueId(), uniqueId)) {
                    return card;
                }
            }
        }
        return null;
    }

    // a page with a card whose scene status is set (the assistant wants it shown now)
    public static boolean isSceneStatusPage(SceneZaldaRenBean scene) {
        if (scene == null || scene.getZaldaRenBeans() == null) {
            return false;
        }
        for (ZaldaRenBean card : scene.getZaldaRenBeans()) {
            if (card != null && card.getSceneStatus() > 0) {
                return true;
            }
        }
        return false;
    }

    // a page with a card that has a card priority or a scene status
    public static boolean isFocusedBean(SceneZaldaRenBean scene) {
        if (scene == null || scene.getZaldaRenBeans() == null) {
            return false;
        }
        for (ZaldaRenBean card : scene.getZaldaRenBeans()) {
            if (card != null && (card.getCardPriority() > 0 || card.getSceneStatus() > 0)) {
                return true;
            }
        }
        return false;
    }

    // two pages show the same cards (unique id, size, page type, template) in the same order
    public static boolean isSceneZaldaRenBeanSame(SceneZaldaRenBean cur, SceneZaldaRenBean other) {
        boolean isSame = false;
        try {
            if (cur != null && other != null && cur.getCombType() == other.getCombType()
                    && cur.getZaldaRenBeans().size() == other.getZaldaRenBeans().size()) {
                isSame = true;
                for (int i = 0; i < cur.getZaldaRenBeans().size(); i++) {
                    if (!isSameCard(cur.getZaldaRenBeans().get(i), other.getZaldaRenBeans().get(i))) {
                        isSame = false;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("DiffUtils", "isSceneZaldaRenBeanSame: " + e);
            isSame = false;
        }
        Log.d("DiffUtils", "isSceneZaldaRenBeanSame: isSame = " + isSame);
        return isSame;
    }

    // the same card with the same data (changed time)
    public static boolean isZaldaRenBeanSameWithChangeTime(ZaldaRenBean cur, ZaldaRenBean other) {
        return isSameCard(cur, other) && cur.getChangedTime() == other.getChangedTime();
    }

    private static boolean isSameCard(ZaldaRenBean cur, ZaldaRenBean other) {
        if (cur == null || other == null) {
            return cur == other;
        }
        return TextUtils.equals(cur.getUniqueId(), other.getUniqueId()) && cur.getCardSize() == other.getCardSize()
                && cur.getPageType() == other.getPageType() && TextUtils.equals(cur.getTempType(), other.getTempType());
    }

    // the index in the list of the same scene as scene, or -1
    public static int indexOfBean(List<SceneZaldaRenBean> list, SceneZaldaRenBean scene) {
        if (list == null || scene == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            if (isSameScene(list.get(i), scene)) {
                return i;
            }
        }
        return -1;
    }

    // the cards of all pages by unique id
    public static HashMap<String, ZaldaRenBean> toUniqueIdMap(List<SceneZaldaRenBean> list) {
        HashMap<String, ZaldaRenBean> map = new HashMap<>();
        if (list != null) {
            for (SceneZaldaRenBean scene : list) {
                if (scene == null || scene.getZaldaRenBeans() == null) {
                    continue;
                }
                for (ZaldaRenBean card : scene.getZaldaRenBeans()) {
                    if (card != null && !TextUtils.isEmpty(card.getUniqueId())) {
                        map.put(card.getUniqueId(), card);
                    }
                }
            }
        }
        return map;
    }

    // ---- over-scroll ----

    // reads the screen size the over-scroll distances are measured against
    public static void init(Context ctx) {
        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    // a content may be pulled over its edge by up to the screen's height (vertical) or width (horizontal)
    public static int getVerticalOverScrollDistance(Context ctx) {
        return screenHeight > 0 ? screenHeight : getScreenHeight(ctx);
    }

    public static int getHorizontalOverScrollDistance(Context ctx) {
        return screenWidth > 0 ? screenWidth : getScreenWidth(ctx);
    }

    public static int getMaxOverScrollDistance(Context ctx) {
        return getHorizontalOverScrollDistance(ctx);
    }

    // finds OverScroller.setFlingEffect(boolean) of the ROM; false when the ROM has none
    public static boolean initOverScrollerMethod() {
        if (flingEffectMethod == null) {
            try {
                flingEffectMethod = OverScroller.class.getMethod("setFlingEffect", Boolean.TYPE);
            } catch (Exception e) {
                Log.e("FlingEffectHelper", "initOverScrollerMethod fail e: " + e.getMessage());
                return false;
            }
        }
        return true;
    }

    // turns the ROM's fling effect on for a scroller; false when it could not be done
    public static boolean hookOverScroller(Context ctx, OverScroller scroller) {
        if (scroller == null || !initOverScrollerMethod()) {
            return false;
        }
        try {
            flingEffectMethod.invoke(scroller, true);
            return true;
        } catch (Exception e) {
            Log.e("FlingEffectHelper", "hookOverScroller e: " + e.getMessage());
            return false;
        }
    }

    // finds OverScroller.setSpringEffect(boolean) of the ROM; false when the ROM has none
    public static boolean initSpringOverScrollerMethod() {
        if (springOverScrollerMethod == null) {
            try {
                springOverScrollerMethod = OverScroller.class.getMethod("setSpringEffect", Boolean.TYPE);
            } catch (Exception e) {
                Log.e("SpringEffectHelper", "initSpringOverScrollerMethod fail e: " + e.getMessage());
                return false;
            }
        }
        return true;
    }

    // turns the ROM's spring effect on for a scroller; false when it could not be done
    public static boolean hookSpringOverScroller(Context ctx, OverScroller scroller) {
        if (scroller == null || !initSpringOverScrollerMethod()) {
            return false;
        }
        try {
            springOverScrollerMethod.invoke(scroller, true);
            return true;
        } catch (Exception e) {
            Log.e("SpringEffectHelper", "hookSpringOverScroller e: " + e.getMessage());
            return false;
        }
    }
}
