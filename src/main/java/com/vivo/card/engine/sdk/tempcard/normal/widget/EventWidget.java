/*
 * Shows a card widget with two event rows, each with a content and a description text, plus one
 * info text, all filled from a Bundle. fillData reads a day and a night text for each of the five
 * views, applies typefaces and the info line limit, then calls updateContent and attaches a click
 * handler that forwards to JumpHelper. updateContent takes one of three paths (color mode, night,
 * day) from StateChangedObserver and EnvironmentHelper, and stateChange re-runs it for codes 1, 2
 * and 5. The five view fields are filled in onFinishInflate, and fillData stores the texts that
 * every later updateContent call reuses.
 */
package com.vivo.card.engine.sdk.tempcard.normal.widget;

import logging.LogHelper;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.card.engine.core.StateChangedObserver;
import com.vivo.card.engine.sdk.dynamiccard.DynamicCardResources;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform;
import com.vivo.card.engine.sdk.tempcard.normal.helper.EnvironmentHelper;
import com.vivo.card.engine.sdk.tempcard.normal.helper.JumpHelper;
import com.vivo.card.engine.sdk.tempcard.normal.helper.TypefaceHelper;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;
import com.vivo.card.engine.sdk.tempcard.normal.util.UiStyleUtilKt;
import com.vivo.card.engine.sdk.tempcard.normal.widget.base.WidgetCustomTextView;

import annotation.Keep;

