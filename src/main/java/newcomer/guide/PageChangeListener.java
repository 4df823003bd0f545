package newcomer.guide;

import com.torviria.widget.button.VButton;
import com.torviria.widget.pageindicator.VPageIndicatorImp;
import com.vivo.suggestion.component.R;
import com.vivo.suggestion.component.widget.view.WorkSpace;

import logging.LogHelper;

/**
 * 页面切换监听器
 */
public final class PageChangeListener extends WorkSpace.OnPageChangeListener {
    public final GuideDialog dialog;
    public final VButton button;
    
    public PageChangeListener(GuideDialog dialog, VButton button) {
        this.dialog = dialog;
        this.button = button;
    }
    
    @Override
    public void onPageScrolled(float positionOffset, int position, int positionOffsetPixels) {
        dialog.pageIndicator.mOnPageScrollHandler.onPageScrolled(positionOffset, position);
    }
    
    @Override
    public void onPageSelected(int position) {
        dialog.selectedPosition = position;
        LogHelper.logDebug(LogHelper.buildMessage("onPageSelected position:", position, ",lastSelectedPosition:"),
                dialog.lastSelectedPosition, "BottomSheelDialog");
        if (position == dialog.workSpace.getAdapter().getItemCount() - 1) {
            button.setText(dialog.context.getString(R.string.goto_authrize));
            dialog.actionButton.setText(dialog.context.getString(R.string.direct_use));
        } else {
            button.setText(dialog.context.getString(R.string.next_step));
            dialog.actionButton.setText(dialog.context.getString(R.string.jump_over));
        }
        
        VPageIndicatorImp.onPageSelected(dialog.pageIndicator, position);
    }
    
    @Override
    public void onPageScrollStateChanged(int state) {
        LogHelper.logInfo("onPageScrollStateChanged state:", state, "BottomSheelDialog");
        if (dialog.workSpace.getCurrentViewHolder() != null) {
            GuideDialog.GuideViewHolder holder = (GuideDialog.GuideViewHolder) dialog.workSpace.getCurrentViewHolder();
            if (dialog.isCollapsed && state == 0 /* idle */) {
                holder.startAnimation();
            } else if (state == 1 /* dragging */) {
                holder.stopAnimation();
            }
        }
        dialog.pageIndicator.isMoving = state != 0;
    }
}
