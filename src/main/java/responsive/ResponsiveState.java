/*
 * Immutable value holding a scene number with the window's width and height in dp and its
 * orientation. equals and hashCode compare all four fields, so a changed state can be detected by
 * comparing the old and new objects.
 */
package responsive;

/**
 * The window's responsive state: its size in dp, orientation and the scene it was computed for.
 */
public final class ResponsiveState {
    public final int scene;
    public final int windowWidthDp;
    public final int windowHeightDp;
    public final int orientation;

    public ResponsiveState(int scene, int windowWidthDp, int windowHeightDp, int orientation) {
        this.scene = scene;
        this.windowWidthDp = windowWidthDp;
        this.windowHeightDp = windowHeightDp;
        this.orientation = orientation;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is also false for null.
        if (!(o instanceof ResponsiveState)) {
            return false;
        }
        ResponsiveState other = (ResponsiveState) o;
        return scene == other.scene && windowWidthDp == other.windowWidthDp && windowHeightDp == other.windowHeightDp && orientation == other.orientation;
    }

    @Override
    public int hashCode() {
        // Mixes the fields with factor 31 in the same order as equals, so equal states share a
        // hash.
        return ((scene * 31 + windowWidthDp) * 31 + windowHeightDp) * 31 + orientation;
    }

    @Override
    public String toString() {
        return "ResponsiveState{scene=" + scene + ", width=" + windowWidthDp + "dp, height=" + windowHeightDp + "dp, orientation=" + orientation + "}";
    }
}
