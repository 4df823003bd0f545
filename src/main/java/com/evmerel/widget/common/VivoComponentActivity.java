/*
 * Hosts one app widget full-screen in a FrameLayout, using the widget id, request code and
 * provider passed in the launching intent. onCreate checks the extras, adds the activity to the
 * SDK manager's shared list and connects the shared protocol connector. onStart then shows the
 * widget at once if its id is already bound to the provider; otherwise it allocates a new id and
 * binds it later, either after showDelay or once the SDK connects, and showWidgetHost then builds
 * the AnimWidgetHostView. Each lifecycle callback is forwarded to the remote IEventProcessProxy
 * when a connector, proxy and provider exist, and remote failures are only logged. The public on*
 * methods receive commands from the SDK side, switch to the UI thread in most cases, and act on
 * hostView only once it exists.
 */
package com.evmerel.widget.common;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.evmerel.widget.common.util.VivoLog;
import com.evmerel.widget.common.util.VivoUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import protocol.ProtocolConnector;

import proxy.IEventProcessProxy;

import sdk.BroadcastListener;
import sdk.SDKManager;

import ui.ViewTracker;

import galtafen.vivo_if.vivo_if.galtafen.AnimWidgetHostView;

public final class VivoComponentActivity extends Activity {
    public static final String TAG = "VivoComponentActivity";
    /**
     * Read from the "requestCode" extra in onCreate and passed unchanged to bindAppWidget when a
     * new id must be bound.
     */
    public int    requestCode;
    /**
     * Starts as the "widgetId" extra. onStart may replace it with a newly allocated id, and every
     * later lifecycle event and showWidgetHost uses that replacement.
     */
    public int    widgetId;
    public ComponentName provider;
    public FrameLayout   rootLayout;
    /**
     * Null until showWidgetHost runs, so every command handler checks it and quietly does nothing
     * before the widget is shown.
     */
    public AnimWidgetHostView hostView;
    public Rect locationArea;
    /**
     * Set only when onStart must wait for the SDK to connect. The SDK keeps only a WeakReference
     * to this runnable, so this field is the strong reference that keeps it alive until onDestroy
     * clears it.
     */
    public Runnable pendingShowRunnable;
    /**
     * Delay in milliseconds before binding a newly allocated id when the SDK is already connected;
     * 500 by default.
     */
    public int showDelay = 500;
    /**
     * The "widget_id_map" Bundle from the intent, or null. When present, showWidgetHost writes the
     * id actually shown into it under "new_widget_id" and passes it to the host view.
     */
    public Bundle oldNewWidgetIdMap = null;

    // Static accessors used by the posted runnables.
    public static ComponentName providerOf(VivoComponentActivity vivoComponentActivity) {
        return vivoComponentActivity.provider;
    }

    public static int widgetIdOf(VivoComponentActivity vivoComponentActivity) {
        return vivoComponentActivity.widgetId;
    }

    public int getWidgetId() {
        return this.widgetId;
    }

    public static int requestCodeOf(VivoComponentActivity vivoComponentActivity) {
        return vivoComponentActivity.requestCode;
    }

