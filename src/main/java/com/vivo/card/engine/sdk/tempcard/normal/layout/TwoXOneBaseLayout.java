/*
 * Builds a one- or two-line text block at runtime. transformLayout inflates a TextWidget for each
 * content layout bundle it finds, appends it to this LinearLayout and styles it, then uses the
 * layout type to set spacing and to decide whether the second line shows. fillData later feeds
 * each widget its data bundle or hides it when that bundle is missing, so transformLayout must run
 * first or fillData has no widgets to fill. setFlag has to come before transformLayout, since the
 * flag is copied into each child's prefix only when the child is created.
 */
package com.vivo.card.engine.sdk.tempcard.normal.layout;

import logging.LogHelper;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vivo.card.engine.core.Util.VivoLog;
import com.vivo.card.engine.sdk.dynamiccard.R;
import com.vivo.card.engine.sdk.dynamiccard.resolver.PropertyHelper;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;
import com.vivo.card.engine.sdk.tempcard.normal.widget.TextWidget;

import annotation.Keep;

@Keep
public final class TwoXOneBaseLayout extends LinearLayout implements ITransform{
    private final String TAG = "2*1BaseLayout";
    /**
     * Both children are created in transformLayout rather than found in the XML, so they stay null
     * until a layout bundle with the matching content key arrives.
     */
    private TextWidget mFirstText;
    private TextWidget mSecondText;
    /**
     * Layout type read in transformLayout: 1 shows only the first line, 2 shows both; this
     * starting value is replaced on every transformLayout call.
     */
    private int mType = 1;
    /**
     * Log prefix; null until setFlag, in which case children created meanwhile get prefixes such
     * as "nullfirstText_" through string concatenation.
     */
    private String logFlag;

    public TwoXOneBaseLayout(Context context) {
        this(context,null);
    }

    public TwoXOneBaseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwoXOneBaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TwoXOneBaseLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void transformLayout(Bundle layoutBundle, BaseTemplate template) {
        // Bundle.getInt returns 0 when the key is absent, which lands in the default branch of the
        // switch below and only logs an error.
        mType = layoutBundle.getInt("lv.service.card.infoarea.main.baselayout.layout.type");
        StringBuilder builder = new StringBuilder();
        LogHelper.appendWithValue(builder, logFlag, "transformLayout layoutBundle=", layoutBundle, ", mType=");
        VivoLog.d(TAG, builder.append(mType).toString());

        Bundle firstContentLayout = layoutBundle.getBundle("lv.service.card.infoarea.main.baselayout.layout.firstContent");
        if(firstContentLayout != null) {
            // Inflated with no parent, so the XML root's layout params are dropped; that is why
            // explicit WRAP_CONTENT params are set before addView. Each call appends a new child,
            // and the field then points to the newest one.
            mFirstText = (TextWidget) LayoutInflater.from(getContext()).inflate(R.layout.lv_service_card_textwidget, null);
            if(mFirstText != null){
                mFirstText.setFlag(logFlag + "firstText_");
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if(mFirstText != null) {
                mFirstText.setLayoutParams(params);
            }
            addView(mFirstText);
            if(mFirstText != null) {
                // The layout bundle is applied after addView, so the child already sits in this
                // layout when it is styled.
                mFirstText.transformLayout(firstContentLayout, template);
            }
        }else{
            LogHelper.logPairWarning(new StringBuilder(), logFlag, "transformLayout firstContentLayout is null", TAG);
        }

        Bundle secondContentLayout = layoutBundle.getBundle("lv.service.card.infoarea.main.baselayout.layout.secondContent");
        if(secondContentLayout != null) {
            mSecondText = (TextWidget) LayoutInflater.from(getContext()).inflate(R.layout.lv_service_card_textwidget, null);
            if(mSecondText != null){
                mSecondText.setFlag(logFlag + "secondText_");
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // A 2 dp gap separates the second line from the first, converted to pixels by
            // PropertyHelper.dip2px.
            params.topMargin = PropertyHelper.dip2px(getContext(),2);
            if(mSecondText != null) {
                mSecondText.setLayoutParams(params);
            }
            addView(mSecondText);
            if(mSecondText != null) {
                mSecondText.transformLayout(secondContentLayout, template);
            }
        }else{
            LogHelper.logPairWarning(new StringBuilder(), logFlag, "transformLayout secondContentLayout is null", TAG);
        }

        // Runs after both children exist, so padding and visibility apply to the widgets just
        // created. Example: type 1 gives the first text a 7 dp top padding and hides the second,
        // so a card with two content bundles still shows one line; type 2 uses 2 dp and leaves
        // both visible.
        switch (mType){
            case 1:
                int topPadding = PropertyHelper.dip2px(getContext(), 7f);
                if(mFirstText != null){
                    mFirstText.setPadding(0,topPadding,0,0);
                }
                if(mSecondText != null){
                    mSecondText.setVisibility(GONE);
                }
                break;
            case 2:
                topPadding = PropertyHelper.dip2px(getContext(), 2f);
                if(mFirstText != null){
                    mFirstText.setPadding(0,topPadding,0,0);
                }
                break;
            default:
                // Any other type leaves the children with their default padding and visibility.
                LogHelper.logWithInt(new StringBuilder().append(logFlag).append("transformLayout error type "), mType, TAG);
        }
    }

    @Override
    public void update(Bundle configBundle) {
        ITransform.DefaultImpls.update(this, configBundle);
    }

    @Override
    public void fillData(Bundle dataBundle) {
        LogHelper.logWithValue(new StringBuilder(), logFlag, "fillData dataBundle=", dataBundle, TAG);
        // A missing data bundle logs a warning and hides the child; a child that was never created
        // is skipped.
        Bundle firstContentBundle = dataBundle.getBundle("lv.service.card.infoarea.main.baselayout.data.firstContent");
        if(firstContentBundle != null) {
            if (mFirstText != null) {
                mFirstText.fillData(firstContentBundle);
            }
        }else{
            LogHelper.logPairWarning(new StringBuilder(), logFlag, "fillData firstContent is null", TAG);
            if(mFirstText != null){
                mFirstText.setVisibility(GONE);
            }
        }

        Bundle secondContentBundle = dataBundle.getBundle("lv.service.card.infoarea.main.baselayout.data.secondContent");
        if(secondContentBundle != null) {
            if (mSecondText != null) {
                mSecondText.fillData(secondContentBundle);
            }
        }else{
            LogHelper.logPairWarning(new StringBuilder(), logFlag, "fillData secondContent is null", TAG);
            if(mSecondText != null){
                mSecondText.setVisibility(GONE);
            }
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
        // Only stored: children already created keep the prefix they got in transformLayout.
        logFlag = flag;
    }

    @Override
    public void stateChange(int state, Bundle bundle) {
        // only these states are forwarded to the text widgets
        switch (state){
            case 1:
            case 2:
            case 5:
                // Children that transformLayout did not create are null and skipped.
                if(mFirstText != null){
                    mFirstText.stateChange(state, bundle);
                }
                if(mSecondText != null){
                    mSecondText.stateChange(state, bundle);
                }
                break;
        }
    }

}
