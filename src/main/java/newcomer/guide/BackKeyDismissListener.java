package newcomer.guide;

import android.view.KeyEvent;
import android.view.View;

public final class BackKeyDismissListener implements View.OnUnhandledKeyEventListener {
    public final GuideDialog dialog;
    
    public BackKeyDismissListener(GuideDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public boolean onUnhandledKeyEvent(View v, KeyEvent event) {
        if (event.getKeyCode() == 4/*KEYCODE_BACK*/ && event.getAction() == 1/*ACTION_UP*/) {
            dialog.dismiss();
            return true;
        }
        return false;
    }
}