    /**
     * Precondition: widgetId is bound to a provider, either checked in onStart or confirmed by
     * bindAppWidget, and rootLayout was set in onCreate. It must run on the UI thread because it
     * adds a view, which is why the deferred paths reach it through runOnUiThread.
     */
    private void showWidgetHost() {
        AppWidgetHost appWidgetHost = SDKManager.getInstance().appWidgetHost;
        AppWidgetProviderInfo info = SDKManager.getInstance().appWidgetManager.getAppWidgetInfo(this.widgetId);
        // The shared host must create AnimWidgetHostView instances, or this cast throws.
        this.hostView = (AnimWidgetHostView) appWidgetHost.createView(getApplication(), this.widgetId, info);
        if (this.oldNewWidgetIdMap != null) {
            Bundle mOldNewWidgetIdMap = this.oldNewWidgetIdMap;
            // This writes into the same Bundle the field refers to, so the field now also holds
            // the new id next to the old one logged in onCreate.
            mOldNewWidgetIdMap.putInt("new_widget_id", this.widgetId);
            VivoLog.d(TAG, "mOldNewWidgetIdMap new widget id " + this.widgetId);
            this.hostView.setOldNewWidgetIdMap(this.oldNewWidgetIdMap);
        }
        this.hostView.setAppWidget(this.widgetId, info);
        this.hostView.setPadding(0, 0, 0, 0);
        // -1 for both sizes is MATCH_PARENT, so the widget fills the root layout; together with
        // the zero padding above, nothing is left around it.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        this.rootLayout.addView(this.hostView, layoutParams);
        VivoLog.d(TAG, "showWidgetHost widgetId:" + this.widgetId + ":" + this.hostView + ":" + this.hostView.getChildCount());
        // The host view is marked active before the remote side hears of the show event.
        this.hostView.animActive = true;
        this.hostView.setAnimWidgetActive(0, -1, true);
        SDKManager sdkManager = SDKManager.getInstance();
        int widgetId = this.widgetId;
        ComponentName provider = this.provider;
        VivoLog.d("SDKManager", "onActivityShowWidget protocolConnector connect " + sdkManager.isConnected());
        ProtocolConnector connector = sdkManager.protocolConnector;
        // The show event is sent only when a connector and provider exist. Any exception from the
        // remote call is logged and swallowed, so the view set up above stays in place.
        if (connector != null && provider != null) {
            VivoLog.d("ProtocolConnectorImpl",
                    "onActivityShowWidget IEventProcessProxy " + connector.eventProcessProxy + "; " + connector.remoteBinder);
            IEventProcessProxy proxy = connector.eventProcessProxy;
            if (proxy != null) {
                try {
                    proxy.onActivityShowWidget(getComponentName(), widgetId, provider);
                } catch (Exception e) {
                    VivoLog.d("ProtocolConnectorImpl", "onActivityShowWidget error, " + e.getMessage(), e);
                }
            }
        }
    }

    public ComponentName getProvider() {
        return this.provider;
    }

    /**
     * Returns null while no host view exists, for example before onStart has bound and shown the
     * widget.
     */
    public List<String> onGetDeepShortcutData(int requestCode, ComponentName provider) {
        VivoLog.d(TAG, "onGetDeepShortcutData " + this.hostView);
        AnimWidgetHostView hostView = this.hostView;
        if (hostView != null) {
            return hostView.getDeepShortcutData();
        }
        return null;
    }

