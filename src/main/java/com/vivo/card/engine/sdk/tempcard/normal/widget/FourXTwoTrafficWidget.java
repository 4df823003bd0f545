/*
 * Renders a card that lays out up to nine text views in three columns, with a middle image and a
 * right-top icon, and switches their content between day, night and color-mode variants. fillData
 * copies day text, night text, typeface names, image bundles, vibrancy colors and click data out
 * of a data bundle into fields, then calls updateContent to draw them. stateChange reruns
 * updateContent for certain codes, so those fields are the shared state between a data update and
 * any later redraw. The views are looked up in onFinishInflate, so fillData and stateChange only
 * reach real views after inflation. A click goes through a ClickRouter to fillData$lambda$1, which
 * passes the stored click bundle to JumpHelper.
 */
package com.vivo.card.engine.sdk.tempcard.normal.widget;

import logging.LogHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.card.engine.core.StateChangedObserver;
import com.vivo.card.engine.core.Util.VibrancyEffectUtils;
import com.vivo.card.engine.core.Util.VivoLog;
import com.vivo.card.engine.sdk.dynamiccard.R;
import com.vivo.card.engine.sdk.tempcard.normal.ClickRouter;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform;
import com.vivo.card.engine.sdk.tempcard.normal.helper.EnvironmentHelper;
import com.vivo.card.engine.sdk.tempcard.normal.helper.ImageHelper;
import com.vivo.card.engine.sdk.tempcard.normal.helper.JumpHelper;
import com.vivo.card.engine.sdk.tempcard.normal.helper.TypefaceHelper;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;
import com.vivo.card.engine.sdk.tempcard.normal.util.UiStyleUtilKt;
import com.vivo.card.engine.sdk.tempcard.normal.widget.base.WidgetCustomTextView;

import annotation.Keep;

/**
 * setProtVersion, fillBackground and update add nothing of their own and defer to ITransform's
 * default implementations.
 */
@Keep
public final class FourXTwoTrafficWidget extends RelativeLayout implements ITransform {
    /**
     * Fixed tag passed to every log call in this class.
     */
    private final String TAG;
    /**
     * Prefix for log messages, set by setFlag; until then it is null, and the string concatenation
     * in updateContent prints it as "null".
     */
    private String logFlag;
    /**
     * Each text slot has a day value and a ".night" value; they are read in fillData and only
     * shown by updateContent, so changing the theme needs no new data bundle.
     */
    private CharSequence mLeftBottomContent;
    private CharSequence mLeftBottomContentNight;
    private CharSequence mLeftMainContent;
    private CharSequence mLeftMainContentNight;
    private CharSequence mLeftTopContent;
    private CharSequence mLeftTopContentNight;
    /**
     * The two vibrancy colors start as "" from the constructor and change only when fillData finds
     * their keys, so a later bundle without the keys keeps the earlier colors.
     */
    private String mLeftTopVibrancyColor;
    /**
     * Two sources for the middle image: mMidIcon is the plain image, and mVibrancyEffectImgBundle
     * is used instead when vibrancy is supported and in use.
     */
    private Bundle mMidIcon;
    private CharSequence mMidMainContent;
    private CharSequence mMidMainContentNight;
    private CharSequence mMidSubContent;
    private CharSequence mMidSubContentNight;
    private CharSequence mRightBottomContent;
    private CharSequence mRightBottomContentNight;
    private CharSequence mRightMainContent;
    private CharSequence mRightMainContentNight;
    private CharSequence mRightTopContent;
    private CharSequence mRightTopContentNight;
    private Bundle mRightTopIcon;
    private String mRightTopVibrancyColor;
    private String mVibrancyEffectImgColor;
    private Bundle mVibrancyBundle;
    private Bundle mVibrancyEffectImgBundle;
    /**
     * The view references stay null until onFinishInflate; the text helpers in this class check
     * for null before touching a view.
     */
    private WidgetCustomTextView mtrafficLeftBottom;
    private WidgetCustomTextView mtrafficLeftMid;
    private WidgetCustomTextView mtrafficLeftTop;
    private ImageView mtrafficMidImg;
    private WidgetCustomTextView mtrafficMidMain;
    private WidgetCustomTextView mtrafficMidSub;
    private WidgetCustomTextView mtrafficRightBottom;
    private WidgetCustomTextView mtrafficRightMid;
    private WidgetCustomTextView mtrafficRightTop;
    private ImageView mtrafficRightTopIcon;

