/*
 * Grid button with an icon, a WidgetCustomTextView label and a rounded background, which shows day
 * or night content. fillData reads the icon bundle, the day and night text, the font, the
 * background colors and an optional vibrancy bundle, then calls updateContent and installs the
 * click handler. updateContent chooses the background color in a fixed order of precedence, sets
 * the text through fillTextData or UiStyleUtilKt, and loads the icon or hides it. stateChange
 * repeats updateContent for states 1, 2 and 5, and the child views come from onFinishInflate.
 */
package com.vivo.card.engine.sdk.tempcard.normal.widget.btn;



import com.vivo.card.engine.core.Util.VivoLog;
import android.view.View;
import logging.LogHelper;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vivo.card.engine.core.StateChangedObserver;
import com.vivo.card.engine.sdk.dynamiccard.R;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform;
import com.vivo.card.engine.sdk.tempcard.normal.helper.EnvironmentHelper;
import com.vivo.card.engine.sdk.tempcard.normal.helper.ImageHelper;
import com.vivo.card.engine.sdk.tempcard.normal.helper.JumpHelper;
import com.vivo.card.engine.sdk.tempcard.normal.helper.TypefaceHelper;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;
import com.vivo.card.engine.sdk.tempcard.normal.util.UiStyleUtilKt;
import com.vivo.card.engine.sdk.tempcard.normal.widget.base.WidgetCustomTextView;
import com.vivo.framework.themeicon.ThemeIconManager;

import annotation.Keep;

@Keep
public final class GridButtonWidgetHorizontal extends LinearLayout implements ITransform {
    private int mType;
    private WidgetCustomTextView textView;
    private ImageView imageView;
    private LinearLayout bgView;
    private CharSequence mContent;
    private CharSequence mContentNight;
    private Bundle mIconBundle;
    /**
     * Replaced by the bundle under the vibrancy key when fillData finds that key; getBundle may
     * then leave it null.
     */
    private Bundle mVibrancyBundle = new Bundle();
    /**
     * Color string handed to changeVibrancyEffect; it stays "" until a vibrancy bundle supplies
     * one.
     */
    private String mVibrancyColor = "";
    private int mBgColor;
    private int mBgColorNight;
    /**
     * -1 means no vibrancy background, unlike mBgColor where 0 means none, because these are read
     * with an explicit -1 default.
     */
    private int mBgVibrancyColor = -1;
    private int mBgVibrancyColorNight = -1;
    private final String TAG = "GridButtonWidgetHorizontal";
    private String logFlag;

    public GridButtonWidgetHorizontal(Context context) {
        super(context);
    }

