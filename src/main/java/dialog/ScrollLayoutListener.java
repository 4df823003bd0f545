/*
 * Rebalances a dialog's button scroll area against its content scroll area, both held by a
 * VController, each time the observed view lays out. A pass runs when the view's height or top
 * changed, or when the button area's scroll range differs from the controller's
 * originButtonHeight, which this listener both reads and writes. Sizes change only when both
 * scroll layouts exist, the recorded button height reaches buttonAdjustMinHeight, and the content
 * scrolls or the buttons are vertical. setButtonScrollHeight is then chosen by one of three
 * exclusive combinations of contentScrollable and verticalButtons.
 */
package dialog;

import android.view.View;

import logging.LogHelper;

import com.torviria.core.utils.LogUtils2;
import com.torviria.widget.dialog.VController;

public final class ScrollLayoutListener implements View.OnLayoutChangeListener {
    public final VController dialogController;

    public ScrollLayoutListener(VController controller) {
        this.dialogController = controller;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int currentBottomHeight = 0;
        if (dialogController.buttonScrollLayout != null) {
            currentBottomHeight = dialogController.buttonScrollLayout.getVerticalScrollRange();
        }
        int newBottomHeight = bottom - top;
        // The third term re-runs the pass when the button content changes but the bounds do not.
        // After the range is copied into originButtonHeight below, that term stays false until the
        // range changes again. With no button layout the range counts as 0.
        if (newBottomHeight != oldBottom - oldTop || top != oldTop || dialogController.originButtonHeight != currentBottomHeight) {
            LogUtils2.debugTagged("VDialog/VController", "dialogBackgroundLayout onLayoutChange layoutHeight = " + newBottomHeight);
            if (dialogController.contentScrollLayout != null && dialogController.buttonScrollLayout != null) {
                // A value of zero or less means no button height has been recorded yet.
                if (dialogController.originButtonHeight <= 0) {
                    dialogController.originButtonHeight = dialogController.buttonScrollLayout.getMeasuredHeight();//记录初始时的按钮的原始高度
                    LogHelper.appendAndLog(new StringBuilder("originButtonHeight = "), dialogController.originButtonHeight, "VDialog/VController");
                }
                if (dialogController.originButtonHeight >= dialogController.buttonAdjustMinHeight && (dialogController.contentScrollable || dialogController.verticalButtons)) {
                    // This local holds the button layout's current scroll range, logged as
                    // currentBottomHeight, not the controller field of the same name.
                    int originButtonHeight = dialogController.buttonScrollLayout.getVerticalScrollRange();
                    int titleContentRange = dialogController.contentScrollLayout.getVerticalScrollRange();
                    int titleContentHeight = dialogController.contentScrollLayout.getHeight();
                    int currentButtonHeight = dialogController.buttonScrollLayout.getHeight();
                    int totalHeight = titleContentHeight + currentButtonHeight;
                    if (LogUtils2.debugEnabled) {
                        StringBuilder builder = LogHelper.buildMessage("updateScrollViewState titleContentRange = ",
                                titleContentRange, ", titleContentHeight = ").append(titleContentHeight).append(", buttonHeight = ");
                        LogHelper.appendValues(builder, currentButtonHeight, ", totalHeight = ", totalHeight,
                                ", originButtonHeight = ");
                        LogUtils2.debugTagged("VDialog/VController", builder.append(dialogController.originButtonHeight)
                                .append(", currentBottomHeight = ").append(originButtonHeight).toString());
                    }
                    if (dialogController.originButtonHeight != originButtonHeight) {
                        dialogController.originButtonHeight = originButtonHeight;
                        dialogController.setButtonScrollHeight(originButtonHeight);
                    }
                    // Scrolling content with horizontal buttons: nothing changes when the content
                    // is taller than the recorded button height plus 1. Otherwise the buttons get
                    // half the combined height if the content range exceeds half plus 1, or else
                    // their own range minus the content's hidden overflow, floored at half.
                    // Example: content height 150 with range 180, buttons 350 tall with range 400.
                    // Total 500, half 250, and 180 is not above 251, so the buttons get 400 - 30 =
                    // 370.
                    if (dialogController.contentScrollable && !dialogController.verticalButtons) {
                        if (titleContentHeight > dialogController.originButtonHeight + 1) {
                            return;
                        }
                        int maxScroll = totalHeight / 2;
                        if (titleContentRange > maxScroll + 1) {
                            dialogController.setButtonScrollHeight(maxScroll);
                        } else {
                            int buttonHeight = originButtonHeight - (titleContentRange - titleContentHeight);
                            if (buttonHeight < maxScroll) {
                                buttonHeight = maxScroll;
                            }
                            dialogController.setButtonScrollHeight(buttonHeight);
                        }
                    }
                    // Vertical buttons with fixed content: content taller than the recorded button
                    // height plus 1 restores that recorded height.
                    if (!dialogController.contentScrollable && dialogController.verticalButtons) {
                        if (titleContentHeight > dialogController.originButtonHeight + 1) {
                            dialogController.setButtonScrollHeight(dialogController.originButtonHeight);
                        } else {
                            // If the pair fits under the background's maximum height, the buttons
                            // get their recorded height when content plus that height still fits,
                            // else the space left. Example: maximum 800, content 300, buttons 310
                            // tall, recorded 600. 610 fits but 900 does not, so the buttons get
                            // 500.
                            if (titleContentHeight <= currentButtonHeight + 1) {
                                int contentMaxHeight = dialogController.backgroundLayout.getMaxHeight();
                                if (LogUtils2.debugEnabled) {
                                    LogUtils2.debugTagged("VDialog/VController", "updateScrollViewState maxHeight = " + contentMaxHeight);
                                }
                                if (totalHeight < contentMaxHeight) {
                                    if (titleContentHeight + dialogController.originButtonHeight < contentMaxHeight) {
                                        dialogController.setButtonScrollHeight(dialogController.originButtonHeight);
                                    } else {
                                        dialogController.setButtonScrollHeight(contentMaxHeight - titleContentHeight);
                                    }
                                }
                                return;
                            } else {
                                // Content taller than the buttons: the buttons get half the
                                // combined height, or half plus the content's hidden overflow when
                                // the content range is within half plus 1.
                                int maxScroll2 = totalHeight / 2;
                                if (titleContentRange > maxScroll2 + 1) {
                                    dialogController.setButtonScrollHeight(maxScroll2);
                                } else {
                                    dialogController.setButtonScrollHeight((titleContentRange - titleContentHeight) + maxScroll2);
                                }
                            }
                        }
                    }
                    // Example: a total of 600 gives half 300. A content range of 250 over a height
                    // of 200 is within 301, so the buttons get 300 + 50 = 350.
                    if (dialogController.contentScrollable && dialogController.verticalButtons) {
                        int maxScroll3 = totalHeight / 2;
                        if (titleContentRange > maxScroll3 + 1) {
                            dialogController.setButtonScrollHeight(maxScroll3);
                        } else {
                            dialogController.setButtonScrollHeight((titleContentRange - titleContentHeight) + maxScroll3);
                        }
                    }
                }
            }
        }
    }
}
