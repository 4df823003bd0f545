/*
 * Shows four text lines of a traffic card, each with separate day and night text, taken from a
 * data Bundle. fillData stores all eight texts, applies each line's typeface, reads an optional
 * vibrancy colour for the top-left line and then calls updateContent to draw. updateContent
 * chooses among colour mode, night mode and day mode on every call, and stateChange calls it again
 * for a few state codes, so the stored texts are redrawn without a new bundle. The four text views
 * are null until onFinishInflate binds them.
 */
package com.vivo.card.engine.sdk.tempcard.normal.widget;


import com.vivo.card.engine.core.Util.VivoLog;
import logging.LogHelper;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.card.engine.core.StateChangedObserver;
import com.vivo.card.engine.sdk.dynamiccard.R;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform;
import com.vivo.card.engine.sdk.tempcard.normal.helper.EnvironmentHelper;
import com.vivo.card.engine.sdk.tempcard.normal.helper.JumpHelper;
import com.vivo.card.engine.sdk.tempcard.normal.helper.TypefaceHelper;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;
import com.vivo.card.engine.sdk.tempcard.normal.util.UiStyleUtilKt;
import com.vivo.card.engine.sdk.tempcard.normal.widget.base.WidgetCustomTextView;

@annotation.Keep
public final class TwoXTwoTrafficWidget extends RelativeLayout implements ITransform {

    private final String TAG;

    /**
     * Day text for each slot, kept so that updateContent can redraw after a state change.
     */
    private CharSequence mLeftTopContent;
    private CharSequence mLeftMainContent;
    private CharSequence mLeftBottomContent;
    private CharSequence mMidMainContent;

    /**
     * Night counterparts, read only in the night branch of updateContent.
     */
    private CharSequence mLeftTopContentNight;
    private CharSequence mLeftMainContentNight;
    private CharSequence mLeftBottomContentNight;
    private CharSequence mMidMainContentNight;

    /**
     * Starts as an empty Bundle; fillData replaces it, and getBundle yields null when the key maps
     * to something that is not a Bundle.
     */
    private Bundle mVibrancyBundle;

    /**
     * Only the top-left line gets this colour; updateContent passes an empty string for the other
     * three. It starts empty and is never reset, so a later bundle without the key keeps the
     * earlier colour.
     */
    private String mLeftTopVibrancyColor;

    /**
     * Bound by id in onFinishInflate; before that these are null.
     */
    private WidgetCustomTextView mtrafficLeftTop;
    private WidgetCustomTextView mtrafficLeftMid;
    private WidgetCustomTextView mtrafficLeftBottom;
    private WidgetCustomTextView mtrafficMidMain;

    /**
     * Prefix passed to every log call; it stays null until setFlag is called.
     */
    private String logFlag;

    public TwoXTwoTrafficWidget(Context context) {
        this(context, null, 0);
    }

