/*
 * Static helpers that a suggestion widget uses to talk to the host it is embedded in, either a
 * launcher or a hiboard process. Several static fields hold shared state across calls.
 * `getAppWidgetHostView` finds the enclosing `AppWidgetHostView` and caches it in `hostView`;
 * `getHostView` and `getHiboardWidgetHeight` read that cache, so they only see a host after a
 * lookup has succeeded. The transform-animation triggers call host methods by reflection and, for
 * some bundles, keep the origin view, badge and bundle until `clearTransformViews` drops them.
 * Resource helpers resolve colors, strings and layouts by name from the "com.vivo.suggestion"
 * package through the `PackageManager`, and request data is read from the host by reflection with
 * a fallback path.
 */
package com.vivo.suggestion.component.widget.utils;

import android.appwidget.AppWidgetHostView;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.UserManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.vivo.suggestion.component.SuggestionCompWidget;
import com.vivo.suggestion.component.widget.ZaldaRenBean;
import com.vivo.suggestion.component.widget.SceneZaldaRenBean;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import annotation.Keep;
import core.AppContext;
import dispatch.ActionDispatcher;
import logging.LogHelper;
import device.PrefsStore;
import locator.ServiceLocator;
import app.log.ReflectGsonUtils;

public class SuggestionWidgetUtils {
   public static UserManager userManager;
   /**
    * Time in milliseconds of the last `isFastClick` call. It starts at 0, so the very first call
    * is never fast.
    */
   public static long lastWidgetTime;
   public static Context appContext;
   public static ComponentName hiboardComponent;
   /**
    * Written only by `getAppWidgetHostView`, which sets it to null on a miss.
    */
   public static AppWidgetHostView hostView;
   /**
    * Kept by the transform triggers only when the bundle has "clossapp" set to false;
    * `clearTransformViews` resets all three.
    */
   public static View transformOriginView;
   public static View transformBadgeView;
   public static Bundle transformBundle;

   public static void clearTransformViews() {
      transformOriginView = null;
      transformBadgeView = null;
      transformBundle = null;
   }

   /**
    * Returns true when any non-empty bean `uniqueId` contains any of the given strings as a
    * substring. For example, a bean id "svc_weather_01" with candidates {"news", "weather"} gives
    * true because the second candidate matches. A null scene, an empty candidate array or an empty
    * bean list gives false.
    */
   public static boolean containsService(SceneZaldaRenBean sceneZaldaRenBean, String[] uniqueId) {
      ReflectGsonUtils.logDebug("SuggestionWidgetUtils", "containService sceneZaldaRenBean:" + sceneZaldaRenBean + ",uniqueId:" + uniqueId);
      boolean contain = false;
      if (sceneZaldaRenBean != null && uniqueId.length != 0) {
         if (sceneZaldaRenBean.getZaldaRenBeans() != null && !sceneZaldaRenBean.getZaldaRenBeans().isEmpty()) {
            Iterator beanIterator = sceneZaldaRenBean.getZaldaRenBeans().iterator();

            while(beanIterator.hasNext()) {
               ZaldaRenBean zaldaRenBean = (ZaldaRenBean)beanIterator.next();
               if (zaldaRenBean != null) {
                  String id = zaldaRenBean.getUniqueId();
                  if (!TextUtils.isEmpty(id)) {
                     int length = uniqueId.length;
                     int i = 0;

                     while(i < length) {
                        String candidate = uniqueId[i];
                        // The match is `contains`, not equality, so a short candidate such as "a"
                        // matches many ids.
                        if (!id.contains(candidate)) {
                           ++i;
                        } else {
                           contain = true;
                           break;
                        }
                     }
                  }
               }
            }
         }
      }

      LogHelper.logBoolean("containService contain:", contain, "SuggestionWidgetUtils");
      return contain;
   }

   // true for a second tap within 500 ms of the last one
   public static boolean isFastClick() {
      long now = System.currentTimeMillis();
      boolean fast = now - lastWidgetTime < 500L;
      // The timestamp is updated even when the tap is judged fast. For example, taps at 1000, 1400
      // and 1800 ms give false, true, true, because each gap of 400 ms is measured from the
      // previous tap and not from the first.
      lastWidgetTime = now;
      LogHelper.logBoolean("isFastClick:", fast, "SuggestionWidgetUtils");
      return fast;
   }

   public static boolean isUserUnlocked() {
      // The `UserManager` is fetched once and cached. If the lookup yields null, the method
      // returns false and tries again on the next call.
      if (userManager == null) {
         userManager = getAppContext().getSystemService(UserManager.class);
      }

      return userManager != null && userManager.isUserUnlocked();
   }

