/*
 * Holds one view property from a dynamic card description as a name and a raw string value. The
 * constructor maps the name onto the NAME enum, and the getters convert the same stored string on
 * demand into an int, float, boolean, color or pixel dimension. Each converter catches its own
 * parse errors, logs them and returns a fallback such as 0 or white instead of throwing.
 * getValueInt with a class argument reads a public field by name through reflection rather than
 * parsing the value.
 */
package com.vivo.card.engine.sdk.dynamiccard.resolver;

import android.content.Context;
import android.graphics.Color;

import com.vivo.card.engine.core.Util.VivoLog;

import java.lang.reflect.Field;
import java.util.Locale;

public class ViewProperty {

    private static final String TAG = "DynamicCardService.ViewProperty";
    /**
     * Set only by the constructor; NO_VALID when the property text matched no constant.
     */
    public NAME name;
    /**
     * Raw text as given, possibly null; isValid reports only whether this is non-null.
     */
    private String value;

    /**
     * Converts a dimension string to pixels by its suffix. dp and sp go through PropertyHelper, px
     * and unsuffixed numbers must be integers, and a percentage is taken of the device width, so
     * "50%" with a width of 1080 gives 540. match_parent and wrap_content map to -1 and -2, the
     * values Android's LayoutParams uses for them. A null, non-numeric or fractional px input such
     * as "10.5px" ends in the catch and yields 0.
     */
    private float convertDimenToPixel(String dimen) {
        float dimenPx = 0.0f;
        try {
            if (dimen.endsWith("dp")) {
                dimenPx = PropertyHelper.dpToPx(Float.parseFloat(dimen.substring(0, dimen.length() - 2)));
            } else if (dimen.endsWith("sp")) {
                dimenPx = PropertyHelper.spToPx(Float.parseFloat(dimen.substring(0, dimen.length() - 2)));
            } else if (dimen.endsWith("px")) {
                dimenPx = Integer.parseInt(dimen.substring(0, dimen.length() - 2));
            } else if (dimen.endsWith("%")) {
                dimenPx = (int) (Float.parseFloat(dimen.substring(0, dimen.length() - 1)) / 100.0f
                        * PropertyHelper.deviceWidth());
            } else {
                if (dimen.equalsIgnoreCase("match_parent")) {
                    dimenPx = -1;
                } else if (dimen.equalsIgnoreCase("wrap_content")) {
                    dimenPx = -2;
                } else {
                    dimenPx = Integer.parseInt(dimen);
                }
            }
            return dimenPx;
        } catch (Exception e) {
            VivoLog.e(TAG, "convertDimenToPixel error, dimen: " + dimen, e);
            return 0.0f;
        }
    }

    /**
     * The cast truncates toward zero, so 10.7 px becomes 10.
     */
    public int getValueDimen() {
        return (int) convertDimenToPixel(value);
    }

    /**
     * getField also searches superclasses for public fields, and for a static field the object
     * passed to get is ignored. Any lookup or access failure is logged and returns null.
     */
    public Object getValueInt(Class<?> clazz, String varName) {
        try {
            Field f = clazz.getField(varName);
            if (f != null) {
                return f.get(clazz);
            }
        } catch (SecurityException e) {
            VivoLog.e(TAG, "getValueInt parse value error, varName: " + varName, e);
        } catch (NoSuchFieldException e) {
            VivoLog.e(TAG, "getValueInt parse value error, varName: " + varName, e);
        } catch (IllegalAccessException e) {
            VivoLog.e(TAG, "getValueInt parse value error, varName: " + varName, e);
        } catch (IllegalArgumentException ex) {
            VivoLog.e(TAG, "getValueInt parse value error, varName: " + varName, ex);
        }
        return null;
    }

    /**
     * Same conversion as getValueDimen(), except that dp values are converted with the supplied
     * context.
     */
    public int getValueDimen(Context context) {
        return (int) convertDimenToPixel(context, value);
    }

    /**
     * A null or non-integer value is logged and gives 0.
     */
    public int getValueInt() {
        int i = 0;
        try {
            i = Integer.parseInt(value);
        } catch (Exception e) {
            VivoLog.e(TAG, "getValueInt parse int value error, value: " + value, e);
        }
        return i;
    }


    /**
     * convert dimension string to pixel, dp values use the given context
     */
    private float convertDimenToPixel(Context context, String dimen) {
        float dimenPx = 0.0f;
        try {
            if (dimen.endsWith("dp")) {
                dimenPx = PropertyHelper.dip2px(context, Float.parseFloat(dimen.substring(0, dimen.length() - 2)));
            } else if (dimen.endsWith("sp")) {
                dimenPx = PropertyHelper.spToPx(Float.parseFloat(dimen.substring(0, dimen.length() - 2)));
            } else if (dimen.endsWith("px")) {
                dimenPx = Integer.parseInt(dimen.substring(0, dimen.length() - 2));
            } else if (dimen.endsWith("%")) {
                dimenPx = (int) (Float.parseFloat(dimen.substring(0, dimen.length() - 1)) / 100.0f
                        * PropertyHelper.deviceWidth());
            } else {
                if (dimen.equalsIgnoreCase("match_parent")) {
                    dimenPx = -1;
                } else if (dimen.equalsIgnoreCase("wrap_content")) {
                    dimenPx = -2;
                } else {
                    dimenPx = Integer.parseInt(dimen);
                }
            }
            return dimenPx;
        } catch (Exception e) {
            VivoLog.e(TAG, "convertDimenToPixel error, dimen: " + dimen, e);
            return 0.0f;
        }
    }

