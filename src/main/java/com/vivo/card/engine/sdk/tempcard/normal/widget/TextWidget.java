/*
 * Builds one row of a card that shows a text view, plus at most one extra view on its left or
 * right side: an icon or a LabelWidget. transformLayout runs first. It creates the side view and
 * applies layout settings from a Bundle. fillData then stores the day and night text, the vibrancy
 * settings, the image data and the click data, and sets the margins. It then calls updateContent,
 * which picks the text and icon source from the global colour-mode and night-mode state.
 * stateChange calls updateContent again when that state changes. mText is only found in
 * onFinishInflate, so every text operation is null-guarded and does nothing for a widget that was
 * not inflated from a layout.
 */
package com.vivo.card.engine.sdk.tempcard.normal.widget;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vivo.card.engine.core.StateChangedObserver;
import com.vivo.card.engine.core.Util.VibrancyEffectUtils;
import com.vivo.card.engine.core.Util.VivoLog;
import com.vivo.card.engine.sdk.dynamiccard.DynamicCardResources;
import com.vivo.card.engine.sdk.dynamiccard.resolver.PropertyHelper;
import com.vivo.card.engine.sdk.tempcard.normal.ClickRouter;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform;
import com.vivo.card.engine.sdk.tempcard.normal.helper.EnvironmentHelper;
import com.vivo.card.engine.sdk.tempcard.normal.helper.ImageHelper;
import com.vivo.card.engine.sdk.tempcard.normal.helper.JumpHelper;
import com.vivo.card.engine.sdk.tempcard.normal.helper.TypefaceHelper;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;
import com.vivo.card.engine.sdk.tempcard.normal.util.UiStyleUtilKt;
import com.vivo.card.engine.sdk.tempcard.normal.widget.base.WidgetCustomTextView;

