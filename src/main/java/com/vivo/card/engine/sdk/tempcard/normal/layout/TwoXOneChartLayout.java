/*
 * Builds a two-by-one card body from one inflated layout resource holding a main text, a sub text,
 * an auxiliary text and a circular bar chart. transformLayout has to run first: it reads the
 * layout bundle, inflates the resource, finds the four child widgets, gives each a log prefix,
 * hands the main text and the chart their own layout sub-bundles, and attaches the inflated tree.
 * fillData then takes the main-content and chart data sub-bundles and passes them to the same two
 * widgets. If fillData runs before transformLayout, the widget fields are still null, so the data
 * is only stored. stateChange passes three state codes on to all four widgets.
 */
package com.vivo.card.engine.sdk.tempcard.normal.layout;

import logging.LogHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.vivo.card.engine.sdk.dynamiccard.DynamicCardResources;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;
import com.vivo.card.engine.sdk.tempcard.normal.widget.CircleBarWidget;
import com.vivo.card.engine.sdk.tempcard.normal.widget.TextWidget;

import annotation.Keep;

@Keep
public final class TwoXOneChartLayout extends LinearLayout implements ITransform {
    private final String TAG;
    private int mChartWidgetType;
    private Bundle mChartWidgetData;
    private Bundle mMainContentData;
    private Bundle mMainContentLayout;
    private CircleBarWidget mCircleBarWidget;
    private TextWidget mMainTextWidget;
    private Bundle mChartWidgetLayout;
    private TextWidget mAuxiliaryTextWidget;
    private TextWidget mSubTextWidget;
    private int mType;
    private String logFlag;

    public TwoXOneChartLayout(Context context) {
        // Mask 14 is 2|4|8, so the mask constructor replaces the attribute set, the style
        // attribute and the style resource with null, 0 and 0.
        this(context, null, 0, 0, 14, null);
    }

    public TwoXOneChartLayout(Context context, AttributeSet attributeSet) {
        // Mask 12 is 4|8: the given attribute set is kept and both style arguments become 0.
        this(context, attributeSet, 0, 0, 12, null);
    }

    public TwoXOneChartLayout(Context context, AttributeSet attributeSet, int i) {
        // Mask 8 keeps the attribute set and the style attribute, and sets only the style resource
        // to 0.
        this(context, attributeSet, i, 0, 8, null);
    }

    public TwoXOneChartLayout(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
        this.TAG = "2*1ChartLayout";
        // These empty bundles are replaced by getBundle results in transformLayout and fillData,
        // and those results are null when a key is absent, so every later use checks for null.
        this.mMainContentLayout = new Bundle();
        this.mChartWidgetLayout = new Bundle();
        this.mMainContentData = new Bundle();
        this.mChartWidgetData = new Bundle();
    }

    public /* synthetic */ TwoXOneChartLayout(Context context, AttributeSet attributeSet, int i, int i2, int i3, DefaultConstructorMarker defaultConstructorMarker) {
        // Each set bit of i3 swaps the matching argument for its default: bit 2 the attribute set,
        // bit 4 the first int, bit 8 the second. For example, i3 = 12 keeps attributeSet and
        // zeroes both ints.
        this(context, (i3 & 2) != 0 ? null : attributeSet, (i3 & 4) != 0 ? 0 : i, (i3 & 8) != 0 ? 0 : i2);
    }

