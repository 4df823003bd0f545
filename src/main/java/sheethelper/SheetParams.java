package sheethelper;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * What VBottomSheet is given before attachContent() builds the sheet: content, footer, title views and texts.
 */
public final class SheetParams {
    public View contentView;
    public View footerView;
    public View titleView;
    public View subTitleView;
    public String title;
    public String description;
    public Drawable imageDrawable;
    public int imageRes;
}
