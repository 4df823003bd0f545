/*
 * Shows up to two text lines beside an optional image, and attaches a tap action to the whole
 * view. The host calls transformLayout to choose single-line or double-line mode from a layout
 * bundle and to hand each line its own layout sub-bundle. It calls fillData to give each line its
 * content, store the image data and set the click handler. onFinishInflate looks up the child
 * views once by id, and later calls skip a line view that was not found. For states 1, 2 and 5,
 * stateChange reapplies the stored image data and passes the state on to both lines.
 */
package com.vivo.card.engine.sdk.tempcard.normal.widget;


import com.vivo.card.engine.core.Util.VivoLog;
import logging.LogHelper;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vivo.card.engine.sdk.dynamiccard.DynamicCardResources;
import com.vivo.card.engine.sdk.dynamiccard.resolver.PropertyHelper;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform;
import com.vivo.card.engine.sdk.tempcard.normal.helper.ImageHelper;
import com.vivo.card.engine.sdk.tempcard.normal.helper.JumpHelper;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;

import annotation.KeepMarker;

/**
 * ListTextWidget :文本列表控件，一般作为文本控件容器按约束显示控件的列表
 */
@KeepMarker
public final class ListTextWidget extends RelativeLayout implements ITransform {

    /**
     * Used as the log tag here, returned by getTAG, and read by the static handleClick.
     */
    private final String TAG = "ListTextWidget";

    /**
     * Prefix put before each log message; setFlag also builds the two lines' prefixes from it.
     */
    private String logFlag;    // log日志标签
    private ImageView mTextlistImg;  // 文本列表的图片展示的控件
    /**
     * Kept from the last fillData so that updateContent can apply it again when stateChange calls
     * it.
     */
    private Bundle mImgData;     // 图片数据
    private TextWidget mFirstText;        // 第一个文本控件容器
    private TextWidget mSecondText;        // 第二个文本控件容器
    private LinearLayout mListLayout;   // 文本列表布局
    /**
     * Set only by transformLayout; a value other than 1 or 2 leaves the lines' visibility as it
     * was and only logs an error.
     */
    private int mType = 1; //1 单行模式 2 双行模式


    public ListTextWidget(Context context) {
        this(context, null);
    }

    public ListTextWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListTextWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ListTextWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public final String getTAG() {
        return TAG;
    }

