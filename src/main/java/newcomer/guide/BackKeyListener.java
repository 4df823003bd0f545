/*
 * Turns a release of the back key on the expanded-card view into a close: it reports a click-area
 * event through the ActionDispatcher and then has LauncherManager animate the cards back.
 */
package newcomer.guide;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.vivo.suggestion.component.widget.ZaldaRenBean;

import locator.ServiceLocator;
import dispatch.ActionDispatcher;

import java.util.ArrayList;

public final class BackKeyListener implements View.OnUnhandledKeyEventListener {
    public final LauncherManager window;

    public BackKeyListener(LauncherManager launcherManager) {
        this.window = launcherManager;
    }

    @Override // android.view.View.OnUnhandledKeyEventListener
    public final boolean onUnhandledKeyEvent(View view, KeyEvent keyEvent) {
        // Only KEYCODE_BACK (4) with ACTION_UP (1) is consumed, so the window closes once per
        // press. Every other event returns false and stays available to other handlers.
        if (keyEvent.getKeyCode() != 4 || keyEvent.getAction() != 1) {
            return false;
        }
        String str = "";
        if (keyEvent.getKeyCode() == 4) {
            str = "返回";
        } else if (keyEvent.getKeyCode() == 1) {
            str = "HOME";
        }
        Bundle bundle = new Bundle();
        bundle.putString("button_area", str);
        ((ActionDispatcher) ServiceLocator.get()).dispatch(5, new ArrayList<ZaldaRenBean>(), bundle);
        this.window.hideWindow();
        // The release counts as handled once the report is sent and the cards start moving back.
        return true;
    }
}
