package newcomer.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.log.ReflectGsonUtils;

public final class CloseAnimListener extends AnimatorListenerAdapter {
    
    public final LauncherManager windowUtils;
    
    public CloseAnimListener(LauncherManager windowUtils) {
        this.windowUtils = windowUtils;
    }
    
    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        ReflectGsonUtils.logInfo("WindowUtils", "closeAnim onAnimationCancel!");
        windowUtils.closeWindow(50L);
    }
    
    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        ReflectGsonUtils.logInfo("WindowUtils", "closeAnim onAnimationEnd!");
        windowUtils.closeWindow(50L);
    }
    
    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        ReflectGsonUtils.logInfo("WindowUtils", "closeAnim onAnimationStart!");
    }
}
