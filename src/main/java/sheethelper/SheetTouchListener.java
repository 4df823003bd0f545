package sheethelper;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touches on the sheet itself stay there: they do not fall through to the outside view that dismisses it.
 */
public final class SheetTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
