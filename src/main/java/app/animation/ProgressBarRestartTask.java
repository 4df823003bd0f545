/*
 * Runnable that starts the progress bar's field a as a platform AnimatedVectorDrawable; it throws
 * a ClassCastException if that field holds another drawable type.
 */
package app.animation;

import android.graphics.drawable.AnimatedVectorDrawable;

import com.torviria.widget.components.progress.VProgressBar;

public final class ProgressBarRestartTask
        implements Runnable {
    public final VProgressBar progressBar;

    public ProgressBarRestartTask(final VProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public final void run() {
        ((AnimatedVectorDrawable) progressBar.a).start();
    }
}
