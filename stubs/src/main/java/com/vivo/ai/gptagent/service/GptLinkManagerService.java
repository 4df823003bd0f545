// Stand-in for the GPT agent app's link service (package com.vivo.ai.gptagent, action
// com.vivo.ai.gptagent.service.GptLinkManagerService): _preProcess passes the call on unchanged, _locate
// finds the target app's link service from the serviceId it is given, _report keeps what was reported.
package com.vivo.ai.gptagent.service;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.vivo.ai.gptlinksdk.IGptLinkCallback;
import com.vivo.ai.gptlinksdk.IGptLinkRequest;
import com.vivo.ai.gptlinksdk.IGptLinkService;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public class GptLinkManagerService extends Service {
    public static final String PACKAGE = "com.vivo.ai.gptagent";
    public static final String ACTION = "com.vivo.ai.gptagent.service.GptLinkManagerService";
    // the action a target app's link service answers to
    public static final String LINK_SERVICE_ACTION = "com.vivo.ai.gptlinksdk.action.GPT_LINK_SERVICE";
    // retCode of _locate when the target has no link service: the answer is returned as it is
    public static final int RET_NOT_INSTALLED = 12;

    // the _report messages received, oldest first
    public static final List<String> reports = new ArrayList<>();

    // installs the agent under Robolectric and lets the app bind it, as the phone would
    public static GptLinkManagerService install(Application app) {
        GptLinkManagerService service = Robolectric.setupService(GptLinkManagerService.class);
        Intent intent = new Intent(ACTION).setPackage(PACKAGE);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(PACKAGE, GptLinkManagerService.class.getName()), service.onBind(intent));
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);
        return service;
    }

    private final IGptLinkService.Stub binder = new IGptLinkService.Stub() {
        @Override
        public IGptLinkRequest startRequest(String method, String params, Bundle extras, IGptLinkCallback callback)
                throws RemoteException {
            Bundle answer = answer(method, params, extras == null ? new Bundle() : extras);
            if (callback != null) {
                callback.onResult(null, true, answer);
            }
            return new IGptLinkRequest.Stub() {
            };
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private Bundle answer(String method, String params, Bundle extras) {
        Bundle answer = new Bundle();
        if ("_preProcess".equals(method)) {
            answer.putInt("retCode", 0);
            answer.putString("ppmsg", params);
            answer.putString("ppfunc", extras.getString("ppfunc"));
        } else if ("_locate".equals(method)) {
            String serviceId = extras.getString("serviceId");
            Intent target = new Intent(LINK_SERVICE_ACTION).setPackage(serviceId);
            List<ResolveInfo> found = getPackageManager().queryIntentServices(target, 0);
            answer.putString("remoteId", "vivoIGptLinkService://" + serviceId + "/" + LINK_SERVICE_ACTION);
            answer.putString("msgJsonStr", extras.getString("msgJsonStr"));
            if (found == null || found.isEmpty()) {
                answer.putInt("retCode", RET_NOT_INSTALLED);
                answer.putString("log", "no link service in " + serviceId + " for " + params);
            } else {
                answer.putInt("retCode", 0);
            }
        } else if ("_report".equals(method)) {
            synchronized (reports) {
                reports.add(params);
            }
            answer.putInt("retCode", 0);
        } else {
            answer.putInt("retCode", 1);
            answer.putString("log", "unsupported method: " + method);
        }
        return answer;
    }
}
