/*
 * Builds up to three stacked text rows from a layout Bundle, then fills and updates them from
 * later Bundles. transformLayout inflates one TextWidget for each row whose layout sub-bundle is
 * present, gives it margins and a log flag, adds it to this layout and passes the sub-bundle on to
 * it. fillData and stateChange reach only the rows created there, so they have an effect only
 * after transformLayout has run. Background, protocol version and update calls go to the
 * ITransform default implementations.
 */
package com.vivo.card.engine.sdk.tempcard.normal.layout;

import logging.LogHelper;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.vivo.card.engine.core.Util.VivoLog;
import com.vivo.card.engine.sdk.dynamiccard.R;
import com.vivo.card.engine.sdk.dynamiccard.resolver.PropertyHelper;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;
import com.vivo.card.engine.sdk.tempcard.normal.widget.TextWidget;

import annotation.Keep;

@Keep
public final class FourXTwoBaseLayout extends LinearLayout implements ITransform {
    private final String TAG = "4*2BaseLayout";
    /**
     * Layout type read from the layout bundle in transformLayout; it stays 1 until then.
     */
    private int mType = 1;
    /**
     * Prefix for log lines, and the base of each row's own flag; it stays null until setFlag is
     * called.
     */
    private String logFlag;
    /**
     * Row widgets; each stays null until transformLayout finds that row's layout bundle, which is
     * why every use is null-checked.
     */
    private TextWidget mFirstText, mSecondText, mThirdText;

    public FourXTwoBaseLayout(Context context) {
        this(context, null);
    }

    public FourXTwoBaseLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FourXTwoBaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The shorter constructors all chain here, with null attributes and zero style values where
     * none are given.
     */
    public FourXTwoBaseLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void fillBackground(Bundle backgroundBundle) {
        ITransform.DefaultImpls.fillBackground(this, backgroundBundle);
    }

    /**
     * Each row is handled on its own: a missing data sub-bundle is logged and leaves that row
     * unchanged, and data for a row that was never created is dropped. dataBundle itself must not
     * be null, since getBundle is called on it directly.
     */
    @Override
    public void fillData(Bundle dataBundle) {
        //第一行
        Bundle firstContent = dataBundle.getBundle("lv.service.card.infoarea.main.baselayout.data.firstContent");
        // Logged before the null check, so a missing row shows up in the log as a null bundle.
        LogHelper.logBundle(new StringBuilder(), logFlag, "firstContent=", firstContent, TAG);
        if (firstContent != null) {
            TextWidget firstText = mFirstText;
            if (firstText != null) {
                firstText.fillData(firstContent);
            }
        } else {
            LogHelper.logMessage(new StringBuilder(), logFlag, "fillData firstContent is null", TAG);
        }
        //第二行
        Bundle secondContent = dataBundle.getBundle("lv.service.card.infoarea.main.baselayout.data.secondContent");
        LogHelper.logBundle(new StringBuilder(), logFlag, "secondContent=", secondContent, TAG);
        if (secondContent != null) {
            TextWidget secondText = mSecondText;
            if (secondText != null) {
                secondText.fillData(secondContent);
            }
        } else {
            LogHelper.logMessage(new StringBuilder(), logFlag, "fillData secondContent is null", TAG);
        }
        //第三行
        Bundle thirdContent = dataBundle.getBundle("lv.service.card.infoarea.main.baselayout.data.thirdContent");
        LogHelper.logBundle(new StringBuilder(), logFlag, "thirdContent=", thirdContent, TAG);
        if (thirdContent != null) {
            TextWidget thirdText = mThirdText;
            if (thirdText != null) {
                thirdText.fillData(thirdContent);
            }
        } else {
            LogHelper.logMessage(new StringBuilder(), logFlag, "fillData thirdContent is null", TAG);
        }
    }

    /**
     * Only states 1, 2 and 5 are forwarded, and each existing row gets the same childDatas; any
     * other state is ignored here.
     */
    @Override
    public void stateChange(int childState, Bundle childDatas) {
        if (childState == 1 || childState == 2 || childState == 5) {
            if (mFirstText != null) {
                mFirstText.stateChange(childState, childDatas);
            }
            if (mSecondText != null) {
                mSecondText.stateChange(childState, childDatas);
            }
            if (mThirdText != null) {
                mThirdText.stateChange(childState, childDatas);
            }
        }
    }

