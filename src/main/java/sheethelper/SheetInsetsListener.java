package sheethelper;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.torviria.widget.sheet.VBottomSheet;

/**
 * Keeps the sheet's content above the navigation bar: the bottom system inset becomes the sheet's bottom padding.
 */
public final class SheetInsetsListener implements OnApplyWindowInsetsListener {
    public final VBottomSheet sheet;

    public SheetInsetsListener(VBottomSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        int bottom = insets.getSystemWindowInsetBottom();
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottom);
        return insets;
    }
}
