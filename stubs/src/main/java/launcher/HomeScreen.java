package launcher;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.widget.ImageView;

import assistant.RecommendService;
import assistant.SwitchStateProvider;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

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

    // the assistant's recommendation service, holding the beans of a JSON file (an array of ZaldaRenBean fields);
    // newConnect: it also speaks the new connect interface
    public static RecommendService installRecommendService(Application app, String beansFile, boolean newConnect) {
        return RecommendService.fromFile(java.nio.file.Paths.get(beansFile)).install(app, newConnect);
    }

    // places the widget on the home screen; answers its id
    public static int addWidget(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        shadowOf(manager).setAllowedToBindAppWidgets(true);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(context, WIDGET);
        info.providerInfo = new ActivityInfo();
        info.providerInfo.packageName = context.getPackageName();
        info.providerInfo.name = WIDGET;
        info.providerInfo.applicationInfo = context.getApplicationInfo();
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

    // the widget's registration of the template card engine (app.recommend.widget.RenderSdkManager.initTempSdk,
    // which its view holders call), done here as the widget would until those are in the build:
    // VivoCardManager.getInstance(ctx).registerService(new CardConfigBuilder().addServiceConfig(new TemplateCardConfig(
    // ctx, imageLoader, new EnvironmentConfig(true, true, {isUseVibrancyEffect, contentType})))); answers registerService.
    // The app is built after the stand-ins, so its classes are reached by name.
    public static boolean registerTemplateEngine(Context context) {
        try {
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            Class<?> loaderType = Class.forName("com.vivo.card.engine.sdk.tempcard.normal.base.ITemplateOnlineImageLoader");
            Class<?> environmentType = Class.forName("com.vivo.card.engine.sdk.tempcard.normal.config.EnvironmentConfig");
            Class<?> configType = Class.forName("com.vivo.card.engine.sdk.tempcard.normal.config.TemplateCardConfig");
            Class<?> builderType = Class.forName("com.vivo.card.engine.core.CardConfigBuilder");
            Class<?> managerType = Class.forName("com.vivo.card.engine.core.VivoCardManager");
            // the host's image loader: shows the given bitmap or drawable (no network here); no system config
            Object imageLoader = Proxy.newProxyInstance(loaderType.getClassLoader(), new Class<?>[] {loaderType},
                    (proxy, method, args) -> {
                        switch (method.getName()) {
                            case "loadImageIfNeedProcess":
                                ImageView view = (ImageView) args[5];
                                if (args[4] != null) {
                                    view.setImageBitmap((Bitmap) args[4]);
                                } else {
                                    view.setImageDrawable((Drawable) args[3]);
                                }
                                return null;
                            case "hashCode":
                                return System.identityHashCode(proxy);
                            case "equals":
                                return proxy == args[0];
                            case "toString":
                                return "launcher.TemplateImageLoader";
                            default:
                                return null;
                        }
                    });
            Bundle vibrancy = new Bundle();
            vibrancy.putBoolean("isUseVibrancyEffect", true);
            // the host view is the launcher's (type 2) -> content type 1
            vibrancy.putInt("contentType", LAUNCHER_PACKAGE.equals(context.getPackageName()) ? 1 : 2);
            Object environment = environmentType.getConstructor(boolean.class, boolean.class, Bundle.class)
                    .newInstance(true, true, vibrancy);
            Object config = configType.getConstructor(Context.class, loaderType, environmentType)
                    .newInstance(app, imageLoader, environment);
            Object builder = builderType.getConstructor().newInstance();
            builderType.getMethod("addServiceConfig", Class.forName("com.vivo.card.engine.core.ICardConfig"))
                    .invoke(builder, config);
            Object manager = managerType.getMethod("getInstance", Context.class).invoke(null, app);
            boolean registered = (Boolean) managerType.getMethod("registerService", builderType).invoke(manager, builder);
            System.out.println("launcher: template card engine registered " + registered);
            return registered;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- the launcher's side of the widget host: the component activity, its lifecycle reports, commands, PiP ----

    public static final String LAUNCHER_PACKAGE = "com.evmerel.launcher2";
    public static final String COMPONENT_ACTIVITY = "com.evmerel.widget.common.VivoComponentActivity";
    public static final String ACTION_EVENT_PROCESS = "com.evmerel.launcher2.action.WIDGET_EVENT_PROCESS";
    // the binder contract shared with the widget SDK (proxy.IEventProcessProxy, ProtocolConnector.CommandReceiver)
    public static final String EVENT_PROCESS_DESCRIPTOR = "com.evmerel.widget.sdk.IEventProcessProxy";
    public static final String COMMAND_CALLBACK_DESCRIPTOR = "com.evmerel.widget.sdk.IWidgetCommandCallback";
    public static final String[] LIFECYCLE = {"onActivityCreate", "onActivityStart", "onActivityResume",
            "onActivityPause", "onActivityStop", "onActivityDestroy", "onActivityNewIntent", "onActivityShowWidget"};
    public static final int COMMAND_TO_LAUNCHER = IBinder.FIRST_CALL_TRANSACTION + 8;
    public static final int REGISTER_CALLBACK = IBinder.FIRST_CALL_TRANSACTION + 9;
    public static final int ALLOW_ENTER_PIP = 32;
    public static final int EXPAND_PIP = 34;

    // a command the widget sent to the launcher
    public static final class Request {
        public final int command;
        public final int widgetId;
        public final ComponentName component;
        public final Bundle extras;

        Request(int command, int widgetId, ComponentName component, Bundle extras) {
            this.command = command;
            this.widgetId = widgetId;
            this.component = component;
            this.extras = extras;
        }
    }

    // the launcher's event-process service the widget binds to: records the lifecycle reports and the
    // commands, keeps the widget's command callback, answers picture-in-picture requests (allowPip)
    public static final class EventProcessService extends Binder {
        public final List<String> reports = new ArrayList<>();
        public final List<Request> requests = new ArrayList<>();
        public IBinder callback;
        public String callbackPackage;
        public boolean allowPip = true;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            int index = code - IBinder.FIRST_CALL_TRANSACTION;
            if (index < 0 || index > REGISTER_CALLBACK - IBinder.FIRST_CALL_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(EVENT_PROCESS_DESCRIPTOR);
            if (index < LIFECYCLE.length) {
                ComponentName activity = ComponentName.readFromParcel(data);
                int widgetId = data.readInt();
                ComponentName provider = ComponentName.readFromParcel(data);
                reports.add(LIFECYCLE[index] + " " + widgetId + " "
                        + (provider == null ? null : provider.flattenToShortString()));
                System.out.println("launcher: " + LIFECYCLE[index] + " widget " + widgetId + " from "
                        + (activity == null ? null : activity.getShortClassName()));
            } else if (code == COMMAND_TO_LAUNCHER) {
                int command = data.readInt();
                int widgetId = data.readInt();
                ComponentName component = ComponentName.readFromParcel(data);
                Bundle extras = data.readBundle(getClass().getClassLoader());
                requests.add(new Request(command, widgetId, component, extras));
                System.out.println("launcher: command " + command + " from widget " + widgetId);
                if (command == ALLOW_ENTER_PIP || command == EXPAND_PIP) {
                    answerPip(command, widgetId, extras);
                }
            } else {
                callbackPackage = data.readString();
                callback = data.readStrongBinder();
            }
            if (reply != null) {
                reply.writeNoException();
            }
            return true;
        }

        // the answer comes later, from the launcher's main thread: 32 -> "pip", 34 -> "expand_pip"
        private void answerPip(final int command, final int widgetId, Bundle extras) {
            final Bundle answer = extras == null ? new Bundle() : new Bundle(extras);
            answer.putBoolean(command == EXPAND_PIP ? "expand_pip" : "pip", allowPip);
            new Handler(Looper.getMainLooper()).post(() -> transactCommand(this, widgetId, command, answer));
        }
    }

    // installs the launcher's service: the widget's bindService connects to it at once
    public static EventProcessService installLauncherService(Application app) {
        EventProcessService service = new EventProcessService();
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(true);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(ACTION_EVENT_PROCESS).setPackage(LAUNCHER_PACKAGE),
                new ComponentName(LAUNCHER_PACKAGE, LAUNCHER_PACKAGE + ".WidgetEventProcessService"), service);
        return service;
    }

    // starts the widget's component activity with the launcher's extras and brings it to the front
    @SuppressWarnings("unchecked")
    public static ActivityController<Activity> startComponentActivity(Context context, int widgetId, int requestCode,
            ComponentName provider, Rect locationArea, Bundle widgetIdMap) {
        Intent intent = new Intent().setClassName(context, COMPONENT_ACTIVITY);
        intent.putExtra("widgetId", widgetId);
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("provider", provider);
        intent.putExtra("locationArea", locationArea);
        if (widgetIdMap != null) {
            intent.putExtra("widget_id_map", widgetIdMap);
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(COMPONENT_ACTIVITY);
            ActivityController<Activity> controller = (ActivityController<Activity>) Robolectric.buildActivity(type, intent);
            controller.setup();
            shadowOf(Looper.getMainLooper()).idle();
            return controller;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Parcel callbackData(int widgetId) {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(COMMAND_CALLBACK_DESCRIPTOR);
        data.writeInt(widgetId);
        return data;
    }

    private static Parcel transact(EventProcessService service, int code, Parcel data) {
        Parcel reply = Parcel.obtain();
        try {
            if (service.callback == null) {
                throw new IllegalStateException("the widget has not registered its callback");
            }
            service.callback.transact(IBinder.FIRST_CALL_TRANSACTION + code, data, reply, 0);
            reply.setDataPosition(0);
            reply.readException();
            return reply;
        } catch (RemoteException e) {
            reply.recycle();
            throw new IllegalStateException(e);
        } finally {
            data.recycle();
        }
    }

    // a command to the widget: 31 frozen, 32 PiP allowed, 33 launcher animation, 34 expand PiP, others its state
    public static void sendCommand(EventProcessService service, int widgetId, int command, Bundle bundle) {
        transactCommand(service, widgetId, command, bundle);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void transactCommand(EventProcessService service, int widgetId, int command, Bundle bundle) {
        Parcel data = callbackData(widgetId);
        data.writeInt(command);
        data.writeBundle(bundle);
        transact(service, 0, data).recycle();
    }

    // the widget becomes active or inactive (motion: 4 window resume, 8 window pause, 9 screen lock, ...)
    public static void setWidgetActive(EventProcessService service, int widgetId, boolean active, int motion,
            int direction) {
        Parcel data = callbackData(widgetId);
        data.writeInt(0);
        data.writeInt(active ? 1 : 0);
        data.writeInt(motion);
        data.writeInt(direction);
        transact(service, 1, data).recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // the wallpaper's colour changed: white_have_shadow, black_no_shadow, ...
    public static void changeWidgetColor(EventProcessService service, int widgetId, String color) {
        Parcel data = callbackData(widgetId);
        data.writeInt(0);
        data.writeString(color);
        data.writeBundle(null);
        transact(service, 2, data).recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // the widget's deep-shortcut menu (JSON texts), for the long-press menu
    public static List<String> getDeepShortcutData(EventProcessService service, int widgetId, ComponentName provider) {
        Parcel data = callbackData(widgetId);
        data.writeInt(0);
        ComponentName.writeToParcel(provider, data);
        Parcel reply = transact(service, 3, data);
        List<String> shortcuts = reply.createStringArrayList();
        reply.recycle();
        return shortcuts;
    }

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("launcher: application " + app.getClass().getName() + " started");
        SwitchStateProvider assistant = installAssistant();
        int id = addWidget(app);
        System.out.println("launcher: widget " + id + " added: "
                + AppWidgetManager.getInstance(app).getAppWidgetInfo(id).provider.flattenToShortString());
        registerTemplateEngine(app);
        sendWidgetUpdate(app, 2);
        System.out.println("launcher: assistant main switch " + (assistant.isMainSwitchOn() ? "on" : "off"));
    }
}
