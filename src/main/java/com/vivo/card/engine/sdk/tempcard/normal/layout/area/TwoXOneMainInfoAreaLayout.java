/*
 * Acts as a card's main info area. It holds one sub-layout, picked by an integer type read in
 * transformLayout. That method inflates the matching child, gives it match-parent params, adds it
 * to this RelativeLayout and hands it the same bundle and template. Later calls use the stored
 * mType or the child fields: fillData routes data only to the child for that type. stateChange
 * sends states 1, 2 and 5 to every child that exists, and setFlag passes a log prefix down.
 * transformLayout must run before fillData; otherwise the child fields are still null and the data
 * is dropped.
 */
package com.vivo.card.engine.sdk.tempcard.normal.layout.area;

import logging.LogHelper;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vivo.card.engine.sdk.dynamiccard.R;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform;
import com.vivo.card.engine.sdk.tempcard.normal.layout.TwoXOneBaseLayout;
import com.vivo.card.engine.sdk.tempcard.normal.layout.TwoXOneChartLayout;
import com.vivo.card.engine.sdk.tempcard.normal.layout.TwoXOneDoubleListLayout;
import com.vivo.card.engine.sdk.tempcard.normal.layout.TwoXOneEmptyLayout;
import com.vivo.card.engine.sdk.tempcard.normal.layout.TwoXOneGridLayout;
import com.vivo.card.engine.sdk.tempcard.normal.layout.TwoXOneListLayout;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;

import annotation.KeepClass;

@KeepClass
public final class TwoXOneMainInfoAreaLayout extends RelativeLayout implements ITransform {

    /**
     * Log tag passed to every LogHelper call; set in the four-argument constructor.
     */
    private final String TAG;
    private TwoXOneBaseLayout mBaseLayout;
    private TwoXOneChartLayout mChartLayout;
    private TwoXOneDoubleListLayout mDoubleListLayout;
    private TwoXOneEmptyLayout mEmptyLayout;
    private TwoXOneGridLayout mGridLayout;
    private TwoXOneListLayout mListLayout;
    /**
     * Selects which child is active: 1 base, 2 list, 5 chart, 6 grid, 7 empty, 9 double list; 3
     * and 4 are accepted but create nothing. Starts at 1 and is overwritten by transformLayout.
     */
    private int mType;
    /**
     * Prefix put in front of every log message; null until setFlag is called.
     */
    private String logFlag;

    /**
     * A single match-parent by match-parent params instance (-1 is MATCH_PARENT), shared by
     * whichever child gets inflated, so that child fills this container.
     */
    private final LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(-1, -1);

    /**
     * Each shorter constructor chains down to the four-argument one, so TAG and the default type
     * are set in one place.
     */
    public TwoXOneMainInfoAreaLayout(Context context) {
        this(context, null);
    }

    public TwoXOneMainInfoAreaLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public TwoXOneMainInfoAreaLayout(Context context, AttributeSet attributeSet, int i) {
        this(context, attributeSet, i, 0);
    }

    /**
     * Sets the fields every path needs: the log tag, and mType 1 so the type has a value before
     * transformLayout runs.
     */
    public TwoXOneMainInfoAreaLayout(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
        this.TAG = "2*1MainInfoAreaLayout";
        this.mType = 1;
    }

    /**
     * Defers to the interface's default implementation; this container adds no background
     * handling.
     */
    @Override
    public void fillBackground(Bundle bundle) {
        ITransform.DefaultImpls.fillBackground(this, bundle);
    }

    @Override
    public void fillData(Bundle data) {
        // Logs the prefix and the current type before routing, so a dropped call can be traced.
        LogHelper.appendIntAndLog(new StringBuilder().append(this.logFlag).append("fillData mType="), this.mType, this.TAG);
        // Routes by the type stored by the last transformLayout. For example, with mType 5 only
        // the chart child gets the data.
        switch (this.mType) {
            case 1:
                TwoXOneBaseLayout twoXOneBaseLayout = this.mBaseLayout;
                // Null when transformLayout has not inflated this child, in which case the data is
                // silently ignored.
                if (twoXOneBaseLayout != null) {
                    twoXOneBaseLayout.fillData(data);
                    return;
                }
                return;
            case 2:
                TwoXOneListLayout twoXOneListLayout = this.mListLayout;
                if (twoXOneListLayout != null) {
                    twoXOneListLayout.fillData(data);
                    return;
                }
                return;
            // Types 3 and 4 have no child, so they return without the error log that unknown types
            // get.
            case 3:
            case 4:
                return;
            case 5:
                TwoXOneChartLayout twoXOneChartLayout = this.mChartLayout;
                if (twoXOneChartLayout != null) {
                    twoXOneChartLayout.fillData(data);
                    return;
                }
                return;
            case 6:
                TwoXOneGridLayout twoXOneGridLayout = this.mGridLayout;
                if (twoXOneGridLayout != null) {
                    twoXOneGridLayout.fillData(data);
                    return;
                }
                return;
            case 7:
                TwoXOneEmptyLayout twoXOneEmptyLayout = this.mEmptyLayout;
                if (twoXOneEmptyLayout != null) {
                    twoXOneEmptyLayout.fillData(data);
                    return;
                }
                return;
            case 9:
                TwoXOneDoubleListLayout twoXOneDoubleListLayout = this.mDoubleListLayout;
                if (twoXOneDoubleListLayout != null) {
                    twoXOneDoubleListLayout.fillData(data);
                    return;
                }
                return;
            // Any other value, such as 8 or 0, is logged as an error and the data is not used.
            default:
                LogHelper.appendIntAndLogError(new StringBuilder().append(this.logFlag).append("fillData error mType="), this.mType, this.TAG);
                return;
        }
    }

