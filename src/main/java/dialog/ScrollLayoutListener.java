package dialog;

import android.view.View;

import logging.LogHelper;

import com.torviria.core.utils.LogUtils2;
import com.torviria.widget.dialog.b_2;

public final class ScrollLayoutListener implements View.OnLayoutChangeListener {
    public final b_2 dialogController;

    public ScrollLayoutListener(b_2 controller) {
        this.dialogController = controller;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int currentBottomHeight = 0;
        if (dialogController.F != null) {
            currentBottomHeight = dialogController.F.getVerticalScrollRange();
        }
        int newBottomHeight = bottom - top;
        if (newBottomHeight != oldBottom - oldTop || top != oldTop || dialogController.U != currentBottomHeight) {
            LogUtils2.debugTagged("VDialog/VController", "dialogBackgroundLayout onLayoutChange layoutHeight = " + newBottomHeight);
            if (dialogController.D != null && dialogController.F != null) {
                if (dialogController.U <= 0) {
                    dialogController.U = dialogController.F.getMeasuredHeight();//记录初始时的按钮的原始高度
                    LogHelper.appendAndLog(new StringBuilder("originButtonHeight = "), dialogController.U, "VDialog/VController");
                }
                if (dialogController.U >= dialogController.V && (dialogController.K || dialogController.L)) {
                    int originButtonHeight = dialogController.F.getVerticalScrollRange();
                    int titleContentRange = dialogController.D.getVerticalScrollRange();
                    int titleContentHeight = dialogController.D.getHeight();
                    int currentButtonHeight = dialogController.F.getHeight();
                    int totalHeight = titleContentHeight + currentButtonHeight;
                    if (LogUtils2.debugEnabled) {
                        StringBuilder builder = LogHelper.buildMessage("updateScrollViewState titleContentRange = ",
                                titleContentRange, ", titleContentHeight = ").append(titleContentHeight).append(", buttonHeight = ");
                        LogHelper.appendValues(builder, currentButtonHeight, ", totalHeight = ", totalHeight,
                                ", originButtonHeight = ");
                        LogUtils2.debugTagged("VDialog/VController", builder.append(dialogController.U)
                                .append(", currentBottomHeight = ").append(originButtonHeight).toString());
                    }
                    if (dialogController.U != originButtonHeight) {
                        dialogController.U = originButtonHeight;
                        dialogController.b(originButtonHeight);
                    }
                    if (dialogController.K && !dialogController.L) {
                        if (titleContentHeight > dialogController.U + 1) {
                            return;
                        }
                        int maxScroll = totalHeight / 2;
                        if (titleContentRange > maxScroll + 1) {
                            dialogController.b(maxScroll);
                        } else {
                            int buttonHeight = originButtonHeight - (titleContentRange - titleContentHeight);
                            if (buttonHeight < maxScroll) {
                                buttonHeight = maxScroll;
                            }
                            dialogController.b(buttonHeight);
                        }
                    }
                    if (!dialogController.K && dialogController.L) {
                        if (titleContentHeight > dialogController.U + 1) {
                            dialogController.b(dialogController.U);
                        } else {
                            if (titleContentHeight <= currentButtonHeight + 1) {
                                int contentMaxHeight = dialogController.C.getMaxHeight();
                                if (LogUtils2.debugEnabled) {
                                    LogUtils2.debugTagged("VDialog/VController", "updateScrollViewState maxHeight = " + contentMaxHeight);
                                }
                                if (totalHeight < contentMaxHeight) {
                                    if (titleContentHeight + dialogController.U < contentMaxHeight) {
                                        dialogController.b(dialogController.U);
                                    } else {
                                        dialogController.b(contentMaxHeight - titleContentHeight);
                                    }
                                }
                                return;
                            } else {
                                int maxScroll2 = totalHeight / 2;
                                if (titleContentRange > maxScroll2 + 1) {
                                    dialogController.b(maxScroll2);
                                } else {
                                    dialogController.b((titleContentRange - titleContentHeight) + maxScroll2);
                                }
                            }
                        }
                    }
                    if (dialogController.K && dialogController.L) {
                        int maxScroll3 = totalHeight / 2;
                        if (titleContentRange > maxScroll3 + 1) {
                            dialogController.b(maxScroll3);
                        } else {
                            dialogController.b((titleContentRange - titleContentHeight) + maxScroll3);
                        }
                    }
                }
            }
        }
    }
}