   public static AppWidgetHostView getHostView() {
      return hostView;
   }

   /**
    * Returns 0 both when the name is not found and when the lookup throws. Callers cannot tell
    * these cases apart from a resource whose color value is 0.
    */
   public static int getColorResource(String name) {
      int colorId = 0;

      try {
         String packageName = "com.vivo.suggestion";
         Resources resources = getAppContext().getPackageManager().getResourcesForApplication(packageName);
         // A fully qualified name such as "com.vivo.suggestion:color/bg" lets both `defType` and
         // `defPackage` be passed as null.
         int resId = resources.getIdentifier((packageName + ":color/").concat(name), null, null);
         if (resId != 0) {
            colorId = resources.getColor(resId, null);
         }
      } catch (Exception e) {
         ReflectGsonUtils.logErrorWithThrowable("SuggestionWidgetUtils", "getStringResourcesFromApk", e);
      }

      return colorId;
   }

   public static Context getAppContext() {
      if (appContext == null) {
         // `AppContext.context` is cached on first use. If it is still null at that moment, later
         // calls read it again.
         appContext = AppContext.context;
      }

      return appContext;
   }

   /**
    * Requires a prior successful `getAppWidgetHostView`. The search starts at the host's parent,
    * not at the host itself, and the first ancestor whose tag under `tagId` is an `Integer` wins.
    * It returns 0 when `tagId` is 0 or negative, when no host is cached, or when no ancestor holds
    * such a tag.
    */
   public static int getHiboardWidgetHeight(int tagId) {
      if (tagId > 0 && hostView != null) {
         // The height is stored as a tag on one of the host view's ancestors
         View view = hostView;
         while(view.getParent() instanceof View) {
            view = (View)view.getParent();
            Object tagObj = view.getTag(tagId);
            if (tagObj instanceof Integer) {
               ReflectGsonUtils.logDebug("SuggestionWidgetUtils", "getHiboardWidgetHeight is " + view + ",tagId:" + tagId + ",tagObj:" + tagObj);
               return (int)((Integer)tagObj);
            }
         }
      }

      ReflectGsonUtils.logWarn("SuggestionWidgetUtils", "getHiboardWidgetHeight is null! tagId:" + tagId);
      return 0;
   }

   /**
    * Returns null when the layout name is unknown or resolution fails. Any non-null parser comes
    * from the package's own resources.
    */
   public static XmlResourceParser getLayoutResource(String name) {
      XmlResourceParser parser = null;

      try {
         String packageName = "com.vivo.suggestion";
         Resources resources = getAppContext().getPackageManager().getResourcesForApplication(packageName);
         int resId = resources.getIdentifier((packageName + ":layout/").concat(name), null, null);
         if (resId != 0) {
            parser = resources.getLayout(resId);
         }
      } catch (Exception e) {
         ReflectGsonUtils.logErrorWithThrowable("SuggestionWidgetUtils", "getLayoutResourcesFromApk", e);
      }

      ReflectGsonUtils.logDebug("SuggestionWidgetUtils", "getLayoutResourcesFromApk xmlResourceParser:" + parser);
      return parser;
   }

   @Keep
   public static AppWidgetHostView getAppWidgetHostView(View view) {
      while(view != null && view.getParent() != null) {
         if (view.getParent() instanceof View) {
            view = (View)view.getParent();
            if (view instanceof AppWidgetHostView) {
               hostView = (AppWidgetHostView)view;
               ReflectGsonUtils.logDebug("SuggestionWidgetUtils", "getAppWidgetHostView appWidgetHostView:" + hostView);
               return hostView;
            }
         } else {
            ReflectGsonUtils.logDebug("SuggestionWidgetUtils", "getAppWidgetHostView View:" + view);
            break;
         }
      }

      hostView = null;
      ReflectGsonUtils.logDebug("SuggestionWidgetUtils", "getAppWidgetHostView appWidgetHostView:" + hostView);
      return hostView;
   }

   @Keep
   private static String getHiboardSuggestionRequestData(AppWidgetHostView hostView, ComponentName componentName) {
      String screenData = "";

      try {
         // `getMethod` finds only public methods, including inherited ones, and matches the
         // parameter type exactly as `ComponentName`.
         Method method = hostView.getClass().getMethod("getSuggestRequestData", componentName.getClass());
         method.setAccessible(true);
         screenData = (String)method.invoke(hostView, componentName);
      } catch (Exception e) {
         ReflectGsonUtils.logErrorWithThrowable("SuggestionWidgetUtils", "getSuggestRequestData error:", e);
      }

      if (TextUtils.isEmpty(screenData)) {
         ReflectGsonUtils.logWarn("SuggestionWidgetUtils", "getSuggestRequestData error! screenData is null! try old API");
         screenData = getLauncherSuggestRequestData(hostView);
      }

      return screenData;
   }

