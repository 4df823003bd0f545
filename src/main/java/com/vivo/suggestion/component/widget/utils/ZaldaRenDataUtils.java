/*
 * Serializes a `ZaldaRenBean` into one of two JSON string shapes with `org.json`. `toBlockJson`
 * writes a block record: it uses the widget id passed in, fixes `widgetType` at 2, and copies
 * every extra into a nested object. `toWidgetJson` writes a widget record: it adds optional fields
 * only when they carry a value and turns an embedded app list into an exposure list. Both return
 * "" when building the JSON throws `JSONException`.
 */
package com.vivo.suggestion.component.widget.utils;

import android.os.BaseBundle;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.vivo.suggestion.component.widget.ZaldaRenBean;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.log.ReflectGsonUtils;

public final class ZaldaRenDataUtils {
   public static int count = 0;

   /**
    * Uses the `widgetId` argument rather than any id on the bean, and always writes `widgetType`
    * 2.
    */
   public static String toBlockJson(ZaldaRenBean zaldaRenBean, int widgetId) {
      try {
         JSONObject jsonObject = new JSONObject();
         jsonObject.put("screenId", zaldaRenBean.getScreenId());
         jsonObject.put("widgetId", widgetId);
         jsonObject.put("widgetType", 2);
         jsonObject.put("packageName", zaldaRenBean.getPackageName());
         jsonObject.put("type", zaldaRenBean.getType());
         jsonObject.put("uniqueId", zaldaRenBean.getUniqueId());
         jsonObject.put("userId", zaldaRenBean.getUserId());
         jsonObject.put("title", zaldaRenBean.getTitle());
         jsonObject.put("serviceName", zaldaRenBean.getServiceName());
         jsonObject.put("pageIndex", zaldaRenBean.getPageIndex());
         jsonObject.put("requestId", zaldaRenBean.getRequestId());
         jsonObject.put("pageType", zaldaRenBean.getPageType());
         BaseBundle extra = zaldaRenBean.getExtra();
         JSONObject extraJson = new JSONObject();
         // With no extra bundle, an empty iterator still writes an empty "extra" object.
         Iterator keyIterator = extra != null ? extra.keySet().iterator() : Collections.emptyIterator();

         while(keyIterator.hasNext()) {
            String key = (String)keyIterator.next();
            // Each value goes into the JSON object as the raw object taken from the bundle.
            extraJson.put(key, extra.get(key));
         }

         jsonObject.put("extra", extraJson);
         ReflectGsonUtils.logDebug("ZaldaRenDataUtils", "combToBlockJson:" + jsonObject.toString());
         return jsonObject.toString();
      } catch (JSONException e) {
         ReflectGsonUtils.logError("ZaldaRenDataUtils", "zaldaRenBeanToJson e:" + e.getMessage());
         return "";
      }
   }

   public static String toWidgetJson(ZaldaRenBean zaldaRenBean) {
      try {
         JSONObject jsonObject = new JSONObject();
         jsonObject.put("screenId", zaldaRenBean.getScreenId());
         jsonObject.put("priority", zaldaRenBean.getPriority());
         jsonObject.put("requestId", zaldaRenBean.getRequestId());
         jsonObject.put("responseTime", zaldaRenBean.getResponseTime());
         jsonObject.put("pageType", zaldaRenBean.getPageType());
         jsonObject.put("packageName", zaldaRenBean.getPackageName());
         jsonObject.put("type", zaldaRenBean.getType());
         jsonObject.put("uniqueId", zaldaRenBean.getUniqueId());
         jsonObject.put("userId", zaldaRenBean.getUserId());
         jsonObject.put("title", zaldaRenBean.getTitle());
         jsonObject.put("serviceName", zaldaRenBean.getServiceName());
         jsonObject.put("cardSize", zaldaRenBean.getCardSize());
         jsonObject.put("isNew", zaldaRenBean.getIsNew());
         jsonObject.put("requestTime", zaldaRenBean.getRequestTime());
         jsonObject.put("pageIndex", zaldaRenBean.getPageIndex());
         // `servicePos` is written only when positive, so 0 or a negative value leaves the key
         // out.
         if (zaldaRenBean.getServicePos() > 0) {
            jsonObject.put("servicePos", zaldaRenBean.getServicePos());
         }

         BaseBundle bundle = zaldaRenBean.getExtra();
         if (bundle != null) {
            if (bundle.containsKey("trace_id")) {
               String traceId = bundle.getString("trace_id", "");
               if (!TextUtils.isEmpty(traceId)) {
                  jsonObject.put("traceId", traceId);
               }
            }

            if (bundle.containsKey("appSubList")) {
               String appSubList = bundle.getString("appSubList");
               if (!TextUtils.isEmpty(appSubList)) {
                  try {
                     // "appSubList" holds a JSON array of beans, parsed here with Gson into a
                     // list.
                     List appSubBeans = (List)ReflectGsonUtils.fromJsonType(appSubList, (new TypeToken<List<ZaldaRenBean>>() {
                     }).getType());
                     JSONArray exposeApps = new JSONArray();
                     for(int i = 0; i < appSubBeans.size(); ++i) {
                        ZaldaRenBean appSub = (ZaldaRenBean)appSubBeans.get(i);
                        if (!TextUtils.isEmpty(appSub.getPackageName())) {
                           JSONObject subJson = new JSONObject();
                           subJson.put("apk", appSub.getPackageName());
                           // Positions are 1-based and follow the original list index, so skipped
                           // entries leave gaps. For example, the packages [A, "", C] give pos 1
                           // for A and pos 3 for C.
                           subJson.put("pos", i+1);
                           exposeApps.put(subJson);
                        }
                     }

                     if (exposeApps.length() > 0) {
                        // Stored as a JSON-encoded string, not as a nested array, and only when at
                        // least one app qualified.
                        jsonObject.put("exposeApp", exposeApps.toString());
                     }
                  } catch (Exception exp) {
                     // A parse or build failure here drops only "exposeApp"; the rest of the JSON
                     // is still returned.
                     ReflectGsonUtils.logErrorWithThrowable("ZaldaRenDataUtils", "error is ", exp);
                  }
               }
            }
         }

         return jsonObject.toString();
      } catch (JSONException e) {
         ReflectGsonUtils.logError("ZaldaRenDataUtils", "zaldaRenBeanToJson e:" + e.getMessage());
         return "";
      }
   }
}
