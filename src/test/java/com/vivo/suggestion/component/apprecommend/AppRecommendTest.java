/*
 * Robolectric tests for the app recommendation card. They cover app items built from beans with
 * labels and icons, badge counts from content providers and a bound badge service, and taps that
 * start plain, dual-user and deep-link launches while sending onClick and onReport to the
 * recommendation service. They also cover the empty view, the four-by-two grid, the newer badge
 * fetcher and the hand-off of the tapped icon to the widget host. setUp installs four packages
 * with launcher activities and solid icon colours, registers both providers, makes binding the
 * badge service return a real binder, and waits for the recommendation client to connect. Shared
 * singletons and static maps are reset around each test.
 */
package com.vivo.suggestion.component.apprecommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.vivo.suggestion.component.R;
import com.vivo.suggestion.component.apprecommend.bean.ItemInfo;
import com.vivo.suggestion.component.apprecommend.manager.AbsAppBadgeFetcher;
import com.vivo.suggestion.component.apprecommend.manager.AppBadgeFetcherV36;
import com.vivo.suggestion.component.apprecommend.manager.AppBadgeHelper;
import com.vivo.suggestion.component.apprecommend.manager.SystemUiBadgeFetcher;
import com.vivo.suggestion.component.apprecommend.view.AppItemView;
import com.vivo.suggestion.component.apprecommend.view.ItemViewContainer;
import com.vivo.suggestion.component.apprecommend.view.NoDataView;
import com.vivo.suggestion.component.widget.ZaldaRenBean;
import com.vivo.suggestion.component.widget.utils.SuggestionWidgetUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.base.BaseZaldaRenViewHolder;
import app.recommend.widget.AuthTipsManager;
import app.zaldaren.ZaldaRenCallbackDelegate;
import app.zaldaren.ZaldaRenManager;
import app.zaldaren.ZaldaRenManagerImpl;
import assistant.RecommendService;
import collection.supply.RemoteClientManager;
import core.AppContext;
import launcher.HomeScreen;
import launcher.NotificationNumProvider;
import locator.ServiceLocator;
import systemui.DesktopIconProvider;
import systemui.DesktopIconService;

