package newcomer.guide;

import android.view.View;

public final class CancelClickListener implements View.OnClickListener {
    public final GuideDialog dialog;
    
    public CancelClickListener(GuideDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
