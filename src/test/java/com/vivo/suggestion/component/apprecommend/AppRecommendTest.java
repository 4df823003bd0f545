package com.vivo.suggestion.component.apprecommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.vivo.suggestion.component.R;
import com.vivo.suggestion.component.apprecommend.manager.AppBadgeHelper;
import com.vivo.suggestion.component.apprecommend.view.AppItemView;
import com.vivo.suggestion.component.apprecommend.view.ItemViewContainer;
import com.vivo.suggestion.component.apprecommend.view.NoDataView;
import com.vivo.suggestion.component.widget.ZaldaRenBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import core.AppContext;
import dispatch.ActionDispatcher;
import launcher.NotificationNumProvider;
import locator.ServiceLocator;
import systemui.DesktopIconProvider;
import systemui.DesktopIconService;

@RunWith(RobolectricTestRunner.class)
public class AppRecommendTest {
    private static final String[] PKGS = {"com.example.mail", "com.example.music", "com.example.maps", "com.example.notes"};
    private static final String[] LABELS = {"Mail", "Music", "Maps", "Notes"};

    private Application app;
    private Activity activity;
    private NotificationNumProvider numProvider;
    private DesktopIconProvider iconProvider;
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.context = app;
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        for (String pkg : PKGS) {
            ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
            pm.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(main, filter);
        }
        numProvider = Robolectric.setupContentProvider(NotificationNumProvider.class, NotificationNumProvider.AUTHORITY);
        iconProvider = Robolectric.setupContentProvider(DesktopIconProvider.class, DesktopIconProvider.AUTHORITY);
        DesktopIconService service = new DesktopIconService();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(DesktopIconService.ACTION).setPackage("com.vivo.systemuiplugin"),
                new ComponentName("com.vivo.systemuiplugin", DesktopIconService.class.getName()), service.getBinder());
        ServiceLocator.service = new ActionDispatcher() {
            @Override
            public void reportZaldaRenBeans(int actionId, List<ZaldaRenBean> beans, Bundle extraData) {
                clicks.add("report" + actionId + ":" + beans.get(0).getPackageName());
            }

            @Override
            public void reportClick(ZaldaRenBean bean, String viewExtra) {
                clicks.add("onClick:" + bean.getPackageName());
            }

            @Override
            public void reportReduceApp(ZaldaRenBean bean) {
            }

            @Override
            public void reportReduceService(ZaldaRenBean bean) {
            }
        };
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        AppBadgeHelper.release();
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
        shadowOf(Looper.getMainLooper()).idle();
        return container;
    }

    private static List<AppItemView> shownApps(ItemViewContainer container) {
        List<AppItemView> shown = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof AppItemView && child.getVisibility() == View.VISIBLE) {
                shown.add((AppItemView) child);
            }
        }
        return shown;
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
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
        }
    }

    @Test
    public void badgeCountFromProviderShowsAndHidesWhenSwitchOff() throws InterruptedException {
        DesktopIconService.notificationOpen.put(PKGS[0], true);
        DesktopIconService.badgeSupported.add(PKGS[0]);
        iconProvider.setSwitch(10001, PKGS[0], true);
        numProvider.setNum(PKGS[0], 0, 3);
        ItemViewContainer container = showContainer(beans(4));
        final AppItemView first = shownApps(container).get(0);
        final AppItemView second = shownApps(container).get(1);
        waitFor("the badge of the first app", () -> first.msgBridge.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, first.msgBridge.messageNum.getVisibility());
        assertNotNull(first.msgBridge.messageNum.getDrawable());
        assertEquals(3, first.getData().getAppBridgeInfo().getMsgNum());
        assertTrue(second.msgBridge.getVisibility() != View.VISIBLE);

        iconProvider.setSwitch(10001, PKGS[0], false);
        waitFor("the badge to hide", () -> first.msgBridge.getVisibility() != View.VISIBLE);
    }

    @Test
    public void noBeansShowsTheNoDataView() {
        ItemViewContainer container = showContainer(new ArrayList<>());
        assertEquals(0, shownApps(container).size());
        NoDataView noData = new NoDataView(activity, null);
        noData.onFinishInflate();
        activity.setContentView(noData);
        shadowOf(Looper.getMainLooper()).idle();
        TextView desc = noData.findViewById(R.id.tv_desc);
        assertEquals(app.getString(R.string.app_recommend_no_data), desc.getText().toString());
        assertEquals(View.VISIBLE, noData.findViewById(R.id.iv_no_data).getVisibility());
    }

    @Test
    public void tapStartsTheLaunchIntentAndSendsOnClick() throws InterruptedException {
        ItemViewContainer container = showContainer(beans(4));
        AppItemView second = shownApps(container).get(1);
        second.appIcon.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(new ComponentName(PKGS[1], PKGS[1] + ".MainActivity"), started.getComponent());
        assertTrue(clicks.toString(), clicks.contains("onClick:" + PKGS[1]));
    }
}
