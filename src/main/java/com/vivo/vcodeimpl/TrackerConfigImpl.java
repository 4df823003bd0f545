/*
 * Process-wide configuration holder, created lazily as a singleton through a holder class. init
 * stores the application context, the batch setting and the session timeout, and refreshes
 * NetworkUtils. The other setters only record values that callers read back later, while the
 * module Id and component modules are handed to CoreModuleUtil. Calls made before init see the
 * defaults: tracker and screen enabled, a 30 s session timeout and a null context.
 */
package com.vivo.vcodeimpl;

import android.content.Context;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcode.interf.ITrackerConfig;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.core.CoreModuleUtil;
import com.vivo.vcodetransfer.utils.LogUtil;

import java.util.ArrayList;

/**
 * SDK 全局配置：上下文、上报开关、批量参数、会话超时等
 */
public final class TrackerConfigImpl implements ITrackerConfig {
    private static final String TAG = RuleUtil.genTag(TrackerConfigImpl.class);
    /** 默认会话超时 30 秒 */
    private static final long DEFAULT_SESSION_TIMEOUT = 30 * 1000L;

    private volatile Context mContext;
    private volatile boolean mTrackerEnabled = true;
    private volatile boolean mUseEip;
    private volatile boolean mOverSea;
    private volatile boolean mScreenEnabled = true;
    private volatile boolean mFused;
    private volatile boolean mPowerSavingEnabled;
    private volatile boolean mActivityDurationAutoStat;
    private volatile int mPowerModule;
    private volatile int mBatchBundle;
    private volatile int mBatchMinute;
    private volatile long mBatchConfig;
    private volatile long mSessionTimeoutMillis = DEFAULT_SESSION_TIMEOUT;
    /**
     * Holds the caller's list by reference; getFirstLaunchEvent returns that same instance and
     * never null.
     */
    private ArrayList<String> mFirstLaunchEvent = new ArrayList<>();

    private TrackerConfigImpl() {
    }

    /**
     * The holder class is initialized only on the first getInstance call, and JVM class
     * initialization creates INSTANCE exactly once.
     */
    private static final class InstanceHolder {
        private static final TrackerConfigImpl INSTANCE = new TrackerConfigImpl();
    }

    public static TrackerConfigImpl getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 主模块Id
     */
    public String getModuleId() {
        return CoreModuleUtil.getModuleId();
    }

    @Override
    public void init(long batchConfig, long timeout, Context context) {
        if (context == null) {
            LogUtil.e(TAG, "init context is null");
            return;
        }
        // Keeps the application context when available; a null context returns earlier and leaves
        // every field unchanged.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mBatchConfig = batchConfig;
        // A timeout of 0 or less keeps the current value, so init(batch, 0, ctx) leaves 30000 ms
        // in place.
        if (timeout > 0) {
            mSessionTimeoutMillis = timeout;
        }
        // Hands the context to NetworkUtils so that its isAvailable and isWifi can refresh
        // themselves later.
        NetworkUtils.updateNetWorkType(mContext);
        LogUtil.i(TAG, "init batch " + batchConfig + ", timeout " + mSessionTimeoutMillis);
    }

    @Override
    public void initByComponent(ModuleInfo moduleInfo) {
        // A null module, or one whose Id fails RuleUtil.isLegalModuleId, is logged and never
        // reaches CoreModuleUtil.
        if (moduleInfo == null || !RuleUtil.isLegalModuleId(moduleInfo.getModuleId())) {
            LogUtil.e(TAG, "initByComponent invalid module " + moduleInfo);
            return;
        }
        CoreModuleUtil.addModule(moduleInfo);
    }

    @Override
    public void setTrackerEnable(boolean enable) {
        mTrackerEnabled = enable;
    }

    @Override
    public boolean isTrackerEnabled() {
        return mTrackerEnabled;
    }

    @Override
    public void setUseEip(boolean isUseEip) {
        mUseEip = isUseEip;
    }

    public boolean isUseEip() {
        return mUseEip;
    }

    @Override
    public void setOverSea(boolean overSea) {
        mOverSea = overSea;
    }

    @Override
    public boolean isScreenEnabled() {
        return mScreenEnabled;
    }

    @Override
    public boolean isFused() {
        return mFused;
    }

    @Override
    public boolean isPowerSavingEnabled() {
        return mPowerSavingEnabled;
    }

    @Override
    public void setBatchParam(int bundle, int minute) {
        mBatchBundle = bundle;
        mBatchMinute = minute;
    }

    @Override
    public void setActivityDurationAutoStat(boolean activityDurationAutoStat) {
        mActivityDurationAutoStat = activityDurationAutoStat;
    }

    @Override
    public boolean isActivityDurationAutoStatEnabled() {
        return mActivityDurationAutoStat;
    }

    @Override
    public void setPowerModule(int powerMode) {
        mPowerModule = powerMode;
        // Any positive mode turns power saving on: 2 gives true, while 0 or a negative mode gives
        // false.
        mPowerSavingEnabled = powerMode > 0;
    }

    @Override
    public void setCustomIdentifier(String customImei, String customMeid, String customOaid, String customVaid,
                                    String customAaid, String customSerialId, String customAndroid,
                                    String customModel, String customVersion) {
        // Every argument is ignored; only a debug line is logged.
        LogUtil.d(TAG, "custom identifier is not collected by this app");
    }

    @Override
    public void setSessionTimeoutMillis(long sessionTimeoutMillis) {
        // Unlike init, this has no range check, so 0 or a negative value is stored as given.
        mSessionTimeoutMillis = sessionTimeoutMillis;
    }

    @Override
    public long getSessionTimeoutMillis() {
        return mSessionTimeoutMillis;
    }

    @Override
    public void setFirstLaunchEvent(ArrayList<String> lists) {
        // A null list is replaced by a new empty list.
        mFirstLaunchEvent = lists == null ? new ArrayList<String>() : lists;
    }

    @Override
    public ArrayList<String> getFirstLaunchEvent() {
        return mFirstLaunchEvent;
    }
}
