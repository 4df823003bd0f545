package com.vivo.suggestion.component.widget.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.view.View;

import app.log.ReflectGsonUtils;
import app.log.SystemFeatureUtil;

import com.vivo.suggestion.component.widget.view.CustomServiceFrameLayout;

/**
 * The animators of one card slot for a page change of the combined view holder: mainAnim animates the slot
 * layout, childAnim the card inside it, blurAnim the blurred fake cover over the old content. The holder plays the
 * animators of all its groups together in one AnimatorSet.
 */
public final class AnimGroup {
    private static final String TAG = "ZaldaRenViewHolder-AnimObjectsHelper";

    public Animator mainAnim;
    public Animator childAnim;
    public Animator blurAnim;

    /**
     * Backdrop blur of the fake cover views: View#setBackdropRenderEffect (Android 15) and the new card style.
     */
    public static boolean isBlurSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM && SystemFeatureUtil.isOs16OrAbove();
    }

    /**
     * The slot shows up in a new combination: its newly attached card fades in. A sub card (isSubCard, a slot
     * with its own card background) fades in as a whole with its card shown inside it.
     */
    public void fadeIn(CustomServiceFrameLayout layout, boolean isSubCard) {
        if (layout == null) {
            return;
        }
        final View content = layout.getChildCount() > 0 ? layout.getChildAt(layout.getChildCount() - 1) : null;
        if (isSubCard) {
            mainAnim = ViewAnimUtils.getInstance().fadeIn(layout);
            if (content != null) {
                mainAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        content.setAlpha(1.0f);
                        content.setVisibility(View.VISIBLE);
                    }
                });
            }
        } else if (content != null) {
            childAnim = ViewAnimUtils.getInstance().fadeIn(content);
        }
    }

    /**
     * The slot leaves with the old combination: its card fades out and is removed from it. A sub card fades out
     * as a whole and is hidden at the end.
     */
    public void fadeOut(CustomServiceFrameLayout layout, boolean isSubCard) {
        if (layout == null) {
            return;
        }
        View content = layout.getChildCount() > 0 ? layout.getChildAt(0) : null;
        if (isSubCard) {
            mainAnim = ViewAnimUtils.getInstance().fadeOutLayout(layout, content);
        } else if (content != null) {
            childAnim = ViewAnimUtils.getInstance().fadeOutAndRemove(content, layout, false);
        }
    }

    /**
     * The slot keeps its place but gets a new card: the old card (first child) fades out and is removed, the new
     * one (last child) fades in, and the fake cover of the slot fades its blur out over them.
     */
    public void bindFakeView(CustomServiceFrameLayout layout, View fakeView) {
        if (layout == null || layout.getChildCount() <= 1) {
            return;
        }
        View oldContent = layout.getChildAt(0);
        View newContent = layout.getChildAt(layout.getChildCount() - 1);
        mainAnim = ViewAnimUtils.getInstance().fadeOutAndRemove(oldContent, layout, false);
        childAnim = ViewAnimUtils.getInstance().fadeIn(newContent);
        if (fakeView == null) {
            ReflectGsonUtils.logDebug(TAG, "fake view is null");
        } else if (isBlurSupported()) {
            blurAnim = ViewAnimUtils.getInstance().blurFadeOut(fakeView);
        }
    }
}