    public /* synthetic */ TwoXOneChartLayout(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i2 & 2) != 0 ? null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }

    public /* synthetic */ TwoXOneChartLayout(Context context, AttributeSet attributeSet, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i & 2) != 0 ? null : attributeSet);
    }

    @Override // com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
    public void stateChange(int i, Bundle bundle) {
        // Only codes 1, 2 and 5 are forwarded, and any other code is dropped. Each child is
        // null-checked because the fields stay null until transformLayout runs, or when the
        // inflated layout lacks that id.
        if (i == 1 || i == 2 || i == 5) {
            CircleBarWidget circleBarWidget = this.mCircleBarWidget;
            if (circleBarWidget != null) {
                circleBarWidget.stateChange(i, bundle);
            }
            TextWidget textWidget = this.mMainTextWidget;
            if (textWidget != null) {
                textWidget.stateChange(i, bundle);
            }
            TextWidget textWidget2 = this.mSubTextWidget;
            if (textWidget2 != null) {
                textWidget2.stateChange(i, bundle);
            }
            TextWidget textWidget3 = this.mAuxiliaryTextWidget;
            if (textWidget3 != null) {
                textWidget3.stateChange(i, bundle);
            }
        }
    }

    @Override // com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
    public void setFlag(String str) {
        this.logFlag = str;
    }

    @Override // com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
    public void fillData(Bundle bundle) {
        LogHelper.logWithBundle(new StringBuilder(), this.logFlag, "fillData dataBundle: ", bundle, this.TAG);
        // Both sub-bundles are overwritten even when their key is missing, which leaves null. The
        // checks below then skip the matching widget, and a later transformLayout also finds
        // nothing to pass on.
        this.mChartWidgetData = bundle.getBundle("lv.service.card.infoarea.main.chartlayout.data.chartWidget");
        Bundle bundle2 = bundle.getBundle("lv.service.card.infoarea.main.chartlayout.data.mainContent");
        this.mMainContentData = bundle2;
        TextWidget textWidget = this.mMainTextWidget;
        if (textWidget != null && bundle2 != null && textWidget != null) {
            textWidget.fillData(bundle2);
        }
        CircleBarWidget circleBarWidget = this.mCircleBarWidget;
        if (circleBarWidget != null) {
            Bundle bundle3 = this.mChartWidgetData;
            if (bundle3 != null && circleBarWidget != null) {
                circleBarWidget.fillData(bundle3);
            }
        }
    }

    @Override // com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
    public void update(Bundle bundle) {
        // Uses the interface's default behaviour, as fillBackground and setProtVersion do below.
        ITransform.DefaultImpls.update(this, bundle);
    }

    @Override // com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
    public void transformLayout(Bundle bundle, BaseTemplate baseTemplate) {
        LogHelper.logWithBundle(new StringBuilder(), this.logFlag, "transformLayout layoutBundle: ", bundle, this.TAG);
        this.mType = bundle.getInt("lv.service.card.infoarea.main.chartlayout.layout.type");
        this.mMainContentLayout = bundle.getBundle("lv.service.card.infoarea.main.chartlayout.layout.mainContent");
        this.mChartWidgetType = bundle.getInt("lv.service.card.infoarea.main.chartlayout.layout.chartWidgetType");
        this.mChartWidgetLayout = bundle.getBundle("lv.service.card.infoarea.main.chartlayout.layout.chartWidget");
        // Inflating with a null root means the layout_* attributes on the resource's root are not
        // applied. When addView attaches the tree at the end, it gets default LinearLayout
        // parameters instead.
        View inflate = LayoutInflater.from(getContext()).inflate(DynamicCardResources.layout.lv_service_card_chart_layout_text_circlebar_21, null);
        this.mMainTextWidget = (TextWidget) inflate.findViewById(DynamicCardResources.id.chart_layout_main_text_widget);
        this.mSubTextWidget = (TextWidget) inflate.findViewById(DynamicCardResources.id.chart_layout_sub_text_widget);
        this.mAuxiliaryTextWidget = (TextWidget) inflate.findViewById(DynamicCardResources.id.chart_layout_auxiliary_text_widget);
        CircleBarWidget circleBarWidget = (CircleBarWidget) inflate.findViewById(DynamicCardResources.id.chart_layout_circle_bar);
        this.mCircleBarWidget = circleBarWidget;
        if (circleBarWidget != null) {
            // Child log prefixes are built from logFlag at this moment, so setFlag must come
            // first. If no flag has been set, string concatenation puts "null" in front of each
            // prefix.
            circleBarWidget.setFlag(this.logFlag + "circleBarWidget_");
        }
        TextWidget textWidget = this.mMainTextWidget;
        if (textWidget != null) {
            textWidget.setFlag(this.logFlag + "mainTextWidget_");
        }
        TextWidget textWidget2 = this.mSubTextWidget;
        if (textWidget2 != null) {
            textWidget2.setFlag(this.logFlag + "subTextWidget_");
        }
        TextWidget textWidget3 = this.mAuxiliaryTextWidget;
        if (textWidget3 != null) {
            textWidget3.setFlag(this.logFlag + "auxiliaryTextWidget_");
        }
        // Only the main text and the circle bar get layout sub-bundles here. The sub text and the
        // auxiliary text receive only their prefixes now and state changes later.
        TextWidget textWidget4 = this.mMainTextWidget;
        if (textWidget4 != null) {
            Bundle bundle2 = this.mMainContentLayout;
            if (bundle2 != null && textWidget4 != null) {
                textWidget4.transformLayout(bundle2, baseTemplate);
            }
        }
        CircleBarWidget circleBarWidget2 = this.mCircleBarWidget;
        if (circleBarWidget2 != null) {
            Bundle bundle3 = this.mChartWidgetLayout;
            if (bundle3 != null && circleBarWidget2 != null) {
                circleBarWidget2.transformLayout(bundle3, baseTemplate);
            }
        }
        // The tree is attached after its children are configured. Each call inflates the resource
        // again and adds one more child to this layout.
        addView(inflate);
    }

    @Override // com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
    public void fillBackground(Bundle bundle) {
        ITransform.DefaultImpls.fillBackground(this, bundle);
    }

    @Override // com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
    public void setProtVersion(int i) {
        ITransform.DefaultImpls.setProtVersion(this, i);
    }
}
