/*
 * Tests the template card service through the card manager. Each card is described by two parallel
 * Bundle trees under string keys: a layout tree saying which widgets each area holds, and a data
 * tree filling them. setUp resets the manager singleton and registers a TemplateCardConfig whose
 * image loader never goes to the network; tearDown unregisters card type 50. create hands a bundle
 * to createCard and pumps the main looper until the Recorder hears onCreated or onFailure. The
 * tests then read the card's view tree for its texts, started intents, reported commands or
 * failure codes.
 */
package com.vivo.card.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.card.engine.core.CardConfigBuilder;
import com.vivo.card.engine.core.CardInfo;
import com.vivo.card.engine.core.ICardCallback;
import com.vivo.card.engine.core.VivoCardManager;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITemplateOnlineImageLoader;
import com.vivo.card.engine.sdk.tempcard.normal.config.EnvironmentConfig;
import com.vivo.card.engine.sdk.tempcard.normal.config.SystemConfig;
import com.vivo.card.engine.sdk.tempcard.normal.config.TemplateCardConfig;
import com.vivo.card.engine.sdk.tempcard.normal.config.TemplateCardParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TemplateCardTest {

    private Application app;
    private VivoCardManager manager;

    /** Records what the engine reports for one card. */
    private static final class Recorder implements ICardCallback {
        /**
         * Set by onCreated; stays null when the engine reports a failure instead.
         */
        CardInfo created;
        /**
         * -1 means no failure has been reported yet, and done relies on that.
         */
        int failureCode = -1;
        String failureReason;
        /**
         * commands and commandData are parallel lists: the data at index i came with the command
         * at index i.
         */
        final List<Integer> commands = new ArrayList<>();
        final List<Bundle> commandData = new ArrayList<>();

        @Override
        public void onCreated(CardInfo cardInfo) {
            created = cardInfo;
        }

        @Override
        public void onFailure(int state, String reason) {
            failureCode = state;
            failureReason = reason;
        }

        @Override
        public void onCardCommandExtra(int cmd, Bundle data) {
            commands.add(cmd);
            commandData.add(data);
        }

        boolean done() {
            // Either callback ends the wait in create.
            return created != null || failureCode != -1;
        }
    }

    /** The host's image loader: shows the given drawable or bitmap, never loads from the network. */
    private static final class LocalImageLoader implements ITemplateOnlineImageLoader {
        @Override
        public void loadImageIfNeedProcess(String url, int type, float radius, Drawable placeholder, Bitmap bitmap,
                                           ImageView view) {
            // Shows the bitmap when one is given, otherwise the placeholder. url, type and radius
            // are ignored, so no image is ever fetched.
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
            } else {
                view.setImageDrawable(placeholder);
            }
        }

        @Override
        public SystemConfig loadSystemConfig() {
            return new SystemConfig(24f);
        }
    }

    @Before
    public void setUp() throws Exception {
        // each test has its own application: drop the manager kept from an earlier test
        java.lang.reflect.Field instance = VivoCardManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        manager = VivoCardManager.getInstance(app);
        boolean registered = manager.registerService(new CardConfigBuilder()
                .addServiceConfig(new TemplateCardConfig(app, new LocalImageLoader(), new EnvironmentConfig())));
        // registerService reports whether the config was accepted, and every test depends on it.
        assertTrue(registered);
    }

    @After
    public void tearDown() {
        // manager stays null if setUp failed before assigning it.
        if (manager == null) {
            return;
        }
        // 50 is the card type that assertRendered expects from created template cards.
        manager.unregisterService(50);
    }

    // ---- bundles ----

    private static Bundle text(CharSequence content) {
        // A text widget's data is just its content, stored under one key.
        Bundle data = new Bundle();
        data.putCharSequence("lv.service.card.textWidget.data.content", content);
        return data;
    }

    private static Bundle textLayout() {
        Bundle layout = new Bundle();
        // Text layout type 1 is used for every text slot these bundles build.
        layout.putInt("lv.service.card.textWidget.layout.type", 1);
        return layout;
    }

    /** A card of the given size (1 = 4x2, 2 = 2x2, 3 = 2x1) with a title and a base info area of two lines. */
    private static Bundle card(int size, String title, String first, String second, int infoType) {
        // The layout tree holds a title area and an info area. infoType picks the kind of info
        // area, and its base layout declares two text slots, first and second, which the data tree
        // fills through the matching firstContent and secondContent keys.
        Bundle layout = new Bundle();
        layout.putBundle("lv.service.card.layout.titleArea", textLayout());
        Bundle info = new Bundle();
        info.putInt("lv.service.card.layout.infoarea.type", infoType);
        info.putInt("lv.service.card.infoarea.main.baselayout.layout.type", 1);
        info.putBundle("lv.service.card.infoarea.main.baselayout.layout.firstContent", textLayout());
        info.putBundle("lv.service.card.infoarea.main.baselayout.layout.secondContent", textLayout());
        layout.putBundle("lv.service.card.layout.infoArea", info);

        // The data tree mirrors the layout: titleArea and infoArea carry the texts for the slots
        // declared above.
        Bundle data = new Bundle();
        data.putBundle("lv.service.card.data.titleArea", text(title));
        Bundle infoData = new Bundle();
        infoData.putBundle("lv.service.card.infoarea.main.baselayout.data.firstContent", text(first));
        infoData.putBundle("lv.service.card.infoarea.main.baselayout.data.secondContent", text(second));
        data.putBundle("lv.service.card.data.infoArea", infoData);

        Bundle bundle = new Bundle();
        // For example, card(1, "Title", "a", "b", 1) gives a 4x2 card at version 1 that should
        // show Title, a and b.
        bundle.putInt("lv.service.card.type", size);
        bundle.putInt("lv.service.card.version", 1);
        bundle.putBundle("lv.service.card.layout", layout);
        bundle.putBundle("lv.service.card.data", data);
        return bundle;
    }

    private Recorder create(String cardId, Bundle bundle) {
        Recorder recorder = new Recorder();
        manager.createCard(new TemplateCardParams(app, app, false, cardId, bundle), recorder);
        // Polls for up to ten seconds because creation may finish off the main thread. Each round
        // runs the work posted to the main looper, then sleeps 10 ms so other threads can
        // progress.
        long end = System.currentTimeMillis() + 10_000;
        while (!recorder.done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps polling until the card is done or the
                // deadline passes.
                Thread.currentThread().interrupt();
            }
        }
        // One more idle after the callback runs any UI work posted along with it. If the deadline
        // passed, neither recorder field is set and the caller's assertions fail.
        shadowOf(Looper.getMainLooper()).idle();
        return recorder;
    }

    private static void collectTexts(View view, List<String> out) {
        // Any TextView subclass counts. Texts are collected depth first, each parent before its
        // children.
        if (view instanceof TextView) {
            out.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collectTexts(view, out);
        return out;
    }

    private void assertRendered(int size, String cardId) {
        Recorder recorder = create(cardId, card(size, "Title " + cardId, "First " + cardId, "Second " + cardId, 1));
        // The failure reason is used as the assertion message, so a failing test shows why the
        // engine refused the card.
        assertNull("failure: " + recorder.failureReason, recorder.failureReason);
        assertNotNull(recorder.created);
        // Template cards report card type 50, the same value tearDown unregisters.
        assertEquals(50, recorder.created.getCardType());
        // contains matches whole strings, so each id-tagged text must be the full text of one
        // TextView.
        List<String> shown = texts(recorder.created.getView());
        assertTrue(shown.toString(), shown.contains("Title " + cardId));
        assertTrue(shown.toString(), shown.contains("First " + cardId));
        assertTrue(shown.toString(), shown.contains("Second " + cardId));
    }

    // ---- tests ----

    @Test
    public void rendersA4x2CardFromItsBundle() {
        assertRendered(1, "c42");
    }

    @Test
    public void rendersA2x2CardFromItsBundle() {
        assertRendered(2, "c22");
    }

    @Test
    public void rendersA2x1CardFromItsBundle() {
        assertRendered(3, "c21");
    }

    @Test
    public void refreshChangesAText() {
        Recorder recorder = create("r1", card(1, "Title", "Before", "Line", 1));
        assertNotNull(recorder.created);
        // The update reuses card id r1 and changes only the first line. The test expects the view
        // held by the first CardInfo to change in place.
        manager.requestUpdateCard(recorder.created,
                new TemplateCardParams(app, app, false, "r1", card(1, "Title", "After", "Line", 1)));
        // Runs the UI work posted by the update before the view is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = texts(recorder.created.getView());
        assertTrue(shown.toString(), shown.contains("After"));
        assertFalse(shown.toString(), shown.contains("Before"));
    }

    @Test
    public void deeplinkTapStartsTheIntentAndReports1001() {
        Bundle bundle = card(1, "Title", "Tap", "Me", 1);
        Bundle click = new Bundle();
        // Click type 2 is paired here with the deeplink url key.
        click.putInt("lv.service.card.clickData.type", 2);
        click.putString("lv.service.card.clickData.deeplink.url", "vivocard://open/detail?id=7");
        // started from the application context: a new task, as the launcher's cards ask
        click.putBoolean("lv.service.card.clickData.deeplink.newTask", true);
        bundle.putBundle("lv.service.card.clickData", click);
        Recorder recorder = create("d1", bundle);
        assertNotNull(recorder.created);

        // The click goes to the card's root view, where the test expects the handler to be.
        recorder.created.getView().performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Robolectric records activities started from the application; this takes the first one
        // recorded.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Uri.parse("vivocard://open/detail?id=7"), started.getData());
        assertTrue(recorder.commands.contains(1001));
        // Looks up the data reported with command 1001 through the parallel lists.
        Bundle reported = recorder.commandData.get(recorder.commands.indexOf(1001));
        assertEquals("d1", reported.getString("cardId"));
        assertNotNull(reported.getBundle("clickData"));
        assertNotNull(reported.getBundle("jumpInfo"));
    }

    @Test
    public void unknownInfoAreaTypeStillCreatesTheCardWithItsTitle() {
        // Info area type 42 is used by no other test. The card is still expected to be created
        // showing its title, with neither info line present.
        Recorder recorder = create("u1", card(1, "Only title", "Hidden", "Hidden too", 42));
        assertNotNull("failure: " + recorder.failureReason, recorder.created);
        List<String> shown = texts(recorder.created.getView());
        assertTrue(shown.toString(), shown.contains("Only title"));
        assertFalse(shown.toString(), shown.contains("Hidden"));
    }

    @Test
    public void aFunctionAreaWithATypeOneIconButtonIsCreated() {
        Bundle bundle = card(2, "Title", "a", "b", 1);
        Bundle buttonLayout = new Bundle();
        buttonLayout.putInt("lv.service.card.iconBtnWidget.layout.type", 1);
        Bundle funcLayout = new Bundle();
        // A function area of layout type 2 listing one icon-button layout of type 1; the data list
        // below holds one entry in the same position.
        funcLayout.putInt("lv.service.card.funcarea.layout.type", 2);
        funcLayout.putParcelableArrayList("lv.service.card.funcarea.layout.list", new ArrayList<>(List.of(buttonLayout)));
        bundle.getBundle("lv.service.card.layout").putBundle("lv.service.card.layout.funcArea", funcLayout);
        Bundle buttonData = new Bundle();
        // An opaque ARGB colour used as the button background.
        buttonData.putInt("lv.service.card.iconBtnWidget.data.bgColor", 0xFF3366FF);
        Bundle funcData = new Bundle();
        funcData.putParcelableArrayList("lv.service.card.funcarea.data.list", new ArrayList<>(List.of(buttonData)));
        bundle.getBundle("lv.service.card.data").putBundle("lv.service.card.data.funcArea", funcData);
        // the card with its round icon button appears
        Recorder recorder = create("f1", bundle);
        assertNull("failure: " + recorder.failureReason, recorder.failureReason);
        assertNotNull(recorder.created);
    }

    /** A 2x2 traffic card (info area type 3) whose left-top line shows the given text, or nothing. */
    private static Bundle trafficCard(CharSequence leftTop) {
        // Info area type 3 with a traffic data bundle that replaces the base-layout data set by
        // card(); the layout tree still carries the base-layout keys.
        Bundle bundle = card(2, "Traffic", "a", "b", 3);
        Bundle traffic = new Bundle();
        // leftTop may be null, which gives a line with no content.
        traffic.putCharSequence("lv.service.card.trafficWidget.data.leftTopContent", leftTop);
        traffic.putCharSequence("lv.service.card.trafficWidget.data.leftMainContent", "Used");
        bundle.getBundle("lv.service.card.data").putBundle("lv.service.card.data.infoArea", traffic);
        return bundle;
    }

    @Test
    public void aTrafficLineLeftEmptyShowsAgainOnRefresh() {
        Recorder recorder = create("t1", trafficCard(null));
        assertNotNull("failure: " + recorder.failureReason, recorder.created);
        // Same card id t1, now with text for the line that was empty.
        manager.requestUpdateCard(recorder.created, new TemplateCardParams(app, app, false, "t1", trafficCard("2.1GB")));
        shadowOf(Looper.getMainLooper()).idle();
        // the line that had no content now shows the new amount
        TextView leftTop = recorder.created.getView().findViewById(com.vivo.card.engine.sdk.dynamiccard.R.id.traffic_left_top);
        // Reads the line by its resource id after the update. Both the text and VISIBLE are
        // expected, so a line hidden for being empty must be shown again.
        assertEquals("2.1GB", String.valueOf(leftTop.getText()));
        assertEquals(View.VISIBLE, leftTop.getVisibility());
    }

    @Test
    public void missingDataFailsWith1002() {
        Bundle bundle = card(1, "Title", "a", "b", 1);
        // Without the data tree, creation is expected to fail with code 1002 and no onCreated.
        bundle.remove("lv.service.card.data");
        Recorder recorder = create("m1", bundle);
        assertNull(recorder.created);
        assertEquals(1002, recorder.failureCode);
    }

    @Test
    public void unknownCardSizeFailsWith1001() {
        // Size 9 is outside 1 to 3, so the expected result is failure 1001 through onFailure. This
        // is separate from the command 1001 that a click reports.
        Recorder recorder = create("s9", card(9, "Title", "a", "b", 1));
        assertNull(recorder.created);
        assertEquals(1001, recorder.failureCode);
    }
}
