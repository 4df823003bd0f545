/*
 * Shows a service guide card that inflates its own layout, tints an app icon and the action
 * button, and colours its background from theme, night and blur settings. The constructor inflates
 * layout_guide into this FrameLayout and binds the title, icon, tips text and action button. It
 * then calls applyIconColor with the night-mode flag and the theme icon colour mode.
 * applyIconColor ends by calling updateCardBackground, so one call restyles both the text and the
 * card background. Action button clicks go to a ServiceGuideClickListener built around this view.
 * updateHint switches the tips and button text between two string pairs and leaves colours alone.
 */
package com.vivo.suggestion.component.widget.view.guide;

import core.AppContext;

import logging.LogHelper;

import app.log.NightModeUtils;
import app.log.ReflectGsonUtils;

import style.ColorUtils;
import style.FontUtils;

import icon.IconColorTinter;
import icon.IconTintTarget;

import listener.ServiceGuideClickListener;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviria.core.utils.FontWeightUtils;
import com.vivo.card.engine.core.Util.VibrancyEffectUtils;
import com.vivo.framework.themeicon.ThemeIconManager;
import com.vivo.suggestion.component.R;
import com.vivo.suggestion.component.widget.utils.SuggestionWidgetUtils;
import com.vivo.suggestion.component.widget.utils.BlurReflectUtils;

public class ServiceGuideView extends FrameLayout {
    public final TextView titleView;
    public final ImageView iconView;
    public final TextView tipsText;
    public final TextView actionButton;
    public static final int defaultMode = Color.TRANSPARENT;


