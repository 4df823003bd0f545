package newcomer.guide;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 下一步/去授权按钮点击监听器
 */
public final class NextStepClickListener implements View.OnClickListener {
    public final GuideDialog dialog;
    
    public NextStepClickListener(GuideDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        if (dialog.workSpace.getCurrentItem() < dialog.workSpace.getAdapter().getItemCount() - 1) {
            RecyclerView.ViewHolder holder = dialog.workSpace.getCurrentViewHolder();
            if (holder != null) {
                ((GuideDialog.GuideViewHolder) holder).stopAnimation();
            }
            dialog.workSpace.setCurrentItem(dialog.workSpace.getCurrentItem() + 1);
        } else {
            Intent intent = new Intent("com.vivo.motionrecognition.aiscence.authorization.management");
            intent.setPackage("com.vivo.assistant");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            dialog.context.startActivity(intent);
            dialog.dismiss();
        }
    }
}
