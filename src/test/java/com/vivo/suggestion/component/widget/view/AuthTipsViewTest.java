/*
 * Drives SuggestionRootView through the privacy switch in Settings.Secure and checks which child
 * its AuthTipsView holds and what binds reach the assistant. setUp clears the static managers so
 * no instance survives from an earlier test. showWidget inflates the widget layout into an
 * activity; watchBinds then swaps AppContext.context for a wrapper that records every bindService
 * intent. Turning the switch on and notifying its URI must replace the guide with a LoadingView
 * and cause exactly one bind to the assistant's package. The last test follows the same path
 * through HomeScreen until the assistant's page arrives.
 */
package com.vivo.suggestion.component.widget.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;

import com.vivo.suggestion.component.R;
import com.vivo.suggestion.component.widget.view.guide.ServiceGuideView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.recommend.widget.AuthTipsManager;
import app.zaldaren.ZaldaRenManager;
import app.zaldaren.ZaldaRenManagerImpl;
import assistant.RecommendService;
import collection.supply.RemoteClientManager;
import core.AppContext;
import launcher.HomeScreen;

/**
 * The authorisation tips over the widget: shown while the assistant is not authorised, and once it is the
 * widget binds the assistant's recommendation service.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthTipsViewTest {
    private Application app;
    private ContentResolver resolver;
    /**
     * A thread-safe list, because waitForBind reads it while the handler's looper runs the bind.
     */
    private final List<Intent> binds = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        AppContext.context = app;
        AuthTipsManager.instance = null;
        RemoteClientManager.instance = null;
        ZaldaRenManager.instance = null;
        ZaldaRenManagerImpl.instance = null;
    }

    // the assistant's side: the binds the widget asks of it (the root view sets the app context when it is made)
    private void watchBinds() {
        // Installed only after showWidget, because making the root view sets the app context,
        // which would replace this wrapper. The wrapper still passes each call on to the real
        // bindService.
        AppContext.context = new ContextWrapper(app) {
            @Override
            public boolean bindService(Intent service, ServiceConnection conn, int flags) {
                binds.add(service);
                return super.bindService(service, conn, flags);
            }
        };
        // Dropping the instance makes the next getInstance build a new manager, so none made
        // earlier with the unwrapped context is reused.
        RemoteClientManager.instance = null;
    }

    private SuggestionRootView showWidget() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SuggestionRootView root = (SuggestionRootView) LayoutInflater.from(app).inflate(R.layout.suggestion_widget_layout, null);
        activity.setContentView(root);
        // Runs what the view posted while being attached, so the tips are in place before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return root;
    }

    private void waitForBind() throws InterruptedException {
        // At most 100 rounds, 20 ms apart (about 2 s), idling the handler's looper each round. It
        // returns quietly on timeout, so the caller's size assert reports the failure.
        for (int i = 0; i < 100 && binds.isEmpty(); i++) {
            shadowOf(RemoteClientManager.getInstance().handler.getLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void unauthorisedShowsTheTipsAndAuthorisingBindsTheService() throws Exception {
        // Switch at 0 before the widget is made, so it starts unauthorised: tips visible,
        // workspace gone, guide showing the privacy text, and nothing bound yet.
        Settings.Secure.putInt(resolver, "vivo_aie_privacy_switch", 0);
        SuggestionRootView root = showWidget();
        watchBinds();
        AuthTipsView tips = root.mAuthTipsView;
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertTrue(tips.getChildAt(0) instanceof ServiceGuideView);
        assertEquals(View.GONE, root.mWorkSpace.getVisibility());
        ServiceGuideView guide = (ServiceGuideView) tips.getChildAt(0);
        assertEquals(app.getString(R.string.suggestion_aie_auth_tips), guide.tipsText.getText().toString());
        assertTrue(binds.isEmpty());

        // the user turns the privacy switch on in the assistant
        Settings.Secure.putInt(resolver, "vivo_aie_privacy_switch", 1);
        // Writing the setting alone does not reach the widget. notifyChange fires its observer,
        // and the idle runs the callback on the main looper.
        resolver.notifyChange(Settings.Secure.getUriFor("vivo_aie_privacy_switch"), null);
        shadowOf(Looper.getMainLooper()).idle();
        waitForBind();
        assertEquals(1, binds.size());
        assertEquals("com.vivo.assistant", binds.get(0).getPackage());
        // no service data yet: the tips give way to the loading view
        assertTrue(tips.getChildAt(0) instanceof LoadingView);
    }

    @Test
    public void withoutTheAssistantsAuthorisationTheTipsAskForIt() {
        Settings.Secure.putInt(resolver, "vivo_aie_privacy_switch", 1);
        // The privacy switch is on but this second setting is 0. The guide therefore asks for the
        // assistant's authorisation, with its own text and button, and still nothing is bound.
        Settings.Secure.putInt(resolver, "vivo.assistant.jovi.auth", 0);
        SuggestionRootView root = showWidget();
        watchBinds();
        ServiceGuideView guide = (ServiceGuideView) root.mAuthTipsView.getChildAt(0);
        assertEquals(app.getString(R.string.suggestion_assistant_auth_tips), guide.tipsText.getText().toString());
        assertEquals(app.getString(R.string.suggestion_guide_btn), guide.actionButton.getText().toString());
        assertTrue(binds.isEmpty());
    }

    @Test
    public void afterAuthorisingTheWidgetOnTheHomeScreenLeavesTheLoadingViewForTheAssistantsPages() throws Exception {
        Settings.Secure.putInt(resolver, "vivo_aie_privacy_switch", 0);
        // Everything the widget needs is set up before it is shown: the assistant installed, the
        // widget added and updated, and a recommend service installed with one bean. Until the
        // switch turns on, the widget still shows the guide.
        HomeScreen.installAssistant();
        int id = HomeScreen.addWidget(app);
        HomeScreen.sendWidgetUpdate(app, 2);
        RecommendService.fromJson("[{\"uniqueId\":\"1001#card0\",\"requestId\":\"req-1\",\"pageIndex\":0,\"pageType\":1,"
                + "\"cardSize\":2,\"tempType\":\"TEMP_JSON\",\"changedTime\":1,\"bundle\":{\"TEMP_JSON\":{\"cardData\":\"{}\"}}}]")
                .install(app, true);
        HomeScreen.ShownWidget widget = HomeScreen.showWidget(app, id, 0);
        SuggestionRootView root = (SuggestionRootView) widget.root;
        assertTrue(root.mAuthTipsView.getChildAt(0) instanceof ServiceGuideView);

        // the user turns the assistant on: the loading view shows until the assistant's pages come
        Settings.Secure.putInt(resolver, "vivo_aie_privacy_switch", 1);
        resolver.notifyChange(Settings.Secure.getUriFor("vivo_aie_privacy_switch"), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(root.mAuthTipsView.getChildAt(0) instanceof LoadingView);
        // its timeout asks the assistant again
        HomeScreen.passTime(3000);
        assertTrue(HomeScreen.waitForPage(widget, 10000));
        assertEquals(View.GONE, root.mAuthTipsView.getVisibility());
        assertEquals(View.VISIBLE, root.mWorkSpace.getVisibility());
        assertEquals(1, widget.pageCount());
    }
}