    /**
     * Case and surrounding spaces are ignored, so " layout_width " becomes LAYOUT_WIDTH. A null
     * property throws inside the try and also ends as NO_VALID.
     */
    public ViewProperty(String property, String value) {
        try {
            name = NAME.valueOf(property.toUpperCase(Locale.ROOT).trim());
        } catch (Exception e) {
            name = NAME.NO_VALID;
            VivoLog.e(TAG, "wo dont support this property for now: " + property);
        }
        this.value = value;
    }

    /**
     * Text starting with 0x is read as hex into a long, and the cast keeps the low 32 bits as
     * ARGB, so 0xFF00FF00 gives opaque green. A bad hex string leaves white. Any other text goes
     * to Color.parseColor, whose exceptions are caught by getValueColor rather than here.
     */
    public int convertColor(String colorText) {
        int color = Color.WHITE;
        if (colorText.startsWith("0x")) {
            try {
                long longVal = Long.parseLong(colorText.substring(2), 16);
                color = (int) longVal;
            } catch (Exception e) {
                VivoLog.e(TAG, "convertColor error", e);
            }
        } else {
            color = Color.parseColor(colorText);
        }

        return color;
    }

    /**
     * Boolean.parseBoolean yields true only for "true" in any case, so null or any other text
     * gives false.
     */
    public Boolean getValueBoolean() {
        boolean result = true;
        try {
            result = Boolean.parseBoolean(value);
        } catch (Exception e) {
            VivoLog.e(TAG, "getValueBoolean parse boolean value error, value: " + value, e);
        }
        return result;
    }

    /**
     * Returns white when convertColor throws, for example on a null value or a color name
     * Color.parseColor does not know.
     */
    public int getValueColor() {
        try {
            return Integer.class.cast(convertColor(getValueString()));
        } catch (Exception e) {
            VivoLog.e(TAG, "error color value: " + value, e);
        }
        return Color.WHITE;
    }

    /**
     * Accepts any text Float.valueOf can parse, such as "0.5"; anything else, including null, is
     * logged and gives 0.
     */
    public float getValueFloat() {
        float alpha = 0;
        try {
            alpha = Float.valueOf(getValueString());
        } catch (Exception e) {
            VivoLog.e(TAG, "getValueFloat parse float value error value: " + value, e);
        }
        return alpha;
    }

    public String getValueString() {
        return value;
    }

    public boolean isValid() {
        if (value != null) {
            return true;
        }
        return false;
    }

    /**
     * The constant names are the supported property keys in upper case, because the constructor
     * resolves them with valueOf. A new property needs a constant spelled exactly like its
     * uppercased key.
     */
    public enum NAME {
        NO_VALID, ID, LAYOUT_WIDTH, LAYOUT_HEIGHT, PADDINGLEFT, PADDINGRIGHT, PADDINGTOP, PADDINGBOTTOM, PADDING, LAYOUT_MARGINLEFT,
        LAYOUT_MARGINRIGHT, LAYOUT_MARGINSTART, LAYOUT_MARGINEND, LAYOUT_MARGINTOP, LAYOUT_MARGINBOTTOM, LAYOUT_MARGIN, BACKGROUND,
        BACKGROUNDNIGHT, BACKGROUNDMIN, ENABLED, SELECTED, CLICKABLE, SCALEX, SCALEY, MINWIDTH, MINHEIGHT, VISIBILITY, TEXT,
        TEXTCOLOR, TEXTFONTLIMIT, TEXTCOLORNIGHT, TEXTCOLORLEVEL, TEXTCOLORALPHA, TEXTSIZE, TEXTSTYLE,

        ELLIPSIZE, MAXLINES, GRAVITY, DRAWABLETOP, DRAWABLEBOTTOM, DRAWABLELEFT, DRAWABLERIGHT, FONTFAMILY, TEXTALIGNMENT,
        FONTFEATURESETTINGS, INCLUDEFONTPADDING, LINESPACINGMULTIPLIER, FALLBACKLINESPACING, CONTENTDESCRIPTION, IMPORTANTFORACCESSIBILITY,
        SRC, SRCNIGHT, SCALETYPE, ADJUSTVIEWBOUNDS, SRCMIN, SRCVIBRANCY, SRCNIGHTVIBRANCY, VIBRANCYEFFECTIMGCOLOR,

        LAYOUT_ABOVE, LAYOUT_ALIGNBASELINE, LAYOUT_ALIGNBOTTOM, LAYOUT_ALIGNEND, LAYOUT_ALIGNLEFT, LAYOUT_ALIGNPARENTBOTTOM,
        LAYOUT_ALIGNPARENTEND, LAYOUT_ALIGNPARENTLEFT, LAYOUT_ALIGNPARENTRIGHT, LAYOUT_ALIGNPARENTSTART, LAYOUT_ALIGNPARENTTOP, LAYOUT_ALIGNRIGHT, LAYOUT_ALIGNSTART,
        LAYOUT_ALIGNTOP, LAYOUT_ALIGNWITHPARENTIFMISSING, LAYOUT_BELOW, LAYOUT_CENTERHORIZONTAL, LAYOUT_CENTERINPARENT, LAYOUT_CENTERVERTICAL, LAYOUT_TOENDOF,
        LAYOUT_TOLEFTOF, LAYOUT_TORIGHTOF, LAYOUT_TOSTARTOF,

        LAYOUT_GRAVITY, LAYOUT_WEIGHT, SUM_WEIGHT, ORIENTATION, TAG, FUNCTION, BACKGROUNDFILLCOLOR, CORNERRADIUS,
        BACKGROUNDFILLNIGHTCOLOR, APPICON
    }

}
