/*
 * Shows a tappable newcomer guide card whose text colours, fonts and end-side arrow follow the
 * dark-icon state. onFinishInflate binds the title and content views and sets the root click
 * handler. The handler forwards to the externally set clickListener, then registers this view with
 * the GuideDialog singleton and shows the dialog. Styling is done by applyNightMode, which runs
 * from onAttachedToWindow with the context's current state and from stateChange when a state event
 * arrives. Inflation finishes before attachment, so the fields applyNightMode touches are already
 * bound on its first run.
 */
package com.vivo.suggestion.component.widget.view.guide;

import app.log.NightModeUtils;
import app.log.ReflectGsonUtils;

import logging.LogHelper;

import style.FontUtils;

import state.StateListener;

import newcomer.guide.GuideDialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.torviria.core.utils.FontWeightUtils;
import com.vivo.card.engine.core.Util.VibrancyEffectUtils;
import com.vivo.suggestion.component.R;
import com.vivo.suggestion.component.widget.ZaldaRenBean;
import com.vivo.suggestion.component.widget.utils.SuggestionWidgetUtils;

/**
 * 新用户引导页
 */
public class NewComerGuideView extends ConstraintLayout implements GuideDialog.GuideListener, StateListener {
    public TextView titleView;
    public TextView contentView;
    public View.OnClickListener clickListener;
    public ConstraintLayout rootLayout;
    public ZaldaRenBean widgetBean;
    public String defaultTitle = "";
    public String defaultContent = "";

    public NewComerGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewComerGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The state is read again on every attach, so a view reattached after a theme change takes
        // the current dark-icon state.
        boolean isDarkMode = NightModeUtils.isDarkIconMode(mContext);
        applyNightMode(isDarkMode);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        rootLayout = findViewById(R.id.service_page_root);
        titleView = findViewById(R.id.guide_title);
        contentView = findViewById(R.id.guide_content);
        // The title gets weight 95 and the content 75, so the title renders heavier. These weights
        // are set once here and are not reapplied on theme changes.
        FontWeightUtils.applyTextWeight(titleView, 95);
        FontWeightUtils.applyTextWeight(contentView, 75);
        // The content is made visible here, whatever visibility the layout XML declares.
        contentView.setVisibility(VISIBLE);
        rootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ReflectGsonUtils.logDebug("NewComerGuideView", "guide has click");
                // The external listener runs on every tap, including taps that the fast-click
                // check below blocks, so it also sees clicks that do not open the dialog.
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
                // A tap that isFastClick reports as a rapid repeat skips the dialog. Otherwise
                // this view is registered as a GuideListener before show is called.
                if (!SuggestionWidgetUtils.isFastClick()) {
                    GuideDialog.getInstance().addOnGuideListener(NewComerGuideView.this);
                    GuideDialog.getInstance().show();
                }
            }
        });

    }

    public void onGuideShow() {
        ReflectGsonUtils.logDebug("NewComerGuideView", "onGuideShow");
    }


    @SuppressLint("UseCompatLoadingForDrawables")
    public final void applyNightMode(boolean isDarkIconMode) {
        LogHelper.logBoolean("onIconColorChange night=", isDarkIconMode, "NewComerGuideView");
        TextView titleView = findViewById(R.id.guide_title);
        TextView contentView = findViewById(R.id.guide_content);
        ImageView ivRightIcon = findViewById(R.id.iv_desc_pic);

        // 清除 Vibrancy 效果
        VibrancyEffectUtils.clearVibrancyEffect(titleView);
        VibrancyEffectUtils.clearVibrancyEffect(contentView);

        VibrancyEffectUtils.clearVibrancyEffect(this.titleView);
        VibrancyEffectUtils.clearVibrancyEffect(this.contentView);

        Drawable rightDrawable;
        // The dark branch uses the night arrow, the night icon background and one night colour for
        // both texts. The light branch colours the title and the content separately. Both branches
        // reapply FontUtils styling after the colours change.
        if (isDarkIconMode) {
            rightDrawable = mContext.getResources().getDrawable(R.drawable.guide_right_arrow_night, null);
            titleView.setTextColor(mContext.getColor(R.color.apprecommend_widget_title_color_night));
            contentView.setTextColor(mContext.getColor(R.color.apprecommend_widget_title_color_night));
            ivRightIcon.setImageResource(R.drawable.right_icon_night_bg);
            FontUtils.applyTextStyle(mContext, titleView);
            FontUtils.applyTextStyle(mContext, contentView);

            FontUtils.applyTextStyle(mContext, this.titleView);
            FontUtils.applyTextStyle(mContext, this.contentView);

        } else {
            rightDrawable = mContext.getResources().getDrawable(R.drawable.guide_right_arrow, null);
            titleView.setTextColor(mContext.getColor(R.color.service_title_color));
            contentView.setTextColor(mContext.getColor(R.color.blur_bg_color));
            ivRightIcon.setImageResource(R.drawable.right_icon_bg);
            FontUtils.applyTextStyle(mContext, titleView);
            FontUtils.applyTextStyle(mContext, contentView);

            FontUtils.applyTextStyle(mContext, this.titleView);
            FontUtils.applyTextStyle(mContext, this.contentView);
        }
        // setCompoundDrawablesRelative draws the drawable at its own bounds, so the bounds are
        // first set to its minimum size. Without this the arrow would have empty bounds and not be
        // drawn.
        if (rightDrawable != null) {
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            contentView.setCompoundDrawablesRelative(null, null, rightDrawable, null);
        }
    }

    @Override
    public final void stateChange(int action, Bundle bundle) {
        // Action 1 carries the mode in the bundle under isNightMode; a null bundle or a missing
        // key only logs and leaves styling unchanged. Action 5 ignores the bundle and reads the
        // state from the context again. Any other action is ignored.
        if (action == 1) {
            if (bundle != null && bundle.containsKey("isNightMode")) {
                applyNightMode(bundle.getBoolean("isNightMode"));
            } else {
                ReflectGsonUtils.logDebug("NewComerGuideView", "has not need extra!");
            }
        } else if (action == 5) {
            applyNightMode(NightModeUtils.isDarkIconMode(mContext));
        }
    }
}
