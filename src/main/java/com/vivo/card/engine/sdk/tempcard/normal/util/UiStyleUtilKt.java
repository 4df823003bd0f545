/*
 * Styles card text and image views from the theme and the vibrancy effect. For a SpannableString,
 * getColorTextData recolors the foreground spans of a copy from the theme icon color, while
 * changeVibrancyEffect makes the spans opaque in place once an effect is set. The vibrancy methods
 * share one rule: apply the effect when the device supports it and the environment opts in, leave
 * the effect alone when it is supported but not opted in, and clear it when unsupported.
 */
package com.vivo.card.engine.sdk.tempcard.normal.util;

import android.graphics.Color;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.card.engine.core.StateChangedObserver;
import com.vivo.card.engine.core.Util.VibrancyEffectUtils;
import com.vivo.card.engine.core.Util.VivoLog;
import com.vivo.card.engine.sdk.dynamiccard.bean.VibrancyStringBean;
import com.vivo.card.engine.sdk.dynamiccard.resolver.DynamicCardResolver;
import com.vivo.card.engine.sdk.tempcard.normal.helper.EnvironmentHelper;
import com.vivo.card.engine.sdk.tempcard.normal.widget.base.WidgetCustomTextView;
import com.vivo.framework.themeicon.ThemeIconManager;

import java.util.List;

public final class UiStyleUtilKt {
    public static final String TAG = "UiStyleUtil";

    /**
     * Hides the view with GONE (8) when text is null or empty and shows it with VISIBLE (0)
     * otherwise; a null view is ignored.
     */
    public static final void updateView(View view, CharSequence text1) {
        if (view != null) {
            view.setVisibility(text1 == null || text1.length() == 0 ? 8 : 0);
        }
    }

    /**
     * Any vibrancy effect on the view is cleared first, even when the text comes back unchanged;
     * only a SpannableString is recolored.
     */
    public static final CharSequence getColorTextData(TextView view, CharSequence orginalText) {
        if (view != null) {
            VibrancyEffectUtils.clearVibrancyEffect(view);
        }
        CharSequence text = new SpannableString("");
        if (orginalText instanceof SpannableString) {
            // Recoloring works on a copy, so the caller's SpannableString keeps its spans.
            SpannableString text2 = new SpannableString(orginalText);
            int colorMax = ThemeIconManager.getInstance().getIconForeColor();
            // Masking with 0x99ffffff keeps the RGB and ANDs the alpha byte with 0x99, so a theme
            // color of 0xFF202020 becomes 0x99202020.
            int alphaMax = ThemeIconManager.getInstance().getIconForeColor() & 0x99ffffff;
            ForegroundColorSpan[] spanList = text2.getSpans(0, text2.length(), ForegroundColorSpan.class);
            int i = 0;
            int j = spanList.length;
            while (i < j) {
                ForegroundColorSpan customSpan = spanList[i];
                // The shift and mask give the span's alpha as 0 to 255; a fully opaque span (255)
                // takes the theme color, and a translucent one, say with alpha 0x80, takes the
                // masked color.
                int ownColor = (customSpan.getForegroundColor() >> 24) & 255;
                if (ownColor != 255) {
                    // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, and the new span covers the same range
                    // as the one just read.
                    text2.setSpan(new ForegroundColorSpan(alphaMax), text2.getSpanStart(customSpan), text2.getSpanEnd(customSpan), 33);
                } else {
                    text2.setSpan(new ForegroundColorSpan(colorMax), text2.getSpanStart(customSpan), text2.getSpanEnd(customSpan), 33);
                }
                i++;
            }
            return text2;
        }
        return orginalText;
    }

    /**
     * Plain bitwise AND: 0xFF123456 with mask 0x99FFFFFF gives 0x99123456.
     */
    public static final int getColorByAlpha(int color, int rgbMask) {
        return color & rgbMask;
    }

    /**
     * True only when both lists are non-empty, of the same size, and each list1 value is strictly
     * below the list2 value at that index: [1,5] with [2,6] passes, [1,6] with [2,6] fails.
     */
    public static final boolean checkVibrancyEffectListValid(List<Integer> list1, List<Integer> list2) {
        if (list1.isEmpty() || list2.isEmpty()) {
            return false;
        }
        if (list1.size() != list2.size()) {
            return false;
        }
        boolean flag = true;
        int i = 0;
        for (Object item : list1) {
            int pos = i + 1;
            int value = ((Number) item).intValue();
            int curValue = list2.get(i).intValue();
            if (value >= curValue) {
                return false;
            }
            i = pos;
        }
        return flag;
    }

    /**
     * Needs both device support from StateChangedObserver and the template environment's opt-in.
     */
    public static final boolean isSupportAndUseVibrancy() {
        return StateChangedObserver.getInstance().isSupportVibrancyEffect() && EnvironmentHelper.INSTANCE.isUseVibrancyEffect();
    }

