/*
 * Lottie view that differs from its base only in its isInEditMode answer, so any check calling
 * isInEditMode on this view takes the edit-mode branch at runtime too.
 */
package com.vivo.suggestion.component.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

public class CusLottieAnimationView extends LottieAnimationView {

    public CusLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusLottieAnimationView(Context context, AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Always reports edit mode.
     */
    @Override
    public final boolean isInEditMode() {
        return true;
    }
}