    public TwoXTwoTrafficWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoXTwoTrafficWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every shorter constructor chains to this one, so the initial field values are set on every
     * path.
     */
    public TwoXTwoTrafficWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TAG = TwoXTwoTrafficWidget.class.getSimpleName();
        mVibrancyBundle = new Bundle();
        mLeftTopVibrancyColor = "";
    }


    @Override
    public void setFlag(String flag) {
        logFlag = flag;
    }

    /**
     * This widget does no layout transform; calls are accepted and ignored.
     */
    @Override
    public void transformLayout(Bundle dataBundle, BaseTemplate baseTemplate) {

    }

    /**
     * Delegates to the ITransform default implementation, as do setProtVersion and update.
     */
    @Override
    public void fillBackground(Bundle bundle) {
        ITransform.DefaultImpls.fillBackground(this, bundle);
    }

    @Override
    public void setProtVersion(int version) {
        ITransform.DefaultImpls.setProtVersion(this, version);
    }

    @Override
    public void fillData(final Bundle dataBundle) {
        LogHelper.logValue(new StringBuilder(), logFlag, "fillData dataBundle=", dataBundle, TAG);
        // Each slot reads its day text, its night text and a typeface family name, and applies the
        // typeface to its view at once, before any text is drawn.
        mLeftTopContent = dataBundle.getCharSequence("lv.service.card.trafficWidget.data.leftTopContent");
        mLeftTopContentNight = dataBundle.getCharSequence("lv.service.card.trafficWidget.data.leftTopContent.night");
        String leftTopTypeFace = dataBundle.getString("lv.service.card.trafficWidget.data.leftTopContent.familyName");
        TypefaceHelper.INSTANCE.applyTypeface(leftTopTypeFace, mtrafficLeftTop);

        mLeftMainContent = dataBundle.getCharSequence("lv.service.card.trafficWidget.data.leftMainContent");
        mLeftMainContentNight = dataBundle.getCharSequence("lv.service.card.trafficWidget.data.leftMainContent.night");
        String leftSecondTypeFace = dataBundle.getString("lv.service.card.trafficWidget.data.leftMainContent.familyName");
        TypefaceHelper.INSTANCE.applyTypeface(leftSecondTypeFace, mtrafficLeftMid);

        mLeftBottomContent = dataBundle.getCharSequence("lv.service.card.trafficWidget.data.leftBottomContent");
        mLeftBottomContentNight = dataBundle.getCharSequence("lv.service.card.trafficWidget.data.leftBottomContent.night");
        String leftBottomTypeFace = dataBundle.getString("lv.service.card.trafficWidget.data.leftBottomContent.familyName");
        TypefaceHelper.INSTANCE.applyTypeface(leftBottomTypeFace, mtrafficLeftBottom);

        mMidMainContent = dataBundle.getCharSequence("lv.service.card.trafficWidget.data.midMainContent");
        mMidMainContentNight = dataBundle.getCharSequence("lv.service.card.trafficWidget.data.midMainContent.night");
        String midMainTypeFace = dataBundle.getString("lv.service.card.trafficWidget.data.midMainContent.familyName");
        TypefaceHelper.INSTANCE.applyTypeface(midMainTypeFace, mtrafficMidMain);

        // 尝试获取 vibrancy effect bundle， 用于解析 字体颜色
        if (dataBundle.containsKey("lv.service.card.trafficWidget.data.vibrancy.effect")) {
            // Nothing is cleared when keys are absent, so the colour from an earlier fillData call
            // survives.
            mVibrancyBundle = dataBundle.getBundle("lv.service.card.trafficWidget.data.vibrancy.effect");
            if (mVibrancyBundle != null && mVibrancyBundle.containsKey("lv.service.card.trafficWidget.data.leftTopContent.vibrancy.effect.color")) { // 解析 字体颜色
                mLeftTopVibrancyColor = mVibrancyBundle.getString("lv.service.card.trafficWidget.data.leftTopContent.vibrancy.effect.color");
            }
        }
        // Runs only after all eight texts and the colour are stored, so the branch it picks has
        // its data.
        updateContent();

        // The listener is set only when click data is present; with no click data, a listener from
        // an earlier call is left in place.
        Bundle clickBundle = dataBundle.getBundle("lv.service.card.clickData");
        if (clickBundle != null) {
            setOnClickListener(view -> {
                LogHelper.logText(new StringBuilder(), logFlag, "clicked", TAG);
                JumpHelper.INSTANCE.handleJump(getContext(), clickBundle, view);
            });
        } else {
            LogHelper.logMessage(new StringBuilder(), logFlag, "fillData clickData is null", TAG);
        }
    }

    /**
     * Non-null content is shown and made visible; null content is logged and the view is set to
     * GONE, so it takes no space. A null view is skipped in both cases.
     */
    private void fillTextData(TextView textView, CharSequence content) {
        if (content != null) {
            if (textView != null) {
                textView.setText(content);
                textView.setVisibility(View.VISIBLE);
            }
        } else {
            LogHelper.logMessage(new StringBuilder(), logFlag, "fillTextData content is null", TAG);
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 处理流量数据
     */
    private void fillColorTextData(TextView textView, CharSequence content) {
        // Spannable content is first passed through getColorTextData and then shown by
        // fillTextData, which hides the view if that call returns null. Plain text is shown
        // directly, and null hides the view without the log line that fillTextData writes.
        if (content instanceof SpannableString) {
            CharSequence spannableString = UiStyleUtilKt.getColorTextData(textView, content);
            fillTextData(textView, spannableString);
        } else if (content != null) {
            if (textView != null) {
                textView.setText(content);
                textView.setVisibility(View.VISIBLE);
            }
        } else {
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void update(Bundle unDefinedBundle) {
        ITransform.DefaultImpls.update(this, unDefinedBundle);
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The casts require these ids to be WidgetCustomTextView in the inflated layout.
        mtrafficLeftTop = (WidgetCustomTextView) findViewById(R.id.traffic_left_top);
        mtrafficLeftMid = (WidgetCustomTextView) findViewById(R.id.traffic_left_mid);
        mtrafficLeftBottom = (WidgetCustomTextView) findViewById(R.id.traffic_left_bottom);
        mtrafficMidMain = (WidgetCustomTextView) findViewById(R.id.traffic_mid_main);
    }

    @Override
    public void stateChange(int type, Bundle data) {
        // Only state codes 1, 2 and 5 trigger a redraw; other codes are ignored.
        if (type == 1 || type == 2 || type == 5) {
            updateContent();
        }
    }

    public void updateContent() {
        // The night flag comes from isNightMode when isSupportMin is true, and from
        // isRealNightMode otherwise.
        boolean colorModeOpened = StateChangedObserver.getInstance().checkColorMode();
        boolean isNightMode = EnvironmentHelper.INSTANCE.isSupportMin() ?
                StateChangedObserver.getInstance().isNightMode() : StateChangedObserver.getInstance().isRealNightMode();
        // Colour mode wins only when isSupportMin also holds. It uses the day texts even at night
        // and applies no vibrancy effect.
        if (colorModeOpened && EnvironmentHelper.INSTANCE.isSupportMin()) {
            fillColorTextData(mtrafficLeftTop, mLeftTopContent);
            fillColorTextData(mtrafficLeftMid, mLeftMainContent);
            fillColorTextData(mtrafficLeftBottom, mLeftBottomContent);
            fillColorTextData(mtrafficMidMain, mMidMainContent);
        } else if (isNightMode) {
            // Night branch: each view is first updated with its night text. The vibrancy effect is
            // then applied only to lines whose night text is non-null, and only the top-left line
            // uses the stored colour.
            UiStyleUtilKt.updateView(mtrafficLeftTop, mLeftTopContentNight);
            UiStyleUtilKt.updateView(mtrafficLeftMid, mLeftMainContentNight);
            UiStyleUtilKt.updateView(mtrafficLeftBottom, mLeftBottomContentNight);
            UiStyleUtilKt.updateView(mtrafficMidMain, mMidMainContentNight);

            if (mLeftTopContentNight != null) {
                UiStyleUtilKt.changeVibrancyEffect(mtrafficLeftTop, mLeftTopVibrancyColor, mLeftTopContentNight);
            }

            if (mLeftMainContentNight != null) {
                UiStyleUtilKt.changeVibrancyEffect(mtrafficLeftMid, "", mLeftMainContentNight);
            }

            if (mLeftBottomContentNight != null) {
                UiStyleUtilKt.changeVibrancyEffect(mtrafficLeftBottom, "", mLeftBottomContentNight);
            }

            if (mMidMainContentNight != null) {
                UiStyleUtilKt.changeVibrancyEffect(mtrafficMidMain, "", mMidMainContentNight);
            }

        } else {
            // The day branch mirrors the night one, using the day texts.
            UiStyleUtilKt.updateView(mtrafficLeftTop, mLeftTopContent);
            UiStyleUtilKt.updateView(mtrafficLeftMid, mLeftMainContent);
            UiStyleUtilKt.updateView(mtrafficLeftBottom, mLeftBottomContent);
            UiStyleUtilKt.updateView(mtrafficMidMain, mMidMainContent);

            if (mLeftTopContent != null) {
                UiStyleUtilKt.changeVibrancyEffect(mtrafficLeftTop, mLeftTopVibrancyColor, mLeftTopContent);
            }

            if (mLeftMainContent != null) {
                UiStyleUtilKt.changeVibrancyEffect(mtrafficLeftMid, "", mLeftMainContent);
            }

            if (mLeftBottomContent != null) {
                UiStyleUtilKt.changeVibrancyEffect(mtrafficLeftBottom, "", mLeftBottomContent);
            }

            if (mMidMainContent != null) {
                UiStyleUtilKt.changeVibrancyEffect(mtrafficMidMain, "", mMidMainContent);
            }
        }
    }

    // the traffic widget was tapped (ClickRouter case 20)
    public static void onWidgetClicked(TwoXTwoTrafficWidget widget, Bundle data, View view) {
        // Reads the instance's private TAG and logFlag, logs through VivoLog rather than
        // LogHelper, and then hands the bundle to the same JumpHelper call that the fillData
        // listener uses.
        VivoLog.d(widget.TAG, widget.logFlag + "clicked");
        JumpHelper.INSTANCE.handleJump(widget.getContext(), data, view);
    }
}