    public static final void changeVibrancyEffect(WidgetCustomTextView view, String vibrancyType, CharSequence content) {
        boolean isHasSpanData;
        // SDK_INT is widened to float for this compare, and below API 36 the text is set with no
        // vibrancy handling at all.
        if (Build.VERSION.SDK_INT < 36.0f) {
            if (view != null) {
                view.setText(content);
                return;
            }
            return;
        }
        if (content instanceof SpannableString) {
            AbsoluteSizeSpan[] spans = (AbsoluteSizeSpan[]) ((SpannableString) content).getSpans(0, content.length(), AbsoluteSizeSpan.class);
            // Only the first size span that getSpans returns is checked; with none, the size
            // counts as 0, so the effect is skipped, and a first span of 12 fails the threshold
            // while 14 passes.
            Integer valueOf = (spans == null || !(((Object[]) spans).length > 0) || spans[0] == null) ? null : Integer.valueOf(spans[0].getSize());
            int size = valueOf != null ? valueOf.intValue() : 0;
            isHasSpanData = size >= 14;
        } else {
            isHasSpanData = false;
        }
        char c = (isSupportAndUseVibrancy() && isHasSpanData) ? (char) 1 : (char) 0;
        if (c == 1) {
            int vibrancyColor = StateChangedObserver.getInstance().changeVibrancyColor(StateChangedObserver.getInstance().getCommonVibrancyColor(content));
            // A non-empty vibrancyType overrides the color derived from the content.
            if (!TextUtils.isEmpty(vibrancyType)) {
                vibrancyColor = StateChangedObserver.getInstance().changeVibrancyColor(vibrancyType);
            }
            StateChangedObserver.getInstance().setVibrancyEffect(view, vibrancyColor, EnvironmentHelper.INSTANCE.vibrancyEffectContentType());
            if (isHasSpanData) {
                SpannableString textSpannable = (SpannableString) content;
                ForegroundColorSpan[] spanList = textSpannable.getSpans(0, content.length(), ForegroundColorSpan.class);
                if (spanList != null) {
                    int i = 0;
                    int j = spanList.length;
                    // Replace each foreground span with an opaque copy of its color
                    while (i < j) {
                        ForegroundColorSpan customSpan = spanList[i];
                        int color = customSpan.getForegroundColor();
                        int red = Color.red(color);
                        int green = Color.green(color);
                        int blue = Color.blue(color);
                        int newColor = Color.rgb(red, green, blue);
                        ForegroundColorSpan newColorSpan = new ForegroundColorSpan(newColor);
                        int start = textSpannable.getSpanStart(customSpan);
                        int end = textSpannable.getSpanEnd(customSpan);
                        textSpannable.removeSpan(customSpan);
                        // Flag 34 is SPAN_EXCLUSIVE_INCLUSIVE; the spans are swapped on content
                        // itself, so the caller's SpannableString changes, for example from
                        // 0x80FF0000 to 0xFFFF0000.
                        textSpannable.setSpan(newColorSpan, start, end, 34);
                        i++;
                    }
                }
            }
        } else if (StateChangedObserver.getInstance().isSupportVibrancyEffect()) {
        } else {
            // Reached only when the device lacks vibrancy support; when it is supported but not in
            // use, or the size span is too small, any existing effect stays on the view.
            VibrancyEffectUtils.clearVibrancyEffect(view);
        }
        if (view != null) {
            view.setText(content);
        }
    }

    /**
     * Follows the same three-way rule as the text variant but with no API level or span check, and
     * vibrancyType goes to changeVibrancyColor without an empty check.
     */
    public static final void changeImageViewVibrancyEffect(ImageView view, String vibrancyType) {
        VivoLog.i("changeImageViewVibrancyEffect", "startVibrancy");
        if (view == null) {
            VivoLog.d(TAG, "view or imageData is null");
            return;
        }
        if (isSupportAndUseVibrancy()) {
            int vibrancyColor = StateChangedObserver.getInstance().changeVibrancyColor(vibrancyType);
            StateChangedObserver.getInstance().setVibrancyEffect(view, vibrancyColor, EnvironmentHelper.INSTANCE.vibrancyEffectContentType());
        } else if (StateChangedObserver.getInstance().isSupportVibrancyEffect()) {
        } else {
            VibrancyEffectUtils.clearVibrancyEffect(view);
        }
    }

    /**
     * Takes its opt-in and content type from DynamicCardResolver instead of EnvironmentHelper, and
     * does nothing when data or its vibrancy type is null.
     */
    public static final void changeJSONImageViewVibrancyEffect(ImageView view, VibrancyStringBean data) {
        VivoLog.i(TAG, "startVibrancy");
        if (!StateChangedObserver.getInstance().isSupportVibrancyEffect()) {
            VibrancyEffectUtils.clearVibrancyEffect(view);
        } else if (!DynamicCardResolver.getInstance().isUseVibrancyEffect() || data == null || data.getVibrancyType() == null) {
        } else {
            VivoLog.i(TAG, "VibrancyType " + data.getVibrancyType());
            int vibrancyColor = StateChangedObserver.getInstance().changeVibrancyColor(data.getVibrancyType());
            StateChangedObserver.getInstance().setVibrancyEffect(view, vibrancyColor, DynamicCardResolver.getInstance().vibrancyEffectContentType());
        }
    }
}