    /**
     * Default-argument constructor: each set bit in i3 means the caller left out a parameter. For
     * example, with a mask of 6 (bits 2 and 4), attributeSet becomes null and i becomes 0, while
     * i2 is passed through.
     */
    public FourXTwoTrafficWidget(Context context, AttributeSet attributeSet, int i, int i2, int i3, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i3 & 2) != 0 ? null : attributeSet, (i3 & 4) != 0 ? 0 : i, (i3 & 8) != 0 ? 0 : i2);
    }

    /**
     * Main constructor that all other constructors reach; it sets the vibrancy colors to "" and
     * creates an empty vibrancy bundle before any data arrives.
     */
    public FourXTwoTrafficWidget(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
        Intrinsics.checkNotNullParameter(context, "context");
        this.TAG = "FourXTwoTrafficWidget";
        this.mVibrancyEffectImgColor = "";
        this.mVibrancyBundle = new Bundle();
        this.mLeftTopVibrancyColor = "";
        this.mRightTopVibrancyColor = "";
    }

    /**
     * Same mask scheme with one fewer parameter: bit 2 drops attributeSet and bit 4 drops the
     * style attribute.
     */
    public FourXTwoTrafficWidget(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i2 & 2) != 0 ? null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }

    /**
     * Bit 2 of the mask replaces attributeSet with null.
     */
    public FourXTwoTrafficWidget(Context context, AttributeSet attributeSet, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i & 2) != 0 ? null : attributeSet);
    }

    /**
     * The chain runs from one argument to two, three and four, filling in null attributes and a
     * style attribute and style resource of 0.
     */
    public FourXTwoTrafficWidget(Context context) {
        this(context, null);
    }

    public FourXTwoTrafficWidget(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public FourXTwoTrafficWidget(Context context, AttributeSet attributeSet, int i) {
        this(context, attributeSet, i, 0);
    }

    // Entry point used by the shared click listener to reach the click handler.
    public static void onCardClicked(FourXTwoTrafficWidget widget, Bundle bundle, View view) {
        // Static bridge, so the click handler can be called without a reference to the private
        // method.
        fillData$lambda$1(widget, bundle, view);
    }

    @Override
    public void onFinishInflate() {
        // Binds each view field by its layout id; the layout must contain these ids or the fields
        // stay null.
        super.onFinishInflate();
        this.mtrafficLeftTop = (WidgetCustomTextView) findViewById(R.id.traffic_left_top);
        this.mtrafficLeftMid = (WidgetCustomTextView) findViewById(R.id.traffic_left_mid);
        this.mtrafficLeftBottom = (WidgetCustomTextView) findViewById(R.id.traffic_left_bottom);
        this.mtrafficMidMain = (WidgetCustomTextView) findViewById(R.id.traffic_mid_main);
        this.mtrafficMidImg = (ImageView) findViewById(R.id.traffic_mid_img);
        this.mtrafficMidSub = (WidgetCustomTextView) findViewById(R.id.traffic_mid_sub);
        this.mtrafficRightTop = (WidgetCustomTextView) findViewById(R.id.traffic_right_top);
        this.mtrafficRightMid = (WidgetCustomTextView) findViewById(R.id.traffic_right_mid);
        this.mtrafficRightBottom = (WidgetCustomTextView) findViewById(R.id.traffic_right_bottom);
        this.mtrafficRightTopIcon = (ImageView) findViewById(R.id.traffic_right_top_icon);
    }

    @Override
    public void setFlag(String str) {
        // The flag must not be null; it is only used as a log prefix.
        Intrinsics.checkNotNullParameter(str, "flag");
        this.logFlag = str;
    }

    @Override
    public void setProtVersion(int i) {
        ITransform.DefaultImpls.setProtVersion(this, i);
    }

    @Override
    public void fillBackground(Bundle bundle) {
        ITransform.DefaultImpls.fillBackground(this, bundle);
    }

    @Override
    public void transformLayout(Bundle bundle, BaseTemplate baseTemplate) {
        // The layout bundle is only checked for null, and the template is ignored, so this
        // widget's layout does not change with layout data.
        Intrinsics.checkNotNullParameter(bundle, "layoutBundle");
    }

    @Override
    public void fillData(Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, "dataBundle");
        LogHelper.logValue(new StringBuilder(), this.logFlag, "fillData dataBundle=", bundle, this.TAG);
        // For each slot the day and night text are stored, and the typeface named in the bundle is
        // applied to the view at once, even though the text itself is only set later in
        // updateContent.
        this.mLeftTopContent = bundle.getCharSequence("lv.service.card.trafficWidget.data.leftTopContent");
        this.mLeftTopContentNight = bundle.getCharSequence("lv.service.card.trafficWidget.data.leftTopContent.night");
        String string = bundle.getString("lv.service.card.trafficWidget.data.leftTopContent.familyName");
        TypefaceHelper.INSTANCE.applyTypeface(string, this.mtrafficLeftTop);
        this.mLeftMainContent = bundle.getCharSequence("lv.service.card.trafficWidget.data.leftMainContent");
        this.mLeftMainContentNight = bundle.getCharSequence("lv.service.card.trafficWidget.data.leftMainContent.night");
        TypefaceHelper.INSTANCE.applyTypeface(bundle.getString("lv.service.card.trafficWidget.data.leftMainContent.familyName"), this.mtrafficLeftMid);
        this.mLeftBottomContent = bundle.getCharSequence("lv.service.card.trafficWidget.data.leftBottomContent");
        this.mLeftBottomContentNight = bundle.getCharSequence("lv.service.card.trafficWidget.data.leftBottomContent.night");
        TypefaceHelper.INSTANCE.applyTypeface(bundle.getString("lv.service.card.trafficWidget.data.leftBottomContent.familyName"), this.mtrafficLeftBottom);
        // A missing image key stores null, and showImgData then hides the middle image.
        this.mMidIcon = bundle.getBundle("lv.service.card.imageData");
        // The effect image bundle is replaced only when its key is present; its nested color is
        // copied only when that bundle carries the color key.
        if (bundle.containsKey("lv.service.card.imageView.effect.resId")) {
            Bundle bundle2 = bundle.getBundle("lv.service.card.imageView.effect.resId");
            this.mVibrancyEffectImgBundle = bundle2;
            if (!(bundle2 == null || bundle2 == null || !bundle2.containsKey("lv.service.card.trafficWidget.data.imageView.vibrancy.effect.color"))) {
                this.mVibrancyEffectImgColor = bundle2.getString("lv.service.card.trafficWidget.data.imageView.vibrancy.effect.color");
            }
        }
        this.mMidMainContent = bundle.getCharSequence("lv.service.card.trafficWidget.data.midMainContent");
        this.mMidMainContentNight = bundle.getCharSequence("lv.service.card.trafficWidget.data.midMainContent.night");
        TypefaceHelper.INSTANCE.applyTypeface(bundle.getString("lv.service.card.trafficWidget.data.midMainContent.familyName"), this.mtrafficMidMain);
        this.mMidSubContent = bundle.getCharSequence("lv.service.card.trafficWidget.data.midSubContent");
        this.mMidSubContentNight = bundle.getCharSequence("lv.service.card.trafficWidget.data.midSubContent.night");
        TypefaceHelper.INSTANCE.applyTypeface(bundle.getString("lv.service.card.trafficWidget.data.midSubContent.familyName"), this.mtrafficMidSub);
        this.mRightTopContent = bundle.getCharSequence("lv.service.card.trafficWidget.data.rightTopContent");
        this.mRightTopContentNight = bundle.getCharSequence("lv.service.card.trafficWidget.data.rightTopContent.night");
        TypefaceHelper.INSTANCE.applyTypeface(bundle.getString("lv.service.card.trafficWidget.data.rightTopContent.familyName"), this.mtrafficRightTop);
        this.mRightMainContent = bundle.getCharSequence("lv.service.card.trafficWidget.data.rightMainContent");
        this.mRightMainContentNight = bundle.getCharSequence("lv.service.card.trafficWidget.data.rightMainContent.night");
        TypefaceHelper.INSTANCE.applyTypeface(bundle.getString("lv.service.card.trafficWidget.data.rightMainContent.familyName"), this.mtrafficRightMid);
        this.mRightBottomContent = bundle.getCharSequence("lv.service.card.trafficWidget.data.rightBottomContent");
        this.mRightBottomContentNight = bundle.getCharSequence("lv.service.card.trafficWidget.data.rightBottomContent.night");
        TypefaceHelper.INSTANCE.applyTypeface(bundle.getString("lv.service.card.trafficWidget.data.rightBottomContent.familyName"), this.mtrafficRightBottom);
        // The top-left and top-right vibrancy colors come from a nested bundle, and each is copied
        // only when its own key is present.
        if (bundle.containsKey("lv.service.card.trafficWidget.data.vibrancy.effect")) {
            Bundle bundle3 = bundle.getBundle("lv.service.card.trafficWidget.data.vibrancy.effect");
            this.mVibrancyBundle = bundle3;
            if (bundle3 != null) {
                if (bundle3.containsKey("lv.service.card.trafficWidget.data.leftTopContent.vibrancy.effect.color")) {
                    this.mLeftTopVibrancyColor = bundle3.getString("lv.service.card.trafficWidget.data.leftTopContent.vibrancy.effect.color");
                }
                if (bundle3.containsKey("lv.service.card.trafficWidget.data.rightTopContent.vibrancy.effect.color")) {
                    this.mRightTopVibrancyColor = bundle3.getString("lv.service.card.trafficWidget.data.rightTopContent.vibrancy.effect.color");
                }
            }
        }
        // If this key is absent, the day branch of updateContent hides the right-top icon.
        this.mRightTopIcon = bundle.getBundle("lv.service.card.rightTopIcon");
        // Drawing runs before the click listener is attached, so a bundle without click data still
        // shows its content.
        updateContent();
        // With click data present, the listener is a ClickRouter holding this widget and that
        // bundle.
        Bundle bundle4 = bundle.getBundle("lv.service.card.clickData");
        if (bundle4 != null) {
            setOnClickListener(new ClickRouter(13, this, bundle4));
            return;
        }
        // Without click data, only a log line is written; a listener attached by an earlier call
        // is not removed.
        LogHelper.logMessage(new StringBuilder(), this.logFlag, "fillData clickData is null", this.TAG);
    }

    /**
     * Click handler: it logs the click and asks JumpHelper to act on the stored click bundle,
     * using the widget's context and the clicked view.
     */
    private static final void fillData$lambda$1(FourXTwoTrafficWidget fourXTwoTrafficWidget, Bundle bundle, View view) {
        Intrinsics.checkNotNullParameter(fourXTwoTrafficWidget, "this$0");
        LogHelper.logAction(new StringBuilder(), fourXTwoTrafficWidget.logFlag, "clicked", fourXTwoTrafficWidget.TAG);
        JumpHelper jumpHelper = JumpHelper.INSTANCE;
        Context context = fourXTwoTrafficWidget.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        Intrinsics.checkNotNullExpressionValue(view, "it");
        jumpHelper.handleJump(context, bundle, view);
    }

    @Override
    public void update(Bundle bundle) {
        ITransform.DefaultImpls.update(this, bundle);
    }

    @Override
    public void stateChange(int i, Bundle bundle) {
        // Only state codes 1, 2 and 5 trigger a redraw from the stored fields; every other code is
        // ignored.
        if (i == 1 || i == 2 || i == 5) {
            updateContent();
        }
    }

    public final void updateContent() {
        boolean z;
        boolean z2;
        // Color mode counts only when the observer reports it and the environment check
        // isSupportMin passes.
        if (StateChangedObserver.getInstance().checkColorMode() && EnvironmentHelper.INSTANCE.isSupportMin()) {
            z = true;
        } else {
            z = false;
        }
        // The night flag comes from isNightMode when isSupportMin passes and from isRealNightMode
        // otherwise. For example, with isSupportMin false, color mode is false and the night flag
        // alone selects the night or day branch.
        if (EnvironmentHelper.INSTANCE.isSupportMin()) {
            z2 = StateChangedObserver.getInstance().isNightMode();
        } else {
            z2 = StateChangedObserver.getInstance().isRealNightMode();
        }
        String str = this.TAG;
        VivoLog.d(str, this.logFlag + "updateContent isNight " + z2 + " colormode " + z);
        // Color-mode branch: it uses the day text, recolored when the text is a SpannableString.
        // No text vibrancy is applied here, and the middle image always comes from showImgData.
        if (z && EnvironmentHelper.INSTANCE.isSupportMin()) {
            fillColorTextData(this.mtrafficLeftTop, this.mLeftTopContent);
            fillColorTextData(this.mtrafficLeftMid, this.mLeftMainContent);
            fillColorTextData(this.mtrafficLeftBottom, this.mLeftBottomContent);
            fillColorTextData(this.mtrafficMidMain, this.mMidMainContent);
            fillColorTextData(this.mtrafficMidSub, this.mMidSubContent);
            fillColorTextData(this.mtrafficRightTop, this.mRightTopContent);
            fillColorTextData(this.mtrafficRightMid, this.mRightMainContent);
            fillColorTextData(this.mtrafficRightBottom, this.mRightBottomContent);
            showImgData();
        } else if (z2) {
            UiStyleUtilKt.updateView(this.mtrafficLeftTop, this.mLeftTopContentNight);
            UiStyleUtilKt.updateView(this.mtrafficLeftMid, this.mLeftMainContentNight);
            UiStyleUtilKt.updateView(this.mtrafficLeftBottom, this.mLeftBottomContentNight);
            UiStyleUtilKt.updateView(this.mtrafficMidMain, this.mMidMainContentNight);
            UiStyleUtilKt.updateView(this.mtrafficMidSub, this.mMidSubContentNight);
            UiStyleUtilKt.updateView(this.mtrafficRightTop, this.mRightTopContentNight);
            UiStyleUtilKt.updateView(this.mtrafficRightMid, this.mRightMainContentNight);
            UiStyleUtilKt.updateView(this.mtrafficRightBottom, this.mRightBottomContentNight);
            // A vibrancy effect is applied only to views whose night text is non-null. Only the
            // two top views get their stored colors; every other view is passed "".
            CharSequence charSequence = this.mLeftTopContentNight;
            if (charSequence != null) {
                UiStyleUtilKt.changeVibrancyEffect(this.mtrafficLeftTop, this.mLeftTopVibrancyColor, charSequence);
            }
            CharSequence charSequence2 = this.mLeftMainContentNight;
            if (charSequence2 != null) {
                UiStyleUtilKt.changeVibrancyEffect(this.mtrafficLeftMid, "", charSequence2);
            }
            CharSequence charSequence3 = this.mLeftBottomContentNight;
            if (charSequence3 != null) {
                UiStyleUtilKt.changeVibrancyEffect(this.mtrafficLeftBottom, "", charSequence3);
            }
            CharSequence charSequence4 = this.mMidMainContentNight;
            if (charSequence4 != null) {
                UiStyleUtilKt.changeVibrancyEffect(this.mtrafficMidMain, "", charSequence4);
            }
            CharSequence charSequence5 = this.mRightTopContentNight;
            if (charSequence5 != null) {
                UiStyleUtilKt.changeVibrancyEffect(this.mtrafficRightTop, this.mRightTopVibrancyColor, charSequence5);
            }
            CharSequence charSequence6 = this.mMidSubContentNight;
            if (charSequence6 != null) {
                UiStyleUtilKt.changeVibrancyEffect(this.mtrafficMidSub, "", charSequence6);
            }
            CharSequence charSequence7 = this.mRightMainContentNight;
            if (charSequence7 != null) {
                UiStyleUtilKt.changeVibrancyEffect(this.mtrafficRightMid, "", charSequence7);
            }
            CharSequence charSequence8 = this.mRightBottomContentNight;
            if (charSequence8 != null) {
                UiStyleUtilKt.changeVibrancyEffect(this.mtrafficRightBottom, "", charSequence8);
            }
            // The effect image replaces the plain middle image only when vibrancy is supported and
            // in use and fillData received an effect bundle; otherwise showImgData loads the plain
            // icon.
            if (!UiStyleUtilKt.isSupportAndUseVibrancy() || this.mVibrancyEffectImgBundle == null) {
                showImgData();
            } else {
                ImageHelper imageHelper = ImageHelper.INSTANCE;
                Context context = getContext();
                Intrinsics.checkNotNullExpressionValue(context, "context");
                imageHelper.loadImageData(context, this.mtrafficMidImg, this.mVibrancyEffectImgBundle);
                UiStyleUtilKt.changeImageViewVibrancyEffect(this.mtrafficMidImg, this.mVibrancyEffectImgColor);
            }
        } else {
            // Day branch: it uses the same updateView-then-vibrancy sequence as the night branch,
            // with the day text.
            UiStyleUtilKt.updateView(this.mtrafficLeftTop, this.mLeftTopContent);
            UiStyleUtilKt.updateView(this.mtrafficLeftMid, this.mLeftMainContent);
            UiStyleUtilKt.updateView(this.mtrafficLeftBottom, this.mLeftBottomContent);
            UiStyleUtilKt.updateView(this.mtrafficMidMain, this.mMidMainContent);
            UiStyleUtilKt.updateView(this.mtrafficMidSub, this.mMidSubContent);
            UiStyleUtilKt.updateView(this.mtrafficRightTop, this.mRightTopContent);
            UiStyleUtilKt.updateView(this.mtrafficRightMid, this.mRightMainContent);
            UiStyleUtilKt.updateView(this.mtrafficRightBottom, this.mRightBottomContent);
            CharSequence charSequence9 = this.mLeftTopContent;
            if (charSequence9 != null) {
                UiStyleUtilKt.changeVibrancyEffect(this.mtrafficLeftTop, this.mLeftTopVibrancyColor, charSequence9);
            }
            CharSequence charSequence10 = this.mLeftMainContent;
            if (charSequence10 != null) {
                UiStyleUtilKt.changeVibrancyEffect(this.mtrafficLeftMid, "", charSequence10);
            }
            CharSequence charSequence11 = this.mLeftBottomContent;
            if (charSequence11 != null) {
                UiStyleUtilKt.changeVibrancyEffect(this.mtrafficLeftBottom, "", charSequence11);
            }
            CharSequence charSequence12 = this.mMidMainContent;
            if (charSequence12 != null) {
                UiStyleUtilKt.changeVibrancyEffect(this.mtrafficMidMain, "", charSequence12);
            }
            CharSequence charSequence13 = this.mRightTopContent;
            if (charSequence13 != null) {
                UiStyleUtilKt.changeVibrancyEffect(this.mtrafficRightTop, this.mRightTopVibrancyColor, charSequence13);
            }
            CharSequence charSequence14 = this.mMidSubContent;
            if (charSequence14 != null) {
                UiStyleUtilKt.changeVibrancyEffect(this.mtrafficMidSub, "", charSequence14);
            }
            CharSequence charSequence15 = this.mRightMainContent;
            if (charSequence15 != null) {
                UiStyleUtilKt.changeVibrancyEffect(this.mtrafficRightMid, "", charSequence15);
            }
            CharSequence charSequence16 = this.mRightBottomContent;
            if (charSequence16 != null) {
                UiStyleUtilKt.changeVibrancyEffect(this.mtrafficRightBottom, "", charSequence16);
            }
            // Only this branch loads or hides the right-top icon; the color-mode and night
            // branches leave it as it was. View visibility 8 is View.GONE.
            if (this.mRightTopIcon != null) {
                ImageHelper imageHelper2 = ImageHelper.INSTANCE;
                Context context2 = getContext();
                Intrinsics.checkNotNullExpressionValue(context2, "context");
                imageHelper2.loadImageData(context2, this.mtrafficRightTopIcon, this.mRightTopIcon);
            } else {
                LogHelper.logMessage(new StringBuilder(), this.logFlag, "fillData rightTopIcon is null", this.TAG);
                ImageView imageView = this.mtrafficRightTopIcon;
                if (imageView != null) {
                    imageView.setVisibility(8);
                }
            }
            // Same image choice as the night branch, with an added log line before the effect
            // image loads.
            if (!UiStyleUtilKt.isSupportAndUseVibrancy() || this.mVibrancyEffectImgBundle == null) {
                showImgData();
            } else {
                VivoLog.i(this.TAG, "startLoad-VibrancyEffect");
                ImageHelper imageHelper3 = ImageHelper.INSTANCE;
                Context context3 = getContext();
                Intrinsics.checkNotNullExpressionValue(context3, "context");
                imageHelper3.loadImageData(context3, this.mtrafficMidImg, this.mVibrancyEffectImgBundle);
                UiStyleUtilKt.changeImageViewVibrancyEffect(this.mtrafficMidImg, this.mVibrancyEffectImgColor);
            }
        }
    }

    /**
     * A SpannableString is passed through getColorTextData and then fillTextData, which hides the
     * view if the result is null. Other non-null text is shown as is, and null text hides the view
     * (0 is View.VISIBLE, 8 is View.GONE).
     */
    private final void fillColorTextData(TextView textView, CharSequence charSequence) {
        if (charSequence instanceof SpannableString) {
            fillTextData(textView, UiStyleUtilKt.getColorTextData(textView, charSequence));
        } else if (charSequence != null) {
            if (textView != null) {
                textView.setText(charSequence);
                textView.setVisibility(0);
            }
        } else if (textView != null) {
            textView.setVisibility(8);
        }
    }

    /**
     * Shows non-null text and makes the view visible; null text is logged and the view is set to
     * GONE. A null view is skipped in both cases.
     */
    private final void fillTextData(TextView textView, CharSequence charSequence) {
        if (charSequence != null) {
            if (textView != null) {
                textView.setText(charSequence);
                textView.setVisibility(0);
            }
        } else {
            LogHelper.logMessage(new StringBuilder(), this.logFlag, "fillTextData content is null", this.TAG);
            if (textView != null) {
                textView.setVisibility(8);
            }
        }
    }

    /**
     * Loads the plain middle icon and clears any vibrancy effect left on the image view by an
     * earlier effect-image load. When the icon bundle is null, the image view is hidden instead.
     */
    private final void showImgData() {
        if (this.mMidIcon != null) {
            ImageHelper imageHelper = ImageHelper.INSTANCE;
            Context context = getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");
            imageHelper.loadImageData(context, this.mtrafficMidImg, this.mMidIcon);
            // This clear has to follow the load, because the vibrancy branches of updateContent
            // may have applied an effect to the same view during an earlier redraw.
            VibrancyEffectUtils.clearVibrancyEffect(this.mtrafficMidImg);
            return;
        }
        LogHelper.logMessage(new StringBuilder(), this.logFlag, "fillData midIcon is null", this.TAG);
        ImageView imageView = this.mtrafficMidImg;
        if (imageView != null) {
            imageView.setVisibility(8);
        }
    }
}
