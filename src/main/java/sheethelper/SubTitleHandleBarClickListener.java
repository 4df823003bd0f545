package sheethelper;

import android.view.View;

import com.torviria.widget.sheet.VBottomSheet;

/**
 * The handle bar of the sub-title container toggles the sheet like the title's handle bar.
 */
public final class SubTitleHandleBarClickListener implements View.OnClickListener {
    public final VBottomSheet sheet;

    public SubTitleHandleBarClickListener(VBottomSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public final void onClick(View view) {
        HandleBarClickListener.toggle(sheet.getBehavior());
    }
}
