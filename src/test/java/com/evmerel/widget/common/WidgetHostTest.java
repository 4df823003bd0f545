/*
 * Exercises the widget host end to end under Robolectric. Each test resets the shared singletons,
 * installs the launcher service, adds a widget and starts the component activity with launcher
 * extras. It then drives the activity through launcher calls and checks what comes back: lifecycle
 * reports, pip requests, state callbacks to widget views, the full-screen window, and detector
 * fault reports. Two recording classes, a widget view and an application, capture what the host
 * hands them so that tests can assert on it. State lives in singletons (SDK manager, command
 * handler, application instance, detect manager, exception policy manager), so setUp clears them
 * before each test and tearDown clears the application instance again.
 */
package com.evmerel.widget.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.evmerel.widget.common.util.ActivityStartBooster;
import com.evmerel.widget.common.util.WidgetDeepShortcutInfo;
import com.evmerel.widget.common.util.WidgetDeepShortcutsUtils;
import com.evmerel.widget.common.util.detector.DetectManager;
import com.evmerel.widget.common.util.detector.DetectParam;
import com.evmerel.widget.common.util.detector.DetectParamBuilder;
import com.vivo.suggestion.R;

import galtafen.vivo_if.vivo_if.galtafen.AnimWidgetHostView;

import launcher.HomeScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sdk.SDKManager;
import vivo.app.epm.ExceptionPolicyManager;

// The widget host pieces driven from the launcher stand-in: the component activity, its commands,
// picture-in-picture, the full-screen window, the animated host view, the detectors and fault reports.
@RunWith(RobolectricTestRunner.class)
public class WidgetHostTest {

    // a widget view that records what the host tells it
    static final class RecordingWidgetView extends View implements IVivoWidgetBase {
        /**
         * states and data are parallel lists: data.get(i) is the bundle delivered together with
         * states.get(i), and last relies on that pairing.
         */
        final List<Integer> states = new ArrayList<>();
        final List<Bundle> data = new ArrayList<>();
        /**
         * Stays -1 until the host calls updateWidgetId, so a test can tell whether the id was
         * pushed to this view.
         */
        int widgetId = -1;

        RecordingWidgetView(Context context) {
            super(context);
        }

        @Override
        public void onWidgetStateChange(int subIndex, Bundle bundle) {
            states.add(subIndex);
            data.add(bundle);
        }

        @Override
        public void onWidgetColorChange(String command, Bundle bundle) {
        }

        @Override
        public void updateWidgetId(int widgetId) {
            this.widgetId = widgetId;
        }

        @Override
        public String getWidgetDeepShortcutsData() {
            // Builds one shortcut titled Refresh with action refresh. hostViewDrivesItsWidgetViews
            // later checks that the launcher receives this as a JSON string that starts with the
            // shortcut key and contains the title.
            return WidgetDeepShortcutsUtils.buildDeepShortcut(Collections.singletonList(
                    new WidgetDeepShortcutInfo.Builder(1, "Refresh").setAction("refresh").build()));
        }

        /**
         * Scans backwards so the newest bundle for a state wins. For states [ONACTIVE, ONINACTIVE,
         * ONACTIVE], last(ONACTIVE) returns data.get(2). It returns null if that state was never
         * delivered.
         */
        Bundle last(int state) {
            for (int i = states.size() - 1; i >= 0; i--) {
                if (states.get(i) == state) {
                    return data.get(i);
                }
            }
            return null;
        }
    }

    // the application's side of the full-screen window
    static final class RecordingApplication extends VivoWidgetApplication {
        /**
         * Each field is set by one window callback and stays null until that callback runs, so a
         * null value shows that the host never made the call.
         */
        ViewGroup shownIn;
        Bundle shown;
        Bundle closed;
        Bundle extra;

        @Override
        public void showWindow(ViewGroup container, Bundle intent) {
            shownIn = container;
            shown = intent;
        }

        @Override
        public void closeWindow(Bundle intent) {
            closed = intent;
        }

