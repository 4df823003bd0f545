/*
 * Makes the ids stamped on events and stored entities, and builds VersionInfo records from a
 * module id and the fixed sdkVersion. generateVersionInfo reads module data fresh on each call,
 * while putVersionInfo keeps the JSON form in versionInfos keyed by module id. fill copies
 * sdkVersion, main-module and device fields into a request config.
 */
package util;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcodecommon.JsonUtil;
import com.vivo.vcodeimpl.core.CoreModuleUtil;
import com.vivo.vcodeimpl.db.interf.VersionInfo;

import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 事件流水号和版本信息
 */
public final class IdGenerator {
    /** SDK 版本号 */
    public static final long sdkVersion = 2438L;

    /** 模块Id -> 版本信息 JSON */
    public static final HashMap<String, String> versionInfos = new HashMap<>();

    /**
     * Shared by all threads and starting at 0 in each process, so the first nextId call uses 1; it
     * is not persisted, so only the timestamp and random suffix keep ids apart across restarts.
     */
    private static final AtomicLong SEQUENCE = new AtomicLong(0);

    private IdGenerator() {
    }

    /**
     * 事件流水号：唯一的随机串
     */
    public static String newRid() {
        // A random UUID with its four hyphens removed, so always 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 实体流水号：时间戳加进程内序号
     */
    public static String nextId() {
        // Example: at 255 ms since the epoch, the first call gives "ff-1-" plus the first 8
        // characters of a fresh newRid.
        return Long.toHexString(System.currentTimeMillis()) + "-" + SEQUENCE.incrementAndGet() + "-"
                + newRid().substring(0, 8);
    }

    /**
     * 当前模块的版本信息
     */
    public static VersionInfo generateVersionInfo(String moduleId) {
        ModuleInfo info = CoreModuleUtil.getModuleInfo(moduleId);
        // A module the core does not know still gets a record, with null version code and name.
        if (info == null) {
            return new VersionInfo(moduleId, null, null, sdkVersion);
        }
        return new VersionInfo(moduleId, info.getVersionCode(), info.getVersionName(), sdkVersion);
    }

    /**
     * 缓存模块的版本信息 JSON
     */
    public static void putVersionInfo(ModuleInfo info) {
        if (info == null) {
            return;
        }
        VersionInfo versionInfo = new VersionInfo(info.getModuleId(), info.getVersionCode(),
                info.getVersionName(), sdkVersion);
        // Writes lock the map itself, so any other access to this public HashMap needs the same
        // lock to see a consistent map; a later call for the same module id replaces the stored
        // JSON.
        synchronized (versionInfos) {
            versionInfos.put(info.getModuleId(), JsonUtil.versionInfo2json(versionInfo));
        }
    }

    /**
     * 配置请求体的公共字段：SDK 版本、包名、机型、系统版本
     */
    public static void fill(com.vivo.vcodeimpl.net.RequestConfigDto dto) {
        if (dto == null) {
            return;
        }
        dto.setSdkVer(String.valueOf(sdkVersion));
        ModuleInfo main = CoreModuleUtil.getMainModuleInfo();
        // pkg is left null when getMainModuleInfo returns null.
        dto.setPkg(main == null ? null : main.getPackageName());
        dto.setModel(android.os.Build.MODEL);
        dto.setSysVer(android.os.Build.VERSION.RELEASE);
    }
}
