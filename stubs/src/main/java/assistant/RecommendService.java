// Stand-in for the voice assistant app's recommendation service (com.vivo.assistant ZaldaRenRemoteService):
// the bound service of both connect interfaces, legacy IZaldaRenClientConnect (answers through
// IZaldaRenCallback.callbackData) and new IZaldaRenClientConnectNew (answers through IZaldaRenResponse.onResponse
// "onCallbackData"). It holds the beans it is given (a JSON array, see fromJson), answers the widget's data
// requests with them and records every request the widget sends.
package assistant;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

public class RecommendService {
    public static final String PACKAGE = "com.vivo.assistant";
    public static final String SERVICE = "com.vivo.assistant.recservice.suggestion.connect.ZaldaRenRemoteService";
    public static final String ACTION = "com.vivo.assistant.recservice.suggestion.connect.action";
    public static final String ACTION_NEW = "com.vivo.assistant.recservice.suggestion.connect.action.new";
    public static final String CONNECT = "com.vivo.suggestion.component.widget.IZaldaRenClientConnect";
    public static final String CONNECT_NEW = "com.vivo.suggestion.component.widget.IZaldaRenClientConnectNew";
    public static final String CALLBACK = "com.vivo.suggestion.component.widget.IZaldaRenCallback";
    public static final String RESPONSE = "com.vivo.suggestion.component.widget.IZaldaRenResponse";
    // the Parcelable both apps share for a card
    public static final String BEAN_CLASS = "com.vivo.suggestion.component.widget.ZaldaRenBean";
    // the widget's requests answered with the beans
    public static final String[] DATA_REQUESTS = {"requestSyncData", "onRequestData"};

    // a request the widget sent through queryData
    public static final class Request {
        public final String pkg;
        public final String method;
        public final Bundle bundle;

        Request(String pkg, String method, Bundle bundle) {
            this.pkg = pkg;
            this.method = method;
            this.bundle = bundle;
        }

        @Override
        public String toString() {
            return method + " " + bundle;
        }
    }

    public final List<Request> requests = new ArrayList<>();
    public final List<String> registered = new ArrayList<>();
    public final JSONArray beans;
    public String costTime = "{\"rsp\":0}";
    public IBinder client;
    public String clientPackage;
    public boolean clientNew;

    public final Binder legacyBinder = new ConnectBinder(CONNECT, false);
    public final Binder newBinder = new ConnectBinder(CONNECT_NEW, true);

    public RecommendService(JSONArray beans) {
        this.beans = beans;
    }

    public static RecommendService fromJson(String json) {
        try {
            return new RecommendService(new JSONArray(json));
        } catch (JSONException e) {
            throw new IllegalArgumentException("beans: " + e.getMessage(), e);
        }
    }

    public static RecommendService fromFile(Path file) {
        try {
            return fromJson(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalArgumentException("beans file " + file + ": " + e.getMessage(), e);
        }
    }

    // installs the service: the widget's bindService connects to it. newConnect: the assistant also exposes the
    // new connect action (the widget then uses IZaldaRenClientConnectNew)
    public RecommendService install(Application app, boolean newConnect) {
        ComponentName component = new ComponentName(PACKAGE, SERVICE);
        if (newConnect) {
            ResolveInfo info = new ResolveInfo();
            info.serviceInfo = new ServiceInfo();
            info.serviceInfo.packageName = PACKAGE;
            info.serviceInfo.name = SERVICE;
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(ACTION_NEW).setPackage(PACKAGE), info);
        }
        shadowOf(app).setComponentNameAndServiceForBindService(component, newConnect ? newBinder : legacyBinder);
        return this;
    }

    // the requests of one method
    public List<Request> requests(String method) {
        List<Request> found = new ArrayList<>();
        synchronized (requests) {
            for (Request request : requests) {
                if (method.equals(request.method)) {
                    found.add(request);
                }
            }
        }
        return found;
    }

    private final class ConnectBinder extends Binder {
        private final String descriptor;
        private final boolean isNew;

