/*
 * Tests the JSON card service through the same card manager. card() builds a JSON object in which
 * layoutProtocol is a view tree, dataProtocol fills views by id, clickProtocol binds taps and
 * functionProtocol is empty. setUp skips every test through Assume when the service class cannot
 * be loaded; otherwise it resets the manager singleton and registers a DynamicCardConfig whose
 * image loader fails every fetch. create passes the JSON to createCard and idles the main looper
 * once. The tests then check texts, colours, layout params, updates, night-mode restyling, click
 * intents and reports, and resolve failure codes, and tearDown unregisters card type 30.
 */
package com.vivo.card.engine.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.card.engine.core.CardConfigBuilder;
import com.vivo.card.engine.core.CardInfo;
import com.vivo.card.engine.core.ICardCallback;
import com.vivo.card.engine.core.VivoCardManager;
import com.vivo.card.engine.sdk.dynamiccard.config.DynamicCardConfig;
import com.vivo.card.engine.sdk.dynamiccard.config.DynamicCardParams;
import com.vivo.card.engine.sdk.dynamiccard.image.BitmapLoadListener;
import com.vivo.card.engine.sdk.dynamiccard.image.IOnlineImageLoader;
import com.vivo.card.engine.sdk.dynamiccard.utils.ResolveFailConstantKt;
import com.vivo.card.engine.sdk.tempcard.normal.config.EnvironmentConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DynamicCardTest {

    private Application app;
    private VivoCardManager manager;

    /** Records what the engine reports for one card. */
    private static final class Recorder implements ICardCallback {
        CardInfo created;
        /**
         * -1 means no failure has been reported.
         */
        int failureCode = -1;
        String failureReason;
        /**
         * Parallel lists: the commandData at index i came with the command at index i.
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
    }

    /** The host's image loader: never goes to the network. */
    private static final class NoNetworkImageLoader implements IOnlineImageLoader {
        @Override
        public void getOnlineBitmapAsync(String url, int width, int height, BitmapLoadListener listener) {
            // Every async fetch fails at once with the reason "offline", so no image ever reaches
            // a card.
            listener.onBitmapLoadFail("offline");
        }

        @Override
        public Bitmap getOnlineBitmapSync(String url) {
            // The synchronous fetch returns nothing.
            return null;
        }

        @Override
        public void bindOnlineImage(String url, ImageView imageView, int width, int height, float radius) {
        }
    }

    @Before
    public void setUp() throws Exception {
        // Runs first, so a build without the engine skips the test instead of failing in the
        // reflection or registration below.
        Assume.assumeTrue("JSON card engine not in the build yet", engineBuilt());
        // each test has its own application: drop the manager kept from an earlier test
        java.lang.reflect.Field instance = VivoCardManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // Clears the static singleton so that getInstance builds a manager for this test's
        // application.
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        manager = VivoCardManager.getInstance(app);
        boolean registered = manager.registerService(new CardConfigBuilder()
                .addServiceConfig(new DynamicCardConfig(app, app, false, new NoNetworkImageLoader(),
                        new EnvironmentConfig())));
        assertTrue(registered);
    }

    private static boolean engineBuilt() {
        try {
            // Class.forName also initializes the class; a ClassNotFoundException means the service
            // is not on the classpath.
            Class.forName("com.vivo.card.engine.sdk.dynamiccard.DynamicCardService");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @After
    public void tearDown() {
        // JUnit still runs @After when Assume skips setUp, and in that case manager is still null.
        if (manager != null) {
            // 30 is the card type expected of created JSON cards.
            manager.unregisterService(30);
        }
    }

    // ---- json ----

    private static JSONObject view(String widget, JSONObject properties, JSONObject... children) throws Exception {
        // Builds a view node from a widget class name and properties. A "views" array is added
        // only when children are given, so leaf nodes have no views key.
        JSONObject view = new JSONObject();
        view.put("widget", widget);
        view.put("properties", properties);
        if (children.length > 0) {
            JSONArray views = new JSONArray();
            for (JSONObject child : children) {
                views.put(child);
            }
            view.put("views", views);
        }
        return view;
    }

    /** A vertical card: a title (red text) and a button-like text; the data fills the title, the click opens a deeplink. */
    private static JSONObject card(String cardId, int protocolVersion, String title) throws Exception {
        // The root is a vertical LinearLayout holding the title TextView and the "Open" TextView,
        // in that order.
        JSONObject root = view("LinearLayout", new JSONObject()
                        .put("id", "root")
                        .put("layout_width", "match_parent")
                        .put("layout_height", "wrap_content")
                        .put("orientation", "vertical")
                        .put("background", "#FFFFFF"),
                view("TextView", new JSONObject()
                        .put("id", "title")
                        .put("layout_width", "wrap_content")
                        .put("layout_height", "wrap_content")
                        .put("textsize", "16sp")
                        .put("textcolor", "#FF0000")
                        .put("textcolornight", "#00FF00")),
                view("TextView", new JSONObject()
                        .put("id", "open")
                        .put("layout_width", "match_parent")
                        .put("layout_height", "40dp")
                        .put("text", "Open")
                        .put("textcolor", "#0000FF")));
        // The title view has no text property, so its text comes only from the dataProtocol entry
        // with id "title".
        JSONObject json = new JSONObject();
        json.put("cardId", cardId);
        json.put("protocolVersion", protocolVersion);
        json.put("layoutProtocol", root);
        // For example, card("json-1", 1, "Hello card") yields a title showing Hello card in
        // #FF0000, or #00FF00 in night mode.
        json.put("dataProtocol", new JSONArray()
                .put(new JSONObject().put("id", "title").put("type", "text").put("textValue", title)));
        // Tapping the view with id "open" is expected to start the url as a deeplink aimed at the
        // given package.
        json.put("clickProtocol", new JSONArray()
                .put(new JSONObject().put("id", "open").put("jumpType", "deeplink")
                        .put("url", "vivotest://detail?item=7").put("pkgName", "com.example.target")));
        json.put("functionProtocol", new JSONArray());
        return json;
    }

    private Recorder create(JSONObject json) {
        Recorder recorder = new Recorder();
        // There is no polling here: the test expects creation to finish within one idle of the
        // main looper.
        manager.createCard(new DynamicCardParams(json, true, false, app, app, false), recorder);
        shadowOf(Looper.getMainLooper()).idle();
        return recorder;
    }

    private static TextView findText(View view, String text) {
        // contentEquals compares characters, so styled text still matches. The search is depth
        // first and returns the first match, or null if there is none.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---- tests ----

    @Test
    public void rendersATwoViewCardFromJsonWithItsTextAndColour() throws Exception {
        Recorder recorder = create(card("json-1", 1, "Hello card"));
        assertNull("failure: " + recorder.failureReason, recorder.failureReason);
        assertNotNull(recorder.created);
        // 30 is the card type that tearDown unregisters.
        assertEquals(30, recorder.created.getCardType());
        assertEquals("json-1", recorder.created.getCardId());
        // Compared by class name, so the test needs no import of the resolver's result class.
        assertEquals("com.vivo.card.engine.sdk.dynamiccard.resolver.CardResolveResult",
                recorder.created.getObj().getClass().getName());

        TextView title = findText(recorder.created.getView(), "Hello card");
        assertNotNull("title text not on screen", title);
        // #FF0000 parses to opaque red, which equals Color.RED; likewise #0000FF below equals
        // Color.BLUE.
        assertEquals(Color.RED, title.getCurrentTextColor());
        TextView open = findText(recorder.created.getView(), "Open");
        assertNotNull(open);
        assertEquals(Color.BLUE, open.getCurrentTextColor());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, open.getLayoutParams().width);
    }

    @Test
    public void updatingTheCardChangesItsText() throws Exception {
        Recorder recorder = create(card("json-2", 1, "Before"));
        assertNotNull(recorder.created);
        manager.requestUpdateCard(recorder.created,
                new DynamicCardParams(card("json-2", 1, "After"), true, false, app, app, false));
        // There is no idle after the update: the new text is expected in the existing view at
        // once.
        assertNotNull(findText(recorder.created.getView(), "After"));
    }

    @Test
    public void nightModeRestylesTheText() throws Exception {
        Recorder recorder = create(card("json-3", 1, "Night"));
        assertNotNull(recorder.created);
        // the system goes to night mode (vivo's setting), then the host tells the engine
        Settings.System.putInt(app.getContentResolver(), "vivo_nightmode_used", 1);
        Bundle state = new Bundle();
        state.putBoolean("isNightMode", true);
        manager.stateChange(30, 1, state, recorder.created);
        // #00FF00, the textcolornight value, equals Color.GREEN.
        assertEquals(Color.GREEN, findText(recorder.created.getView(), "Night").getCurrentTextColor());
        // Turning night mode off is expected to bring back the day colour, red.
        Settings.System.putInt(app.getContentResolver(), "vivo_nightmode_used", 0);
        state.putBoolean("isNightMode", false);
        manager.stateChange(30, 1, state, recorder.created);
        assertEquals(Color.RED, findText(recorder.created.getView(), "Night").getCurrentTextColor());
    }

    @Test
    public void nightModeAfterAnUpdateKeepsTheNewText() throws Exception {
        Recorder recorder = create(card("json-9", 1, "Before"));
        assertNotNull(recorder.created);
        manager.requestUpdateCard(recorder.created,
                new DynamicCardParams(card("json-9", 1, "After"), true, false, app, app, false));
        // switching to night mode must not bring back the old text
        Settings.System.putInt(app.getContentResolver(), "vivo_nightmode_used", 1);
        Bundle state = new Bundle();
        state.putBoolean("isNightMode", true);
        // The restyle must use the data from the update, not the data from the first creation.
        manager.stateChange(30, 1, state, recorder.created);
        assertNotNull("the updated text is gone", findText(recorder.created.getView(), "After"));
        assertNull(findText(recorder.created.getView(), "Before"));
        // Resets the setting so that nothing after this test reads night mode.
        Settings.System.putInt(app.getContentResolver(), "vivo_nightmode_used", 0);
    }

    @Test
    public void aDeeplinkClickStartsTheIntentAndReportsIt() throws Exception {
        Recorder recorder = create(card("json-4", 1, "Click me"));
        assertNotNull(recorder.created);
        TextView open = findText(recorder.created.getView(), "Open");
        // performClick returns true only when a click listener is attached, so this also checks
        // that the click was bound.
        assertTrue(open.performClick());

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started", started);
        assertEquals("vivotest://detail?item=7", started.getDataString());
        assertEquals("com.example.target", started.getPackage());
        // The intent must carry FLAG_ACTIVITY_NEW_TASK, which Android needs to start an activity
        // from the application context.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Exactly one command, 1001, is expected for one click.
        assertEquals(1, recorder.commands.size());
        assertEquals(1001, (int) recorder.commands.get(0));
        Bundle report = recorder.commandData.get(0);
        assertEquals("json-4", report.getString("cardId"));
        // The report keeps the click fields under clickDataBundle: jumpType DEEPLINK, and the url
        // as clickData.
        Bundle click = report.getBundle("clickDataBundle");
        assertEquals("DEEPLINK", click.getString("jumpType"));
        assertEquals("vivotest://detail?item=7", click.getString("clickData"));
        assertNotNull(report.getBundle("jumpInfo"));
    }

    @Test
    public void aHigherProtocolVersionFails() throws Exception {
        // protocolVersion 2 is above the 1 used by the other cards; the expected failure code is
        // RESOLVE_FAIL_PROTOCOL_VERSION_LOW.
        Recorder recorder = create(card("json-5", 2, "Too new"));
        assertNull(recorder.created);
        assertEquals(ResolveFailConstantKt.RESOLVE_FAIL_PROTOCOL_VERSION_LOW, recorder.failureCode);
    }

    @Test
    public void brokenJsonFailsThroughTheResolveListener() throws Exception {
        // the root view has no properties: the resolver cannot build it
        JSONObject json = card("json-6", 1, "Broken");
        // Replaces the view tree with a LinearLayout that has no properties.
        json.put("layoutProtocol", new JSONObject().put("widget", "LinearLayout"));
        Recorder recorder = create(json);
        assertNull(recorder.created);
        assertEquals(ResolveFailConstantKt.RESOLVE_FAIL_INVALID_JSON_DATA, recorder.failureCode);

        // a widget class that does not exist
        JSONObject unknown = card("json-7", 1, "Unknown");
        // A widget name that matches no class, so view creation fails even though the JSON parses.
        unknown.put("layoutProtocol", new JSONObject().put("widget", "NoSuchWidget")
                .put("properties", new JSONObject().put("id", "root")));
        // create makes a fresh Recorder on each call, so each failure code belongs to its own
        // card.
        recorder = create(unknown);
        assertNull(recorder.created);
        assertEquals(ResolveFailConstantKt.RESOLVE_FAIL_CREATE_VIEW, recorder.failureCode);

        // no layout protocol at all
        JSONObject missing = card("json-8", 1, "Missing");
        // With layoutProtocol removed, the expected code is RESOLVE_FAIL_WRONG_PARAMS.
        missing.remove("layoutProtocol");
        recorder = create(missing);
        assertNull(recorder.created);
        assertEquals(ResolveFailConstantKt.RESOLVE_FAIL_WRONG_PARAMS, recorder.failureCode);
    }
}
