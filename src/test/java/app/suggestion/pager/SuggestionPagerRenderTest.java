/*
 * Robolectric tests that create and bind holders of SuggestionPagerAdapter the way a RecyclerView
 * would, wait until the card engines fill the page's slots, and then read the slots' texts, images
 * and visibility. setUp clears the engine singleton, the registration flags, the card and holder
 * caches and the created-bean set. It saves the static context, host view and dispatcher, puts
 * test ones in their place, and tearDown restores them. The stub dispatcher keeps only the extras
 * of report 6 in reports, so an empty list means no render failure was reported. Engines work on
 * other threads, so waitFor polls the main looper until a condition holds.
 */
package app.suggestion.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetHostView;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseZaldaRenViewHolder;
import app.card.CardCacheManager;
import app.recommend.widget.RenderSdkManager;
import app.zaldaren.ZaldaRenManager;
import core.AppContext;
import dispatch.ActionDispatcher;
import locator.ServiceLocator;

import com.sun.net.httpserver.HttpServer;
import com.vivo.card.engine.core.CardInfo;
import com.vivo.card.engine.core.VivoCardManager;
import com.vivo.card.engine.sdk.quick.QuickCardHostView;
import com.vivo.suggestion.component.R;
import com.vivo.suggestion.component.uimanager.business.ZaldaRen2x1ViewHolder;
import com.vivo.suggestion.component.uimanager.business.ZaldaRen4x2ViewHolder;
import com.vivo.suggestion.component.uimanager.business.ZaldaRenViewHolder;
import com.vivo.suggestion.component.uimanager.scenes.weather.TwoXOneWeatherExcepView;
import com.vivo.suggestion.component.widget.SceneZaldaRenBean;
import com.vivo.suggestion.component.widget.ZaldaRenBean;
import com.vivo.suggestion.component.widget.utils.SuggestionWidgetUtils;
import com.vivo.suggestion.component.widget.view.WorkSpace;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * A page of the widget's pager rendered by its view holders through the real card engines: the pager adapter makes
 * the holder (CardCacheManager), binds the page, and each card goes by its tempType to its engine and then into its
 * slot of the page; a card whose engine fails leaves its slot to the exception view.
 */
@RunWith(RobolectricTestRunner.class)
public class SuggestionPagerRenderTest {

    private Application app;
    private WorkSpace workSpace;
    private SuggestionPagerAdapter adapter;
    private HttpServer imageServer;
    /**
     * Written by the image server's handler thread and read by the test thread, hence atomic.
     */
    private final AtomicInteger imageRequests = new AtomicInteger();
    /**
     * These three hold the static values found before the test; tearDown writes them back so later
     * test classes see them unchanged.
     */
    private android.content.Context savedContext;
    private AppWidgetHostView savedHostView;
    private Object savedDispatcher;
    // what the holders report through the widget's dispatcher (report 6: render results)
    private final List<Bundle> reports = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        // each test has its own application: drop the engines and cards kept from an earlier test
        java.lang.reflect.Field instance = VivoCardManager.class.getDeclaredField("mInstance");
        // mInstance is private, hence reflection. In set(null, null) the first null is the target
        // object, ignored for a static field, and the second clears the singleton.
        instance.setAccessible(true);
        instance.set(null, null);
        // Tests assert that these flags become true during a bind, so each test starts with them
        // off.
        RenderSdkManager.tempSdkRegistered.set(false);
        RenderSdkManager.dynamicCardSdkRegistered = false;
        RenderSdkManager.quickSdkInitialized.set(false);
        RenderSdkManager.quickCardConfig = null;
        CardCacheManager.cardCache.clear();
        CardCacheManager.viewHolders.clear();
        BaseZaldaRenViewHolder.createdBeans.clear();

