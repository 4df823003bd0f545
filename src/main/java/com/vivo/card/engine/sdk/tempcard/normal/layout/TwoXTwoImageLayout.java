/*
 * Builds a 2x2 image card area whose child views are created at run time, not found in XML.
 * transformLayout reads a type from the layout bundle and, only for type 1, inflates the
 * full-image widget, keeps its two TextWidget children and hands each its own layout sub-bundle.
 * fillData, setFlag and stateChange then forward to those two widgets, skipping any widget that
 * was not found, so they change nothing until a type-1 transformLayout has run. Background,
 * protocol version and update calls go to the ITransform default implementations.
 */
package com.vivo.card.engine.sdk.tempcard.normal.layout;

import logging.LogHelper;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.card.engine.core.Util.VivoLog;
import com.vivo.card.engine.sdk.dynamiccard.R;
import com.vivo.card.engine.sdk.dynamiccard.resolver.PropertyHelper;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;
import com.vivo.card.engine.sdk.tempcard.normal.widget.TextWidget;

/**
 * 2*2卡片版式
 */
public final class TwoXTwoImageLayout extends LinearLayout implements ITransform {
    /**
     * Log tag passed to every LogHelper and VivoLog call in this class; set once in the
     * constructor.
     */
    private final String TAG;
    /**
     * Starts at 1, but transformLayout overwrites it with the bundle value, which reads as 0 when
     * the type key is missing.
     */
    private int mType;
    private TextView mSecondText;
    /**
     * Both widget fields are assigned only in transformLayout, from the inflated type-1 view, so
     * they stay null for any other type.
     */
    private TextWidget mFirstTextWidget;
    private TextWidget mSecondTextWidget;
    private String logFlag;

    public TwoXTwoImageLayout(Context context) {
        this(context, (AttributeSet) null);
    }

