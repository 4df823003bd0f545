/*
 * A process-wide registry of modules kept in static maps, in registration order. The first module
 * registered with a legal id becomes the main module, and every default or current id getter
 * returns it. Later registrations only add or replace entries. A separate set records which module
 * ids have already had their storage initialized. Several getters are aliases returning the same
 * main id or id list.
 */
package com.vivo.vcodeimpl.core;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcodecommon.RuleUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 已注册的模块：第一个注册的是 App 自身（主模块），其余为组件模块
 */
public final class CoreModuleUtil {
    /**
     * A synchronized LinkedHashMap keeps registration order. Iterating its key view still needs
     * the map's own lock, which getModuleIds takes.
     */
    private static final Map<String, ModuleInfo> MODULES = Collections.synchronizedMap(new LinkedHashMap<String, ModuleInfo>());
    /**
     * A concurrent set, so isInitModule's check-and-mark is atomic per id.
     */
    private static final Set<String> INIT_MODULES = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private static volatile String sMainModuleId;

    private CoreModuleUtil() {
    }

    /**
     * 注册模块，第一个注册的为主模块
     */
    public static void addModule(ModuleInfo moduleInfo) {
        // Null infos and illegal ids are ignored without any log.
        if (moduleInfo == null || !RuleUtil.isLegalModuleId(moduleInfo.getModuleId())) {
            return;
        }
        // Re-registering an id replaces its info but keeps the id's original position in the
        // order.
        MODULES.put(moduleInfo.getModuleId(), moduleInfo);
        // Set once, by the first legal registration. No method in this class clears it.
        if (sMainModuleId == null) {
            sMainModuleId = moduleInfo.getModuleId();
        }
    }

    public static ModuleInfo getModuleInfo(String moduleId) {
        return moduleId == null ? null : MODULES.get(moduleId);
    }

    public static ModuleInfo getMainModuleInfo() {
        return getModuleInfo(sMainModuleId);
    }

    /**
     * 主模块Id
     */
    public static String getModuleId() {
        return sMainModuleId;
    }

    public static String getDefaultModuleId() {
        return sMainModuleId;
    }

    /**
     * 非法或未注册的模块Id用主模块Id代替
     */
    public static boolean needsDefaultModuleId(String moduleId) {
        // True both for an illegal id and for a legal id that was never passed to addModule.
        return !RuleUtil.isLegalModuleId(moduleId) || !MODULES.containsKey(moduleId);
    }

    public static List<String> getModuleIds() {
        synchronized (MODULES) {
            // The keys are copied under the map's lock, so callers get a snapshot they can iterate
            // while addModule runs elsewhere.
            return new ArrayList<>(MODULES.keySet());
        }
    }

    /**
     * 模块Id是否合法：0 非法，1 合法
     */
    public static int validateModuleId(String moduleId) {
        return RuleUtil.isLegalModuleId(moduleId) ? 1 : 0;
    }

    /**
     * 模块的存储是否已初始化过；首次调用时记为已初始化并返回 false
     */
    public static boolean isInitModule(String moduleId) {
        // Set.add returns false when the id is already present. The first call for "m1" therefore
        // returns false, and every later call returns true.
        return !INIT_MODULES.add(moduleId);
    }

    public static String getMainModuleId() {
        return sMainModuleId;
    }

    public static String getCurrentModuleId() {
        return sMainModuleId;
    }

    public static List<String> getModuleIdList() {
        return getModuleIds();
    }

    public static ModuleInfo findModule(String moduleId) {
        return getModuleInfo(moduleId);
    }

    /** 模块类型，未登记时为 -1 */
    public static int getModuleType(String moduleId) {
        ModuleInfo info = getModuleInfo(moduleId);
        return info == null ? -1 : info.getType();
    }

    /** 与模块共用配置的模块：登记的所有模块 */
    public static List<String> getRelatedModules(String moduleId) {
        // The argument is not consulted; every registered id is returned.
        return getModuleIds();
    }

    /** 按类型区分的配置键 */
    public static String resolveKey(String moduleId, int moduleType) {
        // For example, ("m1", 2) gives "m1_2", and a null id gives null rather than "null_2".
        return moduleId == null ? null : moduleId + "_" + moduleType;
    }

    /** App 自身（第一个登记）的模块 */
    public static boolean isPrimary(String moduleId) {
        return moduleId != null && moduleId.equals(sMainModuleId);
    }

    /** 未登记的模块不拉取配置 */
    public static boolean isSpecialModule(String moduleId) {
        // A null id also counts as special, because getModuleInfo returns null for it.
        return getModuleInfo(moduleId) == null;
    }

    /** 已卸载的模块：本进程只登记自身模块，没有 */
    public static List<String> getUninstalledModuleIds() {
        // Returns a new empty list on each call.
        return new ArrayList<>();
    }

    public static List<String> getUninstallModuleIds() {
        return getUninstalledModuleIds();
    }

    public static ModuleInfo findUninstalledModule(String moduleId) {
        return null;
    }
}
