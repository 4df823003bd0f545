/*
 * A switch card widget that pairs a toggle button with up to three text views taken from the
 * template's layout, and turns each user toggle into a text update and a click dispatch.
 * transformLayout reads the first status and debounce time from the layout bundle and finds the
 * three text views. fillData syncs the button to the data status and installs the toggle listener,
 * which uses the text views and debounce time stored earlier. If fillData runs first, the debounce
 * stays 0 and text updates are skipped because the text fields are null. Theme state changes only
 * repaint the switch colors.
 */
package com.vivo.card.engine.sdk.tempcard.normal.widget.btn;

import logging.LogHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import widgetstyle.BundleListUtil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.core.utils.TouchAnimUtils;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.vivo.card.engine.core.StateChangedObserver;
import com.vivo.card.engine.core.Util.VivoLog;
import com.vivo.card.engine.sdk.dynamiccard.R;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform;
import com.vivo.card.engine.sdk.tempcard.normal.helper.EnvironmentHelper;
import com.vivo.card.engine.sdk.tempcard.normal.helper.JumpHelper;
import com.vivo.card.engine.sdk.tempcard.normal.helper.TypefaceHelper;
import com.vivo.card.engine.sdk.tempcard.normal.layout.FourXTwoBaseLayout;
import com.vivo.card.engine.sdk.tempcard.normal.layout.TwoXOneBaseLayout;
import com.vivo.card.engine.sdk.tempcard.normal.layout.TwoXTwoBaseLayout;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;
import com.vivo.card.engine.sdk.tempcard.normal.util.UiStyleUtilKt;
import com.vivo.card.engine.sdk.tempcard.normal.widget.TextWidget;
import com.vivo.framework.themeicon.ThemeIconManager;

import annotation.Keep;

import java.util.ArrayList;

@Keep
public final class SwitchButtonWidget extends LinearLayout implements ITransform {
    /**
     * Prefix for log lines, set through setFlag; null until then.
     */
    private String logFlag;
    /**
     * Found in onFinishInflate; methods that check it for null do nothing to the button before
     * inflation.
     */
    private VLoadingMoveBoolButton mSwitchBtn;
    /**
     * Text view inside the first TextWidget child of the template's base layout, set by
     * transformLayout; null when that child is missing or is not a TextWidget.
     */
    private TextView mFirstText;
    private TextView mSecondText;
    private TextView mThirdText;
    /**
     * Last checked state acted on, compared against each listener callback so that a report of an
     * unchanged state is ignored.
     */
    private boolean mIsChecked;
    /**
     * Milliseconds the button waits after a toggle or fill, kept in 0..1000 by transformLayout.
     */
    private long mDebounceTime;
    private final String TAG = "SwitchButtonWidget";

    /**
     * Listener body for a checked change. It returns early when z equals the recorded state, so
     * only real changes reach the jump. Example: recorded false, z true: the state becomes true,
     * the wait starts, the switch is recolored, the checked texts are shown and the skillOn bundle
     * is dispatched. The state is recorded before the other work, so a repeated callback for the
     * same value during it is dropped.
     */
    private static final void onButtonToggled(SwitchButtonWidget widget, Bundle dataBundle, Bundle skillOnBundle, Bundle skillOffBundle, VLoadingMoveBoolButton button, boolean z) {
        Intrinsics.checkNotNullParameter(widget, "this$0");
        Intrinsics.checkNotNullParameter(dataBundle, "$dataBundle");
        VivoLog.d(widget.TAG, widget.logFlag + "clicked! isChecked:" + z + " mIsChecked:" + widget.mIsChecked);
        if (z == widget.mIsChecked) {
            return;
        }
        widget.mIsChecked = z;
        widget.setClickWaitTime(widget.mDebounceTime);
        widget.updateSwitchColor(z);
        widget.updateTextByBtnState(z, dataBundle);
        JumpHelper jumpHelper = JumpHelper.INSTANCE;
        Context context = widget.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        // The on bundle is dispatched when the switch turns on and the off bundle when it turns
        // off; fillData only installs this listener when both are non-null.
        jumpHelper.handleJump(context, z ? skillOnBundle : skillOffBundle, button);
    }

