/*
 * Runs the widget end to end through HomeScreen. addWidget writes beans as JSON to a temporary
 * file, installs a recommend service that serves them, shows the widget and waits for its first
 * page. Tests then read texts from the current page, move the launcher's clock with passTime,
 * change the widget's state, tap views, or push newer beans through the service. They then inspect
 * the root view, the managers' static instances and the requests the service recorded. setUp
 * empties the static managers, the card holder cache and UiStyleManager so nothing carries between
 * tests. The waiting helpers poll the main looper under a 10 s wall-clock limit, because cards are
 * made on other threads.
 */
package com.vivo.suggestion.component.widget.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.base.BaseZaldaRenViewHolder;
import app.card.CardCacheManager;
import app.zaldaren.ZaldaRenManager;
import app.zaldaren.ZaldaRenManagerImpl;
import collection.supply.RemoteClientManager;
import core.AppContext;
import locator.ServiceLocator;
import widgetstyle.UiStyleManager;

import app.suggestion.pager.SuggestionPagerAdapter;
import assistant.RecommendService;
import com.vivo.ai.gptagent.service.GptLinkManagerService;
import com.vivo.ai.gptlinksdk.GptLinkManager;
import com.vivo.suggestion.component.R;

import assistant.RecommendService;
import launcher.HomeScreen;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Suggestion widget on the home screen: the launcher stand-in inflates its layout, adds it (91) and makes it
 * active (10); the pages of the assistant's beans show and turn every auto-page time.
 */
@RunWith(RobolectricTestRunner.class)
public class SuggestionWidgetTest {
    /**
     * Holds beans.json for each test. newFile fails if the name already exists, so addWidget can
     * run only once per test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The detail view's skill command. The skill tap test expects this exact string back in the
     * click report.
     */
    private static final String ABSENT_SKILL = "{\"serviceId\":\"com.y.absent\",\"operationId\":\"open\",\"params\":{}}";
    /**
     * Set by addWidget. Tests read the requests it recorded and use it to push changed beans.
     */
    private RecommendService service;

    // one bean a page: a JSON card showing its title (a deeplink) and detail (a skill of an app not installed)
    private static JSONObject bean(int page, String title, String detail) throws Exception {
        // The layout is a vertical LinearLayout with two TextViews. The title has red text by day
        // and green at night; the detail has no colour set.
        JSONObject layout = new JSONObject().put("widget", "LinearLayout")
                .put("properties", new JSONObject().put("id", "root").put("layout_width", "match_parent")
                        .put("layout_height", "match_parent").put("orientation", "vertical"))
                .put("views", new JSONArray()
                        .put(new JSONObject().put("widget", "TextView").put("properties", new JSONObject()
                                .put("id", "title").put("layout_width", "wrap_content").put("layout_height", "wrap_content")
                                .put("textcolor", "#FF0000").put("textcolornight", "#00FF00")))
                        .put(new JSONObject().put("widget", "TextView").put("properties", new JSONObject()
                                .put("id", "detail").put("layout_width", "wrap_content").put("layout_height", "wrap_content"))));
        JSONObject card = new JSONObject().put("cardId", "1001#card" + page).put("protocolVersion", 1)
                .put("layoutProtocol", layout)
                .put("dataProtocol", new JSONArray()
                        .put(new JSONObject().put("id", "title").put("type", "text").put("textValue", title))
                        .put(new JSONObject().put("id", "detail").put("type", "text").put("textValue", detail)))
                .put("clickProtocol", new JSONArray()
                        .put(new JSONObject().put("id", "title").put("jumpType", "deeplink").put("url", "vivotest://page" + page))
                        .put(new JSONObject().put("id", "detail").put("jumpType", "skill").put("cmdJson", ABSENT_SKILL)))
                .put("functionProtocol", new JSONArray());
        // Wraps the card as a bean: pageIndex is the page, pageType 1 and cardSize 2 unless a test
        // overrides them, and changedTime 1. The card JSON goes in as a string under bundle,
        // TEMP_JSON, cardData. Tests that send newer beans raise changedTime.
        return new JSONObject().put("uniqueId", "1001#card" + page).put("requestId", "req-1").put("pageIndex", page)
                .put("pageType", 1).put("pageName", "page" + page).put("cardSize", 2).put("tempType", "TEMP_JSON")
                .put("title", title).put("packageName", "com.vivo.test").put("changedTime", 1L)
                .put("bundle", new JSONObject().put("TEMP_JSON", new JSONObject().put("cardData", card.toString())));
    }