        ConnectBinder(String descriptor, boolean isNew) {
            this.descriptor = descriptor;
            this.isNew = isNew;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                return true;
            }
            if (code < 1 || code > 3) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(descriptor);
            String pkg = data.readString();
            if (code == 1 || code == 2) {
                IBinder callback = data.readStrongBinder();
                if (code == 1) {
                    client = callback;
                    clientPackage = pkg;
                    clientNew = isNew;
                    registered.add(pkg);
                } else if (client == callback) {
                    client = null;
                }
                reply.writeNoException();
                return true;
            }
            String method = data.readString();
            Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
            synchronized (requests) {
                requests.add(new Request(pkg, method, bundle));
            }
            System.out.println("assistant: " + method + " from " + pkg);
            Bundle answer = new Bundle();
            answer.putInt("replay_code", 200);
            answer.putString("replay_msg", "success");
            reply.writeNoException();
            reply.writeInt(1);
            answer.writeToParcel(reply, 0);
            for (String request : DATA_REQUESTS) {
                if (request.equals(method)) {
                    sendBeans(pkg);
                }
            }
            return true;
        }
    }

    // delivers the beans to the registered client: onResponse(pkg, "onCallbackData", {data, costTime}) on the new
    // connect, callbackData(pkg, beans) on the legacy one
    public void sendBeans(String pkg) throws RemoteException {
        IBinder callback = client;
        if (callback == null) {
            return;
        }
        ArrayList<Parcelable> list = toParcelables(callback.getClass().getClassLoader());
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            if (clientNew) {
                data.writeInterfaceToken(RESPONSE);
                data.writeString(pkg);
                data.writeString("onCallbackData");
                Bundle response = new Bundle();
                response.putParcelableArrayList("data", list);
                response.putString("costTime", costTime);
                data.writeInt(1);
                response.writeToParcel(data, 0);
            } else {
                data.writeInterfaceToken(CALLBACK);
                data.writeString(pkg);
                data.writeTypedList(list);
            }
            callback.transact(1, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    // the beans in the shared ZaldaRenBean parcel layout, read back as that Parcelable
    private ArrayList<Parcelable> toParcelables(ClassLoader loader) {
        ArrayList<Parcelable> list = new ArrayList<>();
        for (int i = 0; i < beans.length(); i++) {
            JSONObject bean = beans.optJSONObject(i);
            if (bean == null) {
                continue;
            }
            Parcel parcel = Parcel.obtain();
            try {
                parcel.writeString(BEAN_CLASS);
                writeBean(parcel, bean);
                parcel.setDataPosition(0);
                list.add(parcel.readParcelable(loader));
            } finally {
                parcel.recycle();
            }
        }
        return list;
    }

    private static void writeBean(Parcel dest, JSONObject bean) {
        dest.writeInt(bean.optInt("screenId"));
        dest.writeInt(bean.optInt("priority"));
        dest.writeString(bean.optString("requestId", null));
        dest.writeLong(bean.optLong("responseTime"));
        dest.writeInt(bean.optInt("pageType"));
        dest.writeString(bean.optString("packageName", null));
        dest.writeInt(bean.optInt("type"));
        dest.writeString(bean.optString("uniqueId", null));
        dest.writeInt(bean.optInt("userId"));
        dest.writeString(bean.optString("title", null));
        dest.writeString(bean.optString("serviceName", null));
        dest.writeInt(bean.optInt("cardSize"));
        dest.writeBundle(toBundle(bean.optJSONObject("extra")));
        dest.writeBundle(toBundle(bean.optJSONObject("bundle")));
        dest.writeString(bean.optString("pageName", null));
        dest.writeLong(bean.optLong("changedTime"));
        dest.writeString(bean.optString("intentId", null));
        dest.writeString(bean.optString("intentName", null));
        dest.writeInt(bean.optInt("pageIndex"));
        dest.writeString(bean.optString("tempType", null));
        dest.writeInt(bean.optInt("isNew"));
        dest.writeLong(bean.optLong("requestTime"));
    }

    // JSON objects become Bundles, other values strings
    private static Bundle toBundle(JSONObject json) {
        Bundle bundle = new Bundle();
        if (json == null) {
            return bundle;
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONObject child = json.optJSONObject(key);
            if (child != null) {
                bundle.putBundle(key, toBundle(child));
            } else {
                bundle.putString(key, json.optString(key));
            }
        }
        return bundle;
    }
}
