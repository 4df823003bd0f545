/*
 * Drives a 2x2 text-and-image helper area built from XML, whose two TextWidget children are found
 * in onFinishInflate. transformLayout and fillData each take a first and a second sub-bundle from
 * their input and hand them to the matching widget, so onFinishInflate must have run first.
 * fillData also hides a widget whose data sub-bundle is missing. When click data is present,
 * fillData makes the whole layout a tap target that logs the tap and passes the bundle to
 * JumpHelper. setFlag and stateChange are forwarded to both widgets; background, protocol version
 * and update use the ITransform defaults.
 */
package com.vivo.card.engine.sdk.tempcard.normal.layout;


import kotlin.jvm.internal.Ref.ObjectRef;
import logging.LogHelper;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.vivo.card.engine.sdk.dynamiccard.R;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform;
import com.vivo.card.engine.sdk.tempcard.normal.helper.JumpHelper;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;
import com.vivo.card.engine.sdk.tempcard.normal.widget.TextWidget;

import annotation.KeepClass;

@KeepClass
public final class TwoXTwoTextimgSubLayout extends LinearLayout implements ITransform {
    private final String TAG;
    private TextWidget mFirstText;
    private TextWidget mSecondText;
    /**
     * Prefix for this layout's log lines. It is set only by setFlag, so it is null before that
     * call.
     */
    private String logFlag;

    public TwoXTwoTextimgSubLayout(Context context) {
        this(context, (AttributeSet) null);
    }

    public TwoXTwoTextimgSubLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoXTwoTextimgSubLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TwoXTwoTextimgSubLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.TAG = "2*2TextimgSubLayout";
    }

    /**
     * Shared by the listener set in fillData and by handleClick: logs the tap, then lets
     * JumpHelper act on the click bundle using this layout's context and the tapped view.
     */
    private static final void onClick(TwoXTwoTextimgSubLayout layout, Bundle clickData, View view) {
        String tag = layout.TAG;
        LogHelper.info(new StringBuilder(), layout.logFlag, "clicked", tag);
        JumpHelper jumpHelper = JumpHelper.INSTANCE;
        Context context = layout.getContext();
        jumpHelper.handleJump(context, clickData, view);
    }

    public void fillBackground(Bundle bundle) {
        ITransform.DefaultImpls.fillBackground(this, bundle);
    }

    /**
     * Applies data to both widgets. For example, a bundle with only firstContent fills the first
     * widget, sets the second to GONE (8) and logs a warning. clickData is read separately, so the
     * layout can still respond to taps when both texts are hidden.
     */
    public void fillData(Bundle dataBundle) {
        String tag = this.TAG;
        StringBuilder builder = new StringBuilder();
        LogHelper.debug(builder, this.logFlag, "fillData dataBundle=", dataBundle, tag);
        Bundle firstContent = dataBundle.getBundle("lv.service.card.helparea.textimg.data.firstContent");
        if (firstContent != null) {
            TextWidget firstText = this.mFirstText;
            if (firstText != null) {
                firstText.fillData(firstContent);
            }
        } else {
            tag = this.TAG;
            builder = new StringBuilder();
            LogHelper.warn(builder, this.logFlag, "fillData firstContent is null", tag);
            View firstTextView = this.mFirstText;
            if (firstTextView != null) {
                firstTextView.setVisibility(8);
            }
        }

        Bundle secondContent = dataBundle.getBundle("lv.service.card.helparea.textimg.data.secondContent");
        if (secondContent != null) {
            TextWidget secondText = this.mSecondText;
            if (secondText != null) {
                secondText.fillData(secondContent);
            }
        } else {
            tag = this.TAG;
            builder = new StringBuilder();
            LogHelper.warn(builder, this.logFlag, "fillData secondContent is null", tag);
            View secondTextView = this.mSecondText;
            if (secondTextView != null) {
                secondTextView.setVisibility(8);
            }
        }

        // The bundle is captured in the lambda, so each tap uses the bundle from the fillData call
        // that set the listener; a later call with click data replaces that listener.
        final Bundle clickData = dataBundle.getBundle("lv.service.card.clickData");
        if (clickData != null) {
            this.setOnClickListener(view -> onClick(this, clickData, view));
        } else {
            tag = this.TAG;
            builder = new StringBuilder();
            LogHelper.warn(builder, this.logFlag, "fillData clickData is null", tag);
        }

    }

    /**
     * Runs after XML inflation. If either id is absent from that XML, its field stays null and
     * every forwarding method here skips that widget.
     */
    public void onFinishInflate() {
        super.onFinishInflate();
        this.mFirstText = (TextWidget) this.findViewById(R.id.textimg_sublayout_firsttext);
        this.mSecondText = (TextWidget) this.findViewById(R.id.textimg_sublayout_secondtext);
    }

    /**
     * Stores the flag for this layout's own logs and gives each widget a suffixed copy, e.g.
     * "card_" becomes "card_firstText_" and "card_secondText_".
     */
    public void setFlag(String flag) {
        this.logFlag = flag;
        TextWidget textWidget = this.mFirstText;
        if (textWidget != null) {
            textWidget.setFlag(flag + "firstText_");
        }

        textWidget = this.mSecondText;
        if (textWidget != null) {
            textWidget.setFlag(flag + "secondText_");
        }

    }

    public void setProtVersion(int protVersion) {
        ITransform.DefaultImpls.setProtVersion(this, protVersion);
    }

    /**
     * Only states 1, 2 and 5 reach the widgets, first widget then second; any other state is
     * ignored.
     */
    public void stateChange(int state, Bundle dataBundle) {
        if (state == 1 || state == 2 || state == 5) {
            TextWidget textWidget = this.mFirstText;
            if (textWidget != null) {
                textWidget.stateChange(state, dataBundle);
            }

            textWidget = this.mSecondText;
            if (textWidget != null) {
                textWidget.stateChange(state, dataBundle);
            }
        }

    }

    /**
     * Applies each widget's layout sub-bundle. Unlike fillData, a missing sub-bundle only logs a
     * warning and leaves the widget visible with its current layout.
     */
    public void transformLayout(Bundle layoutBundle, BaseTemplate template) {
        String tag = this.TAG;
        StringBuilder builder = new StringBuilder();
        LogHelper.debug(builder, this.logFlag, "transformLayout layoutBundle=", layoutBundle, tag);
        Bundle firstContentLayout = layoutBundle.getBundle("lv.service.card.helparea.textimg.layout.firstContent");
        if (firstContentLayout != null) {
            TextWidget firstText = this.mFirstText;
            if (firstText != null) {
                firstText.transformLayout(firstContentLayout, template);
            }
        } else {
            tag = this.TAG;
            builder = new StringBuilder();
            LogHelper.warn(builder, this.logFlag, "transformLayout firstContentLayout is null", tag);
        }

        Bundle secondContentLayout = layoutBundle.getBundle("lv.service.card.helparea.textimg.layout.secondContent");
        if (secondContentLayout != null) {
            TextWidget secondText = this.mSecondText;
            if (secondText != null) {
                secondText.transformLayout(secondContentLayout, template);
            }
        } else {
            tag = this.TAG;
            builder = new StringBuilder();
            LogHelper.warn(builder, this.logFlag, "transformLayout secondContentLayout is null", tag);
        }

    }

    public void update(Bundle bundle) {
        ITransform.DefaultImpls.update(this, bundle);
    }

    // the sub layout was tapped (ClickRouter case 6): the ref holds its click data
    public static void handleClick(TwoXTwoTextimgSubLayout layout, ObjectRef data, View view) {
        // The ref's element is cast to Bundle, so a non-Bundle element throws ClassCastException,
        // while a null element reaches JumpHelper as null.
        onClick(layout, (Bundle) data.element, view);
    }
}
