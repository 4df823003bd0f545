/*
 * Holds the settings a quick-card engine starts with: app id, app version code, mode, whether the
 * host installs the rpk, and whether the proxy V8 is used. It also keeps the refresh category and
 * the server callback passed in through the ICardConfig hooks. QuickCardEngineService reads these
 * getters when it initialises CardClient, and reports SDK status changes to the stored callback.
 * The card type is fixed at 20.
 */
package com.vivo.card.engine.sdk.quick;

import com.vivo.card.engine.core.ICardConfig;
import com.vivo.card.engine.core.IEngineServerCallback;
import com.vivo.card.engine.core.RefreshCategory;

public class QuickCardConfig implements ICardConfig {

    /**
     * Status values put in a Bundle under QUICK_SDK_STATUS when the engine service reports an SDK
     * event to the server callback.
     */
    public static final int QUICK_SDK_STATUS_ENABLE = 0;

    public static final int QUICK_SDK_STATUS_DISABLE = 1;

    public static final int QUICK_SDK_STATUS_UPDATE = 2;

    public static final String QUICK_SDK_STATUS = "quick_sdk_status";

    private String mAppId;

    private int mAppVersionCode;

    private int mMode;

    private boolean mHostInstallRpk;

    private boolean mUseProxyV8;

    private RefreshCategory mRefreshCategory;

    private IEngineServerCallback mEngineServerCallback;

    /**
     * Defaults are mode -1, host does not install the rpk, and proxy V8 enabled.
     */
    public QuickCardConfig(String appId, int appVersionCode) {
        this(appId, appVersionCode, -1, false, true);
    }

    public QuickCardConfig(String appId, int appVersionCode, int mode, boolean hostInstallRpk, boolean useProxyV8) {
        mAppId = appId;
        mAppVersionCode = appVersionCode;
        mMode = mode;
        mHostInstallRpk = hostInstallRpk;
        mUseProxyV8 = useProxyV8;
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public boolean isHostInstallRpk() {
        return mHostInstallRpk;
    }

    public void setHostInstallRpk(boolean mHostInstallRpk) {
        this.mHostInstallRpk = mHostInstallRpk;
    }

    public boolean isUseProxyV8() {
        return mUseProxyV8;
    }

    public void setUseProxyV8(boolean useProxyV8) {
        this.mUseProxyV8 = useProxyV8;
    }

    public String getAppId() {
        return mAppId;
    }

    public int getAppVersionCode() {
        return mAppVersionCode;
    }

    @Override
    public int getCardType() {
        // Same type code 20 that QuickCardParams returns and that the engine service uses for
        // CardInfo and status responses.
        return 20;
    }

    @Override
    public void refreshPolicy(RefreshCategory refreshCategory) {
        // Only stores the category for getRefreshCategory; no refresh is started here.
        mRefreshCategory = refreshCategory;
    }

    public RefreshCategory getRefreshCategory() {
        return mRefreshCategory;
    }

    @Override
    public void registerServerCallback(IEngineServerCallback callback) {
        // A later call replaces the earlier callback; the engine service looks it up at each
        // status event, so the newest one receives later events.
        mEngineServerCallback = callback;
    }

    public IEngineServerCallback getEngineServerCallback() {
        return mEngineServerCallback;
    }
}
