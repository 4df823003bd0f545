/*
 * Builds Typeface objects from a single variable system font, turning a sans-serif family name
 * into a numeric weight and caching each result by name. applyTypeface is the entry point for
 * views and goes through queryTypeface, which checks the static map before building, so later
 * calls for a cached name reuse the same instance.
 */
package com.vivo.card.engine.sdk.tempcard.normal.helper;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.HashMap;

public final class TypefaceHelper {
    public static final String TAG = "TypefaceHelper";
    private static final String VIVO_SANS_SC_VF = "system/fonts/vivoSansSCVF.ttf";
    public static final TypefaceHelper INSTANCE = new TypefaceHelper();
    private static final HashMap<String, Typeface> typefaceMap = new HashMap<>();

    private TypefaceHelper() {
    }

    /**
     * Maps a family name to a weight by hashCode and then equals; null, an unknown name, a hash
     * match that fails equals, and plain sans-serif all give 400, e.g. sans-serif-semibold gives
     * 600.
     */
    private final int convertWeight(String typeface) {
        if (typeface == null) {
            return 400;
        }
        switch (typeface.hashCode()) {
            case -1536685117:
                typeface.equals("sans-serif");
                return 400;
            case -495115440:
                return !typeface.equals("sans-serif-extralight") ? 400 : 200;
            case -264127297:
                return !typeface.equals("sans-serif-medium") ? 400 : 500;
            case -246402481:
                return !typeface.equals("sans-serif-bold") ? 400 : 700;
            case -245873053:
                return !typeface.equals("sans-serif-thin") ? 400 : 100;
            case 960509580:
                return !typeface.equals("sans-serif-light") ? 400 : 300;
            case 1646304523:
                return !typeface.equals("sans-serif-extrabold") ? 400 : 800;
            case 1700767165:
                return !typeface.equals("sans-serif-semibold") ? 400 : 600;
            default:
                return 400;
        }
    }

    public static final void applyTypeface(String str, TextView textView) {
        Typeface queryTypeface;
        // Does nothing for an empty name, a null view or a failed lookup, leaving the view's
        // current typeface in place.
        if (TextUtils.isEmpty(str) || textView == null || (queryTypeface = INSTANCE.queryTypeface(str)) == null) {
            return;
        }
        textView.setTypeface(queryTypeface);
    }

    public final HashMap<String, Typeface> getTypefaceMap() {
        return typefaceMap;
    }

    public final Typeface queryTypeface(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        HashMap<String, Typeface> hashMap = typefaceMap;
        if (hashMap.containsKey(str)) {
            return hashMap.get(str);
        }
        // The weight becomes the wght axis setting, e.g. sans-serif-bold gives "'wght' 700";
        // unknown names build at weight 400 and are cached under their own key.
        Typeface typeface = new Typeface.Builder(VIVO_SANS_SC_VF).setFontVariationSettings("'wght' " + convertWeight(str)).build();
        // A null result is not cached, so the next call for that name tries to build again.
        if (typeface == null) {
            return null;
        }
        if (str != null) {
            hashMap.put(str, typeface);
        }
        return typeface;
    }
}
