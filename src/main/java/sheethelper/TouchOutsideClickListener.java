package sheethelper;

import android.view.View;

import com.torviria.widget.sheet.VBottomSheet;

/**
 * A touch outside the sheet hides it when it is cancelable and canceled on touch outside.
 */
public final class TouchOutsideClickListener implements View.OnClickListener {
    public final VBottomSheet sheet;

    public TouchOutsideClickListener(VBottomSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public final void onClick(View view) {
        VBottomSheet sheet = this.sheet;
        if (sheet.cancelable && sheet.canceledOnTouchOutside && sheet.getVisibility() == View.VISIBLE) {
            sheet.hide();
        }
    }
}