    @Before
    public void setUp() {
        // a fresh widget process: the data managers and the style listeners of an earlier test are gone
        Application app = RuntimeEnvironment.getApplication();
        AppContext.context = app;
        AppContext.apkContext = app;
        RemoteClientManager.instance = null;
        ZaldaRenManager.instance = null;
        ZaldaRenManagerImpl.instance = null;
        ServiceLocator.service = null;
        // These caches and listener lists are static and outlive a test in the same JVM, so they
        // are emptied and night mode is switched off before each test.
        CardCacheManager.viewHolders.clear();
        UiStyleManager.INSTANCE.getListeners().clear();
        UiStyleManager.INSTANCE.getRootViewIds().clear();
        UiStyleManager.INSTANCE.setListening(false);
        UiStyleManager.INSTANCE.setNightModeEnabled(false);
        UiStyleManager.INSTANCE.setContext(app);
    }

    /**
     * Page n gets titles[n] and the detail text "detail n", e.g. three titles make pages 0 to 2.
     */
    private HomeScreen.ShownWidget addWidget(String... titles) throws Exception {
        JSONArray beans = new JSONArray();
        for (int page = 0; page < titles.length; page++) {
            beans.put(bean(page, titles[page], "detail " + page));
        }
        return addWidget(beans);
    }