    /**
     * Only calls super; the children are not taken from XML here but inflated later in
     * transformLayout.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void setFlag(String flag) {
        this.logFlag = flag;
        TwoXOneBaseLayout twoXOneBaseLayout = this.mBaseLayout;
        if (twoXOneBaseLayout != null) {
            twoXOneBaseLayout.setFlag(flag.concat("baselayout_"));
        }
        TwoXOneChartLayout twoXOneChartLayout = this.mChartLayout;
        if (twoXOneChartLayout != null) {
            twoXOneChartLayout.setFlag(flag.concat("chartLayout_"));
        }
        TwoXOneEmptyLayout twoXOneEmptyLayout = this.mEmptyLayout;
        if (twoXOneEmptyLayout != null) {
            twoXOneEmptyLayout.setFlag(flag.concat("emptyLayout_"));
        }
        TwoXOneGridLayout twoXOneGridLayout = this.mGridLayout;
        if (twoXOneGridLayout != null) {
            twoXOneGridLayout.setFlag(flag.concat("gridLayout_"));
        }
        TwoXOneListLayout twoXOneListLayout = this.mListLayout;
        if (twoXOneListLayout != null) {
            twoXOneListLayout.setFlag(flag.concat("listLayout_"));
        }
    }

    @Override
    public void setProtVersion(int i) {
        ITransform.DefaultImpls.setProtVersion(this, i);
    }

    @Override
    public void stateChange(int state, Bundle bundle) {
        // Only states 1, 2 and 5 are passed on; any other state is ignored. Each non-null child
        // gets them, whatever the current mType.
        if (state == 1 || state == 2 || state == 5) {
            TwoXOneBaseLayout twoXOneBaseLayout = this.mBaseLayout;
            if (twoXOneBaseLayout != null) {
                twoXOneBaseLayout.stateChange(state, bundle);
            }
            TwoXOneChartLayout twoXOneChartLayout = this.mChartLayout;
            if (twoXOneChartLayout != null) {
                twoXOneChartLayout.stateChange(state, bundle);
            }
            TwoXOneEmptyLayout twoXOneEmptyLayout = this.mEmptyLayout;
            if (twoXOneEmptyLayout != null) {
                twoXOneEmptyLayout.stateChange(state, bundle);
            }
            TwoXOneGridLayout twoXOneGridLayout = this.mGridLayout;
            if (twoXOneGridLayout != null) {
                twoXOneGridLayout.stateChange(state, bundle);
            }
            TwoXOneListLayout twoXOneListLayout = this.mListLayout;
            if (twoXOneListLayout != null) {
                twoXOneListLayout.stateChange(state, bundle);
            }
            // The double-list child receives state changes here even though setFlag does not reach
            // it.
            TwoXOneDoubleListLayout twoXOneDoubleListLayout = this.mDoubleListLayout;
            if (twoXOneDoubleListLayout != null) {
                twoXOneDoubleListLayout.stateChange(state, bundle);
            }
        }
    }

    @Override
    public void transformLayout(Bundle layoutBundle, BaseTemplate baseTemplate) {
        // Bundle.getInt returns 0 when the key is absent, which lands in the default branch and
        // logs an error.
        this.mType = layoutBundle.getInt("lv.service.card.layout.infoarea.type");
        StringBuilder builder = new StringBuilder();
        LogHelper.appendAll(builder, this.logFlag, "transformLayout layoutBundle=", layoutBundle, ", mType=");
        LogHelper.appendIntAndLog(builder, this.mType, this.TAG);
        switch (this.mType) {
            case 1:
                // Inflated with a null root, so the XML root's own layout params are not applied;
                // itemParams is set explicitly instead.
                TwoXOneBaseLayout twoXOneBaseLayout = (TwoXOneBaseLayout) LayoutInflater.from(getContext()).inflate(R.layout.lv_service_card_baselayout_21, null);
                this.mBaseLayout = twoXOneBaseLayout;
                if (twoXOneBaseLayout != null) {
                    twoXOneBaseLayout.setLayoutParams(this.itemParams);
                }
                // Nothing is removed first, so each call adds another child view and replaces the
                // field's reference.
                addView(this.mBaseLayout);
                TwoXOneBaseLayout twoXOneBaseLayout2 = this.mBaseLayout;
                if (twoXOneBaseLayout2 != null) {
                    // The child receives the same bundle and template to set up its own views once
                    // it is attached.
                    twoXOneBaseLayout2.transformLayout(layoutBundle, baseTemplate);
                    return;
                }
                return;
            case 2:
                TwoXOneListLayout twoXOneListLayout = (TwoXOneListLayout) LayoutInflater.from(getContext()).inflate(R.layout.lv_service_card_listlayout_21, null);
                this.mListLayout = twoXOneListLayout;
                if (twoXOneListLayout != null) {
                    twoXOneListLayout.setLayoutParams(this.itemParams);
                }
                addView(this.mListLayout);
                TwoXOneListLayout twoXOneListLayout2 = this.mListLayout;
                if (twoXOneListLayout2 != null) {
                    twoXOneListLayout2.transformLayout(layoutBundle, baseTemplate);
                    return;
                }
                return;
            case 3:
            // These types leave the container empty and skip the error log.
            case 4:
                return;
            case 5:
                TwoXOneChartLayout twoXOneChartLayout = (TwoXOneChartLayout) LayoutInflater.from(getContext()).inflate(R.layout.lv_service_card_chartlayout_21, null);
                this.mChartLayout = twoXOneChartLayout;
                if (twoXOneChartLayout != null) {
                    twoXOneChartLayout.setLayoutParams(this.itemParams);
                }
                addView(this.mChartLayout);
                TwoXOneChartLayout twoXOneChartLayout2 = this.mChartLayout;
                if (twoXOneChartLayout2 != null) {
                    twoXOneChartLayout2.transformLayout(layoutBundle, baseTemplate);
                    return;
                }
                return;
            case 6:
                TwoXOneGridLayout twoXOneGridLayout = (TwoXOneGridLayout) LayoutInflater.from(getContext()).inflate(R.layout.lv_service_card_gridlayout_21, null);
                this.mGridLayout = twoXOneGridLayout;
                if (twoXOneGridLayout != null) {
                    twoXOneGridLayout.setLayoutParams(this.itemParams);
                }
                addView(this.mGridLayout);
                TwoXOneGridLayout twoXOneGridLayout2 = this.mGridLayout;
                if (twoXOneGridLayout2 != null) {
                    twoXOneGridLayout2.transformLayout(layoutBundle, baseTemplate);
                    return;
                }
                return;
            case 7:
                TwoXOneEmptyLayout twoXOneEmptyLayout = (TwoXOneEmptyLayout) LayoutInflater.from(getContext()).inflate(R.layout.lv_service_card_emptylayout_21, null);
                this.mEmptyLayout = twoXOneEmptyLayout;
                if (twoXOneEmptyLayout != null) {
                    twoXOneEmptyLayout.setLayoutParams(this.itemParams);
                }
                addView(this.mEmptyLayout);
                TwoXOneEmptyLayout twoXOneEmptyLayout2 = this.mEmptyLayout;
                if (twoXOneEmptyLayout2 != null) {
                    twoXOneEmptyLayout2.transformLayout(layoutBundle, baseTemplate);
                    return;
                }
                return;
            case 9:
                TwoXOneDoubleListLayout twoXOneDoubleListLayout = (TwoXOneDoubleListLayout) LayoutInflater.from(getContext()).inflate(R.layout.lv_service_card_doublelistlayout_21, null);
                this.mDoubleListLayout = twoXOneDoubleListLayout;
                if (twoXOneDoubleListLayout != null) {
                    // The double-list child is the only one flagged at inflation time, using
                    // whatever logFlag holds now. If setFlag has not run yet, string concatenation
                    // turns the null into the text "null".
                    twoXOneDoubleListLayout.setFlag(this.logFlag + "mDoubleListLayout_");
                }
                View view = this.mDoubleListLayout;
                if (view != null) {
                    view.setLayoutParams(this.itemParams);
                }
                addView(this.mDoubleListLayout);
                TwoXOneDoubleListLayout twoXOneDoubleListLayout2 = this.mDoubleListLayout;
                if (twoXOneDoubleListLayout2 != null) {
                    twoXOneDoubleListLayout2.transformLayout(layoutBundle, baseTemplate);
                    return;
                }
                return;
            default:
                // Unknown types inflate nothing, so any later fillData also hits its error branch.
                LogHelper.appendIntAndLogError(new StringBuilder().append(this.logFlag).append("transformLayout error mType="), this.mType, this.TAG);
                return;
        }
    }

    /**
     * Defers to the interface's default implementation; updates are not routed to the children
     * here.
     */
    @Override
    public void update(Bundle bundle) {
        ITransform.DefaultImpls.update(this, bundle);
    }

}
