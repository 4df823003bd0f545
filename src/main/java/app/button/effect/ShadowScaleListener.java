/*
 * Scales a VShadowLayout about its centre on every frame from the animator's named "scaleX" and
 * "scaleY" values, then invalidates it; both animType cases perform the same steps.
 */
package app.button.effect;

import android.animation.ValueAnimator;

import com.torviria.widget.button.VShadowLayout;

public final class ShadowScaleListener implements ValueAnimator.AnimatorUpdateListener {

    public final int animType;
    public final VShadowLayout target;

    public ShadowScaleListener(VShadowLayout view, int type) {
        this.animType = type;
        this.target = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        switch (animType) {
            case 0:
                // width >> 1 halves in integers, so a 101 px wide view pivots at 50; the pivot is
                // recomputed every frame and follows size changes.
                target.setPivotX(target.getWidth() >> 1);
                target.setPivotY(target.getHeight() >> 1);
                // The animator must carry values named "scaleX" and "scaleY", otherwise
                // getAnimatedValue returns null and the float cast throws.
                target.setScaleX((float) animation.getAnimatedValue("scaleX"));
                target.setScaleY((float) animation.getAnimatedValue("scaleY"));
                break;
            default:
                target.setPivotX(target.getWidth() >> 1);
                target.setPivotY(target.getHeight() >> 1);
                target.setScaleX((float) animation.getAnimatedValue("scaleX"));
                target.setScaleY((float) animation.getAnimatedValue("scaleY"));
                break;
        }

        target.invalidate();
    }
}
