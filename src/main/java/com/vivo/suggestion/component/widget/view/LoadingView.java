/*
 * Placeholder card shown while content loads, inflated from layout_initial with one title and one
 * icon. Each time the view is attached, it reads the night-mode flag and the theme icon colour
 * mode and passes them to updateIconColor. That method tints the icon's "maincolorOne" and
 * "bgcolor" targets, sets the title colour and font, and sets a provisional background.
 * updateBackground then runs last; every branch of it sets a background colour, so the provisional
 * one never remains. The class is marked as usable inside RemoteViews.
 */
package com.vivo.suggestion.component.widget.view;

import style.FontUtils;
import style.ColorUtils;
import core.AppContext;
import app.log.NightModeUtils;
import app.log.ReflectGsonUtils;
import icon.IconColorTinter;
import icon.IconTintTarget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.vivo.card.engine.core.Util.VibrancyEffectUtils;
import com.vivo.framework.themeicon.ThemeIconManager;
import com.vivo.suggestion.component.R;
import com.vivo.suggestion.component.widget.utils.SuggestionWidgetUtils;
import com.vivo.suggestion.component.widget.utils.BlurReflectUtils;

@RemoteViews.RemoteView
public class LoadingView extends RelativeLayout {
    private static final String TAG = "LoadingView";
    public final TextView titleView;
    public final ImageView iconView;
    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    /**
     * defStyle2 is ignored; the superclass always gets 0 as defStyleRes.
     */
    public LoadingView(Context context, AttributeSet attrs, int defStyle, int defStyle2) {
        super(context, attrs, defStyle, 0);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_initial, this);
        // Both views are looked up once and kept in final fields, so the inflated layout must
        // contain wel_title and wel_icon.
        this.titleView = (TextView) this.findViewById(R.id.wel_title);
        this.iconView = this.findViewById(R.id.wel_icon);

        com.torviria.core.utils.FontWeightUtils.applyDefaultTextWeight(titleView);
    }
    /**
     * The night palette is used only when isNight is true and keyColorOne is 0 or -1. Any other
     * mode takes the day palette, even at night; for example, night with mode 2 gets the black
     * title.
     */
    public final void updateIconColor(int keyColorOne, boolean isNight) {
        ReflectGsonUtils.logDebug(TAG, "onIconColorChange night " + isNight + " iconMode " + keyColorOne);
        IconColorTinter tinter = new IconColorTinter(mContext, R.drawable.ic_loading, iconView);
        IconTintTarget.ColorTarget mainTarget = tinter.target("maincolorOne");
        IconTintTarget.ColorTarget bgTarget = tinter.target("bgcolor");
        VibrancyEffectUtils.clearVibrancyEffect(titleView);
        if (isNight && (keyColorOne == 0 || keyColorOne == -1)) {
            setBackgroundColor(mContext.getColor(R.color.color_1FFFFFFF));
            titleView.setTextColor(mContext.getColor(R.color.white));
            mainTarget.setColor(mContext.getColor(R.color.color_456FFF));
            bgTarget.setColor(mContext.getColor(R.color.white));
            FontUtils.applyFont(mContext, titleView);
        } else {
            setBackgroundColor(mContext.getColor(R.color.color_80FFFFFF));
            titleView.setTextColor(ColorUtils.withAlpha(mContext.getColor(R.color.black), (float) 1));
            mainTarget.setColor(ColorUtils.withAlpha(mContext.getColor(R.color.color_456FFF), (float) 1));
            bgTarget.setColor(mContext.getColor(R.color.white));
            FontUtils.applyFont(mContext, titleView);
        }
        // Runs last, so its background choice replaces the one set in the branch above.
        updateBackground();
    }
    /**
     * Backgrounds are chosen in priority order. A positive icon colour mode uses
     * ColorUtils.getBackgroundColor. Otherwise blur type one picks by blur level: 3, 4 or any
     * other level when dark, and 1, 2 or any other level when light. Otherwise the plain day or
     * night widget colour is used. For example, no theme colour, blur type one, light mode and
     * level 2 gives color_4DE5E5E5.
     */
    public final void updateBackground() {
        int iconColorMode = ThemeIconManager.getInstance().getIconColorMode();
        // Dark mode here is read from the application context and is separate from the isNight
        // flag that updateIconColor receives.
        boolean isDark = NightModeUtils.isDarkIconMode(AppContext.getAppContext());
        ReflectGsonUtils.logDebug(TAG, "updateCardBg isDark:" + isDark + ",mode:" + iconColorMode);
        if (iconColorMode > 0) {
            this.setBackgroundColor(ColorUtils.getBackgroundColor());
        } else if (BlurReflectUtils.isBlurTypeOne()) {
            if (isDark) {
                if (BlurReflectUtils.getBlurLevel() == 3) {
                    this.setBackgroundColor(SuggestionWidgetUtils.getColorResource("color_1A000000"));
                } else if (BlurReflectUtils.getBlurLevel() == 4) {
                    // At blur level 4 in dark mode the card has no fill of its own.
                    this.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    this.setBackgroundColor(SuggestionWidgetUtils.getColorResource("color_40000000"));
                }
            } else if (BlurReflectUtils.getBlurLevel() == 1) {
                this.setBackgroundColor(SuggestionWidgetUtils.getColorResource("color_40FFFFFF"));
            } else if (BlurReflectUtils.getBlurLevel() == 2) {
                this.setBackgroundColor(SuggestionWidgetUtils.getColorResource("color_4DE5E5E5"));
            } else {
                this.setBackgroundColor(SuggestionWidgetUtils.getColorResource("color_80FFFFFF"));
            }
        } else if (isDark) {
            this.setBackgroundColor(SuggestionWidgetUtils.getColorResource("suggestion_widget_bg_color_night"));
        } else {
            this.setBackgroundColor(SuggestionWidgetUtils.getColorResource("suggestion_widget_bg_color"));
        }
    }
    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-read on every attach, so colours follow theme changes made while the view was
        // detached.
        boolean nightModeUsed = NightModeUtils.isNightModeUsed(mContext);
        int iconColorMode = ThemeIconManager.getInstance().getIconColorMode();
        this.updateIconColor(iconColorMode, nightModeUsed);
    }
}