    public ServiceGuideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ServiceGuideView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        // Inflating with this view as the root attaches the layout's children directly, so the
        // findViewById calls below resolve inside it. The final fields must be assigned here in
        // the constructor.
        LayoutInflater.from(context).inflate(R.layout.layout_guide, this);
        titleView = findViewById(R.id.service_page_title);
        iconView = findViewById(R.id.service_page_icon);
        tipsText = findViewById(R.id.suggestion_tips_text);
        FontWeightUtils.applyDefaultTextWeight(titleView);
        FontWeightUtils.applyDefaultTextWeight(tipsText);
        actionButton = findViewById(R.id.suggestion_tips_btn);
        actionButton.setVisibility(View.VISIBLE);
        // The startup text styling uses isNightModeUsed, while updateCardBackground reads
        // isDarkIconMode separately for the background.
        boolean isDarkMode = NightModeUtils.isNightModeUsed(mContext);
        int darkColor = ThemeIconManager.getInstance().getIconColorMode();
        applyIconColor(darkColor, isDarkMode);
        actionButton.setOnClickListener(new ServiceGuideClickListener(this));
    }

    /**
     * @param mode 图标颜色模式
     */
    public final void applyIconColor(int mode, boolean isDarkMode) {
        ReflectGsonUtils.logDebug("ServiceGuideView", "onIconColorChange night " + isDarkMode + " iconMode " + mode);
        // A new tinter is built on each call for the suggestion_app_icon drawable and iconView.
        // The three named targets are the parts recoloured below.
        IconColorTinter iconColorTinter = new IconColorTinter(mContext, R.drawable.suggestion_app_icon, iconView);
        IconTintTarget.ColorTarget targetOne = iconColorTinter.findTarget("maincolorOne");
        IconTintTarget.ColorTarget targetTwo = iconColorTinter.findTarget("maincolorTwo");
        IconTintTarget.ColorTarget targetThree = iconColorTinter.findTarget("bgcolor");
        // The cast requires suggestion_btn_bg to inflate as a GradientDrawable; any other drawable
        // type throws ClassCastException here.
        GradientDrawable drawable = (GradientDrawable) mContext.getDrawable(R.drawable.suggestion_btn_bg);

        // 清除 Vibrancy 效果
        VibrancyEffectUtils.clearVibrancyEffect(tipsText);
        VibrancyEffectUtils.clearVibrancyEffect(titleView);

        // Night styling applies only when dark mode is on and the mode is 0 or -1. For example,
        // isDarkMode true with mode 2 takes the light branch, as does any call with isDarkMode
        // false.
        if (isDarkMode && (mode == 0 || mode == -1)) {
            titleView.setTextColor(mContext.getColor(R.color.white));
            tipsText.setTextColor(mContext.getColor(R.color.service_app_color_night));
            drawable.setColor(mContext.getColor(R.color.color_0F77FF));
            actionButton.setBackground(drawable);
            targetOne.setColor(mContext.getColor(R.color.color_456FFF));
            targetTwo.setColor(mContext.getColor(R.color.color_456FFF));
            targetThree.setColor(mContext.getColor(R.color.white));
            FontUtils.applyTextStyle(mContext, tipsText);
            FontUtils.applyTextStyle(mContext, titleView);
        } else {
            // The light branch passes the resolved colours through ColorUtils.applyAlpha with
            // factor 1.0f. The only exception is the bgcolor target, which goes through
            // toOpaqueColor.
            tipsText.setTextColor(ColorUtils.applyAlpha(mContext.getColor(R.color.service_app_color), 1.0f));
            drawable.setColor(
                    ColorUtils.applyAlpha(mContext.getColor(R.color.color_0F77FF), 1.0f));
            actionButton.setBackground(drawable);
            titleView.setTextColor(ColorUtils.applyAlpha(mContext.getColor(R.color.black), 1.0f));

            targetOne.setColor(ColorUtils.applyAlpha(mContext.getColor(R.color.color_456FFF), 1.0f));
            targetTwo.setColor(ColorUtils.applyAlpha(mContext.getColor(R.color.color_456FFF), 1.0f));
            targetThree.setColor(ColorUtils.toOpaqueColor(mContext.getColor(R.color.white)));
            FontUtils.applyTextStyle(mContext, tipsText);
            FontUtils.applyTextStyle(mContext, titleView);
        }
        // The background is recomputed whenever the icon colours are, so both follow the same
        // call.
        updateCardBackground();
    }


    /**
     * 设置卡背景
     */
    public final void updateCardBackground() {
        int sceneType = SuggestionWidgetUtils.getLauncherType(AppContext.getAppContext());
        int colorMode = ThemeIconManager.getInstance().getIconColorMode();
        boolean isDarkMode = NightModeUtils.isDarkIconMode(AppContext.getAppContext());
        ReflectGsonUtils.logDebug("ServiceGuideView", "setCardBg sceneType:" + sceneType + ",mode:" + colorMode + ",isDark:" + isDarkMode);
        // A positive icon colour mode takes precedence, then the blur type, then dark state. A
        // mode of 0 or below falls through to the blur checks.
        if (colorMode > 0) {
            setBackgroundColor(ColorUtils.getDefaultBackgroundColor());
        } else if (BlurReflectUtils.isBlurTypeOne()) {
            // With blur type one the colour depends on dark state and blur level. In dark state,
            // level 3 gives color_1A000000, level 4 gives transparent, and any other level gives
            // color_40000000. In light state, level 1 gives color_40FFFFFF, level 2 gives
            // color_4DE5E5E5, and any other level gives color_80FFFFFF.
            if (isDarkMode) {
                if (BlurReflectUtils.getBlurLevel() == 3) {
                    setBackgroundColor(SuggestionWidgetUtils.getColorResource("color_1A000000"));
                } else if (BlurReflectUtils.getBlurLevel() == 4) {
                    setBackgroundColor(Color.TRANSPARENT);
                } else {
                    setBackgroundColor(SuggestionWidgetUtils.getColorResource("color_40000000"));
                }
            } else {
                if (BlurReflectUtils.getBlurLevel() == 1) {
                    setBackgroundColor(SuggestionWidgetUtils.getColorResource("color_40FFFFFF"));
                } else if (BlurReflectUtils.getBlurLevel() == 2) {
                    setBackgroundColor(SuggestionWidgetUtils.getColorResource("color_4DE5E5E5"));
                } else {
                    setBackgroundColor(SuggestionWidgetUtils.getColorResource("color_80FFFFFF"));
                }
            }
        } else {
            // Without blur type one, the card takes a solid resource colour chosen only by dark
            // state.
            if (isDarkMode) {
                setBackgroundColor(SuggestionWidgetUtils.getColorResource("service_title_color"));
            } else {
                setBackgroundColor(SuggestionWidgetUtils.getColorResource("suggestion_widget_bg_color"));
            }
        }
    }


    public final void updateHint(boolean isAieEnable) {
        LogHelper.logBoolean("updateHint isAieEnable:", isAieEnable, "ServiceGuideView");

        // When the flag is false, the tips use suggestion_aie_auth_tips and the button uses
        // goto_open. When it is true, they use suggestion_assistant_auth_tips and
        // suggestion_guide_btn.
        if (!isAieEnable) {
            tipsText.setText(SuggestionWidgetUtils.getStringResource("suggestion_aie_auth_tips"));
            actionButton.setText(SuggestionWidgetUtils.getStringResource("goto_open"));
        } else {
            tipsText.setText(SuggestionWidgetUtils.getStringResource("suggestion_assistant_auth_tips"));
            actionButton.setText(SuggestionWidgetUtils.getStringResource("suggestion_guide_btn"));
        }
    }

}
