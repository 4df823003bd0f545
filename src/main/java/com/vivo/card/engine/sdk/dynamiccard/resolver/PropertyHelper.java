/*
 * Static helpers that turn a list of parsed ViewProperty entries into calls on Android views.
 * applyStyleProperties handles view attributes in one pass and then dispatches by view type to the
 * text, colour, image and background helpers; applyLayoutProperties builds LayoutParams matching a
 * given parent and resolves relative rules through an id map. Night and colour modes are read from
 * StateChangedObserver on each call and pick between day, night and colour-mode variants; where a
 * colour-mode variant is consulted it wins over night. Invalid properties are skipped everywhere,
 * and single-value lookups take the first valid entry of a name.
 */
package com.vivo.card.engine.sdk.dynamiccard.resolver;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.card.engine.core.StateChangedObserver;
import com.vivo.card.engine.core.Util.VivoLog;
import com.vivo.card.engine.sdk.dynamiccard.image.ImageLoadHelper;
import com.vivo.card.engine.sdk.dynamiccard.utils.FontSizeLimitUtils;
import com.vivo.card.engine.sdk.dynamiccard.utils.TypefaceUtils;
import com.vivo.card.engine.sdk.dynamiccard.widget.OSCustomBottomButton;
import com.vivo.framework.themeicon.ThemeIconManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Applies the properties of the layout protocol (ViewProperty) to the views the resolver builds, and converts
 * the dimensions the card engines use (dp, sp, share of the screen width).
 */
public final class PropertyHelper {

    private static final String TAG = "DynamicCardService.PropertyHelper";

    private PropertyHelper() {
    }

    // ---- dimensions ----

