/*
 * Reads device and process facts: system properties through reflection on
 * android.os.SystemProperties, the country code, the current process name, and free space on the
 * data partition. The process name is cached in a static field, and getProcessDBName and
 * isAIEMainProcess both build on getProcessName, so they share that cache. Boolean flags read from
 * properties are true only for the exact value "yes", with "no" as the fallback.
 */
package com.vivo.vcodecommon;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.text.TextUtils;

import com.vivo.vcodetransfer.utils.LogUtil;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

/**
 * 系统属性、进程、存储信息
 */
public final class SystemUtil {
    private static final String TAG = RuleUtil.genTag(SystemUtil.class);

    /** 内置的AIE（vcode 服务进程）包名 */
    private static final String AIE_PACKAGE_NAME = "com.vivo.aiengine";
    private static final String PROP_OVERSEA = "ro.vivo.product.overseas";
    private static final String PROP_COUNTRY_CODE = "ro.product.customize.bbk";
    private static final String PROP_TEST_COUNTRY_CODE = "persist.vcode.test.ccode";
    private static final String PROP_MEMORY_OPTIMIZATION = "persist.vcode.memory.opt";

    /**
     * Once non-null, every later getProcessName call returns this without looking it up again; it
     * stays null while lookups run without a context.
     */
    private static String sProcessName;

    private SystemUtil() {
    }

    /**
     * 读取系统属性
     *
     * @param key 属性名
     * @param def 读取失败时的默认值
     * @return 属性值
     */
    public static String getSystemProperties(String key, String def) {
        try {
            // SystemProperties is not part of the public SDK, so it is reached by reflection; any
            // failure, including a missing class or method, is caught below and gives def.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class, String.class);
            String value = (String) method.invoke(null, key, def);
            // An empty value is also replaced by def, so an unset property and one set to the
            // empty string look the same to callers.
            return TextUtils.isEmpty(value) ? def : value;
        } catch (Throwable e) {
            LogUtil.e(TAG, "getSystemProperties error " + key);
            return def;
        }
    }

    /**
     * 是否海外版本
     */
    public static boolean isOversea() {
        return "yes".equals(getSystemProperties(PROP_OVERSEA, "no"));
    }

    /**
     * 国家码
     */
    public static String getCountryCode(Context context) {
        String code = getSystemProperties(PROP_COUNTRY_CODE, "N");
        // "N" is both the fallback and a value treated as unset. In that case the country comes
        // from the first configured locale, or from the JVM default locale when context is null.
        if (TextUtils.isEmpty(code) || "N".equals(code)) {
            code = context != null ? context.getResources().getConfiguration().getLocales().get(0).getCountry()
                    : Locale.getDefault().getCountry();
        }
        return code;
    }

    /**
     * 测试模式下可通过属性替换国家码
     */
    public static String getTestCountryCode(String ccode) {
        return getSystemProperties(PROP_TEST_COUNTRY_CODE, ccode);
    }

    /**
     * 当前进程名
     */
    public static String getProcessName(Context context) {
        if (sProcessName != null) {
            return sProcessName;
        }
        int pid = Process.myPid();
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
                if (infos != null) {
                    for (ActivityManager.RunningAppProcessInfo info : infos) {
                        // Matches this process by pid in the running-process list; when no entry
                        // matches or the list is unavailable, the package name is cached instead.
                        if (info.pid == pid) {
                            sProcessName = info.processName;
                            return sProcessName;
                        }
                    }
                }
            }
            sProcessName = context.getPackageName();
        }
        // Returns null when context is null and nothing has been cached yet.
        return sProcessName;
    }

    /**
     * 非主进程的数据库名带上进程后缀
     *
     * @param context 上下文
     * @param dbName  数据库名
     * @return 本进程使用的数据库名
     */
    public static String getProcessDBName(Context context, String dbName) {
        String processName = getProcessName(context);
        // The main process, or an unknown process name, keeps the plain database name.
        if (context == null || processName == null || processName.equals(context.getPackageName())) {
            return dbName;
        }
        int index = processName.indexOf(':');
        // Example: process app:push with dbName events.db gives push_events.db; a name without ':'
        // or ending in ':' keeps dbName.
        if (index < 0 || index == processName.length() - 1) {
            return dbName;
        }
        return StringUtil.concat(processName.substring(index + 1), "_", dbName);
    }

    /**
     * 是否AIE包
     */
    public static boolean isAIEPackage(Context context) {
        return context != null && AIE_PACKAGE_NAME.equals(context.getPackageName());
    }

    /**
     * 是否AIE主进程
     */
    public static boolean isAIEMainProcess(Context context) {
        return isAIEPackage(context) && AIE_PACKAGE_NAME.equals(getProcessName(context));
    }

    /**
     * 是否开启内存优化（配置只放内存，不写SharedPreferences文件）
     */
    public static boolean isMemoryOptimization(Context context) {
        return "yes".equals(getSystemProperties(PROP_MEMORY_OPTIMIZATION, "no"));
    }

    /**
     * 数据分区剩余空间，单位byte
     */
    public static long getAvailableMemorySize() {
        try {
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            // Free bytes are available blocks times block size; -1 on failure lets callers tell an
            // error apart from a full partition, which gives 0.
            return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
        } catch (Exception e) {
            LogUtil.e(TAG, "getAvailableMemorySize error", e);
            return -1;
        }
    }
}
