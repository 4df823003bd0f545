package refresh;

/**
 * A load-more footer: told when the pull went past the trigger distance and loading more starts.
 */
public interface LoadMoreFooter {
    void onLoadMore();
}
