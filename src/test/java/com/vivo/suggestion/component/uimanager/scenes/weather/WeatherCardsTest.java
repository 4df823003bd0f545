/*
 * Robolectric tests that follow weather data from the weather app's provider rows into the card
 * views, and then follow taps and failures back out of those views. Before every test, setUp
 * clears the static managers and the exception cache, points AppContext at the test application
 * and installs a dispatcher whose reports collect in reports. Most tests fill a card through
 * CardContentView.fillContent and read its TextViews by id. Some tests click a card and inspect
 * the next started Intent. The rest drive QuickTemplateCallback.onFailure into a recording holder,
 * or send the data-change broadcast and watch the manager's listeners.
 */
package com.vivo.suggestion.component.uimanager.scenes.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.BaseZaldaRenViewHolder;
import app.base.QuickTemplateCallback;
import app.base.WeatherExcepCache;
import app.recommend.widget.ZaldaRenDataChangeListener;
import app.task.WeatherUtils;
import app.weather.WeatherManagerProvider;
import app.zaldaren.ZaldaRenManager;
import app.zaldaren.ZaldaRenManagerImpl;
import assistant.RecommendService;
import collection.supply.RemoteClientManager;

import card.CardContentView;

import com.vivo.card.engine.core.CardInfo;
import com.vivo.card.engine.core.ICardCallback;
import com.vivo.suggestion.component.R;
import com.vivo.suggestion.component.widget.SceneZaldaRenBean;
import com.vivo.suggestion.component.widget.ZaldaRenBean;
import com.vivo.suggestion.component.widget.utils.LocalViewLoadTask;

import core.AppContext;

import dispatch.ActionDispatcher;

import launcher.HomeScreen;
import locator.ServiceLocator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import weather.WeatherProvider;

