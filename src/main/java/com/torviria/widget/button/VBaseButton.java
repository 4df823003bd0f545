/*
 * Holds the state and behaviour a button view shares with its helpers: style, type, selection
 * state, fill colour, download progress and the press animation, all kept in public fields. init
 * must run first, because it binds the host and text views, creates the main-thread handler for
 * progress announcements and installs the accessibility delegate. setProgress clamps the value,
 * switches to the download style and redraws; once progress reaches 1 it stops pending
 * announcements and sends one last focus event. Touch events drive animatePress, which builds an
 * animator of scale and alpha starting from their current values, and onPressAnimationUpdate
 * applies each frame to the host.
 */
package com.torviria.widget.button;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.PathInterpolator;
import android.widget.TextView;

import com.torviria.core.utils.LogUtils2;

import app.button.effect.ButtonAccessibilityDelegate;

/**
 * 按钮内核（VBaseButton）：宿主视图 hostView 上的标题 titleView / 副标题 subtitleView、样式与类型、下载进度及按压动效，
 * 以及下载进度的无障碍播报。字段名沿用调用方（ButtonAccessibilityDelegate、AnimatedAlphaButton）使用的名字。
 */
public class VBaseButton {
    public static final String TAG = "vbutton_5.0.0.8";

    // 样式 style：描边、填充、白底文字按钮（按压时只改文字透明度）、下载按钮
    public static final int STYLE_STROKE = 1;
    public static final int STYLE_FILL = 2;
    public static final int STYLE_TEXT = 3;
    public static final int STYLE_DOWNLOAD = 4;
    // 类型 type：普通按钮、选择按钮（可选中）
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_SELECTION = 5;
    // 状态 state：未选中、选中
    public static final int STATE_UNSELECTED = 0;
    public static final int STATE_SELECTED = 1;
    // announceHandler 的消息：播报下载进度
    public static final int MSG_ANNOUNCE_PROGRESS = 2;

