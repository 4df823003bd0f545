package scroll;

import android.view.View;
import android.view.ViewGroup;

/**
 * Set by NestedScrollRefreshLoadMoreLayout on its content view: each scroll of the content asks the layout
 * to redraw, so that its computeScroll keeps checking whether a fling of the content has reached an edge.
 */
public final class ScrollListener implements View.OnScrollChangeListener {
    public final ViewGroup layout;

    public ScrollListener(ViewGroup layout) {
        this.layout = layout;
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (scrollX != oldScrollX || scrollY != oldScrollY) {
            this.layout.postInvalidateOnAnimation();
        }
    }
}
