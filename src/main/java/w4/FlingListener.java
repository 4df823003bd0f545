package w4;

/**
 * Told when a fling of the ReboundOverScroller runs past its range and turns into a bounce.
 */
public interface FlingListener {
    void onOverFling();
}