/**
 * The weather cards on screen: the weather app's rows (the WeatherProvider stand-in) reach the card views through
 * WeatherUtils' weather JSON and CardContentView.fillContent; the fallback page, the exception card when the quick
 * card fails, the refresh broadcast, and the taps that open the weather app.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherCardsTest {

    private Application app;
    /**
     * Stays null until installWeatherApp runs, so giveCity and the provider.air, provider.live and
     * provider.authorization accesses work only after that call; tests that skip it see the
     * weather JSON with state -1.
     */
    private WeatherProvider provider;
    // what the cards report to the assistant (the widget's action dispatcher)
    private final List<String> reports = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both context fields point at the Robolectric application, so code that reads them gets a
        // real Context rather than null.
        AppContext.context = app;
        AppContext.apkContext = app;
        // Clearing these statics makes each test build fresh managers, so no city, page or
        // listener survives from an earlier test.
        WeatherManagerProvider.manager = null;
        // The exception-card tests assert the cache size is exactly 1 or empty, which holds only
        // if it starts empty.
        WeatherExcepCache.excepCache.clear();
        ZaldaRenManager.instance = null;
        ZaldaRenManagerImpl.instance = null;
        // Only reportZaldaRenBeans and reportClick record anything; the two reduce callbacks are
        // accepted and dropped.
        ServiceLocator.service = new ActionDispatcher() {
            @Override
            public void reportZaldaRenBeans(int actionId, List<ZaldaRenBean> beans, Bundle extraData) {
                // Entries read "report" plus the id, for example actionId 3 gives "report3".
                reports.add("report" + actionId);
            }

            @Override
            public void reportClick(ZaldaRenBean bean, String viewExtra) {
                // Click entries carry the bean's uniqueId, so the tap tests can look for
                // "click:100284#" or "click:100094#weather".
                reports.add("click:" + bean.getUniqueId());
            }

            @Override
            public void reportReduceApp(ZaldaRenBean bean) {
            }

            @Override
            public void reportReduceService(ZaldaRenBean bean) {
            }
        };
    }

    @After
    public void tearDown() {
        // Removes the dispatcher so no later test reports into this instance's list.
        ServiceLocator.service = null;
    }

    private void installWeatherApp() {
        provider = WeatherProvider.install(app, 80000);
    }

    /**
     * Adds one row to each of the cities, live and days tables, all with the same areaId and city
     * so they match up; condition fills both the live condition_real and the day condition, and
     * temp also becomes feelslike.
     */
    private void giveCity(String areaId, String city, String temp, String condition, String low, String high) {
        provider.cities.add(WeatherProvider.row("area_id", areaId, "city", city, "timezone", "8", "local", "local",
                "recommend", "", "noticemark", "0", "widgt_selected", "", "countrycode", "CN", "parent_id", "",
                "parent_city", "", "uvIndexUrl", "", "pm25Url", "", "added", "1", "uvIndexLevel", 1));
        provider.live.add(WeatherProvider.row("area_id", areaId, "city", city, "condition_real", condition, "temp", temp,
                "icon", 1, "background", 1, "releasetime", "", "mobilelink", "", "last_hour_temp", "", "currentdate", "",
                "countryname", "", "new_bg", 1, "updatetime", "2026-12-11 10:00", "invalid", 0, "condition_real_code", "",
                "uvindex", 1, "new_icon", 1, "pressure", "1010"));
        provider.days.add(WeatherProvider.row("area_id", areaId, "city", city, "date", "2026-12-11", "week", "周五",
                "high", high, "low", low, "prob", "", "mobilelink", "", "condition", condition, "icon", 1, "new_icon", 1,
                "sunrise", "2026-12-11 07:00", "sunset", "2026-12-11 17:30", "moonrise", "", "moonset", "",
                "feelslike", temp, "humidity", "40", "direction", "北风", "wind", "2级"));
    }

    /**
     * Inflates with a null parent, so the root gets no layout params until it is attached; the
     * unchecked cast lets callers choose the view type, and a wrong choice fails with
     * ClassCastException at the assignment.
     */
    private <T extends View> T inflate(int layout) {
        @SuppressWarnings("unchecked")
        T view = (T) LayoutInflater.from(app).inflate(layout, null, false);
        return view;
    }

    /**
     * Throws NullPointerException if the id is absent and ClassCastException if it is not a
     * TextView, so an unexpected layout fails loudly.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The cardSize values used in the tests are 22 for 2x2, 42 for 4x2 and 21 for 2x1, matching
     * the sizes table further down; the other fields are fixed so only the uniqueId and size vary.
     */
    private static ZaldaRenBean bean(String uniqueId, int cardSize) {
        return new ZaldaRenBean.Builder().setPageType(1).setPageIndex(0).setRequestId("req-w").setCardSize(cardSize)
                .setUniqueId(uniqueId).setPageName("com.vivo.weather").setBundle(new Bundle()).build();
    }

    /**
     * Polls for up to 10 seconds. Each pass idles the main looper so posted work runs, then sleeps
     * 20 ms so work on other threads can progress.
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
        // One more idle runs anything that was posted in the same pass that made the condition
        // true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pops from the shadow application's queue of started activities, so each call returns the
     * next Intent, or null when none is left.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    // the page shown when the assistant sends none: the default weather page, loaded as the holders load it
    private View loadFallbackPage() {
        // Builds the default widget list from the current weather JSON and insists on exactly one
        // page whose first card uses TEMP_DATA, the same path the holders take when no page is
        // sent.
        List<?> pages = WeatherUtils.createDefaultWidgetList(WeatherUtils.getWeatherInfoJson());
        assertEquals(1, pages.size());
        SceneZaldaRenBean page = (SceneZaldaRenBean) pages.get(0);
        assertTrue(WeatherUtils.isDefaultWeatherView(page));
        ZaldaRenBean card = page.getZaldaRenBeans().get(0);
        assertEquals("TEMP_DATA", card.getTempType());

        AtomicReference<CardInfo> created = new AtomicReference<>();
        // run() executes the task on the test thread; onFailure throws, so a layout that cannot
        // load fails the test instead of leaving created empty.
        new LocalViewLoadTask(new ICardCallback() {
            @Override
            public void onCreated(CardInfo cardInfo) {
                created.set(cardInfo);
            }

            @Override
            public void onFailure(int errorCode, String reason) {
                throw new AssertionError("local view failed: " + reason);
            }

            @Override
            public void onCardCommandExtra(int cmd, Bundle bundle) {
            }
        }, card, false).run();
        // Idles the main looper so any work the task posted there runs before created is read; if
        // onCreated never ran, created.get() is null and getView throws.
        shadowOf(Looper.getMainLooper()).idle();
        return created.get().getView();
    }

    @Test
    public void aTwoByTwoCardShowsTheCityTemperatureAndConditionOfTheWeatherAppsRows() throws Exception {
        installWeatherApp();
        giveCity("101010100", "北京", "3", "晴", "-5", "6");

        View card = inflate(R.layout.layout_weather_2x2);
        ((CardContentView) card).fillContent("com.vivo.weather", bean("100094#weather", 22),
                new JSONObject(WeatherUtils.getWeatherInfoJson()), false);

        // Checks the inflated root class, so a layout whose root changes type fails here before
        // the text checks.
        assertTrue(card instanceof TwoXTwoWeatherView);
        assertEquals("北京", text(card, R.id.id_weather_title));
        assertEquals("3", text(card, R.id.id_weather_currenttemp));
        assertEquals("晴", text(card, R.id.id_weather_state));
        // The range joins low and high with "~" and one unit: "-5" and "6" give "-5~6℃", while the
        // low and high views below each carry their own unit.
        assertEquals("-5~6℃", text(card, R.id.id_weather_temp_range));
        assertEquals("-5℃", text(card, R.id.id_weather_lowtemp));
        assertEquals("6℃", text(card, R.id.id_weather_hightemp));
        // day (10:00 between sunrise and sunset), cloudy-sun icon family: weather_1_22
        assertNotNull(((ImageView) card.findViewById(R.id.id_weather_state_img)).getDrawable());
    }

    @Test
    public void theFallbackPageIsAFourByTwoCardOfTheWeatherAppsCity() throws Exception {
        installWeatherApp();
        giveCity("101280601", "深圳", "21", "多云", "15", "24");

        View view = loadFallbackPage();
        assertTrue(view instanceof FourXTwoWeatherNormalView);
        assertEquals("深圳", text(view, R.id.tv_location));
        assertEquals("21", text(view, R.id.tv_curtemp));
        assertEquals("多云", text(view, R.id.tv_state));
    }

    @Test
    public void theDoubleCityCardShowsBothCities() throws Exception {
        // Each city's values sit under its own prefix, double_one_ or double_two_; the test sets
        // isDay to true.
        JSONObject data = new JSONObject()
                .put("double_one_cityId", "101010100").put("double_one_cityName", "北京").put("double_one_temp", "3")
                .put("double_one_lowTemp", "-5").put("double_one_highTemp", "6").put("double_one_condition", "晴")
                .put("double_two_cityId", "101280601").put("double_two_cityName", "深圳").put("double_two_temp", "21")
                .put("double_two_lowTemp", "15").put("double_two_highTemp", "24").put("double_two_condition", "多云")
                .put("isDay", true);

        View card = inflate(R.layout.layout_weather_double_city_2x2);
        ((CardContentView) card).fillContent("com.vivo.weather", bean("100095#double", 22), data, false);

        assertEquals("北京", text(card, R.id.double_one_location));
        assertEquals("3", text(card, R.id.double_one_curtemp));
        assertEquals("晴", text(card, R.id.double_one_state));
        assertEquals("-5~6℃", text(card, R.id.double_one_temp_range));
        assertEquals("深圳", text(card, R.id.double_two_location));
        assertEquals("21", text(card, R.id.double_two_curtemp));
        assertEquals("多云", text(card, R.id.double_two_state));
        assertEquals("15~24℃", text(card, R.id.double_two_temp_range));
        // neither city has an alert
        assertEquals(View.GONE, card.findViewById(R.id.double_one_alert_layout).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.double_two_alert_layout).getVisibility());
    }

    @Test
    public void aDestinationCardWithFewerThanThreeDaysShowsItsCity() throws Exception {
        // the assistant sends only two forecast days: the card still shows the destination city
        JSONObject data = new JSONObject().put("cityName", "拉萨").put("lowTemp", "-3").put("highTemp", "9")
                .put("condition", "晴").put("dateInfo", new JSONArray().put(new JSONObject()).put(new JSONObject()));
        // Here the layout is chosen from both the size and the data; a 22-size card whose data has
        // dateInfo comes out as the destination view.
        View card = inflate(LocalViewLoadTask.getLayoutRes(22, data));
        assertTrue(card instanceof TwoXTwoWeatherDestinationView);
        ((CardContentView) card).fillContent("com.vivo.weather", bean("100096#destination", 22), data, false);

        assertEquals("拉萨", text(card, R.id.dest_location));
        // The destination temperature is low and high joined by "~" without a unit: -3 and 9 give
        // "-3~9".
        assertEquals("-3~9", text(card, R.id.dest_cur_temp));
    }

    // the shown texts of a card laid out on screen, with their rectangles
    private static void shownTexts(View view, List<String> texts, List<Rect> rects) {
        // A hidden view (INVISIBLE or GONE) prunes its whole subtree, so texts inside hidden
        // sections are neither listed nor checked for overlap.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are skipped, so blank placeholders neither appear in the lists nor count
        // as overlaps. texts[i] and rects[i] describe the same view, in depth-first child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            texts.add(((TextView) view).getText().toString());
            rects.add(new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shownTexts(((ViewGroup) view).getChildAt(i), texts, rects);
            }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theWeatherCardsShowCityTemperatureConditionRangeAndAirLevelApartOnScreen() throws Exception {
        installWeatherApp();
        giveCity("101010100", "北京", "3", "晴", "-5", "6");
        // The air row for the same area supplies the level shown after "Air quality" on the 4x2
        // and 2x2 cards.
        provider.air.add(WeatherProvider.row("area_id", "101010100", "city", "北京", "level_code", 2, "level", "良",
                "aqi", "60", "pm25", "35", "mobilelink", ""));
        JSONObject data = new JSONObject(WeatherUtils.getWeatherInfoJson());
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // the cards at their sizes on the widget (dp): 4x2, 2x2, 2x1
        int[][] sizes = {{42, 300, 140}, {22, 150, 140}, {21, 150, 70}};
        List<List<String>> shown = new ArrayList<>();
        for (int[] size : sizes) {
            View card = inflate(LocalViewLoadTask.getLayoutRes(size[0]));
            ((CardContentView) card).fillContent("com.vivo.weather", bean("100094#weather", size[0]), data, false);
            // Converts dp to pixels. For example, at density 2.0 the 4x2 card is laid out at 600
            // by 280 px.
            float density = app.getResources().getDisplayMetrics().density;
            // setContentView replaces the previous card, so each pass measures one card alone on
            // the screen.
            screen.setContentView(card, new FrameLayout.LayoutParams((int) (size[1] * density), (int) (size[2] * density)));
            // Idling lets the layout pass run, so widths, heights and screen locations are set
            // before they are read.
            shadowOf(Looper.getMainLooper()).idle();
            List<String> texts = new ArrayList<>();
            List<Rect> rects = new ArrayList<>();
            shownTexts(card, texts, rects);
            shown.add(texts);
            // Every text must have a non-empty rectangle, and the j > i loop checks each pair
            // once: seven texts give 21 pairs.
            for (int i = 0; i < rects.size(); i++) {
                assertFalse(texts.get(i) + " has no size", rects.get(i).isEmpty());
                for (int j = i + 1; j < rects.size(); j++) {
                    assertFalse(texts.get(i) + " " + rects.get(i) + " overlaps " + texts.get(j) + " " + rects.get(j),
                            Rect.intersects(rects.get(i), rects.get(j)));
                }
            }
        }
        // Lists are in tree order. The 4x2 card shows no range text, and the 2x1 card adds a
        // title, joins temperature and unit into "3℃", shows no air line and uses a different
        // tilde in its range.
        assertEquals(Arrays.asList("北京", "3", "℃", "晴", "Air quality 良", "-5℃", "6℃"), shown.get(0));
        assertEquals(Arrays.asList("北京", "3", "℃", "晴", "-5~6℃", "Air quality 良", "-5℃", "6℃"), shown.get(1));
        assertEquals(Arrays.asList("天气", "北京", "3℃", "晴", "-5～6℃"), shown.get(2));
    }

    @Test
    public void aWeatherAnswerWithDoubleCityDataShowsBothCitiesOnTheHomeScreen() throws Exception {
        // Cleared so the remote client is created anew for this widget.
        RemoteClientManager.instance = null;
        JSONObject data = new JSONObject().put("double_one_cityName", "北京").put("double_one_temp", "3")
                .put("double_two_cityName", "深圳").put("double_two_temp", "21");
        // The card carries its weather as a JSON string under TEMP_DATA's refreshData, with
        // pageType 2 rather than the helper bean's 1.
        JSONObject card = new JSONObject().put("uniqueId", "100095#double").put("requestId", "req-w").put("pageIndex", 0)
                .put("pageType", 2).put("pageName", "com.vivo.weather").put("cardSize", 22).put("tempType", "TEMP_DATA")
                .put("changedTime", 1L).put("bundle", new JSONObject().put("TEMP_DATA", new JSONObject().put("refreshData", data.toString())));
        // The steps run in order: install the assistant, add the widget, send an update, hand the
        // service this card list, then show the widget.
        HomeScreen.installAssistant();
        int id = HomeScreen.addWidget(app);
        HomeScreen.sendWidgetUpdate(app, 2);
        RecommendService.fromJson(new JSONArray().put(card).toString()).install(app, true);
        HomeScreen.ShownWidget widget = HomeScreen.showWidget(app, id, 20000);

        // The page appears asynchronously, and checking for double_two_location confirms that the
        // double-city layout is the one shown, not just any page.
        waitFor("the double-city card", () -> widget.currentPage() != null
                && widget.currentPage().findViewById(R.id.double_two_location) != null);
        assertEquals("北京", text(widget.currentPage(), R.id.double_one_location));
        assertEquals("3", text(widget.currentPage(), R.id.double_one_curtemp));
        assertEquals("深圳", text(widget.currentPage(), R.id.double_two_location));
        assertEquals("21", text(widget.currentPage(), R.id.double_two_curtemp));
    }

    // the holder the quick card fails on: records the card it is handed
    private static final class Holder extends BaseZaldaRenViewHolder {
        final List<CardInfo> ready = new ArrayList<>();

        Holder(View itemView) {
            super(1, itemView, false);
        }

        @Override
        public int getMaxCardCount() {
            return 1;
        }

        @Override
        public void onCardReady(int slot, ZaldaRenBean zaldaRenBean, CardInfo cardInfo, SceneZaldaRenBean scene) {
            ready.add(cardInfo);
        }
    }

    private Holder failQuickWeatherCard(String uniqueId, int cardSize) throws Exception {
        ZaldaRenBean card = bean(uniqueId, cardSize);
        Bundle quick = new Bundle();
        // the weather service had no weather to give
        quick.putString("refreshData", new JSONObject().put("state", 1).toString());
        card.setBundle("TEMP_QUICK", quick);
        SceneZaldaRenBean scene = new SceneZaldaRenBean();
        scene.setRequestId("req-w");
        Holder holder = new Holder(inflate(R.layout.layout_weather_2x2));
        // Calls onFailure directly, then idles the main looper so any exception card built on it
        // reaches onCardReady before the holder is returned.
        new QuickTemplateCallback(holder, scene, card, 0, System.currentTimeMillis(), null)
                .onFailure(-1, "no weather data");
        shadowOf(Looper.getMainLooper()).idle();
        return holder;
    }

    @Test
    public void noWeatherDataShowsTheExceptionCard() throws Exception {
        Holder holder = failQuickWeatherCard("100094#weather", 22);

        assertEquals(1, holder.ready.size());
        View view = holder.ready.get(0).getView();
        assertTrue(view instanceof TwoXTwoWeatherExcepView);
        assertEquals("天气", text(view, R.id.id_weather_title));
        assertEquals(1, WeatherExcepCache.excepCache.size());
        // The cache key ends with the card size passed in, so size 22 yields the "false_excep_22"
        // suffix.
        assertTrue(WeatherExcepCache.excepCache.keySet().iterator().next().endsWith("false_excep_22"));
    }

    @Test
    public void aTwoByOneWeatherCardFallsBackToTheTwoByOneExceptionCard() throws Exception {
        Holder holder = failQuickWeatherCard("100095#weather", 21);

        assertEquals(1, holder.ready.size());
        // Size 21 selects the 2x1 exception view rather than the 2x2 one used at size 22.
        assertTrue(holder.ready.get(0).getView() instanceof TwoXOneWeatherExcepView);
    }

    @Test
    public void aFailedQuickCardThatIsNotWeatherGetsNoExceptionCard() throws Exception {
        Holder holder = failQuickWeatherCard("100200#news", 22);

        // With a news card and the same failure, nothing reaches the holder and nothing is cached.
        assertTrue(holder.ready.isEmpty());
        assertTrue(WeatherExcepCache.excepCache.isEmpty());
    }

    @Test
    public void aTapOnTheWeatherCardStartsTheWeatherApp() throws Exception {
        installWeatherApp();
        giveCity("101010100", "北京", "3", "晴", "-5", "6");
        View card = inflate(R.layout.layout_weather_4x2_normal);
        ((CardContentView) card).fillContent("com.vivo.weather", bean("100284#", 42),
                new JSONObject(WeatherUtils.getWeatherInfoJson()), false);

        // performClick returns true only when a click listener is set on the card root.
        assertTrue(card.performClick());

        Intent intent = nextStarted();
        assertNotNull(intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("weather://vivoweather.WeatherMain", intent.getDataString());
        assertEquals("com.vivo.weather", intent.getPackage());
        // The bit test passes only if FLAG_ACTIVITY_NEW_TASK is set, whatever other flags are
        // present.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(reports.contains("click:100284#"));
    }

    @Test
    public void aTapOnTheTwoByTwoCardOpensTheWeatherAppOnItsCity() throws Exception {
        installWeatherApp();
        giveCity("101010100", "北京", "3", "晴", "-5", "6");
        View card = inflate(R.layout.layout_weather_2x2);
        // Adding cityId makes the tap target that city: the Intent goes to the skip activity with
        // area_id set to the same id.
        JSONObject data = new JSONObject(WeatherUtils.getWeatherInfoJson()).put("cityId", "101010100");
        ((CardContentView) card).fillContent("com.vivo.weather", bean("100094#weather", 22), data, false);

        card.performClick();

        Intent intent = nextStarted();
        assertEquals("com.vivo.weather.LauncherSkipActivity", intent.getComponent().getClassName());
        assertEquals("101010100", intent.getStringExtra("area_id"));
        // getIntExtra falls back to 0, so a missing launcher_from extra fails this check.
        assertEquals(5, intent.getIntExtra("launcher_from", 0));
        assertTrue(reports.contains("click:100094#weather"));
    }

    @Test
    public void withoutTheWeatherAppTheFallbackPageIsTheInstallCardWhoseTapOpensTheInstallDialog() throws Exception {
        // With no weather app installed, the weather JSON reports state -1, which leads the
        // fallback page to the install card.
        assertEquals(-1, new JSONObject(WeatherUtils.getWeatherInfoJson()).getInt("state"));

        View card = loadFallbackPage();
        assertTrue(card instanceof FourXTwoWeatherInstallView);
        card.performClick();

        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.vivo.weather", intent.getDataString());
    }

    @Test
    public void anUnauthorizedWeatherAppGivesNoCityAndTheInstallCardOpensTheWeatherApp() throws Exception {
        installWeatherApp();
        // Authorization 2 makes the JSON report state 2 and leave out cityName, even though a city
        // row exists.
        provider.authorization = 2;
        giveCity("101010100", "北京", "3", "晴", "-5", "6");

        JSONObject data = new JSONObject(WeatherUtils.getWeatherInfoJson());
        assertEquals(2, data.getInt("state"));
        assertFalse(data.has("cityName"));

        View card = loadFallbackPage();
        assertTrue(card instanceof FourXTwoWeatherInstallView);
        card.performClick();
        // Unlike the no-app case, tapping the install card here opens the weather app's main page
        // rather than the market listing.
        assertEquals("weather://vivoweather.WeatherMain", nextStarted().getDataString());
    }

    @Test
    public void theWeatherBroadcastRebuildsTheDefaultWeatherPage() throws Exception {
        installWeatherApp();
        giveCity("101010100", "北京", "3", "晴", "-5", "6");
        ZaldaRenManager manager = ZaldaRenManager.getInstance();
        SceneZaldaRenBean oldPage = (SceneZaldaRenBean) WeatherUtils.createDefaultWidgetList(
                WeatherUtils.getWeatherInfoJson()).get(0);
        // The store is seeded with the current default page, so the broadcast has an existing page
        // to rebuild.
        manager.dataStore.sceneCards = new ArrayList<>(List.of(oldPage));
        List<List<SceneZaldaRenBean>> shown = new ArrayList<>();
        manager.dataStore.listeners.add(new ZaldaRenDataChangeListener() {
            @Override
            public void onIZaldaRenDataChange(SceneZaldaRenBean newCard, SceneZaldaRenBean oldCard) {
            }

            @Override
            public boolean onAllData(List<SceneZaldaRenBean> newCards, List<SceneZaldaRenBean> oldCards, int index,
                    int animType, String from) {
                // waitFor reads shown on the test thread, so both the add and the read lock the
                // list.
                synchronized (shown) {
                    shown.add(new ArrayList<>(newCards));
                }
                return true;
            }
        });
        // the weather app's data changes, then it tells who listens
        provider.live.get(0).put("temp", "8");
        provider.live.get(0).put("condition_real", "多云");

        // After the broadcast, waitFor idles the looper until the listener has received at least
        // one full list.
        app.sendBroadcast(new Intent("com.vivo.weather.data.change"));
        waitFor("the rebuilt weather page", () -> {
            synchronized (shown) {
                return !shown.isEmpty();
            }
        });

        SceneZaldaRenBean page = shown.get(0).get(0);
        assertTrue(WeatherUtils.isDefaultWeatherView(page));
        // refreshData is a JSON string inside the TEMP_DATA bundle; its condition comes from the
        // live row's condition_real, and cityName from the same area's row.
        JSONObject data = new JSONObject(page.getZaldaRenBeans().get(0).getBundle().getBundle("TEMP_DATA")
                .getString("refreshData"));
        assertEquals("8", data.getString("temp"));
        assertEquals("多云", data.getString("condition"));
        assertEquals("北京", data.getString("cityName"));
    }
}
