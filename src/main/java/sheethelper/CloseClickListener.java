/*
 * Close button listener that hides the sheet, but only while the sheet is VISIBLE, so clicks on an
 * already hidden sheet do nothing.
 */
package sheethelper;

import android.view.View;

import com.torviria.widget.sheet.VBottomSheet;

/**
 * The close button hides the sheet.
 */
public final class CloseClickListener implements View.OnClickListener {
    public final VBottomSheet sheet;

    public CloseClickListener(VBottomSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public final void onClick(View view) {
        if (sheet.getVisibility() == View.VISIBLE) {
            sheet.hide();
        }
    }
}
