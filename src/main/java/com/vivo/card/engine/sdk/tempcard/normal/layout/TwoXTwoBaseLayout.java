/*
 * Builds up to three text widgets inside this LinearLayout and passes layout, data and state to
 * each of them. transformLayout must run first. It reads the layout type, and for each of the
 * three content sub-bundles it finds, it inflates a TextWidget, sets that widget's log flag, gives
 * it wrap-content params with a top margin, adds it as a child and hands it its layout sub-bundle.
 * fillData later forwards each matching data sub-bundle to the widget created for it, and
 * stateChange forwards flags 1, 2 and 5. A widget whose layout bundle was missing stays null and
 * is skipped; background, protocol version and update go to ITransform's defaults.
 */
package com.vivo.card.engine.sdk.tempcard.normal.layout;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import annotation.Keep;

import com.vivo.card.engine.core.Util.VivoLog;
import com.vivo.card.engine.sdk.dynamiccard.R;
import com.vivo.card.engine.sdk.dynamiccard.resolver.PropertyHelper;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;
import com.vivo.card.engine.sdk.tempcard.normal.widget.TextWidget;

@Keep
public final class TwoXTwoBaseLayout extends LinearLayout implements ITransform {

    /**
     * Set to a fixed string in the four-argument constructor and used as the log tag everywhere
     * except stateChange.
     */
    private final String TAG;

    /**
     * Starts at 1 and is replaced by transformLayout; Bundle.getInt yields 0 when the key is
     * absent. This class only logs it.
     */
    private int mType;

    /**
     * Each of the three widgets stays null until transformLayout finds its layout sub-bundle, so
     * every use below checks for null.
     */
    private TextWidget mFirstText;
    private TextWidget mSecondText;
    private TextWidget mThirdText;
    /**
     * Prefix for every log line, also passed with a suffix to each child. It is null until
     * setFlag, so call setFlag before transformLayout or the children get a "null" prefix.
     */
    private String logFlag;

    /**
     * Nothing is looked up here because the children are created in code by transformLayout.
     */
    @Override public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void fillBackground(Bundle bundle) {
        ITransform.DefaultImpls.fillBackground(this, bundle);
    }

    /**
     * Data sub-bundles are matched to widgets by position. A missing sub-bundle is only logged and
     * that widget keeps its earlier content. Data for a widget never created is dropped without a
     * log.
     */
    public void fillData(Bundle bundle) {
        String str = this.TAG;
        StringBuilder builder = new StringBuilder();
        builder.append(this.logFlag).append("fillData dataBundle=").append(bundle).append(", mType=");
        builder.append(this.mType);
        VivoLog.d(str, builder.toString());
        Bundle bundle2 = bundle.getBundle("lv.service.card.infoarea.main.baselayout.data.firstContent");
        if (bundle2 != null) {
            TextWidget textWidget = this.mFirstText;
            if (textWidget != null) {
                textWidget.fillData(bundle2);
            }
        } else {
            VivoLog.d(this.TAG, this.logFlag+"fillData firstContent is null");
        }
        Bundle bundle3 = bundle.getBundle("lv.service.card.infoarea.main.baselayout.data.secondContent");
        if (bundle3 != null) {
            TextWidget textWidget2 = this.mSecondText;
            if (textWidget2 != null) {
                textWidget2.fillData(bundle3);
            }
        } else {
            VivoLog.d(this.TAG, this.logFlag+"fillData secondContent is null");
        }
        Bundle bundle4 = bundle.getBundle("lv.service.card.infoarea.main.baselayout.data.thirdContent");
        if (bundle4 != null) {
            TextWidget textWidget3 = this.mThirdText;
            if (textWidget3 != null) {
                textWidget3.fillData(bundle4);
            }
        } else {
            VivoLog.d(this.TAG, this.logFlag+"fillData thirdContent is null");
        }
    }

