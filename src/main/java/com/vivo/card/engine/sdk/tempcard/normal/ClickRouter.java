/*
 * Routes a view click to one of twenty-five static handlers in layouts, templates and widgets,
 * choosing the handler by an integer index fixed at construction. The creator pairs that index
 * with a target object and a data object. onClick casts both to the types that index's handler
 * expects and passes them on with the clicked view. Instances share no state, so each listener
 * carries its own route and payload.
 */
package com.vivo.card.engine.sdk.tempcard.normal;

import kotlin.jvm.internal.Ref.ObjectRef;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.vivo.card.engine.sdk.tempcard.normal.helper.ImageHelper;
import com.vivo.card.engine.sdk.tempcard.normal.layout.FourXTwoMulticolSubLayout;
import com.vivo.card.engine.sdk.tempcard.normal.layout.FourXTwoTextimgSubLayout;
import com.vivo.card.engine.sdk.tempcard.normal.layout.TwoXOneEmptyLayout;
import com.vivo.card.engine.sdk.tempcard.normal.layout.TwoXTwoEmptyLayout;
import com.vivo.card.engine.sdk.tempcard.normal.layout.TwoXTwoTextimgSubLayout;
import com.vivo.card.engine.sdk.tempcard.normal.template.FourXTwoTemplate;
import com.vivo.card.engine.sdk.tempcard.normal.template.TwoXOneTemplate;
import com.vivo.card.engine.sdk.tempcard.normal.template.TwoXTwoTemplate;
import com.vivo.card.engine.sdk.tempcard.normal.widget.CircleBarWidget;
import com.vivo.card.engine.sdk.tempcard.normal.widget.DoubleListTextWidget;
import com.vivo.card.engine.sdk.tempcard.normal.widget.EventWidget;
import com.vivo.card.engine.sdk.tempcard.normal.widget.FourXTwoTrafficWidget;
import com.vivo.card.engine.sdk.tempcard.normal.widget.HorizontalBarWidget;
import com.vivo.card.engine.sdk.tempcard.normal.widget.ImageWidget;
import com.vivo.card.engine.sdk.tempcard.normal.widget.LabelWidget;
import com.vivo.card.engine.sdk.tempcard.normal.widget.ListTextWidget;
import com.vivo.card.engine.sdk.tempcard.normal.widget.PipUpBarWidget;
import com.vivo.card.engine.sdk.tempcard.normal.widget.TextWidget;
import com.vivo.card.engine.sdk.tempcard.normal.widget.TwoXTwoTrafficWidget;
import com.vivo.card.engine.sdk.tempcard.normal.widget.btn.CapsuleButtonWidget;
import com.vivo.card.engine.sdk.tempcard.normal.widget.btn.GridButtonWidgetHorizontal;
import com.vivo.card.engine.sdk.tempcard.normal.widget.btn.GridButtonWidgetVertical;
import com.vivo.card.engine.sdk.tempcard.normal.widget.btn.IconButtonWidget;

/* Shared click listener that forwards the click to the handler selected by index. */
public final class ClickRouter implements View.OnClickListener {
    /**
     * Selects the handler in onClick; only 0 through 24 reach a handler, and any other value makes
     * a click do nothing.
     */
    public final int index;
    /**
     * Receiver passed as the handler's first argument; its runtime type must match the index, for
     * example a TwoXTwoTemplate for index 9, or the cast in onClick throws ClassCastException when
     * the view is clicked.
     */
    public final Object target;
    /**
     * Payload passed as the second argument: a Bundle for every index except 2, 3 and 6, which
     * expect a kotlin ObjectRef.
     */
    public final Object data;

