package newcomer.guide;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final GuideDialog dialog;
    
    public DismissClickListener(GuideDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