        @Override
        public void updateExtraData(Bundle args) {
            extra = args;
        }
    }

    Application app;
    /**
     * Holds the reports, requests and callback that tests read, and the allowPip flag that tests
     * set to change the launcher's answers.
     */
    HomeScreen.EventProcessService launcher;
    int widgetId;
    ComponentName provider;

    @Before
    public void setUp() {
        // one launcher and one SDK per test
        SDKManager.sInstance = null;
        // Nulling the static instances makes each getInstance build a fresh object, so callbacks
        // and connections from an earlier test do not carry over.
        WidgetCmdHandle.mInstance = null;
        VivoWidgetApplication.mInstance = null;
        // Leftover reports would break the exact report counts asserted by the detector tests.
        ExceptionPolicyManager.getInstance().clear();
        app = RuntimeEnvironment.getApplication();
        // widget tests run before this one leave their root views' detector (SuggestionRootView.onWidgetAdd, with
        // its own param) in the singleton: drop them so initDetector takes this test's param
        DetectManager.getInstance().mDetectorsSet.clear();
        DetectManager.getInstance().removeDetector(app, new View(app));
        launcher = HomeScreen.installLauncherService(app);
        widgetId = HomeScreen.addWidget(app);
        provider = new ComponentName(app, HomeScreen.WIDGET);
    }

    @After
    public void tearDown() {
        // Without this, a RecordingApplication installed by one test would still receive window
        // callbacks in the next test.
        VivoWidgetApplication.mInstance = null;
    }

    private ActivityController<Activity> startComponent() {
        // Passes the widget id, request code 7, the provider and a 400x200 location area at the
        // origin. The first test checks that the activity keeps exactly this rect.
        return HomeScreen.startComponentActivity(app, widgetId, 7, provider, new Rect(0, 0, 400, 200), null);
    }

    @Test
    public void componentActivityBindsTheWidgetAndReportsItsLifecycle() {
        ActivityController<Activity> controller = startComponent();
        VivoComponentActivity activity = (VivoComponentActivity) controller.get();

        assertEquals(widgetId, activity.getWidgetId());
        assertEquals(provider, activity.getProvider());
        assertEquals(new Rect(0, 0, 400, 200), activity.locationArea);
        AnimWidgetHostView hostView = activity.hostView;
        assertNotNull(hostView);
        assertSame(activity.rootLayout, hostView.getParent());
        assertEquals(widgetId, hostView.getAppWidgetId());
        assertTrue(SDKManager.getInstance().isConnected());
        assertNotNull("the widget registered its command callback", launcher.callback);
        // Each lifecycle report has the form "<callback> <widgetId> <provider short name>". For
        // example, widget id 5 gives "onActivityResume 5 " followed by the flattened provider.
        String id = widgetId + " " + provider.flattenToShortString();
        assertTrue(launcher.reports.contains("onActivityCreate " + id));
        assertTrue(launcher.reports.contains("onActivityShowWidget " + id));
        assertTrue(launcher.reports.contains("onActivityStart " + id));
        assertTrue(launcher.reports.contains("onActivityResume " + id));

        controller.pause().stop().destroy();
        assertTrue(launcher.reports.contains("onActivityPause " + id));
        assertTrue(launcher.reports.contains("onActivityStop " + id));
        assertTrue(launcher.reports.contains("onActivityDestroy " + id));
        // Destroy unregisters the activity from the SDK manager, so a lookup by its widget id
        // afterwards returns null.
        assertNull(SDKManager.getInstance().findComponentActivity(widgetId));
    }