@RunWith(RobolectricTestRunner.class)
public class AppRecommendTest {
    /**
     * These three arrays are parallel: package i has label i and icon colour i, and beans(n) uses
     * the first n entries.
     */
    private static final String[] PKGS = {"com.example.mail", "com.example.music", "com.example.maps", "com.example.notes"};
    private static final String[] LABELS = {"Mail", "Music", "Maps", "Notes"};
    private static final int[] ICON_COLORS = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};

    private Application app;
    private Activity activity;
    private NotificationNumProvider numProvider;
    private DesktopIconProvider iconProvider;
    private RecommendService recommendService;

    @Before
    public void setUp() throws InterruptedException {
        app = RuntimeEnvironment.getApplication();
        // Both static contexts point at the test application, so code that reads them reaches the
        // shadowed package manager and content resolver.
        AppContext.context = app;
        AppContext.apkContext = app;
        // the assistant's authorisation, read by AuthTipsManager as the root view's InitTask builds it: the badge
        // fetcher binds systemui only when authorised
        Settings.Secure.putInt(app.getContentResolver(), "vivo_aie_privacy_switch", 1);
        Settings.Secure.putInt(app.getContentResolver(), "vivo.assistant.jovi.auth", 1);
        Settings.System.putInt(app.getContentResolver(), "status_bar_ai_enable", 1);
        // The singletons are cleared so each test builds new ones. AuthTipsManager is rebuilt
        // right after the settings above are written, so it reads them.
        AuthTipsManager.instance = null;
        AuthTipsManager.getInstance(app);
        RemoteClientManager.instance = null;
        ZaldaRenManager.instance = null;
        ZaldaRenManagerImpl.instance = null;
        // an earlier widget test (WidgetMenuTest) leaves the shared badge fetcher "connecting" to a systemui that
        // never answers (its timeout waits on Robolectric's paused clock): start it unbound
        AppBadgeHelper.release();
        // The type check is needed because connectState and desktopIconService are fields of
        // SystemUiBadgeFetcher and could not be set on another fetcher.
        if (AppBadgeHelper.fetcher instanceof SystemUiBadgeFetcher) {
            ReflectionHelpers.setStaticField(SystemUiBadgeFetcher.class, "connectState", 0);
            ReflectionHelpers.setField(AppBadgeHelper.fetcher, "desktopIconService", null);
        }
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        for (int i = 0; i < PKGS.length; i++) {
            String pkg = PKGS[i];
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            // A PackageInfo with its ApplicationInfo registers the package so lookups by name
            // succeed.
            pm.installPackage(info);
            pm.setApplicationIcon(pkg, new ColorDrawable(ICON_COLORS[i]));
            ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
            pm.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            // A MAIN and LAUNCHER filter on pkg.MainActivity makes that activity the launch target
            // the tap tests expect.
            pm.addIntentFilterForActivity(main, filter);
        }
        // The providers are registered under their authorities, so queries through the content
        // resolver reach these instances, whose counts and switches the tests then set.
        numProvider = Robolectric.setupContentProvider(NotificationNumProvider.class, NotificationNumProvider.AUTHORITY);
        iconProvider = Robolectric.setupContentProvider(DesktopIconProvider.class, DesktopIconProvider.AUTHORITY);
        DesktopIconService service = new DesktopIconService();
        // Binding with this action and package now returns the service's binder, which the badge
        // fetcher connects to.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(DesktopIconService.ACTION).setPackage("com.vivo.systemuiplugin"),
                new ComponentName("com.vivo.systemuiplugin", DesktopIconService.class.getName()), service.getBinder());
        // the widget's own dispatcher, as the root view registers it: clicks and reports go through the data
        // manager to the assistant's recommendation service (its stand-in, bound under Robolectric)
        recommendService = RecommendService.fromJson("[]").install(app, true);
        ServiceLocator.service = new ZaldaRenCallbackDelegate();
        // bound as the widget is once it has asked for its data; a request made while the bind completes may be lost
        RemoteClientManager.getInstance().bindService(null);
        // The wait uses real time, since the client binds asynchronously. Opening the activity
        // only after the client exists avoids the lost request described above.
        waitFor("the assistant's service", () -> RemoteClientManager.getInstance().getClientProxy() != null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Clears the badge fetcher, host view, dispatcher and static badge maps so the next test
        // starts with none of this test's state.
        AppBadgeHelper.release();
        SuggestionWidgetUtils.hostView = null;
        ServiceLocator.service = null;
        DesktopIconService.notificationOpen.clear();
        DesktopIconService.badgeSupported.clear();
    }

    private static List<ZaldaRenBean> beans(int count) {
        List<ZaldaRenBean> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(new ZaldaRenBean.Builder().setPackageName(PKGS[i]).setTitle(LABELS[i]).setType(1).setUserId(0).build());
        }
        return list;
    }

    private ItemViewContainer showContainer(List<ZaldaRenBean> beans) {
        ItemViewContainer container = new ItemViewContainer(activity, null);
        activity.setContentView(container);
        container.bindBeans(beans, false, true);
        // Idling runs the work posted while the beans are bound, so the items are laid out when
        // the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return container;
    }

    private static List<AppItemView> shownApps(ItemViewContainer container) {
        List<AppItemView> shown = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            // Only visible AppItemView children count, in child order, so hidden slots in the grid
            // are skipped.
            if (child instanceof AppItemView && child.getVisibility() == View.VISIBLE) {
                shown.add((AppItemView) child);
            }
        }
        return shown;
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // The deadline is 10 s of real time. Each pass runs the main looper's queued work, checks
        // the condition, and then sleeps 20 ms to give other threads time to deliver.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        // Fails with the name of what was awaited rather than hanging the test.
        throw new AssertionError("timed out waiting for " + what);
    }

    @Test
    public void fourBeansShowFourAppsWithTheirLabels() {
        ItemViewContainer container = showContainer(beans(4));
        List<AppItemView> shown = shownApps(container);
        assertEquals(4, shown.size());
        for (int i = 0; i < 4; i++) {
            AppItemView item = shown.get(i);
            assertEquals(PKGS[i], item.getData().getItemInfo().getPackageName());
            assertEquals(LABELS[i], item.appIcon.getContentDescription().toString());
            // the app's own icon, drawn into a bitmap by IconLoader
            assertTrue(item.appIcon.getDrawable() instanceof BitmapDrawable);
            // The icon was a solid ColorDrawable, so the bitmap's corner pixel has that same
            // colour.
            assertEquals(ICON_COLORS[i], ((BitmapDrawable) item.appIcon.getDrawable()).getBitmap().getPixel(0, 0));
        }
    }

    @Test
    public void badgeCountFromProviderShowsAndHidesWhenSwitchOff() throws InterruptedException {
        DesktopIconService.notificationOpen.put(PKGS[0], true);
        DesktopIconService.badgeSupported.add(PKGS[0]);
        iconProvider.setSwitch(10001, PKGS[0], true);
        // The badge needs all four of these in place: notifications open, badge support, the
        // provider switch, and a count of 3 for user 0.
        numProvider.setNum(PKGS[0], 0, 3);
        ItemViewContainer container = showContainer(beans(4));
        final AppItemView first = shownApps(container).get(0);
        final AppItemView second = shownApps(container).get(1);
        waitFor("the badge of the first app", () -> first.msgBridge.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, first.msgBridge.messageNum.getVisibility());
        assertNotNull(first.msgBridge.messageNum.getDrawable());
        assertEquals(3, first.getData().getAppBridgeInfo().getMsgNum());
        // The second app has no count set, so no badge shows for it.
        assertTrue(second.msgBridge.getVisibility() != View.VISIBLE);

        iconProvider.setSwitch(10001, PKGS[0], false);
        // Turning the provider switch off hides the badge that was already showing, with no new
        // bind.
        waitFor("the badge to hide", () -> first.msgBridge.getVisibility() != View.VISIBLE);
    }

    @Test
    public void theAppRecommendPageOnTheHomeScreenShowsItsAppsWithABubbleAndATapStartsTheApp() throws Exception {
        DesktopIconService.notificationOpen.put(PKGS[0], true);
        DesktopIconService.badgeSupported.add(PKGS[0]);
        numProvider.setNum(PKGS[0], 0, 3);
        // the assistant's app recommend service card: its apps in the extra's appSubList
        JSONArray apps = new JSONArray();
        for (int i = 0; i < 4; i++) {
            apps.put(new JSONObject().put("packageName", PKGS[i]).put("title", LABELS[i]).put("type", 1).put("userId", 0));
        }
        // One card whose extra carries the four apps as a JSON string under appSubList, the key
        // the card reads them from.
        recommendService.beans.put(new JSONObject().put("uniqueId", "100281#home").put("requestId", "req-a")
                .put("pageIndex", 0).put("pageType", 1).put("cardSize", 42).put("tempType", "TEMP_DATA").put("changedTime", 1L)
                .put("bundle", new JSONObject().put("TEMP_DATA", new JSONObject()))
                .put("extra", new JSONObject().put("appSubList", apps.toString())));
        HomeScreen.installAssistant();
        int id = HomeScreen.addWidget(app);
        HomeScreen.sendWidgetUpdate(app, 2);
        // The widget is added, updated and shown step by step. The recommendation page appears
        // only after the clock passes the automatic page time.
        HomeScreen.ShownWidget widget = HomeScreen.showWidget(app, id, 20000);
        // a lone app recommendation follows the default weather page
        HomeScreen.passTime(HomeScreen.autoPageTime() + 1000);
        waitFor("the apps on the home screen", () -> BaseZaldaRenViewHolder.findAppRecommendLayout(widget.currentPage()) != null
                && shownApps(BaseZaldaRenViewHolder.findAppRecommendLayout(widget.currentPage()).itemViewContainer).size() == 4);
        List<AppItemView> shown = shownApps(BaseZaldaRenViewHolder.findAppRecommendLayout(widget.currentPage()).itemViewContainer);
        assertEquals(LABELS[1], shown.get(1).appIcon.getContentDescription().toString());
        waitFor("the bubble of the first app", () -> shown.get(0).msgBridge.getVisibility() == View.VISIBLE);
        assertTrue(shown.get(1).msgBridge.getVisibility() != View.VISIBLE);

        shown.get(1).appIcon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A tap on the second app starts that package's MainActivity.
        assertEquals(new ComponentName(PKGS[1], PKGS[1] + ".MainActivity"), shadowOf(app).getNextStartedActivity().getComponent());

        // the badge service stays bound while the page shows (a stopped fetcher lets it go after 3 s): a count that
        // comes later, while a launcher animation holds the paging, shows too
        HomeScreen.setWidgetState(widget, 40);
        // The second app gets a count only after 3100 ms, just past the 3 s mentioned above, to
        // show that the service is still bound then.
        DesktopIconService.notificationOpen.put(PKGS[1], true);
        HomeScreen.passTime(3100);
        numProvider.setNum(PKGS[1], 0, 5);
        waitFor("the bubble of the second app", () -> shown.get(1).msgBridge.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aBadgeSwitchSetBeforeSystemuiIsBoundReachesItOnceBound() throws InterruptedException {
        // The map is cleared so that only a switch sent during this test can satisfy the check.
        DesktopIconService.badgeSwitch.clear();
        ItemInfo item = new ItemInfo();
        item.setPackageName(PKGS[0]);
        item.setUserId(0);
        item.setType(1);
        AppBadgeHelper.setSwitchState(item, true);
        // Before any bind, setting the switch does not reach the service.
        assertNull(DesktopIconService.badgeSwitch.get(PKGS[0]));
        // the card binds systemui when it shows
        AppBadgeHelper.refreshFetcher();
        // Binding the fetcher delivers the stored switch state, which the service then records as
        // TRUE.
        waitFor("the switch at systemui", () -> Boolean.TRUE.equals(DesktopIconService.badgeSwitch.get(PKGS[0])));
    }

    @Test
    public void noBeansShowsTheNoDataView() {
        ItemViewContainer container = showContainer(new ArrayList<>());
        // An empty list shows no app items. The empty view is checked on its own below.
        assertEquals(0, shownApps(container).size());
        NoDataView noData = new NoDataView(activity, null);
        // Called by hand because the view is built in code, not inflated.
        noData.onFinishInflate();
        activity.setContentView(noData);
        shadowOf(Looper.getMainLooper()).idle();
        TextView desc = noData.findViewById(R.id.tv_desc);
        assertEquals(app.getString(R.string.app_recommend_no_data), desc.getText().toString());
        assertEquals(View.VISIBLE, noData.findViewById(R.id.iv_no_data).getVisibility());
    }

    // the click the widget sent the assistant as onClick, as JSON
    private JSONObject sentClick() throws Exception {
        waitFor("onClick", () -> !recommendService.requests("onClick").isEmpty());
        // Reads the first recorded onClick and parses its "obj" string, the click payload, as
        // JSON.
        return new JSONObject(recommendService.requests("onClick").get(0).bundle.getString("obj"));
    }

    @Test
    public void tapStartsTheLaunchIntentAndSendsOnClick() throws Exception {
        ItemViewContainer container = showContainer(beans(4));
        AppItemView second = shownApps(container).get(1);
        second.appIcon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(new ComponentName(PKGS[1], PKGS[1] + ".MainActivity"), started.getComponent());
        // The launch carries a launchSource bundle naming its container. A user id of 0 adds no
        // startDoubleApp flag.
        assertEquals("AIAdviserKit", started.getBundleExtra("launchSource").getString("launchContainer"));
        assertFalse(started.hasExtra("startDoubleApp"));
        JSONObject click = sentClick();
        assertEquals(LABELS[1], click.getString("title"));
        assertEquals(1, click.getInt("type"));
        // the click data report (kind 1 on the card page) follows as onReport
        waitFor("onReport", () -> !recommendService.requests("onReport").isEmpty());
        // An arg of 1 marks the click report that follows onClick.
        assertEquals(1, recommendService.requests("onReport").get(0).bundle.getInt("arg"));
    }

    @Test
    public void aNonAppBeanAmongTheAppsLeavesItsPlaceEmpty() {
        // the second bean is not an app: the first and third apps still show
        List<ZaldaRenBean> list = beans(3);
        // Type 2 is not an app, so that slot is left empty. The shown list holds the first and
        // third apps, in order.
        list.set(1, new ZaldaRenBean.Builder().setPackageName(PKGS[1]).setTitle(LABELS[1]).setType(2).setUserId(0).build());
        ItemViewContainer container = showContainer(list);
        List<AppItemView> shown = shownApps(container);
        assertEquals(2, shown.size());
        assertEquals(PKGS[0], shown.get(0).getData().getItemInfo().getPackageName());
        assertEquals(PKGS[2], shown.get(1).getData().getItemInfo().getPackageName());
    }

    @Test
    public void eightBeansFillTheFourByTwoGrid() {
        List<ZaldaRenBean> list = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            // i % 4 reuses the four packages, and the index suffix keeps all eight labels
            // different, for example slot 5 gets "Music5".
            list.add(new ZaldaRenBean.Builder().setPackageName(PKGS[i % 4]).setTitle(LABELS[i % 4] + i).setType(1)
                    .setUserId(0).build());
        }
        ItemViewContainer container = showContainer(list);
        assertEquals(4, container.getColumnCount());
        AppItemView[] grid = {container.card1, container.card2, container.card3, container.card4,
                container.card5, container.card6, container.card7, container.card8};
        for (int i = 0; i < 8; i++) {
            assertEquals(View.VISIBLE, grid[i].getVisibility());
            assertEquals(LABELS[i % 4] + i, grid[i].appIcon.getContentDescription().toString());
        }
        // Eight beans use the full-size cards. The small card either does not exist or stays
        // hidden.
        assertTrue(container.smallCard1 == null || container.smallCard1.getVisibility() != View.VISIBLE);
    }

    @Test
    public void aNewCountFromTheLauncherUpdatesTheBubbleAndZeroHidesIt() throws InterruptedException {
        DesktopIconService.notificationOpen.put(PKGS[2], true);
        DesktopIconService.badgeSupported.add(PKGS[2]);
        numProvider.setNum(PKGS[2], 0, 1);
        ItemViewContainer container = showContainer(beans(4));
        final AppItemView third = shownApps(container).get(2);
        waitFor("the first count", () -> third.msgBridge.getVisibility() == View.VISIBLE);
        // The bubble shows a count of 1 first, then follows the updates below.
        assertEquals(1, third.getData().getAppBridgeInfo().getMsgNum());

        // the launcher announces a new count with its broadcast
        numProvider.setNum(PKGS[2], 0, 42);
        waitFor("the new count", () -> third.getData().getAppBridgeInfo().getMsgNum() == 42);
        assertEquals(View.VISIBLE, third.msgBridge.getVisibility());

        numProvider.setNum(PKGS[2], 0, 0);
        // A count of 0 hides the bubble instead of showing zero.
        waitFor("the bubble to hide at 0", () -> third.msgBridge.getVisibility() != View.VISIBLE);
    }

    @Test
    public void withoutNotificationsOfTheAppItsCountShowsNoBubble() throws InterruptedException {
        // systemui reports the app's notifications closed: the count is known but no bubble shows
        DesktopIconService.notificationOpen.put(PKGS[0], false);
        DesktopIconService.badgeSupported.add(PKGS[0]);
        numProvider.setNum(PKGS[0], 0, 5);
        ItemViewContainer container = showContainer(beans(4));
        final AppItemView first = shownApps(container).get(0);
        waitFor("the count", () -> first.getData().getAppBridgeInfo() != null
                && first.getData().getAppBridgeInfo().getMsgNum() == 5);
        // The count can arrive before the bubble state settles, so a short real sleep and an idle
        // allow any late visibility change before the bubble is checked.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.getData().getAppBridgeInfo().isOpen());
        assertTrue(first.msgBridge.getVisibility() != View.VISIBLE);
    }

    @Test
    public void aDualAppStartsAsTheDualUser() throws Exception {
        List<ZaldaRenBean> list = beans(4);
        // A user id of 999 marks the fourth app as a dual app, which starts with startDoubleApp
        // set to true.
        list.set(3, new ZaldaRenBean.Builder().setPackageName(PKGS[3]).setTitle(LABELS[3]).setType(1).setUserId(999)
                .build());
        ItemViewContainer container = showContainer(list);
        shownApps(container).get(3).appIcon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(PKGS[3], started.getComponent().getPackageName());
        assertTrue(started.getBooleanExtra("startDoubleApp", false));
        assertEquals(LABELS[3], sentClick().getString("title"));
    }

    // a business (ad) icon: its bean carries appBizInfo with a deep link
    private List<ZaldaRenBean> businessBeans(String dpUrl) {
        List<ZaldaRenBean> list = beans(4);
        // Only the first bean carries appBizInfo, whose JSON holds the ad id, its source and the
        // deep link URL.
        list.get(0).getExtra().putString("appBizInfo",
                "{\"adId\":\"ad-7\",\"adSource\":\"src\",\"dpUrl\":\"" + dpUrl + "\"}");
        return list;
    }

    @Test
    public void aBusinessIconOpensItsDeepLinkAndReportsTheAdClick() throws Exception {
        // the mail app handles its deep link
        ComponentName inbox = new ComponentName(PKGS[0], PKGS[0] + ".InboxActivity");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(inbox);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("examplemail");
        // The inbox activity takes VIEW intents with the examplemail scheme, so the deep link
        // resolves to the mail package.
        pm.addIntentFilterForActivity(inbox, filter);

        ItemViewContainer container = showContainer(businessBeans("examplemail://inbox"));
        shownApps(container).get(0).appIcon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("examplemail://inbox", started.getDataString());
        // The deep-link intent is limited to the app's package and is not sent to any handler of
        // that scheme.
        assertEquals(PKGS[0], started.getPackage());
        // the ad's click report (DispatchRunnable 9: kind 7 with the icon's place) and the click with the ad's ids
        waitFor("the ad report", () -> {
            for (RecommendService.Request request : recommendService.requests("onReport")) {
                if (request.bundle.getInt("arg") == 7) {
                    return true;
                }
            }
            return false;
        });
        JSONObject click = sentClick();
        String bizExtra = click.getString("bizExtra");
        // The click sent to the service carries the ad's ids in bizExtra.
        assertTrue(bizExtra, bizExtra.contains("ad-7"));
    }

    @Test
    public void aBusinessIconWhoseDeepLinkNoAppHandlesStartsTheApp() throws Exception {
        ItemViewContainer container = showContainer(businessBeans("nowhere://page"));
        shownApps(container).get(0).appIcon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        // With no handler for the scheme, the tap falls back to the app's MainActivity.
        assertEquals(new ComponentName(PKGS[0], PKGS[0] + ".MainActivity"), started.getComponent());
        // Only one activity is started: the failed deep link adds no second start.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void anAppNoLongerInstalledStartsNothingButTheClickIsSent() throws Exception {
        List<ZaldaRenBean> list = beans(1);
        list.set(0, new ZaldaRenBean.Builder().setPackageName("com.example.gone").setTitle("Gone").setType(1)
                .setUserId(0).build());
        ItemViewContainer container = showContainer(list);
        shownApps(container).get(0).appIcon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The package is not installed, so nothing starts, but the click is still reported.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("Gone", sentClick().getString("title"));
    }

    @Test
    public void onAndroid16TheBadgeBroadcastAndTheBadgingSettingReachTheListeners() throws Exception {
        // AppBadgeHelper picks this fetcher on OS 16 / API 36; Robolectric runs API 35, so it is built here
        AppBadgeFetcherV36 fetcher = new AppBadgeFetcherV36();
        // The list is synchronized because listener callbacks may come from a thread other than
        // the one running waitFor.
        final List<String> changes = Collections.synchronizedList(new ArrayList<>());
        fetcher.getSwitchStateListeners().add(new AbsAppBadgeFetcher.AppSwitchStateListener() {
            @Override
            public void onSwitchStateChange(String packageName, int userId, boolean isOpen) {
                // Entries take the form "package|user", so the broadcast below is expected to add
                // "com.example.music|0".
                changes.add(packageName + "|" + userId);
            }

            @Override
            public void onRefresh() {
                changes.add("refresh");
            }
        });
        fetcher.refresh();
        try {
            Intent intent = new Intent("android.app.action.APP_BADGE_STATE_CHANGE");
            intent.putExtra("APP_BADGE_ENABLE_PKG", PKGS[1]);
            intent.putExtra("APP_BADGE_ENABLE_STATE", 1);
            // The process's own user handle is passed as the user extra, and that user shows up as
            // 0 in the expected entry.
            intent.putExtra(Intent.EXTRA_USER, android.os.Process.myUserHandle());
            app.sendBroadcast(intent);
            waitFor("the app's badge change", () -> changes.contains(PKGS[1] + "|0"));

            assertTrue(fetcher.isAllBadgeSupported());
            // Turning off the system badging setting makes the fetcher refresh its listeners and
            // report that badges are no longer supported.
            Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.NOTIFICATION_BADGING, 0);
            waitFor("the refresh", () -> changes.contains("refresh"));
            assertFalse(fetcher.isAllBadgeSupported());
        } finally {
            // Runs in finally, so the fetcher is reloaded even when an assertion fails.
            fetcher.reload();
        }
    }

    // the hiboard's widget host: the widget hands it the tapped icon for its opening animation by reflection
    public static class HiboardHostView extends AppWidgetHostView {
        /**
         * Each call is recorded as a pair of its command code and its parameter map.
         */
        final List<Object[]> commands = new ArrayList<>();

        public HiboardHostView(Context context) {
            super(context);
        }

        /**
         * The method is private and has no caller in code, because the widget finds it by
         * reflection. Its name and (int, Map) parameters must stay as they are.
         */
        private void onCommandToHiboard(int command, Map<String, Object> params) {
            commands.add(new Object[]{command, params});
        }
    }

    @Test
    public void onTheHiboardTheTappedIconIsHandedToTheHostForItsAnimation() throws Exception {
        HiboardHostView host = new HiboardHostView(activity);
        SuggestionWidgetUtils.hostView = host;
        ItemViewContainer container = showContainer(beans(4));
        AppItemView first = shownApps(container).get(0);
        first.appIcon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // One tap sends exactly one command, code 0.
        assertEquals(1, host.commands.size());
        assertEquals(0, host.commands.get(0)[0]);
        @SuppressWarnings("unchecked")
        Map<String, Object> params = (Map<String, Object>) host.commands.get(0)[1];
        // The map holds the very views of the tapped item, compared by reference, and not copies
        // of them.
        assertTrue(params.get("appIcon") == first.appIcon);
        assertTrue(params.get("badge") == first.msgBridge);
        assertEquals(Boolean.TRUE, params.get("isAppIconClick"));
        // the app still starts
        assertEquals(PKGS[0], shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }
}
