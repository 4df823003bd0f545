package newcomer.guide;

import android.animation.ValueAnimator;

/**
 * 动画更新监听器
 */
public final class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final LauncherManager windowUtils;
    
    public AnimationUpdateListener(LauncherManager windowUtils) {
        this.windowUtils = windowUtils;
    }
    
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = 1.0f - animation.getAnimatedFraction();
        windowUtils.applyBlurProgress(fraction);
    }
}
