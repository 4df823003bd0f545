/*
 * Update callback for the incoming view's spring. It only logs each frame's value and velocity at
 * debug level and changes no view state.
 */
package com.vivo.suggestion.component.widget.view;

import app.log.ReflectGsonUtils;
import spring.AnimationBase;

public final class NewAnimationUpdateListener implements AnimationBase.UpdateListener {
    @Override // spring.AnimationBase.UpdateListener
    public final void onAnimationUpdate(float value, float velocity) {
        ReflectGsonUtils.logDebug("CustomeItemAnimator", "onNewAnimationUpdate Y: " + value + " v1 " + velocity);
    }
}
