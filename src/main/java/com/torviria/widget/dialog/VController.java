/*
 * Builds and drives the dialog's view tree: title, message and custom view go into
 * contentScrollLayout, the buttons into a panel inside buttonScrollLayout, and both are stacked in
 * backgroundLayout, limited to 80% of the screen height. Title, message, custom view and button
 * texts must be set before install, which VDialog calls from onCreate; later changes are not
 * picked up. setButton stores each button's text and a Message targeted at ButtonHandler; a click
 * sends a copy of that Message, and the handler calls the listener with the button id and then
 * dismisses. A ScrollLayoutListener given this controller is attached to backgroundLayout's layout
 * changes.
 */
package com.torviria.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torviria.core.utils.FontWeightUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;

import java.lang.ref.WeakReference;

import dialog.ScrollLayoutListener;

/**
 * 弹窗控制器（VController）：搭建弹窗的背景布局 backgroundLayout（限高）、标题与内容的滚动区 contentScrollLayout、按钮的滚动区 buttonScrollLayout，
 * 按钮点击经消息 positiveMessage / negativeMessage / neutralMessage（确定、取消、中立）派发；ScrollLayoutListener 在布局变化时调整两个滚动区的高度。
 */
public class VController {
    public static final String TAG = "VDialog/VController";

    /** 暴露纵向滚动范围的 ScrollView。 */
    public static class ScrollLayout extends ScrollView {
        public ScrollLayout(Context context) {
            super(context);
        }

        /**
         * Exposes the protected computeVerticalScrollRange, the full content height, so outside
         * code can compare it with the visible height.
         */
        public int getVerticalScrollRange() {
            return computeVerticalScrollRange();
        }
    }

    /** 限制最大高度的纵向布局。 */
    public static class MaxHeightLayout extends LinearLayout {
        /**
         * Unlimited until install sets it from the screen height.
         */
        public int maxHeight = Integer.MAX_VALUE;

        public MaxHeightLayout(Context context) {
            super(context);
            setOrientation(VERTICAL);
        }

        public int getMaxHeight() {
            return maxHeight;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // An unspecified height, or one above maxHeight, becomes AT_MOST maxHeight; e.g. with
            // maxHeight 1600 an EXACTLY 2000 spec becomes AT_MOST 1600, while EXACTLY 1200 is
            // kept.
            int size = MeasureSpec.getSize(heightMeasureSpec);
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || size > maxHeight) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /** 按钮消息的处理：消息的 obj 是按钮的点击监听，what 是按钮类型。 */
    public static final class ButtonHandler extends Handler {
        /**
         * Weak so a pending message does not keep the dialog alive; if it is gone, the listener
         * receives null.
         */
        public final WeakReference<DialogInterface> dialog;

        public ButtonHandler(DialogInterface dialog) {
            // Main looper, so listeners and dismiss run on the UI thread.
            super(Looper.getMainLooper());
            this.dialog = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            DialogInterface target = dialog.get();
            if (msg.obj instanceof DialogInterface.OnClickListener) {
                ((DialogInterface.OnClickListener) msg.obj).onClick(target, msg.what);
            }
            // Every handled message dismisses the dialog, whether or not a listener was called.
            if (target != null) {
                target.dismiss();
            }
        }
    }

    public final Context context;
    public final Dialog dialog;
    /**
     * A ButtonHandler for this dialog; every button Message targets it.
     */
    public final Handler handler;
    public CharSequence title;
    public CharSequence message;
    public View customView;
    public CharSequence positiveText;
    public CharSequence negativeText;
    public CharSequence neutralText;
    // 确定、取消、中立按钮的点击消息
    public Message positiveMessage;
    public Message negativeMessage;
    public Message neutralMessage;
    public Button positiveButton;
    public Button negativeButton;
    public Button neutralButton;
    // 背景布局、标题内容滚动区、按钮滚动区
    public MaxHeightLayout backgroundLayout;
    public ScrollLayout contentScrollLayout;
    public ScrollLayout buttonScrollLayout;
    public LinearLayout buttonPanel;
    // 按钮区的原始高度、按钮区开始参与调整的最小高度
    public int originButtonHeight;
    public int buttonAdjustMinHeight;
    // 标题内容是否可滚动、按钮是否纵向排列
    public boolean contentScrollable;
    public boolean verticalButtons;

    public VController(Context context, Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
        this.handler = new ButtonHandler(dialog);
    }

    /** 释放按钮消息对点击监听的引用。 */
    public static void releaseMessage(Message message) {
        if (message != null) {
            // Clears obj so a kept Message no longer references the listener; a copy sent
            // afterwards still dismisses but calls no listener.
            message.obj = null;
        }
    }

    /** 设置按钮滚动区的高度。 */
    public void setButtonScrollHeight(int height) {
        if (buttonScrollLayout == null) {
            return;
        }
        // Only writes when params exist and the height really differs, since setLayoutParams
        // requests a new layout each time.
        ViewGroup.LayoutParams params = buttonScrollLayout.getLayoutParams();
        if (params != null && params.height != height) {
            params.height = height;
            buttonScrollLayout.setLayoutParams(params);
            LogUtils2.debugTagged(TAG, "setButtonScrollHeight " + height);
        }
    }

