/*
 * Supplies constant tables for one checkbox drawable set: seven rows of four drawable resource ids
 * plus six boolean tables with seven rows each. The static initializer fills every table once, and
 * the SelectionStates getters hand back those arrays directly. Flag rows that are not null hold
 * four entries, one per id in the matching drawable row. Instances carry nothing of their own, so
 * any instance returns the same tables.
 */
package app.selection;

import com.torviria.widget.selection.R;

public final class CheckboxStatesRom14 implements SelectionStates {
    /**
     * Only the references are final; the getters give out the arrays themselves, so changing an
     * element changes it for every caller and instance.
     */
    public static final boolean[][] checkedStates;
    public static final boolean[][] disabledStates;
    public static final int[][] drawableStates;
    public static final boolean[][] focusStates;
    public static final boolean[][] hoverStates;
    public static final boolean[][] indeterminateStates;
    public static final boolean[][] pressedStates;

    static {
        // By resource name, every row lists two static drawables followed by two animation
        // drawables; rows 0 to 2 are plain, rows 3 to 5 picture and row 6 dialog.
        int[][] ids = {new int[]{R.drawable.torviria_vcheckbox_on_normal_light_rom14_0, R.drawable.torviria_vcheckbox_off_normal_light_rom14_0, R.drawable.torviria_vcheckbox_all_none_anim_on_light_rom14_0, R.drawable.torviria_vcheckbox_all_none_anim_off_light_rom14_0}, new int[]{R.drawable.torviria_vcheckbox_on_normal_light_rom14_0, R.drawable.torviria_vcheckbox_part_on_normal_light_rom14_0, R.drawable.torviria_vcheckbox_all_part_anim_on_light_rom14_0, R.drawable.torviria_vcheckbox_all_part_anim_off_light_rom14_0}, new int[]{R.drawable.torviria_vcheckbox_part_on_normal_light_rom14_0, R.drawable.torviria_vcheckbox_off_normal_light_rom14_0, R.drawable.torviria_vcheckbox_part_none_anim_on_light_rom14_0, R.drawable.torviria_vcheckbox_part_none_anim_off_light_rom14_0}, new int[]{R.drawable.torviria_vcheckbox_picture_on_normal_light_rom14_0, R.drawable.torviria_vcheckbox_picture_off_normal_light_rom14_0, R.drawable.torviria_vcheckbox_all_none_picture_anim_on_light_rom14_0, R.drawable.torviria_vcheckbox_all_none_picture_anim_off_light_rom14_0}, new int[]{R.drawable.torviria_vcheckbox_picture_on_normal_light_rom14_0, R.drawable.torviria_vcheckbox_picture_part_on_normal_light_rom14_0, R.drawable.torviria_vcheckbox_all_part_picture_anim_on_light_rom14_0, R.drawable.torviria_vcheckbox_all_part_picture_anim_off_light_rom14_0}, new int[]{R.drawable.torviria_vcheckbox_picture_part_on_normal_light_rom14_0, R.drawable.torviria_vcheckbox_picture_off_normal_light_rom14_0, R.drawable.torviria_vcheckbox_part_none_picture_anim_on_light_rom14_0, R.drawable.torviria_vcheckbox_part_none_picture_anim_off_light_rom14_0}, new int[]{R.drawable.torviria_vcheckbox_dialog_on_normal_light_rom14_0, R.drawable.torviria_vcheckbox_dialog_off_normal_light_rom14_0, R.drawable.torviria_vcheckbox_all_none_dialog_anim_on_light_rom14_0, R.drawable.torviria_vcheckbox_all_none_dialog_anim_off_light_rom14_0}};
        drawableStates = ids;
        // Every row is {true, false, true, false}, so the row index makes no difference here.
        checkedStates = new boolean[][]{new boolean[]{true, false, true, false}, new boolean[]{true, false, true, false}, new boolean[]{true, false, true, false}, new boolean[]{true, false, true, false}, new boolean[]{true, false, true, false}, new boolean[]{true, false, true, false}, new boolean[]{true, false, true, false}};
        // Row 5 sets only index 0, rows 1 and 4 are {true, false, true, false}, and rows 0, 2, 3
        // and 6 set only index 1, so no row is all false.
        indeterminateStates = new boolean[][]{new boolean[]{false, true, false, false}, new boolean[]{true, false, true, false}, new boolean[]{false, true, false, false}, new boolean[]{false, true, false, false}, new boolean[]{true, false, true, false}, new boolean[]{true, false, false, false}, new boolean[]{false, true, false, false}};
        // Rows 0, 2 and 6 are {false, true, true, false}; the remaining four rows are {true,
        // false, true, false}.
        hoverStates = new boolean[][]{new boolean[]{false, true, true, false}, new boolean[]{true, false, true, false}, new boolean[]{false, true, true, false}, new boolean[]{true, false, true, false}, new boolean[]{true, false, true, false}, new boolean[]{true, false, true, false}, new boolean[]{false, true, true, false}};
        // Rows 1, 3, 4 and 5 are null: getDisabledStates()[0][1] is true, but
        // getDisabledStates()[3][0] throws NullPointerException.
        disabledStates = new boolean[][]{new boolean[]{false, true, true, false}, null, new boolean[]{false, true, false, false}, null, null, null, new boolean[]{false, true, true, false}};
        // Row 0 sets only index 2; rows 1 to 6 are each {true, false, true, false}.
        pressedStates = new boolean[][]{new boolean[]{false, false, true, false}, new boolean[]{true, false, true, false}, new boolean[]{true, false, true, false}, new boolean[]{true, false, true, false}, new boolean[]{true, false, true, false}, new boolean[]{true, false, true, false}, new boolean[]{true, false, true, false}};
        // Null at rows 1, 3, 4 and 5, the same rows as the disabled table, so one null check per
        // row index covers both tables; each non-null row sets only index 0.
        focusStates = new boolean[][]{new boolean[]{true, false, false, false}, null, new boolean[]{true, false, false, false}, null, null, null, new boolean[]{true, false, false, false}};
    }

    @Override // app.selection.SelectionStates
    public boolean[][] getFocusStates() {
        return focusStates;
    }

    @Override // app.selection.SelectionStates
    public boolean[][] getIndeterminateStates() {
        return indeterminateStates;
    }

    @Override // app.selection.SelectionStates
    public boolean[][] getPressedStates() {
        return pressedStates;
    }

    @Override // app.selection.SelectionStates
    public boolean[][] getHoverStates() {
        return hoverStates;
    }

    @Override // app.selection.SelectionStates
    public boolean[][] getCheckedStates() {
        return checkedStates;
    }

    @Override // app.selection.SelectionStates
    public int[][] getDrawableIds() {
        return drawableStates;
    }

    @Override // app.selection.SelectionStates
    public boolean[][] getDisabledStates() {
        return disabledStates;
    }
}