    public static int dip2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, plus 0.5 gives 28 px, unlike
        // dpToPx, which returns the unrounded float.
        return (int) (dpValue * density + 0.5f);
    }

    public static float dpToPx(float dp) {
        // Uses the resolver's context when it has one, otherwise system resources.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources().getDisplayMetrics());
    }

    public static float spToPx(float sp) {
        // Unlike dp, sp also scales with the user's font size setting.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources().getDisplayMetrics());
    }

    public static int deviceWidth() {
        // Width of the current display in pixels, so it changes with orientation.
        return resources().getDisplayMetrics().widthPixels;
    }

    private static Resources resources() {
        Context context = DynamicCardResolver.getInstance().getContext();
        // Falls back to Resources.getSystem() while the resolver has no context.
        return context != null ? context.getResources() : Resources.getSystem();
    }

    // ---- modes ----

    private static boolean isNightMode() {
        return StateChangedObserver.getInstance().isNightMode();
    }

    private static boolean isColorMode() {
        // Both must hold: the observer reports colour mode and the environment supports it; either
        // being false means normal colours.
        return StateChangedObserver.getInstance().checkColorMode()
                && DynamicCardResolver.getInstance().getEnvironmentConfig().isSupportMin();
    }

    private static ViewProperty find(ArrayList<ViewProperty> properties, ViewProperty.NAME name) {
        for (ViewProperty property : properties) {
            // The first valid entry wins and later duplicates are ignored, unlike the loops below,
            // where a later entry of a name overwrites an earlier one.
            if (property.name == name && property.isValid()) {
                return property;
            }
        }
        return null;
    }

    // ---- style properties ----

    /**
     * Applies every property that is not a layout parameter and returns the view's id name ("id"), or null.
     */
    public static String applyStyleProperties(View view, ArrayList<ViewProperty> properties, boolean enableColorChange) {
        // The last valid ID entry in the list wins.
        String id = null;
        for (ViewProperty property : properties) {
            if (!property.isValid()) {
                continue;
            }
            switch (property.name) {
                case ID:
                    id = property.getValueString();
                    break;
                // Sets all four sides, so order matters: a PADDINGLEFT after it overrides one
                // side, while one before it is overwritten.
                case PADDING: {
                    int padding = property.getValueDimen(view.getContext());
                    view.setPadding(padding, padding, padding, padding);
                    break;
                }
                case PADDINGLEFT:
                    // Each side setter keeps the other three current sides.
                    view.setPadding(property.getValueDimen(view.getContext()), view.getPaddingTop(),
                            view.getPaddingRight(), view.getPaddingBottom());
                    break;
                case PADDINGRIGHT:
                    view.setPadding(view.getPaddingLeft(), view.getPaddingTop(),
                            property.getValueDimen(view.getContext()), view.getPaddingBottom());
                    break;
                case PADDINGTOP:
                    view.setPadding(view.getPaddingLeft(), property.getValueDimen(view.getContext()),
                            view.getPaddingRight(), view.getPaddingBottom());
                    break;
                case PADDINGBOTTOM:
                    view.setPadding(view.getPaddingLeft(), view.getPaddingTop(),
                            view.getPaddingRight(), property.getValueDimen(view.getContext()));
                    break;
                case ENABLED:
                    // Only "true", in any case, gives true; any other value, including null, gives
                    // false.
                    view.setEnabled(Boolean.parseBoolean(property.getValueString()));
                    break;
                case SELECTED:
                    view.setSelected(Boolean.parseBoolean(property.getValueString()));
                    break;
                case CLICKABLE:
                    view.setClickable(Boolean.parseBoolean(property.getValueString()));
                    break;
                case SCALEX:
                    view.setScaleX(property.getValueFloat());
                    break;
                case SCALEY:
                    view.setScaleY(property.getValueFloat());
                    break;
                case MINWIDTH:
                    view.setMinimumWidth(property.getValueDimen(view.getContext()));
                    break;
                case MINHEIGHT:
                    view.setMinimumHeight(property.getValueDimen(view.getContext()));
                    break;
                case VISIBILITY:
                    applyVisibility(view, property.getValueString());
                    break;
                case CONTENTDESCRIPTION:
                    view.setContentDescription(property.getValueString());
                    break;
                case IMPORTANTFORACCESSIBILITY:
                    // Raw int expected to be one of View's IMPORTANT_FOR_ACCESSIBILITY values.
                    view.setImportantForAccessibility(property.getValueInt());
                    break;
                case TAG:
                    view.setTag(property.getValueString());
                    break;
                case ORIENTATION:
                    if (view instanceof LinearLayout) {
                        ((LinearLayout) view).setOrientation("vertical".equalsIgnoreCase(property.getValueString())
                                ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
                    }
                    break;
                case SUM_WEIGHT:
                    if (view instanceof LinearLayout) {
                        ((LinearLayout) view).setWeightSum(property.getValueFloat());
                    }
                    break;
                case GRAVITY:
                    // Only these three view types take gravity here; other views ignore the
                    // property.
                    if (view instanceof TextView) {
                        ((TextView) view).setGravity(parseGravity(property.getValueString()));
                    } else if (view instanceof LinearLayout) {
                        ((LinearLayout) view).setGravity(parseGravity(property.getValueString()));
                    } else if (view instanceof RelativeLayout) {
                        ((RelativeLayout) view).setGravity(parseGravity(property.getValueString()));
                    }
                    break;
                case FUNCTION:
                    try {
                        // The value is a JSON object; a parse error or failing call is logged and
                        // the remaining properties are still applied.
                        applyFunction(view, new JSONObject(property.getValueString()));
                    } catch (Exception e) {
                        VivoLog.e(TAG, "apply function property error", e);
                    }
                    break;
                default:
                    break;
            }
        }
        // The type-specific passes run after the loop and scan the whole list themselves, so
        // property order does not decide which helper sees what.
        if (view instanceof TextView) {
            applyTextProperties((TextView) view, properties);
            // Bottom buttons get fill and text colours together; other text views pass
            // enableColorChange for all three switches, so their night colours also apply only
            // when colour change is enabled.
            if (view instanceof OSCustomBottomButton) {
                applyButtonColors((OSCustomBottomButton) view, properties, enableColorChange);
            } else {
                applyTextColors((TextView) view, properties, enableColorChange, enableColorChange, enableColorChange);
            }
        }
        if (view instanceof ImageView) {
            applyImageProperties((ImageView) view, properties);
            applySrcImage((ImageView) view, properties);
        }
        // Bottom buttons are skipped because applyButtonColors already sets their fill.
        if (!(view instanceof OSCustomBottomButton)) {
            applyBackgrounds(view, properties);
        }
        return id;
    }

    private static void applyVisibility(View view, String value) {
        // Case-insensitive; any other value, including null, makes the view visible.
        if ("gone".equalsIgnoreCase(value)) {
            view.setVisibility(View.GONE);
        } else if ("invisible".equalsIgnoreCase(value)) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    private static void applyTextProperties(TextView textView, ArrayList<ViewProperty> properties) {
        Context context = textView.getContext();
        for (ViewProperty property : properties) {
            if (!property.isValid()) {
                continue;
            }
            String value = property.getValueString();
            switch (property.name) {
                case TEXT:
                    textView.setText(value);
                    break;
                case TEXTSIZE:
                    // The dimension is already in pixels, hence COMPLEX_UNIT_PX to avoid a second
                    // scaling.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, property.getValueDimen(context));
                    break;
                case TEXTSTYLE:
                    if ("bold".equalsIgnoreCase(value)) {
                        // Bold and italic keep the current family and replace its style, so a
                        // later entry overrides an earlier one; "normal" or any other word resets
                        // to plain.
                        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                    } else if ("italic".equalsIgnoreCase(value)) {
                        textView.setTypeface(textView.getTypeface(), Typeface.ITALIC);
                    } else {
                        textView.setTypeface(Typeface.create(textView.getTypeface(), Typeface.NORMAL));
                    }
                    break;
                case ELLIPSIZE:
                    try {
                        // Upper-cased enum name, e.g. "end" becomes END; an unknown name clears
                        // ellipsizing.
                        textView.setEllipsize(TextUtils.TruncateAt.valueOf(value.toUpperCase(Locale.ROOT)));
                    } catch (IllegalArgumentException e) {
                        textView.setEllipsize(null);
                    }
                    break;
                case MAXLINES:
                    textView.setMaxLines(property.getValueInt());
                    break;
                case FONTFAMILY:
                    TypefaceUtils.applyFontFamily(textView, value);
                    break;
                case TEXTALIGNMENT:
                    textView.setTextAlignment(property.getValueInt());
                    break;
                case FONTFEATURESETTINGS:
                    textView.setFontFeatureSettings(value);
                    break;
                case INCLUDEFONTPADDING:
                    textView.setIncludeFontPadding(Boolean.parseBoolean(value));
                    break;
                case LINESPACINGMULTIPLIER:
                    // Keeps the current extra spacing and replaces only the multiplier.
                    textView.setLineSpacing(textView.getLineSpacingExtra(), property.getValueFloat());
                    break;
                case FALLBACKLINESPACING:
                    textView.setFallbackLineSpacing(Boolean.parseBoolean(value));
                    break;
                case TEXTFONTLIMIT:
                    FontSizeLimitUtils.resetFontsizeIfneeded(context, textView, property.getValueInt());
                    break;
                case DRAWABLELEFT:
                case DRAWABLETOP:
                case DRAWABLERIGHT:
                case DRAWABLEBOTTOM:
                    applyCompoundDrawable(textView, property);
                    break;
                default:
                    break;
            }
        }
    }

    private static void applyCompoundDrawable(TextView textView, ViewProperty property) {
        Drawable drawable = getDrawable(textView.getContext(), property.getValueString());
        if (drawable == null) {
            return;
        }
        // setCompoundDrawables uses bounds as given, so they are set here to the intrinsic size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Drawables already in the other positions are kept; the array order is left, top, right,
        // bottom.
        Drawable[] drawables = textView.getCompoundDrawables();
        switch (property.name) {
            case DRAWABLELEFT:
                drawables[0] = drawable;
                break;
            case DRAWABLETOP:
                drawables[1] = drawable;
                break;
            case DRAWABLERIGHT:
                drawables[2] = drawable;
                break;
            default:
                drawables[3] = drawable;
                break;
        }
        textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    private static void applyImageProperties(ImageView imageView, ArrayList<ViewProperty> properties) {
        for (ViewProperty property : properties) {
            if (!property.isValid()) {
                continue;
            }
            if (property.name == ViewProperty.NAME.SCALETYPE) {
                try {
                    // e.g. "center_crop" becomes CENTER_CROP; an unknown name is logged and the
                    // scale type is left unchanged.
                    imageView.setScaleType(ImageView.ScaleType.valueOf(property.getValueString().toUpperCase(Locale.ROOT)));
                } catch (Exception e) {
                    VivoLog.e(TAG, "unknown scaleType: " + property.getValueString());
                }
            } else if (property.name == ViewProperty.NAME.ADJUSTVIEWBOUNDS) {
                imageView.setAdjustViewBounds(Boolean.parseBoolean(property.getValueString()));
            }
        }
    }

    // ---- colours ----

    /**
     * Text colour for the current mode: the icon colour of the theme in colour mode (alpha says how strong),
     * the night colour when the system is in night mode and the card follows it (supportNight), else the day
     * colour.
     */
    public static void applyTextColors(TextView textView, ArrayList<ViewProperty> properties,
                                       boolean enableColorChange, boolean supportNight, boolean followColorMode) {
        ViewProperty day = find(properties, ViewProperty.NAME.TEXTCOLOR);
        ViewProperty night = find(properties, ViewProperty.NAME.TEXTCOLORNIGHT);
        if (followColorMode && enableColorChange && isColorMode()) {
            ViewProperty alpha = find(properties, ViewProperty.NAME.TEXTCOLORALPHA);
            int color = ThemeIconManager.getInstance().getIconForeColor();
            if (alpha != null) {
                // Replaces only the alpha byte: alpha 0.5 gives round(127.5) = 128, so 0xFF112233
                // becomes 0x80112233.
                color = (color & 0x00FFFFFF) | (Math.round(alpha.getValueFloat() * 255f) << 24);
            }
            textView.setTextColor(color);
            // Colour mode returns here, so day and night colours are never applied in it.
            return;
        }
        // Night needs permission, a night entry and the system in night mode; otherwise the day
        // colour, and with neither the colour is left as is.
        if (supportNight && night != null && isNightMode()) {
            textView.setTextColor(night.getValueColor());
        } else if (day != null) {
            textView.setTextColor(day.getValueColor());
        }
    }

    /**
     * The bottom button: its fill colour (day, or night when the system is in night mode and the card follows
     * it) and corner, and its text colour.
     */
    public static void applyButtonColors(OSCustomBottomButton button, ArrayList<ViewProperty> properties, boolean supportNight) {
        ViewProperty fill = find(properties, ViewProperty.NAME.BACKGROUNDFILLCOLOR);
        ViewProperty fillNight = find(properties, ViewProperty.NAME.BACKGROUNDFILLNIGHTCOLOR);
        ViewProperty corner = find(properties, ViewProperty.NAME.CORNERRADIUS);
        if (corner != null) {
            // The corner is applied whether or not a fill colour is given.
            button.setCornerRadius(corner.getValueDimen(button.getContext()));
        }
        if (supportNight && fillNight != null && isNightMode()) {
            button.setColorBG(fillNight.getValueColor());
        } else if (fill != null) {
            button.setColorBG(fill.getValueColor());
        }
        // Colour mode is always allowed for the button text, while night colours still follow
        // supportNight.
        applyTextColors(button, properties, true, supportNight, true);
    }

    // ---- images ----

    public static void applySrcImage(ImageView imageView, ArrayList<ViewProperty> properties) {
        ViewProperty src = find(properties, ViewProperty.NAME.SRC);
        ViewProperty srcNight = find(properties, ViewProperty.NAME.SRCNIGHT);
        ViewProperty srcMin = find(properties, ViewProperty.NAME.SRCMIN);
        ViewProperty chosen = src;
        // The colour-mode image wins over night; if the chosen entry is null, nothing is loaded
        // and the current image stays.
        if (srcMin != null && isColorMode()) {
            chosen = srcMin;
        } else if (srcNight != null && isNightMode()) {
            chosen = srcNight;
        }
        if (chosen == null) {
            return;
        }
        String value = chosen.getValueString();
        // A value starting with "http" loads from the network, one containing "|" goes to the
        // asset loader, anything else is a drawable resource name.
        if (value.startsWith("http")) {
            ImageLoadHelper.INSTANCE.loadOnlineImage(value, imageView);
        } else if (value.contains("|")) {
            ImageLoadHelper.INSTANCE.loadAssetImage(value, imageView);
        } else {
            Drawable drawable = getDrawable(imageView.getContext(), value);
            if (drawable != null) {
                // Only the colour-mode image passes through getColorDrawable.
                imageView.setImageDrawable(chosen == srcMin ? ImageLoadHelper.INSTANCE.getColorDrawable(drawable) : drawable);
            }
        }
    }

    public static void applyBackgrounds(View view, ArrayList<ViewProperty> properties) {
        ViewProperty background = find(properties, ViewProperty.NAME.BACKGROUND);
        ViewProperty backgroundNight = find(properties, ViewProperty.NAME.BACKGROUNDNIGHT);
        ViewProperty backgroundMin = find(properties, ViewProperty.NAME.BACKGROUNDMIN);
        ViewProperty corner = find(properties, ViewProperty.NAME.CORNERRADIUS);
        ViewProperty chosen = background;
        if (backgroundMin != null && isColorMode()) {
            chosen = backgroundMin;
        } else if (backgroundNight != null && isNightMode()) {
            chosen = backgroundNight;
        }
        if (chosen == null) {
            return;
        }
        String value = chosen.getValueString();
        // The radius is only used for plain colour backgrounds.
        int radius = corner != null ? corner.getValueDimen(view.getContext()) : 0;
        if (value.startsWith("#") || value.startsWith("0x")) {
            // A 0x prefix is rewritten, e.g. "0x80FF0000" becomes "#80FF0000".
            String colorStr = value.startsWith("0x") ? "#" + value.substring(2) : value;
            ImageLoadHelper.INSTANCE.loadColorImageAsBackground(colorStr, radius, view);
        } else if (value.startsWith("http")) {
            ImageLoadHelper.INSTANCE.loadOnlineImageAsBackground(value, view);
        } else if (value.contains("|")) {
            // The pipe is escaped because split takes a regex; values with more or fewer than two
            // parts are ignored.
            String[] info = value.split("\\|");
            if (info.length == 2) {
                if (chosen == backgroundMin) {
                    ImageLoadHelper.INSTANCE.loadLocalMinImageAsBackground(info[0], info[1], view);
                } else {
                    ImageLoadHelper.INSTANCE.loadLocalImageAsBackground(info[0], info[1], view);
                }
            }
        } else {
            Drawable drawable = getDrawable(view.getContext(), value);
            if (drawable != null) {
                view.setBackground(drawable);
            }
        }
    }

    // a drawable of the app by name ("@drawable/name" or "name")
    private static Drawable getDrawable(Context context, String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        String resName = name.startsWith("@drawable/") ? name.substring("@drawable/".length()) : name;
        // Looked up by name in this app's package; 0 means no such drawable, which is logged.
        int resId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
        if (resId == 0) {
            VivoLog.e(TAG, "drawable not found: " + name);
            return null;
        }
        return context.getDrawable(resId);
    }

    // ---- layout properties ----

    /**
     * Builds the layout params of the view for its parent (LinearLayout, RelativeLayout or FrameLayout): size,
     * margins, gravity and weight, and the relative rules, whose ids are looked up in idMapping.
     */
    public static void applyLayoutProperties(View view, ArrayList<ViewProperty> properties, ViewGroup parent,
                                             HashMap<String, Integer> idMapping) {
        ViewGroup.MarginLayoutParams params;
        // WRAP_CONTENT on each axis that has no size property.
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        ViewProperty widthProperty = find(properties, ViewProperty.NAME.LAYOUT_WIDTH);
        ViewProperty heightProperty = find(properties, ViewProperty.NAME.LAYOUT_HEIGHT);
        if (widthProperty != null) {
            width = widthProperty.getValueDimen(view.getContext());
        }
        if (heightProperty != null) {
            height = heightProperty.getValueDimen(view.getContext());
        }
        // The params type follows the parent so parent-specific fields such as gravity, weight and
        // rules can be set; any parent that is not a RelativeLayout or FrameLayout gets
        // LinearLayout params.
        if (parent instanceof RelativeLayout) {
            params = new RelativeLayout.LayoutParams(width, height);
        } else if (parent instanceof FrameLayout) {
            params = new FrameLayout.LayoutParams(width, height);
        } else {
            params = new LinearLayout.LayoutParams(width, height);
        }
        for (ViewProperty property : properties) {
            if (!property.isValid()) {
                continue;
            }
            switch (property.name) {
                case LAYOUT_MARGIN: {
                    int margin = property.getValueDimen(view.getContext());
                    // As with padding, order matters: side margins listed after this override it,
                    // earlier ones are overwritten.
                    params.setMargins(margin, margin, margin, margin);
                    break;
                }
                case LAYOUT_MARGINLEFT:
                    params.leftMargin = property.getValueDimen(view.getContext());
                    break;
                case LAYOUT_MARGINRIGHT:
                    params.rightMargin = property.getValueDimen(view.getContext());
                    break;
                case LAYOUT_MARGINSTART:
                    // Start and end margins are resolved against the layout direction.
                    params.setMarginStart(property.getValueDimen(view.getContext()));
                    break;
                case LAYOUT_MARGINEND:
                    params.setMarginEnd(property.getValueDimen(view.getContext()));
                    break;
                case LAYOUT_MARGINTOP:
                    params.topMargin = property.getValueDimen(view.getContext());
                    break;
                case LAYOUT_MARGINBOTTOM:
                    params.bottomMargin = property.getValueDimen(view.getContext());
                    break;
                case LAYOUT_GRAVITY:
                    // RelativeLayout params have no gravity, so the property is dropped for them.
                    if (params instanceof LinearLayout.LayoutParams) {
                        ((LinearLayout.LayoutParams) params).gravity = parseGravity(property.getValueString());
                    } else if (params instanceof FrameLayout.LayoutParams) {
                        ((FrameLayout.LayoutParams) params).gravity = parseGravity(property.getValueString());
                    }
                    break;
                case LAYOUT_WEIGHT:
                    if (params instanceof LinearLayout.LayoutParams) {
                        ((LinearLayout.LayoutParams) params).weight = property.getValueFloat();
                    }
                    break;
                default:
                    // Every other name is tried as a relative rule; names that are not rules are
                    // ignored there.
                    if (params instanceof RelativeLayout.LayoutParams) {
                        applyRelativeRule((RelativeLayout.LayoutParams) params, property, idMapping);
                    }
                    break;
            }
        }
        view.setLayoutParams(params);
    }

    private static void applyRelativeRule(RelativeLayout.LayoutParams params, ViewProperty property,
                                          HashMap<String, Integer> idMapping) {
        int verb;
        // Sibling rules need an anchor id; parent rules, from parentRule, only need a boolean.
        boolean anchored = true;
        switch (property.name) {
            case LAYOUT_ABOVE: verb = RelativeLayout.ABOVE; break;
            case LAYOUT_BELOW: verb = RelativeLayout.BELOW; break;
            case LAYOUT_ALIGNBASELINE: verb = RelativeLayout.ALIGN_BASELINE; break;
            case LAYOUT_ALIGNBOTTOM: verb = RelativeLayout.ALIGN_BOTTOM; break;
            case LAYOUT_ALIGNTOP: verb = RelativeLayout.ALIGN_TOP; break;
            case LAYOUT_ALIGNLEFT: verb = RelativeLayout.ALIGN_LEFT; break;
            case LAYOUT_ALIGNRIGHT: verb = RelativeLayout.ALIGN_RIGHT; break;
            case LAYOUT_ALIGNSTART: verb = RelativeLayout.ALIGN_START; break;
            case LAYOUT_ALIGNEND: verb = RelativeLayout.ALIGN_END; break;
            case LAYOUT_TOLEFTOF: verb = RelativeLayout.LEFT_OF; break;
            case LAYOUT_TORIGHTOF: verb = RelativeLayout.RIGHT_OF; break;
            case LAYOUT_TOSTARTOF: verb = RelativeLayout.START_OF; break;
            case LAYOUT_TOENDOF: verb = RelativeLayout.END_OF; break;
            default:
                anchored = false;
                verb = parentRule(property.name);
                break;
        }
        // -1 means no rule; the only such name handled is LAYOUT_ALIGNWITHPARENTIFMISSING.
        if (verb < 0) {
            if (property.name == ViewProperty.NAME.LAYOUT_ALIGNWITHPARENTIFMISSING) {
                params.alignWithParent = Boolean.parseBoolean(property.getValueString());
            }
            return;
        }
        if (anchored) {
            // Anchors are id names mapped to view ids, so the anchor must already be in idMapping
            // when this view's layout is applied; e.g. a below rule naming "title" needs "title"
            // registered first.
            Integer anchor = idMapping.get(property.getValueString());
            if (anchor != null) {
                params.addRule(verb, anchor);
            } else {
                VivoLog.e(TAG, "relative rule anchor not found: " + property.getValueString());
            }
        } else if (Boolean.parseBoolean(property.getValueString())) {
            params.addRule(verb);
        }
    }

    private static int parentRule(ViewProperty.NAME name) {
        switch (name) {
            case LAYOUT_ALIGNPARENTBOTTOM: return RelativeLayout.ALIGN_PARENT_BOTTOM;
            case LAYOUT_ALIGNPARENTTOP: return RelativeLayout.ALIGN_PARENT_TOP;
            case LAYOUT_ALIGNPARENTLEFT: return RelativeLayout.ALIGN_PARENT_LEFT;
            case LAYOUT_ALIGNPARENTRIGHT: return RelativeLayout.ALIGN_PARENT_RIGHT;
            case LAYOUT_ALIGNPARENTSTART: return RelativeLayout.ALIGN_PARENT_START;
            case LAYOUT_ALIGNPARENTEND: return RelativeLayout.ALIGN_PARENT_END;
            case LAYOUT_CENTERHORIZONTAL: return RelativeLayout.CENTER_HORIZONTAL;
            case LAYOUT_CENTERVERTICAL: return RelativeLayout.CENTER_VERTICAL;
            case LAYOUT_CENTERINPARENT: return RelativeLayout.CENTER_IN_PARENT;
            default: return -1;
        }
    }

    // "center", "center_vertical|end", ... or a number
    private static int parseGravity(String value) {
        // Parts combine by OR, e.g. "center_vertical|end" gives CENTER_VERTICAL | END; an empty
        // value gives NO_GRAVITY.
        int gravity = Gravity.NO_GRAVITY;
        if (TextUtils.isEmpty(value)) {
            return gravity;
        }
        for (String part : value.toLowerCase().split("\\|")) {
            switch (part.trim()) {
                case "center": gravity |= Gravity.CENTER; break;
                case "center_vertical": gravity |= Gravity.CENTER_VERTICAL; break;
                case "center_horizontal": gravity |= Gravity.CENTER_HORIZONTAL; break;
                case "left": gravity |= Gravity.LEFT; break;
                case "right": gravity |= Gravity.RIGHT; break;
                case "start": gravity |= Gravity.START; break;
                case "end": gravity |= Gravity.END; break;
                case "top": gravity |= Gravity.TOP; break;
                case "bottom": gravity |= Gravity.BOTTOM; break;
                default:
                    try {
                        gravity |= Integer.parseInt(part.trim());
                    } catch (NumberFormatException e) {
                        // An unknown part is logged and skipped; the other parts still apply.
                        VivoLog.e(TAG, "unknown gravity: " + part);
                    }
                    break;
            }
        }
        return gravity;
    }

    // ---- functions ----

    /**
     * Calls a public method of the view by reflection: {"function": "setAlpha", "args": [[0.5, "FLOAT"], ...]}.
     * Argument types: INTEGER, FLOAT, BOOLEAN, STRING, COLOR, DIMEN.
     */
    public static void applyFunction(View view, JSONObject function) {
        if (function == null) {
            return;
        }
        String name = function.optString("function");
        if (TextUtils.isEmpty(name)) {
            VivoLog.e(TAG, "applyFunction without function name: " + function);
            return;
        }
        JSONArray args = function.optJSONArray("args");
        // No args array means a method with no parameters.
        int count = args == null ? 0 : args.length();
        Class<?>[] types = new Class<?>[count];
        Object[] values = new Object[count];
        try {
            for (int i = 0; i < count; i++) {
                JSONArray arg = args.getJSONArray(i);
                // Each argument is [value, type]; a missing type means STRING.
                String type = arg.optString(1, "STRING").toUpperCase(Locale.ROOT);
                switch (type) {
                    case "INTEGER":
                        types[i] = int.class;
                        // Primitive types must match the method signature exactly, since getMethod
                        // does no widening; e.g. setAlpha(float) needs FLOAT, not INTEGER.
                        values[i] = arg.getInt(0);
                        break;
                    case "FLOAT":
                        types[i] = float.class;
                        values[i] = (float) arg.getDouble(0);
                        break;
                    case "BOOLEAN":
                        types[i] = boolean.class;
                        values[i] = arg.getBoolean(0);
                        break;
                    case "COLOR":
                        types[i] = int.class;
                        values[i] = Color.parseColor(arg.getString(0));
                        break;
                    case "DIMEN":
                        types[i] = int.class;
                        // DIMEN reuses ViewProperty's dimension parsing through a throwaway
                        // layout_width property.
                        values[i] = new ViewProperty("layout_width", arg.getString(0)).getValueDimen(view.getContext());
                        break;
                    default:
                        // Strings are looked up as CharSequence, so only methods declared with a
                        // CharSequence parameter match.
                        types[i] = CharSequence.class;
                        values[i] = arg.getString(0);
                        break;
                }
            }
            // getMethod finds public methods, inherited ones included; a missing method, a bad
            // argument or an exception thrown by the method is logged and otherwise ignored.
            view.getClass().getMethod(name, types).invoke(view, values);
        } catch (Exception e) {
            VivoLog.e(TAG, "applyFunction " + name + " error", e);
        }
    }
}
