/*
 * Shows a two-by-one placeholder card made of an icon and one line of text, with an optional tap
 * action. The child views are found in onFinishInflate, so this layout must come from an inflated
 * XML resource holding those ids; otherwise both view fields stay null. fillData stores the day
 * and night text, a typeface, the image data and an optional vibrancy colour, then calls
 * updateContent. updateContent chooses which text to show from the current colour and night state,
 * and reloads the icon. stateChange reruns updateContent for codes 1, 2 and 5, and transformLayout
 * does nothing.
 */
package com.vivo.card.engine.sdk.tempcard.normal.layout;



import com.vivo.card.engine.core.Util.VivoLog;
import android.view.View;
import logging.LogHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vivo.card.engine.core.StateChangedObserver;
import com.vivo.card.engine.sdk.dynamiccard.DynamicCardResources;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform;
import com.vivo.card.engine.sdk.tempcard.normal.helper.EnvironmentHelper;
import com.vivo.card.engine.sdk.tempcard.normal.helper.ImageHelper;
import com.vivo.card.engine.sdk.tempcard.normal.helper.JumpHelper;
import com.vivo.card.engine.sdk.tempcard.normal.helper.TypefaceHelper;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;
import com.vivo.card.engine.sdk.tempcard.normal.util.UiStyleUtilKt;
import com.vivo.card.engine.sdk.tempcard.normal.widget.base.WidgetCustomTextView;

import annotation.Keep;

@Keep
public final class TwoXOneEmptyLayout extends LinearLayout implements ITransform {
    /**
     * Night variant of the text. When it is null, updateContent falls back to mContent.
     */
    private CharSequence mContent;
    private CharSequence mContentNight;
    private WidgetCustomTextView mContentView;
    private ImageView mIconView;
    private Bundle mImageData;
    private final String TAG;
    private Bundle mVibrancyBundle;
    /**
     * Colour passed to changeVibrancyEffect. It starts as "" and changes only when fillData finds
     * the colour key.
     */
    private String mVibrancyColor;
    private String logFlag;

    public TwoXOneEmptyLayout(Context context) {
        // Mask 14 defaults the attribute set and both style ints; 12 and 8 below keep
        // progressively more of the given arguments.
        this(context, null, 0, 0, 14, null);
    }