    /**
     * Rows are inflated and added without removing earlier children, so a second call appends
     * further rows and the fields then point to the newest ones.
     */
    @Override
    public void transformLayout(Bundle layoutBundle, BaseTemplate outerContainer) {
        //得到layout的类型
        mType = layoutBundle.getInt("lv.service.card.infoarea.main.baselayout.layout.type");
        StringBuilder builder = new StringBuilder();
        LogHelper.logBundleTo(builder, logFlag, "transformLayout layoutBundle=", layoutBundle, ", mType=");
        VivoLog.d(TAG, builder.append(mType).toString());

        //第一行
        Bundle firstContentLayout = layoutBundle.getBundle("lv.service.card.infoarea.main.baselayout.layout.firstContent");
        if (firstContentLayout != null) {
            // Inflating with a null root ignores the layout attributes on the XML root, which is
            // why explicit LayoutParams are set on the widget below.
            mFirstText = (TextWidget) LayoutInflater.from(getContext()).inflate(R.layout.lv_service_card_textwidget, null);
            if (mFirstText != null) {
                // Setting the flag before the row's transformLayout means the row's own layout
                // logging already carries this prefix.
                mFirstText.setFlag(logFlag + "firstText_");
            }

            LinearLayout.LayoutParams firstLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The first row sits 10 dp below the top; later rows use a 4 dp gap.
            firstLayoutParams.topMargin = PropertyHelper.dip2px(getContext(), 10.0F);
            View firstText = mFirstText;
            if (firstText != null) {
                firstText.setLayoutParams(firstLayoutParams);
            }
            // The params are set before addView, so addView keeps them instead of giving the child
            // default ones.
            addView(mFirstText);
            TextWidget firstText2 = mFirstText;
            if (firstText2 != null) {
                // The row lays itself out from its own sub-bundle and gets the same outer
                // container as this layout.
                firstText2.transformLayout(firstContentLayout, outerContainer);
            }
        } else {
            LogHelper.logMessage(new StringBuilder(), logFlag, "transformLayout firstContentLayout is null", TAG);
        }
        //第二行
        Bundle secondContentLayout = layoutBundle.getBundle("lv.service.card.infoarea.main.baselayout.layout.secondContent");
        if (secondContentLayout != null) {
            mSecondText = (TextWidget) LayoutInflater.from(getContext()).inflate(R.layout.lv_service_card_textwidget, null);
            if (mSecondText != null) {
                mSecondText.setFlag(logFlag + "secondText_");
            }

            LinearLayout.LayoutParams secondLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The smaller gap keeps the second row close under the first.
            secondLayoutParams.topMargin = PropertyHelper.dip2px(getContext(), 4.0F);
            View secondText = mSecondText;
            if (secondText != null) {
                secondText.setLayoutParams(secondLayoutParams);
            }
            addView(mSecondText);
            TextWidget secondText2 = mSecondText;
            if (secondText2 != null) {
                secondText2.transformLayout(secondContentLayout, outerContainer);
            }
        } else {
            LogHelper.logMessage(new StringBuilder(), logFlag, "transformLayout secondContentLayout is null", TAG);
        }
        //第三行
        Bundle thirdContentLayout = layoutBundle.getBundle("lv.service.card.infoarea.main.baselayout.layout.thirdContent");
        if (thirdContentLayout != null) {
            // Same steps as the first row: inflate, flag, margin, add, then pass on the layout.
            mThirdText = (TextWidget) LayoutInflater.from(getContext()).inflate(R.layout.lv_service_card_textwidget, null);
            if (mThirdText != null) {
                mThirdText.setFlag(logFlag + "thirdText_");
            }
            LinearLayout.LayoutParams thirdLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            thirdLayoutParams.topMargin = PropertyHelper.dip2px(getContext(), 4.0F);
            View thirdText = mThirdText;
            if (thirdText != null) {
                thirdText.setLayoutParams(thirdLayoutParams);
            }
            // When the earlier rows were skipped, this row becomes the first child but still gets
            // only the 4 dp margin.
            addView(mThirdText);
            TextWidget thirdText2 = mThirdText;
            if (thirdText2 != null) {
                thirdText2.transformLayout(thirdContentLayout, outerContainer);
            }
        } else
            LogHelper.logMessage(new StringBuilder(), logFlag, "transformLayout thirdContentLayout is null", TAG);
    }

    @Override
    public void setFlag(String flag) {
        // Must be called before transformLayout for the row flags to include this prefix; rows
        // created earlier keep the flag they were given.
        logFlag = flag;
    }

    @Override
    public void setProtVersion(int version) {
        // The protocol version is passed to the interface default and not stored here.
        ITransform.DefaultImpls.setProtVersion(this, version);
    }

    @Override
    public void update(Bundle bundle) {
        // Updates go only to the interface default and are not passed on to the rows.
        ITransform.DefaultImpls.update(this, bundle);
    }

}
