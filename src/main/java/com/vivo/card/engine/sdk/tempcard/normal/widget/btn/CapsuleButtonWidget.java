/*
 * Capsule-shaped button made of a container and a text child, which shows day or night text over a
 * tinted capsule background. transformLayout picks the size through setBtnType. fillData stores
 * the day and night content and background colors, applies the font, renders through updateContent
 * and installs the click handler. stateChange runs updateContent again for states 1, 2 and 5, so
 * text and tint follow mode changes. The child views are only looked up in onFinishInflate; before
 * that, view updates are skipped by null checks.
 */
package com.vivo.card.engine.sdk.tempcard.normal.widget.btn;


import android.view.View;
import logging.LogHelper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.card.engine.core.StateChangedObserver;
import com.vivo.card.engine.core.Util.VivoLog;
import com.vivo.card.engine.sdk.dynamiccard.R;
import com.vivo.card.engine.sdk.dynamiccard.resolver.PropertyHelper;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform;
import com.vivo.card.engine.sdk.tempcard.normal.helper.EnvironmentHelper;
import com.vivo.card.engine.sdk.tempcard.normal.helper.JumpHelper;
import com.vivo.card.engine.sdk.tempcard.normal.helper.TypefaceHelper;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;
import com.vivo.framework.themeicon.ThemeIconManager;

import annotation.Keep;

/**
 * 包含Text的按钮
 */

@Keep
public final class CapsuleButtonWidget extends LinearLayout implements ITransform {
    private final String TAG = "CapsuleButtonWidget";

    private int mType = 1;//1表示大胶囊，2表示小胶囊
    private LinearLayout mContainer;
    private TextView mText;
    /**
     * Background tints for day and night; 0 means no tint, because Bundle.getInt returns 0 for a
     * missing key and updateContent skips 0.
     */
    private int mBgColor;
    private int mBgColorNight;

    /**
     * Prefix put in front of log messages; it is null until setFlag runs and then prints as
     * "null".
     */
    private String logFlag;

    private void initialize() {
        // LinearLayout skips its own drawing by default; clearing this flag makes the view draw
        // itself.
        setWillNotDraw(false);
    }

    public CapsuleButtonWidget(Context context) {
        super(context);
        initialize();
    }

    public CapsuleButtonWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public CapsuleButtonWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    public CapsuleButtonWidget(Context context, AttributeSet attrs, int defStyle, int i) {
        super(context, attrs, defStyle, i);
        initialize();
    }

    public final String getTAG() {
        return TAG;
    }

