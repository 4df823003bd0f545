/*
 * Connects the CardClient library to the card engine's service interface for card type 20. The
 * constructor resolves an application context, falling back to ActivityThread.currentApplication
 * through reflection. init starts CardClient with the settings from QuickCardConfig and registers
 * a listener that turns engine-updated, disabled and enabled events into status Bundles for the
 * config's server callback. createCard builds a QuickCardHostView, asks CardClient to fill it, and
 * relays creation, failure and later card messages to the caller's callback. show, hide, remove
 * and update act on that host view through CardInfo, and release detaches the listener, destroys
 * the client and clears the init flag.
 */
package com.vivo.card.engine.sdk.quick;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;

import com.vivo.card.engine.core.CardEngineService;
import com.vivo.card.engine.core.CardInfo;
import com.vivo.card.engine.core.ICardCallback;
import com.vivo.card.engine.core.ICardConfig;
import com.vivo.card.engine.core.ICardParams;
import com.vivo.card.engine.core.Util.VivoLog;

import java.lang.reflect.Method;

import org.brivirel.card.api.CardMessageCallback;
import org.brivirel.card.api.EngineStatusListener;
import org.brivirel.card.sdk.CardClient;

public class QuickCardEngineService extends CardEngineService {

    private static final String TAG = "QuickCardEngineService";

    private Context mApplicationCtx;

    /**
     * volatile so hasInit sees the latest value without taking mSync.
     */
    private volatile boolean isInit = false;

    private final Object mSync = new Object();

    private QuickCardConfig mConfig;