    /**
     * Each call inflates and appends new children and does not remove the ones already added.
     */
    public void transformLayout(Bundle bundle, BaseTemplate baseTemplate) {
        this.mType = bundle.getInt("lv.service.card.infoarea.main.baselayout.layout.type");
        String str = this.TAG;
        StringBuilder builder = new StringBuilder();
        builder.append(this.logFlag).append("transformLayout layoutBundle=").append(bundle).append(", mType=");
        builder.append(this.mType);
        VivoLog.d(str, builder.toString());
        Bundle bundle2 = bundle.getBundle("lv.service.card.infoarea.main.baselayout.layout.firstContent");
        if (bundle2 != null) {
            // Inflating with a null root drops the XML's own layout params, so the params built
            // below are the ones used. The cast requires the layout's root to be a TextWidget.
            View inflate = LayoutInflater.from(getContext()).inflate(R.layout.lv_service_card_textwidget, null);
            this.mFirstText = (TextWidget) inflate;
            if (inflate != null) {
                ((TextWidget) inflate).setFlag(this.logFlag + "firstText_");
            }
            // -2 is WRAP_CONTENT for width and height. The 10dp top margin is turned into pixels
            // for the screen density.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            layoutParams.topMargin = PropertyHelper.dip2px(getContext(), 10.0f);
            View view = this.mFirstText;
            if (view != null) {
                view.setLayoutParams(layoutParams);
            }
            // The widget is attached to this layout before it receives its layout sub-bundle.
            addView(this.mFirstText);
            TextWidget textWidget = this.mFirstText;
            if (textWidget != null) {
                textWidget.transformLayout(bundle2, baseTemplate);
            }
        } else {
            VivoLog.d(this.TAG, this.logFlag+"firstContentLayout is null");
        }
        Bundle bundle3 = bundle.getBundle("lv.service.card.infoarea.main.baselayout.layout.secondContent");
        if (bundle3 != null) {
            View inflate3 = LayoutInflater.from(getContext()).inflate(R.layout.lv_service_card_textwidget, null);
            this.mSecondText = (TextWidget) inflate3;
            if (inflate3 != null) {
                ((TextWidget) inflate3).setFlag(this.logFlag + "secondText_");
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            // The second and third widgets use a 4dp top margin, smaller than the first one's
            // 10dp.
            layoutParams.topMargin = PropertyHelper.dip2px(getContext(), 4.0f);
            View view = this.mSecondText;
            if (view != null) {
                view.setLayoutParams(layoutParams);
            }
            addView(this.mSecondText);
            TextWidget textWidget2 = this.mSecondText;
            if (textWidget2 != null) {
                textWidget2.transformLayout(bundle3, baseTemplate);
            }
        } else {
            VivoLog.d(this.TAG, this.logFlag+"secondContentLayout is null");
        }
        Bundle bundle4 = bundle.getBundle("lv.service.card.infoarea.main.baselayout.layout.thirdContent");
        if (bundle4 != null) {
            View inflate4 = LayoutInflater.from(getContext()).inflate(R.layout.lv_service_card_textwidget, null);
            this.mThirdText = (TextWidget) inflate4;
            if (inflate4 != null) {
                ((TextWidget) inflate4).setFlag(this.logFlag + "thirdText_");
            }
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-2, -2);
            layoutParams2.topMargin = PropertyHelper.dip2px(getContext(), 4.0f);
            View view2 = this.mThirdText;
            if (view2 != null) {
                view2.setLayoutParams(layoutParams2);
            }
            addView(this.mThirdText);
            TextWidget textWidget3 = this.mThirdText;
            if (textWidget3 != null) {
                textWidget3.transformLayout(bundle4, baseTemplate);
            }
        } else {
            VivoLog.d(this.TAG, this.logFlag+"thirdContentLayout is null");
        }
    }

    /**
     * Only state flags 1, 2 and 5 are passed on; any other flag is ignored. The log line uses its
     * own tag rather than TAG.
     */
    public void stateChange(int i, Bundle bundle) {
        if (i == 1 || i == 2 || i == 5) {
            VivoLog.d("ylqq", "2*2BaseLayout stateChange stateFlag=" + i + this.mFirstText + (this.mFirstText != null ? this.mFirstText.getMContent() : null));
            TextWidget textWidget = this.mFirstText;
            if (textWidget != null) {
                textWidget.stateChange(i, bundle);
            }
            TextWidget textWidget2 = this.mSecondText;
            if (textWidget2 != null) {
                textWidget2.stateChange(i, bundle);
            }
            TextWidget textWidget3 = this.mThirdText;
            if (textWidget3 != null) {
                textWidget3.stateChange(i, bundle);
            }
        }
    }

    /**
     * Every other constructor chains here, so TAG and the default type are set whichever way the
     * view is created.
     */
    public TwoXTwoBaseLayout(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
        this.TAG = "2*2BaseLayout";
        this.mType = 1;
    }

    public TwoXTwoBaseLayout(Context context) {
        this(context, null);
    }

    public TwoXTwoBaseLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public TwoXTwoBaseLayout(Context context, AttributeSet attributeSet, int i) {
        this(context, attributeSet, i, 0);
    }

    /**
     * The flag is copied into the children's flags only when transformLayout runs, so a later call
     * does not change existing children.
     */
    public void setFlag(String flag) {
        this.logFlag = flag;
    }

    @Override
    public void setProtVersion(int i) {
        ITransform.DefaultImpls.setProtVersion(this, i);
    }

    @Override
    public void update(Bundle bundle) {
        ITransform.DefaultImpls.update(this, bundle);
    }
}
