/*
 * Applies the outcome of a VBlurLinearLayout blur request. On success the layout takes its blur
 * alpha as the material alpha and a transparent background. In both cases the children are told
 * the result, so they either drop their own material or keep their backgrounds.
 */
package blurconfig;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.MaterialBlurUtils;

import blur.BlurCallback;

/**
 * VBlurLinearLayout 申请模糊材质的结果：成功时背景透明、子视图去掉各自的材质并同步材质透明度；
 * 失败时恢复子视图原来的背景（容器按普通背景显示）。
 */
public final class BlurStateListener implements BlurCallback {
    public final VBlurLinearLayout layout;

    public BlurStateListener(VBlurLinearLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onBlurResult(boolean success) {
        if (LogUtils2.debugEnabled) {
            LogUtils2.debugTagged("VBlurLinearLayout", "blurBackground-result:" + success);
        }
        if (success) {
            MaterialBlurUtils.setMaterialAlpha(layout, layout.getBlurAlpha());
            // Transparent so that the granted material shows through; on failure the existing
            // background is left untouched.
            layout.setBackground(new ColorDrawable(Color.TRANSPARENT));
        }
        // Runs for both outcomes, passing the layout itself and the success flag.
        layout.setChildrenMaterial(layout, success);
    }
}