        app = RuntimeEnvironment.getApplication();
        savedContext = AppContext.context;
        savedHostView = SuggestionWidgetUtils.hostView;
        savedDispatcher = ServiceLocator.service;
        // what the widget's root view sets up once it is added: the context, the launcher's host view, the dispatcher
        AppContext.context = app;
        AppWidgetHostView hostView = new AppWidgetHostView(app);
        // Lays the host view out at 1000x480 px so code that reads its size sees a non-zero width
        // and height.
        hostView.layout(0, 0, 1000, 480);
        SuggestionWidgetUtils.hostView = hostView;
        ServiceLocator.service = new ActionDispatcher() {
            @Override
            public void reportZaldaRenBeans(int actionId, List<ZaldaRenBean> beans, Bundle extraData) {
                // Only action 6 is recorded. Clicks and reduce reports are ignored by the empty
                // overrides below.
                if (actionId == 6) {
                    reports.add(extraData);
                }
            }

            @Override
            public void reportClick(ZaldaRenBean bean, String viewExtra) {
            }

            @Override
            public void reportReduceApp(ZaldaRenBean bean) {
            }

            @Override
            public void reportReduceService(ZaldaRenBean bean) {
            }
        };
        workSpace = new WorkSpace(app);
        // Built after the context, host view and dispatcher are in place, since the holders it
        // makes report through the dispatcher.
        adapter = new SuggestionPagerAdapter(0, workSpace, null);
    }

    @After
    public void tearDown() {
        // Only a test that called serveImage has a server; stop(0) closes it without waiting for
        // open exchanges.
        if (imageServer != null) {
            imageServer.stop(0);
        }
        ZaldaRenManager.getInstance().dataStore.sceneCards = null;
        RenderSdkManager.releaseQuickSdk();
        CardCacheManager.releaseViewHolder(null, true);
        CardCacheManager.cardCache.clear();
        BaseZaldaRenViewHolder.createdBeans.clear();
        VivoCardManager manager = VivoCardManager.getInstance(app);
        // Unregisters services 20, 30 and 50 on the shared manager.
        // aPageShownAgainReusesItsCachedCards shows that 30 is the service the JSON card needs.
        for (int type : new int[] {20, 30, 50}) {
            manager.unregisterService(type);
        }
        RenderSdkManager.tempSdkRegistered.set(false);
        RenderSdkManager.dynamicCardSdkRegistered = false;
        // Runs what the releases posted before the saved statics are put back, so that work still
        // sees the test's context.
        idle();
        AppContext.context = savedContext;
        SuggestionWidgetUtils.hostView = savedHostView;
        ServiceLocator.service = savedDispatcher;
    }

    // ---- pages and cards ----

    private static ZaldaRenBean bean(String uniqueId, int cardSize, String tempType, Bundle data) {
        // The request id comes from the unique id, for example 900001 gives "req-900001". Every
        // card uses the same page name.
        ZaldaRenBean bean = new ZaldaRenBean.Builder().setUniqueId(uniqueId).setCardSize(cardSize)
                .setRequestId("req-" + uniqueId).setPageName("com.vivo.weather").build();
        // The card's data is stored under its tempType, and the tempType picks the engine that
        // renders the card.
        bean.setBundle(tempType, data);
        return bean;
    }

    private static SceneZaldaRenBean page(int combType, ZaldaRenBean... cards) {
        SceneZaldaRenBean page = new SceneZaldaRenBean();
        page.setCombType(combType);
        // The view type decides the holder class. allCardsPageHolderOfCombType3 shows that comb
        // type 3 gives a ZaldaRen2x1ViewHolder.
        page.setViewType(CardCacheManager.VIEW_TYPE_COMB + combType);
        page.setRequestId("page-" + combType);
        page.setZaldaRenBeans(new ArrayList<>(Arrays.asList(cards)));
        return page;
    }

    private static Bundle text(CharSequence content) {
        Bundle data = new Bundle();
        data.putCharSequence("lv.service.card.textWidget.data.content", content);
        return data;
    }

    private static Bundle textLayout() {
        Bundle layout = new Bundle();
        layout.putInt("lv.service.card.textWidget.layout.type", 1);
        return layout;
    }

    // a template card (size 1 = 4x2, 2 = 2x2, 3 = 2x1) with a title and two lines
    private static Bundle template(int size, String title, String first, String second) {
        // The layout bundle names each area and its type, and the data bundle fills the same areas
        // under parallel keys, layout.* beside data.*.
        Bundle layout = new Bundle();
        layout.putBundle("lv.service.card.layout.titleArea", textLayout());
        Bundle info = new Bundle();
        info.putInt("lv.service.card.layout.infoarea.type", 1);
        info.putInt("lv.service.card.infoarea.main.baselayout.layout.type", 1);
        info.putBundle("lv.service.card.infoarea.main.baselayout.layout.firstContent", textLayout());
        info.putBundle("lv.service.card.infoarea.main.baselayout.layout.secondContent", textLayout());
        layout.putBundle("lv.service.card.layout.infoArea", info);
        Bundle data = new Bundle();
        data.putBundle("lv.service.card.data.titleArea", text(title));
        Bundle infoData = new Bundle();
        infoData.putBundle("lv.service.card.infoarea.main.baselayout.data.firstContent", text(first));
        infoData.putBundle("lv.service.card.infoarea.main.baselayout.data.secondContent", text(second));
        data.putBundle("lv.service.card.data.infoArea", infoData);
        Bundle bundle = new Bundle();
        // templateEngineFailureEmptiesTheSlotAndIsReported passes 9 here, a size outside the three
        // listed above.
        bundle.putInt("lv.service.card.type", size);
        bundle.putInt("lv.service.card.version", 1);
        bundle.putBundle("lv.service.card.layout", layout);
        bundle.putBundle("lv.service.card.data", data);
        return bundle;
    }

    // a JSON card: a title text and an image loaded from imageUrl
    private static Bundle json(String cardId, String title, String imageUrl) throws Exception {
        // The layout protocol is a vertical LinearLayout holding a TextView and a 40dp ImageView.
        // The data protocol entries reach them by the ids "title" and "picture".
        JSONObject root = new JSONObject().put("widget", "LinearLayout")
                .put("properties", new JSONObject().put("id", "root").put("layout_width", "match_parent")
                        .put("layout_height", "match_parent").put("orientation", "vertical"))
                .put("views", new JSONArray()
                        .put(new JSONObject().put("widget", "TextView").put("properties", new JSONObject()
                                .put("id", "title").put("layout_width", "wrap_content")
                                .put("layout_height", "wrap_content").put("textcolor", "#FF0000")))
                        .put(new JSONObject().put("widget", "ImageView").put("properties", new JSONObject()
                                .put("id", "picture").put("layout_width", "40dp").put("layout_height", "40dp"))));
        JSONArray data = new JSONArray()
                .put(new JSONObject().put("id", "title").put("type", "text").put("textValue", title));
        // A null url leaves the card as text only, as in aPageShownAgainReusesItsCachedCards,
        // where no image server runs.
        if (imageUrl != null) {
            data.put(new JSONObject().put("id", "picture").put("type", "online_image").put("url", imageUrl));
        }
        JSONObject card = new JSONObject().put("cardId", cardId).put("protocolVersion", 1)
                .put("layoutProtocol", root).put("dataProtocol", data)
                .put("clickProtocol", new JSONArray()).put("functionProtocol", new JSONArray());
        Bundle bundle = new Bundle();
        bundle.putString("cardData", card.toString());
        return bundle;
    }

    // the weather's data for its local view or its quick card's fallback
    private static Bundle weather(String city, String temp) throws Exception {
        Bundle bundle = new Bundle();
        // refreshData is a JSON string. The first test expects its city and temp to show as
        // "Shenzhen" and "21℃".
        bundle.putString("refreshData", new JSONObject().put("title", "Weather").put("cityName", city)
                .put("temp", temp).put("condition", "Sunny").put("lowTemp", "18").put("highTemp", "25").toString());
        return bundle;
    }

    private Bundle remoteView(String title) {
        // RemoteViews from the app's own layout_initial with wel_title set, stored under the key
        // TEMP_VIEW, the same string the tests pass as the tempType.
        RemoteViews views = new RemoteViews(app.getPackageName(), R.layout.layout_initial);
        views.setTextViewText(R.id.wel_title, title);
        Bundle bundle = new Bundle();
        bundle.putParcelable("TEMP_VIEW", views);
        return bundle;
    }

    private static Bundle quick(String rpkCardPath) throws Exception {
        Bundle bundle = new Bundle();
        // rpkCardPath is the only field the tests vary;
        // quickCardPageRegistersTheQuickEngineOnceAndShowsTheCard finds it among the shown card's
        // texts.
        bundle.putString("cardJson", new JSONObject().put("rpkName", "com.vivo.weather.card")
                .put("rpkCardPath", rpkCardPath).put("cardUrl", "").put("versionCode", "3").toString());
        bundle.putString("cardParams", "{}");
        bundle.putString("cardTheme", "{}");
        // This title is what weatherQuickCardWithoutTheQuickEngineShowsTheExceptionView expects
        // the exception view to show.
        bundle.putString("refreshData", new JSONObject().put("title", "Weather offline").toString());
        return bundle;
    }

    // ---- the pager ----

    // the pager shows these pages: position p of the endless pager is page p of the list
    private void showPages(SceneZaldaRenBean... pages) {
        // Writes the shared singleton's list directly. The adapter reads it at bind time, which is
        // why templateEngineFailureEmptiesTheSlotAndIsReported can swap the list and bind again.
        ZaldaRenManager.getInstance().dataStore.sceneCards = new ArrayList<>(Arrays.asList(pages));
    }

    private BaseZaldaRenViewHolder bind(int page) {
        // targetPage is the adapter's starting position in its endless range, so adding the index
        // picks list page "page", for example targetPage + 1 for page 1.
        int position = adapter.targetPage + page;
        // The holder is created and bound but never attached to the RecyclerView, so the tests
        // look into holder.itemView directly.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(workSpace.getRecyclerView(),
                adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return (BaseZaldaRenViewHolder) holder;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) {
        // Polls for up to about 10 s of wall time. Each round runs the main looper's pending work,
        // then sleeps 10 ms so the engine threads can progress. On timeout it returns quietly and
        // leaves the failure to the caller's assertions.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and stops waiting.
                Thread.currentThread().interrupt();
                return;
            }
        }
        // One last idle, so work posted during the final sleep also runs even when the condition
        // already held.
        idle();
    }

    /**
     * Depth-first in child order; a null text is added as "null" by String.valueOf.
     */
    private static void collectTexts(View view, List<String> out) {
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
        if (view != null) {
            collectTexts(view, out);
        }
        return out;
    }

    private static ViewGroup slot(BaseZaldaRenViewHolder holder, int id) {
        return holder.itemView.findViewById(id);
    }

    /**
     * Depth-first, with the root itself checked first; returns the first match or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private String serveImage() throws Exception {
        // An 8x8 PNG made in memory, so the image test needs no file or network beyond the
        // loopback.
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                image.setRGB(x, y, 0xFF00AA00);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        final byte[] bytes = png.toByteArray();
        // Port 0 lets the system choose a free port on the loopback address, and backlog 0 asks
        // for the default queue length.
        imageServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Each request is counted and gets the same bytes with status 200 and an exact
        // Content-Length.
        imageServer.createContext("/sun.png", exchange -> {
            imageRequests.incrementAndGet();
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        imageServer.start();
        // The JSON card's picture url points at this server and its chosen port.
        return "http://localhost:" + imageServer.getAddress().getPort() + "/sun.png";
    }

    // ---- tests ----

    @Test
    public void pagerRendersATemplateCardAWeatherViewAndAJsonCardInTheirSlots() throws Exception {
        String imageUrl = serveImage();
        // Page 0 (comb type 3) holds a 2x2 template card, a weather data card and a widget card.
        // Page 1 (comb type 1) holds one 4x2 JSON card whose picture comes from the server.
        showPages(
                page(3,
                        bean("900001", 22, "TEMP_NORMAL", template(2, "Steps today", "8000", "goal 10000")),
                        bean("100095001", 21, "TEMP_DATA", weather("Shenzhen", "21")),
                        bean("900002", 21, "TEMP_VIEW", remoteView("Alarm 07:00"))),
                page(1, bean("900003", 42, "TEMP_JSON", json("news-1", "Headline", imageUrl))));

        BaseZaldaRenViewHolder first = bind(0);
        assertTrue(first instanceof ZaldaRenViewHolder);
        // Waits for the weather slot and the template slot. The widget card in the bottom slot is
        // then read without a wait of its own.
        waitFor(() -> slot(first, R.id.comb_1x1_top).getChildCount() > 0
                && slot(first, R.id.comb_2x1).getChildCount() > 0);
        List<String> left = texts(slot(first, R.id.comb_2x1));
        assertTrue(left.toString(), left.containsAll(Arrays.asList("Steps today", "8000", "goal 10000")));
        List<String> top = texts(slot(first, R.id.comb_1x1_top));
        assertTrue(top.toString(), top.contains("Shenzhen"));
        assertTrue(top.toString(), top.contains("21℃"));
        assertTrue(texts(slot(first, R.id.comb_1x1_bottom)).contains("Alarm 07:00"));
        assertEquals(View.VISIBLE, slot(first, R.id.comb_2x1).getVisibility());
        // On this page the 2x1 slot shows and the whole-page 4x2 slot is hidden.
        assertEquals(View.GONE, slot(first, R.id.comb_4x2).getVisibility());
        // the template engine was registered by the holders' own call
        assertTrue(RenderSdkManager.tempSdkRegistered.get());

        // Binding page 1 makes a second holder, and its single 4x2 card goes into the whole-page
        // slot.
        BaseZaldaRenViewHolder second = bind(1);
        ViewGroup whole = slot(second, R.id.comb_4x2);
        waitFor(() -> whole.getChildCount() > 0);
        assertTrue(texts(whole).toString(), texts(whole).contains("Headline"));
        assertTrue(RenderSdkManager.dynamicCardSdkRegistered);
        ImageView picture = find(whole, ImageView.class);
        assertNotNull(picture);
        // The picture arrives after the text, so it has a wait of its own. imageRequests then
        // shows that it came from the server.
        waitFor(() -> picture.getDrawable() != null);
        assertNotNull("the image from the loopback server", picture.getDrawable());
        assertTrue(imageRequests.get() > 0);
        // Every card on both pages rendered, so no report was recorded.
        assertTrue(reports.toString(), reports.isEmpty());
    }

    @Test
    public void allCardsPageHolderOfCombType3PutsEachCardInItsSlot() throws Exception {
        SceneZaldaRenBean page = page(3,
                bean("900011", 22, "TEMP_NORMAL", template(2, "Calendar", "Meeting", "10:00")),
                bean("100095011", 21, "TEMP_DATA", weather("Hangzhou", "17")),
                bean("900012", 21, "TEMP_VIEW", remoteView("Timer 5 min")));
        // Goes around the adapter: the holder comes straight from CardCacheManager for the page's
        // view type and is bound with setServiceContent at index 0.
        BaseZaldaRenViewHolder holder = CardCacheManager.obtainViewHolder(0, workSpace.getRecyclerView(),
                page.getViewType(), true);
        assertTrue(holder instanceof ZaldaRen2x1ViewHolder);
        holder.setServiceContent(page, 0);
        waitFor(() -> slot(holder, R.id.comb_1x1_top).getChildCount() > 0
                && slot(holder, R.id.comb_2x1).getChildCount() > 0);
        assertTrue(texts(slot(holder, R.id.comb_2x1)).contains("Meeting"));
        assertTrue(texts(slot(holder, R.id.comb_1x1_top)).contains("Hangzhou"));
        assertTrue(texts(slot(holder, R.id.comb_1x1_bottom)).contains("Timer 5 min"));
        assertEquals(View.GONE, slot(holder, R.id.comb_4x2).getVisibility());
    }

    @Test
    public void weatherQuickCardWithoutTheQuickEngineShowsTheExceptionView() throws Exception {
        // no quick-app platform on this phone: the page's quick card is not given an engine
        showPages(page(3,
                bean("100094021", 21, "TEMP_QUICK", quick("/cards/weather")),
                bean("900021", 22, "TEMP_NORMAL", template(2, "Notes", "one", "two")),
                bean("900022", 21, "TEMP_VIEW", remoteView("Clock"))));
        BaseZaldaRenViewHolder holder = bind(0);
        // The flag stays off right after the bind, because the package manager knows no quick
        // engine service.
        assertFalse(RenderSdkManager.quickSdkInitialized.get());
        ViewGroup left = slot(holder, R.id.comb_2x1);
        // The failed quick card leaves its 2x1 slot to TwoXOneWeatherExcepView, which shows
        // refreshData's title.
        waitFor(() -> find(left, TwoXOneWeatherExcepView.class) != null);
        assertNotNull(find(left, TwoXOneWeatherExcepView.class));
        assertTrue(texts(left).toString(), texts(left).contains("Weather offline"));
        // Only the quick card reports; the template and widget cards on the same page add nothing.
        assertEquals(1, reports.size());
        assertEquals("TEMP_QUICK", reports.get(0).getString("renderApi"));
        assertTrue(reports.get(0).getString("errorMsg").startsWith("onFailure:"));
    }

    @Test
    public void quickCardPageRegistersTheQuickEngineOnceAndShowsTheCard() throws Exception {
        // A service with this component and a matching intent action on the shadow package manager
        // makes the engine look installed, and the flag is then on right after the bind.
        ComponentName engine = new ComponentName("com.vivo.hybrid", "org.brivirel.render.jsruntime.multiprocess.CardV8Service");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(engine);
        shadowOf(app.getPackageManager()).addIntentFilterForService(engine,
                new IntentFilter("org.brivirel.render.jsruntime.multiprocess.CardV8Service"));
        showPages(page(1, bean("900031", 42, "TEMP_QUICK", quick("/cards/express"))));
        BaseZaldaRenViewHolder holder = bind(0);
        assertTrue(RenderSdkManager.quickSdkInitialized.get());
        ViewGroup whole = slot(holder, R.id.comb_4x2);
        waitFor(() -> find(whole, QuickCardHostView.class) != null);
        QuickCardHostView card = find(whole, QuickCardHostView.class);
        assertNotNull(card);
        assertTrue(texts(card).toString(), texts(card).contains("/cards/express"));
        // The cache key is the unique id followed by "false", so 900031 gives "900031false", and
        // the cached CardInfo holds the very view shown.
        CardInfo cached = CardCacheManager.get("900031false");
        assertSame(card, cached.getView());

        // a page without quick cards lets the engine go
        showPages(page(1, bean("900032", 42, "TEMP_NORMAL", template(1, "Plain", "a", "b"))));
        // Binding position 0 again, now on the new list, shows the page without quick cards.
        bind(0);
        assertFalse(RenderSdkManager.quickSdkInitialized.get());
    }

    @Test
    public void templateEngineFailureEmptiesTheSlotAndIsReported() throws Exception {
        showPages(page(1, bean("900041", 42, "TEMP_NORMAL", template(1, "Before", "x", "y"))));
        BaseZaldaRenViewHolder holder = bind(0);
        ViewGroup whole = slot(holder, R.id.comb_4x2);
        waitFor(() -> whole.getChildCount() > 0);
        assertTrue(texts(whole).contains("Before"));

        // the page's card changes to one the template engine cannot make (unknown card size): 1001
        SceneZaldaRenBean broken = page(1, bean("900042", 42, "TEMP_NORMAL", template(9, "Broken", "x", "y")));
        // The list is replaced and the same holder is bound again at targetPage, page 0, so the
        // slot goes from the working card to the broken one.
        ZaldaRenManager.getInstance().dataStore.sceneCards = new ArrayList<>(Collections.singletonList(broken));
        adapter.onBindViewHolder(holder, adapter.targetPage);
        waitFor(() -> !reports.isEmpty());
        // The old "Before" view is gone and the slot is empty, and nothing is cached under the new
        // card's key.
        assertEquals(0, whole.getChildCount());
        assertEquals(1001, reports.get(0).getInt("errorCode"));
        assertNull(CardCacheManager.get("900042false"));
    }

    @Test
    public void aPageShownAgainReusesItsCachedCards() throws Exception {
        showPages(page(1, bean("900051", 42, "TEMP_JSON", json("json-51", "Cached", null))));
        BaseZaldaRenViewHolder first = bind(0);
        waitFor(() -> slot(first, R.id.comb_4x2).getChildCount() > 0);
        // The cache entry written by the first bind is what the second bind must use once the
        // engine is gone.
        CardInfo cached = CardCacheManager.get("900051false");
        assertNotNull(cached);

        // the engine is gone: only the cache can show the card now
        VivoCardManager.getInstance(app).unregisterService(30);
        // A new holder for the same page. A single idle is enough, because the card comes from the
        // cache and waits on no engine.
        BaseZaldaRenViewHolder second = bind(0);
        idle();
        assertNotSame(first, second);
        assertTrue(texts(slot(second, R.id.comb_4x2)).contains("Cached"));
        // the cached card's view itself, in the 4x2 slot's padded frame
        assertSame(cached.getView(), ((ViewGroup) slot(second, R.id.comb_4x2).getChildAt(0)).getChildAt(0));
        assertTrue(reports.isEmpty());
    }

    @Test
    public void cardsNotAllMadeWithin5SecondsReportARenderTimeout() throws Exception {
        // the widget card came without its RemoteViews: its slot stays empty and the page never completes
        showPages(page(1, bean("900061", 42, "TEMP_VIEW", new Bundle())));
        BaseZaldaRenViewHolder holder = bind(0);
        // After one idle there is exactly one report, code 404, before the clock has moved.
        idle();
        assertEquals(1, reports.size());
        assertEquals(404, reports.get(0).getInt("errorCode"));

        // Advances Robolectric's system clock by 5 s. On the next idle a second report with code
        // -101 is added, and the slot is still empty.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        idle();
        assertEquals(2, reports.size());
        assertEquals(-101, reports.get(1).getInt("errorCode"));
        assertEquals(0, slot(holder, R.id.comb_4x2).getChildCount());
    }

    @Test
    public void templateCardImageFromALocalFileIsLoadedByTheHostsImageLoader() throws Exception {
        // A 6x6 PNG in a temp file, removed when the JVM exits. Its absolute path is the card's
        // image url, so the image has to be loaded from a local file.
        java.io.File file = java.io.File.createTempFile("icon", ".png");
        file.deleteOnExit();
        BufferedImage image = new BufferedImage(6, 6, BufferedImage.TYPE_INT_ARGB);
        ImageIO.write(image, "png", file);
        // a 2x2 "empty" card: a line of text under an icon given by its image data (3: an image by url)
        Bundle layout = new Bundle();
        Bundle info = new Bundle();
        info.putInt("lv.service.card.layout.infoarea.type", 7);
        info.putInt("lv.service.card.infoarea.main.emptylayout.layout.type", 1);
        layout.putBundle("lv.service.card.layout.infoArea", info);
        Bundle imageData = new Bundle();
        imageData.putInt("lv.service.card.imageData.type", 3);
        imageData.putString("lv.service.card.imageData.imgUrl", file.getAbsolutePath());
        Bundle infoData = new Bundle();
        infoData.putCharSequence("lv.service.card.infoarea.main.emptylayout.data.content", "No events today");
        infoData.putBundle("lv.service.card.imageData", imageData);
        Bundle data = new Bundle();
        data.putBundle("lv.service.card.data.infoArea", infoData);
        Bundle card = new Bundle();
        card.putInt("lv.service.card.type", 2);
        card.putInt("lv.service.card.version", 1);
        card.putBundle("lv.service.card.layout", layout);
        card.putBundle("lv.service.card.data", data);
        // Comb type 2: the 2x2 card goes in the 2x1 slot and the widget card in comb_1x2, as the
        // assertions below check.
        showPages(page(2, bean("900071", 22, "TEMP_NORMAL", card),
                bean("900072", 22, "TEMP_VIEW", remoteView("Music"))));

        BaseZaldaRenViewHolder holder = bind(0);
        ViewGroup left = slot(holder, R.id.comb_2x1);
        waitFor(() -> left.getChildCount() > 0);
        assertTrue(texts(left).toString(), texts(left).contains("No events today"));
        // The icon loads after the text, so it has its own wait.
        waitFor(() -> imageShown(left));
        assertTrue("the icon from " + file, imageShown(left));
        assertTrue(texts(slot(holder, R.id.comb_1x2)).contains("Music"));
    }

    // an image view of the card shows a drawable Glide loaded
    private static boolean imageShown(View view) {
        // Only a visible ImageView counts, and its drawable must be one of Glide's classes or a
        // BitmapDrawable.
        if (view instanceof ImageView && view.getVisibility() == View.VISIBLE) {
            android.graphics.drawable.Drawable drawable = ((ImageView) view).getDrawable();
            // && binds tighter than ||, so a BitmapDrawable passes on the second test alone, and
            // instanceof is already false for a null drawable.
            if (drawable != null && drawable.getClass().getName().startsWith("com.bumptech.glide")
                    || drawable instanceof android.graphics.drawable.BitmapDrawable) {
                return true;
            }
        }
        // Otherwise the children are searched depth-first, stopping at the first match.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (imageShown(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
