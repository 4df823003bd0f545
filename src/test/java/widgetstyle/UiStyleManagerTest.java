/*
 * Exercises UiStyleManager's Settings observers under Robolectric. setUp points the manager at the
 * test application and adds a recording listener. tearDown unregisters both observers and the
 * listener, so later tests start without them. Each test registers one observer, writes a Settings
 * value, notifies the matching URI, runs the main looper and then reads what the listener
 * recorded.
 */
package widgetstyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import core.AppContext;

/**
 * The widget's UI style manager: a Settings change of the widget radius and a night mode switch reach its listeners.
 */
@RunWith(RobolectricTestRunner.class)
public class UiStyleManagerTest {

    /**
     * Records only the corner radius and the first flag of a night mode change; -1 and null mean
     * that no such call arrived.
     */
    static final class Listener implements UiStyleManager.UiStyleListener {
        float radius = -1f;
        Boolean nightMode;

        @Override public void onBlurTypeChanged(int blurType) { }
        @Override public void onStyleRefresh() { }
        @Override public void onWidgetLocationChanged(Rect rect) { }
        /**
         * Only the first of the two flags is kept, and it is the one the night mode test asserts
         * on.
         */
        @Override public void onNightModeChanged(boolean first, boolean second) { nightMode = first; }
        @Override public void onWidgetResume() { }
        @Override public void onWidgetPause() { }
        @Override public void onCornerRadiusChanged(float radius) { this.radius = radius; }
        @Override public void onBlurSwitchChanged(boolean blurSwitch) { }
    }

    private Application app;
    private ContentResolver resolver;
    private final Listener listener = new Listener();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.context = app;
        UiStyleManager.INSTANCE.setContext(app);
        resolver = app.getContentResolver();
        UiStyleManager.addListener(listener);
    }

    @After
    public void tearDown() {
        // The corner observer is removed directly from the resolver, using the instance the
        // manager hands out.
        resolver.unregisterContentObserver(UiStyleManager.INSTANCE.getCornerObserver());
        UiStyleManager.unregisterNightModeObserver(listener);
        UiStyleManager.removeListener(listener);
    }

    @Test
    public void aWidgetRadiusChangeReachesTheListener() {
        UiStyleManager.registerCornerObserver();
        String key = UiStyleManager.getCornerSettingKey();
        // the launcher page and OS 16 keep the radius in Secure under the widget's key, older hosts in System
        Settings.Secure.putFloat(resolver, key, 24f);
        Settings.System.putFloat(resolver, "launcher_widget_radius", 24f);
        // Both changes are announced explicitly, so the observer fires whichever of the two URIs
        // it watches.
        resolver.notifyChange(Settings.Secure.getUriFor(key), null);
        resolver.notifyChange(Settings.System.getUriFor("launcher_widget_radius"), null);
        // Running the looper delivers the observer callbacks that were posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(24f, listener.radius, 0.001f);
        // The manager's own stored radius must match the value the listener received.
        assertEquals(24f, UiStyleManager.getCornerRadius(), 0.001f);
    }

    @Test
    public void aNightModeSwitchReachesTheListener() {
        UiStyleManager.registerNightModeObserver(null);
        // Writing 1 must arrive at the listener as true.
        Settings.System.putInt(resolver, "vivo_nightmode_used", 1);
        resolver.notifyChange(Settings.System.getUriFor("vivo_nightmode_used"), null);
        // The clock is advanced by 200 ms so that a delayed delivery of the night mode change also
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(listener.nightMode);
    }
}