@Keep
public final class EventWidget extends LinearLayout implements ITransform {
    /**
     * Log tag passed to every LogHelper call; set once in the four-argument constructor, which all
     * other constructors reach.
     */
    private final String TAG;
    /**
     * Log flag passed to every LogHelper call; stays null until setFlag is called.
     */
    private String logFlag;
    /**
     * Each text is kept in a day and a night form so updateContent can re-render on a state change
     * without the original Bundle.
     */
    private CharSequence mFirstContent;
    private CharSequence mFirstContentNight;
    private WidgetCustomTextView mFirstContentView;
    private CharSequence mFirstDesc;
    private CharSequence mFirstDescNight;
    private WidgetCustomTextView mFirstDescView;
    private CharSequence mInfo;
    private CharSequence mInfoNight;
    private WidgetCustomTextView mInfoView;
    private CharSequence mSecondContent;
    private CharSequence mSecondContentNight;
    private WidgetCustomTextView mSecondContentView;
    private CharSequence mSecondDesc;
    private CharSequence mSecondDescNight;
    private WidgetCustomTextView mSecondDescView;

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Views are looked up once after inflation; an id missing from the layout leaves its field
        // null, and the text helpers below skip null views.
        this.mFirstContentView = (WidgetCustomTextView) findViewById(DynamicCardResources.id.eventwidget_first_content);
        this.mFirstDescView = (WidgetCustomTextView) findViewById(DynamicCardResources.id.eventwidget_first_desc);
        this.mSecondContentView = (WidgetCustomTextView) findViewById(DynamicCardResources.id.eventwidget_second_content);
        this.mSecondDescView = (WidgetCustomTextView) findViewById(DynamicCardResources.id.eventwidget_second_desc);
        this.mInfoView = (WidgetCustomTextView) findViewById(DynamicCardResources.id.eventwidget_info);
    }

    public EventWidget(Context context) {
        this(context, null);
    }

    public EventWidget(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public EventWidget(Context context, AttributeSet attributeSet, int i) {
        this(context, attributeSet, i, 0);
    }

    /**
     * All shorter constructors chain here with null attributes and zero style values, so TAG is
     * always set whichever constructor is used.
     */
    public EventWidget(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
        this.TAG = "EventWidget";
    }

    @Override
    public void transformLayout(Bundle layoutBundle, BaseTemplate baseTemplate) {
        // Only the null check runs; the layout bundle and template do not change this widget.
        Intrinsics.checkNotNullParameter(layoutBundle, "layoutBundle");
    }

    @Override
    public void fillData(Bundle dataBundle) {
        Intrinsics.checkNotNullParameter(dataBundle, "dataBundle");
        LogHelper.logWithValue(new StringBuilder(), this.logFlag, "fillData dataBundle=", dataBundle, this.TAG);
        // Each call overwrites every stored text; a missing key yields null, which in color mode
        // later hides the matching view.
        this.mFirstContent = dataBundle.getCharSequence("lv.service.card.eventWidget.data.firstEventContent");
        this.mFirstContentNight = dataBundle.getCharSequence("lv.service.card.eventWidget.data.firstEventContent.night");
        String eventFirstContentFamilyName = dataBundle.getString("lv.service.card.eventWidget.data.firstEventContent.familyName");
        // The typeface is applied right away, unlike the text, which is applied later by
        // updateContent.
        TypefaceHelper.INSTANCE.applyTypeface(eventFirstContentFamilyName, this.mFirstContentView);
        this.mFirstDesc = dataBundle.getCharSequence("lv.service.card.eventWidget.data.firstEventDesc");
        this.mFirstDescNight = dataBundle.getCharSequence("lv.service.card.eventWidget.data.firstEventDesc.night");
        String eventFirstDescFamilyName = dataBundle.getString("lv.service.card.eventWidget.data.firstEventDesc.familyName");
        TypefaceHelper.INSTANCE.applyTypeface(eventFirstDescFamilyName, this.mFirstDescView);
        this.mSecondContent = dataBundle.getCharSequence("lv.service.card.eventWidget.data.secondventContent");
        this.mSecondContentNight = dataBundle.getCharSequence("lv.service.card.eventWidget.data.secondventContent.night");
        String eventSecondContentFamilyName = dataBundle.getString("lv.service.card.eventWidget.data.secondventContent.familyName");
        TypefaceHelper.INSTANCE.applyTypeface(eventSecondContentFamilyName, this.mSecondContentView);
        this.mSecondDesc = dataBundle.getCharSequence("lv.service.card.eventWidget.data.secondventDesc");
        this.mSecondDescNight = dataBundle.getCharSequence("lv.service.card.eventWidget.data.secondventDesc.night");
        String eventSecondDescFamilyName = dataBundle.getString("lv.service.card.eventWidget.data.secondventDesc.familyName");
        TypefaceHelper.INSTANCE.applyTypeface(eventSecondDescFamilyName, this.mSecondDescView);
        this.mInfo = dataBundle.getCharSequence("lv.service.card.eventWidget.data.eventContent");
        this.mInfoNight = dataBundle.getCharSequence("lv.service.card.eventWidget.data.eventContent.night");
        String eventContentFamilyName = dataBundle.getString("lv.service.card.eventWidget.data.eventContent.familyName");
        TypefaceHelper.INSTANCE.applyTypeface(eventContentFamilyName, this.mInfoView);
        // Defaults to one line when the key is absent.
        int maxLine = dataBundle.getInt("lv.service.card.eventWidget.data.eventContent.maxLine", 1);
        TextView textView = this.mInfoView;
        if (textView != null) {
            textView.setMaxLines(maxLine);
        }
        // Runs only after all ten texts are stored, so the first render uses this bundle's data
        // rather than values from an earlier call.
        updateContent();
        final Bundle clickData = dataBundle.getBundle("lv.service.card.clickData");
        // When clickData is missing, setOnClickListener is not called, so a listener attached by
        // an earlier fillData call stays in place.
        if (clickData != null) {
            setOnClickListener(view -> fillData$lambda$0(this, clickData, view));
        } else {
            LogHelper.logMissing(new StringBuilder(), this.logFlag, "fillData clickData is null", this.TAG);
        }
    }

    /**
     * Click body: logs the tap, then passes the widget's context, the click bundle captured in
     * fillData and the tapped view to JumpHelper.handleJump.
     */
    private static final void fillData$lambda$0(EventWidget eventWidget, Bundle bundle, View view) {
        LogHelper.logEvent(new StringBuilder(), eventWidget.logFlag, "fillData clicked", eventWidget.TAG);
        JumpHelper jumpHelper = JumpHelper.INSTANCE;
        Context context = eventWidget.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        Intrinsics.checkNotNullExpressionValue(view, "it");
        jumpHelper.handleJump(context, bundle, view);
    }

    // Color mode shows the spannable text as given; otherwise the day or night text is applied.
    public final void updateContent() {
        // Color mode requires both the observer's color mode flag and isSupportMin.
        boolean useColorMode = StateChangedObserver.getInstance().checkColorMode() && EnvironmentHelper.INSTANCE.isSupportMin();
        // Devices passing isSupportMin read isNightMode; others read isRealNightMode.
        boolean isNight = EnvironmentHelper.INSTANCE.isSupportMin() ? StateChangedObserver.getInstance().isNightMode() : StateChangedObserver.getInstance().isRealNightMode();
        if (useColorMode && EnvironmentHelper.INSTANCE.isSupportMin()) {
            fillColorTextData(this.mFirstContentView, this.mFirstContent);
            fillColorTextData(this.mFirstDescView, this.mFirstDesc);
            fillColorTextData(this.mSecondContentView, this.mSecondContent);
            fillColorTextData(this.mSecondDescView, this.mSecondDesc);
            fillColorTextData(this.mInfoView, this.mInfo);
            return;
        }
        // Night path: each view gets its night text, then the vibrancy effect is applied only to
        // views whose night text is non-null.
        if (isNight) {
            UiStyleUtilKt.updateView(this.mFirstContentView, this.mFirstContentNight);
            UiStyleUtilKt.updateView(this.mFirstDescView, this.mFirstDescNight);
            UiStyleUtilKt.updateView(this.mSecondContentView, this.mSecondContentNight);
            UiStyleUtilKt.updateView(this.mSecondDescView, this.mSecondDescNight);
            UiStyleUtilKt.updateView(this.mInfoView, this.mInfoNight);
            CharSequence firstContentNight = this.mFirstContentNight;
            if (firstContentNight != null) {
                UiStyleUtilKt.changeVibrancyEffect(this.mFirstContentView, "", firstContentNight);
            }
            CharSequence firstDescNight = this.mFirstDescNight;
            if (firstDescNight != null) {
                UiStyleUtilKt.changeVibrancyEffect(this.mFirstDescView, "", firstDescNight);
            }
            CharSequence secondContentNight = this.mSecondContentNight;
            if (secondContentNight != null) {
                UiStyleUtilKt.changeVibrancyEffect(this.mSecondContentView, "", secondContentNight);
            }
            CharSequence secondDescNight = this.mSecondDescNight;
            if (secondDescNight != null) {
                UiStyleUtilKt.changeVibrancyEffect(this.mSecondDescView, "", secondDescNight);
            }
            CharSequence infoNight = this.mInfoNight;
            if (infoNight != null) {
                UiStyleUtilKt.changeVibrancyEffect(this.mInfoView, "", infoNight);
                return;
            }
            return;
        }
        // Day path, same steps as the night path but using the day texts.
        UiStyleUtilKt.updateView(this.mFirstContentView, this.mFirstContent);
        UiStyleUtilKt.updateView(this.mFirstDescView, this.mFirstDesc);
        UiStyleUtilKt.updateView(this.mSecondContentView, this.mSecondContent);
        UiStyleUtilKt.updateView(this.mSecondDescView, this.mSecondDesc);
        UiStyleUtilKt.updateView(this.mInfoView, this.mInfo);
        CharSequence firstContent = this.mFirstContent;
        if (firstContent != null) {
            UiStyleUtilKt.changeVibrancyEffect(this.mFirstContentView, "", firstContent);
        }
        CharSequence firstDesc = this.mFirstDesc;
        if (firstDesc != null) {
            UiStyleUtilKt.changeVibrancyEffect(this.mFirstDescView, "", firstDesc);
        }
        CharSequence secondContent = this.mSecondContent;
        if (secondContent != null) {
            UiStyleUtilKt.changeVibrancyEffect(this.mSecondContentView, "", secondContent);
        }
        CharSequence secondDesc = this.mSecondDesc;
        if (secondDesc != null) {
            UiStyleUtilKt.changeVibrancyEffect(this.mSecondDescView, "", secondDesc);
        }
        CharSequence info = this.mInfo;
        if (info != null) {
            UiStyleUtilKt.changeVibrancyEffect(this.mInfoView, "", info);
        }
    }

    /**
     * Sets the text when present and hides the view (GONE) when it is null; it never makes a view
     * visible, so the caller must do that first.
     */
    private final void fillTextData(TextView textView, CharSequence charSequence) {
        if (charSequence != null) {
            if (textView != null) {
                textView.setText(charSequence);
            }
        } else {
            LogHelper.logMissing(new StringBuilder(), this.logFlag, "fillTextData content is null", this.TAG);
            if (textView != null) {
                textView.setVisibility(8);
            }
        }
    }

    /**
     * Three cases. A SpannableString makes the view VISIBLE, then goes through getColorTextData;
     * if that returns null, fillTextData hides it again. Null hides the view (GONE). Any other
     * text, such as a plain String, is shown VISIBLE and set unchanged.
     */
    private final void fillColorTextData(TextView textView, CharSequence charSequence) {
        if (charSequence instanceof SpannableString) {
            if (textView != null) {
                textView.setVisibility(0);
            }
            // The null check on textView sits inside fillTextData, so a missing view is passed
            // through here as well.
            fillTextData(textView, UiStyleUtilKt.getColorTextData(textView, charSequence));
        } else if (charSequence == null) {
            if (textView != null) {
                textView.setVisibility(8);
            }
        } else if (textView != null) {
            textView.setVisibility(0);
            textView.setText(charSequence);
        }
    }

    @Override
    public void stateChange(int i, Bundle bundle) {
        // Only codes 1, 2 and 5 trigger a re-render from the stored texts; every other code is
        // ignored, and the bundle is not read.
        if (i == 1 || i == 2 || i == 5) {
            updateContent();
        }
    }

    @Override
    public void update(Bundle updateBundle) {
        // No widget-specific handling; the interface default runs.
        ITransform.DefaultImpls.update(this, updateBundle);
    }

    @Override
    public void fillBackground(Bundle dataBundle) {
        // Background handling is left to the interface default.
        ITransform.DefaultImpls.fillBackground(this, dataBundle);
    }

    @Override
    public void setProtVersion(int i) {
        // The version is not stored here; the interface default handles it.
        ITransform.DefaultImpls.setProtVersion(this, i);
    }

    @Override
    public void setFlag(String flag) {
        // A null flag is rejected before logFlag is replaced.
        Intrinsics.checkNotNullParameter(flag, "flag");
        this.logFlag = flag;
    }

    // the event widget was tapped (ClickRouter case 12)
    public static void onFillDataClick(EventWidget widget, Bundle data, View view) {
        // Runs the same handler as the click listener, so callers outside the view can trigger the
        // jump with their own bundle and view.
        fillData$lambda$0(widget, data, view);
    }
}
