/*
 * Finishes the expand animation by registering screenReceiver for screen-off, navigation gesture,
 * call, locale, configuration, status-bar and system-dialog broadcasts. Those events can therefore
 * close or hide the cards only after the cards have reached their stacked places. Start and cancel
 * are only logged.
 */
package newcomer.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.IntentFilter;

import app.log.ReflectGsonUtils;
import logging.LogHelper;

public final class WindowAnimListener extends AnimatorListenerAdapter {
    public final LauncherManager window;

    public WindowAnimListener(LauncherManager launcherManager) {
        this.window = launcherManager;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(Animator animator) {
        super.onAnimationCancel(animator);
        ReflectGsonUtils.logInfo("WindowUtils", "startAnim onAnimationCancel!");
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        // The framework also calls onAnimationEnd after a cancel, so the receiver is registered
        // even when the expand animation is cut short.
        super.onAnimationEnd(animator);
        ReflectGsonUtils.logInfo("WindowUtils", "startAnim onAnimationEnd!");
        LauncherManager launcherManager = this.window;
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.SCREEN_OFF");
            intentFilter.addAction("com.vivo.upslide.intent.action.GESTURE_START");
            intentFilter.addAction("android.intent.action.PHONE_STATE");
            intentFilter.addAction("android.intent.action.LOCALE_CHANGED");
            intentFilter.addAction("android.intent.action.CONFIGURATION_CHANGED");
            intentFilter.addAction("vivo.intent.action.STATUS_BAR_STATE_CHANGED");
            intentFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
            // Flag 2 is Context.RECEIVER_EXPORTED, so broadcasts from other apps reach the
            // receiver. A failed registration is only logged; the window then lacks these close
            // triggers, and closeWindow's unregister logs an error too.
            launcherManager.context.registerReceiver(launcherManager.screenReceiver, intentFilter, 2);
        } catch (Exception e) {
            LogHelper.logExceptionWithBuilder(e, new StringBuilder("registerPhoneStateBroadcast error:"), "WindowUtils");
        }
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
        super.onAnimationStart(animator);
        ReflectGsonUtils.logInfo("WindowUtils", "startAnim onAnimationStart!");
    }
}
