/*
 * Hosts the main information area of a 4×2 card and delegates to one child view that is chosen by
 * a type number. transformLayout reads the type from the layout Bundle, inflates the matching
 * child, gives it a log prefix and full-size layout params, adds it, and passes the same Bundle
 * and template on to it. fillData later sends the data Bundle to the child that matches the stored
 * type. stateChange sends certain card states to every child field that is set. setProtVersion and
 * setFlag only take effect if they are called before transformLayout, because both values are read
 * while the child is built.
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
import com.vivo.card.engine.sdk.tempcard.normal.layout.FourXTwoBaseLayout;
import com.vivo.card.engine.sdk.tempcard.normal.layout.FourXTwoChartLayout;
import com.vivo.card.engine.sdk.tempcard.normal.layout.FourXTwoDoubleListLayout;
import com.vivo.card.engine.sdk.tempcard.normal.layout.FourXTwoGridLayout;
import com.vivo.card.engine.sdk.tempcard.normal.layout.FourXTwoImageLayout;
import com.vivo.card.engine.sdk.tempcard.normal.layout.FourXTwoListLayout;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;
import com.vivo.card.engine.sdk.tempcard.normal.widget.EventWidget;
import com.vivo.card.engine.sdk.tempcard.normal.widget.FourXTwoTrafficWidget;

import annotation.KeepClass;

@KeepClass
public final class FourXTwoMainInfoAreaLayout extends LinearLayout implements ITransform {
    private final String TAG = "4*2MainInfoAreaLayout";
    private String logFlag;
    /**
     * Holds the area type that transformLayout read most recently. fillData uses it to pick a
     * child. It starts at 1, so if fillData runs before transformLayout it goes to the base case,
     * where mBaseLayout is still null, and nothing happens.
     */
    private int mType = 1;
    private FourXTwoBaseLayout mBaseLayout;
    private FourXTwoListLayout mListLayout;
    private FourXTwoTrafficWidget mTrafficLayout;
    private EventWidget mEventWidget;
    private FourXTwoGridLayout mGridLayout;
    private FourXTwoChartLayout mChartLayout;
    private FourXTwoImageLayout mImageLayout;
    private FourXTwoDoubleListLayout mDoubleListLayout;
    /**
     * One shared params instance that is handed to whichever child gets inflated. The values -1,
     * -1 are MATCH_PARENT for both width and height, so the child fills this area.
     */
    private final LinearLayout.LayoutParams itemParams;
    /**
     * Protocol version that decides which traffic-widget resource is used. It defaults to 1, and
     * only the value 2 selects the v2 layout.
     */
    private int mProtVersion;

    public FourXTwoMainInfoAreaLayout(Context context) {
        this((Context)context, null);
    }

    public FourXTwoMainInfoAreaLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FourXTwoMainInfoAreaLayout(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    /**
     * The shorter constructors all end up here, passing null attributes and zero style values.
     */
    public FourXTwoMainInfoAreaLayout(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        this.itemParams = new LayoutParams(-1, -1);
        mProtVersion = 1;
    }

    @Override
    public void setFlag(String flag) {
        this.logFlag = flag;
    }

    @Override
    public void transformLayout(Bundle layoutBundle, BaseTemplate baseTemplate) {
        // Bundle.getInt returns 0 when the key is missing, so a missing type falls through to the
        // default branch and is logged as an error.
        this.mType = layoutBundle.getInt("lv.service.card.layout.infoarea.type");
        // Read once before the switch, but only the image case (8) uses it.
        int imgLayoutGravity = layoutBundle.getInt("lv.service.card.infoarea.main.imagelayout.layout.gravity");
        StringBuilder builder = new StringBuilder();
        LogHelper.appendAll(builder, logFlag, "transformLayout layoutBundle=", layoutBundle, ", mType=");
        LogHelper.logDebugWithInt(builder, mType, TAG);
        switch(mType) {
            case 1:
                // Inflating with a null root ignores the layout parameters of the XML root, which
                // is why setLayoutParams is called explicitly before addView.
                this.mBaseLayout = (FourXTwoBaseLayout)(LayoutInflater.from(this.getContext()).inflate(DynamicCardResources.layout.lv_service_card_baselayout_42, null));
                if (this.mBaseLayout != null) {
                    this.mBaseLayout.setFlag(logFlag + "baselayout_");
                }

                if (this.mBaseLayout != null) {
                    this.mBaseLayout.setLayoutParams(itemParams);
                }
               //添加view时指定宽高
                this.addView(this.mBaseLayout);
                // The child is given the same Bundle only after it has been added, so it builds
                // its own content inside this parent.
                FourXTwoBaseLayout baseLayout = this.mBaseLayout;
                if (baseLayout != null) {
                    baseLayout.transformLayout(layoutBundle, baseTemplate);
                }
                break;
            case 2:
                this.mListLayout = (FourXTwoListLayout)(LayoutInflater.from(this.getContext()).inflate(DynamicCardResources.layout.lv_service_card_listlayout_42, null));
                if (this.mListLayout != null) {
                    this.mListLayout.setFlag(logFlag + "listLayout_");
                }

                if (this.mListLayout != null) {
                    this.mListLayout.setLayoutParams(itemParams);
                }

                this.addView(this.mListLayout);
                FourXTwoListLayout listLayout = this.mListLayout;
                if (listLayout != null) {
                    listLayout.transformLayout(layoutBundle, baseTemplate);
                }
                break;
            case 3:
                // Only mProtVersion 2 selects the v2 traffic resource. Every other value,
                // including the default 1, uses the standard one. Both branches set the same flag
                // suffix.
                if(mProtVersion == 2){
                    mTrafficLayout = (FourXTwoTrafficWidget)LayoutInflater.from(getContext()).inflate(DynamicCardResources.layout.lv_service_card_trafficwidget_42_v2, null);
                    if(mTrafficLayout != null){
                        mTrafficLayout.setFlag(logFlag + "trafficlayout_");
                    }
                }else {
                    mTrafficLayout = (FourXTwoTrafficWidget)LayoutInflater.from(this.getContext()).inflate(DynamicCardResources.layout.lv_service_card_trafficwidget_42, null);
                    if (mTrafficLayout != null) {
                        mTrafficLayout.setFlag(logFlag + "trafficlayout_");
                    }
                }

                if (this.mTrafficLayout != null) {
                    this.mTrafficLayout.setLayoutParams(itemParams);
                }


                this.addView(this.mTrafficLayout);

                if(mTrafficLayout != null){
                    mTrafficLayout.transformLayout(layoutBundle, baseTemplate);
                }

               break;
            case 4:
                this.mEventWidget = (EventWidget)LayoutInflater.from(this.getContext()).inflate(DynamicCardResources.layout.lv_service_card_eventwidget, null);
                if(this.mEventWidget != null) {
                    this.mEventWidget.setFlag(logFlag + "eventWidget_");
                }

                if(this.mEventWidget != null) {
                    this.mEventWidget.setLayoutParams(itemParams);
                }

                this.addView(this.mEventWidget);

                if(this.mEventWidget != null) {
                    this.mEventWidget.transformLayout(layoutBundle, baseTemplate);
                }
                break;
            case 5:
                this.mChartLayout = (FourXTwoChartLayout)LayoutInflater.from(this.getContext()).inflate(DynamicCardResources.layout.lv_service_card_chartlayout_42, null);
                if(this.mChartLayout != null) {
                    this.mChartLayout.setFlag(logFlag + "chartLayout_");
                }

                if(this.mChartLayout != null) {
                    this.mChartLayout.setLayoutParams(itemParams);
                }

                this.addView(this.mChartLayout);

                if(this.mChartLayout != null) {
                    this.mChartLayout.transformLayout(layoutBundle, baseTemplate);
                }
                break;
            case 6:
                this.mGridLayout = (FourXTwoGridLayout)LayoutInflater.from(this.getContext()).inflate(DynamicCardResources.layout.lv_service_card_gridlayout_42, null);
                if(this.mGridLayout != null) {
                    this.mGridLayout.setFlag(logFlag + "gridLayout_");
                }

                if(this.mGridLayout != null) {
                    this.mGridLayout.setLayoutParams(itemParams);
                }

                this.addView(this.mGridLayout);

                if(this.mGridLayout != null) {
                    this.mGridLayout.transformLayout(layoutBundle, baseTemplate);
                }
                break;
            case 8:
                this.mImageLayout =(FourXTwoImageLayout)LayoutInflater.from(this.getContext()).inflate(DynamicCardResources.layout.lv_service_card_image_layout_42, null);
                if(this.mImageLayout != null) {
                    this.mImageLayout.setFlag(logFlag + "imageLayout_");
                }
               //图标位置适配
                if(imgLayoutGravity != 0 && mImageLayout != null){
                    mImageLayout.setGravity(imgLayoutGravity);
                }
                if(this.mImageLayout != null) {
                    this.mImageLayout.setLayoutParams(itemParams);
                }

                this.addView(this.mImageLayout);

                if(this.mImageLayout != null) {
                    this.mImageLayout.transformLayout(layoutBundle, baseTemplate);
                }
                break;
            case 9:
                this.mDoubleListLayout = (FourXTwoDoubleListLayout)LayoutInflater.from(this.getContext()).inflate(DynamicCardResources.layout.lv_service_card_doublelistlayout_42, null);
                if(this.mDoubleListLayout != null) {
                    this.mDoubleListLayout.setFlag(logFlag + "mDoubleListLayout_");
                }

                if(this.mDoubleListLayout != null) {
                    this.mDoubleListLayout.setLayoutParams(itemParams);
                }

                this.addView(this.mDoubleListLayout);

                if(this.mDoubleListLayout != null) {
                    this.mDoubleListLayout.transformLayout(layoutBundle, baseTemplate);
                }
                break;
            // Type 7 has no child in this area and is treated the same as an unknown type: it is
            // only logged.
            case 7:
            default:
                LogHelper.logErrorWithInt(new StringBuilder().append(logFlag).append("transformLayout error mType="), mType, TAG);
        }

    }

    @Override
    public void fillData(Bundle dataBundle) {
        StringBuilder builder = new StringBuilder();
        LogHelper.appendAll(builder, logFlag, "fillData dataBundle=", dataBundle, ", mType=");
        LogHelper.logDebugWithInt(builder, mType, TAG);
        switch(mType) {
            case 1:
                if (mBaseLayout != null) {
                    mBaseLayout.fillData(dataBundle);
                }
                break;
            case 2:
                if (mListLayout != null) {
                    mListLayout.fillData(dataBundle);
                }
                break;
            case 3:
                if (mTrafficLayout != null) {
                    mTrafficLayout.fillData(dataBundle);
                }
                break;
            case 4:
                if (mEventWidget != null) {
                    mEventWidget.fillData(dataBundle);
                }
                break;
            case 5:
                if (mChartLayout != null) {
                    mChartLayout.fillData(dataBundle);
                }
                break;
            case 6:
                if (mGridLayout != null) {
                    mGridLayout.fillData(dataBundle);
                }
                break;
            case 8:
                if (mImageLayout != null) {
                    mImageLayout.fillData(dataBundle);
                }
                break;
            case 9:
                if (mDoubleListLayout != null) {
                    mDoubleListLayout.fillData(dataBundle);
                }
                break;
            case 7:
            default:
                LogHelper.logErrorWithInt(new StringBuilder().append(logFlag).append("fillData error mType="), mType, TAG);
                break;

        }

    }

    @Override
    public void update(Bundle bundle){
        ITransform.DefaultImpls.update(this, bundle);
    };

    @Override
    public void stateChange(int status, Bundle bundle){
        //卡片状态改变时，需要把状态传递给子view
        if(status == 1 || status == 2 || status == 5) {
            if (mBaseLayout != null) {
                mBaseLayout.stateChange(status,bundle);
            }
            if(mTrafficLayout != null){
                mTrafficLayout.stateChange(status,bundle);
            }
            if(mEventWidget != null){
                mEventWidget.stateChange(status,bundle);
            }
            if(mGridLayout != null){
                mGridLayout.stateChange(status,bundle);
            }
            if(mChartLayout != null){
                mChartLayout.stateChange(status,bundle);
            }
            if(mListLayout != null){
                mListLayout.stateChange(status,bundle);
            }
            if(mImageLayout != null) {
                mImageLayout.stateChange(status, bundle);
            }
            if(mDoubleListLayout != null) {
                mDoubleListLayout.stateChange(status, bundle);
            }

        }

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void fillBackground(Bundle bundle){
        ITransform.DefaultImpls.fillBackground(this, bundle);
    }

    @Override
    public void setProtVersion(int protVersion){
        mProtVersion = protVersion;
    }

}
