/*
 * Runs widget-screenshot requests on the looper it is given. Message code 1 reads the widget's
 * current rectangle and has the manager capture it on this thread; other codes are ignored.
 */
package app.recommend.widget;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import widgetstyle.UiStyleManager;

public final class BlurHandler extends Handler {
    public final BlurManager blurManager;

    public BlurHandler(BlurManager blurManager, Looper looper) {
        super(looper);
        this.blurManager = blurManager;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                Rect rect =
                        UiStyleManager.queryWidgetRect();
                blurManager.updateWidgetBitmap(rect);
                return;
            default:
        }
    }
}
