package newcomer.guide;

import com.torviria.widget.sheet.VBottomSheetBehavior;

import widgetstyle.UiStyleManager;

import logging.LogHelper;

public final class SheetStateCallback extends VBottomSheetBehavior.g_2 {
    public final GuideDialog dialog;
    
    public SheetStateCallback(GuideDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void a(boolean b) {
    }
    
    @Override
    public void c(int i) {
    }
    
    @Override
    public void d() {
    }
    
    @Override
    public void b(boolean collapse) {
    }
    
    @Override
    public void e(int state) {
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
