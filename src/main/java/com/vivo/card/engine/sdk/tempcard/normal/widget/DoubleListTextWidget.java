/*
 * A RelativeLayout row that shows two text children and either an image or a check box, all driven
 * by Bundles. onFinishInflate first looks up the four child views. transformLayout then reads a
 * layout type that picks the image or the check box, and passes each text's layout bundle on.
 * fillData stores the content, image and check box data, forwards the text content, sets a click
 * listener and calls updateContent. Later, update and stateChange rerun updateContent with the
 * stored state, and taps go through performFillDataClick to JumpHelper.
 */
package com.vivo.card.engine.sdk.tempcard.normal.widget;

import logging.LogHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import annotation.Keep;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torviria.widget.selection.VCheckBox;
import com.vivo.card.engine.core.Util.VivoLog;
import com.vivo.card.engine.sdk.dynamiccard.R;
import com.vivo.card.engine.sdk.tempcard.normal.ClickRouter;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform;
import com.vivo.card.engine.sdk.tempcard.normal.bean.CheckBoxContentBean;
import com.vivo.card.engine.sdk.tempcard.normal.helper.ControlsHelper;
import com.vivo.card.engine.sdk.tempcard.normal.helper.ImageHelper;
import com.vivo.card.engine.sdk.tempcard.normal.helper.JumpHelper;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;

@Keep
public final class DoubleListTextWidget extends RelativeLayout implements ITransform {

    /**
     * Log tag, assigned once in the four-argument constructor that every other constructor
     * reaches.
     */
    private final String TAG;

    /**
     * Content bundle for the first text, kept from the last fillData; when it is null that text is
     * hidden.
     */
    private Bundle firstContent;

    /**
     * Layout bundle for the first text from the last transformLayout; it is only checked for null,
     * to log a warning.
     */
    private Bundle firstContentLayout;

    private ImageView mImg;

    /**
     * Prefix put before every log message. It is null until setFlag runs, and the children get it
     * extended with firstText_ or secondText_.
     */
    private String logFlag;

    /**
     * Image bundle from the last fillData, loaded by updateContent only while the image view is
     * visible.
     */
    private Bundle mImgData;

    private TextWidget mFirstText;

    private TextWidget mSecondText;

    private VCheckBox mCheckBox;

    /**
     * Check box state parsed by ControlsHelper in fillData and update; its status, tag, priority
     * and type drive updateContent.
     */
    private CheckBoxContentBean mCheckBoxContentBean;
    /**
     * Layout type: 1 shows the image and hides the check box, 2 does the reverse. It starts at 1,
     * but visibility only changes when transformLayout runs.
     */
    private int mType;

    private Bundle secondContent;

    private Bundle secondContentLayout;

    public DoubleListTextWidget(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes, int mask, DefaultConstructorMarker marker) {
        // Each mask bit restores a default: bit 2 turns attributeSet into null, bit 4 turns
        // defStyleAttr into 0 and bit 8 turns defStyleRes into 0. For example, mask 6 keeps only
        // the passed defStyleRes. The marker is not read.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr, (mask & 8) != 0 ? 0 : defStyleRes);
    }

    // Entry point for the click listener registered in fillData
    public static void handleClick(DoubleListTextWidget widget, Bundle bundle, View view) {
        performFillDataClick(widget, bundle, view);
    }

