/*
 * Captures the screen area under the widget, turns that capture and the widget bitmap held by
 * BlurManager into rounded drawables for the show and hide transitions, then attaches the
 * expanded-card view to the window manager and tells the host view the expanded state is open.
 * LauncherManager.showWindow posts it on the main-thread handler with a 250 ms delay, after the
 * card views and blur view are built. closeWindow's removeCallbacksAndMessages(null) drops it if
 * it has not run yet.
 */
package newcomer.guide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;

import com.vivo.suggestion.component.widget.utils.SuggestionWidgetUtils;

import core.AppContext;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import app.log.ReflectGsonUtils;
import app.recommend.widget.BlurManager;

public final class AddWindowTask implements Runnable {
    public final LauncherManager window;
    /**
     * Widget bounds that showWindow has already moved to the on-screen location and scaled; this
     * is the area captured for the show drawable.
     */
    public final Rect rect;

    public AddWindowTask(LauncherManager launcherManager, Rect rect) {
        this.window = launcherManager;
        this.rect = rect;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String name;
        ReflectGsonUtils.logDebug("WindowUtils", "addView prepare!");
        LauncherManager window = this.window;
        BlurManager blurManagerInstance = BlurManager.getInstance(window.context);
        Rect rect = this.rect;
        // The name passed to the screenshot depends on whether the launcher type reports a
        // launcher page.
        if (SuggestionWidgetUtils.isLauncherPage(SuggestionWidgetUtils.getLauncherType(AppContext.context))) {
            name = "com.evmerel.launcher2/com.evmerel.launcher2.Launcher";
        } else {
            name = "HiBoard";
        }
        Bitmap takeScreenShot = BlurManager.takeScreenShot(rect, true, name);
        Resources resources = blurManagerInstance.context.getResources();
        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(resources, takeScreenShot);
        ReflectGsonUtils.logDebug("BlurManager", "getBlurDrawable " + roundedBitmapDrawable);
        // ShowPreDrawListener puts this drawable behind the first card when the expand animation
        // starts.
        window.showBlurDrawable = roundedBitmapDrawable;
        BlurManager blurManagerInstance2 = BlurManager.getInstance(window.context);
        ReflectGsonUtils.logDebug("BlurManager", "getBlurBitmap " + blurManagerInstance2.widgetBitmap);
        Bitmap bitmap = blurManagerInstance2.widgetBitmap;
        RoundedBitmapDrawable roundedBitmapDrawable2 = null;
        // With no widget bitmap the hide drawable stays null, so hideWindow later sets a null
        // background on the first card.
        if (bitmap != null) {
            roundedBitmapDrawable2 = RoundedBitmapDrawableFactory.create(window.context.getResources(), bitmap);
        }
        window.hideBlurDrawable = roundedBitmapDrawable2;
        try {
            // Attaching the view leads to layout and the pre-draw pass that starts the expand
            // animation. If addView throws, the open-state notification below is skipped as well,
            // because it sits in the same try block.
            window.windowManager.addView(window.contentView, window.layoutParams);
            Bundle bundle = new Bundle();
            bundle.putInt("v_suggest_open_state", 1);
            SuggestionWidgetUtils.triggerTransformAnim(SuggestionWidgetUtils.hostView, bundle);
        } catch (Exception e) {
            ReflectGsonUtils.logErrorWithThrowable("WindowUtils", "error is ", e);
        }
    }
}
