/*
 * Applies a weight of one variable system font to a TextView, choosing the weight from a
 * sans-serif family name. Each built Typeface is cached by that name in a static HashMap shared by
 * all calls without locking. An empty name or a failed build leaves the view's typeface unchanged.
 */
package app.log;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.HashMap;

public final class TypefaceUtil {
    public static final HashMap<String, Typeface> typefaceCache = new HashMap<>();

    // Maps a sans-serif family name to a weight of the variable system font and applies it.
    public static final void applyFontFamily(String str, TextView textView) {
        Typeface typeface = null;
        if (!TextUtils.isEmpty(str)) {
            if (!TextUtils.isEmpty(str)) {
                // Names not listed below, such as "serif", keep the regular weight 400.
                int i = 400;
                // A cached name reuses its Typeface, so each family name is built at most once
                // after a successful build.
                if (typefaceCache.containsKey(str)) {
                    typeface = typefaceCache.get(str);
                } else {
                    Typeface.Builder builder = new Typeface.Builder("system/fonts/vivoSansSCVF.ttf");
                    // Switching on hashCode works like a String switch; each case still checks
                    // equals, so another name with the same hash falls back to 400.
                    switch (str.hashCode()) {
                        case -1536685117:
                            if (str.equals("sans-serif")) {
                                i = 400;
                                break;
                            }
                            i = 400;
                            break;
                        case -495115440:
                            if (str.equals("sans-serif-extralight")) {
                                i = 200;
                                break;
                            }
                            i = 400;
                            break;
                        case -264127297:
                            if (str.equals("sans-serif-medium")) {
                                i = 500;
                                break;
                            }
                            i = 400;
                            break;
                        case -246402481:
                            if (str.equals("sans-serif-bold")) {
                                i = 700;
                                break;
                            }
                            i = 400;
                            break;
                        case -245873053:
                            if (str.equals("sans-serif-thin")) {
                                i = 100;
                                break;
                            }
                            i = 400;
                            break;
                        case 960509580:
                            if (str.equals("sans-serif-light")) {
                                i = 300;
                                break;
                            }
                            i = 400;
                            break;
                        case 1646304523:
                            if (str.equals("sans-serif-extrabold")) {
                                i = 800;
                                break;
                            }
                            i = 400;
                            break;
                        case 1700767165:
                            if (str.equals("sans-serif-semibold")) {
                                i = 600;
                                break;
                            }
                            i = 400;
                            break;
                    }
                    // The weight becomes a variation setting, e.g. "sans-serif-medium" gives
                    // "'wght' 500".
                    Typeface build = builder.setFontVariationSettings("'wght' " + i).build();
                    // Only a non-null result is cached, so a failed build is retried on the next
                    // call with that name.
                    if (build != null) {
                        typefaceCache.put(str, build);
                        typeface = build;
                    }
                }
            }
            // A null typeface, from a failed build, leaves the view's current typeface unchanged.
            if (typeface == null) {
                return;
            }
            textView.setTypeface(typeface);
        }
    }
}
