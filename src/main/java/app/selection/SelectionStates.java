/*
 * Contract for a style's drawable id table and the six boolean flag tables read alongside it.
 */
package app.selection;

public interface SelectionStates {
    boolean[][] getCheckedStates();

    int[][] getDrawableIds();

    boolean[][] getFocusStates();

    boolean[][] getHoverStates();

    boolean[][] getIndeterminateStates();

    boolean[][] getPressedStates();

    boolean[][] getDisabledStates();
}
