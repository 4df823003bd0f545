/*
 * Maps the system font scale to a 1-based level using a table of scale steps. The table is read
 * once from a system property, with seven default steps used when reading fails. It also shrinks
 * TextViews whose level is above a given limit. Level lookup and resizing both go through
 * getSysLevel, so the cached table fixes what each level means for the life of the process.
 */
package com.vivo.card.engine.sdk.dynamiccard.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import com.vivo.card.engine.core.Util.VivoLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class FontSizeLimitUtils {
    private static final String TAG = "DynamicCardService.FontSizeUtils";

    //字体比较阈值
    private static final float FONT_SCALE_THRESHLOD = 0.001f;
    //系统支持的字号档位，默认分为7级
    private static float[] sSysFontLevel = null;

    /**
     * 根据当前字体大小获取对应的字号等级
     */
    public static int getCurFontLevel(Context context) {
        //默认当前为标准号级别
        return getCurFontLevel(3, context.getResources().getConfiguration().fontScale);
    }


    /**
     * Wraps a single TextView in a list; a null view returns false without resizing anything.
     */
    public static boolean resetFontsizeIfneeded(Context context, TextView tv, int maxLevel) {
        if (tv != null) {
            List<TextView> list = new ArrayList<>();
            list.add(tv);
            return resetFontsizeIfneeded(context, list, maxLevel);
        }
        return false;
    }

    // level 为未匹配到任何档位时返回的等级
    public static int getCurFontLevel(int level, float scaledDensity) {
        // 获取系统支持字号档位数据
        float[] systemLevelAry = getSysLevel();
        for (int index = 0; index < systemLevelAry.length; index++) {
            // The level is the 1-based position of the first step the scale does not exceed by
            // more than 0.001. With the default table a scale of 1.0 fails 0.8 and 0.9 and matches
            // the third step, giving 3. A scale above the last step keeps the level passed in.
            if (scaledDensity < systemLevelAry[index] + FONT_SCALE_THRESHLOD) {
                level = index + 1;
                break;
            }
        }
        return level;
    }

    public static boolean resetFontsizeIfneeded(Context context, List<TextView> tvs, int maxLevel) {
        try {
            int sysLevel = getCurFontLevel(context);
            float[] sysData = getSysLevel();
            // Resizing happens only when the current level is above a positive maxLevel and lies
            // within the table, which also keeps maxLevel - 1 a valid index.
            if (maxLevel > 0 && sysLevel > maxLevel
                    && sysLevel > 0 && sysLevel <= sysData.length && tvs != null) {
                for (TextView tv : tvs) {
                    // Divides out the current step and applies the limit step, so 30 px at level 5
                    // (1.25) with limit 3 (1.0) becomes 24 px.
                    float newSize = tv.getTextSize() / sysData[sysLevel - 1] * sysData[maxLevel - 1];
                    VivoLog.d(TAG,"need limt font size, current sys level=" + sysLevel + ", limit level=" + maxLevel
                            + ", current size=" + tv.getTextSize() + ", limit size=" + newSize);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
                }
                return true;
            }
        } catch (Exception e) {
            VivoLog.e(TAG,"resetFontsizeIfneeded error=" + e.getMessage());
        }
        return false;
    }

    /*
     * 获取系统字号分级，读取失败时使用默认的7级
     */
    public static float[] getSysLevel() {
        if (sSysFontLevel != null) {
            return sSysFontLevel;
        }
        try {
            String str = getSystemProperties("persist.vivo.font_size_level");
            VivoLog.d(TAG, "getSysLevel: " + str);

            // Expects semicolon-separated numbers. An unparsable entry jumps to the catch, and the
            // default table then replaces any partial result.
            if (!TextUtils.isEmpty(str)) {
                String[] strArr = str.split(";");
                sSysFontLevel = new float[strArr.length];
                for (int i = 0; i < strArr.length; i++) {
                    sSysFontLevel[i] = Float.parseFloat(strArr[i]);
                }
                return sSysFontLevel;
            }
        } catch (Exception e) {
            VivoLog.e(TAG,"getSysLevel error=" + e.getMessage());
        }
        // 0.8;0.9;1;1.12;1.25;1.54;1.88
        sSysFontLevel = new float[]{0.8f, 0.9f, 1, 1.12f, 1.25f, 1.54f, 1.88f};
        return sSysFontLevel;
    }

    public static String getSystemProperties(String key) {
        try {
            // Calls android.os.SystemProperties.get(String) through reflection. Any failure
            // returns null, which getSysLevel treats like an empty value.
            Class<?> mSystemProperties = Class.forName("android.os.SystemProperties");
            Method method = mSystemProperties.getDeclaredMethod("get", String.class);
            method.setAccessible(true);
            return (String) method.invoke(null, key);
        } catch (Exception e) {
            VivoLog.e(TAG, "getSystemProperties exception, e = " + e.getMessage());
            return null;
        }
    }
}