    public TwoXTwoImageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoXTwoImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every shorter constructor chains here with null attributes and zero style values, so TAG and
     * the default type are set on every path.
     */
    public TwoXTwoImageLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.TAG = "TwoXTwoImageLayout";
        this.mType = 1;
    }

    public void fillBackground(Bundle bundle) {
        ITransform.DefaultImpls.fillBackground(this, bundle);
    }

    /**
     * Fills each text widget from its own sub-bundle of dataBundle. A missing sub-bundle only logs
     * a warning, and that widget keeps its current content.
     */
    public void fillData(Bundle dataBundle) {
        Bundle firstContent = dataBundle.getBundle("lv.service.card.infoarea.main.imagelayout.data.firstContent");
        String tag = this.TAG;
        StringBuilder builder = new StringBuilder();
        LogHelper.appendLog(builder, this.logFlag, "firstContent=", firstContent, ",mFirstText:");
        String message = builder.append(this.mFirstTextWidget).toString();
        VivoLog.d(tag, message);
        if (firstContent != null) {
            TextWidget firstWidget = this.mFirstTextWidget;
            if (firstWidget != null) {
                firstWidget.fillData(firstContent);
            }
        } else {
            tag = this.TAG;
            LogHelper.warn(new StringBuilder(), this.logFlag, "fillData firstContent is null", tag);
        }

        Bundle secondContent = dataBundle.getBundle("lv.service.card.infoarea.main.imagelayout.data.secondContent");
        tag = this.TAG;
        LogHelper.debug(new StringBuilder(), this.logFlag, "secondContent=", secondContent, tag);
        if (secondContent != null) {
            TextWidget secondWidget = this.mSecondTextWidget;
            if (secondWidget != null) {
                secondWidget.fillData(secondContent);
            }
        } else {
            tag = this.TAG;
            LogHelper.warn(new StringBuilder(), this.logFlag, "fillData secondContent is null", tag);
        }
    }

    /**
     * Nothing is looked up here, because the child widgets only exist after transformLayout
     * inflates them.
     */
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Passes a suffixed flag to each widget, e.g. "card_" becomes "card_imageTextFirst_" and
     * "card_imageTextSecond_". Called before a type-1 transformLayout, it changes nothing because
     * both widgets are still null.
     */
    public void setFlag(String flag) {
        TextWidget widget = this.mFirstTextWidget;
        if (widget != null) {
            widget.setFlag(flag + "imageTextFirst_");
        }

        widget = this.mSecondTextWidget;
        if (widget != null) {
            widget.setFlag(flag + "imageTextSecond_");
        }

    }

    public void setProtVersion(int protVersion) {
        ITransform.DefaultImpls.setProtVersion(this, protVersion);
    }

    /**
     * Only states 1, 2 and 5 are forwarded, to both widgets with the same bundle; any other state
     * stops here.
     */
    public void stateChange(int state, Bundle dataBundle) {
        if (state == 1 || state == 2 || state == 5) {
            TextWidget widget = this.mFirstTextWidget;
            if (widget != null) {
                widget.stateChange(state, dataBundle);
            }

            widget = this.mSecondTextWidget;
            if (widget != null) {
                widget.stateChange(state, dataBundle);
            }
        }

    }

    /**
     * Chooses and builds the child view from the layout type. Type 1 inflates the full-image
     * widget and adds it. Type 2 leaves layoutId 0 and only logs a trace. A missing key reads as 0
     * and, like any other unknown type, logs an error and then the same trace. With layoutId 0 the
     * existing children and widget fields are left as they were.
     */
    public void transformLayout(Bundle layoutBundle, BaseTemplate template) {
        this.mType = layoutBundle.getInt("lv.service.card.infoarea.main.imagelayout.layout.type");
        Bundle firstContent = layoutBundle.getBundle("lv.service.card.infoarea.main.imagelayout.layout.firstContent");
        Bundle secondContent = layoutBundle.getBundle("lv.service.card.infoarea.main.imagelayout.layout.secondContent");

        int layoutId;
        switch (this.mType) {
            case 1:
                layoutId = R.layout.lv_service_card_image_full_widget;
                break;
            case 2:
                // type 2 has no layout, so nothing gets inflated
                layoutId = 0;
                break;
            default:
                layoutId = 0;
                String tag = this.TAG;
                LogHelper.error(new StringBuilder().append(this.logFlag).append("transformLayout error type "), this.mType, tag);
        }

        if (layoutId == 0) {
            String tag = this.TAG;
            LogHelper.trace(new StringBuilder(), this.logFlag, "transformLayout layoutId is 0", tag);
        } else {
            // The view is inflated with no parent, so it gets no layout params from its XML root
            // and they are set here by hand: wrap content both ways (-2), bottom gravity (80) and
            // a 0dp bottom margin.
            View inflate = LayoutInflater.from(this.getContext()).inflate(layoutId, null);
            LayoutParams lp = new LayoutParams(-2, -2);
            lp.gravity = 80;
            lp.bottomMargin = PropertyHelper.dip2px(this.getContext(), (float) 0);
            inflate.setLayoutParams(lp);
            // Each type-1 call inflates again: the fields point at the newest view, and addView
            // below appends it after any earlier child.
            this.mFirstTextWidget = (TextWidget) inflate.findViewById(R.id.image_layout_main_first_text_widget);
            // The first widget gets fresh wrap-content params with a 0dp top margin, replacing the
            // params it had from its XML parent.
            lp = new LayoutParams(-2, -2);
            lp.topMargin = PropertyHelper.dip2px(this.getContext(), (float) 0);
            TextWidget firstWidget = this.mFirstTextWidget;
            if (firstWidget != null) {
                firstWidget.setLayoutParams(lp);
            }

            this.mSecondTextWidget = (TextWidget) inflate.findViewById(R.id.image_layout_main_second_text_widget);
            View secondWidgetView = this.mSecondTextWidget;
            this.mSecondText = secondWidgetView != null ? (TextView) secondWidgetView.findViewById(R.id.text) : null;
            // Layout sub-bundles are applied only after both widgets are located. A missing
            // sub-bundle leaves that widget with its XML layout.
            if (firstContent != null) {
                firstWidget = this.mFirstTextWidget;
                if (firstWidget != null) {
                    firstWidget.transformLayout(firstContent, template);
                }

                firstWidget = this.mFirstTextWidget;
                if (firstWidget != null) {
                    TextView firstText = (TextView) firstWidget.findViewById(R.id.text);
                }
            }

            if (secondContent != null) {
                TextWidget secondWidget = this.mSecondTextWidget;
                if (secondWidget != null) {
                    secondWidget.transformLayout(secondContent, template);
                }
            }

            // Added last, so both widgets are fully configured before the view enters the
            // hierarchy.
            this.addView(inflate);
        }

    }

    public void update(Bundle bundle) {
        ITransform.DefaultImpls.update(this, bundle);
    }
}
