/*
 * Builds the long-press shortcut menu for the suggestion widget, as a JSON array string stored
 * under the "shortcut" key, and shows the confirm dialog for not recommending an app.
 * updateShortcut searches the pressed view tree for the app recommend container. If a touched app
 * item is found, its ItemInfo is kept and the app menu is built; otherwise the first scene bean's
 * service id selects the service menu. Each filled item is a JSON object with id, type,
 * drawableId, title and value, plus a uri for type 1, and its icon and text are looked up by name
 * in the suggestion package's resources. The itemInfo field is the shared state: updateShortcut
 * fills it, getItemInfo and showNotRecommendDialog read it, and clearItemInfo empties it.
 */
package app.recommend.widget;

import app.zaldaren.ZaldaRenManager;
import app.log.AppUtils;
import app.log.ReflectGsonUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.widget.dialog.VBaseDialogBuilder;
import com.torviria.widget.dialog.VRom13DialogBuilder;
import com.vivo.suggestion.component.apprecommend.bean.ItemInfo;
import com.vivo.suggestion.component.apprecommend.bean.ShowItemInfo;
import com.vivo.suggestion.component.apprecommend.manager.AppBadgeHelper;
import com.vivo.suggestion.component.apprecommend.view.AppItemView;
import com.vivo.suggestion.component.apprecommend.view.ItemViewContainer;
import com.vivo.suggestion.component.widget.ZaldaRenBean;
import com.vivo.suggestion.component.widget.SceneZaldaRenBean;
import core.AppContext;
import dialog.VDialogBuilder;
import logging.LogHelper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppRecommendShortcuts {

    /**
     * Used for the package manager, both to resolve the business setting link and to load the
     * suggestion package's resources.
     */
    public Context appContext;
    /**
     * The item the current menu belongs to: either the touched app on the recommend card or a
     * wrapper of the page's first service bean. It is null until updateShortcut runs and again
     * after clearItemInfo.
     */
    public ItemInfo itemInfo;
    /**
     * The last dialog built by showNotRecommendDialog, kept so that a repeat call can see it is
     * still showing and dismiss it.
     */
    public Dialog confirmDialog;

    public AppRecommendShortcuts(Context context) {
        this.appContext = context;
    }

    // the long-press menu of the current page: the pressed app's menu on the app recommend card, else the
    // menu of the page's service
    public final JSONObject updateShortcut(View combView, SceneZaldaRenBean sceneBean) {
        JSONObject result = new JSONObject();
        // Reset first so that an item from an earlier press never carries over when this press
        // lands on no app.
        itemInfo = null;
        View recommendView = findRecommendView(combView);
        // Only a direct child AppItemView with its touched flag set counts. For example, with
        // three children and the second one touched, the loop stops at the second.
        if (recommendView instanceof ItemViewContainer) {
            ItemViewContainer container = (ItemViewContainer) recommendView;
            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                if (child instanceof AppItemView && ((AppItemView) child).touched) {
                    ShowItemInfo showItemInfo = ((AppItemView) child).getData();
                    if (showItemInfo != null) {
                        itemInfo = showItemInfo.getItemInfo();
                    }
                    // Stops at the first touched child even when its data is null, which leaves
                    // itemInfo null so the service branch runs.
                    break;
                }
            }
        }
        if (itemInfo != null) {
            // The values are -1 when the product has no badge support (no badge item), 0 when the
            // app bridge is open (close item, id 7) and 1 when it is closed (open item, id 8).
            int badgeState = -1;
            if ((Boolean) AppBadgeHelper.fetcher.productSupported.getValue()) {
                badgeState = AppBadgeHelper.isAppBridgeOpen(itemInfo) ? 0 : 1;
            }
            Intent bizSetting = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("assistant://app.example/guide?to=basebizsettingactivity&from=v_widgets&parm=app_recommend_select"));
            // The main setting item points to the business setting page only if some activity
            // resolves this link; otherwise buildWidgetShortcuts falls back to the app suggest
            // settings page.
            boolean useBizSetting = appContext.getPackageManager().resolveActivity(bizSetting, 0) != null;
            ReflectGsonUtils.logDebug("ShortcutLogic", "updateShortcut app " + itemInfo.getPackageName() + ",badgeState:" + badgeState);
            buildWidgetShortcuts(result, badgeState, useBizSetting);
            return result;
        }
        // Stays empty when there are no beans or the first bean is null. putServiceShortcuts then
        // still builds a service menu, with the setting and reduce items.
        String serviceId = "";
        List<ZaldaRenBean> beans = sceneBean != null ? sceneBean.getZaldaRenBeans() : null;
        if (beans != null && !beans.isEmpty() && beans.get(0) != null) {
            // The service id is the part of the bean's unique id before '#', or before '|' when
            // there is no '#'.
            serviceId = toServiceId2(beans.get(0).getUniqueId());
            // on a service page the menu's item is the page's service (reduce service, not recommend)
            itemInfo = new ItemInfo(beans.get(0), 0);
        }
        putServiceShortcuts(result, serviceId);
        return result;
    }

    /**
     * Depth-first search in child order that returns the first ItemViewContainer, which may be the
     * view itself. It returns null for a leaf or for a group with none below it.
     */
    public static View findRecommendView(View view) {
        if (view instanceof ItemViewContainer) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View findRecommendView = findRecommendView(viewGroup.getChildAt(i));
                if (findRecommendView != null) {
                    ReflectGsonUtils.logDebug("ShortcutLogic", "find a AppRecommendService View");
                    return findRecommendView;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Returns the text between the first '#' and the next '|' after it; "svc#card|x" gives "card",
     * and "a#b|c|d" gives "b" because the match is lazy. It returns "" for empty input, when
     * either character is missing, or when no '|' follows a '#', as in "a|b#c".
     */
    public static String toCardId2(String spaceID) {
        String cardId = "";
        if (TextUtils.isEmpty(spaceID)) {
            ReflectGsonUtils.logWarn("ShortcutLogic", "toCardId() uniqueId is empty");
            return "";
        }
        try {
            if (spaceID.contains("#") && spaceID.contains("|")) {
                Matcher matcher = Pattern.compile("#(.*?)\\|").matcher(spaceID);
                if (matcher.find()) {
                    cardId = matcher.group(1);
                }
            }
        } catch (Exception e) {
            LogHelper.logException(e, new StringBuilder("toCardId error:"), "ShortcutLogic");
        }
        ReflectGsonUtils.logDebug("ShortcutLogic", "toCardId uniqueId = " + spaceID + ",cardId = " + cardId);
        return cardId;
    }

    /**
     * Both "svc#card|x" and "svc|x" give "svc". Because split drops trailing empty strings, "#" or
     * "|" alone yields no parts and the result is ""; "#x" also gives "", since its first part is
     * empty.
     */
    public static String toServiceId2(String spaceID) {
        String[] parts;
        if (TextUtils.isEmpty(spaceID)) {
            ReflectGsonUtils.logWarn("ShortcutLogic", "toServiceId() uniqueId is empty");
            return "";
        }
        if (spaceID.contains("#")) {
            parts = spaceID.split("#");
        } else {
            parts = spaceID.split("\\|");
        }
        String serviceId = parts.length > 0 ? parts[0] : "";
        ReflectGsonUtils.logDebug("ShortcutLogic", "toServiceId uniqueId = " + spaceID + ",serviceId = " + serviceId);
        return serviceId;
    }

    /**
     * Builds the app menu in this order: general setting, expand, app main setting, refuse, then
     * one badge item when badgeState is 0 or 1. The expand slot is always added, as an empty
     * object when isShowExpandMenu is false. A JSONException is only logged and leaves result
     * without the "shortcut" key.
     */
    public final void buildWidgetShortcuts(JSONObject result, int badgeState, boolean useBizSetting) {
        try {
            JSONArray shortcuts = new JSONArray();
            JSONObject settingItem = new JSONObject();
            JSONObject expandItem = new JSONObject();
            JSONObject mainSettingItem = new JSONObject();
            JSONObject refuseItem = new JSONObject();
            settingItem.put("id", "1");
            settingItem.put("type", 1);
            settingItem.put("drawableId", getDrawableId("main_setting_icon"));
            settingItem.put("uri", "assistant://app.example/guide?to=mainsettingactivity&from=v_widgets");
            // getStringResource returns null for a missing string, and JSONObject.put with a null
            // value removes the key, so the item then has no title.
            settingItem.put("title", getStringResource("suggestion_bubble_menu_setting"));
            settingItem.put("value", "com.vivo.suggestion");
            if (isShowExpandMenu()) {
                expandItem.put("id", "2");
                expandItem.put("type", 2);
                expandItem.put("drawableId", getDrawableId("ic_expand_all"));
                expandItem.put("title", getStringResource("suggestion_bubble_menu_expand"));
                expandItem.put("value", "com.vivo.suggestion");
            }
            mainSettingItem.put("id", "4");
            mainSettingItem.put("type", 1);
            mainSettingItem.put("drawableId", getDrawableId("main_setting_icon"));
            mainSettingItem.put("title", getStringResource("suggestion_bubble_menu_main_setting"));
            mainSettingItem.put("uri", useBizSetting ? "assistant://app.example/guide?to=basebizsettingactivity&from=v_widgets&parm=app_recommend_select" : "assistant://app.example/guide?to=appsuggestsettingsactivity&from=v_widgets");
            mainSettingItem.put("value", "com.vivo.suggestion");
            refuseItem.put("id", "6");
            refuseItem.put("type", 2);
            refuseItem.put("drawableId", getDrawableId("ic_dislike"));
            refuseItem.put("title", getStringResource("app_bubble_menu_refuse"));
            refuseItem.put("value", "com.vivo.suggestion");
            shortcuts.put(settingItem);
            shortcuts.put(expandItem);
            shortcuts.put(mainSettingItem);
            shortcuts.put(refuseItem);
            // For example, badgeState 1 appends the open-badge item after refuse, giving five
            // entries, while -1 leaves four.
            if (badgeState == 1) {
                JSONObject openBadgeItem = new JSONObject();
                openBadgeItem.put("id", "8");
                openBadgeItem.put("type", 2);
                openBadgeItem.put("drawableId", getDrawableId("open_app_bridge"));
                openBadgeItem.put("title", getStringResource("open_badge"));
                openBadgeItem.put("value", "com.vivo.suggestion");
                shortcuts.put(openBadgeItem);
            } else if (badgeState == 0) {
                JSONObject closeBadgeItem = new JSONObject();
                closeBadgeItem.put("id", "7");
                closeBadgeItem.put("type", 2);
                closeBadgeItem.put("drawableId", getDrawableId("close_app_bridge"));
                closeBadgeItem.put("title", getStringResource("close_badge"));
                closeBadgeItem.put("value", "com.vivo.suggestion");
                shortcuts.put(closeBadgeItem);
            }
            result.put("shortcut", shortcuts.toString());
            ReflectGsonUtils.logDebug("ShortcutLogic", "shortcut " + shortcuts);
        } catch (JSONException e) {
            ReflectGsonUtils.logWarn("ShortcutLogic", "getWidgetDeepShortcutsData error e=" + e.getMessage());
        }
    }

    /**
     * Returns 0 when the name is unknown, because getIdentifier finds nothing, or when the
     * suggestion package's resources can't be loaded. The item is still built, only with
     * drawableId 0.
     */
    public final int getDrawableId(String name) {
        try {
            Resources resourcesForApplication = appContext.getPackageManager().getResourcesForApplication("com.vivo.suggestion");
            return resourcesForApplication.getIdentifier("com.vivo.suggestion:drawable/".concat(name), null, null);
        } catch (Exception e) {
            ReflectGsonUtils.logErrorWithThrowable("ShortcutLogic", "getDrawableResourcesFromApk", e);
            return 0;
        }
    }

    /**
     * Builds the reduce item (id 5) for service menus. It returns null on a JSONException, and
     * putServiceShortcuts then leaves it out.
     */
    public final JSONObject buildReduceServiceJson() {
        try {
            JSONObject reduceItem = new JSONObject();
            reduceItem.put("id", "5");
            reduceItem.put("type", 2);
            reduceItem.put("drawableId", getDrawableId("ic_dislike"));
            reduceItem.put("title", getStringResource("suggestion_bubble_menu_refuse_v2"));
            reduceItem.put("value", "com.vivo.suggestion");
            return reduceItem;
        } catch (JSONException e) {
            ReflectGsonUtils.logError("ShortcutLogic", "getReduceServiceJSON error:" + e);
            return null;
        }
    }

    // the assistant's setting key of a service's switch: the suggestion services share the personalised
    // recommendation switch (the app recommend card has its own, app_recommend_select, see above)
    public static String getSettingKey(String serviceId) {
        ReflectGsonUtils.logDebug("ShortcutLogic", "getSettingKey serviceId:" + serviceId);
        // The serviceId is only logged; every id maps to this same key.
        return "personalized_recommendation_select";
    }

    /**
     * Returns null for the one service id checked here, so that service's menu has no setting
     * entry.
     */
    public final JSONObject buildServiceSettingJson(String serviceId) {
        if (TextUtils.equals(serviceId, "100208")) {
            return null;
        }
        try {
            JSONObject settingItem = new JSONObject();
            settingItem.put("id", "4");
            settingItem.put("type", 1);
            settingItem.put("drawableId", getDrawableId("main_setting_icon"));
            settingItem.put("title", getStringResource("suggestion_bubble_menu_main_setting"));
            String settingKey = getSettingKey(serviceId);
            ReflectGsonUtils.logDebug("ShortcutLogic", "key " + settingKey);
            StringBuilder sb = new StringBuilder("assistant://app.example/guide?to=basebizsettingactivity&from=v_widgets&parm=");
            sb.append(settingKey);
            String uri = sb.toString();
            // The personalised key is sent to the scene more-settings page instead of the business
            // setting page built above.
            if (TextUtils.equals(settingKey, "personalized_recommendation_select")) {
                uri = "assistant://app.example/guide?to=scenemoresettings&from=v_widgets&parm=personalized_recommendation_select";
            }
            settingItem.put("uri", uri);
            settingItem.put("value", "com.vivo.suggestion");
            return settingItem;
        } catch (JSONException e) {
            ReflectGsonUtils.logError("ShortcutLogic", "getServiceSettingJSON error:" + e);
            return null;
        }
    }

    /**
     * Builds the service menu: general setting, expand (empty when hidden), the service setting
     * when one is returned, then a refuse entry chosen by id. The first id checked gets the app
     * refuse item (id 6), the next two ids keep the empty object created above, and any other id
     * gets the reduce item (id 5).
     */
    public final void putServiceShortcuts(JSONObject result, String serviceId) {
        try {
            JSONArray shortcuts = new JSONArray();
            JSONObject settingItem = new JSONObject();
            JSONObject expandItem = new JSONObject();
            JSONObject refuseItem = new JSONObject();
            settingItem.put("id", "1");
            settingItem.put("type", 1);
            settingItem.put("drawableId", getDrawableId("main_setting_icon"));
            settingItem.put("uri", "assistant://app.example/guide?to=mainsettingactivity&from=v_widgets");
            settingItem.put("title", getStringResource("suggestion_bubble_menu_setting"));
            settingItem.put("value", "com.vivo.suggestion");
            if (isShowExpandMenu()) {
                expandItem.put("id", "2");
                expandItem.put("type", 2);
                expandItem.put("drawableId", getDrawableId("ic_expand_all"));
                expandItem.put("title", getStringResource("suggestion_bubble_menu_expand"));
                expandItem.put("value", "com.vivo.suggestion");
            }
            JSONObject buildServiceSettingJson = buildServiceSettingJson(serviceId);
            // An empty id can't match here. For example, serviceId "" gives setting, expand,
            // service setting and reduce items, four entries in all.
            if (!TextUtils.isEmpty(serviceId) && TextUtils.equals(serviceId, "100246")) {
                refuseItem = new JSONObject();
                refuseItem.put("id", "6");
                refuseItem.put("type", 2);
                refuseItem.put("drawableId", getDrawableId("ic_dislike"));
                refuseItem.put("title", getStringResource("app_bubble_menu_refuse"));
                refuseItem.put("value", "com.vivo.suggestion");
            } else if (!TextUtils.equals(serviceId, "100094") && !TextUtils.equals(serviceId, "100284")) {
                refuseItem = buildReduceServiceJson();
            }
            shortcuts.put(settingItem);
            shortcuts.put(expandItem);
            if (buildServiceSettingJson != null) {
                shortcuts.put(buildServiceSettingJson);
            }
            // This is null only when buildReduceServiceJson failed.
            if (refuseItem != null) {
                shortcuts.put(refuseItem);
            }
            result.put("shortcut", shortcuts.toString());
        } catch (JSONException e) {
            ReflectGsonUtils.logWarn("ShortcutLogic", "getWidgetDeepShortcutsData error e=" + e.getMessage());
        }
    }

    /**
     * Returns null when the name is unknown or the package's resources can't be loaded. Callers
     * put the result straight into JSON, where null drops the key.
     */
    public final String getStringResource(String name) {
        try {
            Resources resourcesForApplication = appContext.getPackageManager().getResourcesForApplication("com.vivo.suggestion");
            int identifier = resourcesForApplication.getIdentifier("com.vivo.suggestion:string/".concat(name), null, null);
            if (identifier != 0) {
                return resourcesForApplication.getString(identifier);
            }
            return null;
        } catch (Exception e) {
            ReflectGsonUtils.logErrorWithThrowable("ShortcutLogic", "getStringResourcesFromApk", e);
            return null;
        }
    }

    /**
     * Builds a minimal menu with only the general setting and the expand slot, and logs
     * JSONException the same way the other builders do.
     */
    public final void putWidgetShortcuts(JSONObject result) {
        try {
            JSONArray shortcuts = new JSONArray();
            JSONObject settingItem = new JSONObject();
            JSONObject expandItem = new JSONObject();
            settingItem.put("id", "1");
            settingItem.put("type", 1);
            settingItem.put("drawableId", getDrawableId("main_setting_icon"));
            settingItem.put("uri", "assistant://app.example/guide?to=mainsettingactivity&from=v_widgets");
            settingItem.put("title", getStringResource("suggestion_bubble_menu_setting"));
            settingItem.put("value", "com.vivo.suggestion");
            if (isShowExpandMenu()) {
                expandItem.put("id", "2");
                expandItem.put("type", 2);
                expandItem.put("drawableId", getDrawableId("ic_expand_all"));
                expandItem.put("title", getStringResource("suggestion_bubble_menu_expand"));
                expandItem.put("value", "com.vivo.suggestion");
            }
            shortcuts.put(settingItem);
            shortcuts.put(expandItem);
            result.put("shortcut", shortcuts.toString());
            ReflectGsonUtils.logDebug("ShortcutLogic", "getWidgetShortcut " + shortcuts.toString());
        } catch (JSONException e) {
            ReflectGsonUtils.logWarn("ShortcutLogic", "getWidgetDeepShortcutsData error e=" + e.getMessage());
        }
    }

    public final ItemInfo getItemInfo() {
        return itemInfo;
    }

    /**
     * The expand item shows only when isJoviAndStatusBarEnabled and aieEnabled both hold and more
     * than one scene card exists. With both flags true and two cards it returns true; with one
     * card it returns false. Every other path logs both statuses and returns false.
     */
    public final boolean isShowExpandMenu() {
        AuthTipsManager.getInstance(appContext);
        if (AuthTipsManager.isJoviAndStatusBarEnabled()) {
            AuthTipsManager.getInstance(appContext);
            if (AuthTipsManager.aieEnabled) {
                List<SceneZaldaRenBean> list = ZaldaRenManager.getInstance().dataStore.sceneCards;
                // A null card list also gives false.
                boolean showExpand = list != null && list.size() > 1;
                LogHelper.logBoolean("isShowExpandMenu:", showExpand, "ShortcutLogic");
                return showExpand;
            }
        }
        AuthTipsManager.getInstance(appContext);
        boolean isJoviAndStatusBarEnabled = AuthTipsManager.isJoviAndStatusBarEnabled();
        AuthTipsManager.getInstance(appContext);
        ReflectGsonUtils.logDebug("ShortcutLogic", "AssistantAuthStatus " + isJoviAndStatusBarEnabled + " AieAuthStatus " + AuthTipsManager.aieEnabled);
        return false;
    }

    /**
     * After this, getItemInfo returns null, and showNotRecommendDialog needs another
     * updateShortcut that finds an app item.
     */
    public final void clearItemInfo() {
        itemInfo = null;
    }

    /**
     * Precondition: itemInfo must be set, because its origin bean is read at once. A call while
     * the previous dialog is still showing only dismisses it; the next call then builds a new one.
     */
    public final void showNotRecommendDialog(Context context, AppWidgetHostView appWidgetHostView) {
        appWidgetHostView.getContext().getPackageName();
        ZaldaRenBean originBean = itemInfo.getOriginBean();
        Dialog dialog = this.confirmDialog;
        if (dialog != null && dialog.isShowing()) {
            ReflectGsonUtils.logDebug("ItemHelper", "confirm dialog is already showing, dismiss and return");
            Dialog dialog2 = this.confirmDialog;
            if (dialog2 != null) {
                dialog2.dismiss();
                return;
            }
            return;
        }
        ReflectGsonUtils.logDebug("ShortcutLogic", "currentBean " + originBean);
        // The app's label fills the format placeholder of the title string.
        Object[] formatArgs = {AppUtils.getAppTitle(context, originBean.getPackageName())};
        String title;
        try {
            Resources resourcesForApplication = appContext.getPackageManager().getResourcesForApplication("com.vivo.suggestion");
            int identifier = resourcesForApplication.getIdentifier("com.vivo.suggestion:string/not_recommend_this_app_title", null, null);
            if (identifier != 0) {
                title = resourcesForApplication.getString(identifier, formatArgs);
            } else {
                title = null;
            }
        } catch (Exception e) {
            ReflectGsonUtils.logErrorWithThrowable("ShortcutLogic", "getStringResourcesFromApk", e);
            title = null;
        }
        String stringResource = getStringResource("not_recommend_msg_description");
        VBaseDialogBuilder builder;
        // A merged ROM version of 13.0 or higher uses VRom13DialogBuilder. Older ROMs get a
        // VDialogBuilder that is set up here with an AlertDialog.Builder.
        if (RomVersionUtils.getMergedRomVersion(context) >= 13.0f) {
            builder = new VRom13DialogBuilder(context);
        } else {
            VDialogBuilder vDialogBuilder = new VDialogBuilder(context);
            vDialogBuilder.builder = null;
            vDialogBuilder.cancelable = true;
            vDialogBuilder.customView = false;
            // Prefer the system Vigour alert theme when the ROM provides it
            int identifier = vDialogBuilder.context.getResources().getIdentifier("Theme.Vigour.Light.Dialog.Alert", "style", "vivo");
            if (identifier > 0) {
                vDialogBuilder.builder = new AlertDialog.Builder(vDialogBuilder.context, identifier);
            } else {
                vDialogBuilder.builder = new AlertDialog.Builder(vDialogBuilder.context);
            }
            builder = vDialogBuilder;
        }
        builder.e(title);
        builder.g(stringResource);
        // The confirm listener receives the origin bean and hands it on for removal when clicked;
        // the cancel listener only dismisses.
        builder.d(getStringResource("not_recommend_again"), new NotRecommendClickListener(originBean));
        builder.c(getStringResource("cancel"), new CancelClickListener());
        // Stored before showing, so the field holds the dialog even if showing fails, and a later
        // call checks it.
        Dialog confirm = builder.a();
        this.confirmDialog = confirm;
        try {
            // The window type and touch-outside rule are set before show. A failure in these steps
            // is logged and leaves the dialog unshown.
            confirm.getWindow().setType(2038);
            this.confirmDialog.setCanceledOnTouchOutside(false);
            this.confirmDialog.show();
        } catch (Exception e) {
            ReflectGsonUtils.logErrorWithThrowable("ShortcutLogic", "show app recommend widget confirm ignore dialog error", e);
        }
    }
}
