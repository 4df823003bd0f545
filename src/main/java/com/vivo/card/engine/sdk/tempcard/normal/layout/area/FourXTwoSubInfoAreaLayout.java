/*
 * Builds the sub (help) information area of a 4×2 card. Its single child is picked by a type
 * number read from the layout Bundle. transformLayout inflates that child, sets its log prefix and
 * its width-filling params, adds it, and passes the Bundle and template on to it. fillData and
 * stateChange then reach the child through the stored type and the child fields. Type values 1 to
 * 3 map to the text-with-icon, multi-column and text-with-chart layouts; any other value is only
 * logged.
 */
package com.vivo.card.engine.sdk.tempcard.normal.layout.area;

import logging.LogHelper;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.vivo.card.engine.sdk.dynamiccard.DynamicCardResources;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform;
import com.vivo.card.engine.sdk.tempcard.normal.layout.ChartSubLayout;
import com.vivo.card.engine.sdk.tempcard.normal.layout.FourXTwoMulticolSubLayout;
import com.vivo.card.engine.sdk.tempcard.normal.layout.FourXTwoTextimgSubLayout;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;

import annotation.KeepClass;

@KeepClass
public final class FourXTwoSubInfoAreaLayout extends LinearLayout implements ITransform {
    private final String TAG = "4*2SubInfoAreaLayout";
    private String logFlag;
    /**
     * Type from the latest transformLayout call. The default 1 means fillData before setup finds
     * mTextimgLayout null and does nothing.
     */
    private int mType = 1;
    private FourXTwoTextimgSubLayout mTextimgLayout;//标准文字带图标
    private FourXTwoMulticolSubLayout mMulticolLayout;//多列
    private ChartSubLayout mTextChartLayout;//文字带图表

    /**
     * Shared params for the inflated child.
     */
    private final LinearLayout.LayoutParams itemParams;

    public FourXTwoSubInfoAreaLayout(Context context) {
        this((Context)context, null);
    }

    public FourXTwoSubInfoAreaLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FourXTwoSubInfoAreaLayout(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public FourXTwoSubInfoAreaLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        // -1 is MATCH_PARENT for the width and -2 is WRAP_CONTENT for the height, so the child
        // takes its own height instead of filling the area as the main area's child does.
        this.itemParams = new LayoutParams(-1, -2);
    }

    @Override
    public void setFlag(String flag) {
        this.logFlag = flag;

    }
    @Override
    public void transformLayout(Bundle layoutBundle, BaseTemplate baseTemplate) {
        // A missing key gives 0 from Bundle.getInt and ends in the default error log.
        this.mType = layoutBundle.getInt("lv.service.card.layout.helparea.type");
        StringBuilder builder = new StringBuilder();
        LogHelper.appendAll(builder, logFlag, "transformLayout layoutBundle=", layoutBundle, ", mType=");
        LogHelper.logDebugWithInt(builder, this.mType, TAG);
        switch (this.mType) {
            case 1:
                // With a null inflate root the XML root's layout attributes are dropped, so the
                // params are set explicitly before addView.
                mTextimgLayout = (FourXTwoTextimgSubLayout) LayoutInflater.from(this.getContext()).inflate(DynamicCardResources.layout.lv_service_card_sublayout_textimg_42, null);
                if (this.mTextimgLayout != null) {
                    this.mTextimgLayout.setFlag(this.logFlag + "textimgLayout_");
                }
                if (mTextimgLayout != null) {
                    mTextimgLayout.setLayoutParams(itemParams);
                }
                this.addView(this.mTextimgLayout);
                FourXTwoTextimgSubLayout textimgLayout = this.mTextimgLayout;
                if (textimgLayout != null) {
                    textimgLayout.transformLayout(layoutBundle, baseTemplate);
                }
                break;
            case 2:
                mMulticolLayout = (FourXTwoMulticolSubLayout) LayoutInflater.from(this.getContext()).inflate(DynamicCardResources.layout.lv_service_card_sublayout_multicol_42, null);
                if (this.mMulticolLayout != null) {
                    this.mMulticolLayout.setFlag(this.logFlag + "multicolLayout_");
                }
                if (mMulticolLayout != null) {
                    mMulticolLayout.setLayoutParams(itemParams);
                }
                this.addView(this.mMulticolLayout);
                FourXTwoMulticolSubLayout multicolLayout = this.mMulticolLayout;
                if (multicolLayout != null) {
                    multicolLayout.transformLayout(layoutBundle, baseTemplate);
                }
                break;
            case 3:
                mTextChartLayout = (ChartSubLayout) LayoutInflater.from(this.getContext()).inflate(DynamicCardResources.layout.lv_service_card_chartlayout_sub, null);
                if (this.mTextChartLayout != null) {
                    this.mTextChartLayout.setFlag(this.logFlag + "textChartLayout_");
                }
                if (mTextChartLayout != null) {
                    mTextChartLayout.setLayoutParams(itemParams);
                }
                this.addView(this.mTextChartLayout);
                ChartSubLayout textChartLayout = this.mTextChartLayout;
                if (textChartLayout != null) {
                    textChartLayout.transformLayout(layoutBundle, baseTemplate);
                }
                break;
            default:
                LogHelper.logErrorWithInt(new StringBuilder().append(logFlag).append("transformLayout error mType "), mType, TAG);
        }

    }
    @Override
    public void fillData(Bundle dataBundle) {
        LogHelper.logWarn(new StringBuilder(), logFlag, "fillData dataBundle=", dataBundle, TAG);
        switch (this.mType) {
            case 1:
                if(mTextimgLayout != null){
                    mTextimgLayout.fillData(dataBundle);
                }
                break;
            case 2:
                if(mMulticolLayout != null) {
                    mMulticolLayout.fillData(dataBundle);
                }
                break;
            case 3:
                if(mTextChartLayout != null) {
                    mTextChartLayout.fillData(dataBundle);
                }
                break;
            default:
                LogHelper.logErrorWithInt(new StringBuilder().append(logFlag).append("fillData error mType "), mType, TAG);
        }

    }

    @Override
    public void stateChange(int status, Bundle bundle){
        //卡片状态改变时，需要把状态传递给子view
        if(status == 1 || status == 2 || status == 5){
            if (mTextimgLayout != null) {
                mTextimgLayout.stateChange(status,bundle);
            }
            if (mMulticolLayout != null) {
                mMulticolLayout.stateChange(status,bundle);
            }
            if (mTextChartLayout != null) {
                mTextChartLayout.stateChange(status,bundle);
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void fillBackground(Bundle bundle) {
        ITransform.DefaultImpls.fillBackground(this, bundle);
    }

    @Override
    public void setProtVersion(int protVersion) {
        ITransform.DefaultImpls.setProtVersion(this, protVersion);
    }

    @Override
    public void update(Bundle bundle) {
        ITransform.DefaultImpls.update(this, bundle);
    }

}
