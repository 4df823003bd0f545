/*
 * Robolectric tests that each build one control on a plain activity and check a single behaviour.
 * The blur containers keep their plain background, the linear one paints its divider at the
 * bottom, and the divider takes its ROM 13 size and colour. Dialogs from the ROM 13 builder show
 * their buttons, deliver clicks, release their button messages and close when their activity is
 * destroyed. The shadow layout scales while pressed, and the progress bar takes its colours from a
 * system palette. Static ROM and colour caches are shared by every test, so setUp resets them
 * before each one.
 */
package com.torviria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.core.blur.VBlurRelativeLayout;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.button.VShadowLayout;
import com.torviria.widget.components.progress.VProgressBar;
import com.torviria.widget.dialog.VBaseDialogBuilder;
import com.torviria.widget.dialog.VDialog;
import com.torviria.widget.dialog.VRom13DialogBuilder;
import com.torviria.widget.dividerline.R;
import com.torviria.widget.dividerline.VDivider;

import dialog.DialogLifecycle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One short check for each torviria control, on a ROM without the vivo features (the code's fallbacks run).
 */
@RunWith(RobolectricTestRunner.class)
public class TorviriaControlsTest {
    /**
     * Rebuilt in setUp for every test, so no test sees views or dialogs left by another.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // These statics outlive a single test, and one test writes a ROM version of 14 and a
        // palette into them, so they are put back before each test.
        RomVersionUtils.romVersionCache = -1f;
        VThemeIconUtils.systemColorMode = -1;
        VThemeIconUtils.systemColors = null;
        VThemeIconUtils.systemMainColor = -1;
        // setup() takes the activity through create, start and resume, so it has a window that
        // dialogs and views can attach to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Reset again after each test because the value is static and would otherwise reach later
        // tests and other test classes.
        RomVersionUtils.romVersionCache = -1f;
    }

    @Test
    public void blurContainersKeepAPlainBackgroundWithoutTheRomBlur() {
        VBlurRelativeLayout relative = new VBlurRelativeLayout(activity, null);
        relative.setBackgroundColor(Color.RED);
        relative.setBlurEnabled(true);
        // Blur is requested but reports no result, which is the fallback path whose background
        // must stay untouched.
        assertFalse(relative.getBlurResult());
        assertEquals(Color.RED, ((ColorDrawable) relative.getBackground()).getColor());

        VBlurLinearLayout linear = new VBlurLinearLayout(activity, null);
        linear.setBackgroundColor(Color.BLUE);
        linear.setBlurEnabled(true);
        // Only the background is checked for the linear container: it keeps its own colour just as
        // the relative one does.
        assertEquals(Color.BLUE, ((ColorDrawable) linear.getBackground()).getColor());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void blurLinearLayoutDrawsItsDividerAlongTheBottom() {
        // NATIVE graphics mode makes the draw call really write pixels into the bitmap, which the
        // pixel reads below depend on.
        VBlurLinearLayout linear = new VBlurLinearLayout(activity, null);
        linear.setDividerHeight(4);
        linear.setCustomDividerColor(Color.RED);
        linear.setDividerAlpha(1f);
        linear.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        linear.layout(0, 0, 100, 50);
        Bitmap bitmap = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        linear.draw(new Canvas(bitmap));
        // A 4 px divider at the bottom of a 50 px view covers rows 46 to 49, so row 48 is red
        // while row 2 keeps the bitmap's transparent 0.
        assertEquals(Color.RED, bitmap.getPixel(50, 48));
        assertEquals(0, bitmap.getPixel(50, 2));
    }

    @Test
    public void dividerDrawsItsThemedLine() {
        VDivider divider = new VDivider(activity, null);
        // The height is UNSPECIFIED so the divider picks its own height, which is then compared
        // with the ROM 13 dimension.
        divider.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // ROM version 0 here: below 15, so the ROM 13 defaults apply
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.torviria_divider_default_height_rom13_0), divider.getMeasuredHeight());
        assertEquals(activity.getResources().getColor(R.color.torviria_divider_default_rom13_0), ((ColorDrawable) divider.getBackground()).getColor());
    }

    @Test
    public void dialogBuilderShowsTitleMessageAndButtons() {
        // -100 matches none of the DialogInterface button constants, so the assertion fails if the
        // listener never runs.
        AtomicInteger clicked = new AtomicInteger(-100);
        VBaseDialogBuilder builder = new VRom13DialogBuilder(activity);
        builder.e("Title");
        builder.g("Message");
        builder.d("OK", (dialog, which) -> clicked.set(which));
        builder.c("Cancel", null);
        Dialog dialog = builder.a();
        dialog.show();
        // Idling the main looper runs the work posted by show(), so the controller's buttons exist
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The cast requires the builder to produce a VDialog, whose controller holds the buttons.
        VDialog vDialog = (VDialog) dialog;
        assertEquals("OK", vDialog.controller.positiveButton.getText().toString());
        assertEquals("Cancel", vDialog.controller.negativeButton.getText().toString());
        vDialog.controller.positiveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The listener receives BUTTON_POSITIVE (-1), and the click also closes the dialog.
        assertEquals(DialogInterface.BUTTON_POSITIVE, clicked.get());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dialogLifecycleReleasesTheButtonMessages() {
        VRom13DialogBuilder builder = new VRom13DialogBuilder(activity);
        builder.d("OK", (dialog, which) -> { });
        Dialog dialog = builder.a();
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button's message carries an object while the dialog is shown. After
        // release() that object is gone and the dialog is closed.
        assertNotNull(builder.dialog.controller.positiveMessage.obj);
        new DialogLifecycle(dialog).release();
        assertFalse(dialog.isShowing());
        assertNull(builder.dialog.controller.positiveMessage.obj);
    }

    @Test
    public void destroyingTheActivityDismissesItsDialog() {
        // The controller is kept so this activity, unlike the shared one, can be driven through
        // pause, stop and destroy.
        org.robolectric.android.controller.ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        VRom13DialogBuilder builder = new VRom13DialogBuilder(controller.get());
        builder.e("Title");
        Dialog dialog = builder.a();
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().stop().destroy();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void shadowLayoutShrinksWhilePressed() {
        VShadowLayout layout = new VShadowLayout(activity);
        // Laying out at 200 by 100 without a parent gives the view bounds, so the touch at (50,
        // 50) lands inside it.
        layout.layout(0, 0, 200, 100);
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        // Advancing the paused clock by 400 ms lets the press animation finish, leaving the scale
        // at 0.95.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(0.95f, layout.getScaleX(), 0.001f);
        // The release comes 500 ms after the press, and another 400 ms brings the scale back to
        // 1.0.
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 50, 50, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(1.0f, layout.getScaleX(), 0.001f);
    }

    @Test
    public void progressBarTakesTheSystemPaletteOnRom14() {
        int[] palette = new int[15];
        for (int i = 0; i < palette.length; i++) {
            // Each entry is an opaque grey that differs from the others, for example i = 2 gives
            // 0xFF222222. The largest, i = 14, gives 0xEEEEEE in the low 24 bits, so the alpha
            // byte stays 0xFF.
            palette[i] = 0xFF000000 | (i * 0x111111);
        }
        VThemeIconUtils.systemColorMode = 1;
        VThemeIconUtils.systemColors = palette;
        // All three values are set before the bar is built, so its constructor sees the system
        // colour mode, the palette and ROM 14.
        RomVersionUtils.romVersionCache = 14.0f;
        VProgressBar bar = new VProgressBar(activity);
        // The point colour comes from palette entry 0 and the circle colour from entry 2.
        assertEquals(palette[0], bar.getPointColor());
        assertEquals(palette[2], bar.getCircleColor());
        bar.setFollowSystemColor(false);
        assertEquals(bar.m, bar.getPointColor());
        assertEquals(bar.k, bar.getCircleColor());
    }
}
