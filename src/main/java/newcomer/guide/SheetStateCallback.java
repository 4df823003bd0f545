package newcomer.guide;

import com.torviria.widget.sheet.VBottomSheetBehavior;

import widgetstyle.UiStyleManager;

import logging.LogHelper;

public final class SheetStateCallback extends VBottomSheetBehavior.BottomSheetCallback {
    public final GuideDialog dialog;
    
    public SheetStateCallback(GuideDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void onHandleBarVisibilityChanged(boolean b) {
    }
    
    @Override
    public void onSlide(int i) {
    }
    
    @Override
    public void onDragStart() {
    }
    
    @Override
    public void onDividerVisibilityChanged(boolean collapse) {
    }
    
    @Override
    public void onStateChanged(int state) {
        LogHelper.logInfo("onStateChanged state:", state, "BottomSheelDialog");
        if (state == 5 /* hidden */) {
        
            UiStyleManager.removeListener(dialog);
            dialog.isCollapsed = false;
            try {
                dialog.windowManager.removeView(dialog.view);
            } catch (Exception ignored) {
            }
        } else if (state == 4 /* collapsed */) {
            dialog.isCollapsed = true;
            if (dialog.workSpace.getCurrentViewHolder() != null) {
                ((GuideDialog.GuideViewHolder) dialog.workSpace.getCurrentViewHolder()).startAnimation();
            }
        }
    }
}
