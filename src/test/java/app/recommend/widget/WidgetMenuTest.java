/*
 * Robolectric tests that put the widget's root view inside a launcher host view and drive it
 * through onWidgetStateChange codes and the shortcut builder. They check the long-press menu's
 * item ids, the dialog that follows a menu choice, and LauncherManager's expand-all window. setUp
 * clears the AuthTipsManager, WidgetControlManager and LauncherManager instances so state from an
 * earlier test is not carried over. tearDown clears the page list and current page of the shared
 * ZaldaRenManager, which is not reset in setUp.
 */
package app.recommend.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.vivo.suggestion.component.R;
import com.vivo.suggestion.component.apprecommend.view.AppItemView;
import com.vivo.suggestion.component.apprecommend.view.ItemViewContainer;
import com.vivo.suggestion.component.widget.SceneZaldaRenBean;
import com.vivo.suggestion.component.widget.ZaldaRenBean;
import com.vivo.suggestion.component.widget.view.SuggestionRootView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.zaldaren.ZaldaRenManager;
import core.AppContext;
import launcher.HomeScreen;
import newcomer.guide.LauncherManager;

/**
 * The widget's long-press menu and the expand-all window, driven through the root view as the launcher does.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetMenuTest {
    private Application app;
    private Activity activity;
    private SuggestionRootView root;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // AppContext.context is a static read by the widget's code, for example InitTask builds
        // AuthTipsManager only when it is non-null, so it is set before the view is inflated.
        AppContext.context = app;
        // Drops the static instances left by an earlier test so their state does not leak into
        // this one.
        AuthTipsManager.instance = null;
        WidgetControlManager.instance = null;
        LauncherManager.instance = null;
        activity = Robolectric.setupActivity(Activity.class);
        HomeScreen.LauncherHostView hostView = new HomeScreen.LauncherHostView(activity);
        // Inflating with hostView as parent and attachToRoot false gives the root layout params
        // from the host without adding it, so it is added explicitly on the next line.
        root = (SuggestionRootView) LayoutInflater.from(app).inflate(R.layout.suggestion_widget_layout, hostView, false);
        hostView.addView(root);
        activity.setContentView(hostView);
        // Runs the work that inflation and attachment queued on the main looper before the first
        // state change is sent.
        shadowOf(Looper.getMainLooper()).idle();
        // the launcher tells a non-launcher-page widget it was added
        root.onWidgetStateChange(91, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // the launcher removes the widget: it lets go of the badges and its callbacks
        root.onWidgetStateChange(92, null);
        root.unRegisterServiceShowListener();
        // The ZaldaRenManager singleton outlives the test, so its pages and page index are put
        // back to the empty start state here.
        ZaldaRenManager.getInstance().dataStore.sceneCards = null;
        ZaldaRenManager.getInstance().dataStore.curPage = 0;
    }

    /**
     * Builds a page holding one app card with the given unique id and package, and the index
     * stored in page. Every app bean in these tests uses type 1 and user 0.
     */
    private static SceneZaldaRenBean scene(int page, String uniqueId, String pkg) {
        SceneZaldaRenBean scene = new SceneZaldaRenBean();
        scene.page = page;
        // an app page of the all-cards window (VIEW_TYPE_COMB + comb type 0)
        scene.setViewType(2000);
        scene.setZaldaRenBeans(new ArrayList<>(Arrays.asList(new ZaldaRenBean.Builder().setUniqueId(uniqueId)
                .setPackageName(pkg).setTitle(pkg).setType(1).setUserId(0).build())));
        return scene;
    }

    private static List<String> ids(String shortcutData) throws Exception {
        // The payload's "shortcut" field is itself a JSON array written as a string, so it is
        // parsed a second time.
        JSONArray items = new JSONArray(new JSONObject(shortcutData).getString("shortcut"));
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            // An item with no id gives "", which withoutAPageTheHostGetsTheWidgetMenu relies on
            // for its empty second entry.
            ids.add(items.getJSONObject(i).optString("id", ""));
        }
        return ids;
    }

    /**
     * A menu choice reaches the widget as a Bundle whose "id" string is an item id from the
     * shortcut JSON.
     */
    private static Bundle menuId(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        return bundle;
    }

    @Test
    public void theMenuOfAPressedAppListsItsItemsAndNotRecommendOpensTheDialog() throws Exception {
        ZaldaRenManager.getInstance().dataStore.sceneCards = new ArrayList<>(Arrays.asList(
                scene(0, "100246#apps|1", "com.example.mail"), scene(1, "100094#weather|1", "com.example.weather")));
        ItemViewContainer container = new ItemViewContainer(activity, null);
        root.mWorkSpace.addView(container);
        List<ZaldaRenBean> apps = new ArrayList<>();
        apps.add(new ZaldaRenBean.Builder().setPackageName("com.example.mail").setTitle("Mail").setType(1).setUserId(0).build());
        apps.add(new ZaldaRenBean.Builder().setPackageName("com.example.maps").setTitle("Maps").setType(1).setUserId(0).build());
        // Binds two apps to the container. The loop below takes the first visible AppItemView,
        // which the later package assertion expects to be the mail app.
        container.bindBeans(apps, false, true);
        shadowOf(Looper.getMainLooper()).idle();
        AppItemView pressed = null;
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof AppItemView && container.getChildAt(i).getVisibility() == View.VISIBLE) {
                pressed = (AppItemView) container.getChildAt(i);
                break;
            }
        }
        assertNotNull(pressed);
        // the long press starts with a touch on the app's icon
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, at (1, 1) on the icon, with no up event or long-press wait.
        // The item info checked below is expected to come from this touch alone.
        pressed.getClickView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0));

        JSONObject menu = root.mShortcuts.updateShortcut(container, ZaldaRenManager.getInstance().dataStore.getCurSceneZaldaRenBean());
        List<String> ids = ids(menu.toString());
        // containsAll rather than equals, because the app menu may list more ids than these four.
        // The list text becomes the failure message.
        assertTrue(ids.toString(), ids.containsAll(Arrays.asList("1", "2", "4", "6")));
        assertEquals("com.example.mail", root.mShortcuts.getItemInfo().getPackageName());

        // "not recommend" is chosen: the dialog opens once the menu has closed
        root.onWidgetStateChange(700, menuId("6"));
        // Right after state 700 no dialog exists yet. It appears only after state 61 is sent with
        // an empty Bundle and the looper has run.
        assertNull(ShadowDialog.getLatestDialog());
        root.onWidgetStateChange(61, new Bundle());
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // Once the dialog is up, the pressed app's info has been cleared.
        assertNull(root.mShortcuts.getItemInfo());
    }

    @Test
    public void theBadgeMenuItemsWithNoPressedAppDoNothing() {
        // "open badge" / "close badge" arrive while no app icon was long-pressed: the widget keeps running
        root.onWidgetStateChange(700, menuId("8"));
        root.onWidgetStateChange(700, menuId("7"));
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing was pressed in this test, so the info stays null, and reaching this line shows
        // that neither menu choice threw.
        assertNull(root.mShortcuts.getItemInfo());
    }

    @Test
    public void theMenuOfAServicePageOffersReduceInsteadOfNotRecommend() throws Exception {
        ZaldaRenManager.getInstance().dataStore.sceneCards = new ArrayList<>(Arrays.asList(
                scene(0, "100123#news|1", "com.example.news"), scene(1, "100094#weather|1", "com.example.weather")));
        View page = new View(activity);
        JSONObject menu = root.mShortcuts.updateShortcut(page, ZaldaRenManager.getInstance().dataStore.getCurSceneZaldaRenBean());
        // Here the exact order is checked: the service page's menu ends with 5 where the app
        // page's menu had 6.
        assertEquals(Arrays.asList("1", "2", "4", "5"), ids(menu.toString()));
    }

    @Test
    public void withoutAPageTheHostGetsTheWidgetMenu() throws Exception {
        ZaldaRenManager.getInstance().dataStore.sceneCards = null;
        List<String> ids = ids(root.getWidgetDeepShortcutsData());
        assertEquals("1", ids.get(0));
        // one page or none: nothing to expand
        assertEquals("", ids.get(1));
    }

    @Test
    public void expandAllAddsTheWindowAndBackRemovesIt() {
        ZaldaRenManager.getInstance().dataStore.sceneCards = new ArrayList<>(Arrays.asList(
                scene(0, "100123#news|1", "com.example.news"), scene(1, "100094#weather|1", "com.example.weather")));
        // Current page 1 is the weather page, which the window is expected to put on top.
        ZaldaRenManager.getInstance().dataStore.curPage = 1;

        root.onWidgetStateChange(700, menuId("2"));
        // setUp nulled LauncherManager.instance, so the window seen here was built during this
        // test.
        LauncherManager window = LauncherManager.getInstance(app);
        assertNotNull(window.contentView);
        assertEquals(2, window.cardContainer.getChildCount());
        // the current page comes first: it is the top card
        assertEquals(1, window.cardContainer.getChildAt(1).getTag());
        // The content view exists at once but is attached only later. 300 ms of main-looper time
        // is enough for that delayed attach in this test.
        assertFalse(window.contentView.isAttachedToWindow());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View shown = window.contentView;
        assertTrue(shown.isAttachedToWindow());

        long now = SystemClock.uptimeMillis();
        KeyEvent back = new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0);
        // dispatchUnhandledKeyEvent is not public, so Robolectric's ReflectionHelpers calls it. A
        // back key-up on the shown view is what closes the window.
        ReflectionHelpers.callInstanceMethod(shown, "dispatchUnhandledKeyEvent",
                ReflectionHelpers.ClassParameter.from(KeyEvent.class, back));
        // 1000 ms lets the delayed removal run before the view's state and the field are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(shown.isAttachedToWindow());
        assertNull(window.contentView);
    }

    @Test
    public void expandAllWithOnePageShowsNoWindow() {
        ZaldaRenManager.getInstance().dataStore.sceneCards = new ArrayList<>(Arrays.asList(
                scene(0, "100123#news|1", "com.example.news")));
        // With a single page no window is built, even after the same 300 ms wait used in the test
        // above.
        root.onWidgetStateChange(700, menuId("2"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(LauncherManager.getInstance(app).contentView);
    }
}
