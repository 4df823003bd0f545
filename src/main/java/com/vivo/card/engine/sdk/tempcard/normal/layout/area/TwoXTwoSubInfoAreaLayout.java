/*
 * Builds and drives the card's sub info area, which shows either a text-and-image child (type 1)
 * or a chart child (type 3), chosen by an integer read from the layout bundle under the help-area
 * key. transformLayout stores the type, inflates the child, gives it full width with its own
 * content height, adds it and forwards the bundle and template. fillData then routes data to the
 * child matching the stored type, and stateChange passes states 1, 2 and 5 to any child that
 * exists.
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
import com.vivo.card.engine.sdk.tempcard.normal.layout.TwoXTwoTextimgSubLayout;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;

import annotation.KeepMarker;

@KeepMarker
public final class TwoXTwoSubInfoAreaLayout extends LinearLayout implements ITransform {
    private final String TAG = "2*2SubInfoAreaLayout";
    private String logFlag;
    /**
     * Defaults to 1, so fillData before transformLayout goes to the text-image branch, where the
     * null check makes it a no-op.
     */
    private int mType = 1;//布局类型
    private TwoXTwoTextimgSubLayout mTextimgLayout;
    private ChartSubLayout mTextChartLayout;
    /**
     * Unlike the main area, the child spans the width but takes only the height its content needs.
     */
    private final LayoutParams itemParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

    public TwoXTwoSubInfoAreaLayout(Context context, AttributeSet attr, int defStyle, int defStyleRes) {
        super(context, attr, defStyle, defStyleRes);
    }

    public TwoXTwoSubInfoAreaLayout(Context context, AttributeSet attr, int defStyle) {
        this(context, attr, defStyle, 0);
    }

    public TwoXTwoSubInfoAreaLayout(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public TwoXTwoSubInfoAreaLayout(Context context) {
        this(context, null);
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
    public void setProtVersion(int version) {
        ITransform.DefaultImpls.setProtVersion(this, version);
    }

    @Override
    public void fillData(Bundle bundle) {
        LogHelper.appendAndLogValue(new StringBuilder(), logFlag, "fillData dataBundle=", bundle, TAG);
        // Only types 1 and 3 are handled; 2 or any other value goes to the error log.
        switch (mType) {
            case 1:
                if (mTextimgLayout != null) {
                    mTextimgLayout.fillData(bundle);
                }
                break;
            case 3:
                if (mTextChartLayout != null) {
                    mTextChartLayout.fillData(bundle);
                }
                break;
            default:
                LogHelper.appendAndLogIntError(new StringBuilder().append(logFlag).append("transformLayout error type="), mType, TAG);
                break;
        }
    }

    @Override
    public void stateChange(int state, Bundle exData) {
        // Forwarded to both children when non-null, whatever mType is; other states are ignored.
        if (state == 1
                || state == 2
                || state == 5) {
            if (mTextimgLayout != null) {
                mTextimgLayout.stateChange(state, exData);
            }
            if (mTextChartLayout != null) {
                mTextChartLayout.stateChange(state, exData);
            }
        }
    }

    @Override
    public void setFlag(String flag) {
        this.logFlag = flag;
    }

    @Override
    public void transformLayout(Bundle bundle, BaseTemplate template) {
        // A missing key gives 0, which takes the default branch and creates no child.
        mType = bundle.getInt("lv.service.card.layout.helparea.type");
        StringBuilder builder = new StringBuilder();
        LogHelper.appendParts(builder, logFlag, "transformLayout layoutBundle=", bundle, ", type=");
        LogHelper.appendAndLogInt(builder, mType, TAG);

        switch (mType) {
            case 1:
                // Inflated with a null root, so the XML root's params are dropped and itemParams
                // is applied below instead.
                mTextimgLayout = (TwoXTwoTextimgSubLayout) LayoutInflater.from(getContext()).inflate(DynamicCardResources.layout.lv_service_card_sublayout_textimg_22, null);
                if (mTextimgLayout != null) {
                    mTextimgLayout.setFlag(this.logFlag + "textimgLayout_");
                }
                if (mTextimgLayout != null) {
                    mTextimgLayout.setLayoutParams(itemParams);
                }
                // Appended to any children added by earlier transformLayout calls; nothing is
                // removed first.
                addView(mTextimgLayout);
                if (mTextimgLayout != null) {
                    mTextimgLayout.transformLayout(bundle, template);
                }
                break;
            case 3:
                mTextChartLayout = (ChartSubLayout) LayoutInflater.from(getContext()).inflate(DynamicCardResources.layout.lv_service_card_chartlayout_sub, null);
                if (mTextChartLayout != null) {
                    mTextChartLayout.setFlag(this.logFlag + "textChartLayout_");
                }
                if (mTextChartLayout != null) {
                    mTextChartLayout.setLayoutParams(itemParams);
                }
                addView(mTextChartLayout);
                if (mTextChartLayout != null) {
                    // The child is set up with the same layout bundle this area received, after it
                    // is attached.
                    mTextChartLayout.transformLayout(bundle, template);
                }
                break;
            default:
                LogHelper.appendAndLogIntError(new StringBuilder().append(logFlag).append("transformLayout error type="), mType, TAG);
                break;
        }
    }

    @Override
    public void update(Bundle bundle) {
        ITransform.DefaultImpls.update(this, bundle);
    }
}