   @Keep
   public static String getLauncherSuggestRequestData(AppWidgetHostView view) {
      String screenData = "";

      try {
         screenData = (String) ReflectGsonUtils.callPublicMethod(view, "getSuggestRequestData");
      } catch (Exception e) {
         LogHelper.logException(e, new StringBuilder().append("getSuggestRequestData error:"), "SuggestionWidgetUtils");
      }

      if (TextUtils.isEmpty(screenData)) {
         ReflectGsonUtils.logWarn("SuggestionWidgetUtils", "getSuggestRequestData error! screenData is null!");
      }

      return screenData;
   }

   @Keep
   public static String getSuggestRequestData(AppWidgetHostView view) {
      String screenData;
      if (TextUtils.equals(AppContext.context.getPackageName(), "com.vivo.hiboard")) {
         if (hiboardComponent == null) {
            hiboardComponent = new ComponentName("com.vivo.suggestion", SuggestionCompWidget.class.getName());
         }

         screenData = getHiboardSuggestionRequestData(view, hiboardComponent);
      } else {
         screenData = getLauncherSuggestRequestData(view);
      }

      return screenData;
   }

   public static int getLauncherType(Context context) {
      // Returns 2 only for that one launcher package and 1 for every other package.
      // `isLauncherPage` treats 2 as the launcher page.
      return TextUtils.equals(context.getPackageName(), "com.evmerel.launcher2") ? 2 : 1;
   }

   public static String getStringResource(String name) {
      String strDesc = null;

      try {
         String packageName = "com.vivo.suggestion";
         Resources resources = getAppContext().getPackageManager().getResourcesForApplication(packageName);
         int resId = resources.getIdentifier((packageName + ":string/").concat(name), null, null);
         if (resId != 0) {
            strDesc = resources.getString(resId);
         }
      } catch (Exception e) {
         ReflectGsonUtils.logErrorWithThrowable("SuggestionWidgetUtils", "getStringResourcesFromApk", e);
      }

      return strDesc;
   }

   public static String getFormattedStringResource(String name, Object... args) {
      String strDesc = null;

      try {
         String packageName = "com.vivo.suggestion";
         Resources resources = getAppContext().getPackageManager().getResourcesForApplication(packageName);
         int resId = resources.getIdentifier((packageName + ":string/").concat(name), null, null);
         if (resId != 0) {
            strDesc = resources.getString(resId, args);
         }
      } catch (Exception e) {
         ReflectGsonUtils.logErrorWithThrowable("SuggestionWidgetUtils", "getStringResourcesFromApk", e);
      }

      return strDesc;
   }

   public static int getTurnNum(int launcherType) {
      ReflectGsonUtils.logDebug("SuggestionWidgetUtils", "getTurnNum:" + launcherType);
      // Reads a different `Settings.Secure` key for the launcher page and for the hiboard page,
      // and returns 0 when the key is unset.
      return isLauncherPage(launcherType) ? Settings.Secure.getInt(getAppContext().getContentResolver(), "sug_launcher_widget_page_turn_num", 0) : Settings.Secure.getInt(getAppContext().getContentResolver(), "sug_hiboard_widget_page_turn_num", 0);
   }

   public static Rect getWidgetRect() {
      // The rect is stored as JSON under "widgetRect". Null is returned when nothing is stored or
      // when `PrefsStore` yields null.
      String widgetRectJson = (String) PrefsStore.get(getAppContext(), "widgetRect", null);
      Rect rect = null;
      if (!TextUtils.isEmpty(widgetRectJson)) {
         rect = (Rect) ReflectGsonUtils.fromJsonClass(widgetRectJson, Rect.class);
      }

      ReflectGsonUtils.logDebug("SuggestionWidgetUtils", "getWidgetRect:" + rect);
      return rect;
   }

   public static boolean isLauncherPage(int launcherType) {
      return launcherType == 2;
   }

   public static boolean isWidgetLocationUpdated(Rect oldRect, Rect newRect) {
      // A null on either side counts as moved. For example, (0,0,100,50) against (0,10,100,60)
      // differ in top and bottom, giving true; identical edges give false.
      boolean isUpdate = oldRect == null || newRect == null || oldRect.left != newRect.left || oldRect.top != newRect.top || oldRect.right != newRect.right || oldRect.bottom != newRect.bottom;
      LogHelper.logBoolean("isWidgetLocationUpdate:", isUpdate, "SuggestionWidgetUtils");
      return isUpdate;
   }