    public QuickCardEngineService(final Context context, ICardConfig config) {

        super(context, config);
        // Unchecked cast: a config of any other type throws ClassCastException here.
        mConfig = (QuickCardConfig)config;
        mApplicationCtx = (context != null ? context.getApplicationContext() : null);

        // With no context, or no application context, fall back to the process's current
        // Application found by reflection; if that fails the context stays null and createCard
        // reports error 1003.
        if (mApplicationCtx == null) {
            Method currentApplicationMethod = reflectActivityThread("currentApplication");
            if (currentApplicationMethod != null) {
                try {
                    mApplicationCtx = (Context) currentApplicationMethod.invoke(null);
                } catch (Exception e) {
                    VivoLog.e(TAG, "currentApplicationMethod invoke error," + e.getMessage(), e);
                }
            } else {
                VivoLog.e(TAG, "currentApplicationMethod not found error");
            }
        }

        // Process.myProcessName exists only from API 33 (TIRAMISU), so older devices log just the
        // context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            VivoLog.d(TAG, "QuickCardEngineService, " + mApplicationCtx + "," + android.os.Process.myProcessName() + "," + android.os.Process.myPid());
        } else {
            VivoLog.d(TAG, "QuickCardEngineService, " + mApplicationCtx);
        }

    }

    /**
     * Looks up a public method of android.app.ActivityThread by name and parameter types; returns
     * null after logging if the class or method cannot be found.
     */
    private Method reflectActivityThread(String methodName, Class... parameterTypes) {
        Method method = null;
        try {
            method = Class.forName("android.app.ActivityThread").getMethod(methodName, parameterTypes);
        } catch (Exception e) {
            VivoLog.e(TAG, "reflectActivityThread error, " + e.getMessage(), e);
        }
        return method;
    }

    @Override
    public void init() {

        // Returns early once an earlier init has completed; the flag is set only after CardClient
        // is initialised and the listener registered.
        synchronized (mSync) {
            if (isInit) {
                VivoLog.d(TAG, "init already");
                return;
            }
        }
        CardClient.init(mApplicationCtx, mConfig.getAppId(), mConfig.getAppVersionCode(), mConfig.getMode(), mConfig.isHostInstallRpk(), mConfig.isUseProxyV8());
        // Each callback sends a Bundle with the matching QUICK_SDK_STATUS value to the server
        // callback under type 20, and does nothing when no callback is registered.
        CardClient.getInstance().setEngineStatusListener(new EngineStatusListener() {

            @Override
            public void onEngineUpdated() {
                VivoLog.d(TAG, "quickSdk EngineUpdated, config " + mConfig);
                if (mConfig != null && mConfig.getEngineServerCallback() != null) {

                    Bundle bundle = new Bundle();
                    bundle.putInt(QuickCardConfig.QUICK_SDK_STATUS, QuickCardConfig.QUICK_SDK_STATUS_UPDATE);
                    mConfig.getEngineServerCallback().responseCmd(20, bundle);
                }
            }

            @Override
            public void onSdkDisabled() {
                VivoLog.d(TAG, "quickSdk Disabled, config " + mConfig);
                if (mConfig != null && mConfig.getEngineServerCallback() != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt(QuickCardConfig.QUICK_SDK_STATUS, QuickCardConfig.QUICK_SDK_STATUS_DISABLE);
                    mConfig.getEngineServerCallback().responseCmd(20, bundle);
                }
            }

            @Override
            public void onSdkEnabled() {
                VivoLog.d(TAG, "quickSdk Enabled, config " + mConfig);
                if (mConfig != null && mConfig.getEngineServerCallback() != null) {

                    Bundle bundle = new Bundle();
                    bundle.putInt(QuickCardConfig.QUICK_SDK_STATUS, QuickCardConfig.QUICK_SDK_STATUS_ENABLE);
                    mConfig.getEngineServerCallback().responseCmd(20, bundle);
                }
            }
        });
        synchronized (mSync) {
            isInit = true;
        }
        VivoLog.d(TAG, "init");
    }

    @Override
    public void pause() {
        VivoLog.d(TAG, "pause");
        CardClient.getInstance().pause();
    }

    @Override
    public void resume() {
        VivoLog.d(TAG, "resume");
        CardClient.getInstance().resume();
    }

    @Override
    public void hideCard(CardInfo cardInfo) {

        // Hiding only switches off refresh: QuickCardHostView.onUpdate returns this flag when the
        // card library asks whether to update.
        if (cardInfo != null && cardInfo.getView() instanceof QuickCardHostView) {

            ((QuickCardHostView)cardInfo.getView()).setCanRefresh(false);
            VivoLog.d(TAG, "hideCard " + cardInfo);
        }
    }

    @Override
    public void showCard(CardInfo cardInfo) {

        if (cardInfo != null && cardInfo.getView() instanceof QuickCardHostView) {

            ((QuickCardHostView)cardInfo.getView()).setCanRefresh(true);
            VivoLog.d(TAG, "showCard " + cardInfo);
        }
    }

    @Override
    public void release() {

        // Does nothing unless init has completed.
        synchronized (mSync) {

            if (!isInit) {
                VivoLog.d(TAG, "not init");
                return;
            }
        }
        // Detach the status listener, then destroy the client, then clear the flag so init can run
        // again.
        CardClient.getInstance().setEngineStatusListener(null);
        CardClient.getInstance().destroy();

        synchronized (mSync) {
            isInit = false;
        }
    }

    @Override
    public void removeCard(CardInfo cardInfo) {

        // Destroys the card held by the host view; the view itself is not detached from its parent
        // here.
        if (cardInfo != null && cardInfo.getView() instanceof QuickCardHostView) {

            ((QuickCardHostView)cardInfo.getView()).destroy();
            VivoLog.d(TAG, "removeCard " + cardInfo);
        }
    }

    @Override
    public void requestUpdateCard(CardInfo cardInfo, ICardParams iCardParams) {

        if (cardInfo != null && cardInfo.getView() instanceof QuickCardHostView) {
            QuickCardHostView hostView = (QuickCardHostView)cardInfo.getView();
            // The payload is the "data" string from the card's extra Bundle, sent as message
            // action 1006; nothing is sent when the Bundle is null, while a missing key sends
            // null.
            BaseBundle baseBundle = cardInfo.getExData();
            if (baseBundle != null) {
                String data = baseBundle.getString("data");
                hostView.sendMessage(1006, data);
                VivoLog.d(TAG, "requestUpdateCard " + cardInfo);
            }
        }
    }

    @Override
    public void createCard(ICardParams params, final ICardCallback callback) {

        // No host view can be built without a context, so fail with code 1003.
        if (mApplicationCtx == null) {

            if (callback != null) {
                callback.onFailure(1003, "context is null");
            }
            return;
        }

        // Params of any other type are ignored and the callback is never called.
        if (params instanceof QuickCardParams) {

            final QuickCardParams quickCardParams = (QuickCardParams)params;
            final QuickCardHostView quickCardHostView = new QuickCardHostView(mApplicationCtx);
            // The listener is set before CardClient.createCard so the host view's onCreated and
            // onFailed callbacks can reach it.
            quickCardHostView.setResultListener(new QuickCardHostView.OnResult() {

                @Override
                public void onCreated() {
                    VivoLog.d(TAG, "createCard onCreated");
                    if (callback != null) {
                        // The CardInfo wraps the host view with the original params attached; the
                        // message callback is hooked only after the caller has the CardInfo, and
                        // only when a callback exists.
                        CardInfo cardInfo = new CardInfo.Builder(20, quickCardHostView).setObject(params).build();
                        callback.onCreated(cardInfo);
                        quickCardHostView.setMessageCallback(new CardMessageCallback() {
                            @Override
                            public void onMessage(int code, String s) {

                                VivoLog.d(TAG, "createCard onMessage: " + code + "==>" + s);
                                if (callback != null) {
                                    // A card message (code, text) is forwarded as the same code
                                    // plus a Bundle holding the text under "message".
                                    Bundle bundle = new Bundle();
                                    bundle.putString("message", s);
                                    callback.onCardCommandExtra(code, bundle);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onFailure(int code, String s) {

                    VivoLog.d(TAG, "createCard onFailure: " + code + "==>" + s);
                    if (callback != null) {
                        callback.onFailure(code, s);
                    }
                }
            });
            CardClient.getInstance().createCard(quickCardParams.getCardDataContent(), quickCardParams.getCardParamsContent(), quickCardParams.getCardThemeContent(), quickCardHostView);
            VivoLog.d(TAG, "createCard " + params);
        }
    }

    @Override
    public void destroy() {
        VivoLog.d(TAG, "destroy");
        // Unlike release, this destroys the client without detaching the listener or clearing the
        // init flag, so hasInit still returns true afterwards.
        CardClient.getInstance().destroy();
    }

    @Override
    public void feedBackToEngineServer(int type, Bundle baseBundle) {
    }

    @Override
    public void stateChange(int stateFrom, int stateTo, Bundle result) {
    }

    @Override
    public void stateChange(int stateFrom, int stateTo, Bundle result, CardInfo cardInfo) {
    }

    @Override
    public boolean hasInit() {
        return isInit;
    }
}
