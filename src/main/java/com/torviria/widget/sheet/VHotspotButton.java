/*
 * Provides a tappable icon button: a RelativeLayout that inflates a layout holding one ImageView
 * and forwards every background setter to that icon. During construction, initView inflates the
 * layout and then takes over the view's touch handling. It keeps any earlier touch listener in a
 * view tag and installs the shared click-feedback listener from TouchAnimUtils. Accessibility
 * services see the view as a Button.
 */
package com.torviria.widget.sheet;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torviria.core.utils.ReflectionUtils;
import com.torviria.core.utils.TouchAnimUtils;

public class VHotspotButton extends RelativeLayout {
    /**
     * Assigned before initView runs, since initView inflates with it.
     */
    public final Context context;
    public ImageView buttonIcon;

    public VHotspotButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public VHotspotButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    /**
     * inflate with this as root attaches the layout and returns this, so view is this button
     * itself, and both the reflection and the listener swap act on it.
     */
    public final void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.torviria_sheet_hotspot_button_rom14_0, this);
        buttonIcon = view.findViewById(R.id.button_icon);
        // 通过反射取出已设置的触摸监听
        Object currentListener = ReflectionUtils.getFieldValue(
                ReflectionUtils.invokeMethod(view, "getListenerInfo", new Class[0], new Object[0]),
                "mOnTouchListener");
        View.OnTouchListener listener;
        if (!(currentListener instanceof View.OnTouchListener)) {
            listener = null;
        } else {
            listener = (View.OnTouchListener) currentListener;
        }
        TouchAnimUtils.setViewTag(view, com.torviria.core.R.id.torviria_vcore_viewtouchlistener_animType_rom14, 2);
        TouchAnimUtils.TouchFeedbackListener touchListener = TouchAnimUtils.clickTouchListener;
        // 原监听不是点击动画监听时保存下来，再换成点击动画监听
        if (listener != touchListener && listener != TouchAnimUtils.plainTouchListener) {
            TouchAnimUtils.setViewTag(view, com.torviria.core.R.id.torviria_vcore_viewtouchlistener_customtouchlistener_rom14, listener);
            view.setOnTouchListener(touchListener);
        }

        // Night mode handling and force dark are turned off for the icon, so the system does not
        // recolor it.
        ReflectionUtils.setViewNightMode(buttonIcon, 0);
        buttonIcon.setForceDarkAllowed(false);
    }

    public ImageView getButtonIcon() {
        return buttonIcon;
    }

    /**
     * Background calls are redirected to the icon, so backgrounds set through these methods appear
     * on the icon rather than on the outer layout.
     */
    @Override
    public void setBackground(Drawable background) {
        this.buttonIcon.setBackground(background);
    }

    @Override
    public void setBackgroundResource(int resid) {
        this.buttonIcon.setBackgroundResource(resid);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        this.buttonIcon.setBackgroundDrawable(background);
    }


    /**
     * Reports the Button class name so accessibility services treat the layout as a button.
     */
    @Override
    public final void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(Button.class.getName());
    }
}
