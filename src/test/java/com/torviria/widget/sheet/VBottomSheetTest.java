/*
 * These tests check a bottom sheet shown full screen in an activity. It expands when shown, its
 * close button hides it, and a drag hides it only past a threshold and only when cancelable. A tap
 * outside dismisses only a cancelable sheet. show builds a fresh activity and sets the sheet as
 * its content with a title and a 300 pixel message. It then sets cancelability, attaches the
 * content, makes the sheet visible and idles. drag feeds a down, ten equal moves and an up through
 * the decor view, then idles. The states asserted are 3, named expanded, and 4, named collapsed,
 * in the tests' own comments.
 */
package com.torviria.widget.sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VBottomSheetTest {

    private Activity activity;

    private VBottomSheet show(boolean cancelable) {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        VBottomSheet sheet = new VBottomSheet(activity, null);
        activity.setContentView(sheet, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView message = new TextView(activity);
        message.setText("message");
        message.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        sheet.setTitle("Title");
        sheet.setContentView(message);
        sheet.setCancelable(cancelable);
        sheet.attachContent();
        sheet.setVisibility(View.VISIBLE);
        idle();
        return sheet;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    // a slow drag of the sheet by dy pixels, through the window as a finger's would be
    private void drag(VBottomSheet sheet, int dy) {
        View decor = activity.getWindow().getDecorView();
        int[] loc = new int[2];
        sheet.getBottomSheet().getLocationInWindow(loc);
        float x = loc[0] + sheet.getBottomSheet().getWidth() / 2f;
        // 40 pixels below the sheet's top edge, so the touch starts on the sheet itself.
        float y = loc[1] + 40;
        long t = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        int steps = 10;
        for (int i = 1; i <= steps; i++) {
            // Moves are 100 ms apart and y + dy * i / 10 reaches y + dy on the tenth; for dy 200
            // each step adds 20 pixels.
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100L, MotionEvent.ACTION_MOVE, x, y + dy * i / (float) steps, 0));
        }
        // The up comes 500 ms after the last move, at the same point.
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + steps * 100L + 500L, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }

    @Test
    public void shownSheetReachesExpanded() {
        VBottomSheet sheet = show(true);
        VBottomSheetBehavior<LinearLayout> behavior = sheet.getBehavior();
        assertEquals(3, behavior.state);
        LinearLayout body = sheet.getBottomSheet();
        // The body holds the title and the 300 pixel message, so it must be taller than 300.
        assertTrue("laid out: " + body.getHeight(), body.getHeight() > 300);
        // expanded: the sheet sits on the bottom edge of its coordinator
        assertEquals(behavior.getExpandedOffset(), body.getTop());
        // Expanded means the body's bottom meets the coordinator's bottom edge.
        assertEquals(sheet.coordinator.getHeight(), body.getBottom());
        assertEquals("Title", sheet.getTitleTextView().getText().toString());
    }

    @Test
    public void theCloseButtonShowsItsWordAndATapHidesTheSheet() {
        VBottomSheet sheet = show(true);
        VHotspotButton close = sheet.getCloseBtn();
        // The word is read from the close button's last child.
        TextView word = (TextView) close.getChildAt(close.getChildCount() - 1);
        assertEquals("Close", word.getText().toString());
        assertTrue(word.isShown() && word.getWidth() > 0);

        close.performClick();
        idle();
        assertEquals(View.GONE, sheet.getVisibility());
    }

    @Test
    public void dragDownPastTheThresholdHidesIt() {
        VBottomSheet sheet = show(true);
        VBottomSheetBehavior<LinearLayout> behavior = sheet.getBehavior();
        int height = sheet.getBottomSheet().getHeight();

        // a short drag springs back
        drag(sheet, height / 5);
        assertEquals(3, behavior.state);
        assertEquals(behavior.getExpandedOffset(), sheet.getBottomSheet().getTop());
        assertEquals(View.VISIBLE, sheet.getVisibility());

        // past half the sheet it hides
        drag(sheet, height * 3 / 4);
        assertEquals(View.GONE, sheet.getVisibility());
    }

    @Test
    public void dragOfANonCancelableSheetDoesNotHideIt() {
        VBottomSheet sheet = show(false);
        // Three quarters of the height would hide a cancelable sheet; this one must stay visible.
        drag(sheet, sheet.getBottomSheet().getHeight() * 3 / 4);
        assertEquals(View.VISIBLE, sheet.getVisibility());
        // it settles on a shown state (expanded, or collapsed when the sheet is taller than half the screen)
        int state = sheet.getBehavior().state;
        assertTrue("state " + state, state == 3 || state == 4);
        // The top stays above the coordinator's bottom, so some of the sheet is still on screen.
        assertTrue(sheet.getBottomSheet().getTop() < sheet.coordinator.getHeight());
    }

    @Test
    public void outsideTouchDismissesOnlyWhenCancelable() {
        VBottomSheet fixed = show(false);
        // Clicking the outside area of a non-cancelable sheet must leave it visible and expanded.
        fixed.getTouchOutSide().performClick();
        idle();
        assertEquals(View.VISIBLE, fixed.getVisibility());
        assertEquals(3, fixed.getBehavior().state);

        VBottomSheet cancelable = show(true);
        cancelable.getTouchOutSide().performClick();
        idle();
        assertEquals(View.GONE, cancelable.getVisibility());
    }
}