    @Test
    public void componentActivityWithoutTheLauncherExtrasFinishes() {
        // launcherAnimStatusBeforeTheWidgetIsShownIsIgnored also passes requestCode and provider,
        // and that activity does not finish. This intent carries only widgetId, and the activity
        // is expected to finish during create.
        Intent intent = new Intent().setClassName(app, HomeScreen.COMPONENT_ACTIVITY).putExtra("widgetId", widgetId);
        VivoComponentActivity activity = Robolectric.buildActivity(VivoComponentActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void command31FreezesTheWidget() {
        VivoComponentActivity activity = (VivoComponentActivity) startComponent().get();
        AnimWidgetHostView hostView = activity.hostView;

        Bundle frozen = new Bundle();
        frozen.putBoolean("frozen", true);
        // Command 31 carries a frozen flag in its bundle, and the host view's frozen field follows
        // it.
        HomeScreen.sendCommand(launcher, widgetId, 31, frozen);
        assertTrue(hostView.frozen);
        View decor = activity.getWindow().getDecorView();
        // The decor is measured and laid out first so the tree has no pending layout. Otherwise
        // isLayoutRequested could already be true and the check below would prove nothing.
        decor.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 400, 200);
        hostView.requestLayout();
        assertFalse("a frozen widget takes no layout requests", hostView.isLayoutRequested());

        Bundle thawed = new Bundle();
        thawed.putBoolean("frozen", false);
        // Sending false restores normal layout, so the same requestLayout call is now recorded.
        HomeScreen.sendCommand(launcher, widgetId, 31, thawed);
        assertFalse(hostView.frozen);
        hostView.requestLayout();
        assertTrue(hostView.isLayoutRequested());
    }

    @Test
    public void command34ExpandsPipAnd32AllowsIt() {
        startComponent();
        final List<String> answers = new ArrayList<>();
        // This callback replaces any the handler held. Each reply is recorded as "<kind> <result>
        // <requestId> <scene>".
        WidgetCmdHandle.getInstance().setCallback(new WidgetCmdHandle.Callback() {
            @Override
            public void onExpandPip(boolean result, int requestId, Bundle extraData) {
                answers.add("expand " + result + " " + requestId + " " + extraData.getString("scene"));
            }

            @Override
            public void onAllowEnterPip(boolean result, int requestId, Bundle extraData) {
                answers.add("allow " + result + " " + requestId + " " + extraData.getString("scene"));
            }
        });
        Bundle extras = new Bundle();
        extras.putString("scene", "weather");

        // The request is recorded at once as command 34 with the widget id, provider and extras.
        // The reply only reaches the callback after the main looper idles.
        WidgetCmdHandle.getInstance().requestExpandPip(widgetId, extras);
        assertEquals(1, launcher.requests.size());
        HomeScreen.Request request = launcher.requests.get(0);
        assertEquals(34, request.command);
        assertEquals(widgetId, request.widgetId);
        assertEquals(provider, request.component);
        assertEquals("weather", request.extras.getString("scene"));
        shadowOf(Looper.getMainLooper()).idle();
        // The reply reports result true, and its requestId equals the widget id.
        assertEquals(Collections.singletonList("expand true " + widgetId + " weather"), answers);

        // With allowPip false, the launcher answers command 32 with result false, and the callback
        // sees that result.
        launcher.allowPip = false;
        WidgetCmdHandle.getInstance().requestAllowEnterPip(widgetId, extras);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(32, launcher.requests.get(1).command);
        assertEquals("allow false " + widgetId + " weather", answers.get(1));
    }

    @Test
    public void hostViewDrivesItsWidgetViews() {
        ActivityController<Activity> controller = startComponent();
        VivoComponentActivity activity = (VivoComponentActivity) controller.get();
        AnimWidgetHostView hostView = activity.hostView;
        RecordingWidgetView widget = new RecordingWidgetView(activity);
        hostView.addView(widget);
        // a child added to an active host view is initialised as active
        assertEquals(Integer.valueOf(IVivoWidgetBase.ONACTIVE), widget.states.get(0));
        // After initAnimViews, the widget id has been pushed to the child and animWidgets holds
        // it, so one child gives size 1.
        hostView.initAnimViews();
        assertEquals(widgetId, widget.widgetId);
        assertEquals(1, hostView.animWidgets.size());

        // Deactivating with 8 as the fourth argument delivers ONINACTIVE, and its bundle carries
        // motion 8.
        HomeScreen.setWidgetActive(launcher, widgetId, false, 8, -1);
        assertEquals(Integer.valueOf(IVivoWidgetBase.ONINACTIVE), widget.states.get(widget.states.size() - 1));
        assertEquals(8, widget.last(IVivoWidgetBase.ONINACTIVE).getInt("motion"));

        // on the lock screen a window resume does not wake the widget
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguard).setKeyguardLocked(true);
        // Comparing the count before and after shows that the resume on a locked keyguard
        // delivered no state at all.
        int before = widget.states.size();
        HomeScreen.setWidgetActive(launcher, widgetId, true, 4, -1);
        assertEquals(before, widget.states.size());
        shadowOf(keyguard).setKeyguardLocked(false);
        HomeScreen.setWidgetActive(launcher, widgetId, true, 4, -1);
        assertEquals(Integer.valueOf(IVivoWidgetBase.ONACTIVE), widget.states.get(widget.states.size() - 1));

        // The colour arrives through onWidgetStateChange as COLOR_CHANGE with the value in
        // color_suggested. onWidgetColorChange, which this view leaves empty, plays no part in the
        // check.
        HomeScreen.changeWidgetColor(launcher, widgetId, IVivoWidgetBase.BLACK_NO_SHADOW);
        assertEquals(IVivoWidgetBase.BLACK_NO_SHADOW,
                widget.last(IVivoWidgetBase.COLOR_CHANGE).getString("color_suggested"));

        Bundle anim = new Bundle();
        anim.putInt("keyLauncherAnimStatus", 2);
        // Command 33 passes keyLauncherAnimStatus through as the state index, so the last recorded
        // state is 2.
        HomeScreen.sendCommand(launcher, widgetId, 33, anim);
        assertEquals(Integer.valueOf(2), widget.states.get(widget.states.size() - 1));

        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Calling onConfigurationChanged directly with a landscape copy of the configuration makes
        // the host send SCREEN_CHANGE with screen_orientation set to landscape.
        activity.onConfigurationChanged(landscape);
        assertEquals("landscape", widget.last(IVivoWidgetBase.SCREEN_CHANGE).getString("screen_orientation"));

        // The launcher asks the host for deep-shortcut data, and the single string returned is the
        // one built by getWidgetDeepShortcutsData.
        List<String> shortcuts = HomeScreen.getDeepShortcutData(launcher, widgetId, provider);
        assertEquals(1, shortcuts.size());
        assertTrue(shortcuts.get(0), shortcuts.get(0).contains("Refresh"));
        assertTrue(shortcuts.get(0).startsWith("{\"shortcut\""));

        // a widget view starts its activity with the host's context
        Intent open = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The widget view is passed as the source. The call returns true, and the started intent
        // carries startByBooster set to true.
        assertTrue(ActivityStartBooster.startActivityBoost(app, open, widget, null));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertTrue(started.getBooleanExtra("startByBooster", false));
        controller.pause().stop().destroy();
    }

