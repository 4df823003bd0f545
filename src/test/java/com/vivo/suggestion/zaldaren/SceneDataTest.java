/*
 * Exercises the widget's recommendation data path under Robolectric, from authorisation and
 * service binding through to the pages handed to the pager. Each test resets the static
 * singletons, writes the authorisation settings, installs the recommendation service with a JSON
 * file of beans, then starts a refresh, a bind or a report and checks what the pager listener
 * received and which requests the service recorded. The work runs on the data manager's and remote
 * client's handlers. Tests therefore either poll with waitFor, which also idles the main looper,
 * or drain a handler by queuing a latch behind its pending work. The list of delivered page sets
 * is written by the listener and read by the test under the same lock.
 */
package com.vivo.suggestion.zaldaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import app.recommend.widget.AuthTipsManager;
import app.recommend.widget.ZaldaRenDataChangeListener;
import app.task.WeatherUtils;
import app.weather.WeatherManagerProvider;
import app.zaldaren.ZaldaRenCallbackDelegate;
import app.zaldaren.ZaldaRenManager;
import app.zaldaren.ZaldaRenManagerImpl;
import assistant.RecommendService;
import collection.supply.RemoteClientManager;
import core.AppContext;
import dispatch.ActionDispatcher;
import launcher.HomeScreen;
import locator.ServiceLocator;
import weather.WeatherProvider;