    public TwoXOneEmptyLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 0, 12, null);
    }

    public TwoXOneEmptyLayout(Context context, AttributeSet attributeSet, int i) {
        this(context, attributeSet, i, 0, 8, null);
    }

    public TwoXOneEmptyLayout(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
        this.TAG = "2*1EmptyLayout";
        this.mVibrancyBundle = new Bundle();
        this.mVibrancyColor = "";
    }

    public /* synthetic */ TwoXOneEmptyLayout(Context context, AttributeSet attributeSet, int i, int i2, int i3, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 2 of i3 swaps in a null attribute set, bit 4 a zero first int and bit 8 a zero
        // second int.
        this(context, (i3 & 2) != 0 ? null : attributeSet, (i3 & 4) != 0 ? 0 : i, (i3 & 8) != 0 ? 0 : i2);
    }

    public /* synthetic */ TwoXOneEmptyLayout(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i2 & 2) != 0 ? null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }

    public /* synthetic */ TwoXOneEmptyLayout(Context context, AttributeSet attributeSet, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i & 2) != 0 ? null : attributeSet);
    }

    /**
     * For non-null content, the view is made visible (0 is View.VISIBLE) and the text is set
     * through changeVibrancyEffect with the current vibrancy colour. For null content, the method
     * logs and hides the view with 8 (View.GONE), so the view takes no space.
     */
    private final void fillTextData(WidgetCustomTextView widgetCustomTextView, CharSequence charSequence) {
        if (charSequence != null) {
            if (widgetCustomTextView != null) {
                widgetCustomTextView.setVisibility(0);
            }
            UiStyleUtilKt.changeVibrancyEffect(widgetCustomTextView, this.mVibrancyColor, charSequence);
            return;
        }
        LogHelper.logNullValue(new StringBuilder(), this.logFlag, "fillTextData content is null", this.TAG);
        if (widgetCustomTextView != null) {
            widgetCustomTextView.setVisibility(8);
        }
    }

    @Override // com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
    public void setFlag(String str) {
        this.logFlag = str;
    }

    @Override // com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
    public void fillData(Bundle bundle) {
        LogHelper.logWithBundle(new StringBuilder(), this.logFlag, "fillData dataBundle: ", bundle, this.TAG);
        // getCharSequence returns null for an absent key. updateContent later turns that into a
        // hidden view or a fallback to the day text.
        this.mContent = bundle.getCharSequence("lv.service.card.infoarea.main.emptylayout.data.content");
        this.mContentNight = bundle.getCharSequence("lv.service.card.infoarea.main.emptylayout.data.content.night");
        // The typeface goes straight onto mContentView, which is non-null only if onFinishInflate
        // found it.
        TypefaceHelper.INSTANCE.applyTypeface(bundle.getString("lv.service.card.infoarea.main.emptylayout.data.content.familyName"), this.mContentView);
        this.mImageData = bundle.getBundle("lv.service.card.imageData");
        // The vibrancy data is replaced only when its keys are present. A missing outer key leaves
        // both the bundle and the colour from the previous fillData. An outer bundle without the
        // colour key replaces mVibrancyBundle but keeps the old colour.
        if (bundle.containsKey("lv.service.card.infoarea.main.emptylayout.data.vibrancy.effect")) {
            Bundle bundle2 = bundle.getBundle("lv.service.card.infoarea.main.emptylayout.data.vibrancy.effect");
            this.mVibrancyBundle = bundle2;
            if (bundle2 != null && bundle2.containsKey("lv.service.card.infoarea.main.emptylayout.data.content.vibrancy.effect.color")) {
                String string = bundle2.getString("lv.service.card.infoarea.main.emptylayout.data.content.vibrancy.effect.color");
                this.mVibrancyColor = string;
            }
        }
        // This runs after every field above is set, because updateContent reads all of them.
        updateContent();
        Bundle bundle3 = bundle.getBundle("lv.service.card.clickData");
        // Without clickData no listener is installed, but a listener set by an earlier fillData is
        // not removed. The lambda captures this call's clickData bundle.
        if (bundle3 != null) {
            setOnClickListener(view -> {
                LogHelper.logMessage(new StringBuilder(), this.logFlag, "clicked", this.TAG);
                JumpHelper jumpHelper = JumpHelper.INSTANCE;
                Context context = getContext();
                jumpHelper.handleJump(context, bundle3, view);
            });
        } else {
            LogHelper.logNullValue(new StringBuilder(), this.logFlag, "fillData clickData is null", this.TAG);
        }
    }

    @Override // com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
    public void update(Bundle bundle) {
        ITransform.DefaultImpls.update(this, bundle);
    }

    @Override // android.view.View
    public void onFinishInflate() {
        super.onFinishInflate();
        // The views are looked up here because findViewById cannot find them until the XML
        // children have been inflated.
        this.mIconView = (ImageView) findViewById(DynamicCardResources.id.emptylayout_icon);
        this.mContentView = (WidgetCustomTextView) findViewById(DynamicCardResources.id.emptylayout_content);
    }

    @Override // com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
    public void transformLayout(Bundle bundle, BaseTemplate baseTemplate) {
    }

    @Override // com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
    public void fillBackground(Bundle bundle) {
        ITransform.DefaultImpls.fillBackground(this, bundle);
    }

    public final void updateContent() {
        boolean z = false;
        // z selects the colour-mode path and needs both checkColorMode and isSupportMin. The night
        // state comes from isNightMode when isSupportMin holds, and from isRealNightMode
        // otherwise.
        if (StateChangedObserver.getInstance().checkColorMode() && EnvironmentHelper.INSTANCE.isSupportMin()) {
            z = true;
        }
        boolean isRealNightMode = !EnvironmentHelper.INSTANCE.isSupportMin() ? StateChangedObserver.getInstance().isRealNightMode() : StateChangedObserver.getInstance().isNightMode();
        // In colour mode the day text goes through getColorTextData and is set directly, bypassing
        // fillTextData. So visibility is left unchanged and the night text is not used.
        if (z) {
            WidgetCustomTextView widgetCustomTextView = this.mContentView;
            if (widgetCustomTextView != null) {
                widgetCustomTextView.setText(UiStyleUtilKt.getColorTextData(widgetCustomTextView, this.mContent));
            }
        } else if (isRealNightMode) {
            // For example, in night mode with mContentNight null, mContent is shown; if both are
            // null, the view is hidden.
            if (this.mContentNight != null) {
                fillTextData(this.mContentView, this.mContentNight);
            } else {
                fillTextData(this.mContentView, this.mContent);
            }
        } else {
            fillTextData(this.mContentView, this.mContent);
        }
        // The icon is reloaded on every call, so each handled state change redraws it along with
        // the text.
        ImageHelper imageHelper = ImageHelper.INSTANCE;
        Context context = getContext();
        imageHelper.loadImageData(context, this.mIconView, this.mImageData);
    }

    @Override // com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
    public void stateChange(int i, Bundle bundle) {
        // night mode, icon colour or vibrancy changed: redraw the text and the icon
        if (i == 1 || i == 2 || i == 5) {
            updateContent();
        }
    }

    @Override // com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
    public void setProtVersion(int i) {
        ITransform.DefaultImpls.setProtVersion(this, i);
    }

    // the empty layout was tapped (ClickRouter case 4)
    public static void fillDataClick(TwoXOneEmptyLayout widget, Bundle data, View view) {
        // Performs the same jump as the listener set in fillData, but logs through VivoLog.d using
        // logFlag followed by "clicked". It reads the private TAG and logFlag fields, which only
        // code inside this class can access.
        VivoLog.d(widget.TAG, widget.logFlag + "clicked");
        JumpHelper.INSTANCE.handleJump(widget.getContext(), data, view);
    }
}
