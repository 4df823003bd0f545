/*
 * Builds and drives one of nine child views in a card's main info area, chosen by an integer type
 * read from the layout bundle. transformLayout must run first: it stores that type in mType,
 * inflates the matching child, sizes it to fill this layout, adds it and passes the bundle and
 * template on to it. fillData later switches on the same mType and hands the data bundle to that
 * child only, doing nothing if the child was never created. stateChange forwards only states 1, 2
 * and 5, to every child field that is non-null. logFlag, set through setFlag, prefixes every log
 * line and is handed to the child with a per-type suffix.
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
import com.vivo.card.engine.sdk.tempcard.normal.layout.TwoXTwoBaseLayout;
import com.vivo.card.engine.sdk.tempcard.normal.layout.TwoXTwoChartLayout;
import com.vivo.card.engine.sdk.tempcard.normal.layout.TwoXTwoDoubleListLayout;
import com.vivo.card.engine.sdk.tempcard.normal.layout.TwoXTwoEmptyLayout;
import com.vivo.card.engine.sdk.tempcard.normal.layout.TwoXTwoGridLayout;
import com.vivo.card.engine.sdk.tempcard.normal.layout.TwoXTwoImageLayout;
import com.vivo.card.engine.sdk.tempcard.normal.layout.TwoXTwoListLayout;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;
import com.vivo.card.engine.sdk.tempcard.normal.widget.EventWidget;
import com.vivo.card.engine.sdk.tempcard.normal.widget.TwoXTwoTrafficWidget;

import annotation.KeepMarker;

@KeepMarker
public final class TwoXTwoMainInfoAreaLayout extends LinearLayout implements ITransform {
    /**
     * Log tag passed to every LogHelper call in this class.
     */
    private final String TAG = "2*2MainInfoAreaLayout";
    /**
     * Stays null until setFlag is called; if transformLayout runs first, string concatenation
     * gives the child a flag starting with "null".
     */
    private String logFlag;
    /**
     * Defaults to 1, so fillData before transformLayout takes the base-layout branch, where the
     * null check makes it a no-op.
     */
    private int mType = 1;//类型
    /**
     * Each child field is assigned only by the transformLayout branch for its type; fields set by
     * an earlier call are not cleared by a later one.
     */
    private EventWidget mEventWidget;
    private TwoXTwoTrafficWidget mTrafficLayout;
    private TwoXTwoBaseLayout mBaseLayout;
    private TwoXTwoListLayout mListLayout;
    private TwoXTwoChartLayout mChartLayout;
    private TwoXTwoGridLayout mGridLayout;
    private TwoXTwoEmptyLayout mEmptyLayout;
    private TwoXTwoImageLayout mImageLayout;

    private TwoXTwoDoubleListLayout mDoubleListLayout;
    /**
     * One shared params instance given to whichever child is inflated, making it fill this layout
     * in both width and height.
     */
    private final LayoutParams itemParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

    public TwoXTwoMainInfoAreaLayout(Context context, AttributeSet attr, int defStyle, int defStyleRes) {
        super(context, attr, defStyle, defStyleRes);
    }

    public TwoXTwoMainInfoAreaLayout(Context context, AttributeSet attr, int defStyle) {
        this(context, attr, defStyle, 0);
    }

    public TwoXTwoMainInfoAreaLayout(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public TwoXTwoMainInfoAreaLayout(Context context) {
        this(context, null);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void fillBackground(Bundle bundle) {
        // Uses the interface's default behaviour; this class adds nothing to background handling.
        ITransform.DefaultImpls.fillBackground(this, bundle);
    }

    @Override
    public void setProtVersion(int version) {
        ITransform.DefaultImpls.setProtVersion(this, version);
    }

    @Override
    public void fillData(Bundle bundle) {
        // Logs the stored type before dispatch, so a log line shows which branch the data went to.
        LogHelper.appendAndLogInt(new StringBuilder().append(logFlag).append("fillData mType="), mType, TAG);
        // Dispatches on the type stored by transformLayout, e.g. mType 6 sends the bundle to
        // mGridLayout and no other child.
        switch (mType) {
            case 1:
                if (mBaseLayout != null) {
                    mBaseLayout.fillData(bundle);
                }
                break;
            case 2:
                if (mListLayout != null) {
                    mListLayout.fillData(bundle);
                }
                break;
            case 3:
                if (mTrafficLayout != null) {
                    mTrafficLayout.fillData(bundle);
                }
                break;
            case 4:
                if (mEventWidget != null) {
                    mEventWidget.fillData(bundle);
                }
                break;
            case 5:
                if (mChartLayout != null) {
                    mChartLayout.fillData(bundle);
                }
                break;
            case 6:
                if (mGridLayout != null) {
                    mGridLayout.fillData(bundle);
                }
                break;
            case 7:
                if (mEmptyLayout != null) {
                    mEmptyLayout.fillData(bundle);
                }
                break;
            case 8:
                if (mImageLayout != null) {
                    mImageLayout.fillData(bundle);
                }
                break;

            case 9:
                if (mDoubleListLayout != null) {
                    mDoubleListLayout.fillData(bundle);
                }
                break;
            // Reached for any type outside 1 to 9, such as 0 when transformLayout read a bundle
            // without the type key.
            default:
                LogHelper.appendAndLogIntError(new StringBuilder().append(logFlag).append("fillData error mType="), mType, TAG);
                break;
        }
    }

    @Override
    public void stateChange(int state, Bundle exData) {
        LogHelper.appendAndLogValue(new StringBuilder(), logFlag, "stateChange exData=", exData, TAG);
        // Any other state value is dropped here and never reaches a child.
        if (state == 1
                || state == 2
                || state == 5) {
            // Unlike fillData, this does not check mType: it calls every child field that is
            // non-null. mImageLayout is not among them.
            if (mBaseLayout != null) {
                mBaseLayout.stateChange(state, exData);
            }
            if (null != mTrafficLayout) {
                mTrafficLayout.stateChange(state, exData);
            }
            if(null != mEventWidget){
                mEventWidget.stateChange(state, exData);
            }
            if (mListLayout != null) {
                mListLayout.stateChange(state, exData);
            }
            if (mChartLayout != null) {
                mChartLayout.stateChange(state, exData);
            }
            if (mEmptyLayout != null) {
                mEmptyLayout.stateChange(state, exData);
            }
            if (mGridLayout != null) {
                mGridLayout.stateChange(state, exData);
            }
            if (mDoubleListLayout != null) {
                mDoubleListLayout.stateChange(state, exData);
            }
        }
    }

    @Override
    public void setFlag(String flag) {
        this.logFlag = flag;
    }

    @Override
    public void transformLayout(Bundle bundle, BaseTemplate template) {
        // Bundle.getInt returns 0 when the key is absent, which falls through to the default
        // branch and inflates nothing.
        mType = bundle.getInt("lv.service.card.layout.infoarea.type");
        StringBuilder builder = new StringBuilder();
        LogHelper.appendParts(builder, logFlag, "transformLayout layoutBundle=", bundle, ", mType=");
        LogHelper.appendAndLogInt(builder, mType, TAG);
        switch (mType) {
            case 1:
                // Inflating with a null root applies none of the XML root's layout params, which
                // is why itemParams is set explicitly below. The cast throws if the inflated root
                // is not a TwoXTwoBaseLayout.
                mBaseLayout = (TwoXTwoBaseLayout) LayoutInflater.from(getContext()).inflate(DynamicCardResources.layout.lv_service_card_baselayout_22, null);
                if (mBaseLayout != null) {
                    // The child's log flag is this area's flag plus a type-specific suffix, so
                    // child log lines can be traced back to this area.
                    mBaseLayout.setFlag(this.logFlag + "baselayout_");
                }
                if (mBaseLayout != null) {
                    mBaseLayout.setLayoutParams(itemParams);
                }
                // addView appends without removing existing children, so calling transformLayout
                // again adds a second child.
                addView(mBaseLayout);
                if (mBaseLayout != null) {
                    // The child builds its own structure only after it has its flag and params and
                    // has been attached here.
                    mBaseLayout.transformLayout(bundle, template);
                }
                break;
            case 2:
                mListLayout = (TwoXTwoListLayout) LayoutInflater.from(getContext()).inflate(DynamicCardResources.layout.lv_service_card_listlayout_22, null);
                if (mListLayout != null) {
                    mListLayout.setFlag(this.logFlag + "listLayout_");
                }
                if (mListLayout != null) {
                    mListLayout.setLayoutParams(itemParams);
                }
                addView(mListLayout);
                if (mListLayout != null) {
                    mListLayout.transformLayout(bundle, template);
                }
                break;
            case 3:
                mTrafficLayout = (TwoXTwoTrafficWidget) LayoutInflater.from(this.getContext()).inflate(DynamicCardResources.layout.lv_service_card_trafficwidget_22, null);
                if (mTrafficLayout != null) {
                    mTrafficLayout.setFlag(this.logFlag + "trafficlayout_");
                }
                if (null != mTrafficLayout) {
                    mTrafficLayout.setLayoutParams(itemParams);
                }
                addView(mTrafficLayout);
                if (null != mTrafficLayout) {
                    mTrafficLayout.transformLayout(bundle, template);
                }
                break;
            case 4:
                mEventWidget = (EventWidget) LayoutInflater.from(this.getContext()).inflate(DynamicCardResources.layout.lv_service_card_eventwidget, null);
                if (mEventWidget != null) {
                    mEventWidget.setFlag(this.logFlag + "eventWidget_");
                }
                if (null != mEventWidget) {
                    mEventWidget.setLayoutParams(itemParams);
                }
                addView(mEventWidget);
                if (null != mEventWidget) {
                    mEventWidget.transformLayout(bundle, template);
                }
                break;
            case 5:
                mChartLayout = (TwoXTwoChartLayout) LayoutInflater.from(getContext()).inflate(DynamicCardResources.layout.lv_service_card_chartlayout_22, null);
                if (mChartLayout != null) {
                    mChartLayout.setFlag(this.logFlag + "chartLayout_");
                }
                if (mChartLayout != null) {
                    mChartLayout.setLayoutParams(itemParams);
                }
                addView(mChartLayout);
                if (mChartLayout != null) {
                    mChartLayout.transformLayout(bundle, template);
                }
                break;
            case 6:
                mGridLayout = (TwoXTwoGridLayout) LayoutInflater.from(getContext()).inflate(DynamicCardResources.layout.lv_service_card_gridlayout_22, null);
                if (mGridLayout != null) {
                    mGridLayout.setFlag(this.logFlag + "gridLayout_");
                }
                if (mGridLayout != null) {
                    mGridLayout.setLayoutParams(itemParams);
                }
                addView(mGridLayout);
                if (mGridLayout != null) {
                    mGridLayout.transformLayout(bundle, template);
                }
                break;
            case 7:
                mEmptyLayout = (TwoXTwoEmptyLayout) LayoutInflater.from(getContext()).inflate(DynamicCardResources.layout.lv_service_card_emptylayout_22, null);
                if (mEmptyLayout != null) {
                    mEmptyLayout.setFlag(this.logFlag + "emptyLayout_");
                }
                if (mEmptyLayout != null) {
                    mEmptyLayout.setLayoutParams(itemParams);
                }
                addView(mEmptyLayout);
                if (mEmptyLayout != null) {
                    mEmptyLayout.transformLayout(bundle, template);
                }
                break;
            case 8:
                mImageLayout = (TwoXTwoImageLayout) LayoutInflater.from(getContext()).inflate(DynamicCardResources.layout.lv_service_card_image_layout_22, null);
                if (mImageLayout != null) {
                    mImageLayout.setFlag(this.logFlag + "imageLayout_");
                }
                if (mImageLayout != null) {
                    mImageLayout.setLayoutParams(itemParams);
                }
                addView(mImageLayout);
                if (mImageLayout != null) {
                    mImageLayout.transformLayout(bundle, template);
                }
                break;
            case 9:
                mDoubleListLayout = (TwoXTwoDoubleListLayout) LayoutInflater.from(getContext()).inflate(DynamicCardResources.layout.lv_service_card_doublelistlayout_22, null);
                if (mDoubleListLayout != null) {
                    // The suffix here keeps the field-style "m" prefix, unlike the other branches.
                    mDoubleListLayout.setFlag(this.logFlag + "mDoubleListLayout_");
                }
                if (mDoubleListLayout != null) {
                    mDoubleListLayout.setLayoutParams(itemParams);
                }
                addView(mDoubleListLayout);
                if (mDoubleListLayout != null) {
                    mDoubleListLayout.transformLayout(bundle, template);
                }
                break;
            default:
                // No child is created, so later fillData calls for this type also end in the error
                // log.
                LogHelper.appendAndLogIntError(new StringBuilder().append(logFlag).append("transformLayout error mType="), mType, TAG);
                break;
        }
    }

    @Override
    public void update(Bundle bundle) {
        // Update is left entirely to the interface default.
        ITransform.DefaultImpls.update(this, bundle);
    }
}