    /**
     * Applies the stored image and check box data to the views; fillData, update and stateChange
     * all end here. Each part runs only when its view exists, is visible (0) and has data, and
     * otherwise the view is set to GONE (8). Nothing here makes a view visible again, so later
     * calls skip it until transformLayout shows it.
     */
    private final void updateContent() {
        ImageView image = this.mImg;
        if (image != null && image.getVisibility() == 0 && this.mImgData != null) {
            ImageHelper imageHelper = ImageHelper.INSTANCE;
            Intrinsics.checkNotNullExpressionValue(getContext(), "context");
            imageHelper.loadImageData(getContext(), this.mImg, this.mImgData);
        } else {
            String tag = this.TAG;
            LogHelper.appendAndLogWarn(new StringBuilder(), this.logFlag, "fillData imgData is null", tag);

            ImageView hiddenImage = this.mImg;
            if (hiddenImage != null) {
                hiddenImage.setVisibility(8);
            }
        }

        VCheckBox visibleCheckBox = this.mCheckBox;
        if (visibleCheckBox != null && visibleCheckBox.getVisibility() == 0 && this.mCheckBoxContentBean != null) {
            VCheckBox styledCheckBox = this.mCheckBox;
            if (styledCheckBox != null) {
                styledCheckBox.h(getContext(), false, false);
            }
            VCheckBox checkedBox = this.mCheckBox;
            if (checkedBox != null) {
                CheckBoxContentBean checkboxContentBean = this.mCheckBoxContentBean;
                // Checked only when the bean's status is exactly 2; a null status or any other
                // value, such as 1, leaves the box unchecked.
                checkedBox.setChecked(checkboxContentBean != null && checkboxContentBean.getStatus() != null && checkboxContentBean.getStatus().intValue() == 2);
            }
            View checkBox = this.mCheckBox;
            if (checkBox != null) {
                CheckBoxContentBean checkboxContentBean2 = this.mCheckBoxContentBean;
                // The bean's tag is stored on the view itself, so code holding the check box can
                // read it back.
                checkBox.setTag(checkboxContentBean2 != null ? checkboxContentBean2.getTag() : null);
            }

            ControlsHelper controlsHelper = ControlsHelper.INSTANCE;
            // Passes this whole row and the check state just set, so the row's alpha follows
            // whether the box is checked.
            controlsHelper.setViewAlpha(this, this.mCheckBox != null && this.mCheckBox.isChecked());

            Intrinsics.checkNotNullExpressionValue(getContext(), "context");
            CheckBoxContentBean contentBean = this.mCheckBoxContentBean;
            // The bean is non-null in this branch, so priority and type are both passed as boxed
            // values.
            controlsHelper.setVCheckDrawable(getContext(), this.mCheckBox,
                    (contentBean != null) ? Integer.valueOf(contentBean.getPriority()) : null,
                    (contentBean != null) ? Integer.valueOf(contentBean.getType()) : null);
        } else {
            String tag = this.TAG;
            LogHelper.appendAndLogWarn(new StringBuilder(), this.logFlag, "fillData mCheckboxData is null", tag);
            View checkBox2 = this.mCheckBox;
            if (checkBox2 != null) {
                checkBox2.setVisibility(8);
            }
        }
    }

    @Override // com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
    public void fillBackground(Bundle bundle) {
        // Keeps the interface's default behaviour unchanged.
        ITransform.DefaultImpls.fillBackground(this, bundle);
    }

    @Override // com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
    public void fillData(Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, "dataBundle");
        String tag = this.TAG;
        LogHelper.appendValueAndLog(new StringBuilder(), this.logFlag, "fillData dataBundle=", bundle, tag);

        // Every key is read again on each call, so a key missing from a later bundle replaces
        // earlier data with null.
        this.firstContent = bundle.getBundle("lv.service.card.textTwoListWidget.data.firstContent");
        this.secondContent = bundle.getBundle("lv.service.card.textTwoListWidget.data.secondContent");
        this.mImgData = bundle.getBundle("lv.service.card.imageData");
        this.mCheckBoxContentBean = ControlsHelper.INSTANCE.getCheckBoxContentBean(bundle);