    @Test
    public void launcherAnimStatusBeforeTheWidgetIsShownIsIgnored() {
        // an id not bound yet: the activity binds a new one and shows the widget 500 ms after it starts
        Intent intent = new Intent().setClassName(app, HomeScreen.COMPONENT_ACTIVITY).putExtra("widgetId", widgetId + 1)
                .putExtra("requestCode", 7).putExtra("provider", provider);
        ActivityController<VivoComponentActivity> controller =
                Robolectric.buildActivity(VivoComponentActivity.class, intent).create();
        // Idling here runs the work posted during create, but the widget is shown only after a
        // delay, so hostView is still null after start.
        shadowOf(Looper.getMainLooper()).idle();
        VivoComponentActivity activity = controller.start().get();
        assertNull(activity.hostView);

        // the launcher's animation status arrives first: no crash, and the widget still shows afterwards
        Bundle anim = new Bundle();
        anim.putInt("keyLauncherAnimStatus", 2);
        // getWidgetId is used rather than widgetId + 1 because the activity binds a new id of its
        // own.
        HomeScreen.sendCommand(launcher, activity.getWidgetId(), 33, anim);
        // Waiting 600 ms covers the 500 ms delay before the widget is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNotNull(activity.hostView);
        controller.stop().destroy();
    }