    private HomeScreen.ShownWidget addWidget(JSONArray beans) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HomeScreen.installAssistant();
        int id = HomeScreen.addWidget(app);
        HomeScreen.sendWidgetUpdate(app, 2);
        File file = folder.newFile("beans.json");
        Files.write(file.toPath(), beans.toString().getBytes(StandardCharsets.UTF_8));
        service = HomeScreen.installRecommendService(app, file.getPath(), true);
        // showWidget is given 20000. waitForPage then allows 5 s of real time for the first page.
        HomeScreen.ShownWidget widget = HomeScreen.showWidget(app, id, 20000);
        assertTrue("the widget shows a page", HomeScreen.waitForPage(widget, 5000));
        return widget;
    }

    // the texts of the shown page once its cards are made (on other threads), at most 10 s; the launcher's clock stands
    private static List<String> waitForTexts(HomeScreen.ShownWidget widget, String... expected) throws InterruptedException {
        List<String> texts = Arrays.asList(expected);
        // Returns whatever is shown once it matches or the time runs out. The caller's
        // assertEquals then prints the last texts instead of a bare timeout.
        long end = System.currentTimeMillis() + 10000;
        List<String> shown = HomeScreen.texts(widget.currentPage());
        while (!shown.equals(texts) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // a real pause: Robolectric's SystemClock.sleep would move the launcher's clock (and the auto paging) on
            Thread.sleep(20);
            shown = HomeScreen.texts(widget.currentPage());
        }
        return shown;
    }

    /**
     * Unlike waitForTexts, fails with an AssertionError on timeout. It sleeps with
     * SystemClock.sleep, so work scheduled on the emulated clock can run during the wait.
     */
    private static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(20);
        }
    }

    // waits until the handler has run everything queued on it before now (the main looper runs meanwhile)
    private static void drain(Handler handler) {
        AtomicBoolean done = new AtomicBoolean();
        handler.post(() -> done.set(true));
        waitFor("the handler", done::get);
    }

    /**
     * Depth-first search of the view tree for the first TextView whose text equals text; null if
     * none matches.
     */
    private static TextView textView(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = textView(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // the click data of the first click (onReport arg 1) the assistant was told of
    private Bundle clickReport() {
        // onReport requests with arg 1 are the click reports. This waits for one, then returns the
        // nested bundle of the first.
        waitFor("the click report", () -> service.requests("onReport").stream().anyMatch(r -> r.bundle.getInt("arg") == 1));
        return service.requests("onReport").stream().filter(r -> r.bundle.getInt("arg") == 1).findFirst().get().bundle.getBundle("bundle");
    }

    @Test
    public void theAddedWidgetShowsTheFirstPageOfItsBeans() throws Exception {
        HomeScreen.ShownWidget widget = addWidget("Team meeting", "Parcel arriving", "Train at 14:30");

        // Three titles give three pages. The first shows bean 0's title and detail, and the
        // indicator gets one dot per page.
        assertEquals(Arrays.asList("Team meeting", "detail 0"), waitForTexts(widget, "Team meeting", "detail 0"));
        assertEquals(0, widget.currentPageIndex());
        assertEquals(3, widget.pageCount());
        SuggestionRootView root = (SuggestionRootView) widget.root;
        // the launcher placed the indicator the widget handed over: three dots, the first selected
        assertSame(root.mSuggestionPageIndicator, widget.indicator);
        assertEquals(3, root.mSuggestionPageIndicator.getCount());
        assertEquals(0, root.mSuggestionPageIndicator.getSelectedPosition());
        // Active as soon as it is shown, so the workspace is already auto scrolling.
        assertTrue(root.mWorkSpace.isAutoScrolling());
    }

    @Test
    public void itTurnsToTheNextPageAfterTheAutoPageTimeAndStopsWhenInactive() throws Exception {
        String[] titles = {"Team meeting", "Parcel arriving", "Train at 14:30"};
        HomeScreen.ShownWidget widget = addWidget(titles);
        waitForTexts(widget, "Team meeting", "detail 0");
        SuggestionRootView root = (SuggestionRootView) widget.root;

        // inactive (11): the next tick ends the paging, on whichever page the waits' animation frames left it
        HomeScreen.setWidgetState(widget, 11);
        // updateDelay plus a 200 ms margin covers one auto-page tick.
        HomeScreen.passTime(SuggestionPagerAdapter.updateDelay + 200);
        assertFalse(root.mWorkSpace.isAutoScrolling());
        int page = widget.currentPageIndex();
        HomeScreen.passTime(3 * SuggestionPagerAdapter.updateDelay);
        assertEquals("inactive, the page stays", page, widget.currentPageIndex());

        // active again (10): the next page after the auto-page time, timed from the activation (animation
        // frames move Robolectric's clock too)
        long active = SystemClock.uptimeMillis();
        HomeScreen.setWidgetState(widget, 10);
        // Passes only what is left of updateDelay, counted from activation, so the clock stops
        // right at the auto-page time. For example, if frames moved the clock 40 ms after
        // activation, it passes updateDelay minus 40.
        HomeScreen.passTime(active + SuggestionPagerAdapter.updateDelay - SystemClock.uptimeMillis());
        assertEquals("not before the auto-page time", page, widget.currentPageIndex());
        // 1500 ms more lets the page turn and its animation finish.
        HomeScreen.passTime(1500);

        // Wraps around, so from the last page the next is page 0.
        int next = (page + 1) % titles.length;
        assertEquals(next, widget.currentPageIndex());
        assertEquals(Arrays.asList(titles[next], "detail " + next), waitForTexts(widget, titles[next], "detail " + next));
        assertEquals("the indicator follows", next, root.mSuggestionPageIndicator.getSelectedPosition());
    }

    @Test
    public void aNightModeColourChangeReachesTheCards() throws Exception {
        // A weather bean (TEMP_DATA carrying refreshData) and a JSON bean, both with pageType 2
        // and cardSize 22, appear together on the current page. The third bean is on page 1.
        String weather = new JSONObject().put("cityName", "Shanghai").put("temp", "12").put("condition", "Sunny").toString();
        HomeScreen.ShownWidget widget = addWidget(new JSONArray()
                .put(new JSONObject().put("uniqueId", "100095#weather").put("requestId", "req-1").put("pageType", 2)
                        .put("cardSize", 22).put("tempType", "TEMP_DATA").put("pageName", "com.vivo.weather").put("changedTime", 1L)
                        .put("bundle", new JSONObject().put("TEMP_DATA", new JSONObject().put("refreshData", weather))))
                .put(bean(0, "Team meeting", "detail 0").put("pageType", 2).put("cardSize", 22))
                .put(bean(1, "Parcel arriving", "detail 1")));
        waitFor("both cards", () -> textView(widget.currentPage(), "Team meeting") != null
                && textView(widget.currentPage(), "Shanghai") != null);
        // By day, the title uses its textcolor (red) and the weather text is black.
        assertEquals(Color.RED, textView(widget.currentPage(), "Team meeting").getCurrentTextColor());
        assertEquals(Color.BLACK, textView(widget.currentPage(), "Shanghai").getCurrentTextColor());
        // setUp set this flag false; waiting until it reads true lets the widget set up its style
        // handling before the setting changes.
        waitFor("the style listeners", () -> UiStyleManager.INSTANCE.getNightModeEnabled());
        BaseZaldaRenViewHolder holder = (BaseZaldaRenViewHolder) ((SuggestionRootView) widget.root).mWorkSpace.getCurrentViewHolder();
        // the launcher's own colour command leaves the cards as they are
        HomeScreen.setWidgetColor(widget, "black_no_shadow");
        assertEquals(Color.WHITE, ((ColorDrawable) holder.bgImageView.getBackground()).getColor());

        Application app = RuntimeEnvironment.getApplication();
        // Turns the night mode setting on and notifies its URI. 500 ms of launcher time lets the
        // change reach both cards.
        Settings.System.putInt(app.getContentResolver(), "vivo_nightmode_used", 1);
        app.getContentResolver().notifyChange(Settings.System.getUriFor("vivo_nightmode_used"), null);
        HomeScreen.passTime(500);

        // At night, the asserted colours are a dark card background, the title in its
        // textcolornight (green) and white weather text.
        assertEquals(0xFF1E1E1E, ((ColorDrawable) holder.bgImageView.getBackground()).getColor());
        assertEquals(Color.GREEN, textView(widget.currentPage(), "Team meeting").getCurrentTextColor());
        assertEquals(Color.WHITE, textView(widget.currentPage(), "Shanghai").getCurrentTextColor());
    }

    @Test
    public void aSkillTapTowardsAnAbsentAppIsReportedAndShowsTheToast() throws Exception {
        // The GptLinkManager is set up before the widget is added, so a tap on the detail's skill
        // goes through it.
        GptLinkManagerService.install(RuntimeEnvironment.getApplication());
        GptLinkManager.instance = new GptLinkManager(RuntimeEnvironment.getApplication());
        HomeScreen.ShownWidget widget = addWidget("Team meeting");
        waitForTexts(widget, "Team meeting", "detail 0");

        assertTrue(textView(widget.currentPage(), "detail 0").performClick());

        Bundle click = clickReport();
        // A skill tap reports type 1 with the command under the skill key. The deeplink test
        // expects type 2 with the URL instead.
        assertEquals(1, click.getInt("lv.service.card.clickData.type"));
        assertEquals(ABSENT_SKILL, click.getString("lv.service.card.clickData.skill.serviceId"));
        shadowOf(Looper.getMainLooper()).idle();
        // Idles first so the toast posted to the main looper has been shown before its text is
        // read.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.click_error_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDeeplinkTapOnAJsonCardIsReportedAsADeeplinkWithItsUrl() throws Exception {
        HomeScreen.ShownWidget widget = addWidget("Team meeting");
        waitForTexts(widget, "Team meeting", "detail 0");

        assertTrue(textView(widget.currentPage(), "Team meeting").performClick());

        Bundle click = clickReport();
        assertEquals(2, click.getInt("lv.service.card.clickData.type"));
        assertEquals("vivotest://page0", click.getString("lv.service.card.clickData.deeplink.url"));
    }

    @Test
    public void aLaterAnswerOfTheAssistantShowsAndAfterInactiveIsDropped() throws Exception {
        HomeScreen.ShownWidget widget = addWidget("Team meeting");
        waitForTexts(widget, "Team meeting", "detail 0");
        // the widget asks for the data twice at start (added, then with the pages it holds): both answered first
        waitFor("the start's data requests", () -> service.requests("requestSyncData").size() >= 2);
        // Drained twice, since work run by the first drain can post more onto the same handler.
        // ZaldaRenManager's handler is drained after that.
        drain(RemoteClientManager.getInstance().handler);
        drain(RemoteClientManager.getInstance().handler);
        drain(ZaldaRenManager.getInstance().handler);

        // changedTime 2 is newer than the shown bean's 1, and the page must then show the new
        // title.
        service.beans.put(0, bean(0, "Meeting moved", "detail 0").put("changedTime", 2L));
        service.sendBeans(service.clientPackage);
        assertEquals(Arrays.asList("Meeting moved", "detail 0"), waitForTexts(widget, "Meeting moved", "detail 0"));

        // Inactive state 11. Once the manager reports the widget not visible, a bean with
        // changedTime 3 is sent. Both queues are drained and 2 s of launcher time pass, yet the
        // stored bean and the page still hold the earlier title.
        HomeScreen.setWidgetState(widget, 11);
        waitFor("the inactive widget", () -> !ZaldaRenManager.getInstance().isWidgetVisible());
        service.beans.put(0, bean(0, "Meeting cancelled", "detail 0").put("changedTime", 3L));
        service.sendBeans(service.clientPackage);
        drain(RemoteClientManager.getInstance().handler);
        drain(ZaldaRenManager.getInstance().handler);
        HomeScreen.passTime(2000);
        assertEquals("Meeting moved", ZaldaRenManager.getInstance().getSceneWidgetList().get(0).getZaldaRenBeans().get(0).getTitle());
        assertEquals(Arrays.asList("Meeting moved", "detail 0"), HomeScreen.texts(widget.currentPage()));
    }

    // the shown view of a text on the page, null when there is none
    private static View shownText(View view, String text) {
        // Same search as textView but returns a plain View, which is all the layout checks need.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shownText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aPageOfTwoCardsShowsTheFirstCardOnTheLeft() throws Exception {
        // comb type 2: two 2x2 cards on the first page
        JSONArray beans = new JSONArray().put(bean(0, "Meeting", "10:00").put("pageType", 2))
                .put(bean(1, "Flight", "18:05").put("pageIndex", 0).put("pageType", 2));
        HomeScreen.ShownWidget widget = addWidget(beans);
        waitFor("both cards", () -> HomeScreen.texts(widget.currentPage()).containsAll(Arrays.asList("Meeting", "Flight")));
        // 500 ms of launcher time lets layout finish before positions and widths are read.
        HomeScreen.passTime(500);

        View first = shownText(widget.currentPage(), "Meeting");
        View second = shownText(widget.currentPage(), "Flight");
        int[] firstAt = new int[2];
        int[] secondAt = new int[2];
        first.getLocationOnScreen(firstAt);
        second.getLocationOnScreen(secondAt);
        assertTrue(first.getWidth() > 0);
        // The first card's right edge may not pass the second's left edge, so the first lies
        // wholly to the left.
        assertTrue("first card at " + firstAt[0] + ", second at " + secondAt[0], firstAt[0] + first.getWidth() <= secondAt[0]);
    }

    // a long press on the widget, then the choice id of its menu, then the menu closes (61)
    private static void chooseInMenu(HomeScreen.ShownWidget widget, String id) {
        // Follows the order the menu needs: a 2000 command with an empty bundle, the shortcut
        // list, the choice through onWidgetStateChange with 700, and then state 61.
        HomeScreen.sendWidgetCommand(widget, 2000, new Bundle());
        HomeScreen.getWidgetDeepShortcuts(widget);
        Bundle choice = new Bundle();
        choice.putString("id", id);
        HomeScreen.widgetCall(widget.root, "onWidgetStateChange", 700, choice);
        HomeScreen.setWidgetState(widget, 61);
    }

    @Test
    public void onAServicePageReduceThenNotRecommendSendsOnReduceServiceAndShowsTheDialog() throws Exception {
        HomeScreen.ShownWidget widget = addWidget("Team meeting", "Parcel arriving");
        waitForTexts(widget, "Team meeting", "detail 0");

        chooseInMenu(widget, "5");
        // Choice "5" must reach the service as onReduceService, and its obj must name the first
        // page's card. Choice "6" must then leave a dialog showing.
        waitFor("onReduceService", () -> !service.requests("onReduceService").isEmpty());
        assertTrue(service.requests("onReduceService").get(0).bundle.getString("obj").contains("1001#card0"));
        chooseInMenu(widget, "6");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        // a later menu closes without a choice
        HomeScreen.setWidgetState(widget, 61);
    }
}
