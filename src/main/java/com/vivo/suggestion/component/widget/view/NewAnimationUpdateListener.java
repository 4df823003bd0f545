package com.vivo.suggestion.component.widget.view;

import app.log.ReflectGsonUtils;

public final class NewAnimationUpdateListener implements anim.ValueAnimatorCompat.UpdateListener {
    @Override // anim.ValueAnimatorCompat.UpdateListener
    public final void onAnimationUpdate(float value, float velocity) {
        ReflectGsonUtils.logDebug("CustomeItemAnimator", "onNewAnimationUpdate Y: " + value + " v1 " + velocity);
    }
}