    @Test
    public void requestShowWindowOpensTheFullScreenWindow() {
        RecordingApplication application = new RecordingApplication();
        // The application instance must be in place before the activity starts so that the window
        // callbacks reach the recording class.
        VivoWidgetApplication.mInstance = application;
        VivoComponentActivity owner = (VivoComponentActivity) startComponent().get();
        Bundle args = new Bundle();
        args.putString("page", "detail");

        WidgetCmdHandle.getInstance().requestShowWindow(widgetId, R.layout.layout, args);
        // requestShowWindow starts the full-screen activity from the owning component activity,
        // passing the widget id, layout resource and provider as extras.
        Intent intent = shadowOf(owner).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(FullScreenActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(widgetId, intent.getIntExtra("widgetId", 0));
        assertEquals(R.layout.layout, intent.getIntExtra("resId", 0));
        assertEquals(provider, intent.getParcelableExtra("provider"));

        // Robolectric only records started activities and does not launch them, so the captured
        // intent is replayed into a new controller.
        ActivityController<FullScreenActivity> controller = Robolectric.buildActivity(FullScreenActivity.class, intent);
        FullScreenActivity window = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull("the requested layout is inflated", window.child);
        // showWindow receives the window's root layout as its container and the args bundle as its
        // intent.
        assertSame(window.rootLayout, application.shownIn);
        assertEquals("detail", application.shown.getString("page"));

        Bundle extra = new Bundle();
        extra.putInt("progress", 40);
        WidgetCmdHandle.getInstance().requestSetExtraData(widgetId, extra);
        // No looper idle happens before this check, so the extra data must reach updateExtraData
        // synchronously.
        assertEquals(40, application.extra.getInt("progress"));

        // Closing with null extras finishes the window at once. closed is checked only after
        // destroy, and by then the SDK manager no longer lists the window.
        WidgetCmdHandle.getInstance().requestCloseWindow(widgetId, null);
        assertTrue(window.isFinishing());
        controller.pause().stop().destroy();
        assertNotNull(application.closed);
        assertFalse(SDKManager.getInstance().activities.contains(window));
    }

    private static void enableDetectors() {
        // These host values are pushed with code 1000. The detector tests call this after
        // initDetector and before any measurement starts.
        Bundle host = new Bundle();
        host.putBoolean("hostVisible", true);
        host.putBoolean("hostDetectSupport", true);
        host.putBoolean("forceEnableDetector", true);
        host.putInt("hostDetectId", 201505);
        DetectManager.getInstance().notifyCommandLauncherToWidget(1000, host);
    }

    private static List<ExceptionPolicyManager.Report> awaitReports(int count) throws InterruptedException {
        // Reports may appear some time after the triggering call, so this polls every 20 ms for up
        // to 3 s of wall time. It returns whatever is present, and callers assert on the size
        // themselves.
        long end = System.currentTimeMillis() + 3000;
        List<ExceptionPolicyManager.Report> reports = ExceptionPolicyManager.getInstance().getReports();
        while (reports.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            reports = ExceptionPolicyManager.getInstance().getReports();
        }
        return reports;
    }

    @Test
    public void detectorsReportOnlyPastTheirThreshold() throws InterruptedException {
        ActivityController<Activity> controller = startComponent();
        VivoComponentActivity activity = (VivoComponentActivity) controller.get();
        DetectParam param = new DetectParamBuilder().setBasePackage(app.getPackageName()).setBaseDetectorId(7001)
                .setVersionName("1.0").setVersionCode(1).build();
        View decor = activity.getWindow().getDecorView();
        DetectManager manager = DetectManager.getInstance();
        // This runs after setUp cleared the detector set, so this param, with base detector id
        // 7001, is the one the manager uses.
        manager.initDetector(activity, param, decor);
        enableDetectors();
        try {
            // work under the 120 ms threshold is not reported
            manager.runTimeDetectorBegin("fast", null);
            manager.runTimeDetectorEnd("fast");
            // Sleeping 200 ms gives any late report time to appear before the test asserts that
            // there is none.
            Thread.sleep(200);
            assertEquals(0, ExceptionPolicyManager.getInstance().getReports().size());

            // slow work is
            manager.runTimeDetectorBegin("slow", null);
            // 180 ms of real time is past the 120 ms threshold. The report's jank_type is the base
            // detector id 7001, and pkgname is the base package.
            Thread.sleep(180);
            manager.runTimeDetectorEnd("slow");
            List<ExceptionPolicyManager.Report> reports = awaitReports(1);
            assertEquals(1, reports.size());
            assertEquals(2001, reports.get(0).eventType);
            assertEquals(7001, (int) reports.get(0).content.getAsInteger("jank_type"));
            assertEquals(app.getPackageName(), reports.get(0).content.getAsString("pkgname"));

            // a view drawn within 150 ms is not reported, one drawn later is
            ExceptionPolicyManager.getInstance().clear();
            View view = activity.rootLayout;
            manager.viewDrawDetect("quick", view, true, null);
            // Time is advanced on the system clock rather than slept. 20 ms stays under the 150 ms
            // draw threshold, while the 400 ms used below goes past it.
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            view.getViewTreeObserver().dispatchOnDraw();
            shadowOf(Looper.getMainLooper()).idle();
            // The detector counts as completed after the draw even when nothing is reported.
            assertTrue(manager.mViewDrawDetector.isCompleted());
            Thread.sleep(200);
            assertEquals(0, ExceptionPolicyManager.getInstance().getReports().size());

            manager.viewDrawDetect("heavy", view, true, null);
            ShadowSystemClock.advanceBy(Duration.ofMillis(400));
            view.getViewTreeObserver().dispatchOnDraw();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, awaitReports(1).size());
        } finally {
            // Removing the detector in finally keeps it out of the singleton for later tests, even
            // when an assertion fails.
            manager.removeDetector(activity, decor);
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void animationWhileTheLauncherIsHiddenSendsAFaultReport() throws InterruptedException {
        // The FFPM type 10 and anim type "10_3" set here come back as the report's eventType and
        // subtype, and version 2.1 as its version.
        DetectParam param = new DetectParamBuilder().setBasePackage(app.getPackageName()).setBaseDetectorId(7001)
                .setVersionName("2.1").setVersionCode(21).setFFPMType(10).setFFPMAnimType("10_3").build();
        View decor = new View(app);
        DetectManager manager = DetectManager.getInstance();
        manager.initDetector(app, param, decor);
        enableDetectors();
        try {
            Bundle hidden = new Bundle();
            hidden.putBoolean("hostVisible", false);
            hidden.putBoolean("hostDetectSupport", true);
            // Code 720 with hostVisible false marks the host as hidden. A frame detection begun
            // after that yields one report, with data1 naming the scene and reason "10_3_1".
            manager.notifyCommandLauncherToWidget(720, hidden);
            manager.frameDetectBegin("pageScroll", true);

            List<ExceptionPolicyManager.Report> reports = awaitReports(1);
            assertEquals(1, reports.size());
            ExceptionPolicyManager.Report report = reports.get(0);
            assertEquals(10, report.eventType);
            assertEquals("10_3", report.content.getAsString("subtype"));
            assertEquals("10_3_1", report.content.getAsString("reason"));
            assertEquals("pageScroll", report.content.getAsString("data1"));
            assertEquals("2.1", report.content.getAsString("version"));
        } finally {
            manager.removeDetector(app, decor);
        }
    }
}
