/*
 * Keeps one engine service per card type and forwards each card lifecycle, state and feedback call
 * to the service registered for that type, logging an error when none exists. registerService
 * creates services through CardEngineRegistry and stores them in a map keyed by card type.
 * unregisterService removes and releases them. The shared StateChangedObserver is initialized on
 * each registerService call with a non-null config and released once the map is empty.
 */
package com.vivo.card.engine.core;

import logging.LogHelper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import com.vivo.card.engine.core.Util.VivoLog;

import java.util.ArrayList;

/**
 * 中枢通过控制器统管各SDK的生命周期服务
 *
 */
public final class VivoCardManager implements ICardLifecycle, IStateChanged, IFeedBack {

    private static final String TAG = "VivoCardManager";
    // 服务列表，一对多服务但只通过单例的控制器来管理
    private final SparseArray<CardEngineService> mEngineServices;
    /**
     * Volatile so other threads see the fully built instance assigned inside getInstance's lock.
     */
    private static volatile VivoCardManager mInstance;
    private Context mApplicationCtx;

    /**
     * An Activity is swapped for its application context so the singleton does not keep the
     * Activity; any other Context is stored as passed.
     */
    private VivoCardManager(Context context) {
        mEngineServices = new SparseArray<>();
        if (context instanceof Activity) {
            this.mApplicationCtx = context.getApplicationContext();
        } else {
            this.mApplicationCtx = context;
        }
    }

    /**
     * The lock is taken on every call; only the context from the first call is used, and later
     * contexts are ignored.
     */
    public static VivoCardManager getInstance(Context context) {
        synchronized (VivoCardManager.class) {
            if (mInstance == null) {
                mInstance = new VivoCardManager(context);
            }
        }

        return mInstance;
    }
    /**
     * 服务注册，传入的config中包含要注册的SDK服务配置列表
     */
    public boolean registerService(CardConfigBuilder config) {
        // Returns true if at least one config's card type ends up registered, whether newly
        // created or already present. Example: with type 1 already registered and the registry
        // returning null for type 2, the result is still true.
        boolean mIsAtLeastOne = false;
        if (config == null) {
            VivoLog.w(TAG, "register service failed,config is null");
            return mIsAtLeastOne;
        }

        ArrayList<ICardConfig> configList = config.getServiceConfigList();
        for (int i = 0; i < configList.size(); i++) {
            ICardConfig cardConfig = configList.get(i);
            if (cardConfig != null) {
                int cardType = cardConfig.getCardType();
                // An existing entry is kept rather than recreated, so registering the same type
                // twice keeps the first service.
                CardEngineService s = lookupAndRemovedServiceLocked(cardType, false);
                CardEngineService service = null;
                if (s == null) {
                    service = CardEngineRegistry.getService(mApplicationCtx, cardConfig);
                    if (service != null) {
                        // Types other than 20 are initialized before being stored; the init call
                        // after this block runs for each newly created service, whatever its type.
                        if(cardType != 20) {
                            service.init();
                        }
                        synchronized (mEngineServices) {
                            mEngineServices.put(cardType, service);
                        }
                        VivoLog.i(TAG, "service for " + cardType + " register success");
                        mIsAtLeastOne = true;
                    }

                    if (service != null) {
                        service.init();
                    }
                } else {
                    VivoLog.i(TAG, "service for " + cardType + " has register!");
                    mIsAtLeastOne = true;
                }
            }
        }

        // Runs even when nothing new was registered, as long as config was not null.
        StateChangedObserver.getInstance().init(mApplicationCtx);
        return mIsAtLeastOne;
    }

    /**
     * 服务取消，移除并释放对应cardType的服务
     *
     */
    public void unregisterService(int... cardTypes) {
        if (cardTypes == null) {
            return;
        }

        int cardTypesLength = cardTypes.length;
        for (int i = 0; i < cardTypesLength; i++) {
            // The entry is removed from the map before release, so later calls for this type find
            // no service and log an error.
            CardEngineService service = lookupAndRemovedServiceLocked(cardTypes[i], true);
            LogHelper.appendAndLog(new StringBuilder("unregisterService for "), cardTypes[i], TAG);
            if (service != null) {
                service.release();
            }
        }

        // Releases the observer whenever the map is empty after the loop, including when none of
        // the given types was registered.
        if (mEngineServices.size() == 0) {
            StateChangedObserver.getInstance().release();
        }
    }

    /**
     * Returns the service for cardType, or null if there is none; the entry is removed only when
     * needRemove is true, and the lookup and removal happen under the same lock.
     */
    private CardEngineService lookupAndRemovedServiceLocked(int cardType, boolean needRemove) {
        synchronized (mEngineServices) {
            CardEngineService engineService = mEngineServices.get(cardType);
            if (engineService != null) {
                if (needRemove) {
                    mEngineServices.remove(cardType);
                }

            }

            return engineService;
        }
    }

