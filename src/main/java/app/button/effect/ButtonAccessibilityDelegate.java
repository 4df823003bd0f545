package app.button.effect;

import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;

import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.ResourceUtils;
import com.torviria.widget.button.R;
import com.torviria.widget.button.a_2;

/**
 * 类说明  针对按钮部分无障碍优化的类
 *
 */
public final class ButtonAccessibilityDelegate extends View.AccessibilityDelegate {

    public final a_2 button;

    public ButtonAccessibilityDelegate(a_2 vBaseButton) {
        button = vBaseButton;
    }

    @Override
    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        int eventType = event.getEventType();
        if (eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
            if (LogUtils2.debugEnabled) {
                LogUtils2.debugTagged("vbutton_5.0.0.8", button.c.getText() + " play has focus.");
            }
            button.y0 = true;
            if (button.x == 4 && button.v0 < 1.0f) {//正在下载，且进度未满
                boolean isAccessibilityEnabled = a_2.q(button.M);
                if (isAccessibilityEnabled && !button.E0.hasMessages(2) && button.y0) {//发送进度播报
                    button.E0.sendEmptyMessageDelayed(2, button.x0 + 7000L);
                } else if (a_2.q(button.M) && button.v0 >= 1.0f) {//下载完成，立即发送无障碍完成通知
                    //发送完成播报，如果有进度播报，则立即取消
                    button.E0.removeCallbacksAndMessages(null);
                    button.N.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
                }
            }
        } else {
            if (LogUtils2.debugEnabled) {
                LogUtils2.debugTagged("vbutton_5.0.0.8", button.c.getText() + " play has no focus.");
            }
            button.y0 = false;
            if (button.E0 != null) {//失焦，取消待发送无障碍消息
                button.E0.removeCallbacksAndMessages(null);
            }
        }
        super.onInitializeAccessibilityEvent(host, event);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        if (button.x == 4 && button.v0 != 1f) {//正在下载，且进度未更新完成
            if (TextUtils.isEmpty(button.D0)) {
                info.setContentDescription(ResourceUtils.getStringFormatSafe(button.M,
                        R.string.torviria_accessibility_download_state, (int) (button.v0 * 100))+ "%");
                String btnText = TextUtils.isEmpty(button.w0) ? (String) button.c.getText() : button.w0;
                StringBuilder sb = new StringBuilder();
                sb.append(btnText).append(",")
                        .append(ResourceUtils.getStringSafe(button.M, R.string.torviria_accessibility_button_name));
                info.setHintText(sb.toString());
            }
        } else if (button.x == 4 && button.v0 >= 1f) {//下载完成
            if (TextUtils.isEmpty(button.D0)) {
                info.setContentDescription(ResourceUtils.getStringSafe(button.M,
                        R.string.torviria_accessibility_download_complete));
            }
        } else if (button.y == 5) {//选择按钮
            if (TextUtils.isEmpty(button.D0)) {
                StringBuilder res = new StringBuilder();
                res.append(button.m == button.R_3 ?
                        ResourceUtils.getStringSafe(button.M, R.string.torviria_accessibility_selection_select_state) :
                        ResourceUtils.getStringSafe(button.M,R.string.torviria_accessibility_selection_unselect_state));
                if (null != button.c) {
                    res.append(",").append(button.c.getText());
                }
                info.setContentDescription(res.toString());
                res.setLength(0);
            }
        } else {
            if (TextUtils.isEmpty(button.D0)) {
                StringBuilder res = new StringBuilder();
                if (null != button.c) {
                    res.append(button.c.getText());
                }
                if (null != button.d && !TextUtils.isEmpty(button.d.getText())) {
                    res.append(",").append(button.d.getText());
                }
                info.setContentDescription(res.toString());
                res.setLength(0);
            }
        }
        info.setClassName(Button.class.getName());
        info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
    }
}
