/*
 * Reads device facts from system properties and system settings: build and chip flags fixed once
 * at class load, SIM operator ids, the main SIM id, and how long ago each SIM time stamp was
 * stored. The public getters that take a Context first try a settings key through
 * SystemSettingUtils. When that setting is empty or absent they fall back to system properties or
 * a reflective telephony call. When ro.boot.hardware equals PROP_QCOM, SIM ids come from one
 * comma-separated property split by getSimList4Qcom; other hardware reads two separate properties.
 */
package com.vivo.vcodecommon;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.vcodetransfer.utils.LogUtil;

import java.lang.reflect.Method;

/**
 * 和设备属性相关
 */
public class DeviceUtil {

    public static final String UNKNOWN = "unknown";

    private static final String TAG = RuleUtil.genTag(DeviceUtil.class);

    private static final String PARAM_SIM_NAME1 = "sn1";
    private static final String PARAM_SIM_NAME2 = "sn2";
    private static final String PARAM_SIM_TIME1 = "st1";
    private static final String PARAM_SIM_TIME2 = "st2";
    private static final String PROP_SIM_ID = "gsm.sim.operator.numeric.2";
    private static final String PROP_SIM_ID_SINGLE = "gsm.sim.operator.numeric";
    private static final String PROP_BUILD_TYPE = "ro.build.type";
    private static final String PROP_LOG_CTRL = "persist.sys.log.ctrl";
    private static final String PROP_HARDWARE = "ro.boot.hardware";
    private static final String PROP_QCOM = "qcom";
    private static final String PROP_PRODUCT_SOLUTION = "ro.vivo.product.solution";

    public static final boolean IS_LOG_ENABLED;
    public static final boolean IS_ENG;
    private static final String PARAM_MAIN_SIM = "ms";
    public static final boolean IS_QCOM;
    public static final boolean IS_MTK;

    static {
        // Computed once in the static block. IS_LOG_ENABLED is true on eng builds, or when
        // PROP_LOG_CTRL equals "yes" in any case. A missing property counts as "user" or "no".
        IS_ENG = "eng".equals(SystemUtil.getSystemProperties(PROP_BUILD_TYPE, "user"));
        IS_LOG_ENABLED = IS_ENG || ("yes".equalsIgnoreCase(
                SystemUtil.getSystemProperties(PROP_LOG_CTRL, "no")));

        String productSolution = SystemUtil.getSystemProperties(PROP_PRODUCT_SOLUTION, UNKNOWN);
        // Both chip flags come from one property read. If it is missing, UNKNOWN matches neither,
        // so both stay false.
        IS_QCOM = PROP_QCOM.equalsIgnoreCase(productSolution);
        IS_MTK = "mtk".equalsIgnoreCase(productSolution);
    }

    public static String getSimId1(Context context) {
        final String value = getSettingsString(context, PARAM_SIM_NAME1);
        // A null or empty setting falls back to the property lookup, which may itself return null.
        return TextUtils.isEmpty(value) ? getSimId1() : value;
    }

    public static String getSimId2(Context context) {
        final String value = getSettingsString(context, PARAM_SIM_NAME2);
        return TextUtils.isEmpty(value) ? getSimId2() : value;
    }

    private static String getSimId1() {
        String simId1 = null;
        String hardwareValue = SystemUtil.getSystemProperties(PROP_HARDWARE, null);
        //判断hardware value是否为qcom
        if (hardwareValue != null && hardwareValue.equals(PROP_QCOM)) {
            String[] simIdList = getSimList4Qcom();
            if (simIdList != null && simIdList.length > 0) {
                simId1 = simIdList[0];
                // An empty first entry is turned into null; for example ",46001" splits to ["",
                // "46001"], giving null.
                if (simId1 != null && simId1.length() == 0) {
                    simId1 = null;
                }
            }
        } else {
            simId1 = SystemUtil.getSystemProperties(PROP_SIM_ID_SINGLE, null);
        }

        return simId1;
    }

    private static String getSimId2() {
        String simId2 = null;
        String hardwareValue = SystemUtil.getSystemProperties(PROP_HARDWARE, null);
        //判断hardware value是否为qcom
        if (hardwareValue != null && hardwareValue.equals(PROP_QCOM)) {
            String[] simIdList = getSimList4Qcom();
            if (simIdList != null && simIdList.length > 0) {
                // One entry (e.g. "46001") also serves as SIM 2. Two entries (e.g. "46000,46001")
                // give the second. Three or more leave simId2 null.
                if (simIdList.length == 1) {
                    simId2 = simIdList[0];
                } else if (simIdList.length == 2) {
                    simId2 = simIdList[1];
                }
                if (simId2 != null && simId2.length() == 0) {
                    simId2 = null;
                }
            }
        } else {
            simId2 = SystemUtil.getSystemProperties(PROP_SIM_ID, null);
        }
        return simId2;
    }

    private DeviceUtil() {

    }

    public static int getDefaultDataPhoneId() {
        try {
            // Looks up SubscriptionManager.getDefaultDataSubscriptionId by reflection and invokes
            // it statically. Any failure in lookup, invocation or unboxing is logged and yields
            // -3.
            Method method = Class.forName("android.telephony.SubscriptionManager").getMethod("getDefaultDataSubscriptionId");
            return (int) method.invoke(null);
        } catch (Exception e) {
            LogUtil.e(TAG, "getDefaultDataPhId error! ", e);
            return -3;
        }
    }

    public static String getMainSim(Context context) {
        // -3 表示设置中没有该值
        int value = getSettingsInt(context, PARAM_MAIN_SIM, -3);
        // Only the sentinel -3 triggers the fallback. The fallback can itself return -3, so the
        // result may still be "-3".
        if (value == -3) {
            value = getDefaultDataPhoneId();
        }
        return String.valueOf(value);
    }

    private static int getSettingsInt(Context context, String key, int def) {
        // A null or empty key and any settings read error both yield def.
        return SystemSettingUtils.getInt(context.getContentResolver(), key, def);
    }

    private static long getSettingsLong(Context context, String key, long def) {
        return SystemSettingUtils.getLong(context.getContentResolver(), key, def);
    }

    private static String getSettingsString(Context context, String key) {
        return SystemSettingUtils.getString(context.getContentResolver(), key);
    }

    private static String[] getSimList4Qcom() {
        String[] simList = null;
        String str = SystemUtil.getSystemProperties(PROP_SIM_ID_SINGLE, null);
        // A null or empty property yields null rather than an empty array, so callers check for
        // both.
        if (str != null && str.length() > 0) {
            // split drops trailing empty entries, so "46000," gives the one-element array
            // ["46000"].
            simList = str.split(",");
        }
        return simList;
    }

    public static String getSimTime1(Context context) {
        // A stored 0 is returned as "0"; 0 is also the default when the setting is missing or
        // unreadable. Otherwise the result is the milliseconds since that elapsedRealtime stamp;
        // e.g. stored 5000 at now 12000 gives "7000".
        long l = getSettingsLong(context, PARAM_SIM_TIME1, 0L);
        if (l != 0) {
            l = SystemClock.elapsedRealtime() - l;
        }
        return String.valueOf(l);
    }

    public static String getSimTime2(Context context) {
        // Same computation as getSimTime1, using the second SIM's setting.
        long l = getSettingsLong(context, PARAM_SIM_TIME2, 0L);
        if (l != 0) {
            l = SystemClock.elapsedRealtime() - l;
        }
        return String.valueOf(l);
    }

}
