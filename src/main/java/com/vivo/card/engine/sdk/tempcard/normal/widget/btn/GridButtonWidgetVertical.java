/*
 * A card widget that shows an icon and a text label on a rounded, colored background and hands
 * taps to a jump helper. The host calls transformLayout with layout settings, then fillData with a
 * data bundle. fillData stores the icon bundle, day and night text, background colors and optional
 * vibrancy colors in fields, then calls updateContent to paint them. stateChange reruns
 * updateContent for states 1, 2 and 5, so those stored fields let the widget repaint for
 * theme-color, night or day mode without new data.
 */
package com.vivo.card.engine.sdk.tempcard.normal.widget.btn;

import logging.LogHelper;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.card.engine.core.StateChangedObserver;
import com.vivo.card.engine.core.Util.VivoLog;
import com.vivo.card.engine.sdk.dynamiccard.DynamicCardResources;
import com.vivo.card.engine.sdk.tempcard.normal.ClickRouter;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform;
import com.vivo.card.engine.sdk.tempcard.normal.helper.EnvironmentHelper;
import com.vivo.card.engine.sdk.tempcard.normal.helper.ImageHelper;
import com.vivo.card.engine.sdk.tempcard.normal.helper.JumpHelper;
import com.vivo.card.engine.sdk.tempcard.normal.helper.TypefaceHelper;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;
import com.vivo.card.engine.sdk.tempcard.normal.util.UiStyleUtilKt;
import com.vivo.card.engine.sdk.tempcard.normal.widget.base.WidgetCustomTextView;
import com.vivo.framework.themeicon.ThemeIconManager;

import annotation.Keep;

@Keep
public final class GridButtonWidgetVertical extends LinearLayout implements ITransform {
    private Bundle mIconBundle;
    private CharSequence mContent;
    private CharSequence mContentNight;
    private int mBgColor;
    private int mBgColorNight;
    private int mType;
    private ImageView imageView;
    private WidgetCustomTextView textView;

    /**
     * -1 marks "no vibrancy background" and updateContent checks for it, so without vibrancy data
     * the plain day or night colors are used.
     */
    private Bundle mVibrancyBundle = new Bundle();
    private String mVibrancyColor = "";
    private int mBgVibrancyColor = -1;
    private int mBgVibrancyColorNight = -1;

    private final String TAG = "GridButtonWidgetVertical";
    /**
     * Used as a prefix in every log line; it stays null until setFlag is called, so earlier
     * messages start with "null".
     */
    private String logFlag;

    // Static entry point for the click listener set in fillData
    public static void onFillDataClick(GridButtonWidgetVertical _this, Bundle bundle, View view){
        // Forwards straight to onDataClicked with the widget, the click bundle and the tapped
        // view.
        onDataClicked(_this,bundle,view);
    }

    @Override
    public void update(Bundle bundle) {
        // No widget-specific update logic; the interface default handles it.
        ITransform.DefaultImpls.update(this, bundle);
    }


    @Override
    public void setFlag(String flag) {
        Intrinsics.checkNotNullParameter(flag, "flag");
        logFlag = flag;
    }

    @Override
    public void transformLayout(Bundle layoutBundle, final BaseTemplate tempCard) {
        Intrinsics.checkNotNullParameter(layoutBundle, "layoutBundle");
        VivoLog.i(TAG, logFlag + "transformLayout layoutBundle=" + layoutBundle);
        // Only the direction value is read from the layout bundle, and it is kept in mType.
        mType = layoutBundle.getInt("lv.service.card.gridBtnWidget.layout.direction");
    }