    /**
     * Codes 31 to 34 are handled here, and every other code goes straight to the host view with
     * the caller's bundle. In case 33 the bundle value is read before posting, while the bundle
     * itself is read inside the posted runnable.
     */
    public void onCommandToWidget(int requestCode, int widgetId, Bundle bundle) {
        VivoLog.d(TAG, "onCommandToWidget " + requestCode + "; " + widgetId);
        switch (requestCode) {
            case 31:
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        VivoComponentActivity vComponentActivity = VivoComponentActivity.this;
                        if (vComponentActivity.hostView != null) {
                            // A null bundle leaves the frozen state unchanged rather than
                            // unfreezing.
                            if (bundle != null) {
                                boolean frozen = bundle.getBoolean("frozen", false);
                                vComponentActivity.hostView.setFrozen(frozen);
                                return;
                            }
                            return;
                        }
                    }
                });
                break;
            case 32:
                if (bundle != null) {
                    // A missing "pip" key counts as false. With a null bundle nothing is posted.
                    runOnUiThread(new AllowEnterPipAltRunnable(bundle.getBoolean("pip", false), widgetId, bundle));
                    return;
                }
                return;
            case 33:
                if (bundle != null) {
                    // getInt returns 0 when the key is absent. The value is read here, on the
                    // calling thread, and only the int goes into the posted runnable.
                    final int keyLauncherAnimStatus = bundle.getInt("keyLauncherAnimStatus");
                    runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            AnimWidgetHostView view = VivoComponentActivity.this.hostView;
                            if (view != null) {
                                view.notifyWidgetState(keyLauncherAnimStatus, null);
                            }
                        }
                    });
                    return;
                }
                return;
            case 34:
                if (bundle != null) {
                    // A missing "expand_pip" key counts as false. With a null bundle nothing is
                    // posted.
                    runOnUiThread(new AllowEnterPipRunnable(bundle.getBoolean("expand_pip", false), widgetId, bundle));
                    return;
                }
                return;
            default:
                // Unlike the cases above, this path calls the host view on the caller's thread
                // instead of posting to the UI thread.
                AnimWidgetHostView hostView = this.hostView;
                if (hostView != null) {
                    hostView.notifyWidgetState(requestCode, bundle);
                    return;
                }
                return;
        }
    }

    /**
     * Handles a command exactly like case 31 of onCommandToWidget, whatever the request code: it
     * applies the bundle's "frozen" flag on the UI thread.
     */
    public void onCommand(int requestCode, Bundle bundle) {
        VivoLog.d(TAG, "onCommand " + this.hostView);
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                VivoComponentActivity vComponentActivity = VivoComponentActivity.this;
                if (vComponentActivity.hostView != null) {
                    if (bundle != null) {
                        boolean frozen = bundle.getBoolean("frozen", false);
                        vComponentActivity.hostView.setFrozen(frozen);
                        return;
                    }
                    return;
                }
            }
        });
    }

    /**
     * Sends state code 30 to each animated widget in the host view, with the suggested colour
     * stored under "color_suggested".
     */
    public void onWidgetColorChanged(int requestCode, String colorSuggested, Bundle bundle) {
        VivoLog.d(TAG, "onWidgetColorChanged " + this.hostView);
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                VivoComponentActivity vComponentActivity = VivoComponentActivity.this;
                if (vComponentActivity.hostView != null) {
                    AnimWidgetHostView hostView = vComponentActivity.hostView;
                    ArrayList<IVivoWidgetBase> animViews = hostView.animWidgets;
                    VivoLog.d("VivoAppWidgetHostView", "onWidgetColorChange mAnimViews " + animViews.size());
                    Iterator<IVivoWidgetBase> iterator = animViews.iterator();
                    // One Bundle is shared by all widgets. A caller's bundle is changed in place,
                    // and a new one is made only when the caller passed null and at least one
                    // widget exists. For example, three widgets and a null bundle give one new
                    // Bundle, which all three receive.
                    Bundle stateBundle = bundle;
                    while (iterator.hasNext()) {
                        IVivoWidgetBase base = iterator.next();
                        if (stateBundle == null) {
                            stateBundle = new Bundle();
                        }
                        stateBundle.putString("color_suggested", colorSuggested);
                        base.onWidgetStateChange(30, stateBundle);
                    }
                }
            }
        });
    }

    /**
     * Passes the widget id, type and active flag to the host view on the UI thread. With no host
     * view the call is dropped.
     */
    public void onWidgetActive(int requestCode, boolean active, int widgetId, int type) {
        VivoLog.d(TAG, "onWidgetActive " + this.hostView);
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                VivoComponentActivity vComponentActivity = VivoComponentActivity.this;
                if (vComponentActivity.hostView != null) {
                    vComponentActivity.hostView.setAnimWidgetActive(widgetId, type, active);
                }
            }
        });
    }

    /**
     * Sets the flag right away on the calling thread. Before the host view exists the value is
     * lost, not stored for later.
     */
    public void setProviderChanged(boolean isSupportRTL) {
        AnimWidgetHostView hostView = this.hostView;
        if (hostView != null) {
            hostView.providerChanged = isSupportRTL;
        }
    }

    /**
     * Sends the event back through this activity's own dispatchKeyEvent on the UI thread. It
     * returns true at once, because the dispatch happens later and its result is not known here.
     */
    public boolean dispatchKeyEventToWidget(ComponentName componentName, int widgetId, final KeyEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                VivoComponentActivity.this.dispatchKeyEvent(event);
            }
        });
        return true;
    }

    /**
     * Works like dispatchKeyEventToWidget but for touch events, and also returns true before the
     * event is dispatched.
     */
    public boolean dispatchTouchEventToWidget(ComponentName componentName, int widgetId, final MotionEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                VivoComponentActivity.this.dispatchTouchEvent(event);
            }
        });
        return true;
    }

    /**
     * Undoes a display-size override. When the current density differs from the stable device
     * density, the configuration density is set back to it. The one exception is a 1440 pixel wide
     * display, which gets 640. Example: current density 480, stable 440, width 1080 gives 440. The
     * same densities at width 1440 give 640. When the densities match, the base context is used
     * unchanged.
     */
    @Override
    public void attachBaseContext(Context base) {
        Resources resources = base.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        int vivo_device_stable = DisplayMetrics.DENSITY_DEVICE_STABLE;
        VivoLog.d(TAG, "attachBaseContext: currentDensityDp: " + configuration.densityDpi + " widthPixels: " + displayMetrics.widthPixels + " deviceDefault: " + vivo_device_stable);
        if (displayMetrics.densityDpi != vivo_device_stable) {
            if (displayMetrics.widthPixels == 1440) {
                configuration.densityDpi = 640;
            } else {
                configuration.densityDpi = vivo_device_stable;
            }
            VivoLog.d(TAG, "attachBaseContext: result: " + configuration.densityDpi);
            base = base.createConfigurationContext(configuration);
        }
        super.attachBaseContext(base);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        VivoLog.d(TAG, "dispatchKeyEvent " + event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        VivoLog.d(TAG, "dispatchTouchEvent " + event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.hostView != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("multi_window", isInMultiWindowMode());
            bundle.putString("screen_orientation", newConfig.orientation == 2 ? "landscape" : "portrait ");
            this.hostView.notifyWidgetState(20, bundle);
        }
        VivoLog.d(TAG, "onConfigurationChanged " + newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        VivoLog.d(TAG, "onCreate");
        // The window feature and flags are set before super.onCreate and setContentView, because
        // window features cannot be requested after the content is set.
        requestWindowFeature(1);
        getWindow().getAttributes().flags |= 0x620;
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.layout);
        this.rootLayout = (FrameLayout) findViewById(AppResources.id.root_layout);
        ViewTracker.track(0, this.rootLayout);
        VivoUtils.initActivity(this);
        // The shared SDK manager is set up with the application context, not the activity, before
        // any of its fields are read later in this method.
        SDKManager.getInstance().init(getApplication());
        try {
            Intent intent = getIntent();
            if (intent != null && intent.getExtras() != null) {
                Bundle extras = intent.getExtras();
                // All three extras are required. If any is missing the activity finishes before
                // the connector work below, so provider stays null. When finish is called from
                // onCreate, the framework goes straight to onDestroy and skips onStart, so no bind
                // is attempted. onDestroy then sends no event, and removing this activity from the
                // list does nothing because it was never added.
                if (!(extras.containsKey("widgetId") && extras.containsKey("requestCode") && extras.containsKey("provider"))) {
                    finish();
                    return;
                }
                if (getIntent() != null) {
                    // A missing or mistyped id falls back to 0.
                    this.widgetId = getIntent().getIntExtra("widgetId", 0);
                    this.requestCode = getIntent().getIntExtra("requestCode", 0);
                    this.provider = (ComponentName) getIntent().getParcelableExtra("provider");
                    this.locationArea = (Rect) getIntent().getParcelableExtra("locationArea");
                    VivoLog.d(TAG, "has widget_id_map " + getIntent().hasExtra("widget_id_map"));
                    if (getIntent().hasExtra("widget_id_map") && getIntent().getExtras() != null) {
                        this.oldNewWidgetIdMap = getIntent().getExtras().getBundle("widget_id_map");
                        // The old id is read only for logging. The map itself is used later by
                        // showWidgetHost.
                        VivoLog.d(TAG, "widget id " + this.oldNewWidgetIdMap.getInt("old_widget_id"));
                    }
                }
            } else {
                finish();
                return;
            }
        } catch (Exception e) {
            VivoLog.e(TAG, "onCreate error ", e);
            finish();
            return;
        }
        SDKManager sdkManager = SDKManager.getInstance();
        // The shared connector is created lazily and linked back to the manager. connect is then
        // called on every activity creation, whether or not the connector was just made.
        if (sdkManager.protocolConnector == null) {
            sdkManager.protocolConnector = new ProtocolConnector();
            sdkManager.protocolConnector.sdkManager = sdkManager;
        }
        sdkManager.protocolConnector.connect(sdkManager.context);
        sdkManager = SDKManager.getInstance();
        int widgetId = this.widgetId;
        ComponentName provider = this.provider;
        VivoLog.d("SDKManager", "onActivityCreate protocolConnector connect " + sdkManager.isConnected());
        // Added to the manager's shared activity list; onDestroy removes it after sending the
        // destroy event.
        sdkManager.activities.add(this);
        ProtocolConnector connector = sdkManager.protocolConnector;
        // The create event carries the intent's widget id, which onStart may still replace with a
        // newly allocated one.
        if (connector != null && provider != null) {
            VivoLog.d("ProtocolConnectorImpl",
                    "onActivityCreate IEventProcessProxy " + connector.eventProcessProxy + "; " + connector.remoteBinder);
            IEventProcessProxy proxy = connector.eventProcessProxy;
            if (proxy != null) {
                try {
                    proxy.onActivityCreate(getComponentName(), widgetId, provider);
                } catch (Exception e) {
                    VivoLog.d("ProtocolConnectorImpl", "onActivityCreate error, " + e.getMessage(), e);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VivoLog.d(TAG, "onDestroy");
        // Clearing the field leaves the SDK's stacked WeakReference as the only reference to the
        // deferred bind, so that runnable can be garbage-collected.
        if (this.pendingShowRunnable != null) {
            this.rootLayout.removeCallbacks(this.pendingShowRunnable);
            this.pendingShowRunnable = null;
        }
        SDKManager sdkManager = SDKManager.getInstance();
        int widgetId = this.widgetId;
        ComponentName provider = this.provider;
        VivoLog.d("SDKManager", "onActivityDestroy protocolConnector connect " + sdkManager.isConnected());
        ProtocolConnector connector = sdkManager.protocolConnector;
        if (connector != null && provider != null) {
            VivoLog.d("ProtocolConnectorImpl",
                    "onActivityDestroy IEventProcessProxy " + connector.eventProcessProxy + "; " + connector.remoteBinder);
            IEventProcessProxy proxy = connector.eventProcessProxy;
            if (proxy != null) {
                try {
                    proxy.onActivityDestroy(getComponentName(), widgetId, provider);
                } catch (Exception e) {
                    VivoLog.d("ProtocolConnectorImpl", "onActivityDestroy error, " + e.getMessage(), e);
                }
            }
        }
        // Removed only after the destroy event has been sent, so the activity is still in the
        // shared list while the remote side handles onActivityDestroy.
        sdkManager.activities.remove(this);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        if (this.hostView != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("multi_window", isInMultiWindowMode);
            bundle.putString("screen_orientation", newConfig.orientation == 2 ? "landscape" : "portrait ");
            this.hostView.notifyWidgetState(20, bundle);
        }
        VivoLog.d(TAG, "onMultiWindowModeChanged " + isInMultiWindowMode + "," + newConfig);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKManager sdkManager = SDKManager.getInstance();
        int widgetId = this.widgetId;
        ComponentName provider = this.provider;
        VivoLog.d("SDKManager", "onActivityNewIntent protocolConnector connect " + sdkManager.isConnected());
        ProtocolConnector connector = sdkManager.protocolConnector;
        if (connector != null && provider != null) {
            VivoLog.d("ProtocolConnectorImpl",
                    "onActivityNewIntent IEventProcessProxy " + connector.eventProcessProxy + "; " + connector.remoteBinder);
            IEventProcessProxy proxy = connector.eventProcessProxy;
            if (proxy != null) {
                try {
                    proxy.onActivityNewIntent(getComponentName(), widgetId, provider);
                } catch (Exception e) {
                    VivoLog.d("ProtocolConnectorImpl", "onActivityNewIntent error, " + e.getMessage(), e);
                }
            }
        }
        VivoLog.d(TAG, "onNewIntent");
    }

    @Override
    public void onPause() {
        super.onPause();
        SDKManager sdkManager = SDKManager.getInstance();
        int widgetId = this.widgetId;
        ComponentName provider = this.provider;
        VivoLog.d("SDKManager", "onActivityPause protocolConnector connect " + sdkManager.isConnected());
        ProtocolConnector connector = sdkManager.protocolConnector;
        if (connector != null && provider != null) {
            VivoLog.d("ProtocolConnectorImpl",
                    "onActivityPause IEventProcessProxy " + connector.eventProcessProxy + "; " + connector.remoteBinder);
            IEventProcessProxy proxy = connector.eventProcessProxy;
            if (proxy != null) {
                try {
                    proxy.onActivityPause(getComponentName(), widgetId, provider);
                } catch (Exception e) {
                    VivoLog.d("ProtocolConnectorImpl", "onActivityPause error, " + e.getMessage(), e);
                }
            }
        }
        VivoLog.d(TAG, "onPause");
    }

    @Override
    public void onRestart() {
        super.onRestart();
        VivoLog.d(TAG, "onRestart");
    }

    @Override
    public void onResume() {
        super.onResume();
        SDKManager sdkManager = SDKManager.getInstance();
        int widgetId = this.widgetId;
        ComponentName provider = this.provider;
        VivoLog.d("SDKManager", "onActivityResume protocolConnector connect " + sdkManager.isConnected());
        ProtocolConnector connector = sdkManager.protocolConnector;
        if (connector != null && provider != null) {
            VivoLog.d("ProtocolConnectorImpl",
                    "onActivityResume IEventProcessProxy " + connector.eventProcessProxy + "; " + connector.remoteBinder);
            IEventProcessProxy proxy = connector.eventProcessProxy;
            if (proxy != null) {
                try {
                    proxy.onActivityResume(getComponentName(), widgetId, provider);
                } catch (Exception e) {
                    VivoLog.d("ProtocolConnectorImpl", "onActivityCreate error, " + e.getMessage(), e);
                }
            }
        }
        VivoLog.d(TAG, "onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        // The shared widget host starts listening on every start, even when the host view already
        // exists.
        BroadcastListener listener = SDKManager.getInstance().appWidgetHost;
        AppWidgetManager appWidgetManager = SDKManager.getInstance().appWidgetManager;
        listener.startListening();
        // Binding and showing happen only on the first start; a restarted activity keeps the view
        // it already has.
        if (this.hostView == null) {
            AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(this.widgetId);
            // The intent's id is reused only if it is currently bound to this same provider.
            // Example: id 57 bound to this provider is shown at once. If id 57 is unbound (info is
            // null) or bound to another provider, a new id is allocated below.
            boolean equal = info != null && this.provider != null && this.provider.equals(info.provider);
            if (!equal) {
                // The new id replaces the intent's id for the rest of the activity's life,
                // including the start event sent at the end of this method.
                this.widgetId = listener.allocateAppWidgetId();
                // If the SDK is not connected yet, the bind is stored for later. If it is
                // connected, the bind is posted on the SDK handler after showDelay.
                if (!SDKManager.getInstance().isConnected()) {
                    this.pendingShowRunnable = new Runnable() {
                        @Override
                        public final void run() {
                            SDKManager sdkManager = SDKManager.getInstance();
                            VivoComponentActivity vComponentActivity = VivoComponentActivity.this;
                            // The bind reads requestCode, widgetId and provider when it runs, not
                            // when it is created. The host view is shown only if bindAppWidget
                            // returns true; runOnUiThread runs it at once when already on the UI
                            // thread and posts it otherwise.
                            boolean post = sdkManager.bindAppWidget(VivoComponentActivity.requestCodeOf(vComponentActivity), vComponentActivity.getComponentName(),
                                    VivoComponentActivity.widgetIdOf(vComponentActivity), VivoComponentActivity.providerOf(vComponentActivity));
                            // equal is always false on this path, because only an unmatched id
                            // reaches here.
                            VivoLog.d(TAG, "onStart isEqual 2" + equal + ";widgetId:" + VivoComponentActivity.widgetIdOf(vComponentActivity) + ":post delay " + post);
                            if (post) {
                                vComponentActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public final void run() {
                                        VivoComponentActivity.callShowWidgetHost(VivoComponentActivity.this);
                                    }
                                });
                            }
                        }
                    };
                    // Kept until the SDK connects, then run by the SDK manager.
                    SDKManager sdkManager = SDKManager.getInstance();
                    // The stack is created lazily and shared by every activity waiting for the
                    // connection, one entry each.
                    if (sdkManager.pendingShowRunnables == null) {
                        sdkManager.pendingShowRunnables = new Stack<>();
                    }
                    sdkManager.pendingShowRunnables.push(new WeakReference<>(this.pendingShowRunnable));
                } else {
                    // The bind runs showDelay milliseconds later on the SDK manager's handler. Its
                    // result decides whether showWidgetHost is called, as in the deferred path.
                    SDKManager.getInstance().handler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            SDKManager sdkManager = SDKManager.getInstance();
                            VivoComponentActivity vComponentActivity = VivoComponentActivity.this;
                            boolean post = sdkManager.bindAppWidget(VivoComponentActivity.requestCodeOf(vComponentActivity), vComponentActivity.getComponentName(),
                                    VivoComponentActivity.widgetIdOf(vComponentActivity), VivoComponentActivity.providerOf(vComponentActivity));
                            VivoLog.d(TAG, "onStart isEqual 1" + equal + ";widgetId:" + VivoComponentActivity.widgetIdOf(vComponentActivity) + ":post delay " + post);
                            if (post) {
                                vComponentActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public final void run() {
                                        VivoComponentActivity.callShowWidgetHost(VivoComponentActivity.this);
                                    }
                                });
                            }
                        }
                    }, this.showDelay);
                }
            } else {
                // The id is already bound to this provider, so the widget is shown right away
                // while onStart is still running.
                showWidgetHost();
            }
        }
        SDKManager sdkManager = SDKManager.getInstance();
        // The start event reports the id after any replacement above.
        int widgetId = this.widgetId;
        ComponentName provider = this.provider;
        VivoLog.d("SDKManager", "onActivityStart protocolConnector connect " + sdkManager.isConnected());
        ProtocolConnector connector = sdkManager.protocolConnector;
        if (connector != null && provider != null) {
            VivoLog.d("ProtocolConnectorImpl",
                    "onActivityStart IEventProcessProxy " + connector.eventProcessProxy + "; " + connector.remoteBinder);
            IEventProcessProxy proxy = connector.eventProcessProxy;
            if (proxy != null) {
                try {
                    proxy.onActivityStart(getComponentName(), widgetId, provider);
                } catch (Exception e) {
                    VivoLog.d("ProtocolConnectorImpl", "onActivityStart error, " + e.getMessage(), e);
                }
            }
        }
        VivoLog.d(TAG, "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Forwards the stop event; the host view and the widget's listener state are left as they
        // are.
        SDKManager sdkManager = SDKManager.getInstance();
        int widgetId = this.widgetId;
        ComponentName provider = this.provider;
        VivoLog.d("SDKManager", "onActivityStop protocolConnector connect " + sdkManager.isConnected());
        ProtocolConnector connector = sdkManager.protocolConnector;
        if (connector != null && provider != null) {
            VivoLog.d("ProtocolConnectorImpl",
                    "onActivityStop IEventProcessProxy " + connector.eventProcessProxy + "; " + connector.remoteBinder);
            IEventProcessProxy proxy = connector.eventProcessProxy;
            if (proxy != null) {
                try {
                    proxy.onActivityStop(getComponentName(), widgetId, provider);
                } catch (Exception e) {
                    VivoLog.d("ProtocolConnectorImpl", "onActivityStop error, " + e.getMessage(), e);
                }
            }
        }
        VivoLog.d(TAG, "onStop");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Only logs the focus change; focus is not passed on to the widget or the remote side.
        super.onWindowFocusChanged(hasFocus);
        VivoLog.d(TAG, "onWindowFocusChanged hasWindowFocus " + hasWindowFocus());
    }

    /**
     * Static bridge that lets the posted runnables call the private showWidgetHost on a given
     * activity.
     */
    public static void callShowWidgetHost(VivoComponentActivity vivoComponentActivity) {
        vivoComponentActivity.showWidgetHost();
    }

    /**
     * Static accessor for the host view, which stays null until showWidgetHost has run.
     */
    public static AnimWidgetHostView hostViewOf(VivoComponentActivity vivoComponentActivity) {
        return vivoComponentActivity.hostView;
    }
}