        Bundle firstContent = this.firstContent;
        if (firstContent != null && this.mFirstText != null) {
            this.mFirstText.fillData(firstContent);
        }
        // A null bundle sets the first text to GONE, and this method never makes it visible again.
        if (this.firstContent == null) {
            String firstTag = this.TAG;
            LogHelper.appendAndLogWarn(new StringBuilder(), this.logFlag, "fillData firstContent is null", firstTag);
            TextWidget mFirstText = this.mFirstText;
            if (mFirstText != null) {
                mFirstText.setVisibility(8);
            }
        }
        Bundle secondContent = this.secondContent;
        if (secondContent != null && this.mSecondText != null) {
            this.mSecondText.fillData(secondContent);
        }
        if (this.secondContent == null) {
            String secondTag = this.TAG;
            LogHelper.appendAndLogWarn(new StringBuilder(), this.logFlag, "fillData secondContent is null", secondTag);
            TextWidget mSecondText = this.mSecondText;
            if (mSecondText != null) {
                mSecondText.setVisibility(8);
            }
        }
        // Without click data no listener is set, and any listener from an earlier call stays
        // attached.
        Bundle clickData = bundle.getBundle("lv.service.card.clickData");
        if (clickData != null) {
            // ClickRouter gets code 11, this row and the click bundle, which it keeps; each
            // fillData that has click data installs a new listener.
            setOnClickListener(new ClickRouter(11, this, clickData));
        } else {
            String clickTag = this.TAG;
            LogHelper.appendAndLogWarn(new StringBuilder(), this.logFlag, "fillData clickData is null", clickTag);
        }
        // Runs last so that the image and check box use the data read above.
        updateContent();
    }

    public final TextWidget getSecondText() {
        return this.mSecondText;
    }

    public final String getTAG() {
        return this.TAG;
    }

    public final VCheckBox getVCheckBoxView() {
        // Null until onFinishInflate has run.
        return this.mCheckBox;
    }

    @Override // android.widget.RelativeLayout, android.view.View
    public void onFinishInflate() {
        // Looks up the image, the check box and both TextWidgets by id. Until this runs all four
        // fields are null, and every other method skips them. A cast throws ClassCastException if
        // the layout has another view type under one of these ids.
        super.onFinishInflate();
        VivoLog.d(this.TAG, "onFinishInflate " + this);
        this.mImg = (ImageView) findViewById(R.id.textlist_img);
        this.mCheckBox = (VCheckBox) findViewById(R.id.textlist_checkBox);
        this.mFirstText = (TextWidget) findViewById(R.id.first_text);
        this.mSecondText = (TextWidget) findViewById(R.id.second_text);
    }

    @Override // com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
    public void setFlag(String flag) {
        Intrinsics.checkNotNullParameter(flag, "flag");
        this.logFlag = flag;
        if (this.mFirstText != null) {
            this.mFirstText.setFlag(this.logFlag + "firstText_");
        }
        if (this.mSecondText != null) {
            this.mSecondText.setFlag(this.logFlag + "secondText_");
        }
    }

    @Override // com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
    public void setProtVersion(int i) {
        ITransform.DefaultImpls.setProtVersion(this, i);
    }

    @Override // com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
    public void stateChange(int i, Bundle bundle) {
        String tag = this.TAG;
        LogHelper.appendValueAndLog(new StringBuilder(), this.logFlag, "stateChange exData=", bundle, tag);
        if (i == 1 || i == 2) {
            updateContent();
            TextWidget mFirstText = this.mFirstText;
            if (mFirstText != null) {
                mFirstText.stateChange(i, bundle);
            }
            TextWidget mSecondText = this.mSecondText;
            if (mSecondText != null) {
                mSecondText.stateChange(i, bundle);
            }
        }
    }

    @Override // com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
    public void transformLayout(Bundle bundle, BaseTemplate baseTemplate) {
        Intrinsics.checkNotNullParameter(bundle, "layoutBundle");
        this.mType = bundle.getInt("lv.service.card.textTwoListWidget.layout.type");
        String tag = this.TAG;
        StringBuilder builder = new StringBuilder();
        LogHelper.appendWithValue(builder, this.logFlag, "transformLayout layoutBundle=", bundle, " ,mType=");
        LogHelper.appendIntAndLog(builder, this.mType, tag);

        int type = this.mType;
        if (type == 1) {
            ImageView mImg2 = this.mImg;
            if (mImg2 != null) {
                mImg2.setVisibility(0);
            }
            View mCheckBox2 = this.mCheckBox;
            if (mCheckBox2 != null) {
                mCheckBox2.setVisibility(8);
            }
        } else if (type != 2) {
            String errorTag = this.TAG;
            LogHelper.appendIntAndLogError(new StringBuilder().append(this.logFlag).append("transformLayout error "), this.mType, errorTag);
        } else {
            ImageView mImg3 = this.mImg;
            if (mImg3 != null) {
                mImg3.setVisibility(8);
            }
            View mCheckBox3 = this.mCheckBox;
            if (mCheckBox3 != null) {
                mCheckBox3.setVisibility(0);
            }
        }
        Bundle firstLayout = bundle.getBundle("lv.service.card.textTwoListWidget.layout.firstContentLayout");
        // The field is stored even when null, which drops a layout kept from an earlier call.
        this.firstContentLayout = firstLayout; if (firstLayout != null && this.mFirstText != null) {
            this.mFirstText.transformLayout(firstLayout, baseTemplate);
        }

        if (this.firstContentLayout == null) {
            String firstTag = this.TAG;
            LogHelper.appendAndLogWarn(new StringBuilder(), this.logFlag, "transformLayout firstContentLayout is null", firstTag);
        }
        Bundle secondLayout = bundle.getBundle("lv.service.card.textTwoListWidget.layout.secondContentLayout");
        this.secondContentLayout = secondLayout;
        if (secondLayout != null && this.mSecondText != null) {
            this.mSecondText.transformLayout(secondLayout, baseTemplate);
        }
        if (this.secondContentLayout == null) {
            String secondTag = this.TAG;
            LogHelper.appendAndLogWarn(new StringBuilder(), this.logFlag, "transformLayout secondContentLayout is null", secondTag);
        }
    }

    @Override // com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
    public void update(Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, "dataBundle");
        this.mCheckBoxContentBean = ControlsHelper.INSTANCE.getCheckBoxContentBean(bundle);
        VivoLog.d(this.TAG, "mCheckBoxContentBean = " + this.mCheckBoxContentBean);
        updateContent();
    }

    /**
     * Logs the tap, then hands the context, the click bundle captured in fillData and the tapped
     * view to JumpHelper.handleJump. The null check on the widget throws before any of that.
     */
    private static final void performFillDataClick(DoubleListTextWidget this$0, Bundle clickData, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        String TAG = this$0.TAG;
        LogHelper.appendAndLogInfo(new StringBuilder(), this$0.logFlag, "clicked", TAG);
        JumpHelper helper = JumpHelper.INSTANCE;

        Intrinsics.checkNotNullExpressionValue(this$0.getContext(), "context");
        Intrinsics.checkNotNullExpressionValue(view, "it");
        helper.handleJump(this$0.getContext(), clickData, view);
    }

    public DoubleListTextWidget(Context context) {
        // Constructor for code; it chains down with null attributes, style 0 and style resource 0.
        this(context, null);
    }

    public DoubleListTextWidget(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // Same mask rule as the six-argument form: bit 2 drops attributeSet and bit 4 drops
        // defStyleAttr.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public DoubleListTextWidget(Context context, AttributeSet attributeSet, int mask, DefaultConstructorMarker marker) {
        // Bit 2 of mask turns attributeSet into null; other bits are ignored here.
        this(context, (mask & 2) != 0 ? null : attributeSet);
    }

    public DoubleListTextWidget(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public DoubleListTextWidget(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, 0);
    }

    public DoubleListTextWidget(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        // Every constructor ends here; it fixes the log tag and sets mType to 1 before any inflate
        // or layout call.
        super(context, attributeSet, defStyleAttr, defStyleRes);
        Intrinsics.checkNotNullParameter(context, "context");
        this.TAG = "DoubleListTextWidget";
        this.mType = 1;
    }

    // a line was tapped (ClickRouter case 11)
    public static void handleFillDataClick(DoubleListTextWidget widget, Bundle data, View view) {
        // Same forwarding as handleClick, so both entry points produce the same log line and the
        // same jump.
        performFillDataClick(widget, data, view);
    }
}
