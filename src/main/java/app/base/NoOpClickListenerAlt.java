/*
 * Click listener that ignores every click, behaving the same as NoOpClickListener.
 */
package app.base;

import android.view.View;

public final class NoOpClickListenerAlt implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
    }
}
