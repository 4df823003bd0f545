package newcomer.guide;

import android.view.View;

public final class CloseClickListener implements View.OnClickListener {
    public final GuideDialog dialog;
    
    public CloseClickListener(GuideDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
