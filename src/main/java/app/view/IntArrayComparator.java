package app.view;

import java.util.Comparator;

// Orders arrays by their first element, ascending.
public final class IntArrayComparator implements Comparator<int[]> {
    @Override
    public final int compare(int[] first, int[] second) {
        // Both arrays must be non-empty, and their first elements close enough that the difference
        // fits in an int.
        return first[0] - second[0];
    }
}