    public void setButton(int which, CharSequence text, DialogInterface.OnClickListener listener) {
        // With a listener obj holds it; without one the message still reaches the handler and
        // dismisses.
        Message message = listener != null ? handler.obtainMessage(which, listener) : handler.obtainMessage(which);
        if (which == DialogInterface.BUTTON_POSITIVE) {
            positiveText = text;
            positiveMessage = message;
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            negativeText = text;
            negativeMessage = message;
        } else if (which == DialogInterface.BUTTON_NEUTRAL) {
            neutralText = text;
            neutralMessage = message;
        }
    }

    public int dp(float dp) {
        // Truncated to int: 24 dp at density 2.625 is 63 px, 16 dp is 42 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** 搭建弹窗布局并装入弹窗。 */
    public void install() {
        int padding = dp(24);
        backgroundLayout = new MaxHeightLayout(context);
        // 80% of the screen height, e.g. a 2400 px screen allows 1920 px.
        backgroundLayout.maxHeight = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.8f);
        GradientDrawable background = new GradientDrawable();
        // Corner of 24 dp from ROM version 14 on, 16 dp below it.
        background.setCornerRadius(dp(RomVersionUtils.getMergedRomVersion(context) >= 14.0f ? 24 : 16));
        background.setColor(RomVersionUtils.isNightMode(context) ? Color.parseColor("#FF2B2B2B") : Color.WHITE);
        backgroundLayout.setBackground(background);

        contentScrollLayout = new ScrollLayout(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, dp(16));
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            titleView.setGravity(Gravity.CENTER);
            FontWeightUtils.applyTextWeight(titleView, 75);
            content.addView(titleView);
        }
        if (!TextUtils.isEmpty(message)) {
            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            // The gap above the message only appears when a title sits above it.
            messageView.setPadding(0, TextUtils.isEmpty(title) ? 0 : dp(12), 0, 0);
            content.addView(messageView);
        }
        if (customView != null) {
            // Detached from any previous parent first, because addView throws for a view that
            // already has one.
            if (customView.getParent() instanceof ViewGroup) {
                ((ViewGroup) customView.getParent()).removeView(customView);
            }
            content.addView(customView);
        }
        contentScrollLayout.addView(content);
        // A title alone does not count as scrollable content.
        contentScrollable = !TextUtils.isEmpty(message) || customView != null;
        // Height 0 with weight 1: the content takes what is left after the buttons, and scrolls
        // inside it once backgroundLayout reaches maxHeight.
        backgroundLayout.addView(contentScrollLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));

        buttonScrollLayout = new ScrollLayout(context);
        buttonPanel = new LinearLayout(context);
        int buttonCount = (positiveText != null ? 1 : 0) + (negativeText != null ? 1 : 0) + (neutralText != null ? 1 : 0);
        // Three buttons stack vertically; one or two sit side by side.
        verticalButtons = buttonCount > 2;
        buttonPanel.setOrientation(verticalButtons ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        buttonPanel.setPadding(dp(16), 0, dp(16), dp(16));
        // Panel order is negative, neutral, positive, and only positive gets the theme colour; a
        // null text adds no button and leaves the field null.
        negativeButton = addButton(negativeText, negativeMessage, false);
        neutralButton = addButton(neutralText, neutralMessage, false);
        positiveButton = addButton(positiveText, positiveMessage, true);
        buttonScrollLayout.addView(buttonPanel);
        // 56 dp, e.g. 147 px at density 2.625.
        buttonAdjustMinHeight = dp(56);
        backgroundLayout.addView(buttonScrollLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The listener gets this controller and is called on each layout change of the whole
        // dialog body.
        backgroundLayout.addOnLayoutChangeListener(new ScrollLayoutListener(this));
        dialog.setContentView(backgroundLayout);
        if (dialog.getWindow() != null) {
            // Transparent window background so only the rounded GradientDrawable shows around the
            // content.
            dialog.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        }
    }

    public Button addButton(CharSequence text, final Message message, boolean primary) {
        // Null text means no button, e.g. no negative button when no negative text was set.
        if (text == null) {
            return null;
        }
        Button button = new Button(context);
        button.setText(text);
        button.setAllCaps(false);
        button.setBackground(null);
        int themeColor = VThemeIconUtils.getDefaultThemeColor(context);
        // The primary button uses the theme colour unless that is 0, then the same fixed colour as
        // the other buttons.
        button.setTextColor(primary && themeColor != 0 ? themeColor : Color.parseColor("#FF333333"));
        FontWeightUtils.applyDefaultButtonWeight(button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (message != null) {
                    // A copy is sent because a Message can be sent only once; the stored original
                    // stays reusable for later clicks.
                    Message.obtain(message).sendToTarget();
                } else {
                    dialog.dismiss();
                }
            }
        });
        // Vertical: full-width rows 48 dp high; horizontal: width 0 with weight 1, so the buttons
        // share the width equally.
        LinearLayout.LayoutParams params = verticalButtons
                ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48))
                : new LinearLayout.LayoutParams(0, dp(48), 1.0f);
        buttonPanel.addView(button, params);
        return button;
    }
}
