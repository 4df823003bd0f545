/*
 * Holds one child view, a text, label or image widget, chosen by the type in its layout bundle.
 * transformLayout reads that type, inflates the matching child, gives it a log prefix and fixed
 * layout params, adds it, and passes the same layout bundle on to it. fillData then sends the
 * whole data bundle to the child for the current type, so transformLayout must run first. Before
 * that, the default type 1 has no title child and fillData only logs an error. For states 1, 2 and
 * 5, stateChange is passed on to every child that exists.
 */
package com.vivo.card.engine.sdk.tempcard.normal.widget;

import logging.LogHelper;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.vivo.card.engine.core.Util.VivoLog;
import com.vivo.card.engine.sdk.dynamiccard.DynamicCardResources;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;

import annotation.KeepMarker;

/**
 * StateWidget ：用于展示信息的控件（图片、标签、文本）中的一个。
 */
@KeepMarker
public final class StateWidget extends LinearLayout implements ITransform {

    private final String TAG = "StateWidget";

    private String logFlag;  // log日志标签
    /**
     * Defaults to 1, but no child exists until transformLayout creates one for the type it reads.
     */
    private int mType = 1;   //1 标题 2 标签 3 图标
    private TextWidget mtitleWidget; //标题控件
    private LabelWidget mStateLabel; //标签控件
    private ImageWidget mStateImage; //图片控件
    /**
     * Width -2 is wrap-content and height -1 is match-parent; the same instance is applied to
     * whichever child gets created.
     */
    private final LayoutParams itemParams = new LayoutParams(-2, -1);

    public StateWidget(Context context) {
        this(context, null);
    }

    public StateWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public StateWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public final String getTAG() {
        return TAG;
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
    public void update(Bundle bundle) {
        ITransform.DefaultImpls.update(this, bundle);
    }

    @Override
    public void fillData(Bundle dataBundle) {
        VivoLog.i(TAG, logFlag + "fillData dataBundle=" + dataBundle);
        // Each branch also needs its child to exist; a type whose child was never created falls
        // through to the error log.
        if (mType == 1 && mtitleWidget != null) {
            //根据标题类型，对数据在标题类控件中进行填充
            mtitleWidget.fillData(dataBundle);
        } else if (mType == 2 && mStateLabel != null) {
            //根据标签类型，对数据在标签类控件中进行填充
            mStateLabel.fillData(dataBundle);
        } else if (mType == 3 && mStateImage != null) {
            //根据具体图片类型，对数据在图片类控件中进行填充
            mStateImage.fillData(dataBundle);
        } else {
            LogHelper.logErrorValue(new StringBuilder().append(logFlag).append("fillData error type "), mType, TAG);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void setFlag(String flag) {
        // Only stored here; children build their prefixes from it when transformLayout creates
        // them, so it must be set before then or they get a "null" prefix.
        logFlag = flag;
    }

    @Override
    public void stateChange(int state, Bundle exData) {
        // Passed on to every created child whatever the current type is; other states are ignored.
        if (state == 1
            || state == 2
            || state == 5) {
            if (mtitleWidget != null) {
                mtitleWidget.stateChange(state, exData);
            }
            if (mStateLabel != null) {
                mStateLabel.stateChange(state, exData);
            }
            if (mStateImage != null) {
                mStateImage.stateChange(state, exData);
            }
        }
    }

    @Override
    public void transformLayout(Bundle layoutBundle, BaseTemplate template) {
        // 获取type数据，type决定创建标题、标签或图片控件
        mType = layoutBundle.getInt("lv.service.card.stateArea.layout.type");
        VivoLog.i(TAG, logFlag + "transformLayout mType=" + mType);
        switch (mType) {
            case 1:
                // 标题控件创建
                mtitleWidget = (TextWidget) LayoutInflater.from(getContext())
                    .inflate(DynamicCardResources.layout.lv_service_card_textwidget, null);
                if (mtitleWidget != null) {
                    mtitleWidget.setFlag(logFlag + "text_");
                }
                if (mtitleWidget != null) {
                    mtitleWidget.setLayoutParams(itemParams);
                }
                // Each call adds a new child; this method removes no views added by earlier calls,
                // and the field then points at the newest one.
                addView(mtitleWidget);
                if (mtitleWidget != null) {
                    // The child reads its own keys from the same layout bundle this widget was
                    // given.
                    mtitleWidget.transformLayout(layoutBundle, template);
                }
                break;
            case 2:
                // 标签控件创建
                mStateLabel = (LabelWidget) LayoutInflater.from(getContext())
                    .inflate(DynamicCardResources.layout.lv_service_card_labelwidget, null);
                if (mStateLabel != null) {
                    mStateLabel.setFlag(logFlag + "label_");
                }
                if (mStateLabel != null) {
                    mStateLabel.setLayoutParams(itemParams);
                }
                // Same order as the title branch: prefix, params, add, then the child's own layout
                // pass.
                addView(mStateLabel);
                if (mStateLabel != null) {
                    mStateLabel.transformLayout(layoutBundle, template);
                }
                break;
            case 3:
                // 图片控件创建
                mStateImage = (ImageWidget) LayoutInflater.from(getContext())
                    .inflate(DynamicCardResources.layout.lv_service_card_imagewidget, null);
                if (mStateImage != null) {
                    mStateImage.setFlag(logFlag + "image_");
                }
                if (mStateImage != null) {
                    mStateImage.setLayoutParams(itemParams);
                }
                // Same order as the other branches, giving the image child the "image_" prefix.
                addView(mStateImage);
                if (mStateImage != null) {
                    mStateImage.transformLayout(layoutBundle, template);
                }
                break;
            default:
                LogHelper.logErrorValue(new StringBuilder().append(logFlag).append("transformLayout error type "), mType, TAG);
                break;
        }
    }
}