@annotation.Keep
@SuppressLint("ViewConstructor")
public final class TextWidget
extends LinearLayout
implements ITransform {
    /**
     * Log tag used by every method here, and by handleFillDataClick through the widget reference.
     * It is assigned once, in the instance initializer.
     */
    private final String TAG;
    /**
     * Day text. updateContent uses it for colour-mode text, and as the fallback whenever night
     * mode is off or mContentNight is null.
     */
    private CharSequence mContent;
    /**
     * Night text. It is used only when night mode is reported and this value is non-null.
     */
    private CharSequence mContentNight;
    /**
     * When true, updateContent skips the colour-mode and vibrancy-image branches and only picks
     * between night and day text before showing mImageData.
     */
    private boolean mDisableColorMode;
    /**
     * Row alignment read in transformLayout. Only 0 and 1 change the gravity; any other value is
     * logged and the gravity is left as it was.
     */
    private int mDirection;
    /**
     * Image source that showImageData loads into the icons. When it is null, both icons are hidden
     * instead.
     */
    private Bundle mImageData;
    private ImageView mLeftIcon;
    private LabelWidget mLeftLabel;
    /**
     * Colour passed to changeVibrancyEffect when text is set through setVibrancyIgnoreText.
     */
    private String mVibrancyColor;
    /**
     * A value of 1 makes setVibrancyIgnoreText set plain text. null, the initial 0 or any other
     * value applies the vibrancy effect.
     */
    private Integer mVibrancyIgnore;
    private Bundle mVibrancyBundle;
    /**
     * Prefix for every log line of this widget. transformLayout also uses it to build the labels'
     * own flags.
     */
    private String logFlag;
    private ImageView mRightIcon;
    private LabelWidget mRightLabel;
    private WidgetCustomTextView mText;
    /**
     * Gravity selector for the text inside mText, with the same 0/1 meaning as mDirection.
     */
    private int mTextDirection;
    /**
     * Starts null. When fillData sets it and vibrancy is in use, updateContent loads the icons
     * from this bundle instead of mImageData.
     */
    private Bundle mVibrancyEffectImgBundle;
    /**
     * Colour handed to changeImageViewVibrancyEffect for the icons. It keeps its previous value
     * unless fillData finds the colour key.
     */
    private String mVibrancyEffectImgColor;
    /**
     * Layout variant 1 to 5. transformLayout sets it, and fillData reuses it to decide which
     * margin of the text view to set.
     */
    private int mType;
    /**
     * One params object, built in the initializer, that is handed to whichever side view
     * transformLayout creates.
     */
    private final LinearLayout.LayoutParams itemParams;

    @Override
    public void transformLayout(Bundle bundle, BaseTemplate template) {
        // getInt returns 0 for a missing key. mType then becomes 0, falls to the error branch here
        // and again in fillData, and no side view is created.
        this.mType = bundle.getInt("lv.service.card.textWidget.layout.type");
        String string = this.TAG;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(this.logFlag).append("transformLayout layoutBundle=").append(bundle).append(" ,mType=").append(this.mType);
        VivoLog.i(string, stringBuilder.toString());
        // Each call adds at most one child. Left-side views are inserted at index 0 so they come
        // before the inflated text view, and right-side views are appended after it.
        switch (this.mType) {
            case 1: {
                // plain text, no extra views needed
                break;
            }
            case 2: {
                this.mLeftIcon = new ImageView(this.getContext());
                ImageView leftIcon = this.mLeftIcon;
                if (leftIcon != null) {
                    leftIcon.setLayoutParams(itemParams);
                }
                this.addView(this.mLeftIcon, 0);
                break;
            }
            case 3: {
                // The label is inflated with a null parent, so the layout root's own params are
                // not used. itemParams is set on it explicitly below.
                this.mLeftLabel = (LabelWidget)LayoutInflater.from(this.getContext()).inflate(DynamicCardResources.layout.lv_service_card_labelwidget, null);
                LabelWidget labelWidget = this.mLeftLabel;
                if (labelWidget != null) {
                    // If setFlag was never called, logFlag is null and Java string concatenation
                    // yields the prefix "nullleftLabel_".
                    labelWidget.setFlag(this.logFlag + "leftLabel_");
                }
                View view = this.mLeftLabel;
                if (view != null) {
                    view.setLayoutParams(itemParams);
                }
                this.addView(this.mLeftLabel, 0);
                break;
            }
            case 4: {
                this.mRightIcon = new ImageView(this.getContext());
                ImageView rightIcon = this.mRightIcon;
                if (rightIcon != null) {
                    rightIcon.setLayoutParams(itemParams);
                }
                this.addView(this.mRightIcon);
                break;
            }
            case 5: {
                this.mRightLabel = (LabelWidget)LayoutInflater.from(this.getContext()).inflate(DynamicCardResources.layout.lv_service_card_labelwidget, null);
                LabelWidget labelWidget = this.mRightLabel;
                if (labelWidget != null) {
                    labelWidget.setFlag(this.logFlag + "rightLabel_");
                }
                View view = this.mRightLabel;
                if (view != null) {
                    view.setLayoutParams(itemParams);
                }
                this.addView(this.mRightLabel);
                break;
            }
            default: {
                String tag = this.TAG;
                StringBuilder builder = new StringBuilder();
                builder.append(this.logFlag).append("transformLayout error type ").append(this.mType);
                VivoLog.e(tag, builder.toString());
            }
        }
        this.mDirection = bundle.getInt("lv.service.card.textWidget.layout.direction");
        float letterSpacing = bundle.getFloat("lv.service.card.textWidget.layout.letterspacing");
        float lineSpacing = bundle.getFloat("lv.service.card.textWidget.layout.linespacing");
        // This gravity positions the children of the whole row. The text's own alignment inside
        // mText is set separately from mTextDirection below.
        switch (this.mDirection) {
            case 0: {
                this.setGravity(8388627);
                break;
            }
            case 1: {
                this.setGravity(8388629);
                break;
            }
            default: {
                String tag = this.TAG;
                StringBuilder builder = new StringBuilder();
                builder.append(this.logFlag).append("transformLayout error direction ").append(this.mDirection);
                VivoLog.e(tag, builder.toString());
            }
        }
        VivoLog.d(this.TAG, "textLetterSpacing = " + letterSpacing);
        // 0.0f is also what getFloat returns for a missing key, so an absent or zero value keeps
        // the text view's current letter spacing.
        if (letterSpacing != 0.0f) {
            WidgetCustomTextView widgetCustomTextView = this.mText;
            if (widgetCustomTextView != null) {
                widgetCustomTextView.setLetterSpacing(letterSpacing);
            }
        }
        if (lineSpacing != 0.0f) {
            WidgetCustomTextView widgetCustomTextView = this.mText;
            if (widgetCustomTextView != null) {
                // The line spacing arrives in dp and is converted to pixels as an additive extra.
                // The multiplier 1.0f keeps the font's own line height unchanged.
                widgetCustomTextView.setLineSpacing(PropertyHelper.dip2px(this.getContext(), lineSpacing), 1.0f);
            }
        }
        this.mTextDirection = bundle.getInt("lv.service.card.textWidget.layout.text.direction");
        switch (this.mTextDirection) {
            case 0: {
                WidgetCustomTextView widgetCustomTextView = this.mText;
                if (widgetCustomTextView != null) {
                    widgetCustomTextView.setGravity(8388627);
                }
                break;
            }
            case 1: {
                WidgetCustomTextView widgetCustomTextView = this.mText;
                if (widgetCustomTextView != null) {
                    widgetCustomTextView.setGravity(8388629);
                }
                break;
            }
            default: {
                String tag = this.TAG;
                StringBuilder builder = new StringBuilder();
                builder.append(this.logFlag).append("transformLayout error text direction ").append(this.mTextDirection);
                VivoLog.e(tag, builder.toString());
            }
        }
        // The width is given in dp. Zero, a negative value or a missing key leaves the text view's
        // width as inflated.
        int textWidth = bundle.getInt("lv.service.card.textWidget.layout.text.width");
        if (textWidth > 0) {
            WidgetCustomTextView widgetCustomTextView = this.mText;
            if (widgetCustomTextView != null) {
                widgetCustomTextView.setWidth(PropertyHelper.dip2px(this.getContext(), textWidth));
            }
        }
        // The same label layout bundle styles whichever label exists. A label is only transformed
        // when it is non-null and its visibility is 0.
        Bundle labelLayout = bundle.getBundle("lv.service.card.textWidget.layout.label");
        if (labelLayout != null) {
            LabelWidget labelWidget;
            View view = this.mLeftLabel;
            if (view != null && view.getVisibility() == 0 && (labelWidget = this.mLeftLabel) != null) {
                labelWidget.transformLayout(labelLayout, template);
            }
        }
        if (labelLayout != null) {
            LabelWidget labelWidget;
            View view = this.mRightLabel;
            if (view != null && view.getVisibility() == 0 && (labelWidget = this.mRightLabel) != null) {
                labelWidget.transformLayout(labelLayout, template);
            }
        }
        if (labelLayout == null) {
            String tag = this.TAG;
            StringBuilder builder = new StringBuilder();
            builder.append(this.logFlag).append("transformLayout labelLayout is null");
            VivoLog.e(tag, builder.toString());
        }
        // The default of 1 means a missing key gives a single line. An explicit value below 1
        // leaves the text view's max lines untouched.
        int maxLines = bundle.getInt("lv.service.card.textWidget.layout.maxline", 1);
        if (maxLines >= 1) {
            WidgetCustomTextView widgetCustomTextView = this.mText;
            if (widgetCustomTextView != null) {
                widgetCustomTextView.setMaxLines(maxLines);
            }
        }
        // setPadding replaces all four sides, so applying a left padding also sets top, right and
        // bottom to 0. A value of 0 or less keeps the existing padding.
        int leftPadding = bundle.getInt("lv.service.card.textWidget.layout.leftpadding", 0);
        if (leftPadding > 0) {
            this.setPadding(PropertyHelper.dip2px(this.getContext(), leftPadding), 0, 0, 0);
        }
    }

    @Override
    public void fillData(Bundle dataBundle) {
        VivoLog.i(this.TAG, this.logFlag + "fillData dataBundle=" + dataBundle);
        // A missing key stores null. In the non-colour-mode branches of updateContent, null
        // content is skipped, so the text view keeps whatever it showed before.
        this.mContent = dataBundle.getCharSequence("lv.service.card.textWidget.data.content");
        VivoLog.i(this.TAG, this.logFlag + "fillData mContent=" + this.mContent + " this=" + this);
        this.mContentNight = dataBundle.getCharSequence("lv.service.card.textWidget.data.content.night");
        int imageType = dataBundle.getInt("lv.service.card.textWidget.data.imageType", 0);
        // The colour and ignore fields are only overwritten when their own keys are present.
        // Otherwise the values from an earlier fillData, or the initializer defaults "" and 0,
        // carry over.
        if (dataBundle.containsKey("lv.service.card.textWidget.data.vibrancy.effect")) {
            this.mVibrancyBundle = dataBundle.getBundle("lv.service.card.textWidget.data.vibrancy.effect");
            Bundle bundle = this.mVibrancyBundle;
            if (bundle != null) {
                if (bundle.containsKey("lv.service.card.textWidget.data.content.vibrancy.effect.color")) {
                    this.mVibrancyColor = bundle.getString("lv.service.card.textWidget.data.content.vibrancy.effect.color");
                }
                if (bundle.containsKey("lv.service.card.textWidget.data.content.vibrancy.effect.ignore.size")) {
                    this.mVibrancyIgnore = bundle.getInt("lv.service.card.textWidget.data.content.vibrancy.effect.ignore.size");
                }
            }
        }
        WidgetCustomTextView widgetCustomTextView = this.mText;
        ViewGroup.LayoutParams layoutParams = widgetCustomTextView != null ? widgetCustomTextView.getLayoutParams() : null;
        // imageType 1 fixes both icons at 14dp square and stretches the image with FIT_XY. Any
        // other value keeps the params set in transformLayout. An icon that was never created has
        // null params and is skipped.
        if (imageType == 1) {
            ImageView leftIcon = this.mLeftIcon;
            ViewGroup.LayoutParams leftParams = leftIcon != null ? leftIcon.getLayoutParams() : null;
            ImageView rightIcon = this.mRightIcon;
            ViewGroup.LayoutParams rightParams = rightIcon != null ? rightIcon.getLayoutParams() : null;
            if (leftParams != null) {
                leftParams.width = PropertyHelper.dip2px(this.getContext(), 14.0f);
            }
            if (leftParams != null) {
                leftParams.height = PropertyHelper.dip2px(this.getContext(), 14.0f);
            }
            leftIcon = this.mLeftIcon;
            if (leftIcon != null) {
                leftIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            leftIcon = this.mLeftIcon;
            if (leftIcon != null) {
                leftIcon.setLayoutParams(leftParams);
            }
            if (rightParams != null) {
                rightParams.width = PropertyHelper.dip2px(this.getContext(), 14.0f);
            }
            if (rightParams != null) {
                rightParams.height = PropertyHelper.dip2px(this.getContext(), 14.0f);
            }
            rightIcon = this.mRightIcon;
            if (rightIcon != null) {
                rightIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            rightIcon = this.mRightIcon;
            if (rightIcon != null) {
                rightIcon.setLayoutParams(rightParams);
            }
        }
        // Adds space between the text and the side view by setting the text's margin on the side
        // facing that view. For example, type 2 with imageType 1 gives a 6dp left margin, type 2
        // with imageType 0 gives 4dp, and types 4 and 5 get a 4dp right margin.
        switch (this.mType) {
            case 1: {
                String string = this.TAG;
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(this.logFlag).append("fillData text data");
                VivoLog.e(string, stringBuilder.toString());
                break;
            }
            case 2: {
                // The margin can only be set on MarginLayoutParams, so any other params type
                // leaves the spacing unchanged.
                if (layoutParams == null || !(layoutParams instanceof ViewGroup.MarginLayoutParams)) break;
                if (imageType == 1) {
                    ((ViewGroup.MarginLayoutParams)layoutParams).leftMargin = PropertyHelper.dip2px(this.getContext(), 6.0f);
                } else {
                    ((ViewGroup.MarginLayoutParams)layoutParams).leftMargin = PropertyHelper.dip2px(this.getContext(), 4.0f);
                }
                WidgetCustomTextView textView = this.mText;
                if (textView == null) break;
                textView.setLayoutParams(layoutParams);
                break;
            }
            case 3: {
                if (layoutParams == null || !(layoutParams instanceof ViewGroup.MarginLayoutParams)) break;
                ((ViewGroup.MarginLayoutParams)layoutParams).leftMargin = PropertyHelper.dip2px(this.getContext(), 4.0f);
                WidgetCustomTextView textView = this.mText;
                if (textView == null) break;
                textView.setLayoutParams(layoutParams);
                break;
            }
            case 4: {
                if (layoutParams == null || !(layoutParams instanceof ViewGroup.MarginLayoutParams)) break;
                ((ViewGroup.MarginLayoutParams)layoutParams).rightMargin = PropertyHelper.dip2px(this.getContext(), 4.0f);
                WidgetCustomTextView textView = this.mText;
                if (textView == null) break;
                textView.setLayoutParams(layoutParams);
                break;
            }
            case 5: {
                if (layoutParams == null || !(layoutParams instanceof ViewGroup.MarginLayoutParams)) break;
                ((ViewGroup.MarginLayoutParams)layoutParams).rightMargin = PropertyHelper.dip2px(this.getContext(), 4.0f);
                WidgetCustomTextView textView = this.mText;
                if (textView == null) break;
                textView.setLayoutParams(layoutParams);
                break;
            }
            default: {
                String string = this.TAG;
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(this.logFlag).append("fillData error ").append(this.mType);
                VivoLog.e(string, stringBuilder.toString());
            }
        }
        // mImageData is replaced on every call and is null when the key is absent, which makes
        // showImageData hide both icons.
        this.mImageData = dataBundle.getBundle("lv.service.card.imageData");
        if (dataBundle.containsKey("lv.service.card.imageView.effect.resId")) {
            this.mVibrancyEffectImgBundle = dataBundle.getBundle("lv.service.card.imageView.effect.resId");
            Bundle bundle = this.mVibrancyEffectImgBundle;
            // The colour is read from inside the image effect bundle. If that bundle or the key is
            // missing, mVibrancyEffectImgColor keeps its previous value.
            if (bundle != null && bundle != null && bundle.containsKey("lv.service.card.trafficWidget.data.imageView.vibrancy.effect.color")) {
                Bundle imgBundle = this.mVibrancyEffectImgBundle;
                this.mVibrancyEffectImgColor = imgBundle != null ? imgBundle.getString("lv.service.card.trafficWidget.data.imageView.vibrancy.effect.color") : null;
            }
        }
        Bundle labelData = dataBundle.getBundle("lv.service.card.textWidget.data.label");
        String familyName = dataBundle.getString("lv.service.card.textWidget.data.content.familyName");
        TypefaceHelper.INSTANCE.applyTypeface(familyName, this.mText);
        this.mDisableColorMode = dataBundle.getBoolean("lv.service.card.textWidget.data.disableColorMode", false);
        // updateContent reads the content, night content, vibrancy and image fields stored above,
        // so it has to run after them. The labels are filled afterwards.
        this.updateContent();
        // Both labels get the same data. Only the label created in transformLayout is non-null, so
        // at most one of them is actually filled.
        if (labelData != null) {
            LabelWidget labelWidget = this.mLeftLabel;
            if (labelWidget != null) {
                labelWidget.fillData(labelData);
            }
            if ((labelWidget = this.mRightLabel) != null) {
                labelWidget.fillData(labelData);
            }
        } else {
            String tag = this.TAG;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(this.logFlag).append("fillData labelData is null");
            VivoLog.e(tag, stringBuilder.toString());
            // Without label data, both labels have their visibility set to 8, in addition to the
            // error log.
            View view = this.mLeftLabel;
            if (view != null) {
                view.setVisibility(8);
            }
            if ((view = this.mRightLabel) != null) {
                view.setVisibility(8);
            }
        }
        Bundle clickData = dataBundle.getBundle("lv.service.card.clickData");
        // ClickRouter receives this widget and the click bundle. When clickData is null, no new
        // listener is set, so any listener from an earlier call stays in place.
        if (clickData != null) {
            this.setOnClickListener(new ClickRouter(19, this, clickData));
        } else {
            String tag = this.TAG;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(this.logFlag).append("fillData clickData is null");
            VivoLog.e(tag, stringBuilder.toString());
        }
    }

    /**
     * The interface's default implementations handle background, update and protocol version. This
     * widget adds no behaviour of its own in these three methods.
     */
    @Override
    public void fillBackground(Bundle bundle) {
        ITransform.DefaultImpls.fillBackground(this, bundle);
    }

    @Override
    public void update(Bundle actionBundle) {
        ITransform.DefaultImpls.update(this, actionBundle);
    }

    @Override
    public void setProtVersion(int version) {
        ITransform.DefaultImpls.setProtVersion(this, version);
    }

    /**
     * Both arguments are in dp. Font padding is turned off so the glyphs are laid out within the
     * fixed height without the extra top and bottom font padding. The height and top margin are
     * only applied when mText has LinearLayout.LayoutParams; any other params type is silently
     * left unchanged.
     */
    public final void changeHeight(float height, float topMargin) {
        WidgetCustomTextView widgetCustomTextView = this.mText;
        if (widgetCustomTextView != null) {
            widgetCustomTextView.setIncludeFontPadding(false);
        }
        WidgetCustomTextView textView = this.mText;
        ViewGroup.LayoutParams layoutParams = textView != null ? textView.getLayoutParams() : null;
        LinearLayout.LayoutParams params = layoutParams instanceof LinearLayout.LayoutParams ? (LinearLayout.LayoutParams)layoutParams : null;
        if (params != null) {
            params.height = PropertyHelper.dip2px(this.getContext(), height);
            params.topMargin = PropertyHelper.dip2px(this.getContext(), topMargin);
            WidgetCustomTextView targetView = this.mText;
            if (targetView != null) {
                targetView.setLayoutParams(params);
            }
        }
    }

    /**
     * Each shorter constructor passes null or 0 for the missing arguments and ends in the
     * four-argument constructor, which is the only one that calls super.
     */
    public TextWidget(Context context) {
        this(context, null);
    }

    public TextWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
        // The instance initializer runs after the superclass constructor, so TAG is already set
        // when this log line runs.
        VivoLog.d(this.TAG, "TextWidget constructor " + this);
    }

    /**
     * Only state types 1, 2 and 5 redraw the content and are forwarded unchanged to both labels.
     * Every other type is ignored.
     */
    @Override
    public void stateChange(int stateType, Bundle stateBundle) {
        switch (stateType) {
            case 2: 
            case 1: 
            case 5: {
                this.updateContent();
                LabelWidget labelWidget = this.mLeftLabel;
                if (labelWidget != null) {
                    labelWidget.stateChange(stateType, stateBundle);
                }
                if ((labelWidget = this.mRightLabel) != null) {
                    labelWidget.stateChange(stateType, stateBundle);
                }
                break;
            }
        }
    }

    /**
     * Example: with mVibrancyIgnore at its default 0, or null, the text goes through
     * changeVibrancyEffect with mVibrancyColor. With 1, it is set as plain text with no effect.
     */
    private final void setVibrancyIgnoreText(CharSequence charSequence) {
        Integer vibrancyIgnore = this.mVibrancyIgnore;
        if (vibrancyIgnore == null || vibrancyIgnore != 1) {
            UiStyleUtilKt.changeVibrancyEffect(this.mText, this.mVibrancyColor, charSequence);
        } else {
            WidgetCustomTextView widgetCustomTextView = this.mText;
            if (widgetCustomTextView != null) {
                widgetCustomTextView.setText(charSequence);
            }
        }
    }

    /**
     * The same image data goes to both icon slots, since at most one icon exists for a given
     * layout. Clearing the vibrancy afterwards removes any tint left from the vibrancy-image path
     * in updateContent.
     */
    private final void showImageData() {
        if (this.mImageData != null) {
            ImageHelper imageHelper = ImageHelper.INSTANCE;
            Context context = this.getContext();
            imageHelper.loadImageData(context, this.mLeftIcon, this.mImageData);
            context = this.getContext();
            imageHelper.loadImageData(context, this.mRightIcon, this.mImageData);
            VibrancyEffectUtils.clearVibrancyEffect(this.mLeftIcon);
            VibrancyEffectUtils.clearVibrancyEffect(this.mRightIcon);
        } else {
            String string = this.TAG;
            StringBuilder stringBuilder = new StringBuilder();
            // The log text names updateContent because that is the only caller shown.
            stringBuilder.append(this.logFlag).append("updateContent imageData is null");
            VivoLog.e(string, stringBuilder.toString());
            ImageView imageView = this.mLeftIcon;
            if (imageView != null) {
                imageView.setVisibility(8);
            }
            imageView = this.mRightIcon;
            if (imageView != null) {
                imageView.setVisibility(8);
            }
        }
    }

    /**
     * Picks the text and icon source from the colour-mode and night-mode state. Example: with
     * mDisableColorMode false, isSupportMin true, colour mode off, night mode on, mContentNight
     * non-null, vibrancy in use and mVibrancyEffectImgBundle set, the night text is shown, both
     * icons load from the vibrancy bundle and the method returns without touching mImageData.
     */
    public final void updateContent() {
        CharSequence charSequence;
        boolean colorMode = StateChangedObserver.getInstance().checkColorMode();
        // The night-mode flag comes from isNightMode when isSupportMin is true, and from
        // isRealNightMode otherwise.
        boolean nightMode = EnvironmentHelper.INSTANCE.isSupportMin() ? StateChangedObserver.getInstance().isNightMode() : StateChangedObserver.getInstance().isRealNightMode();
        String string = this.TAG;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("updateContent colorMode ").append(colorMode).append(" isNightMode ").append(nightMode).append(" mDisableColorMode ").append(this.mDisableColorMode).append(" EnvironmentHelper.isSupportMin() ").append(EnvironmentHelper.INSTANCE.isSupportMin());
        VivoLog.i(string, stringBuilder.toString());
        // The colour-mode and vibrancy-image branches need colour mode to be enabled for this
        // widget and isSupportMin to be true. Otherwise the else-if below only picks between night
        // and day text.
        if (!this.mDisableColorMode && EnvironmentHelper.INSTANCE.isSupportMin()) {
            if (colorMode) {
                WidgetCustomTextView widgetCustomTextView = this.mText;
                if (widgetCustomTextView != null) {
                    // In colour mode, the text is always derived from the day content, even at
                    // night, and execution then falls through to showImageData.
                    widgetCustomTextView.setText(UiStyleUtilKt.getColorTextData(widgetCustomTextView, this.mContent));
                }
            } else {
                ImageHelper imageHelper;
                // The night text is used only when night mode is on and night content exists.
                // Otherwise the day content branch below runs.
                if (nightMode && this.mContentNight != null) {
                    charSequence = this.mContentNight;
                    if (charSequence != null) {
                        this.setVibrancyIgnoreText(charSequence);
                    }
                    if (UiStyleUtilKt.isSupportAndUseVibrancy() && this.mVibrancyEffectImgBundle != null) {
                        imageHelper = ImageHelper.INSTANCE;
                        Context context = this.getContext();
                        imageHelper.loadImageData(context, this.mLeftIcon, this.mVibrancyEffectImgBundle);
                        context = this.getContext();
                        imageHelper.loadImageData(context, this.mRightIcon, this.mVibrancyEffectImgBundle);
                        UiStyleUtilKt.changeImageViewVibrancyEffect(this.mLeftIcon, this.mVibrancyEffectImgColor);
                        UiStyleUtilKt.changeImageViewVibrancyEffect(this.mRightIcon, this.mVibrancyEffectImgColor);
                        // This early return skips showImageData, so mImageData is neither loaded
                        // nor cleared of vibrancy in this case.
                        return;
                    }
                } else {
                    CharSequence content = this.mContent;
                    if (content != null) {
                        this.setVibrancyIgnoreText(content);
                    }
                    if (UiStyleUtilKt.isSupportAndUseVibrancy() && this.mVibrancyEffectImgBundle != null) {
                        imageHelper = ImageHelper.INSTANCE;
                        Context context = this.getContext();
                        imageHelper.loadImageData(context, this.mLeftIcon, this.mVibrancyEffectImgBundle);
                        context = this.getContext();
                        imageHelper.loadImageData(context, this.mRightIcon, this.mVibrancyEffectImgBundle);
                        UiStyleUtilKt.changeImageViewVibrancyEffect(this.mLeftIcon, this.mVibrancyEffectImgColor);
                        UiStyleUtilKt.changeImageViewVibrancyEffect(this.mRightIcon, this.mVibrancyEffectImgColor);
                        return;
                    }
                }
            }
        } else if (nightMode && this.mContentNight != null) {
            charSequence = this.mContentNight;
            if (charSequence != null) {
                this.setVibrancyIgnoreText(charSequence);
            }
        } else {
            charSequence = this.mContent;
            if (charSequence != null) {
                this.setVibrancyIgnoreText(charSequence);
            }
        }
        // Reached in colour mode, and whenever neither vibrancy-image branch returned early.
        this.showImageData();
    }

    // Entry point for the click listener installed in fillData.
    public static void onFillDataClick(TextWidget receiver, Bundle item, View view) {
        TextWidget.handleFillDataClick(receiver, item, view);
    }

    public final String getTAG() {
        return this.TAG;
    }

    public final CharSequence getMContent() {
        return this.mContent;
    }

    /**
     * Only stores the value. The text view changes on the next updateContent, for example through
     * fillData or stateChange.
     */
    public final void setMContent(CharSequence charSequence) {
        this.mContent = charSequence;
    }

    {
        // Runs after the superclass constructor and before the body of any constructor here. It
        // sets the defaults used when fillData omits keys: type 1, empty vibrancy colours and
        // ignore value 0.
        this.TAG = "TitleWidget";
        this.mType = 1;
        this.mVibrancyEffectImgColor = "";
        this.mVibrancyBundle = new Bundle();
        this.mVibrancyColor = "";
        this.mVibrancyIgnore = 0;
        // Both dimensions are -2, and this single params object is reused for whichever side view
        // transformLayout creates.
        this.itemParams = new LinearLayout.LayoutParams(-2, -2);
        VivoLog.d(this.TAG, "TextWidget constructor2 " + this);
    }

    /**
     * Sets the prefix used in this widget's log lines and, through transformLayout, in the labels'
     * flags. It should be called before transformLayout for the labels to get a real prefix.
     */
    @Override
    public void setFlag(String flag) {
        this.logFlag = flag;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        VivoLog.d(this.TAG, "onFinishInflate " + this);
        // This is the only place mText is assigned. It needs a child with the text id in the
        // inflated layout; otherwise mText stays null and all text updates are skipped.
        this.mText = this.findViewById(DynamicCardResources.id.text);
    }

    // Default-argument constructors: set bits in mask select which arguments fall back to their defaults.
    public TextWidget(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Example: mask 6 has bits 2 and 4 set, so attributeSet becomes null and defStyleAttr
        // becomes 0, while defStyleRes is passed through because bit 8 is clear.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr, (mask & 8) != 0 ? 0 : defStyleRes);
    }

    public TextWidget(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Example: mask 2 replaces only attributeSet with null. Mask 4 keeps attributeSet and
        // replaces defStyleAttr with 0.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public TextWidget(Context context, AttributeSet attributeSet, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Only bit 2 is checked. When it is set, attributeSet is replaced with null; any other
        // bits have no effect.
        this(context, (mask & 2) != 0 ? null : attributeSet);
    }

    public TextWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // This is the only constructor that reaches LinearLayout. The instance initializer runs
        // right after this super call.
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Logs the click under the widget's tag and flag, then passes the click bundle and the clicked
     * view to JumpHelper.handleJump together with the widget's context.
     */
    private static final void handleFillDataClick(TextWidget widget, Bundle item, View view) {
        VivoLog.e(widget.TAG, widget.logFlag + "clicked");
        JumpHelper jumpHelper = JumpHelper.INSTANCE;
        Context context = widget.getContext();
        jumpHelper.handleJump(context, item, view);
    }
}