    /**
     * Entries 0, 1 and 2 go to the first, second and third text views; extra entries are ignored.
     * A null or short list leaves the remaining views as they were. A null entry passes null
     * texts, which changes a view only in night mode.
     */
    private final void handleDataList(ArrayList<Bundle> dataList) {
        String str = null;
        if (dataList != null && dataList.size() > 0) {
            Bundle bundle = dataList.get(0);
            CharSequence companionText = bundle != null ? bundle.getCharSequence("lv.service.card.textWidget.data.content") : null;
            CharSequence companionNightText = bundle != null ? bundle.getCharSequence("lv.service.card.textWidget.data.content.night") : null;
            String familyName = bundle != null ? bundle.getString("lv.service.card.textWidget.data.content.familyName") : null;
            updateContent(mFirstText, companionText, companionNightText, familyName);
        }
        if (dataList != null && dataList.size() > 1) {
            Bundle bundle2 = dataList.get(1);
            CharSequence companionText = bundle2 != null ? bundle2.getCharSequence("lv.service.card.textWidget.data.content") : null;
            CharSequence companionNightText = bundle2 != null ? bundle2.getCharSequence("lv.service.card.textWidget.data.content.night") : null;
            String familyName = bundle2 != null ? bundle2.getString("lv.service.card.textWidget.data.content.familyName") : null;
            updateContent(mSecondText, companionText, companionNightText, familyName);
        }
        if (dataList != null && dataList.size() > 2) {
            Bundle bundle3 = dataList.get(2);
            CharSequence companionText = bundle3 != null ? bundle3.getCharSequence("lv.service.card.textWidget.data.content") : null;
            CharSequence companionNightText = bundle3 != null ? bundle3.getCharSequence("lv.service.card.textWidget.data.content.night") : null;
            if (bundle3 != null) {
                str = bundle3.getString("lv.service.card.textWidget.data.content.familyName");
            }
            updateContent(mThirdText, companionText, companionNightText, str);
        }
    }

    /**
     * The layout data list entries are bundles of switch settings. Only the first entry is read.
     * Status and debounce are applied before the layout checks below, so they take effect even
     * when the text views cannot be found.
     */
    @Override
    public void transformLayout(Bundle layoutBundle, BaseTemplate template) {
        Intrinsics.checkNotNullParameter(layoutBundle, "layoutBundle");
        if (template == null) {
            VivoLog.d(TAG, "transformLayout:baseTemplate is null");
            return;
        }
        // The template has to be a View for the info area to be searched.
        View templateView = template instanceof View ? (View) template : null;
        if (templateView == null) {
            VivoLog.d(TAG, "transformLayout:rootView is null");
            return;
        }
        ArrayList arrayList = BundleListUtil.getLayoutDataList(layoutBundle);
        int switchStatus = 0;
        if (arrayList != null && arrayList.size() > 0) {
            Bundle bundle = (Bundle) arrayList.get(0);
            if (bundle != null) {
                switchStatus = bundle.getInt("lv.service.card.switchBtnWidget.data.status", 0);
                mDebounceTime = bundle.getLong("lv.service.card.switchBtnWidget.data.debounceTime", 0L);
                // Clamp the debounce time, for example 1500 becomes 1000 and -20 becomes 0.
                if (mDebounceTime < 0) {
                    mDebounceTime = 0L;
                } else if (mDebounceTime > 1000) {
                    mDebounceTime = 1000L;
                }
            }
        }
        // Status 0 unchecks the button, 1 checks it, and any other value leaves it as it is. A
        // missing entry keeps the default 0.
        switch (switchStatus) {
            case 0:
                if (mSwitchBtn != null) {
                    mSwitchBtn.setCheckedDirectly(false);
                }
                break;
            case 1:
                if (mSwitchBtn != null) {
                    mSwitchBtn.setCheckedDirectly(true);
                }
                break;
            default:
                break;
        }
        VivoLog.d(TAG, "transformLayout mDebounceTime:" + mDebounceTime + " ,status:" + switchStatus + '}');
        // The text views are looked up as the first child of the info area, which must be one of
        // the three base layouts.
        View view = templateView.findViewById(R.id.infoarea);
        ViewGroup group = view instanceof ViewGroup ? (ViewGroup) view : null;
        View viewGroup = group != null ? group.getChildAt(0) : null;
        ViewGroup baseLayout = viewGroup instanceof ViewGroup ? (ViewGroup) viewGroup : null;
        if (baseLayout == null) {
            VivoLog.d(TAG, "transformLayout:baseLayout is null");
            return;
        }
        if (!(baseLayout instanceof FourXTwoBaseLayout) && !(baseLayout instanceof TwoXTwoBaseLayout) && !(baseLayout instanceof TwoXOneBaseLayout)) {
            VivoLog.d(TAG, "transformLayout:baseLayout isn't match");
            return;
        }
        // getChildAt returns null for an index past the last child, so a layout with fewer than
        // three children leaves the missing text fields null.
        View g1 = baseLayout.getChildAt(0);
        TextWidget textWidget = g1 instanceof TextWidget ? (TextWidget) g1 : null;
        View g2 = baseLayout.getChildAt(1);
        TextWidget textWidget2 = g2 instanceof TextWidget ? (TextWidget) g2 : null;
        View g3 = baseLayout.getChildAt(2);
        TextWidget textWidget3 = g3 instanceof TextWidget ? (TextWidget) g3 : null;
        mFirstText = textWidget != null ? (TextView) textWidget.findViewById(R.id.text) : null;
        mSecondText = textWidget2 != null ? (TextView) textWidget2.findViewById(R.id.text) : null;
        mThirdText = textWidget3 != null ? (TextView) textWidget3.findViewById(R.id.text) : null;
    }

