/*
 * Does nothing on click, but once registered it still makes the view consume taps.
 */
package callback;

import android.view.View;

/**
 * 模糊容器自身的点击监听：消费点击，避免点击穿透到容器下方的视图。
 */
public final class ViewClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
    }
}