    public Context context;
    public View hostView;
    public TextView titleView;
    public TextView subtitleView;
    public int style = STYLE_FILL;
    public int type = TYPE_NORMAL;
    public int state = STATE_UNSELECTED;
    /**
     * isSelected compares state with this value, and setSelected writes it when selecting.
     */
    public final int selectedState = STATE_SELECTED;
    // 填充色
    public int fillColor = Color.parseColor("#579cf8");
    // 文字透明度（STYLE_TEXT 的按压动效）
    public float textAlpha = 1.0f;
    // 下载进度 0..1，下载中显示的文字，自定义无障碍描述
    public float progress;
    public String downloadingText;
    public String customDescription;
    // 是否获得无障碍焦点，进度播报的间隔基数（毫秒）
    public boolean accessibilityFocused;
    /**
     * Added to 7000 ms to give the pause between repeated progress announcements; at 0 the
     * announcement repeats every 7 s.
     */
    public long announceDelay = 0L;
    /**
     * Created in init and null before it, which is why setProgress checks it before removing
     * messages.
     */
    public Handler announceHandler;
    /**
     * Targets reached while pressed, 0.9 scale and 0.3 alpha by default; release animates both
     * back to 1.0.
     */
    public float pressScale = 0.9f;
    public float pressAlpha = 0.3f;
    /**
     * At most one press animator exists at a time; animatePress cancels the previous one before
     * replacing it.
     */
    public ValueAnimator pressAnimator;
    public final PathInterpolator interpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);

    /**
     * Must be called before setProgress or any touch handling, so that hostView, context and the
     * handler exist; VButton calls it from its constructor with no subtitle view.
     */
    public void init(View host, TextView title, TextView subtitle) {
        this.hostView = host;
        this.context = host.getContext();
        this.titleView = title;
        this.subtitleView = subtitle;
        // Bound to the main looper, so announcement messages are handled on the UI thread.
        this.announceHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Announces only while the host has accessibility focus; a message that arrives
                // after focus is lost is dropped and the repeat chain ends there.
                if (msg.what == MSG_ANNOUNCE_PROGRESS && accessibilityFocused && hostView != null) {
                    hostView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
                    // Re-posts itself while progress is below 1 and touch exploration is on; e.g.
                    // with announceDelay 500 the next announcement follows 7500 ms later.
                    if (progress < 1.0f && isTouchExplorationEnabled(context)) {
                        sendEmptyMessageDelayed(MSG_ANNOUNCE_PROGRESS, announceDelay + 7000L);
                    }
                }
            }
        };
        host.setAccessibilityDelegate(new ButtonAccessibilityDelegate(this));
    }

    /** 系统是否开启了触摸浏览类的无障碍服务。 */
    public static boolean isTouchExplorationEnabled(Context context) {
        // A null context, as before init, counts as touch exploration being off.
        if (context == null) {
            return false;
        }
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // All three must hold: the service exists, accessibility is enabled and touch exploration
        // is enabled.
        return manager != null && manager.isEnabled() && manager.isTouchExplorationEnabled();
    }

    public void setProgress(float progress) {
        // Clamped to 0..1, e.g. 1.3 becomes 1.0 and -0.2 becomes 0.0, so the width VButton fills
        // from progress never exceeds the view.
        this.progress = Math.max(0.0f, Math.min(1.0f, progress));
        // Any progress call switches the button to the download style, whatever style it had.
        this.style = STYLE_DOWNLOAD;
        // At completion every pending announcement message is removed so the repeat chain stops,
        // and a final focus event lets the finished state be read out if the button is focused.
        if (this.progress >= 1.0f && announceHandler != null) {
            announceHandler.removeCallbacksAndMessages(null);
            if (accessibilityFocused && hostView != null) {
                hostView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
            }
        }
        if (hostView != null) {
            hostView.invalidate();
        }
    }

    public void setSelected(boolean selected) {
        // Calling this even with false turns the button into a selection-type button.
        this.type = TYPE_SELECTION;
        this.state = selected ? selectedState : STATE_UNSELECTED;
        if (hostView != null) {
            // Mirrors the value into the View's own selected state so state-based drawables and
            // accessibility follow it.
            hostView.setSelected(selected);
        }
    }

    public boolean isSelected() {
        return this.state == selectedState;
    }

    /** 按压动效每一帧：缩放宿主视图；子类可改为透明度等。 */
    public void onPressAnimationUpdate(ValueAnimator animation) {
        // Pivot at the centre, half width and height by shifting, so scaling shrinks toward the
        // middle; e.g. a 200 x 80 view pivots at 100, 40.
        hostView.setPivotX(hostView.getWidth() >> 1);
        hostView.setPivotY(hostView.getHeight() >> 1);
        // The keys must match the names given to the PropertyValuesHolders in animatePress, and
        // the values come back boxed as Float.
        hostView.setScaleX((Float) animation.getAnimatedValue("scaleX"));
        hostView.setScaleY((Float) animation.getAnimatedValue("scaleY"));
    }

    public void onTouchEvent(MotionEvent event) {
        // Disabled or unbound hosts get no press feedback, but the event still reaches the
        // caller's own handling.
        if (hostView == null || !hostView.isEnabled()) {
            return;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            animatePress(true);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            animatePress(false);
        }
    }

    public void animatePress(boolean down) {
        // Starts from the view's current scale and alpha, or from the running animator's values,
        // so releasing mid-press reverses smoothly instead of jumping; the X scale seeds both
        // axes.
        float scale = hostView.getScaleX();
        float alpha = hostView.getAlpha();
        if (pressAnimator != null) {
            if (pressAnimator.isRunning()) {
                scale = (Float) pressAnimator.getAnimatedValue("scaleX");
                alpha = (Float) pressAnimator.getAnimatedValue("alpha");
            }
            // Cancelled before being replaced so two animators never write to the view at once.
            pressAnimator.cancel();
        }
        pressAnimator = new ValueAnimator();
        pressAnimator.setInterpolator(interpolator);
        pressAnimator.setDuration(down ? 200L : 250L);
        // Pressed targets pressScale and pressAlpha, release targets 1.0; the press runs 200 ms
        // and the release 250 ms.
        pressAnimator.setValues(
                PropertyValuesHolder.ofFloat("scaleX", scale, down ? pressScale : 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", scale, down ? pressScale : 1.0f),
                PropertyValuesHolder.ofFloat("alpha", alpha, down ? pressAlpha : 1.0f));
        pressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                onPressAnimationUpdate(animation);
            }
        });
        // Guarded so the log string is only built when debug logging is on.
        if (LogUtils2.debugEnabled) {
            LogUtils2.debugTagged(TAG, "animatePress down=" + down);
        }
        pressAnimator.start();
    }
}