    @Override
    public void fillData(Bundle dataBundle) {
        Intrinsics.checkNotNullParameter(dataBundle, "dataBundle");
        LogHelper.logDebug(new StringBuilder(), logFlag, "fillData dataBundle=", dataBundle, (String)TAG);
        mIconBundle = dataBundle.getBundle("lv.service.card.imageData");
        mContent = dataBundle.getCharSequence("lv.service.card.gridBtnWidget.data.content");
        mContentNight = dataBundle.getCharSequence("lv.service.card.gridBtnWidget.data.content.night");
        String familyName = dataBundle.getString("lv.service.card.gridBtnWidget.data.content.familyName");
        // The typeface goes on textView, which is only set once onFinishInflate has run.
        TypefaceHelper.INSTANCE.applyTypeface(familyName, this.textView);
        // getInt yields 0 for a missing key, and updateContent treats 0 as "no color", leaving the
        // background unfilled.
        this.mBgColor = dataBundle.getInt("lv.service.card.gridBtnWidget.data.bg");
        this.mBgColorNight = dataBundle.getInt("lv.service.card.gridBtnWidget.data.bg.night");
        // The vibrancy fields are only overwritten when this key is present, so values from an
        // earlier fillData call carry over if a later bundle omits it.
        if (dataBundle.containsKey("lv.service.card.gridBtnWidget.data.vibrancy.effect")) {
            mVibrancyBundle = dataBundle.getBundle("lv.service.card.gridBtnWidget.data.vibrancy.effect");
            if (mVibrancyBundle != null){
                if (mVibrancyBundle.containsKey("lv.service.card.gridBtnWidget.data.content.vibrancy.effect.color")) {
                    mVibrancyColor = mVibrancyBundle.getString("lv.service.card.gridBtnWidget.data.content.vibrancy.effect.color");
                }
                // Missing keys fall back to -1, so a vibrancy bundle without background colors
                // switches the vibrancy background off.
                mBgVibrancyColor = mVibrancyBundle.getInt("lv.service.card.gridBtnWidget.data.bg.vibrancy.color", -1);
                mBgVibrancyColorNight = mVibrancyBundle.getInt("lv.service.card.gridBtnWidget.data.bg.vibrancy.color.night", -1);
            }
        }
        // Paints with the fields just read before the click listener is attached.
        updateContent();
        Bundle clickData = dataBundle.getBundle("lv.service.card.clickData");
        if (clickData != null) {
            // Without click data the else branch sets no listener, so any listener from an earlier
            // call stays in place.
            setOnClickListener(new ClickRouter(23,this,clickData));
        } else {
            LogHelper.logMessage(new StringBuilder(), logFlag, "fillData no click data", (String)TAG);
        }
    }

    /**
     * Logs the tap and passes the widget's context, the click bundle and the tapped view to
     * JumpHelper.handleJump.
     */
    private static final void onDataClicked(GridButtonWidgetVertical $widget, Bundle $data, View it) {
        Intrinsics.checkNotNullParameter($widget, "this$0");
        LogHelper.logInfo(new StringBuilder(), (String)$widget.logFlag, "clicked", (String)$widget.TAG);
        JumpHelper helper = JumpHelper.INSTANCE;
        Context context = $widget.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        Intrinsics.checkNotNullExpressionValue(it, "it");
        helper.handleJump(context, $data, it);
    }

    /**
     * Null content hides the view instead of showing empty text; non-null content sets the text
     * and makes it visible. A null view is skipped in either case.
     */
    private final void fillTextData(TextView textView1, CharSequence content) {
        if (content != null) {
            if (textView1 != null) {
                textView1.setText(content);
                textView1.setVisibility(VISIBLE);
            }
        }  else {
            LogHelper.logWarning(new StringBuilder(), logFlag, "fillTextData content is null", (String)TAG);
            if (textView1 != null) {
                textView1.setVisibility(GONE);
            }
        }
    }

