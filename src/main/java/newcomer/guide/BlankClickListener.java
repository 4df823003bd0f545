/*
 * Handles a tap on the card container outside any card: it reports the tap with a fixed click-area
 * label, then asks LauncherManager to animate the cards back to the widget.
 */
package newcomer.guide;

import android.os.Bundle;
import android.view.View;

import com.vivo.suggestion.component.widget.ZaldaRenBean;

import locator.ServiceLocator;
import logging.LogHelper;
import dispatch.ActionDispatcher;

import java.util.ArrayList;

public final class BlankClickListener implements View.OnClickListener {
    public final LauncherManager window;

    public BlankClickListener(LauncherManager launcherManager) {
        this.window = launcherManager;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // A failing dispatch is only logged, so hideWindow below still runs and a reporting error
        // cannot leave the window open.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("button_area", "空白处");
            ((ActionDispatcher) ServiceLocator.get()).dispatch(5, new ArrayList<ZaldaRenBean>(), bundle);
        } catch (Exception e) {
            LogHelper.logExceptionMessage("onClick e:", e, "WindowUtils");
        }
        this.window.hideWindow();
    }
}
