/*
 * Tracks two daily cut-off states per module: full fusing and the narrower file fusing. Each state
 * is persisted as the day it was triggered, under a module-specific preference key, and counts
 * only while that day equals today; in-memory maps cache it for the query methods. init must run
 * before any query or setter, because it creates the maps and registers for day changes, and
 * onAnotherDay then clears every module's states. Full fusing implies file fusing, and another
 * module is also treated as fusing when the main module is.
 */
package com.vivo.vcodeimpl.event.alert;

import android.text.TextUtils;

import logging.LogHelper;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodetransfer.utils.LogUtil;
import com.vivo.vcodeimpl.core.CoreModuleUtil;
import com.vivo.vcodeimpl.date.AnotherDayListener;

import annotation.Keep;
import util.ConcurrentMapUtil;
import prefs.SdkPreferences;
import clock.DateChangeHelper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 熔断管理类
 * <p>
 * 用于管理熔断相关逻辑
 */
@Keep
public class FuseManager implements AnotherDayListener {
    private static final String TAG = RuleUtil.genTag(FuseManager.class);
    /**
     * Cached full-fusing flag per module id; a missing entry reads as false.
     */
    private Map<String, Boolean> mIsFusingMap;
    /**
     * Cached file-fusing flag per module id, seeded in init as true whenever the module is fully
     * fusing.
     */
    private Map<String, Boolean> mIsFileFusingMap;

    private FuseManager() {
    }

    public static FuseManager getInstance() {
        return FuseManagerHolder.getInstance();
    }

    private boolean isFileFusingInternal(String moduleId) {
        // Reads the persisted trigger day. An absent key or a day other than today means not
        // fusing, so entries from earlier dates expire without being removed.
        String fusedDay = SdkPreferences.preferences.getString("fuse_file_fused_day_" + moduleId, "");
        if (!TextUtils.isEmpty(fusedDay)) {
            return fusedDay.equals(DateChangeHelper.getInstance().getToday());
        }
        return false;
    }

    private boolean isFusingInternal(String moduleId) {
        String fusedDay = SdkPreferences.preferences.getString("fuse_fused_day_" + moduleId, "");
        if (!TextUtils.isEmpty(fusedDay)) {
            return fusedDay.equals(DateChangeHelper.getInstance().getToday());
        }
        return false;
    }

    private void setFileFusingInternal(String moduleId, boolean val) {
        // Writes happen only when the new value differs from the cached one, so repeated calls
        // with the same value touch neither the map nor the preferences.
        boolean lastFuseState = ConcurrentMapUtil.getOrDefault(mIsFileFusingMap, moduleId, Boolean.FALSE);
        if (lastFuseState != val) {
            LogUtil.i(TAG, "set file fuse state: " + val);
            mIsFileFusingMap.put(moduleId, val);
            String today = DateChangeHelper.getInstance().getToday();
            if (val) {
                SdkPreferences.preferences.edit().putString("fuse_file_fused_day_" + moduleId, today).commit();
            } else {
                SdkPreferences.preferences.edit().remove("fuse_file_fused_day_" + moduleId).commit();
            }
        }
    }

    private void setFusingInternal(String moduleId, boolean val) {
        boolean lastFuseState = ConcurrentMapUtil.getOrDefault(mIsFusingMap, moduleId, Boolean.FALSE);
        if (lastFuseState != val) {
            LogUtil.i(TAG, "set fuse state: " + val);
            mIsFusingMap.put(moduleId, val);
            String today = DateChangeHelper.getInstance().getToday();
            if (val) {
                SdkPreferences.preferences.edit().putString("fuse_fused_day_" + moduleId, today).commit();
            } else {
                SdkPreferences.preferences.edit().remove("fuse_fused_day_" + moduleId).commit();
            }
        }
    }

    public void init() {
        // Registering as a listener lets onAnotherDay reset states when the date changes. The maps
        // are created before modules are read, so they exist even when the module list is empty.
        DateChangeHelper.getInstance().addListener(this);
        mIsFusingMap = new ConcurrentHashMap<>();
        mIsFileFusingMap = new ConcurrentHashMap<>();
        List<String> moduleList = CoreModuleUtil.getModuleIdList();
        if (moduleList == null || moduleList.isEmpty()) {
            return;
        }
        for (String module : moduleList) {
            // Only legal module ids are loaded; any other id is never cached and reads as not
            // fusing.
            if (RuleUtil.isLegalModuleId(module)) {
                boolean isFusing = isFusingInternal(module);
                mIsFusingMap.put(module, isFusing);
                if (isFusing) {
                    // A fully fusing module is also marked file fusing, consistent with
                    // isFileFusing, which ORs both states.
                    mIsFileFusingMap.put(module, true);
                } else {
                    mIsFileFusingMap.put(module, isFileFusingInternal(module));
                }
            }
        }
        LogUtil.d(TAG, "FuseManager init end");
    }

    public boolean isFusing() {
        String moduleId = CoreModuleUtil.getCurrentModuleId();
        if (RuleUtil.isLegalModuleId(moduleId)) {
            return isFusing(moduleId);
        } else {
            // An illegal or unknown current module id makes this method report fusing.
            return true;
        }
    }

    public boolean isFusing(String moduleId) {
        String gModuleId = CoreModuleUtil.getMainModuleId();
        // With no main module, or when the query is about the main module itself, only that
        // module's own flag counts. Otherwise the main module's fuse applies as well. Example:
        // with main "A" fusing, a query for "B" returns true even if B's own flag is false.
        if (gModuleId == null || gModuleId.equals(moduleId)) {
            return ConcurrentMapUtil.getOrDefault(mIsFusingMap, moduleId, Boolean.FALSE);
        }
        return ConcurrentMapUtil.getOrDefault(mIsFusingMap, gModuleId, Boolean.FALSE) ||
                ConcurrentMapUtil.getOrDefault(mIsFusingMap, moduleId, Boolean.FALSE);
    }

    public boolean isFileFusing(String moduleId) {
        return isFusing(moduleId) || ConcurrentMapUtil.getOrDefault(mIsFileFusingMap, moduleId, Boolean.FALSE);
    }

    @Override
    public void onAnotherDay(String newDay) {
        LogUtil.i(TAG, "stop fusing on " + newDay);
        List<String> moduleList = CoreModuleUtil.getModuleIdList();
        if (moduleList == null || moduleList.isEmpty()) {
            return;
        }

        for (String module : moduleList) {
            // Clearing through the setters removes the stored day only for modules whose cached
            // flag was true.
            setFusingInternal(module, false);
            setFileFusingInternal(module, false);
        }
    }

    public void startFileFusing(String moduleId) {
        // The check reads the persisted day rather than the cache, so a trigger already recorded
        // today is logged as a repeat instead of being written again.
        if (!isFileFusingInternal(moduleId)) {
            setFileFusingInternal(moduleId, true);
            LogHelper.logConcat("start file fusing ", moduleId, TAG);
        } else {
            LogUtil.w(TAG, moduleId + " file fusing has triggered");
        }
    }

    public void startFusing(String moduleId) {
        if (!isFusingInternal(moduleId)) {
            setFusingInternal(moduleId, true);
            LogHelper.logConcat("start fusing ", moduleId, TAG);
        } else {
            LogUtil.w(TAG, moduleId + " fusing has triggered");
        }
    }

    public static class FuseManagerHolder {
        /**
         * Created once when this holder class is first loaded; init still has to be called
         * separately before use.
         */
        private static final FuseManager instance = new FuseManager();

        public static FuseManager getInstance() {
            return instance;
        }
    }
}
