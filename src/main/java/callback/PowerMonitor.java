/*
 * Applies the outcome of a VCustomRoundRectLayout blur request. Success clears the background to
 * transparent so the material shows. Failure falls back to the layout's setViewDefaultColor.
 */
package callback;

import android.graphics.Color;

import com.torviria.core.utils.LogUtils2;
import com.torviria.widget.sheet.VCustomRoundRectLayout;

import blur.BlurCallback;

/**
 * VCustomRoundRectLayout 申请模糊材质（following the system's night mode）的结果：成功时背景透明，失败时恢复默认背景色。
 */
public final class PowerMonitor implements BlurCallback {
    public final VCustomRoundRectLayout layout;

    public PowerMonitor(VCustomRoundRectLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onBlurResult(boolean success) {
        // Logged on every result, with no debugEnabled check.
        LogUtils2.debugTagged("VCustomRoundRectLayout", "setBlurEnable-result:" + success);
        if (success) {
            layout.setBackgroundColor(Color.TRANSPARENT);
        } else {
            layout.setViewDefaultColor();
        }
    }
}
