/*
 * Scales the item view passed to the constructor, not the touched view v. On press it goes down to
 * 0.9 over 200 ms, and on release or cancel it goes back to 1 over 250 ms, using one shared easing
 * curve. On press, an item that is an AppItemView also gets updateTouchState(true); other actions
 * do nothing.
 */
package com.vivo.suggestion.component.apprecommend.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.PathInterpolator;

/**
 * 应用图标按压效果：按下时图标所在的卡片项缩小，抬起或取消时恢复。不消费事件，点击照常分发
 */
public final class AppIconTouchListener implements View.OnTouchListener {
    private static final float PRESSED_SCALE = 0.9f;
    private static final long PRESS_DURATION = 200L;
    private static final long RELEASE_DURATION = 250L;

    private final View itemView;
    private final PathInterpolator interpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);

    public AppIconTouchListener(View itemView) {
        this.itemView = itemView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (itemView instanceof AppItemView) {
                    ((AppItemView) itemView).updateTouchState(true);
                }
                animateScale(PRESSED_SCALE, PRESS_DURATION);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                animateScale(1.0f, RELEASE_DURATION);
                break;
            default:
                break;
        }
        return false;
    }

    private void animateScale(float scale, long duration) {
        // With a null item, no animation runs, and the touch is still left unconsumed.
        if (itemView == null) {
            return;
        }
        // Stops any running press or release animation, so the new one starts from the current
        // scale.
        itemView.animate().cancel();
        itemView.animate().scaleX(scale).scaleY(scale).setDuration(duration).setInterpolator(interpolator).start();
    }
}
