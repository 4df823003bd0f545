package refresh;

/**
 * What the refresh header and the load-more footer of NestedScrollRefreshLoadMoreLayout are told while
 * they are pulled out and put back.
 */
public interface CardItemAnimator {
    // the pull starts
    void onPrepare();

    // the header/footer moved to distance; isOverRefresh: past the distance that triggers the action
    void onMove(int distance, boolean isOverRefresh, boolean dispatchFromTouch, boolean dispatchFromFling);

    // the finger let go
    void onRelease();

    // refresh/load more finished
    void onComplete();

    // the pull ended without the action
    void onCancel();
}
