/*
 * Small text label for template cards whose text and rounded background follow night mode and a
 * separate color mode. transformLayout must run first: it stores the type, 1 or 2, which sets
 * padding, height and text size and later picks the corner radius. fillData then stores day, night
 * and color-mode values, applies a typeface and calls updateContent and updateBackground. Both of
 * those read the current mode from StateChangedObserver and EnvironmentHelper. stateChange runs
 * both again for states 1, 2 and 5, and taps go to JumpHelper through a ClickRouter when click
 * data is given.
 */
package com.vivo.card.engine.sdk.tempcard.normal.widget;

import logging.LogHelper;

import kotlin.jvm.internal.Intrinsics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.vivo.card.engine.core.StateChangedObserver;
import com.vivo.card.engine.core.Util.VivoLog;
import com.vivo.card.engine.sdk.dynamiccard.resolver.PropertyHelper;
import com.vivo.card.engine.sdk.tempcard.normal.ClickRouter;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform;
import com.vivo.card.engine.sdk.tempcard.normal.helper.EnvironmentHelper;
import com.vivo.card.engine.sdk.tempcard.normal.helper.JumpHelper;
import com.vivo.card.engine.sdk.tempcard.normal.helper.TypefaceHelper;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;
import com.vivo.card.engine.sdk.tempcard.normal.util.UiStyleUtilKt;
import com.vivo.card.engine.sdk.tempcard.normal.widget.base.WidgetCustomTextView;
import com.vivo.framework.themeicon.ThemeIconManager;

import annotation.Keep;

@SuppressLint(value = "AppCompatCustomView")
@Keep
public final class LabelWidget extends WidgetCustomTextView implements ITransform {

    private final String TAG;

    /**
     * Log prefix set by setFlag; null until setFlag is called.
     */
    private String logFlag;

    /**
     * 类型
     */
    private int mType;

    /**
     * 内容
     */
    private CharSequence mContent;

    /**
     * 内容 - 夜晚
     */
    private CharSequence mContentNight;

    /**
     * 背景颜色
     */
    private int mBgColor;

    /**
     * 背景颜色 - 夜晚
     */
    private int mBgColorNight;

    /**
     * 背景颜色 - 色彩模式
     */
    private int mBgColorMin;

    /**
     * Each shorter constructor passes null attributes or zero style values on, so all of them end
     * in the four-argument constructor, which also fixes TAG.
     */
    public LabelWidget(Context context) {
        this(context, null);
    }

