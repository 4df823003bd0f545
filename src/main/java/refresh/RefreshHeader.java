package refresh;

/**
 * A refresh header: told when the pull went past the trigger distance and refreshing starts.
 */
public interface RefreshHeader {
    void onRefresh();
}
