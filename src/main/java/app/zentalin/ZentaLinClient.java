/*
 * Sends a skill request through the shared GptLinkManager and wraps the returned request handle in
 * a ZentaLinResult. call first settles a request id and stores it on the callback. It then formats
 * the skill from the request JSON and tags the request's params with the caller's package name.
 * buildParamsBundle adds tracking data to the Bundle before doCall runs. Any exception along the
 * way is reported to the callback as a FAILED status instead of being thrown.
 */
package app.zentalin;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.vivo.ai.gptlinksdk.GptLinkManager;
import com.vivo.ai.gptlinksdk.GptLinkRequest;

import java.util.UUID;

import org.json.JSONObject;

import core.AppContext;

public final class ZentaLinClient implements ZentaLinService {
   private static final String TAG = "ZentaLinClient";
   public final Context context;

   public ZentaLinClient(Context appContext) {
      Intrinsics.checkNotNullParameter(appContext, "appContext");
      this.context = appContext;
   }

   @Override
   public final ZentaLinResult call(String request, Bundle params, ZentaLinCallback callback, boolean flag) {
      GptLinkRequest result = null;
      try {
         String requestId;
         // The id comes from the "request_id" extra. A null bundle or an empty id gets a fresh id
         // of the form "skl-" followed by a random UUID.
         if (params != null) {
            requestId = params.getString("request_id", "");
         } else {
            requestId = null;
         }

         if (requestId == null || requestId.length() == 0) {
            String uuid = UUID.randomUUID().toString();
            Intrinsics.checkNotNullExpressionValue(uuid, "randomUUID().toString()");
            requestId = "skl-".concat(uuid);
         }

         // The callback holds the id from here on, so later steps and the failure path read it
         // back from the callback.
         callback.setRequestId(requestId);
         String skill = AppContext.formatRequest(new JSONObject(request));
         Context appContext = this.context;
         // The manager is created once, under a lock on its class, with this client's context.
         if (GptLinkManager.instance == null) {
            synchronized (GptLinkManager.class) {
               if (GptLinkManager.instance == null) {
                  GptLinkManager.instance = new GptLinkManager(appContext);
               }
            }
         }

         GptLinkManager manager = GptLinkManager.instance;
         // Tags the request parameters with the calling package
         String paramsJson;
         // The request is parsed again here, so the skill formatting above saw it without the
         // package tag. A request with no "params" object is passed on without the tag.
         if (request != null && request.length() != 0) {
            JSONObject object = new JSONObject(request);
            JSONObject requestParams = object.optJSONObject("params");
            if (requestParams != null) {
               requestParams.put("__callingPkgName", this.context.getPackageName());
            }

            paramsJson = object.toString();
         } else {
            paramsJson = null;
         }

         Bundle finalBundle = this.buildParamsBundle(callback.getRequestId(), params);
         result = manager.doCall(skill, paramsJson, finalBundle, callback, flag);
         return new ZentaLinResult(result, callback.getRequestId());
      } catch (Exception e) {
         // The status bundle carries the exception message as "log" and retCode 1. The same result
         // is both sent to the callback and returned.
         AppContext.logError(TAG, "failed to call", e);
         Bundle status = new Bundle();
         status.putString("log", e.getMessage());
         status.putInt("retCode", 1);
         callback.onStatusUpdate(new ZentaLinResult(result, callback.getRequestId()), ProgressState.FAILED, status);
         return new ZentaLinResult(result, callback.getRequestId());
      }
   }

   /**
    * Nests a tracker bundle under "_passthrough", then "trackerBundle", in the given bundle,
    * changing it in place. Either bundle is created when absent, and other passthrough entries are
    * kept. For the one package named in the check, the bundle is returned untouched, possibly
    * null.
    */
   public final Bundle buildParamsBundle(String requestId, Bundle bundle) {
      Context appContext = this.context;
      // Tracking data is only attached when called from another package
      if (!Intrinsics.areEqual("com.vivo.ai.copilot", appContext.getPackageName())) {
         Intrinsics.checkNotNullParameter(appContext, "appContext");
         Intrinsics.checkNotNullParameter(requestId, "requestId");
         String packageName = appContext.getPackageName();
         Intrinsics.checkNotNullExpressionValue(packageName, "appContext.packageName");
         Bundle tracker = new Bundle();
         tracker.putLong("timeStamp", System.currentTimeMillis());
         tracker.putLong("elapsedTime", SystemClock.elapsedRealtime());
         tracker.putString("from", packageName);
         // query, trace_id and session_id are sent as empty strings. Only the request id, package
         // and two clock readings identify the call.
         tracker.putString("query", "");
         tracker.putString("trace_id", "");
         tracker.putString("request_id", requestId);
         tracker.putString("session_id", "");
         if (bundle == null) {
            bundle = new Bundle();
         }

         Bundle passthrough = bundle.getBundle("_passthrough");
         if (passthrough == null) {
            passthrough = new Bundle();
         }

         passthrough.putBundle("trackerBundle", tracker);
         bundle.putBundle("_passthrough", passthrough);
      }

      AppContext.log(TAG, "buildParamsBundle finalBundle=" + bundle);
      return bundle;
   }
}
