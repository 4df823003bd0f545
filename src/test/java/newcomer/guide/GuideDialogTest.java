/*
 * Drives the newcomer guide through Robolectric: setUp inflates the guide card into a plain
 * activity and resets the shared guide dialog and tap timestamp. Each test then taps the card,
 * advances the main looper so posted and delayed work runs, and reads fields of the singleton
 * GuideDialog. One test pages on with the next button until the authorisation intent is started.
 * The other skips with the action button and checks that the sheet leaves its window and that no
 * activity starts.
 */
package newcomer.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.torviria.widget.button.VButton;
import com.vivo.suggestion.component.R;
import com.vivo.suggestion.component.widget.utils.SuggestionWidgetUtils;
import com.vivo.suggestion.component.widget.view.guide.NewComerGuideView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import core.AppContext;

/**
 * The newcomer guide: a tap on the guide card opens the guide sheet, whose next step pages on and at the
 * last page starts the assistant's authorisation management.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideDialogTest {
    private Application app;
    private NewComerGuideView guideView;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Static context shared with the code under test; it is set before inflating so that it
        // refers to this test's application and not to one from an earlier test.
        AppContext.context = app;
        // Clearing the singleton means the dialog read after the tap belongs to this test, not to
        // a previous one.
        GuideDialog.instance = null;
        // a tap in an earlier test, at a later time of Robolectric's clock (reset each test), makes this one "fast"
        SuggestionWidgetUtils.lastWidgetTime = System.currentTimeMillis() - 1000;
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The card is inflated without a parent and then made the content view, so it is attached
        // to a window before it is tapped.
        guideView = (NewComerGuideView) LayoutInflater.from(activity).inflate(R.layout.layout_newcomer_guide, null);
        activity.setContentView(guideView);
        // Runs the work posted during inflation and attachment so the card is settled before any
        // test taps it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theGuidesNextStepStartsTheAuthorisation() {
        guideView.rootLayout.performClick();
        // Advancing the looper clock by 500 ms lets the tap's posted or delayed work show the
        // dialog before its fields are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        GuideDialog dialog = GuideDialog.getInstance();
        // The tapped card itself is the dialog's listener, and the final authorisation step sets
        // it back to null.
        assertSame(guideView, dialog.listener);
        assertTrue(dialog.view.isAttachedToWindow());
        VButton next = dialog.view.findViewById(R.id.guide_next);

        next.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The first next tap moves the pager from page 0 to page 1 and starts no activity.
        assertEquals(1, dialog.workSpace.getCurrentItem());
        assertNull(shadowOf(app).getNextStartedActivity());

        // the last page: the next step is the authorisation
        next.performClick();
        // This step waits 1000 ms, twice the earlier waits, before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // getNextStartedActivity gives null when nothing was started, so the assertions below
        // would then fail with a NullPointerException.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.vivo.motionrecognition.aiscence.authorization.management", started.getAction());
        assertEquals("com.vivo.assistant", started.getPackage());
        assertNull(dialog.listener);
    }

    @Test
    public void skippingTheGuideClosesItWithoutTheAuthorisation() {
        guideView.rootLayout.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        GuideDialog dialog = GuideDialog.getInstance();
        // The view is kept before skipping because the check is on that shown view leaving its
        // window.
        View shown = dialog.view;
        dialog.actionButton.performClick();
        // 1500 ms allows for any delayed dismissal that follows the skip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(shown.isAttachedToWindow());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
