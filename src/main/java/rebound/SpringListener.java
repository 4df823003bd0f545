package rebound;

/**
 * Told each time a {@link Spring} has advanced.
 */
public interface SpringListener {
    void onSpringUpdate(Spring spring);
}