    // Default-argument constructors: set bits in mask mark arguments that fall back to their defaults.
    public SwitchButtonWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, int mask, DefaultConstructorMarker marker) {
        this(context,
                (mask & 2) != 0 ? null : attrs,
                (mask & 4) != 0 ? 0 : defStyleAttr,
                (mask & 8) != 0 ? 0 : defStyleRes);
    }

    /**
     * All constructor chains end here, and this is where initialize runs.
     */
    public SwitchButtonWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    public SwitchButtonWidget(Context context, AttributeSet attrs, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public SwitchButtonWidget(Context context, AttributeSet attrs, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attrs);
    }

    public SwitchButtonWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SwitchButtonWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButtonWidget(Context context) {
        this(context, null);
        initialize();
    }

    /**
     * A LinearLayout skips drawing by default; clearing the flag lets this view's own drawing run.
     */
    private final void initialize() {
        setWillNotDraw(false);
    }

    /**
     * A time of zero or less leaves the button as it is. Otherwise the button's wait flag is set
     * and a runnable posted on this view resets it after time milliseconds.
     */
    private final void setClickWaitTime(long time) {
        VivoLog.d(TAG, "setClickWaitTime time:" + time);
        if (time <= 0) {
            return;
        }
        if (mSwitchBtn != null) {
            mSwitchBtn.setNotWait(false);
        }
        postDelayed(() -> clearClickWait(this), time);
    }

    /**
     * Picks the text by display mode. Color mode (color mode on and isSupportMin) styles the day
     * text through getColorTextData. Otherwise night mode uses the night text, even when it is
     * null. Otherwise the day text is used, and a null day text leaves the view unchanged. Night
     * mode comes from isNightMode when isSupportMin holds, else from isRealNightMode. The typeface
     * is applied in every mode whenever a family name is given.
     */
    private final void updateContent(TextView textView, CharSequence str, CharSequence str2, String str3) {
        boolean isColorMode = StateChangedObserver.getInstance().checkColorMode() && EnvironmentHelper.INSTANCE.isSupportMin();
        boolean bl = EnvironmentHelper.INSTANCE.isSupportMin() ? StateChangedObserver.getInstance().isNightMode() : StateChangedObserver.getInstance().isRealNightMode();
        if (isColorMode) {
            if (str != null && textView != null) {
                textView.setText(UiStyleUtilKt.getColorTextData(textView, str));
            }
        } else if (bl) {
            if (textView != null) {
                textView.setText(str2);
            }
        } else if (str != null && textView != null) {
            textView.setText(str);
        }
        if (str3 != null && textView != null) {
            TypefaceHelper.INSTANCE.applyTypeface(str3, textView);
        }
    }

    /**
     * Posted by setClickWaitTime; resets the wait flag it set, and does nothing if the button is
     * absent.
     */
    private static final void clearClickWait(SwitchButtonWidget widget) {
        Intrinsics.checkNotNullParameter(widget, "this$0");
        if (widget.mSwitchBtn != null) {
            widget.mSwitchBtn.setNotWait(true);
        }
    }

    /**
     * State types 1, 2 and 5 repaint the switch for its current checked state; other types are
     * ignored. The null check throws if the button has not been inflated yet.
     */
    @Override
    public void stateChange(int stateType, Bundle data) {
        VivoLog.d(TAG, "stateChange" + stateType);
        switch (stateType) {
            case 1:
            case 2:
            case 5:
                Intrinsics.checkNotNull(mSwitchBtn);
                updateSwitchColor(mSwitchBtn.b());
                break;
            default:
                break;
        }
    }

    /**
     * Starts from the default switch resource colors. In color mode the selected ring and the
     * icon-color slot use the theme icon foreground color. Both backgrounds use that color passed
     * through getColorByAlpha.
     */
    private final void updateSwitchColor(boolean z) {
        int startThumbColor;
        int thumbEndColor;
        int rightTextInboundSelectedColor = getContext().getColor(R.color.vigour_switch_bg_begin_color);
        int rightTextInboundNormalColor = getContext().getColor(R.color.vigour_switch_bg_end_color);
        int innerRingInboundSelectedColor = getContext().getColor(R.color.vigour_switch_ring_begin_color);
        int innerRingInboundNormalColor = getContext().getColor(R.color.vigour_switch_ring_end_color);
        int iconForeColor = innerRingInboundNormalColor;
        int backgroundNormal = rightTextInboundNormalColor;
        if (StateChangedObserver.getInstance().checkColorMode() && EnvironmentHelper.INSTANCE.isSupportMin()) {
            innerRingInboundSelectedColor = ThemeIconManager.getInstance().getIconForeColor();
            iconForeColor = ThemeIconManager.getInstance().getIconForeColor();
            rightTextInboundSelectedColor = UiStyleUtilKt.getColorByAlpha(iconForeColor, 872415231);
            backgroundNormal = UiStyleUtilKt.getColorByAlpha(iconForeColor, 872415231);
        }
        ColorStateList backgroundSelectedColor = TouchAnimUtils.buildStateColorList(rightTextInboundSelectedColor);
        ColorStateList backgroundNormalColor = TouchAnimUtils.buildStateColorList(backgroundNormal);
        ColorStateList rightTextInboundSelectedColor2 = TouchAnimUtils.buildStateColorList(innerRingInboundSelectedColor);
        ColorStateList innerRingInboundSelectedColor2 = TouchAnimUtils.buildStateColorList(iconForeColor);
        // The thumb colors come from the min_ resources in color mode and from the regular
        // resources otherwise.
        if (StateChangedObserver.getInstance().checkColorMode() && EnvironmentHelper.INSTANCE.isSupportMin()) {
            startThumbColor = getContext().getColor(R.color.min_vigour_switch_thumb_begin_color);
        } else {
            startThumbColor = getContext().getColor(R.color.vigour_switch_thumb_begin_color);
        }
        ColorStateList thumbStartColor = TouchAnimUtils.buildStateColorList(startThumbColor);
        if (StateChangedObserver.getInstance().checkColorMode() && EnvironmentHelper.INSTANCE.isSupportMin()) {
            thumbEndColor = getContext().getColor(R.color.min_vigour_switch_thumb_end_color);
        } else {
            thumbEndColor = getContext().getColor(R.color.vigour_switch_thumb_end_color);
        }
        ColorStateList thumbEndColor2 = TouchAnimUtils.buildStateColorList(thumbEndColor);
        ColorStateList innerRingInboundNormalColor2 = TouchAnimUtils.buildStateColorList(innerRingInboundNormalColor);
        ColorStateList rightTextInboundNormalColor2 = TouchAnimUtils.buildStateColorList(rightTextInboundNormalColor);
        if (mSwitchBtn != null) {
            // The local names do not follow their sources. The third list is built from the ring
            // begin or icon color, the fourth from the ring end or icon color, and the last two
            // always from the ring end and background end resources.
            mSwitchBtn.setSwitchColors(backgroundSelectedColor,
                    backgroundNormalColor,
                    rightTextInboundSelectedColor2,
                    innerRingInboundSelectedColor2,
                    thumbStartColor,
                    thumbEndColor2,
                    innerRingInboundNormalColor2,
                    rightTextInboundNormalColor2);
        }
    }

    /**
     * Chooses the checked or unchecked text list from the same data bundle given to fillData.
     */
    @SuppressLint("NewApi")
    private final void updateTextByBtnState(boolean z, Bundle bundle) {
        if (z) {
            handleDataList(BundleListUtil.getCheckedTextList(bundle));
        } else {
            handleDataList(BundleListUtil.getUncheckedTextList(bundle));
        }
    }

    /**
     * The button must exist under R.id.switch_btn_text, or the null check throws. System color
     * following is turned off, and the colors of updateSwitchColor are applied at once.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mSwitchBtn = findViewById(R.id.switch_btn_text);
        Intrinsics.checkNotNull(mSwitchBtn);
        mSwitchBtn.setFollowSystemColor(false);
        Intrinsics.checkNotNull(mSwitchBtn);
        updateSwitchColor(mSwitchBtn.b());
    }

    /**
     * Both skill bundles are required; if either is missing the method logs and returns without
     * syncing the button or installing a listener. A missing status reads as 0, so the button is
     * unchecked.
     */
    @Override
    public void fillData(Bundle dataBundle) {
        Intrinsics.checkNotNullParameter(dataBundle, "dataBundle");
        int status = dataBundle.getInt("lv.service.card.switchBtnWidget.data.status");
        Bundle skillOnBundle = dataBundle.getBundle("lv.service.card.switchBtnWidget.clickData.skillOn");
        Bundle skillOffBundle = dataBundle.getBundle("lv.service.card.switchBtnWidget.clickData.skillOff");
        VivoLog.d(TAG, "fillData status:" + status + " ,mDebounceTime:" + mDebounceTime);
        if (skillOnBundle == null || skillOffBundle == null) {
            LogHelper.appendAndLog(new StringBuilder(), logFlag, "fillData clickData is null", TAG);
            return;
        }
        if (mSwitchBtn != null) {
            switch (status) {
                case 0:
                    if (mSwitchBtn.b()) {
                        mSwitchBtn.setCheckedDirectly(false);
                        break;
                    }
                    break;
                case 1:
                    if (!mSwitchBtn.b()) {
                        mSwitchBtn.setCheckedDirectly(true);
                        break;
                    }
                    break;
                default:
                    break;
            }
            // The recorded state is synced to the button before the listener is installed, so a
            // callback reporting the state just set is ignored by onButtonToggled.
            mIsChecked = mSwitchBtn != null ? mSwitchBtn.b() : false;
            // Each fill starts a new wait when the debounce time is positive.
            setClickWaitTime(mDebounceTime);
            mSwitchBtn.setCallbackType(1);
            mSwitchBtn.setCompatCheckedChangedListener((button, isChecked) ->
                    onButtonToggled(this, dataBundle, skillOnBundle, skillOffBundle, button, isChecked));
        }
    }

    @Override
    public void fillBackground(Bundle bundle) {
        ITransform.DefaultImpls.fillBackground(this, bundle);
    }

    /**
     * The flag becomes the prefix of this widget's listener and fillData log lines.
     */
    @Override
    public void setFlag(String str) {
        logFlag = str;
    }

    @Override
    public void setProtVersion(int i) {
        ITransform.DefaultImpls.setProtVersion(this, i);
    }

    @Override
    public void update(Bundle bundle) {
        ITransform.DefaultImpls.update(this, bundle);
    }

    public final String getTAG() {
        return TAG;
    }
}
