/*
 * Supplies accessibility behaviour for a VBaseButton: focus events set its accessibilityFocused
 * flag and schedule or clear delayed progress announcements on its announceHandler, and node info
 * gets a content description built from the button's state. Style 4 is handled as a download with
 * progress from 0 to 1, type 5 as a selectable button, and any other button is described by its
 * title and subtitle. A non-empty customDescription leaves the description as the superclass
 * filled it, and every node is reported as a clickable Button.
 */
package app.button.effect;

import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;

import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.ResourceUtils;
import com.torviria.widget.button.R;
import com.torviria.widget.button.VBaseButton;

/**
 * 类说明  针对按钮部分无障碍优化的类
 *
 */
public final class ButtonAccessibilityDelegate extends View.AccessibilityDelegate {

    /**
     * The button whose fields are read here and whose focus flag and announcement handler this
     * delegate drives.
     */
    public final VBaseButton button;

    public ButtonAccessibilityDelegate(VBaseButton vBaseButton) {
        button = vBaseButton;
    }

    @Override
    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
        int eventType = event.getEventType();
        // Every event type other than accessibility focus, including unrelated ones, takes the
        // lost-focus branch below.
        if (eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
            if (LogUtils2.debugEnabled) {
                LogUtils2.debugTagged("vbutton_5.0.0.8", button.titleView.getText() + " play has focus.");
            }
            button.accessibilityFocused = true;
            // Progress announcements are only scheduled while a style 4 download is below 1.0.
            if (button.style == 4 && button.progress < 1.0f) {//正在下载，且进度未满
                boolean isAccessibilityEnabled = VBaseButton.isTouchExplorationEnabled(button.context);
                // hasMessages(2) keeps at most one pending announcement from this path; with
                // announceDelay 0 the message is delivered about 7000 ms later.
                if (isAccessibilityEnabled && !button.announceHandler.hasMessages(2) && button.accessibilityFocused) {//发送进度播报
                    button.announceHandler.sendEmptyMessageDelayed(2, button.announceDelay + 7000L);
                } else if (VBaseButton.isTouchExplorationEnabled(button.context) && button.progress >= 1.0f) {//下载完成，立即发送无障碍完成通知
                    //发送完成播报，如果有进度播报，则立即取消
                    button.announceHandler.removeCallbacksAndMessages(null);
                    button.hostView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
                }
            }
        } else {
            if (LogUtils2.debugEnabled) {
                LogUtils2.debugTagged("vbutton_5.0.0.8", button.titleView.getText() + " play has no focus.");
            }
            button.accessibilityFocused = false;
            // removeCallbacksAndMessages(null) clears every pending message and runnable on the
            // handler, not only the progress announcement.
            if (button.announceHandler != null) {//失焦，取消待发送无障碍消息
                button.announceHandler.removeCallbacksAndMessages(null);
            }
        }
        super.onInitializeAccessibilityEvent(host, event);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        // Any progress other than exactly 1.0, including values above it, lands here, so the next
        // branch only sees progress equal to 1.0.
        if (button.style == 4 && button.progress != 1f) {//正在下载，且进度未更新完成
            if (TextUtils.isEmpty(button.customDescription)) {
                // The percentage is truncated, not rounded: progress 0.456 gives 45, and "%" is
                // appended after the formatted string.
                info.setContentDescription(ResourceUtils.getStringFormatSafe(button.context,
                        R.string.torviria_accessibility_download_state, (int) (button.progress * 100))+ "%");
                // Falls back to the title when no downloading text is set; the hint reads as that
                // text, a comma, then the localized button name.
                String btnText = TextUtils.isEmpty(button.downloadingText) ? (String) button.titleView.getText() : button.downloadingText;
                StringBuilder sb = new StringBuilder();
                sb.append(btnText).append(",")
                        .append(ResourceUtils.getStringSafe(button.context, R.string.torviria_accessibility_button_name));
                info.setHintText(sb.toString());
            }
        } else if (button.style == 4 && button.progress >= 1f) {//下载完成
            if (TextUtils.isEmpty(button.customDescription)) {
                info.setContentDescription(ResourceUtils.getStringSafe(button.context,
                        R.string.torviria_accessibility_download_complete));
            }
        } else if (button.type == 5) {//选择按钮
            if (TextUtils.isEmpty(button.customDescription)) {
                StringBuilder res = new StringBuilder();
                // The spoken selection state comes first, followed by a comma and the title only
                // when a title view exists.
                res.append(button.state == button.selectedState ?
                        ResourceUtils.getStringSafe(button.context, R.string.torviria_accessibility_selection_select_state) :
                        ResourceUtils.getStringSafe(button.context,R.string.torviria_accessibility_selection_unselect_state));
                if (null != button.titleView) {
                    res.append(",").append(button.titleView.getText());
                }
                info.setContentDescription(res.toString());
                res.setLength(0);
            }
        } else {
            if (TextUtils.isEmpty(button.customDescription)) {
                StringBuilder res = new StringBuilder();
                if (null != button.titleView) {
                    res.append(button.titleView.getText());
                }
                // The subtitle is added only when present and non-empty, giving "title,subtitle"
                // or just the title; with no title view the description can begin with a comma or
                // be empty.
                if (null != button.subtitleView && !TextUtils.isEmpty(button.subtitleView.getText())) {
                    res.append(",").append(button.subtitleView.getText());
                }
                info.setContentDescription(res.toString());
                res.setLength(0);
            }
        }
        // Every branch ends here, so accessibility services treat the custom view as a standard
        // button with a click action.
        info.setClassName(Button.class.getName());
        info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
    }
}
