/*
 * Drives a pair of TextWidget children, found by id after inflation, from bundles that a template
 * hands to it. transformLayout passes each child its own layout bundle. fillData passes each child
 * its own data bundle, or hides the child when that bundle is absent, and installs a tap handler
 * that sends the card's click data to JumpHelper. setFlag stores the log prefix and gives each
 * child an extended prefix, so log lines from the children can be traced back to this layout. The
 * remaining ITransform calls go to the interface's default behaviour.
 */
package com.vivo.card.engine.sdk.tempcard.normal.layout;




import kotlin.jvm.internal.Ref.ObjectRef;
import com.vivo.card.engine.core.Util.VivoLog;
import android.view.View;
import logging.LogHelper;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.vivo.card.engine.sdk.dynamiccard.R;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform;
import com.vivo.card.engine.sdk.tempcard.normal.helper.JumpHelper;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;
import com.vivo.card.engine.sdk.tempcard.normal.widget.TextWidget;

import annotation.Keep;

@Keep
public final class FourXTwoTextimgSubLayout extends LinearLayout implements ITransform{
    /**
     * Log tag used in every log call here; handleClick also reads it through the widget instance.
     */
    private final String TAG = "4*2TextimgSubLayout";
    /**
     * Both children are looked up in onFinishInflate and stay null if the inflated layout has no
     * view with that id, which is why every use is null-checked.
     */
    private TextWidget mFirstText;
    private TextWidget mSecondText;
    /**
     * Prefix put before log messages; null until setFlag is called.
     */
    private String logFlag;

    public FourXTwoTextimgSubLayout(Context context) {
        this(context,null);
    }

    public FourXTwoTextimgSubLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FourXTwoTextimgSubLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public FourXTwoTextimgSubLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Lookups happen here, after the child views exist; any call made before inflation
        // finishes sees null fields and skips the children.
        mFirstText = (TextWidget) findViewById(R.id.textimg_sublayout_firsttext);
        mSecondText = (TextWidget) findViewById(R.id.textimg_sublayout_secondtext);
    }

    @Override
    public void transformLayout(Bundle layoutBundle, BaseTemplate template) {
        LogHelper.logWithValue(new StringBuilder(), logFlag, "transformLayout layoutBundle=", layoutBundle, TAG);
        // A missing layout bundle only logs a warning; the child keeps whatever layout it had
        // before.
        Bundle firstContentLayout = layoutBundle.getBundle("lv.service.card.helparea.textimg.layout.firstContent");
        if(firstContentLayout != null) {
            if (mFirstText != null) {
                mFirstText.transformLayout(firstContentLayout, template);
            }
        }else{
            LogHelper.logPairWarning(new StringBuilder(), logFlag, "transformLayout firstContentLayout is null", TAG);
        }

        Bundle secondContentLayout = layoutBundle.getBundle("lv.service.card.helparea.textimg.layout.secondContent");
        if(secondContentLayout != null) {
            if (mSecondText != null) {
                mSecondText.transformLayout(secondContentLayout, template);
            }
        }else{
            LogHelper.logPairWarning(new StringBuilder(), logFlag, "transformLayout secondContentLayout is null", TAG);
        }
    }

    @Override
    public void update(Bundle configBundle) {
        // Delegates to the behaviour ITransform defines for update; setProtVersion and
        // fillBackground below do the same.
        ITransform.DefaultImpls.update(this, configBundle);
    }

    @Override
    public void fillData(Bundle dataBundle) {
        // Unlike transformLayout, a missing data bundle here hides the matching child instead of
        // only logging.
        Bundle firstContentBundle = dataBundle.getBundle("lv.service.card.helparea.textimg.data.firstContent");
        LogHelper.logWithValue(new StringBuilder(), logFlag, "fillData firstContent=", firstContentBundle, TAG);
        if(firstContentBundle != null) {
            if (mFirstText != null) {
                mFirstText.fillData(firstContentBundle);
            }
        }else{
            if(mFirstText != null){
                mFirstText.setVisibility(GONE);
            }
        }

        Bundle secondContentBundle = dataBundle.getBundle("lv.service.card.helparea.textimg.data.secondContent");
        LogHelper.logWithValue(new StringBuilder(), logFlag, "fillData secondContent=", secondContentBundle, TAG);
        if(secondContentBundle != null) {
            if (mSecondText != null) {
                mSecondText.fillData(secondContentBundle);
            }
        }else{
            if(mSecondText != null){
                mSecondText.setVisibility(GONE);
            }
        }

        // Held in a final local so the click lambda can capture it; the listener is only replaced
        // when click data is present, so a listener set by an earlier fillData call stays in place
        // otherwise.
        final Bundle clickData = dataBundle.getBundle("lv.service.card.clickData");
        if(clickData != null) {
            this.setOnClickListener(view -> {
                LogHelper.logPair(new StringBuilder(), logFlag, "clicked", TAG);
                JumpHelper.INSTANCE.handleJump(getContext(), clickData, view);
            });
        }else{
            LogHelper.logPairWarning(new StringBuilder(), logFlag, "fillData no click data", TAG);
        }
    }

    @Override
    public void setProtVersion(int protVersion) {
        ITransform.DefaultImpls.setProtVersion(this, protVersion);
    }

    @Override
    public void fillBackground(Bundle bgBundle) {
        ITransform.DefaultImpls.fillBackground(this, bgBundle);
    }

    @Override
    public void setFlag(String flag) {
        logFlag = flag;
        // Children get the parent prefix plus their own suffix, e.g. flag "card_" becomes
        // "card_firstText_"; a child not yet found when this runs gets no prefix.
        if(mFirstText != null){
            mFirstText.setFlag(flag + "firstText_");
        }
        if(mSecondText != null){
            mSecondText.setFlag(flag + "secondText_");
        }
    }

    @Override
    public void stateChange(int state, Bundle bundle) {
        // only these states are forwarded to the text widgets
        switch (state){
            case 1:
            case 2:
            case 5:
                if(mFirstText != null){
                    // Both children receive the same state and bundle, first text before second.
                    mFirstText.stateChange(state, bundle);
                }
                if(mSecondText != null){
                    mSecondText.stateChange(state, bundle);
                }
                break;
        }
    }

    // the sub layout was tapped (ClickRouter case 3): the ref holds its click data
    public static void handleClick(FourXTwoTextimgSubLayout widget, ObjectRef data, View view) {
        // Same log-and-jump path as the click listener set in fillData, for a caller that holds
        // the widget and the data separately; data.element must be a Bundle or the cast throws.
        VivoLog.d(widget.TAG, widget.logFlag + "clicked");
        JumpHelper.INSTANCE.handleJump(widget.getContext(), (Bundle) data.element, view);
    }
}
