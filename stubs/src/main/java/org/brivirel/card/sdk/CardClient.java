// Stand-in for the brivirel quick-app card SDK's client (org.brivirel.card.sdk.CardClient). The real one binds the quick-app
// engine's card service in another app and renders rpk cards there. This one reports the engine enabled while that service
// (org.brivirel.render.jsruntime.multiprocess.CardV8Service) resolves on the device and disabled otherwise, makes for each
// card a view showing the rpk page it is given, and gives the host's listener its callbacks through the client-side
// org.brivirel.card.client.VirtualCardClientListener, as the SDK does from its own class loader.
package org.brivirel.card.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.brivirel.card.api.CardListener;
import org.brivirel.card.api.EngineStatusListener;
import org.brivirel.card.api.VirtualCardListener;
import org.brivirel.card.sdk.utils.LogUtils;
import org.json.JSONObject;

import java.util.List;

public final class CardClient {

    private static final String TAG = "CardClient";

    public static final String ENGINE_SERVICE_ACTION = "org.brivirel.render.jsruntime.multiprocess.CardV8Service";

    /** CardListener.onFailed codes */
    public static final int ERROR_NOT_INIT = 100;
    public static final int ERROR_ENGINE_DISABLED = 101;
    public static final int ERROR_CARD_DATA = 102;

    private static final int STATUS_UNKNOWN = -1;
    private static final int STATUS_ENABLED = 0;
    private static final int STATUS_DISABLED = 1;

    private static volatile CardClient sInstance;

    private Context mContext;
    private String mAppId;
    private int mAppVersionCode;
    private EngineStatusListener mEngineStatusListener;
    private int mEngineStatus = STATUS_UNKNOWN;
    private long mEngineVersion = -1;
    private boolean mPaused;

    private CardClient() {
    }

    /**
     * Only the context, app id and version code are kept. mode, hostInstallRpk and useProxyV8 are
     * logged and change nothing here.
     */
    public static void init(Context context, String appId, int appVersionCode, int mode, boolean hostInstallRpk, boolean useProxyV8) {
        CardClient client = getInstance();
        synchronized (client) {
            client.mContext = context;
            client.mAppId = appId;
            client.mAppVersionCode = appVersionCode;
        }
        LogUtils.d(TAG, "init appId=" + appId + ", versionCode=" + appVersionCode + ", mode=" + mode
                + ", hostInstallRpk=" + hostInstallRpk + ", useProxyV8=" + useProxyV8);
    }

    public static CardClient getInstance() {
        if (sInstance == null) {
            synchronized (CardClient.class) {
                if (sInstance == null) {
                    sInstance = new CardClient();
                }
            }
        }
        return sInstance;
    }

    public void setEngineStatusListener(EngineStatusListener listener) {
        synchronized (this) {
            mEngineStatusListener = listener;
            mEngineStatus = STATUS_UNKNOWN;
        }
        if (listener != null) {
            post(this::checkEngine);
        }
    }

    public void pause() {
        mPaused = true;
    }

    /** Back in front: looks at the engine again and reports a change (enabled, disabled or updated). */
    public void resume() {
        mPaused = false;
        post(this::checkEngine);
    }

    public void destroy() {
        LogUtils.d(TAG, "destroy");
        CardManager.destroyAll();
    }

    /**
     * params and theme are only logged. The card built below takes just rpkName and rpkCardPath
     * from data.
     */
    public void createCard(String data, String params, String theme, CardListener listener) {
        if (listener == null) {
            LogUtils.e(TAG, "createCard listener is null");
            return;
        }
        VirtualCardListener cardListener = toVirtualListener(listener);
        if (cardListener == null) {
            return;
        }
        post(() -> {
            Context context = mContext;
            if (context == null) {
                cardListener.onFailed(ERROR_NOT_INIT);
                return;
            }
            if (engineVersion(context) < 0) {
                LogUtils.e(TAG, "createCard engine disabled");
                cardListener.onFailed(ERROR_ENGINE_DISABLED);
                return;
            }
            String rpkName = null;
            String rpkCardPath = null;
            try {
                JSONObject json = new JSONObject(data);
                rpkName = json.optString("rpkName");
                rpkCardPath = json.optString("rpkCardPath");
            } catch (Exception e) {
                LogUtils.e(TAG, "createCard data error, " + data, e);
            }
            if (TextUtils.isEmpty(rpkName) || TextUtils.isEmpty(rpkCardPath)) {
                cardListener.onFailed(ERROR_CARD_DATA);
                return;
            }
            RpkCard card = new RpkCard(context, rpkName, rpkCardPath, cardListener);
            CardManager.addCard(card);
            LogUtils.d(TAG, "createCard " + rpkName + rpkCardPath + ", params=" + params + ", theme=" + theme);
            cardListener.onCreated(card);
        });
    }

    /** Callbacks come on the main thread, as they do from the engine's service. */
    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static VirtualCardListener toVirtualListener(CardListener listener) {
        try {
            ClassLoader cl = listener.getClass().getClassLoader();
            Object clientListener = Class.forName("org.brivirel.card.client.VirtualCardClientListener", true, cl)
                    .getConstructor(Object.class).newInstance(listener);
            return (VirtualCardListener) clientListener;
        } catch (Exception e) {
            LogUtils.e(TAG, "VirtualCardClientListener not found", e);
            return null;
        }
    }

    private void checkEngine() {
        EngineStatusListener listener;
        Context context;
        synchronized (this) {
            listener = mEngineStatusListener;
            context = mContext;
        }
        if (listener == null || context == null) {
            return;
        }
        long version = engineVersion(context);
        int status = version < 0 ? STATUS_DISABLED : STATUS_ENABLED;
        int lastStatus = mEngineStatus;
        long lastVersion = mEngineVersion;
        mEngineStatus = status;
        mEngineVersion = version;
        LogUtils.d(TAG, "checkEngine status " + lastStatus + "->" + status + ", version " + lastVersion + "->" + version);
        if (status != lastStatus) {
            if (status == STATUS_ENABLED) {
                listener.onSdkEnabled();
            } else {
                listener.onSdkDisabled();
            }
        } else if (status == STATUS_ENABLED && version != lastVersion) {
            listener.onEngineUpdated();
            if (!mPaused) {
                CardManager.reloadAll();
            }
        }
    }

    /** The version of the app serving the engine, or -1 when no engine is there. */
    private static long engineVersion(Context context) {
        List<ResolveInfo> services = context.getPackageManager()
                .queryIntentServices(new Intent(ENGINE_SERVICE_ACTION), PackageManager.MATCH_ALL);
        if (services == null || services.isEmpty() || services.get(0).serviceInfo == null) {
            return -1;
        }
        try {
            return context.getPackageManager()
                    .getPackageInfo(services.get(0).serviceInfo.packageName, 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