   /**
    * Builds a sub-info JSON and reports the click, then reports the bean as a one-element list.
    * The list report uses type 5 for the all-card page and 1 otherwise.
    */
   public static void handleServiceClick(ZaldaRenBean zaldaRenBean, Bundle bundle, boolean isAllCardPage) {
      LogHelper.logBoolean("onLvServiceClick isAllCardPage:", isAllCardPage, "SuggestionWidgetUtils");

      try {
         String replayTaskData = null;
         if (bundle != null) {
            replayTaskData = bundle.getString("replayTaskData");
         }

         JSONObject jsonObject = new JSONObject();
         // Replay data present gives `subClickType` 1 with the data itself; absent data gives 0
         // with an empty `subData`.
         if (TextUtils.isEmpty(replayTaskData)) {
            jsonObject.put("subData", "");
            jsonObject.put("subClickType", 0);
         } else {
            jsonObject.put("subClickType", 1);
            jsonObject.put("subData", replayTaskData);
         }

         if (bundle != null) {
            // Stored in the bundle before `reportZaldaRenBeans` runs, so that report receives a
            // bundle that already carries "service_subinfo".
            bundle.putString("service_subinfo", jsonObject.toString());
         }

         ((ActionDispatcher) ServiceLocator.get()).reportClick(zaldaRenBean, jsonObject.toString());
      } catch (JSONException e) {
         // A `JSONException` skips only the click report; the list report below still runs.
         ReflectGsonUtils.logWarn("SuggestionWidgetUtils", "onLvServiceClick error:" + e.getMessage());
      }

      ArrayList<ZaldaRenBean> zaldaRenBeans = new ArrayList<>();
      zaldaRenBeans.add(zaldaRenBean);
      if (isAllCardPage) {
         ((ActionDispatcher) ServiceLocator.get()).reportZaldaRenBeans(5, zaldaRenBeans, bundle);
      } else {
         ((ActionDispatcher) ServiceLocator.get()).reportZaldaRenBeans(1, zaldaRenBeans, bundle);
      }
   }

   public static void triggerTransformAnim(AppWidgetHostView view, Bundle bundle) {
      try {
         // Passes a null origin view and never records transform state, unlike the two variants
         // below.
         ReflectGsonUtils.callDeclaredMethod(view, "triggerTransformAnim", new Class[]{View.class, Bundle.class}, null, bundle);
      } catch (Exception e) {
         LogHelper.logException(e, new StringBuilder().append("triggerTransformAnim error:"), "SuggestionWidgetUtils");
      }

      ReflectGsonUtils.logDebug("SuggestionWidgetUtils", "triggerTransformAnim bundle" + bundle);
   }

   public static void triggerTransformAnimWithView(AppWidgetHostView view, View originView, Bundle bundle) {
      try {
         ReflectGsonUtils.callDeclaredMethod(view, "triggerTransformAnim", new Class[]{View.class, Bundle.class}, originView, bundle);
         // State is kept only when "clossapp" is present and false. A missing key or true leaves
         // any earlier state as it was. A null bundle throws here, and the catch logs it.
         if (bundle.containsKey("clossapp") && !bundle.getBoolean("clossapp")) {
            transformOriginView = originView;
            transformBadgeView = null;
            transformBundle = bundle;
         }
      } catch (Exception e) {
         LogHelper.logException(e, new StringBuilder().append("triggerTransformAnim error:"), "SuggestionWidgetUtils");
      }

      ReflectGsonUtils.logDebug("SuggestionWidgetUtils", "triggerTransformAnim originView:" + originView + ",bundle:" + bundle);
   }

   public static void triggerBadgeTransformAnim(AppWidgetHostView view, View originView, View badgeView, Bundle bundle) {
      try {
         // Same rule as `triggerTransformAnimWithView`, but it calls the host's badge variant and
         // also keeps `badgeView`.
         ReflectGsonUtils.callDeclaredMethod(view, "triggerTransformAnimWithBadge", new Class[]{View.class, View.class, Bundle.class}, originView, badgeView, bundle);
         if (bundle.containsKey("clossapp") && !bundle.getBoolean("clossapp")) {
            transformOriginView = originView;
            transformBadgeView = badgeView;
            transformBundle = bundle;
         }
      } catch (Exception e) {
         LogHelper.logException(e, new StringBuilder().append("triggerTransformAnimWithBadge error:"), "SuggestionWidgetUtils");
      }

      ReflectGsonUtils.logDebug("SuggestionWidgetUtils", "triggerTransformAnimWithBadge originView:" + originView + ",badgeView:" + badgeView);
   }
}
