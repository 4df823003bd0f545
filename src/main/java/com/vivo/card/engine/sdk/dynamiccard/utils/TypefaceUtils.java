/*
 * Maps font-weight family names to Typeface objects cached in static fields, and hands font-family
 * names to TypefaceHelper. Weights 400 to 700 are created when the class loads. Weights 100, 200,
 * 300 and 800 are created the first time getTypeface asks for them and are reused afterwards.
 */
package com.vivo.card.engine.sdk.dynamiccard.utils;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

import com.vivo.card.engine.core.Util.VivoLog;
import com.vivo.card.engine.sdk.tempcard.normal.helper.TypefaceHelper;

public class TypefaceUtils {
    public final static String WEIGHT_100 = "sans-serif-thin";
    public final static String WEIGHT_200 = "sans-serif-extralight";
    public final static String WEIGHT_300 = "sans-serif-light";
    public final static String WEIGHT_400 = "sans-serif";
    public final static String WEIGHT_500 = "sans-serif-medium";
    public final static String WEIGHT_600 = "sans-serif-semibold";
    public final static String WEIGHT_700 = "sans-serif-bold";
    public final static String WEIGHT_800 = "sans-serif-extrabold";

    /**
     * Null until getTypeface first asks for this weight; TYPEFACE_200, TYPEFACE_300 and
     * TYPEFACE_800 work the same way.
     */
    public static Typeface TYPEFACE_100;
    public static Typeface TYPEFACE_200;
    public static Typeface TYPEFACE_300;
    public static Typeface TYPEFACE_400 = Typeface.create(WEIGHT_400, Typeface.NORMAL);
    public static Typeface TYPEFACE_500 = Typeface.create(WEIGHT_500, Typeface.NORMAL);
    public static Typeface TYPEFACE_600 = Typeface.create(WEIGHT_600, Typeface.NORMAL);
    public static Typeface TYPEFACE_700 = Typeface.create(WEIGHT_700, Typeface.NORMAL);
    public static Typeface TYPEFACE_800 = null;

    /**
     * 设置字体
     */
    public static void applyFontFamily(TextView textView, String font) {
        // A null TextView or a null or empty font name is logged and leaves the view unchanged.
        if (textView == null || TextUtils.isEmpty(font)) {
            VivoLog.e("TypefaceUtils", "textview or font is null, textView: " + textView + ", font: " + font);
            return;
        }
        TypefaceHelper.INSTANCE.applyTypeface(font, textView);
    }

    /**
     * Switching on a String throws NullPointerException for a null weight. A name that matches no
     * constant returns null. For example, "sans-serif-light" creates TYPEFACE_300 once, and later
     * calls return that same object.
     */
    private static Typeface getTypeface(String weight) {
        Typeface typeface = null;
        switch (weight) {
            case WEIGHT_100:
                if (null == TYPEFACE_100) {
                    TYPEFACE_100 = Typeface.create(WEIGHT_100, Typeface.NORMAL);
                }
                typeface = TYPEFACE_100;
                break;
            case WEIGHT_200:
                if (null == TYPEFACE_200) {
                    TYPEFACE_200 = Typeface.create(WEIGHT_200, Typeface.NORMAL);
                }
                typeface = TYPEFACE_200;
                break;
            case WEIGHT_300:
                if (null == TYPEFACE_300) {
                    TYPEFACE_300 = Typeface.create(WEIGHT_300, Typeface.NORMAL);
                }
                typeface = TYPEFACE_300;
                break;
            case WEIGHT_400:
                typeface = TYPEFACE_400;
                break;
            case WEIGHT_500:
                typeface = TYPEFACE_500;
                break;
            case WEIGHT_600:
                typeface = TYPEFACE_600;
                break;
            case WEIGHT_700:
                typeface = TYPEFACE_700;
                break;
            case WEIGHT_800:
                if (null == TYPEFACE_800) {
                    TYPEFACE_800 = Typeface.create(WEIGHT_800, Typeface.NORMAL);
                }
                typeface = TYPEFACE_800;
                break;
            default:
                break;
        }
        return typeface;
    }
}
