/*
 * Fixed tables for one radio button style: a single row of four drawable ids and six flag tables
 * of one two-entry row each, plus five extra names that point at existing flag tables. The getters
 * return the static arrays directly.
 */
package app.selection;

import com.torviria.widget.selection.R;

public final class RadioStates implements SelectionStates {
    /**
     * Going by resource name, row 0 holds the two static drawables followed by the check and
     * uncheck animations.
     */
    public static final int[][] drawableIds = {{R.drawable.torviria_vradiobutton_on_normal_light_rom13_5, R.drawable.torviria_vradiobutton_off_normal_light_rom13_5, R.drawable.torviria_vradiobutton_light_anim_on_rom13_5, R.drawable.torviria_vradiobutton_light_anim_off_rom13_5}};
    public static final boolean[][] checkedStates;
    public static final boolean[][] disabledStates;
    public static final boolean[][] focusStates;
    public static final boolean[][] hoverStates;
    public static final boolean[][] indeterminateStates;
    public static final boolean[][] pressedStates;
    // VRadioButton reads the same tables by what they colour: the unchecked drawable, then the check and uncheck animations
    public static final boolean[][] uncheckedStates;
    public static final boolean[][] checkAnimFillStates;
    public static final boolean[][] checkAnimPairStates;
    public static final boolean[][] uncheckAnimFillStates;
    public static final boolean[][] uncheckAnimPairStates;

    static {
        // Flag rows hold two entries against four ids in the drawable row, so indexes 2 and 3,
        // which are valid for the drawable row, are out of range here.
        boolean[][] checked = {new boolean[]{true, false}};
        checkedStates = checked;
        indeterminateStates = new boolean[][]{new boolean[]{false, true}};
        hoverStates = new boolean[][]{new boolean[]{false, true}};
        disabledStates = new boolean[][]{new boolean[]{true, true}};
        pressedStates = new boolean[][]{new boolean[]{true, false}};
        focusStates = new boolean[][]{new boolean[]{true, true}};
        // Each alias shares the array on the right rather than copying it: uncheckedStates[0] is
        // the same {false, true} array as indeterminateStates[0], so changing either changes both.
        uncheckedStates = indeterminateStates;
        checkAnimFillStates = hoverStates;
        checkAnimPairStates = disabledStates;
        uncheckAnimFillStates = pressedStates;
        uncheckAnimPairStates = focusStates;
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
        // Returns the static array itself, so every instance and caller sees one shared table.
        return drawableIds;
    }

    @Override // app.selection.SelectionStates
    public boolean[][] getDisabledStates() {
        return disabledStates;
    }
}
