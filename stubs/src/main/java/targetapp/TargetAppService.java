// Stand-in for a target app's GPT link service (action GptLinkManagerService.LINK_SERVICE_ACTION in the
// app's package): runs the operation it is asked ("open" a page, "echo" its params) and returns its output, or
// ("reply") answers with the request's own params as its fields, e.g. a resultType naming a local skill and its args.
package targetapp;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.vivo.ai.gptagent.service.GptLinkManagerService;
import com.vivo.ai.gptlinksdk.IGptLinkCallback;
import com.vivo.ai.gptlinksdk.IGptLinkRequest;
import com.vivo.ai.gptlinksdk.IGptLinkService;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.Iterator;

import static org.robolectric.Shadows.shadowOf;

public class TargetAppService extends Service {

    // installs the app's link service under Robolectric: known to the package manager and bindable
    public static TargetAppService install(Application app, String packageName) {
        TargetAppService service = Robolectric.setupService(TargetAppService.class);
        ComponentName name = new ComponentName(packageName, TargetAppService.class.getName());
        PackageManager pm = app.getPackageManager();
        try {
            pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            shadowOf(pm).installPackage(info);
        }
        shadowOf(pm).addServiceIfNotPresent(name);
        shadowOf(pm).addIntentFilterForService(name, new IntentFilter(GptLinkManagerService.LINK_SERVICE_ACTION));
        Intent intent = new Intent(GptLinkManagerService.LINK_SERVICE_ACTION).setPackage(packageName);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, service.onBind(intent));
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);
        return service;
    }

    private final IGptLinkService.Stub binder = new IGptLinkService.Stub() {
        @Override
        public IGptLinkRequest startRequest(String method, String params, Bundle extras, IGptLinkCallback callback)
                throws RemoteException {
            Bundle result = run(method, params);
            if (callback != null) {
                // The whole result reaches the callback at once, on the caller's thread, before
                // startRequest returns. The request handle it returns overrides nothing.
                callback.onResult(null, true, result);
            }
            return new IGptLinkRequest.Stub() {
            };
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    // method is "serviceId/operationId", params the request {"serviceId":..,"operationId":..,"params":{..}}
    private Bundle run(String method, String params) {
        Bundle result = new Bundle();
        String operationId = method == null ? "" : method.substring(method.indexOf('/') + 1);
        try {
            JSONObject request = new JSONObject(params);
            JSONObject args = request.optJSONObject("params");
            if (args == null) {
                args = new JSONObject();
            }
            String output;
            if ("open".equals(operationId)) {
                output = new JSONObject().put("opened", args.optString("page", "home")).toString();
            } else if ("echo".equals(operationId)) {
                output = args.toString();
            } else if ("reply".equals(operationId)) {
                result.putInt("retCode", 0);
                for (Iterator<String> keys = args.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    Object value = args.get(key);
                    if (value instanceof Integer) {
                        result.putInt(key, (Integer) value);
                    } else if (value instanceof Long) {
                        result.putLong(key, (Long) value);
                    } else if (value instanceof Boolean) {
                        result.putBoolean(key, (Boolean) value);
                    } else {
                        result.putString(key, String.valueOf(value));
                    }
                }
                return result;
            } else {
                result.putInt("retCode", 1);
                result.putString("log", "unknown operation: " + operationId);
                return result;
            }
            result.putInt("retCode", 0);
            result.putString("output", output);
        } catch (JSONException e) {
            result.putInt("retCode", 1);
            result.putString("log", "bad request: " + e.getMessage());
        }
        return result;
    }
}
