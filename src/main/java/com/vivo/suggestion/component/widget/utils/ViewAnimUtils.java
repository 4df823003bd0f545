/*
 * Builds unstarted ValueAnimators that fade views out, fade them in, or fade them out with a
 * backdrop blur; callers must start the animator they get back. Each one drives a value between 0
 * and 1 through a SpringInterpolator whose own duration sets the length, applies that value to a
 * view on each frame, and on end or cancel clears its listeners and restores a resting state. The
 * class is reached through a lazily created singleton that holds no per-instance state.
 */
package com.vivo.suggestion.component.widget.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;

import anim.SpringInterpolator;
import app.log.ReflectGsonUtils;

import com.vivo.suggestion.component.widget.view.CustomServiceFrameLayout;

public final class ViewAnimUtils {
    public static volatile ViewAnimUtils instance;

    /**
     * Creates the shared instance on the first call; it has no fields, so every instance behaves
     * the same.
     */
    public static ViewAnimUtils getInstance() {
        if (instance == null) {
            synchronized (ViewAnimUtils.class) {
                instance = new ViewAnimUtils();
            }
        }
        return instance;
    }

    /**
     * Fades the layout from 1 to 0. At end or on cancel, targetView is removed from the layout and
     * set back to alpha 1, and the layout is hidden with GONE but returned to alpha 1, so a later
     * show needs no alpha reset. A null targetView means only the layout is faded and hidden.
     */
    @SuppressLint("NewApi")
    public ValueAnimator fadeOutLayout(CustomServiceFrameLayout layout,
            final View targetView) {
        ValueAnimator fadeoutAnim = ValueAnimator.ofFloat(1.0f, 0.0f);
        SpringInterpolator interpolator = new SpringInterpolator(1.0f, 0f, 0.2f);
        // The length comes from the interpolator's getDuration, cut to whole milliseconds by the
        // long cast.
        fadeoutAnim.setDuration((long) interpolator.getDuration());
        fadeoutAnim.setInterpolator(interpolator);
        fadeoutAnim.addUpdateListener((ValueAnimator.AnimatorUpdateListener) animation -> {
            float f = ((Float) animation.getAnimatedValue()).floatValue();
            layout.setAlpha(f);
        });
        fadeoutAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (targetView != null) {
                    targetView.setAlpha(1.0f);
                    targetView.setVisibility(View.VISIBLE);
                }
                layout.setAlpha(1.0f);
                layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Clears the start, end and cancel listeners so the returned animator, if started
                // again, does not repeat this removal.
                fadeoutAnim.removeAllListeners();
                if (targetView != null) {
                    // A removeView failure is logged so that the layout reset below still runs.
                    try {
                        layout.removeView(targetView);
                        targetView.setAlpha(1.0f);
                    } catch (Exception e) {
                        ReflectGsonUtils.logErrorWithThrowable("SpringAnimUtil",
                                "error is ", e);
                    }
                }
                layout.setAlpha(1.0f);
                layout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                fadeoutAnim.removeAllListeners();
                if (targetView != null) {
                    try {
                        layout.removeView(targetView);
                        targetView.setAlpha(1.0f);
                    } catch (Exception e) {
                        ReflectGsonUtils.logErrorWithThrowable("SpringAnimUtil",
                                "error is ", e);
                    }
                }
                layout.setAlpha(1.0f);
                layout.setVisibility(View.GONE);
            }
        });
        return fadeoutAnim;
    }

    @SuppressLint("NewApi")
    public ValueAnimator fadeOutAndRemove(final View target, final ViewGroup parent,
            final boolean setGone) {
        ValueAnimator fadeoutAnim = ValueAnimator.ofFloat(1.0f, 0.0f);
        SpringInterpolator interpolator = new SpringInterpolator(1.0f, 0f, 0.2f);
        fadeoutAnim.setDuration((long) interpolator.getDuration());
        fadeoutAnim.setInterpolator(interpolator);
        fadeoutAnim.addUpdateListener(
                (ValueAnimator.AnimatorUpdateListener) animation -> {
                    float value = ((Float) animation.getAnimatedValue()).floatValue();
                    target.setAlpha(value);
                });
        fadeoutAnim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                fadeoutAnim.removeAllListeners();
                parent.removeView(target);
                target.setAlpha(1.0f);
                if (setGone) {
                    target.setVisibility(View.GONE);
                }
            }

            // A cancel removes the view just like a normal end, so stopping early never leaves a
            // half-faded view in the parent.
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                fadeoutAnim.removeAllListeners();
                parent.removeView(target);
                target.setAlpha(1.0f);
                if (setGone) {
                    target.setVisibility(View.GONE);
                }
            }
        });
        return fadeoutAnim;
    }

    /**
     * 高斯模糊渐变消失
     */
    @SuppressLint("NewApi")
    public ValueAnimator blurFadeOut(final View target) {
        ValueAnimator fadeoutAnim = ValueAnimator.ofFloat(1.0f, 0.0f);
        // Uses a longer spring parameter, 0.4 instead of 0.2, than the two plain fade-outs above.
        SpringInterpolator interpolator = new SpringInterpolator(1.0f, 0f, 0.4f);
        fadeoutAnim.setInterpolator(interpolator);
        fadeoutAnim.setDuration((long) interpolator.getDuration());
        fadeoutAnim.addUpdateListener((ValueAnimator.AnimatorUpdateListener) animation -> {
            float value = ((Float) animation.getAnimatedValue()).floatValue();
            // The radius is 0 at both ends and largest in the middle: a value of 1 gives 0, a
            // value of 0.5 gives 140 × 0.5 × 0.5 = 35, and a value of 0 gives 0. Alpha is not
            // animated; the view disappears only when the animation ends.
            float radius = 140 * value * (1f - value);
            RenderEffect blurEffect = RenderEffect.createBlurEffect(radius, radius,
                    Shader.TileMode.CLAMP);
            target.setBackdropRenderEffect(blurEffect);
        });
        fadeoutAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                target.setVisibility(View.VISIBLE);
                target.setAlpha(1.0f);
                // Moves target to the top of its parent's drawing order so its backdrop blur
                // covers the sibling views.
                target.bringToFront();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                fadeoutAnim.removeAllListeners();
                // The effect is cleared before hiding the view, so a later show starts without a
                // leftover blur.
                target.setBackdropRenderEffect(null);
                target.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                fadeoutAnim.removeAllListeners();
                target.setBackdropRenderEffect(null);
                target.setVisibility(View.GONE);
            }
        });
        return fadeoutAnim;
    }

    /**
     * 渐变显示
     */
    @SuppressLint("NewApi")
    public ValueAnimator fadeIn(final View target) {
        ValueAnimator fadeInAnim = ValueAnimator.ofFloat(0.0f, 1.0f);
        SpringInterpolator interpolator = new SpringInterpolator(0.0f, 1.0f, 0.4f);
        fadeInAnim.setDuration((long) interpolator.getDuration());
        fadeInAnim.setInterpolator(interpolator);
        fadeInAnim.addUpdateListener(
                (ValueAnimator.AnimatorUpdateListener) animation -> {
                    float animatedValue
                            = ((Float) animation.getAnimatedValue()).floatValue();
                    target.setAlpha(animatedValue);
                });
        fadeInAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                target.setVisibility(View.VISIBLE);
                // Alpha is set to 1 at start; the update listener then overwrites it with each
                // frame's value.
                target.setAlpha(1.0f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                fadeInAnim.removeAllListeners();
                target.setAlpha(1.0f);
                target.setVisibility(View.VISIBLE);
            }

            // A cancel leaves the view fully opaque and visible, the same as a normal end.
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                fadeInAnim.removeAllListeners();
                target.setAlpha(1.0f);
                target.setVisibility(View.VISIBLE);
            }
        });
        return fadeInAnim;
    }
}
