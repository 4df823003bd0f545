/*
 * Gives views press feedback: they shrink and fade on touch down and return on release or cancel.
 * TouchFeedbackListener handles the events. Per-view settings and the two reusable animators live
 * in view tags under fixed resource ids, accessed through getViewTag and setViewTag. Each phase
 * cancels the other's running animator and starts from its current values, so quick taps reverse
 * smoothly; events then go to any custom listener tagged on the view. buildStateColorList
 * separately dims a colour for pressed-like states.
 */
package com.torviria.core.utils;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.torviria.core.R;

public final class TouchAnimUtils {
    /**
     * Interpolator shared by the press and release animators.
     */
    public static final PathInterpolator standardInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);
    public static PathInterpolator pathInterpolator;
    public static int vectorCompatState = -1;
    public static final TouchFeedbackListener clickTouchListener;
    public static final TouchFeedbackListener plainTouchListener;
    /**
     * Cleared permanently by ScaleAlphaUpdateListener once setTransitionAlpha proves missing.
     */
    public static boolean transitionAlphaSupported;
    public static int cachedState;
    public static final int[][] stateSpecs;

    static {
        pathInterpolator = new PathInterpolator(0.33f, 0.1f, 0.67f, 1.0f);
        clickTouchListener = new TouchFeedbackListener(true);
        plainTouchListener = new TouchFeedbackListener(false);
        transitionAlphaSupported = true;
        cachedState = -1;
        // Order matters, because ColorStateList uses the first spec a state matches. The empty
        // final spec matches everything, so it must stay last.
        stateSpecs = new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{android.R.attr.state_selected}, new int[]{android.R.attr.state_activated}, new int[]{android.R.attr.state_focused}, new int[]{-android.R.attr.state_enabled}, new int[0]};
    }

    /**
     * Pressed, selected, activated and disabled get the colour at 30% of its alpha; focused and
     * default keep it unchanged. Alpha 255 becomes 76, since 76.5 is truncated.
     */
    public static ColorStateList buildStateColorList(int color) {
        int dimmedAlpha = (int) (Color.alpha(color) * 0.3f);
        int[][] states = stateSpecs;
        int[] colors = new int[states.length];
        for (int i = 0; i < states.length; i++) {
            if (i == 0) {
                colors[i] = Color.argb(dimmedAlpha, Color.red(color), Color.green(color), Color.blue(color));
            } else if (i == 1 || i == 2) {
                colors[i] = Color.argb(dimmedAlpha, Color.red(color), Color.green(color), Color.blue(color));
            } else if (i == 3) {
                colors[i] = color;
            } else if (i == 4) {
                colors[i] = Color.argb(dimmedAlpha, Color.red(color), Color.green(color), Color.blue(color));
            } else {
                colors[i] = color;
            }
        }
        return new ColorStateList(states, colors);
    }

    /**
     * Null-safe tag lookup: a null view yields null.
     */
    public static Object getViewTag(int key, View view) {
        if (view == null) {
            return null;
        }
        Object tag = view.getTag(key);
        return tag == null ? null : tag;
    }

    /**
     * Animates the view back to full scale and alpha. It reuses the release animator stored in the
     * view's tag, or creates and stores one on first use.
     */
    public static void animateTouchUp(View view) {
        long duration;
        // A disabled or non-clickable view gets duration 0 and snaps back at once. Otherwise the
        // duration is the tagged Integer, or 250 ms.
        if (view != null && view.isEnabled() && view.isClickable()) {
            Object durationTag = getViewTag(R.id.torviria_vcore_viewtouchlistener_up_animator_duration_time_rom14, view);
            duration = durationTag instanceof Integer ? ((Integer) durationTag).intValue() : 250;
        } else {
            duration = 0;
        }
        Object downAnimatorTag = getViewTag(R.id.torviria_vcore_viewtouchlistener_down_animator_rom14, view);
        Object upAnimatorTag = getViewTag(R.id.torviria_vcore_viewtouchlistener_up_animator_rom14, view);
        Object animTypeTag = getViewTag(R.id.torviria_vcore_viewtouchlistener_animType_rom14, view);
        Object scaleTag = getViewTag(R.id.torviria_vcore_viewtouchlistener_scale_rom14, view);
        Object alphaTag = getViewTag(R.id.torviria_vcore_viewtouchlistener_alpha_rom14, view);
        ValueAnimator downAnimator = downAnimatorTag instanceof ValueAnimator ? (ValueAnimator) downAnimatorTag : null;
        ValueAnimator upAnimator = upAnimatorTag instanceof ValueAnimator ? (ValueAnimator) upAnimatorTag : null;
        // Same defaults as the press path: animType 2 (alpha only), scale 0.9 and alpha 0.3. These
        // are the start values when no press animation is running.
        int animType = animTypeTag instanceof Integer ? ((Integer) animTypeTag).intValue() : 2;
        float scaleX = scaleTag instanceof Float ? ((Float) scaleTag).floatValue() : 0.9f;
        float scaleY = scaleX;
        float alpha = alphaTag instanceof Float ? ((Float) alphaTag).floatValue() : 0.3f;
        if (downAnimator != null) {
            // Continue from wherever the press animation currently is
            if (downAnimator.isRunning()) {
                scaleX = ((Float) downAnimator.getAnimatedValue("scaleX")).floatValue();
                scaleY = ((Float) downAnimator.getAnimatedValue("scaleY")).floatValue();
                alpha = ((Float) downAnimator.getAnimatedValue("alpha")).floatValue();
                downAnimator.cancel();
            }
            // Removing the press animator's listeners stops it from writing to the view during the
            // release.
            downAnimator.removeAllUpdateListeners();
            downAnimator.removeAllListeners();
        }
        if (upAnimator != null) {
            if (upAnimator.isRunning()) {
                upAnimator.cancel();
            }
            upAnimator.removeAllUpdateListeners();
            upAnimator.removeAllListeners();
        }
        if (upAnimator == null) {
            upAnimator = new ValueAnimator();
            upAnimator.setInterpolator(standardInterpolator);
            setViewTag(view, R.id.torviria_vcore_viewtouchlistener_up_animator_rom14, upAnimator);
        }
        upAnimator.setDuration(duration);
        upAnimator.removeAllUpdateListeners();
        // A fresh listener carries the current flags, since all earlier ones were removed.
        upAnimator.addUpdateListener(new ScaleAlphaUpdateListener(animType, view));
        upAnimator.setValues(PropertyValuesHolder.ofFloat(View.SCALE_X, scaleX, 1.0f), PropertyValuesHolder.ofFloat(View.SCALE_Y, scaleY, 1.0f), PropertyValuesHolder.ofFloat(View.ALPHA, alpha, 1.0f));
        upAnimator.start();
    }

    /**
     * Null-safe tag write: a null view is ignored.
     */
    public static void setViewTag(View view, int key, Object value) {
        if (view == null) {
            return;
        }
        view.setTag(key, value);
    }

    /**
     * The flag decides whether a release inside the view clicks it, and what onTouch returns when
     * no custom listener is tagged.
     */
    public static final class TouchFeedbackListener implements View.OnTouchListener {
        public final boolean performClickOnUp;

        public TouchFeedbackListener(boolean performClickOnUp) {
            this.performClickOnUp = performClickOnUp;
        }

        @Override // android.view.View.OnTouchListener
        public final boolean onTouch(View view, MotionEvent event) {
            int action = event.getAction();
            boolean clickOnUp = this.performClickOnUp;
            // Action 0 is ACTION_DOWN, 1 is ACTION_UP and 3 is ACTION_CANCEL. Other actions, such
            // as moves, only reach the delegation at the end.
            if (action != 0) {
                if (action == 1) {
                    float x = event.getX();
                    float y = event.getY();
                    Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
                    float[] point = {x, y};
                    // A click fires only when the release point, rounded to whole pixels, lies
                    // inside the view's own bounds. The release animation runs either way.
                    if (rect.contains(Math.round(point[0]), Math.round(point[1])) && clickOnUp) {
                        view.performClick();
                    }
                    TouchAnimUtils.animateTouchUp(view);
                } else if (action == 3) {
                    TouchAnimUtils.animateTouchUp(view);
                }
            } else if (view != null && view.isEnabled() && view.isClickable()) {
                Object downAnimatorTag = TouchAnimUtils.getViewTag(R.id.torviria_vcore_viewtouchlistener_down_animator_rom14, view);
                Object upAnimatorTag = TouchAnimUtils.getViewTag(R.id.torviria_vcore_viewtouchlistener_up_animator_rom14, view);
                Object animTypeTag = TouchAnimUtils.getViewTag(R.id.torviria_vcore_viewtouchlistener_animType_rom14, view);
                Object scaleTag = TouchAnimUtils.getViewTag(R.id.torviria_vcore_viewtouchlistener_scale_rom14, view);
                Object alphaTag = TouchAnimUtils.getViewTag(R.id.torviria_vcore_viewtouchlistener_alpha_rom14, view);
                ValueAnimator downAnimator = downAnimatorTag instanceof ValueAnimator ? (ValueAnimator) downAnimatorTag : null;
                ValueAnimator upAnimator = upAnimatorTag instanceof ValueAnimator ? (ValueAnimator) upAnimatorTag : null;
                int animType = animTypeTag instanceof Integer ? ((Integer) animTypeTag).intValue() : 2;
                float pressedScale = scaleTag instanceof Float ? ((Float) scaleTag).floatValue() : 0.9f;
                float pressedAlpha = alphaTag instanceof Float ? ((Float) alphaTag).floatValue() : 0.3f;
                if (downAnimator != null) {
                    if (downAnimator.isRunning()) {
                        downAnimator.cancel();
                    }
                    downAnimator.removeAllUpdateListeners();
                    downAnimator.removeAllListeners();
                }
                float startScaleX = 1.0f;
                float startScaleY = 1.0f;
                float startAlpha = 1.0f;
                if (upAnimator != null) {
                    // Start from wherever the release animation currently is
                    if (upAnimator.isRunning()) {
                        startScaleX = ((Float) upAnimator.getAnimatedValue("scaleX")).floatValue();
                        startScaleY = ((Float) upAnimator.getAnimatedValue("scaleY")).floatValue();
                        startAlpha = ((Float) upAnimator.getAnimatedValue("alpha")).floatValue();
                        upAnimator.cancel();
                    }
                    upAnimator.removeAllUpdateListeners();
                    upAnimator.removeAllListeners();
                }
                if (downAnimator == null) {
                    ValueAnimator newAnimator = new ValueAnimator();
                    newAnimator.setInterpolator(TouchAnimUtils.standardInterpolator);
                    TouchAnimUtils.setViewTag(view, R.id.torviria_vcore_viewtouchlistener_down_animator_rom14, newAnimator);
                    downAnimator = newAnimator;
                }
                // The press lasts 200 ms, shorter than the default 250 ms release.
                downAnimator.setDuration(200L);
                downAnimator.addUpdateListener(new ScaleAlphaUpdateListener(animType, view));
                downAnimator.setValues(PropertyValuesHolder.ofFloat(View.SCALE_X, startScaleX, pressedScale), PropertyValuesHolder.ofFloat(View.SCALE_Y, startScaleY, pressedScale), PropertyValuesHolder.ofFloat(View.ALPHA, startAlpha, pressedAlpha));
                downAnimator.start();
            }
            Object customListener = TouchAnimUtils.getViewTag(R.id.torviria_vcore_viewtouchlistener_customtouchlistener_rom14, view);
            // A tagged custom OnTouchListener gets every event, and its result is returned.
            // Otherwise the return value is performClickOnUp, so a listener built with true
            // consumes the gesture.
            return customListener instanceof View.OnTouchListener ? ((View.OnTouchListener) customListener).onTouch(view, event) : clickOnUp;
        }
    }
}