    /**
     * 创建模块
     */
    @Override
    public void createCard(ICardParams params, ICardCallback l) {
        VivoLog.e(TAG, "createCard params=" + params + ",this=" + this);
        if (params == null) {
            return;
        }

        int cardType = params.getCardType();
        CardEngineService service = lookupAndRemovedServiceLocked(cardType, false);
        // A service whose init has not run yet is initialized here before the card is created;
        // when no service exists, the callback, if given, receives NOT_FOUND_SERVER.
        if (service != null) {
            if(!service.hasInit()) {
                service.init();
            }
            service.createCard(params, l);
        } else {
            if (l != null) {
                l.onFailure(SDK.CODE.NOT_FOUND_SERVER.code, SDK.CODE.NOT_FOUND_SERVER.message);
            }

            VivoLog.e(TAG, "createCard failed, not register server for " + cardType);
        }

    }

    @Override
    public void requestUpdateCard(CardInfo cardInfo, ICardParams param) {
        // A null cardInfo is ignored without logging, as in showCard, removeCard and hideCard.
        if (cardInfo == null) {
            return;
        }

        int cardType = cardInfo.getCardType();
        ICardLifecycle service = lookupAndRemovedServiceLocked(cardType, false);
        if (service != null) {
            service.requestUpdateCard(cardInfo, param);
        } else {
            VivoLog.e(TAG, "requestUpdateCard failed, not register server for " + cardType);
        }
    }

    @Override
    public void showCard(CardInfo cardInfo) {
        if (cardInfo == null) {
            return;
        }

        int cardType = cardInfo.getCardType();
        ICardLifecycle service = lookupAndRemovedServiceLocked(cardType, false);
        if (service != null) {
            service.showCard(cardInfo);
        } else {
            VivoLog.e(TAG, "showCard failed, not register server for " + cardType);
        }
    }

    @Override
    public void removeCard(CardInfo cardInfo) {
        if (cardInfo == null) {
            return;
        }

        int cardType = cardInfo.getCardType();
        ICardLifecycle service = lookupAndRemovedServiceLocked(cardType, false);
        if (service != null) {
            service.removeCard(cardInfo);
        } else {
            VivoLog.e(TAG, "removeCard failed, not register server for " + cardType);
        }
    }

    @Override
    public void hideCard(CardInfo cardInfo) {
        if (cardInfo == null) {
            return;
        }

        int cardType = cardInfo.getCardType();
        ICardLifecycle service = lookupAndRemovedServiceLocked(cardType, false);
        if (service != null) {
            service.hideCard(cardInfo);
        } else {
            VivoLog.e(TAG, "hideCard failed, not register server for " + cardType);
        }
    }

    @Override
    public void feedBackToEngineServer(int cardType, Bundle extras) {
        IFeedBack service = lookupAndRemovedServiceLocked(cardType, false);
        if (service != null) {
            service.feedBackToEngineServer(cardType, extras);
        } else {
            VivoLog.e(TAG, "feedBackToEngineServer failed, not register server for " + cardType);
        }
    }

    @Override
    public void stateChange(int cardType, int stateType, Bundle args) {
        CardEngineService service = lookupAndRemovedServiceLocked(cardType, false);
        if (service != null) {
            service.stateChange(cardType, stateType, args);
        } else {
            VivoLog.e(TAG, "stateChange failed, not register server for " + cardType);
        }
    }

    @Override
    public void stateChange(int cardType, int stateType, Bundle args, CardInfo info) {
        CardEngineService service = lookupAndRemovedServiceLocked(cardType, false);
        if (service != null) {
            service.stateChange(cardType, stateType, args, info);
        } else {
            VivoLog.e(TAG, "stateChange failed, not register server for " + cardType);
        }
    }

    /**
     * destroy, pause and resume leave the service in the map, so the type stays registered until
     * unregisterService removes and releases it.
     */
    public void destroy(int cardType) {
        CardEngineService service = lookupAndRemovedServiceLocked(cardType, false);
        if (service != null) {
            service.destroy();
        } else {
            VivoLog.e(TAG, "destroy failed, not register server for " + cardType);
        }
    }

    public void pause(int cardType) {
        CardEngineService service = lookupAndRemovedServiceLocked(cardType, false);
        if (service != null) {
            service.pause();
        } else {
            VivoLog.e(TAG, "pause failed, not register server for " + cardType);
        }
    }

    public void resume(int cardType) {
        CardEngineService service = lookupAndRemovedServiceLocked(cardType, false);
        if (service != null) {
            service.resume();
        } else {
            VivoLog.e(TAG, "resume failed, not register server for " + cardType);
        }
    }

    /**
     * A null result means either that no service exists for cardType or that the service's
     * onCommandExtra returned null.
     */
    public Bundle onCommandToWidgetService(int cardType, int code, Object o, Bundle bundle) {
        CardEngineService service = lookupAndRemovedServiceLocked(cardType, false);
        if (service != null) {
            return service.onCommandExtra(cardType, code, o, bundle);
        } else {
            VivoLog.e(TAG, "onCommandToSDkService failed, cardEngineService is null,cardType= " + cardType + ",code " + code + ",o" + o + ",bundle" + bundle);
        }

        return null;
    }

}
