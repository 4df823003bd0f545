/*
 * Runs work on the main thread: directly when already on it, otherwise queued on one shared
 * main-looper Handler.
 */
package newcomer.guide;

import android.os.Handler;
import android.os.Looper;

// Posts work to the main thread.
public final class MainHandler {
    public static final Handler handler = new Handler(Looper.getMainLooper());

    private MainHandler() {
    }

    public static void post(Runnable runnable) {
        // On the main thread the runnable finishes before post returns and jumps ahead of work
        // already queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
