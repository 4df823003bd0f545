/*
 * Checks how the suggestion component starts and how it reacts to widget updates under
 * Robolectric. The first test expects the runner's application to be an AppFrameApplication whose
 * model proxy holds a SuggestionApplication first, with the apk context set as static state. The
 * widget tests use HomeScreen helpers to install the assistant, add a widget and send an update
 * with a given action. They then read the assistant's main switch.
 */
package com.vivo.suggestion.component;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import assistant.SwitchStateProvider;

import com.vivo.suggestion.AppFrameApplication;

import launcher.HomeScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SuggestionStartTest {

    @Test
    public void startCreatesTheModelApplicationAndSetsTheApkContext() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AppFrameApplication);
        // The model application is taken as the first entry of the proxy's application list.
        Application model = ((AppFrameApplication) app).modelProxy.applications.get(0);
        assertTrue(model instanceof SuggestionApplication);
        // Its application context must be the Robolectric application object itself, not a
        // separate context.
        assertSame(app, model.getApplicationContext());
        assertNotNull(SuggestionApplication.apkContext);
        // The two static apkContext fields must hold the very same object.
        assertSame(SuggestionApplication.apkContext, core.AppContext.apkContext);
    }

    @Test
    public void widgetUpdateWithAction2TurnsTheAssistantSwitchOn() {
        // installAssistant returns the switch provider whose main switch the test reads after the
        // update.
        SwitchStateProvider assistant = HomeScreen.installAssistant();
        Application app = RuntimeEnvironment.getApplication();
        HomeScreen.addWidget(app);
        // An update with action 2 turns the main switch on.
        HomeScreen.sendWidgetUpdate(app, 2);
        assertTrue(assistant.isMainSwitchOn());
    }

    @Test
    public void widgetUpdateWithoutActionDoesNothing() {
        SwitchStateProvider assistant = HomeScreen.installAssistant();
        Application app = RuntimeEnvironment.getApplication();
        HomeScreen.addWidget(app);
        // With a null action the update leaves the main switch off.
        HomeScreen.sendWidgetUpdate(app, null);
        assertFalse(assistant.isMainSwitchOn());
    }
}