    public LabelWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public LabelWidget(
            Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes
    ) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TAG = "LabelWidget";
    }

    public final String getTAG() {
        return TAG;
    }

    /**
     * Picks one text source in this order: color mode, then the night text while night mode is on,
     * then the day text. If none applies, for example when both texts are empty outside color
     * mode, setText is not called and the previous text stays.
     */
    public final void updateContent() {
        boolean isNight;
        CharSequence getContentByLib;
        boolean isNightMode = StateChangedObserver.getInstance().isNightMode();
        // isNight is true only when checkColorMode is on and isSupportMin holds; night mode itself
        // is read into isNightMode above.
        if (!StateChangedObserver.getInstance().checkColorMode() ||
                !EnvironmentHelper.INSTANCE.isSupportMin()) {
            isNight = false;
        } else {
            isNight = true;
        }
        VivoLog.d("labeldebug", "color mode " + isNight + " content " + this.mContent);

        if (isNight) {
            // In color mode the text comes from getColorTextData applied to the day content, so
            // the night content is ignored there.
            getContentByLib = UiStyleUtilKt.getColorTextData(this, this.mContent);
            this.setText(getContentByLib);
        } else if (!TextUtils.isEmpty(this.mContentNight) && isNightMode) {
            this.setText(this.mContentNight);
            // The vibrancy effect is applied only when the matching background has alpha 0. For
            // example a night color of 0x00FF0000 gets the effect, while 0x80FF0000 does not.
            if (Color.alpha(this.mBgColorNight) == 0) {
                getContentByLib = this.mContentNight;

                if (getContentByLib != null) {
                    UiStyleUtilKt.changeVibrancyEffect(this, "", getContentByLib);
                }
            }
        } else if (!TextUtils.isEmpty(this.mContent)) {
            this.setText(this.mContent);
            // Same transparency rule, checked against the day background color.
            if (Color.alpha(this.mBgColor) == 0) {
                getContentByLib = this.mContent;

                if (getContentByLib != null) {
                    UiStyleUtilKt.changeVibrancyEffect(this, "", getContentByLib);
                }
            }
        }
    }

    /**
     * Chooses a fill color, then paints a rounded background whose radius depends on mType; for
     * any type other than 1 or 2 it only logs, and the existing background stays.
     */
    public final void updateBackground() {
        int currentColor;
        boolean isMinColorMode = StateChangedObserver.getInstance().checkColorMode() && EnvironmentHelper.INSTANCE.isSupportMin();
        // Without color-mode support isRealNightMode chooses between the night and day colors;
        // with support, isNightMode makes that choice.
        if (!EnvironmentHelper.INSTANCE.isSupportMin()) {
            currentColor = StateChangedObserver.getInstance().isRealNightMode() ? mBgColorNight : mBgColor;
        } else {
            currentColor = StateChangedObserver.getInstance().isNightMode() ? mBgColorNight : mBgColor;
        }
        // Color mode overrides both: the color-mode value is used, and if it is 0 the theme icon
        // foreground color is taken with its alpha byte ANDed with 0x26. For example 0xFF336699
        // becomes 0x26336699, and the RGB bits stay the same.
        if (isMinColorMode) {
            currentColor = mBgColorMin;
            if (currentColor == 0) {
                currentColor = ThemeIconManager.getInstance().getIconForeColor() & 0x26ffffff;
            }
        }

        switch (mType) {
            case 1:
                setBackground(createBg(PropertyHelper.dip2px(getContext(), 3.0F), currentColor));
                break;
            case 2:
                setBackground(createBg(PropertyHelper.dip2px(getContext(), 2.0F), currentColor));
                break;
            default:
                LogHelper.logAppendedInt(new StringBuilder().append(logFlag).append("transformLayout type error "), this.mType, TAG);
                break;
        }
    }

    /**
     * Builds a filled rounded rectangle. The eight values are the x and y radii of the four
     * corners, all equal, and the null inner arguments mean no hollow inset. radius is already in
     * pixels.
     */
    public final Drawable createBg(float radius, int color) {
        float r = radius;
        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(new float[]{
                r, r, r, r, r, r, r, r
        }, null, null));
        drawable.getPaint().setColor(color);
        return drawable;
    }

    @Override
    public void fillBackground(Bundle bgBundle) {
        ITransform.DefaultImpls.fillBackground(this, bgBundle);
    }

    @Override
    public void fillData(Bundle dataBundle) {
        Intrinsics.checkNotNullParameter(dataBundle, "dataBundle");
        VivoLog.i(TAG, this.logFlag + "fillData dataBundle=" + dataBundle);
        this.mContent = dataBundle.getCharSequence("lv.service.card.labelWidget.data.content");
        VivoLog.i(TAG, this.logFlag + "fillData mContent=" + this.mContent);
        this.mContentNight = dataBundle.getCharSequence("lv.service.card.labelWidget.data.content.night");
        // getInt returns 0 for a missing key, so an absent day or night color gives a fully
        // transparent fill, which also turns on the vibrancy effect in updateContent.
        this.mBgColor = dataBundle.getInt("lv.service.card.labelWidget.data.bgColor");
        this.mBgColorNight = dataBundle.getInt("lv.service.card.labelWidget.data.bgColor.night");
        // The color-mode value is replaced only when its key is present. Otherwise the value from
        // an earlier fillData stays; its starting value is 0, which makes updateBackground fall
        // back to the theme icon color.
        if (dataBundle.containsKey("lv.service.card.labelWidget.data.bgColor.min")) {
            mBgColorMin = dataBundle.getInt("lv.service.card.labelWidget.data.bgColor.min");
        }

        String familyName = dataBundle.getString("lv.service.card.labelWidget.data.content.familyName");
        TypefaceHelper.INSTANCE.applyTypeface(familyName, this);
        // Both updates run after all fields above are set. updateBackground also needs mType from
        // transformLayout; without it mType is still 0 and only a type error is logged.
        updateContent();
        updateBackground();

        Bundle clickData = dataBundle.getBundle("lv.service.card.clickData");
        // Without click data no listener is set, so a listener from an earlier fillData stays
        // attached.
        if (clickData != null) {
            this.setOnClickListener((View.OnClickListener) (new ClickRouter(16, this, clickData)));
        } else {
            LogHelper.logAppended(new StringBuilder(), this.logFlag, "fillData clickData is null", TAG);
        }
    }

    @Override
    public void setFlag(String flag) {
        Intrinsics.checkNotNullParameter(flag, "flag");
        this.logFlag = flag;
    }

    @Override
    public void setProtVersion(int version) {
        ITransform.DefaultImpls.setProtVersion(this, version);
    }

    @Override
    public void stateChange(int state, Bundle regulatorBundle) {
        VivoLog.d(TAG, this.logFlag + "stateChange " + state);
        // States 1, 2 and 5 all refresh text and background; other states change nothing.
        if (state == 1 || state == 2) {
            this.updateContent();
            this.updateBackground();
        } else if (state == 5) {
            this.updateContent();
            this.updateBackground();
        }
    }

    @Override
    public void transformLayout(Bundle layoutBundle, BaseTemplate template) {
        Intrinsics.checkNotNullParameter(layoutBundle, "layoutBundle");
        VivoLog.i(TAG, this.logFlag + "transformLayout layoutBundle=" + layoutBundle);
        // A missing type reads as 0 and falls to the default branch, which only logs; the gravity
        // below is still set.
        this.mType = layoutBundle.getInt("lv.service.card.labelWidget.layout.type");
        switch (this.mType) {
            case 1:
                int dip2px4 = PropertyHelper.dip2px(this.getContext(), 4.0F);
                this.setPadding(dip2px4, 0, dip2px4, 0);
                this.setHeight(PropertyHelper.dip2px(this.getContext(), 14.0F));
                // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the text size does not follow the
                // user's font scale.
                this.setTextSize(1, 10.0F);
                break;
            case 2:
                int dip2px2 = PropertyHelper.dip2px(this.getContext(), 2.0F);
                this.setPadding(dip2px2, 0, dip2px2, 0);
                this.setHeight(PropertyHelper.dip2px(this.getContext(), 12.0F));
                this.setTextSize(1, 9.0F);
                break;
            default:
                LogHelper.logAppendedInt(new StringBuilder().append(this.logFlag).append("transformLayout type error "), this.mType, TAG);
                break;
        }
        // 16 is Gravity.CENTER_VERTICAL, which centres the text vertically within the fixed
        // height.
        this.setGravity(16);
    }

    @Override
    public void update(Bundle viewBundle) {
        ITransform.DefaultImpls.update(this, viewBundle);
    }

    /**
     * 点击监听回调入口
     */
    public static void dispatchClick(LabelWidget widget, Bundle clickData, View view) {
        // Static entry point that takes the widget as an argument and only forwards to
        // handleClick.
        handleClick(widget, clickData, view);
    }

    /**
     * Logs the click with the widget's flag and TAG, then hands the click bundle and the tapped
     * view to JumpHelper.
     */
    private static void handleClick(LabelWidget this$0, Bundle clickData, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        LogHelper.logAppended(new StringBuilder(), this$0.logFlag, "clicked", this$0.TAG);
        JumpHelper.INSTANCE.handleJump(this$0.getContext(), clickData, view);
    }
}
