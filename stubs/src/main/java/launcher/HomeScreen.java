package launcher;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import assistant.SwitchStateProvider;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

// Stand-in for the phone's launcher (the home screen that hosts the widget), run under Robolectric:
// the application is created from the manifest, the launcher adds the Suggestion widget and sends it
// its broadcasts. The voice assistant's switch provider is installed beside it.
@RunWith(RobolectricTestRunner.class)
public class HomeScreen {
    public static final String WIDGET = "com.vivo.suggestion.component.SuggestionCompWidget";
    public static final String WIDGET_UPDATE = "com.vivo.suggestion.action.WIDGET_UPDATE";

    private static int nextWidgetId = 1;

    public static void main(String[] args) {
        System.setProperty("robolectric.logging", "stdout");
        Result result = JUnitCore.runClasses(HomeScreen.class);
        result.getFailures().forEach(f -> System.out.println("launcher failed: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    // the other apps the widget talks to
    public static SwitchStateProvider installAssistant() {
        return Robolectric.setupContentProvider(SwitchStateProvider.class, SwitchStateProvider.AUTHORITY);
    }

    // places the widget on the home screen; answers its id
    public static int addWidget(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        shadowOf(manager).setAllowedToBindAppWidgets(true);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(context, WIDGET);
        shadowOf(manager).addInstalledProvider(info);
        int id = nextWidgetId++;
        manager.bindAppWidgetIdIfAllowed(id, info.provider);
        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(info.provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        shadowOf(Looper.getMainLooper()).idle();
        return id;
    }

    // the launcher's WIDGET_UPDATE broadcast; action null sends it without its action extra
    public static void sendWidgetUpdate(Context context, Integer action) {
        Intent intent = new Intent(WIDGET_UPDATE).setComponent(new ComponentName(context, WIDGET));
        if (action != null) {
            intent.putExtra("action", action);
        }
        context.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("launcher: application " + app.getClass().getName() + " started");
        SwitchStateProvider assistant = installAssistant();
        int id = addWidget(app);
        System.out.println("launcher: widget " + id + " added: "
                + AppWidgetManager.getInstance(app).getAppWidgetInfo(id).provider.flattenToShortString());
        sendWidgetUpdate(app, 2);
        System.out.println("launcher: assistant main switch " + (assistant.isMainSwitchOn() ? "on" : "off"));
    }
}
