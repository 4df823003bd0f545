/*
 * Service-page container that recolors itself and three named children (tips text, page title,
 * tinted app icon) on each attach. It picks a night or day palette from the night-mode flag, the
 * theme icon color mode and the blur level, and it records that a touch down has occurred.
 */
package com.vivo.suggestion.component.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import style.ColorUtils;
import app.log.ReflectGsonUtils;
import app.log.NightModeUtils;
import com.vivo.framework.themeicon.ThemeIconManager;
import com.vivo.suggestion.component.R;
import com.vivo.suggestion.component.widget.utils.BlurReflectUtils;
import com.vivo.suggestion.component.widget.utils.SuggestionWidgetUtils;
import icon.IconColorTinter;
import icon.IconTintTarget;

@RemoteViews.RemoteView
public class CustomBlankLinearLayout extends LinearLayout {

    private static final String TAG = "CustomBlankLinearLayout";

    /**
     * Set on each ACTION_DOWN seen by dispatchTouchEvent; nothing in this class clears it.
     */
    public boolean touched;
    public CustomBlankLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public CustomBlankLinearLayout(Context context, AttributeSet attrs,
                                   int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }
    /**
     * The shorter constructors delegate here with zero style arguments.
     */
    public CustomBlankLinearLayout(Context context, AttributeSet attrs,
                                   int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, 0);
        TypedArray typedArray = null;
        try {
            typedArray = context.obtainStyledAttributes(attrs,
                        R.styleable.CustomBlankLinearLayout);
            if (typedArray == null) {
                return;
            }
        } catch (Exception e) {
            ReflectGsonUtils.logErrorWithThrowable(TAG, "obtainStyledAttributes error", e);
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }

    /**
     * The layout must contain suggestion_tips_text, service_page_title and service_page_icon; if
     * findViewById returns null for any of them, the calls below throw.
     */
    public final void onIconColorChange(int iconMode, boolean isNightMode) {
        ReflectGsonUtils.logDebug(TAG, "onIconColorChange night:" + isNightMode + " iconMode:" + iconMode);
        TextView serviceTipsTv = findViewById(R.id.suggestion_tips_text);
        TextView serviceTitleTv = findViewById(R.id.service_page_title);
        ImageView serviceIconTv = findViewById(R.id.service_page_icon);
        // The tinter works on the suggestion_app_icon drawable shown in serviceIconTv, and each
        // setColor below writes one of its three named targets.
        IconColorTinter tinter = new IconColorTinter(mContext, R.drawable.suggestion_app_icon, serviceIconTv);
        IconTintTarget.ColorTarget colorOneTarget = tinter.getColorTarget("maincolorOne");
        IconTintTarget.ColorTarget colorTwoTarget = tinter.getColorTarget("maincolorTwo");
        IconTintTarget.ColorTarget bgColorTarget = tinter.getColorTarget("bgcolor");

        // The night palette applies only when night mode is on and iconMode is 0 or -1; any other
        // icon mode uses the day palette even at night.
        if (isNightMode && (iconMode == 0 || iconMode == -1)) {
            // Night: blur levels 3 and 4 give a transparent background; every other level,
            // including -1, gives the color_1FFFFFFF resource.
            if (BlurReflectUtils.getBlurLevel() != 3
                        && BlurReflectUtils.getBlurLevel() != 4) {
                    setBackgroundColor(SuggestionWidgetUtils.getColorResource("color_1FFFFFFF"));
            } else {
                setBackgroundColor(0);
            }
            serviceTipsTv.setTextColor(mContext.getColor(R.color.service_app_color_night));
            serviceTitleTv.setTextColor(mContext.getColor(R.color.white));
            colorOneTarget.setColor(mContext.getColor(R.color.color_456FFF));
            colorTwoTarget.setColor(mContext.getColor(R.color.color_456FFF));
            bgColorTarget.setColor(mContext.getColor(R.color.white));
        } else {
            // Day: any blur level of 0 or more gives a transparent background; only -1 or below
            // uses color_80FFFFFF.
            if (BlurReflectUtils.getBlurLevel() > -1) {
                setBackgroundColor(0);
            } else {
                setBackgroundColor(SuggestionWidgetUtils.getColorResource("color_80FFFFFF"));
            }
            serviceTipsTv.setTextColor(ColorUtils.withAlpha(mContext.getColor(R.color.service_app_color), 1.0f));
            serviceTitleTv.setTextColor(ColorUtils.withAlpha(mContext.getColor(R.color.black), 1.0f));
            colorOneTarget.setColor(ColorUtils.withAlpha(mContext.getColor(R.color.color_456FFF), 1.0f));
            colorTwoTarget.setColor(ColorUtils.withAlpha(mContext.getColor(R.color.color_456FFF), 1.0f));
            bgColorTarget.setColor(ColorUtils.adjustColor(mContext.getColor(R.color.white)));
        }
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        ReflectGsonUtils.logDebug(TAG, "dispatchTouchEvent " + event.getAction());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touched = true;
        }
        // Setting touched doesn't consume the event; children still receive it through the base
        // dispatch.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        ReflectGsonUtils.logDebug(TAG, "onAttachedToWindow");
        boolean nightMode = NightModeUtils.isNightModeUsed(mContext);
        // Colors are recomputed from the current night mode and icon color mode on every attach,
        // so a change made while detached is picked up on the next attach.
        onIconColorChange(ThemeIconManager.getInstance().getIconColorMode(), nightMode);
    }
}