    public final void updateContent() {
        // Theme color mode needs both the observer's color-mode check and isSupportMin. Night
        // detection uses isRealNightMode when isSupportMin is false and isNightMode when it is
        // true.
        boolean useColorMode = StateChangedObserver.getInstance().checkColorMode() && EnvironmentHelper.INSTANCE.isSupportMin();
        boolean isNight = !EnvironmentHelper.INSTANCE.isSupportMin() ? StateChangedObserver.getInstance().isRealNightMode() : StateChangedObserver.getInstance().isNightMode();
        // A new drawable on every call means a color from an earlier mode never lingers; if no
        // branch sets a color, the background has no fill.
        GradientDrawable bgDrawable = new GradientDrawable();
        if (useColorMode) {
            // Theme color mode: background follows the theme icon foreground color
            bgDrawable.setColor(ThemeIconManager.getInstance().getIconForeColor() & 0xfffffff);
            // Color mode always uses the day content, passed through getColorTextData. It takes
            // priority over night mode.
            fillTextData((TextView)this.textView, (CharSequence) UiStyleUtilKt.getColorTextData(this.textView, this.mContent));
        }else if (isNight) {
            // Example: at night with vibrancy in use but mBgVibrancyColorNight = -1, this test
            // fails and mBgColorNight is used if it is non-zero.
            if (UiStyleUtilKt.isSupportAndUseVibrancy() && this.mBgVibrancyColorNight != -1) {
                bgDrawable.setColor(this.mBgVibrancyColorNight);
            }else if (this.mBgColorNight != 0) {
                bgDrawable.setColor(this.mBgColorNight);
            }
            // The night text is shown via updateView, and the vibrancy text effect is applied only
            // when night content exists. mVibrancyColor is shared by day and night.
            UiStyleUtilKt.updateView((TextView)this.textView, this.mContentNight);
            if (this.mContentNight != null) {
                UiStyleUtilKt.changeVibrancyEffect(this.textView, this.mVibrancyColor, this.mContentNight);
            }
        } else {
            // The day branch uses the same choice order as night: vibrancy color first, then the
            // plain color if it is non-zero.
            if (UiStyleUtilKt.isSupportAndUseVibrancy() && this.mBgVibrancyColor != -1) {
                bgDrawable.setColor(this.mBgVibrancyColor);
            }else if (this.mBgColor != 0) {
                bgDrawable.setColor(this.mBgColor);
            }
            UiStyleUtilKt.updateView((TextView)this.textView, this.mContent);
            if (this.mContent != null) {
                UiStyleUtilKt.changeVibrancyEffect(this.textView, this.mVibrancyColor, this.mContent);
            }
        }
        // GradientDrawable takes the radius in pixels, so the rounding does not scale with screen
        // density.
        bgDrawable.setCornerRadius(12.0F);
        setBackground(bgDrawable);
        // The icon is reloaded on every repaint. With no icon bundle, the image view is hidden
        // rather than left showing an old image.
        if (this.mIconBundle != null) {
            ImageHelper helper = ImageHelper.INSTANCE;
            Context context = getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");
            helper.loadImageData(context, (ImageView)this.imageView, this.mIconBundle);
        } else {
            LogHelper.logWarning(new StringBuilder(), logFlag, "fillData midIcon is null", (String)TAG);
            if (this.imageView != null) {
                this.imageView.setVisibility(GONE);
            }
        }
    }

    public final String getTAG() {
        return TAG;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Both children are looked up by id in the inflated layout; a missing id leaves the field
        // null, which the null checks in fillTextData and updateContent tolerate.
        this.imageView = (ImageView)findViewById(DynamicCardResources.id.grid_btn_image_22);
        this.textView = (WidgetCustomTextView)findViewById(DynamicCardResources.id.grid_btn_text_22);
    }

    @Override
    public void setProtVersion(int ver) {
        ITransform.DefaultImpls.setProtVersion(this, ver);
    }

    @Override
    public void fillBackground(Bundle backgroundBundle) {
        ITransform.DefaultImpls.fillBackground(this, backgroundBundle);
    }

    @Override
    public void stateChange(int state, Bundle bgBundle) {
        // Any other state leaves the view as it is, and bgBundle is not consulted here.
        if (state == 1 || state == 2 || state == 5) {
            updateContent();
        }
    }

    public GridButtonWidgetVertical(Context context) {
        // The shorter constructors chain down to the four-argument one, passing null attributes
        // and 0 for the style arguments.
        this(context, null);
    }

    public GridButtonWidgetVertical(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridButtonWidgetVertical(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public GridButtonWidgetVertical(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // checkContext runs before the LinearLayout constructor, so a null context fails its
        // non-null check before any view setup happens.
        super(checkContext(context), attrs, defStyleAttr, defStyleRes);
    }

    private static Context checkContext(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return context;
    }

}
