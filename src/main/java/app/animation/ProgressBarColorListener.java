/*
 * Copies system theme colours into the progress bar's fields l and j; day and night modes read
 * different slots of the array, while older systems and the default case both fall back to the
 * bar's m and k.
 */
package app.animation;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.widget.components.progress.VProgressBar;

public final class ProgressBarColorListener
        implements VThemeIconUtils.ISystemColorRom14 {
    public final VProgressBar        progressBar;

    public ProgressBarColorListener(final VProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public final void setSystemColorByDayModeRom14(final int[] iArr) {
        LogUtils2.debugTagged("vcomponents_5.0.2.3_VProgressBar", "setSystemColorByDayModeRom14");
        // For a day array {A, B, C, D}, l becomes A and j becomes C; the array needs at least
        // three entries.
        progressBar.l = iArr[0];
        progressBar.j = iArr[2];
    }

    @Override
    public final void setSystemColorNightModeRom14(final int[] iArr) {
        LogUtils2.debugTagged("vcomponents_5.0.2.3_VProgressBar", "setSystemColorNightModeRom14");
        // Night mode reads slot 3, so the array needs at least four entries; with {A, B, C, D}, l
        // becomes D and j becomes B.
        progressBar.l = iArr[3];
        progressBar.j = iArr[1];
    }

    @Override
    public final void setSystemColorRom13AndLess(final float v) {
        LogUtils2.debugTagged("vcomponents_5.0.2.3_VProgressBar", "setSystemColorRom13AndLess");
        this.progressBar.l = this.progressBar.m;
        this.progressBar.j = this.progressBar.k;
    }

    @Override
    public final void setViewDefaultColor() {
        LogUtils2.debugTagged("vcomponents_5.0.2.3_VProgressBar", "setViewDefaultColor");
        this.progressBar.l = this.progressBar.m;
        this.progressBar.j = this.progressBar.k;
    }
}