    public GridButtonWidgetHorizontal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridButtonWidgetHorizontal(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GridButtonWidgetHorizontal(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public final String getTAG() {
        return TAG;
    }

    private void fillTextData(WidgetCustomTextView textView, CharSequence contentBundle) {
        if (contentBundle != null) {
            if (textView != null) {
                // The view is made visible first; the text itself is applied by
                // changeVibrancyEffect with the vibrancy color string.
                textView.setVisibility(VISIBLE);
            }
            UiStyleUtilKt.changeVibrancyEffect(textView, mVibrancyColor, contentBundle);
        } else {
            LogHelper.logNullValue(new StringBuilder(), logFlag, "fillTextData content is null", TAG);
            if (textView != null) {
                textView.setVisibility(GONE);
            }
        }
    }

    @Override
    public void fillBackground(Bundle bundle) {
        ITransform.DefaultImpls.fillBackground(this, bundle);
    }

    @Override
    public void fillData(Bundle dataBundle) {
        LogHelper.logWithValue(new StringBuilder(), logFlag, "fillData dataBundle=", dataBundle, TAG);
        // 图标icon
        mIconBundle = dataBundle.getBundle("lv.service.card.imageData");
        // 内容文案
        mContent = dataBundle.getCharSequence("lv.service.card.gridBtnWidget.data.content");
        mContentNight = dataBundle.getCharSequence("lv.service.card.gridBtnWidget.data.content.night");
        String family = dataBundle.getString("lv.service.card.gridBtnWidget.data.content.familyName");
        TypefaceHelper.INSTANCE.applyTypeface(family, textView);

        // 背景色
        mBgColor = dataBundle.getInt("lv.service.card.gridBtnWidget.data.bg");
        mBgColorNight = dataBundle.getInt("lv.service.card.gridBtnWidget.data.bg.night");

        // 氛围色
        if (dataBundle.containsKey("lv.service.card.gridBtnWidget.data.vibrancy.effect")) {
            mVibrancyBundle = dataBundle.getBundle("lv.service.card.gridBtnWidget.data.vibrancy.effect");
            if (mVibrancyBundle != null) {
                if (mVibrancyBundle.containsKey("lv.service.card.gridBtnWidget.data.content.vibrancy.effect.color")) {
                    mVibrancyColor = mVibrancyBundle.getString("lv.service.card.gridBtnWidget.data.content.vibrancy.effect.color");
                }
                // Missing keys give -1, so updateContent falls back to the plain background
                // colors.
                mBgVibrancyColor = mVibrancyBundle.getInt("lv.service.card.gridBtnWidget.data.bg.vibrancy.color", -1);
                mBgVibrancyColorNight = mVibrancyBundle.getInt("lv.service.card.gridBtnWidget.data.bg.vibrancy.color.night", -1);
            }
        }
        // The content is rendered before the click listener is set; the listener replaces any
        // previous one.
        updateContent();
        Bundle clickBundle = dataBundle.getBundle("lv.service.card.clickData");
        if (clickBundle != null) {
            setOnClickListener(view -> {
                LogHelper.logClicked(new StringBuilder(), logFlag, "clicked", TAG);
                JumpHelper.INSTANCE.handleJump(getContext(), clickBundle, view);
            });
        } else {
            LogHelper.logNoClickData(new StringBuilder(), logFlag, "fillData no click data", TAG);
        }

    }

    @Override
    public void stateChange(int state, Bundle extraData) {
        switch (state) {
            case 1:
            case 2:
            case 5:
                updateContent();
                break;
        }
    }

    public final void updateContent() {
        boolean isNightMode;
        // Night is decided by isRealNightMode when isSupportMin is false, and by isNightMode
        // otherwise.
        if (!EnvironmentHelper.INSTANCE.isSupportMin()) {
            isNightMode = StateChangedObserver.getInstance().isRealNightMode();
        } else {
            isNightMode = StateChangedObserver.getInstance().isNightMode();
        }
        GradientDrawable radius = new GradientDrawable();
        if (StateChangedObserver.getInstance().checkColorMode() && EnvironmentHelper.INSTANCE.isSupportMin()) {
            // In theme color mode the background takes the theme icon color, and the day content
            // is set through getColorTextData regardless of night mode, without changing
            // visibility.
            radius.setColor(ThemeIconManager.getInstance().getIconForeColor() & 0xFFFFFFF);
            if (textView != null) {
                textView.setText(UiStyleUtilKt.getColorTextData(textView, mContent));
            }
        } else {
            if (isNightMode) {
                // A vibrancy color wins only when vibrancy is supported and in use and the color
                // is not -1. For example, at night with a vibrancy color of -1 and mBgColorNight
                // 0, no color is set on the drawable.
                if (UiStyleUtilKt.isSupportAndUseVibrancy() && mBgVibrancyColorNight != -1) {
                    radius.setColor(mBgVibrancyColorNight);
                } else if (mBgColorNight != 0) {
                    radius.setColor(mBgColorNight);
                }
                fillTextData(textView, mContentNight);
            } else {
                if (UiStyleUtilKt.isSupportAndUseVibrancy() && mBgVibrancyColor != -1) {
                    radius.setColor(mBgVibrancyColor);
                } else if (mBgColor != 0) {
                    radius.setColor(mBgColor);
                }
                fillTextData(textView, mContent);
            }
        }
        // setCornerRadius takes pixels, so the corners are 12 px at any density.
        radius.setCornerRadius(12f);

        if (bgView != null) {
            bgView.setBackground(radius);
        }

        // The icon is loaded again on every updateContent, including state changes; a missing icon
        // bundle hides the image view.
        if (mIconBundle != null) {
            ImageHelper.INSTANCE.loadImageData(getContext(), imageView, mIconBundle);
        } else {
            LogHelper.logNullValue(new StringBuilder(), logFlag, "fillData midIcon is null", TAG);
            if (imageView != null) {
                imageView.setVisibility(GONE);
            }
        }
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Child views resolved by id after inflation; they are null until this runs, and the null
        // checks skip them until then.
        imageView = findViewById(R.id.grid_btn_image);
        textView = findViewById(R.id.grid_btn_text);
        bgView = findViewById(R.id.grid_btn_layout);
    }

    @Override
    public void transformLayout(Bundle layoutBundle, BaseTemplate otherSide) {
        LogHelper.logWithValue(new StringBuilder(), logFlag, "transformLayout layoutBundle=", layoutBundle, TAG);
        // The direction value is only stored in mType.
        mType = layoutBundle.getInt("lv.service.card.gridBtnWidget.layout.direction");
    }

    @Override
    public void update(Bundle bundle) {
        ITransform.DefaultImpls.update(this, bundle);
    }

    @Override
    public void setFlag(String logFlag) {
        this.logFlag = logFlag;
    }

    @Override
    public void setProtVersion(int version) {
        ITransform.DefaultImpls.setProtVersion(this, version);
    }

    // the grid button was tapped (ClickRouter case 22)
    public static void handleClick(GridButtonWidgetHorizontal widget, Bundle data, View view) {
        // Does the same logging and jump as the listener installed by fillData, with click data
        // supplied by the caller.
        VivoLog.d(widget.TAG, widget.logFlag + "clicked");
        JumpHelper.INSTANCE.handleJump(widget.getContext(), data, view);
    }
}
