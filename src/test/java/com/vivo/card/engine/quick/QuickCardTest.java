/*
 * Exercises the quick-card path of the card manager under Robolectric, from registering the engine
 * to creating, updating, showing, hiding and removing a card. A component is registered with the
 * shadow package manager for ENGINE_ACTION, and the quick-card config is registered through
 * CardConfigBuilder. Results come back through two recorders. Recorder collects one card's
 * creation, failure and command callbacks. StatusRecorder collects the engine status commands sent
 * to the host. The manager singleton is cleared before each test and card type 20 is unregistered
 * after it. Posted work runs only when idle() drains the main looper, so each assertion on a
 * callback follows an idle() call.
 */
package com.vivo.card.engine.quick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.vivo.card.engine.core.CardConfigBuilder;
import com.vivo.card.engine.core.CardInfo;
import com.vivo.card.engine.core.ICardCallback;
import com.vivo.card.engine.core.IEngineServerCallback;
import com.vivo.card.engine.core.VivoCardManager;
import com.vivo.card.engine.sdk.quick.QuickCardConfig;
import com.vivo.card.engine.sdk.quick.QuickCardHostView;
import com.vivo.card.engine.sdk.quick.QuickCardParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuickCardTest {

    /**
     * The same string is both the service class name and the intent filter action in
     * installEngine, so a lookup of that action resolves to the registered component.
     */
    private static final String ENGINE_ACTION = "org.brivirel.render.jsruntime.multiprocess.CardV8Service";

    private Application app;
    private VivoCardManager manager;
    /**
     * JUnit builds a new test-class instance for each test method, so these status lists start
     * empty in every test.
     */
    private final StatusRecorder status = new StatusRecorder();

    /** Records what the engine reports for one card. */
    private static final class Recorder implements ICardCallback {
        CardInfo created;
        /**
         * -1 means onFailure was never called; the tests compare the recorded code against this
         * sentinel.
         */
        int failureCode = -1;
        String failureReason;
        final List<Integer> commands = new ArrayList<>();
        final List<String> messages = new ArrayList<>();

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
            // Commands and messages are appended in pairs, so index i in both lists belongs to the
            // same callback. The message is whatever the bundle holds under "message".
            commands.add(cmd);
            messages.add(data.getString("message"));
        }
    }

    /** Records the engine statuses reported to the host. */
    private static final class StatusRecorder implements IEngineServerCallback {
        final List<Integer> commandIds = new ArrayList<>();
        final List<Integer> statuses = new ArrayList<>();

        /**
         * Creation and refresh responses are ignored here; only command responses are recorded.
         */
        @Override
        public void responseCreateCard(CardInfo response) {
        }

        @Override
        public void responseRefreshCard(CardInfo response) {
        }

        @Override
        public void responseCmd(int commandId, Bundle cmdData) {
            commandIds.add(commandId);
            // The status is read with a default of -1, so a command bundle without the status key
            // is recorded as -1 instead of throwing.
            statuses.add(cmdData.getInt(QuickCardConfig.QUICK_SDK_STATUS, -1));
        }
    }

    @Before
    public void setUp() throws Exception {
        // each test has its own application: drop the manager kept from an earlier test
        java.lang.reflect.Field instance = VivoCardManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // The field is static, so null is passed as the target. Clearing it makes getInstance
        // below build a manager bound to this test's application.
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        manager = VivoCardManager.getInstance(app);
    }

    @After
    public void tearDown() {
        if (manager != null) {
            // Unregisters card type 20, the type that created quick cards report (see
            // createUpdateAndRemoveQuickCard).
            manager.unregisterService(20);
        }
        // Drains whatever unregistering posted, so it runs before the next test starts.
        idle();
    }

    private void installEngine() {
        ComponentName engine = new ComponentName("com.vivo.hybrid", ENGINE_ACTION);
        // addServiceIfNotPresent lets engineNotReadyReportsStatus install the engine after
        // registration without adding a duplicate component.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(engine);
        shadowOf(app.getPackageManager()).addIntentFilterForService(engine, new IntentFilter(ENGINE_ACTION));
    }

    private void register() {
        QuickCardConfig config = new QuickCardConfig("0010.2", 1, 4, false, true);
        // The status callback must be on the config before registerService, because registration
        // already reports the first engine status: each test expects exactly one status right
        // after register().
        config.registerServerCallback(status);
        assertTrue(manager.registerService(new CardConfigBuilder().addServiceConfig(config)));
        // The status command reaches StatusRecorder only once this idle runs the posted
        // registration work.
        idle();
    }

    private static void idle() {
        // Runs every task queued on the main looper, so posted callbacks complete before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String cardData(String rpkCardPath) {
        // Only rpkCardPath varies. cardUrl is empty, and versionCode is a quoted string while
        // screenWidth is a bare number.
        return "{\"rpkName\":\"com.example.weather\",\"rpkCardPath\":\"" + rpkCardPath + "\",\"cardUrl\":\"\","
                + "\"versionCode\":\"3\",\"enableFullCard\":false,\"fontNeverChange\":true,\"screenWidth\":1080}";
    }

    @Test
    public void createUpdateAndRemoveQuickCard() {
        installEngine();
        register();
        // With the engine installed, registration reports exactly one status: command id 20 with
        // the ENABLE value.
        assertEquals(1, status.statuses.size());
        assertEquals(20, (int) status.commandIds.get(0));
        assertEquals(QuickCardConfig.QUICK_SDK_STATUS_ENABLE, (int) status.statuses.get(0));

        Recorder recorder = new Recorder();
        // The card data comes from cardData; the second and third JSON strings are passed through
        // as given.
        manager.createCard(new QuickCardParams(cardData("/cards/today"), "{\"city\":\"sz\"}", "{\"night\":false}"), recorder);
        idle();

        assertEquals(-1, recorder.failureCode);
        CardInfo info = recorder.created;
        assertNotNull(info);
        assertEquals(20, info.getCardType());
        assertTrue(info.getView() instanceof QuickCardHostView);
        QuickCardHostView hostView = (QuickCardHostView) info.getView();
        // The host view holds exactly one TextView whose text is the card path, so the path in the
        // card data reaches the rendered view.
        assertEquals(1, hostView.getChildCount());
        TextView cardView = (TextView) hostView.getChildAt(0);
        assertEquals("/cards/today", cardView.getText().toString());

        // update: message 1006 with the card's exData "data", answered back through the callback
        info.getExData().putString("data", "{\"temp\":21}");
        manager.requestUpdateCard(info, null);
        idle();
        // One update yields exactly one command, 1006, whose message is the exData string. The
        // view text becomes path, newline, data, e.g. "/cards/today\n{\"temp\":21}".
        assertEquals(1, recorder.commands.size());
        assertEquals(1006, (int) recorder.commands.get(0));
        assertEquals("{\"temp\":21}", recorder.messages.get(0));
        assertEquals("/cards/today\n{\"temp\":21}", cardView.getText().toString());

        // show and hide decide whether the card may refresh itself
        manager.showCard(info);
        // showCard and hideCard take effect without an idle: onUpdate answers true right after
        // show and false right after hide.
        assertTrue(hostView.onUpdate());
        manager.hideCard(info);
        assertEquals(false, hostView.onUpdate());

        // removed: the card is gone and no longer answers
        manager.removeCard(info);
        // New data after removeCard must not reach the recorder: the command count stays at the
        // single 1006 from before.
        info.getExData().putString("data", "{\"temp\":22}");
        manager.requestUpdateCard(info, null);
        idle();
        assertEquals(1, recorder.commands.size());
    }

    @Test
    public void cardWithoutPageFails() {
        installEngine();
        register();
        Recorder recorder = new Recorder();
        // The card data has only rpkName and no rpkCardPath; creation must report failure with
        // reason "onFailed" and no CardInfo.
        manager.createCard(new QuickCardParams("{\"rpkName\":\"com.example.weather\"}", null, null), recorder);
        idle();
        assertNull(recorder.created);
        assertEquals("onFailed", recorder.failureReason);
    }

    @Test
    public void engineNotReadyReportsStatus() {
        // installEngine is not called, so registration finds no engine and reports the DISABLE
        // value under command 20.
        register();
        assertEquals(1, status.statuses.size());
        assertEquals(20, (int) status.commandIds.get(0));
        assertEquals(QuickCardConfig.QUICK_SDK_STATUS_DISABLE, (int) status.statuses.get(0));

        Recorder recorder = new Recorder();
        manager.createCard(new QuickCardParams(cardData("/cards/today"), null, null), recorder);
        idle();
        assertNull(recorder.created);
        // Any code other than the -1 sentinel shows that onFailure ran.
        assertTrue(recorder.failureCode != -1);
        assertEquals("onFailed", recorder.failureReason);

        // the engine arrives: back in front, the host hears it is enabled
        installEngine();
        // resume(20) checks for the engine again. The status list grows to two entries, and the
        // second one is ENABLE.
        manager.resume(20);
        idle();
        assertEquals(2, status.statuses.size());
        assertEquals(QuickCardConfig.QUICK_SDK_STATUS_ENABLE, (int) status.statuses.get(1));
    }
}
