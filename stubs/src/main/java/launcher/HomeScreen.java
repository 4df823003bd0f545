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
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.appwidget.AppWidgetHostView;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import assistant.RecommendService;
import assistant.SwitchStateProvider;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

// Stand-in for the phone's launcher (the home screen that hosts the widget), run under Robolectric:
// the application is created from the manifest, the launcher adds the Suggestion widget and sends it
// its broadcasts, inflates the widget's layout on its home screen and plays the IVivoWidgetBase protocol
// with it. The voice assistant's switch provider and recommendation service are installed beside it.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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

    // ---- the widget on the home screen: the vivo launcher inflates the widget's own layout in its window and
    // talks to its root view through IVivoWidgetBase (reached by name: the app is built after the stand-ins) ----

    public static final String WIDGET_LAYOUT = "suggestion_widget_layout";
    public static final String WIDGET_BASE = "com.evmerel.widget.common.IVivoWidgetBase";
    // the widget's size on the home screen (4x2 cells)
    public static final int WIDGET_WIDTH_DP = 328;
    public static final int WIDGET_HEIGHT_DP = 164;

    // the launcher's host view (LauncherAppWidgetHostView): the attributes the widget asks it for
    public static final class LauncherHostView extends AppWidgetHostView {
        public float radius = 16f;

        public LauncherHostView(Context context) {
            super(context);
        }

        // visualRegion: where the widget is on screen; xScale: the desktop's scale; radius: the corner radius
        public Bundle getViewAttribute() {
            int[] location = new int[2];
            getLocationOnScreen(location);
            Bundle attributes = new Bundle();
            attributes.putParcelable("visualRegion",
                    new Rect(location[0], location[1], location[0] + getWidth(), location[1] + getHeight()));
            attributes.putFloat("xScale", 1f);
            attributes.putFloat("radius", radius * getResources().getDisplayMetrics().density);
            return attributes;
        }

        // the screen data the widget's reports carry ("screen"): what getViewAttribute answers, as JSON text;
        // the same for the widget's component as without one
        public String getSuggestRequestData(ComponentName provider) {
            return getSuggestRequestData();
        }

        public String getSuggestRequestData() {
            Bundle attributes = getViewAttribute();
            Rect region = attributes.getParcelable("visualRegion");
            try {
                return new JSONObject().put("visualRegion", new JSONObject().put("left", region.left)
                                .put("top", region.top).put("right", region.right).put("bottom", region.bottom))
                        .put("xScale", attributes.getFloat("xScale"))
                        .put("radius", attributes.getFloat("radius")).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // the widget the launcher shows: the launcher's activity, the host view in it and the widget's root view
    public static final class ShownWidget {
        public final Activity launcher;
        public final AppWidgetHostView host;
        public final View root;
        public final int widgetId;
        public View indicator;

        ShownWidget(Activity launcher, AppWidgetHostView host, View root, int widgetId) {
            this.launcher = launcher;
            this.host = host;
            this.root = root;
            this.widgetId = widgetId;
        }

        // the widget's pager (cellLayout)
        public View workSpace() {
            return root.findViewById(root.getResources().getIdentifier("cellLayout", "id", root.getContext().getPackageName()));
        }

        // the page the pager shows, null before the data came
        public View currentPage() {
            return (View) invoke(workSpace(), "getCurrentView");
        }

        public int currentItem() {
            return (Integer) invoke(workSpace(), "getCurrentItem");
        }

        // the pager's items (the pager turns round: many items over the pages)
        public int itemCount() {
            Object adapter = invoke(workSpace(), "getAdapter");
            return adapter == null ? 0 : (Integer) invoke(adapter, "getItemCount");
        }

        // the page shown, 0 for the first
        public int currentPageIndex() {
            try {
                Object adapter = invoke(workSpace(), "getAdapter");
                return (Integer) adapter.getClass().getMethod("getPageForPosition", int.class).invoke(adapter, currentItem());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        // the pages the widget has, as it answers the launcher (getWidgetPageNum)
        public int pageCount() {
            return (Integer) invoke(root, "getWidgetPageNum");
        }

        public boolean autoScrolling() {
            return (Boolean) invoke(workSpace(), "isAutoScrolling");
        }
    }

    // the launcher adds the widget's view: inflates its layout from the widget's package into a host view on the
    // home screen, places the page indicator the widget hands over (getIndicatorView) beside it, gives it its id,
    // tells it it was added (91) and is active (10), and waits (at most timeoutMillis) until its first page shows
    public static ShownWidget showWidget(Context context, int widgetId, long timeoutMillis) {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        controller.get().setTheme(android.R.style.Theme_Material_Light_NoActionBar);
        Activity launcher = controller.setup().get();
        FrameLayout screen = new FrameLayout(launcher);
        // the wallpaper
        screen.setBackgroundColor(0xFF3A6EA5);
        launcher.setContentView(screen);
        Context widgetContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        int layout = widgetContext.getResources().getIdentifier(WIDGET_LAYOUT, "layout", widgetContext.getPackageName());
        AppWidgetHostView host = new LauncherHostView(launcher);
        View root = LayoutInflater.from(widgetContext).inflate(layout, host, false);
        host.addView(root);
        float density = launcher.getResources().getDisplayMetrics().density;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.min((int) (WIDGET_WIDTH_DP * density),
                launcher.getResources().getDisplayMetrics().widthPixels - (int) (24 * density)),
                (int) (WIDGET_HEIGHT_DP * density), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        params.topMargin = (int) (24 * density);
        screen.addView(host, params);
        ShownWidget widget = new ShownWidget(launcher, host, root, widgetId);
        View indicator = (View) invoke(root, "getIndicatorView");
        if (indicator != null && indicator.getParent() == null) {
            // the launcher's indicator container: the widget shows and hides it (the indicator's parent)
            FrameLayout container = new FrameLayout(launcher);
            container.addView(indicator);
            FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
            indicatorParams.topMargin = params.height / 3;
            screen.addView(container, indicatorParams);
        }
        widget.indicator = indicator;
        widgetCall(root, "updateWidgetId", widgetId);
        setWidgetState(widget, 91);
        setWidgetState(widget, 10);
        waitForPage(widget, timeoutMillis);
        return widget;
    }

    // waits until the widget shows a page (the data comes from the assistant on other threads)
    public static boolean waitForPage(ShownWidget widget, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (widget.itemCount() > 0 && widget.currentPage() != null) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            sleepRealTime(20);
        }
    }

    // waits until the shown page has its cards' texts (the cards are made on other threads)
    public static List<String> waitForTexts(ShownWidget widget, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            List<String> texts = texts(widget.currentPage());
            if (!texts.isEmpty() || System.currentTimeMillis() > end) {
                return texts;
            }
            sleepRealTime(20);
        }
    }

    // real time passes, the launcher's clock stays (SystemClock.sleep would move the main looper's clock)
    private static void sleepRealTime(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    // a widget state: 10 active, 11 inactive, 40/41 launcher animation start/end, 91 added, 92 removed
    public static void setWidgetState(ShownWidget widget, int state) {
        widgetCall(widget.root, "onWidgetStateChange", state, new Bundle());
        shadowOf(Looper.getMainLooper()).idle();
    }

    // the wallpaper's colour under the widget: white_have_shadow, black_no_shadow, ...
    public static void setWidgetColor(ShownWidget widget, String color) {
        widgetCall(widget.root, "onWidgetColorChange", color, new Bundle());
        shadowOf(Looper.getMainLooper()).idle();
    }

    // a launcher command: 2000 long press (bundle launcher_menu_state), 2001 the widget moved
    public static void sendWidgetCommand(ShownWidget widget, int command, Bundle bundle) {
        widgetCall(widget.root, "onCommandToWidgetExtra", command, bundle);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Bundle getWidgetExtraData(ShownWidget widget, int command) {
        return (Bundle) widgetCall(widget.root, "getWidgetExtraData", command, new Bundle());
    }

    public static String getWidgetDeepShortcuts(ShownWidget widget) {
        return (String) widgetCall(widget.root, "getWidgetDeepShortcutsData");
    }

    // lets the launcher's clock run (auto paging, animations)
    public static void passTime(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // the texts a person sees on a page, top to bottom
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    // draws the launcher's screen around the widget into a PNG file
    public static File savePicture(ShownWidget widget, File file) {
        View screen = widget.launcher.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()),
                Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // the widget's area with the indicator beside it
        int[] location = new int[2];
        widget.host.getLocationInWindow(location);
        int margin = (int) (16 * screen.getResources().getDisplayMetrics().density);
        int top = Math.max(0, location[1] - margin);
        int bottom = Math.min(bitmap.getHeight(), location[1] + widget.host.getHeight() + margin);
        Bitmap picture = Bitmap.createBitmap(bitmap, 0, top, bitmap.getWidth(), Math.max(1, bottom - top));
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    // one IVivoWidgetBase call on the widget's root view
    public static Object widgetCall(View root, String method, Object... args) {
        try {
            Class<?> base = Class.forName(WIDGET_BASE, false, root.getClass().getClassLoader());
            for (Method candidate : base.getMethods()) {
                if (candidate.getName().equals(method) && candidate.getParameterCount() == args.length) {
                    return candidate.invoke(root, args);
                }
            }
            throw new NoSuchMethodException(method);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object invoke(Object target, String method) {
        try {
            return target.getClass().getMethod(method).invoke(target);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // the example beans shipped with the launcher (launcher/beans.json), or the file the START_BEANS variable names
    public static RecommendService installExampleBeans(Application app) {
        String file = System.getenv("START_BEANS");
        if (file != null && !file.isEmpty()) {
            System.out.println("launcher: beans from " + file);
            return installRecommendService(app, file, true);
        }
        try (InputStream in = HomeScreen.class.getResourceAsStream("beans.json")) {
            System.out.println("launcher: beans from the example launcher/beans.json");
            return RecommendService.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8)).install(app, true);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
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
        RecommendService recommend = installExampleBeans(app);
        System.out.println("launcher: the assistant holds " + recommend.beans.length() + " beans");
        ShownWidget widget = showWidget(app, id, 20000);
        int pages = widget.pageCount();
        long autoPageTime = autoPageTime();
        System.out.println("launcher: the widget shows " + pages + " pages, turning every " + autoPageTime + " ms");
        File pictures = new File("target/home-screen");
        for (int i = 0; i < pages; i++) {
            waitForPage(widget, 5000);
            waitForTexts(widget, 5000);
            int page = widget.currentPageIndex() + 1;
            File picture = savePicture(widget, new File(pictures, "page-" + page + ".png"));
            System.out.println("launcher: page " + page + ": " + texts(widget.currentPage())
                    + " (picture " + picture.getAbsolutePath() + ")");
            passTime(autoPageTime + 1000);
        }
        // the launcher's own animation pauses the paging; a long press; the widget moved
        setWidgetState(widget, 40);
        System.out.println("launcher: launcher animation, widget frozen " + zaldaRenFlag("isWidgetInAnim"));
        setWidgetState(widget, 41);
        passTime(100);
        Bundle menu = new Bundle();
        menu.putBoolean("launcher_menu_state", false);
        sendWidgetCommand(widget, 2000, menu);
        System.out.println("launcher: long-press menu " + getWidgetDeepShortcuts(widget));
        sendWidgetCommand(widget, 2001, new Bundle());
        Bundle extra = getWidgetExtraData(widget, 0);
        System.out.println("launcher: widget extra data " + (extra == null ? "none (no blur bitmap)" : extra.keySet()));
        setWidgetColor(widget, "white_have_shadow");
        setWidgetState(widget, 11);
        passTime(autoPageTime + 1000);
        System.out.println("launcher: widget inactive, auto paging " + (widget.autoScrolling() ? "on" : "off")
                + ", page " + (widget.currentPageIndex() + 1) + " stays");
    }

    private static boolean zaldaRenFlag(String method) {
        try {
            Class<?> type = Class.forName("app.zaldaren.ZaldaRenManager");
            Object manager = type.getMethod("getInstance").invoke(null);
            return (Boolean) type.getMethod(method).invoke(manager);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // the widget's auto-page time (SuggestionPagerAdapter.updateDelay, from its prefs)
    public static long autoPageTime() {
        try {
            return Class.forName("app.suggestion.pager.SuggestionPagerAdapter").getField("updateDelay").getLong(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
