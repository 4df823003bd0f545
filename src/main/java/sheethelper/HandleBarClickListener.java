package sheethelper;

import android.view.View;

import com.torviria.widget.sheet.VBottomSheet;
import com.torviria.widget.sheet.VBottomSheetBehavior;

/**
 * A click on the title's handle bar toggles the sheet between expanded and collapsed (half expanded when allowed).
 */
public final class HandleBarClickListener implements View.OnClickListener {
    public final VBottomSheet sheet;

    public HandleBarClickListener(VBottomSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public final void onClick(View view) {
        toggle(sheet.getBehavior());
    }

    static void toggle(VBottomSheetBehavior<?> behavior) {
        if (behavior == null || !behavior.draggable) {
            return;
        }
        if (behavior.state == 3) {
            behavior.setState(behavior.skipHalfExpanded ? 4 : 6);
        } else if (behavior.state == 4 || behavior.state == 6) {
            behavior.setState(3);
        }
    }
}
