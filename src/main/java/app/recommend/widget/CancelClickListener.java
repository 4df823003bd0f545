/*
 * Negative-button listener for the not-recommend dialog; it logs the click and dismisses the
 * dialog with no other action.
 */
package app.recommend.widget;

import android.content.DialogInterface;

import app.log.ReflectGsonUtils;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ReflectGsonUtils.logDebug("ShortcutLogic", "setNegativeButton");
        dialog.dismiss();
    }
}