    @Override
    public void fillBackground(Bundle bundle) {
        // These three overrides add nothing of their own and pass the call to the interface's
        // shared default implementation.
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
        // Expects a non-null bundle; each section below is optional, and a missing one is logged
        // rather than treated as a failure.
        LogHelper.logWithData(new StringBuilder(), logFlag, "fillData dataBundle=", dataBundle, TAG);
        //根据拿到的信息，填充第一列表文本的数据
        Bundle bundle = dataBundle.getBundle("lv.service.card.textListWidget.data.firstContent");
        if (null != bundle) {
            if (mFirstText != null) {
                mFirstText.fillData(bundle);
            }
        } else {
            // A missing first line hides that view, and it stays hidden until something sets it
            // visible again, such as transformLayout in mode 1 or 2.
            LogHelper.logMissing(new StringBuilder(), logFlag, "fillData firstContent is null", TAG);
            if (mFirstText != null) {
                mFirstText.setVisibility(View.GONE);
            }
        }
        //根据拿到的信息，填充第二列表文本的数据
        Bundle secondBundle = dataBundle.getBundle("lv.service.card.textListWidget.data.secondContent");
        if (null != secondBundle) {
            if (mSecondText != null) {
                mSecondText.fillData(secondBundle);
            }
        } else {
            LogHelper.logMissing(new StringBuilder(), logFlag, "fillData secondContent is null", TAG);
            if (mSecondText != null) {
                mSecondText.setVisibility(View.GONE);
            }
        }
        //根据拿到的信息，填充图片列表的数据
        mImgData = dataBundle.getBundle("lv.service.card.imageData");
        updateContent();
        //根据拿到的信息，根据点击事件触发的信息内容，并判断数据是否为空
        Bundle clickData = dataBundle.getBundle("lv.service.card.clickData");
        // With no click data no listener is set here, so a listener from an earlier fillData stays
        // attached.
        if (null != clickData) {
            //为点击事件响应添加监听器,并通过handleJump方法对点击事件进行跳转处理
            setOnClickListener(view -> {
                LogHelper.logAction(new StringBuilder(), logFlag, "clicked", TAG);
                JumpHelper.INSTANCE.handleJump(getContext(), clickData, view);
            });
        } else {
            LogHelper.logMissing(new StringBuilder(), logFlag, "fillData clickData is null", TAG);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        //控件获取 此处都是通过id来获取，之后再通过设置其不同的属性来进行相关的自定义设置
        //在ListTextWidget中，着重显示的数据，一般为文本和图片，因此这里也就对上述部件的id，对应的获取
        mFirstText = (TextWidget) findViewById(DynamicCardResources.id.first_text);
        mSecondText = (TextWidget) findViewById(DynamicCardResources.id.second_text);
        mTextlistImg = (ImageView) findViewById(DynamicCardResources.id.textlist_img);
        mListLayout = (LinearLayout) findViewById(DynamicCardResources.id.textlist_layout);
    }

    @Override
    public void setFlag(String flag) {
        // The line prefixes extend this one, e.g. flag "card_" gives "card_firstText_"; the lines
        // only receive them if onFinishInflate has already found them.
        logFlag = flag;
        if (mFirstText != null) {
            mFirstText.setFlag(logFlag + "firstText_");
        }
        if (mSecondText != null) {
            mSecondText.setFlag(logFlag + "secondText_");
        }
    }

    @Override
    public void stateChange(int state, Bundle exData) {
        LogHelper.logWithData(new StringBuilder(), logFlag, "stateChange exData=", exData, TAG);
        // Only states 1, 2 and 5 do any work; any other value is only logged above.
        if (state == 1
            || state == 2
            || state == 5) {
            //更新文本区域和图片区域的内容
            updateContent();
            if (mFirstText != null) {
                mFirstText.stateChange(state, exData);
            }
            if (mSecondText != null) {
                mSecondText.stateChange(state, exData);
            }
        }
    }

    /**
     * With image data, loading is handed to the image helper; without it, the image is hidden and
     * the list layout's end margin is dropped.
     */
    public final void updateContent() {
        if (null != mImgData) {
            ImageHelper.INSTANCE.loadImageData(getContext(), mTextlistImg, mImgData);
        } else {
            LogHelper.logMissing(new StringBuilder(), logFlag, "fillData imgData is null", TAG);
            if (mTextlistImg != null) {
                mTextlistImg.setVisibility(View.GONE);
            }
            // The margin is cleared only when the params carry margins, and the params are set
            // back on the view so the layout applies the change.
            ViewGroup.LayoutParams marginLp = mListLayout != null ? mListLayout.getLayoutParams() : null;
            if (null != marginLp && marginLp instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) marginLp).setMarginEnd(0);
                if (mListLayout != null) {
                    mListLayout.setLayoutParams(marginLp);
                }
            }
        }
    }

    @Override
    public void transformLayout(Bundle layoutBundle, BaseTemplate template) {
        //获取type数据，type是控制单行或双行样式的展示参数
        mType = layoutBundle.getInt("lv.service.card.textListWidget.layout.type");
        StringBuilder builder = new StringBuilder();
        LogHelper.appendWithData(builder, logFlag, "transformLayout layoutBundle=", layoutBundle, " ,mType=");
        LogHelper.logValue(builder, mType, TAG);
        // Mode 1 shows only the first line; mode 2 shows both and adds space above the second.
        switch (mType) {
            case 1:
                if (mFirstText != null) {
                    mFirstText.setVisibility(View.VISIBLE);
                }
                if (mSecondText != null) {
                    mSecondText.setVisibility(View.GONE);
                }
                break;
            case 2:
                // 双行文本样式需要设置第二个控件展示
                if (mFirstText != null) {
                    mFirstText.setVisibility(View.VISIBLE);
                }
                if (mSecondText != null) {
                    mSecondText.setVisibility(View.VISIBLE);
                }
                //设置第二个文本控件的上边距
                ViewGroup.LayoutParams marginLp = mSecondText != null ? mSecondText.getLayoutParams() : null;
                if (null != marginLp && marginLp instanceof ViewGroup.MarginLayoutParams) {
                    // The gap is 2dp under a template whose type is 3, and 4dp otherwise,
                    // including when template is null; dip2px turns it into pixels for this
                    // context.
                    if (template != null && template.getTemplateType() == 3) {
                        ((ViewGroup.MarginLayoutParams) marginLp).topMargin = PropertyHelper.dip2px(getContext(), 2f);
                    } else {
                        ((ViewGroup.MarginLayoutParams) marginLp).topMargin = PropertyHelper.dip2px(getContext(), 4f);
                    }
                    if (mSecondText != null) {
                        mSecondText.setLayoutParams(marginLp);
                    }
                }
                break;
            default:
                LogHelper.logErrorValue(new StringBuilder().append(logFlag).append("transformLayout error "), mType, TAG);
                break;
        }

        //完成第一个文本控件的布局转换
        Bundle firstTextLayout =
            layoutBundle.getBundle("lv.service.card.textListWidget.layout.firstContentLayout");
        // Each line gets its own sub-bundle, and the mode above only sets visibility, so the
        // second line is still laid out in mode 1 if its bundle is present.
        if (null != firstTextLayout) {
            if (mFirstText != null) {
                mFirstText.transformLayout(firstTextLayout, template);
            }
        } else {
            LogHelper.logMissing(new StringBuilder(), logFlag, "transformLayout firstContentLayout is null", TAG);
        }
        //完成第二个文本控件的布局转换
        Bundle secondTextLayout =
            layoutBundle.getBundle("lv.service.card.textListWidget.layout.secondContentLayout");
        if (null != secondTextLayout) {
            if (mSecondText != null) {
                mSecondText.transformLayout(secondTextLayout, template);
            }
        } else {
            LogHelper.logMissing(new StringBuilder(), logFlag, "transformLayout secondContentLayout is null", TAG);
        }
    }

    // a line was tapped (ClickRouter case 17)
    public static void handleClick(ListTextWidget widget, Bundle data, View view) {
        // Logs and runs the same jump as the listener set in fillData, but uses data passed in by
        // the caller rather than the captured click data.
        VivoLog.d(widget.TAG, widget.logFlag + "clicked");
        JumpHelper.INSTANCE.handleJump(widget.getContext(), data, view);
    }
}