    /**
     * Stores the route without checking it, so a mismatched index, target or data fails only
     * later, at click time.
     */
    public ClickRouter(int index, Object target, Object data) {
        this.index = index;
        this.target = target;
        this.data = data;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Reads the fields into locals once; the switch then picks exactly one handler and
        // returns, so no two handlers run for one click.
        int index = this.index;
        Object data = this.data;
        Object target = this.target;
        switch (index) {
            case 0:
                // Index 0 casts the target to TemplateCardService; index 1 below is the only route
                // whose target is a plain Context.
                TemplateCardService.onTemplateClick((TemplateCardService) target, (Bundle) data, view);
                return;
            case 1:
                ImageHelper.handleImageClick((Context) target, (Bundle) data, view);
                return;
            case 2:
                // Indexes 2, 3 and 6 pass an ObjectRef, a mutable holder, instead of a Bundle;
                // building one of these routes with a Bundle makes this cast fail.
                FourXTwoMulticolSubLayout.handleClick((FourXTwoMulticolSubLayout) target, (ObjectRef) data, view);
                return;
            case 3:
                FourXTwoTextimgSubLayout.handleClick((FourXTwoTextimgSubLayout) target, (ObjectRef) data, view);
                return;
            case 4:
                TwoXOneEmptyLayout.fillDataClick((TwoXOneEmptyLayout) target, (Bundle) data, view);
                return;
            case 5:
                TwoXTwoEmptyLayout.fillDataClick((TwoXTwoEmptyLayout) target, (Bundle) data, view);
                return;
            case 6:
                TwoXTwoTextimgSubLayout.handleClick((TwoXTwoTextimgSubLayout) target, (ObjectRef) data, view);
                return;
            case 7:
                FourXTwoTemplate.handleClick((FourXTwoTemplate) target, (Bundle) data, view);
                return;
            case 8:
                TwoXOneTemplate.handleClick((TwoXOneTemplate) target, (Bundle) data, view);
                return;
            case 9:
                TwoXTwoTemplate.handleClick((TwoXTwoTemplate) target, (Bundle) data, view);
                return;
            case 10:
                // Indexes 10 through 24 route to widget classes, with 21 to 24 going to the button
                // widgets; all of them take a Bundle.
                CircleBarWidget.handleClick((CircleBarWidget) target, (Bundle) data, view);
                return;
            case 11:
                DoubleListTextWidget.handleFillDataClick((DoubleListTextWidget) target, (Bundle) data, view);
                return;
            case 12:
                EventWidget.onFillDataClick((EventWidget) target, (Bundle) data, view);
                return;
            case 13:
                FourXTwoTrafficWidget.onCardClicked((FourXTwoTrafficWidget) target, (Bundle) data, view);
                return;
            case 14:
                HorizontalBarWidget.forwardClick((HorizontalBarWidget) target, (Bundle) data, view);
                return;
            case 15:
                ImageWidget.dispatchClick((ImageWidget) target, (Bundle) data, view);
                return;
            case 16:
                LabelWidget.dispatchClick((LabelWidget) target, (Bundle) data, view);
                return;
            case 17:
                ListTextWidget.handleClick((ListTextWidget) target, (Bundle) data, view);
                return;
            case 18:
                PipUpBarWidget.handleClickJump((PipUpBarWidget) target, (Bundle) data, view);
                return;
            case 19:
                TextWidget.onFillDataClick((TextWidget) target, (Bundle) data, view);
                return;
            case 20:
                TwoXTwoTrafficWidget.onWidgetClicked((TwoXTwoTrafficWidget) target, (Bundle) data, view);
                return;
            case 21:
                CapsuleButtonWidget.handleClick((CapsuleButtonWidget) target, (Bundle) data, view);
                return;
            case 22:
                GridButtonWidgetHorizontal.handleClick((GridButtonWidgetHorizontal) target, (Bundle) data, view);
                return;
            case 23:
                GridButtonWidgetVertical.onFillDataClick((GridButtonWidgetVertical) target, (Bundle) data, view);
                return;
            case 24:
                IconButtonWidget.onDataClick((IconButtonWidget) target, (Bundle) data, view);
                return;
            default:
                // no handler: TwoXTwoWeatherV2View (weather scene) sends no clicks through this router
                return;
        }
    }
}