    private void setBtnType(int type) {
        // The type is stored even when it is not 1 or 2; in that case no size is applied here and
        // updateContent sets no background.
        mType = type;
        switch (mType) {
            case 1:
                // Type 1 gives the container a 30dp height with wrap-content width and 14dp text;
                // type 2 gives a 24dp height and 12dp text.
                LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, PropertyHelper.dip2px(getContext(), 30.0f));
                if (mContainer!= null) {
                    mContainer.setLayoutParams(params);
                }
                if (mText != null) {
                    mText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
                }
                break;
            case 2:
                LinearLayout.LayoutParams params1= new LayoutParams(LayoutParams.WRAP_CONTENT, PropertyHelper.dip2px(getContext(), 24.0f));
                if (mContainer!= null) {
                    mContainer.setLayoutParams(params1);
                }
                if (mText != null) {
                    mText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
                }
                break;
            default:
                // Any other type, such as the 0 that a missing layout key yields, is only logged,
                // and the earlier sizes stay.
                LogHelper.logWithInt(new StringBuilder().append(logFlag).append("setBtnType mType is error: "), mType, TAG);
                break;
        }
    }

    private CharSequence mContent;
    private CharSequence mContentNight;

    private void fillTextData(TextView textView, CharSequence contentBundle) {
        // Null content hides the text view instead of showing empty text; non-null content makes
        // it visible again.
        if (contentBundle != null) {
            if (textView != null) {
                textView.setText(contentBundle);
                textView.setVisibility(VISIBLE);
            }
        } else {
            LogHelper.logNullValue(new StringBuilder(), logFlag, "fillTextData content is null", TAG);
            if (textView != null) {
                textView.setVisibility(GONE);
            }
        }
    }

    /**
     * 内容单独填充
     * @param dataBundle bundle
     */
    @Override
    public void fillData(Bundle dataBundle) {
        VivoLog.i(TAG, "" + logFlag + "fillData dataBundle=" + dataBundle);
        // getCharSequence returns null for a missing key, so missing text leads fillTextData to
        // hide the view.
        mContent = dataBundle.getCharSequence("lv.service.card.capsuleBtnWidget.data.content");
        mContentNight = dataBundle.getCharSequence("lv.service.card.capsuleBtnWidget.data.content.night");

        String family = dataBundle.getString("lv.service.card.capsuleBtnWidget.data.content.familyName");
        TypefaceHelper.INSTANCE.applyTypeface(family, mText);
        // A missing color key yields 0, which updateContent treats as no tint.
        mBgColor = dataBundle.getInt("lv.service.card.capsuleBtnWidget.data.bg");
        mBgColorNight = dataBundle.getInt("lv.service.card.capsuleBtnWidget.data.bg.night");

        Bundle clickBundle = dataBundle.getBundle("lv.service.card.clickData");
        // Content and background are rendered before the listener is set, so the data shows right
        // away.
        updateContent();
        if (clickBundle != null) {
            // The listener captures this call's click bundle and replaces any previous listener.
            setOnClickListener(view -> {
                LogHelper.logClicked(new StringBuilder(), logFlag, "clicked", TAG);
                JumpHelper.INSTANCE.handleJump(getContext(), clickBundle, view);
            });
        } else {
            LogHelper.logNoClickData(new StringBuilder(), logFlag, "fillData no click data", TAG);
        }
    }

    @Override
    public void fillBackground(Bundle bundle) {
        ITransform.DefaultImpls.fillBackground(this, bundle);
    }

    @Override
    public void stateChange(int state, Bundle extraData) {
        switch (state) {
            // Only states 1, 2 and 5 refresh content; other states are ignored.
            case 1:
            case 2:
            case 5:
                updateContent();
                break;
            default:
                break;
        }
    }

    public final void updateContent() {
        boolean scream;
        // scream selects night content: isRealNightMode decides it when isSupportMin is false, and
        // isNightMode decides it otherwise.
        if (!EnvironmentHelper.INSTANCE.isSupportMin()) {
            scream = StateChangedObserver.getInstance().isRealNightMode();
        } else {
            scream = StateChangedObserver.getInstance().isNightMode();
        }
        if (scream) {
            fillTextData(mText, mContentNight);
        } else {
            fillTextData(mText, mContent);
        }
        // Types other than 1 and 2 leave the container background unchanged.
        switch (mType) {
            case 1:
                Drawable drawable = getContext().getDrawable(R.drawable.ic_capsule_btn_bg);
                // In color mode with isSupportMin, the theme icon color overrides both configured
                // tints. Otherwise the night tint is used if scream is set and it is nonzero, and
                // the day tint is used if it is nonzero. For example, with scream true,
                // mBgColorNight 0 and mBgColor set, the day tint is used.
                if (StateChangedObserver.getInstance().checkColorMode() && EnvironmentHelper.INSTANCE.isSupportMin()) {
                    if (drawable != null) {
                        drawable.setTint(ThemeIconManager.getInstance().getIconForeColor());
                    }
                } else {
                    if (scream && mBgColorNight != 0) {
                        if (drawable != null) {
                            drawable.setTint(mBgColorNight);
                        }
                    } else if (mBgColor != 0) {
                        if (drawable != null) {
                            drawable.setTint(mBgColor);
                        }
                    }
                }
                // The drawable is set even when it was left untinted, so the capsule shape still
                // appears.
                if (mContainer != null) {
                    mContainer.setBackground(drawable);
                }
                break;
            case 2:
                Drawable drawable2 = getContext().getDrawable(R.drawable.ic_capsule_btn_bg);
                if (StateChangedObserver.getInstance().checkColorMode() && EnvironmentHelper.INSTANCE.isSupportMin()) {
                    if (drawable2 != null) {
                        drawable2.setTint(ThemeIconManager.getInstance().getIconForeColor());
                    }
                } else {
                    if (scream && mBgColorNight != 0) {
                        if (drawable2 != null) {
                            drawable2.setTint(mBgColorNight);
                        }
                    } else if (mBgColor != 0) {
                        if (drawable2 != null) {
                            drawable2.setTint(mBgColor);
                        }
                    }
                }

                if (mContainer != null) {
                    mContainer.setBackground(drawable2);
                }
                break;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Child views resolved by id after inflation; mContainer and mText stay null until this
        // runs.
        mContainer = findViewById(R.id.capsule_button);
        mText = findViewById(R.id.capsule_btn_text);
    }

    @Override
    public void transformLayout(Bundle layoutBundle, BaseTemplate otherSide) {
        LogHelper.logWithValue(new StringBuilder(), logFlag, "transformLayout layoutBundle=", layoutBundle, TAG);
        // A missing type key yields 0, which setBtnType only logs.
        int type = layoutBundle.getInt("lv.service.card.capsuleBtnWidget.layout.type");
        VivoLog.d(TAG, "" + logFlag + "transformLayout type=" + type);
        setBtnType(type);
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

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    // the capsule button was tapped (ClickRouter case 21)
    public static void handleClick(CapsuleButtonWidget widget, Bundle data, View view) {
        // Does the same logging and jump as the listener installed by fillData, but takes the
        // click data from the caller.
        VivoLog.d(widget.TAG, widget.logFlag + "clicked");
        JumpHelper.INSTANCE.handleJump(widget.getContext(), data, view);
    }
}