import com.vivo.suggestion.component.widget.SceneZaldaRenBean;
import com.vivo.suggestion.component.widget.ZaldaRenBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * The widget's scene data from the assistant's recommendation service (the stand-in in stubs/, bound under
 * Robolectric): the beans it holds arrive grouped into scene pages, at most 7; a service that does not bind is
 * retried 3 times; a click report reaches it as onClick.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneDataTest {
    /**
     * JUnit gives each test a new folder, so the fixed file name used by beansFile cannot clash
     * between tests; newFile throws if the name already exists, so a test may write its beans file
     * only once.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    /**
     * Each entry is one delivery from onAllData, in arrival order, so the last entry holds the
     * pages most recently shown.
     */
    private final List<List<SceneZaldaRenBean>> shown = new ArrayList<>();

    // the pager's side: records each set of pages the data manager delivers
    private final ZaldaRenDataChangeListener pager = new ZaldaRenDataChangeListener() {
        @Override
        public void onIZaldaRenDataChange(SceneZaldaRenBean newCard, SceneZaldaRenBean oldCard) {
        }

        @Override
        public boolean onAllData(List<SceneZaldaRenBean> newCards, List<SceneZaldaRenBean> oldCards, int index,
                int animType, String from) {
            synchronized (shown) {
                // The list is copied so that what was recorded stays as delivered even if the
                // caller's list changes afterwards.
                shown.add(new ArrayList<>(newCards));
            }
            return true;
        }
    };

    @Before
    public void setUp() {
        // Both context fields point at the Robolectric application; the retry test later replaces
        // the first with a wrapper that counts binds.
        app = RuntimeEnvironment.getApplication();
        AppContext.context = app;
        AppContext.apkContext = app;
        // Clearing every singleton makes each test build fresh managers, so a bound client, a
        // retry count or a listener list cannot carry over from an earlier test.
        RemoteClientManager.instance = null;
        ZaldaRenManager.instance = null;
        ZaldaRenManagerImpl.instance = null;
        ServiceLocator.service = null;
        AuthTipsManager.instance = null;
        WeatherManagerProvider.manager = null;
        // Every test starts authorised; the test that needs the opposite calls authorise(false)
        // again before installing the service.
        authorise(true);
    }

    // the assistant's authorisation as AuthTipsManager reads it: the AIE privacy switch, the Jovi authorisation and
    // the status bar AI switch
    private void authorise(boolean jovi) {
        // The privacy switch and the status bar switch are always on, so only the second setting
        // varies between the two cases.
        Settings.Secure.putInt(app.getContentResolver(), "vivo_aie_privacy_switch", 1);
        Settings.Secure.putInt(app.getContentResolver(), "vivo.assistant.jovi.auth", jovi ? 1 : 0);
        Settings.System.putInt(app.getContentResolver(), "status_bar_ai_enable", 1);
    }

    // waits until the handler has run everything queued on it before now
    private static void drain(Handler handler) throws InterruptedException {
        // A handler runs its messages in order, so the latch counts down only after everything
        // already due has run. Messages posted with a delay that ends later are not covered.
        CountDownLatch latch = new CountDownLatch(1);
        handler.post(latch::countDown);
        // A handler that never reaches the latch fails the test after 10 seconds instead of
        // hanging.
        assertTrue(latch.await(10, TimeUnit.SECONDS));
    }

    /**
     * Builds one card as JSON; every card shares request id req-1, page type 1 and card size 2,
     * and its title appears both at the top level and in the TEMP_JSON template. For example,
     * bean("1001#card12", 1, 2) gives title "card 1.2" and page name "page1".
     */
    private static JSONObject bean(String uniqueId, int pageIndex, int pos) throws Exception {
        JSONObject bean = new JSONObject();
        bean.put("uniqueId", uniqueId);
        bean.put("requestId", "req-1");
        bean.put("pageIndex", pageIndex);
        bean.put("pageType", 1);
        bean.put("pageName", "page" + pageIndex);
        bean.put("cardSize", 2);
        bean.put("tempType", "TEMP_JSON");
        bean.put("title", "card " + pageIndex + "." + pos);
        bean.put("packageName", "com.vivo.test");
        bean.put("changedTime", 1L);
        JSONObject template = new JSONObject();
        template.put("title", "card " + pageIndex + "." + pos);
        bean.put("bundle", new JSONObject().put("TEMP_JSON", template));
        return bean;
    }

    // the beans file the launcher stand-in reads
    private String beansFile(JSONArray beans) throws Exception {
        File file = folder.newFile("beans.json");
        // Written as UTF-8 text of the whole array; an empty array gives the file "[]".
        Files.write(file.toPath(), beans.toString().getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    /**
     * Polls every 20 ms for up to 10 seconds, measured with System.currentTimeMillis, and idles
     * the main looper on each pass so work posted there can run before the condition is checked
     * again.
     */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle runs any main-thread work posted at the moment the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<SceneZaldaRenBean> refreshAndWait() throws InterruptedException {
        ZaldaRenManager manager = ZaldaRenManager.getInstance();
        // The listener is added before the refresh starts so a fast delivery cannot be missed.
        manager.dataStore.listeners.add(pager);
        manager.requestRefresh();
        waitFor("the scene pages", () -> {
            synchronized (shown) {
                return !shown.isEmpty();
            }
        });
        synchronized (shown) {
            // Only the latest delivery is returned; earlier page sets stay in shown.
            return shown.get(shown.size() - 1);
        }
    }

    @Test
    public void nineBeansOverThreePageIndexesArriveAsThreePagesInOrder() throws Exception {
        // Nine beans, three for each page index 0 to 2, with ids such as 1001#card12 for page 1,
        // position 2.
        JSONArray beans = new JSONArray();
        for (int page = 0; page < 3; page++) {
            for (int pos = 0; pos < 3; pos++) {
                beans.put(bean("1001#card" + page + pos, page, pos));
            }
        }
        RecommendService service = HomeScreen.installRecommendService(app, beansFile(beans), true);

        List<SceneZaldaRenBean> pages = refreshAndWait();

        // The beans are grouped by page index into one scene page each, and both page order and
        // card order within a page follow the file.
        assertEquals(3, pages.size());
        for (int page = 0; page < 3; page++) {
            SceneZaldaRenBean scene = pages.get(page);
            assertEquals(page, scene.getPageIndex());
            assertEquals(1, scene.getCombType());
            assertEquals("req-1", scene.getRequestId());
            List<ZaldaRenBean> cards = scene.getZaldaRenBeans();
            assertEquals(3, cards.size());
            for (int pos = 0; pos < 3; pos++) {
                assertEquals("1001#card" + page + pos, cards.get(pos).getUniqueId());
                assertEquals("card " + page + "." + pos, cards.get(pos).getTitle());
            }
        }
        // The data store keeps the same three scene pages that the pager was given.
        assertEquals(3, ZaldaRenManager.getInstance().dataStore.sceneCards.size());
        // One registration and at least one data request show that the refresh went through the
        // bound service.
        assertEquals(1, service.registered.size());
        assertFalse(service.requests("requestSyncData").isEmpty());
        // the widget acknowledges the data it was given
        waitFor("onDataRefresh", () -> !service.requests("onDataRefresh").isEmpty());
        // The acknowledgement carries the request id taken from the beans as its arg.
        assertEquals("req-1", service.requests("onDataRefresh").get(0).bundle.getString("arg"));
    }

    @Test
    public void moreThanSevenPagesAreCutToSeven() throws Exception {
        JSONArray beans = new JSONArray();
        // Nine pages, indexes 0 to 8, with the app recommendation placed at index 6.
        for (int page = 0; page < 9; page++) {
            // the 7th page may only be the app recommendation
            beans.put(bean(page == 6 ? "100281#apps" : "1001#card" + page, page, 0));
        }
        HomeScreen.installRecommendService(app, beansFile(beans), true);

        List<SceneZaldaRenBean> pages = refreshAndWait();

        // Pages 7 and 8 are dropped, while indexes 0 to 6 keep their order.
        assertEquals(7, pages.size());
        for (int page = 0; page < 7; page++) {
            assertEquals(page, pages.get(page).getPageIndex());
        }
        assertEquals("100281#apps", pages.get(6).getZaldaRenBeans().get(0).getUniqueId());
    }

    @Test
    public void aServiceThatDoesNotBindIsRetriedThreeTimesThenGivenUp() throws Exception {
        // Makes Robolectric refuse any bind to the recommendation service's component, so every
        // attempt fails.
        shadowOf(app).declareComponentUnbindable(new ComponentName(RecommendService.PACKAGE, RecommendService.SERVICE));
        AtomicInteger attempts = new AtomicInteger();
        // Installed after setUp cleared the remote client, so the client created below uses this
        // counting context for its binds.
        AppContext.context = new ContextWrapper(app) {
            @Override
            public boolean bindService(Intent service, ServiceConnection conn, int flags) {
                attempts.incrementAndGet();
                return super.bindService(service, conn, flags);
            }
        };
        RemoteClientManager manager = RemoteClientManager.getInstance();
        // One initial attempt plus three retries gives the four binds expected at the end.
        manager.bindService(null);
        waitFor("the first bind", () -> attempts.get() == 1);
        for (int retry = 1; retry <= 3; retry++) {
            final int expected = retry + 1;
            // the retry is scheduled 3 s after the failed bind
            waitFor("retry " + retry + " scheduled", () -> manager.handler.hasMessages(3));
            // Moving the Robolectric clock forward lets the delayed retry run without waiting in
            // real time.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
            // On pass 1 the count must reach 2, on pass 3 it must reach 4.
            waitFor("retry " + retry, () -> attempts.get() == expected);
        }
        // After the third retry fails, the client stops scheduling retries.
        waitFor("giving up", () -> manager.retryCount == 3 && !manager.handler.hasMessages(3));
        // Another 30 seconds on the clock and a short real sleep give any late retry the chance to
        // run; the count staying at 4 shows none did.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        Thread.sleep(200);
        assertEquals(4, attempts.get());
        assertEquals(3, manager.retryCount);
        // Neither the new nor the legacy proxy is set when binding never succeeds.
        assertTrue(manager.getClientProxy() == null && manager.getProxyClient() == null);
    }

    @Test
    public void aClickReportReachesTheServiceAsOnClickWithItsBundle() throws Exception {
        JSONArray beans = new JSONArray();
        beans.put(bean("1001#card00", 0, 0));
        RecommendService service = HomeScreen.installRecommendService(app, beansFile(beans), true);
        List<SceneZaldaRenBean> pages = refreshAndWait();
        ZaldaRenBean card = pages.get(0).getZaldaRenBeans().get(0);

        // the widget registers its dispatcher when it is added; the card views find it through the locator
        ServiceLocator.service = new ZaldaRenCallbackDelegate();
        ((ActionDispatcher) ServiceLocator.getService()).reportClick(card, "{\"button\":\"open\"}");

        waitFor("onClick", () -> !service.requests("onClick").isEmpty());
        Bundle bundle = service.requests("onClick").get(0).bundle;
        assertNotNull(bundle);
        // The class loader is set so the bundle can unmarshal its contents when they are read.
        bundle.setClassLoader(ZaldaRenBean.class.getClassLoader());
        // The default passed is true, so a false result proves the key was written with false
        // rather than left absent.
        assertFalse(bundle.getBoolean("isExposure", true));
        JSONObject click = new JSONObject(bundle.getString("obj"));
        assertEquals("1001#card00", click.getString("uniqueId"));
        assertEquals("req-1", click.getString("requestId"));
        // an assistant card reports the assistant's package
        assertEquals("com.vivo.assistant", click.getString("packageName"));
        // The extra JSON given with the click appears somewhere in the reported object.
        assertTrue(click.toString().contains("open"));
    }

    @Test
    public void withoutTheAssistantsAuthorisationNothingIsBoundOrSent() throws Exception {
        authorise(false);
        JSONArray beans = new JSONArray();
        beans.put(bean("1001#card00", 0, 0));
        RecommendService service = HomeScreen.installRecommendService(app, beansFile(beans), true);
        ZaldaRenManager manager = ZaldaRenManager.getInstance();
        manager.dataStore.listeners.add(pager);

        // Nothing is expected to arrive, so instead of polling the test drains both handlers and
        // the main looper; only then do the empty lists show that nothing was sent, rather than
        // that nothing has been sent yet.
        manager.requestRefresh();
        drain(manager.handler);
        drain(RemoteClientManager.getInstance().handler);
        shadowOf(Looper.getMainLooper()).idle();

        // With the second setting at 0, the check reads as not authorised, and the refresh stops
        // before any bind or request.
        assertFalse(AuthTipsManager.isAieAuthorized());
        assertTrue(service.registered.isEmpty());
        assertTrue(service.requests.isEmpty());
        assertTrue(shown.isEmpty());
        assertTrue(RemoteClientManager.getInstance().getClientProxy() == null);
    }

    @Test
    public void aSeventhPageThatIsNotTheAppRecommendationEndsThePagesAtSix() throws Exception {
        JSONArray beans = new JSONArray();
        // Eight ordinary cards at indexes 0 to 7, none of them the app recommendation.
        for (int page = 0; page < 8; page++) {
            beans.put(bean("1001#card" + page, page, 0));
        }
        HomeScreen.installRecommendService(app, beansFile(beans), true);

        List<SceneZaldaRenBean> pages = refreshAndWait();

        // Index 6 is not the app recommendation, so it and every later page are dropped, leaving
        // indexes 0 to 5.
        assertEquals(6, pages.size());
        assertEquals("1001#card5", pages.get(5).getZaldaRenBeans().get(0).getUniqueId());
    }

    @Test
    public void onTheLegacyConnectTheBeansTheAssistantPushesArriveAsPages() throws Exception {
        JSONArray beans = new JSONArray();
        beans.put(bean("1001#card00", 0, 0));
        beans.put(bean("1001#card10", 1, 0));
        // Passing false installs the service for the legacy connection, which the assertions below
        // check through the proxies and the clientNew flag.
        RecommendService service = HomeScreen.installRecommendService(app, beansFile(beans), false);
        ZaldaRenManager.getInstance().dataStore.listeners.add(pager);
        RemoteClientManager remote = RemoteClientManager.getInstance();

        // No refresh is requested here; the pages come only from the beans the service pushes
        // after registration.
        remote.bindService(null);
        waitFor("the legacy registration", () -> remote.getProxyClient() != null && !service.registered.isEmpty());
        // On this path only the legacy proxy is set.
        assertTrue(remote.getClientProxy() == null);
        assertFalse(service.clientNew);
        service.sendBeans(app.getPackageName());
        waitFor("the scene pages", () -> {
            synchronized (shown) {
                return !shown.isEmpty();
            }
        });

        List<SceneZaldaRenBean> pages = shown.get(shown.size() - 1);
        // Two beans with page indexes 0 and 1 make two pages, and the second page holds the page 1
        // bean.
        assertEquals(2, pages.size());
        assertEquals("1001#card10", pages.get(1).getZaldaRenBeans().get(0).getUniqueId());
    }

    @Test
    public void reduceAppAndReduceServiceReachTheServiceUnderTheirOwnMethods() throws Exception {
        JSONArray beans = new JSONArray();
        // Both beans have page index 0, so they arrive as two cards on a single page.
        beans.put(bean("1001#card00", 0, 0));
        beans.put(bean("1001#card01", 0, 1));
        RecommendService service = HomeScreen.installRecommendService(app, beansFile(beans), true);
        List<ZaldaRenBean> cards = refreshAndWait().get(0).getZaldaRenBeans();
        // The dispatcher is created directly; the locator is not needed to send these reports.
        ActionDispatcher dispatcher = new ZaldaRenCallbackDelegate();

        dispatcher.reportReduceApp(cards.get(0));
        dispatcher.reportReduceService(cards.get(1));

        waitFor("onReduceApp", () -> !service.requests("onReduceApp").isEmpty());
        waitFor("onReduceService", () -> !service.requests("onReduceService").isEmpty());
        // Each report carries its own card, so the ids show that the two methods were not swapped.
        assertEquals("1001#card00",
                new JSONObject(service.requests("onReduceApp").get(0).bundle.getString("obj")).getString("uniqueId"));
        assertEquals("1001#card01",
                new JSONObject(service.requests("onReduceService").get(0).bundle.getString("obj")).getString("uniqueId"));
    }

    @Test
    public void aServiceCardClickReportsTheCardsOwnPackage() throws Exception {
        JSONArray beans = new JSONArray();
        beans.put(bean("100280#service", 0, 0));
        RecommendService service = HomeScreen.installRecommendService(app, beansFile(beans), true);
        ZaldaRenBean card = refreshAndWait().get(0).getZaldaRenBeans().get(0);

        // An empty JSON object is passed as the extra data.
        new ZaldaRenCallbackDelegate().reportClick(card, "{}");

        waitFor("onClick", () -> !service.requests("onClick").isEmpty());
        JSONObject click = new JSONObject(service.requests("onClick").get(0).bundle.getString("obj"));
        // Unlike the assistant card in the earlier click test, this card reports the package name
        // written into its bean JSON.
        assertEquals("com.vivo.test", click.getString("packageName"));
    }

    @Test
    public void anAnswerOfOnlyTheAppRecommendationGetsTheWeatherDefaultPageFirst() throws Exception {
        // the weather app with one city, as WeatherCardsTest installs it
        WeatherProvider weather = WeatherProvider.install(app, 80000);
        weather.cities.add(WeatherProvider.row("area_id", "101020100", "city", "上海", "timezone", "8", "local", "local",
                "recommend", "", "noticemark", "0", "widgt_selected", "", "countrycode", "CN", "parent_id", "",
                "parent_city", "", "uvIndexUrl", "", "pm25Url", "", "added", "1", "uvIndexLevel", 1));
        weather.live.add(WeatherProvider.row("area_id", "101020100", "city", "上海", "condition_real", "多云",
                "temp", "12", "icon", 1, "background", 1, "releasetime", "", "mobilelink", "", "last_hour_temp", "",
                "currentdate", "", "countryname", "", "new_bg", 1, "updatetime", "2026-12-11 10:00", "invalid", 0,
                "condition_real_code", "", "uvindex", 1, "new_icon", 1, "pressure", "1010"));
        JSONArray beans = new JSONArray();
        beans.put(bean("100281#apps", 0, 0));
        HomeScreen.installRecommendService(app, beansFile(beans), true);

        List<SceneZaldaRenBean> pages = refreshAndWait();

        // The answer holds only the app recommendation, so a weather default page is placed in
        // front of it, giving two pages.
        assertEquals(2, pages.size());
        SceneZaldaRenBean weatherPage = pages.get(0);
        assertTrue(WeatherUtils.isDefaultWeatherView(weatherPage));
        ZaldaRenBean weatherCard = weatherPage.getZaldaRenBeans().get(0);
        assertEquals("com.vivo.weather", weatherCard.getPageName());
        // The card's refresh data is built from the live row: state 1 together with the city name,
        // temperature and condition that were written above.
        JSONObject weatherJson = new JSONObject(weatherCard.getBundle().getBundle("TEMP_DATA").getString("refreshData"));
        assertEquals(1, weatherJson.getInt("state"));
        assertEquals("上海", weatherJson.getString("cityName"));
        assertEquals("12", weatherJson.getString("temp"));
        assertEquals("多云", weatherJson.getString("condition"));
        assertEquals("100281#apps", pages.get(1).getZaldaRenBeans().get(0).getUniqueId());
        // Only the first page is the weather default view.
        assertFalse(WeatherUtils.isDefaultWeatherView(pages.get(1)));
    }

    @Test
    public void anAnswerWithNoBeansIsDroppedAndLeavesNoPages() throws Exception {
        // An empty array, so the service answers with no beans.
        RecommendService service = HomeScreen.installRecommendService(app, beansFile(new JSONArray()), true);
        ZaldaRenManager manager = ZaldaRenManager.getInstance();
        manager.dataStore.listeners.add(pager);

        manager.requestRefresh();
        // The request itself is still sent, which shows that the refresh got as far as the
        // service.
        waitFor("the data request", () -> !service.requests("requestSyncData").isEmpty());
        RemoteClientManager remote = RemoteClientManager.getInstance();
        // Drains the remote client first, then the data manager, then the main looper, following
        // the path an answer would take, so any delivery it caused would already be recorded.
        drain(remote.handler);
        drain(manager.handler);
        shadowOf(Looper.getMainLooper()).idle();

        // onResponse logs "sceneZaldaRenBeanList is empty": dispatchData never runs, no fallback page is made
        assertTrue(shown.isEmpty());
        // Dropping the answer leaves the store's page list unset rather than empty.
        assertTrue(manager.dataStore.sceneCards == null);
        assertTrue(service.requests("onDataRefresh").isEmpty());
    }
}
