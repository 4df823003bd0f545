/*
 * Process-wide hub of the widget SDK, reached through a lazily created instance whose init must
 * run before the other calls do anything useful. init creates the widget manager, one widget host
 * and the keyguard service from the application context. showWindow, closeWindow and setExtraData
 * find their target in the shared activities list, matching widget ids against the request id.
 * onConnected drains the queued show tasks onto the main thread.
 */
package sdk;

import android.app.Activity;
import android.app.KeyguardManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.evmerel.widget.common.FullScreenActivity;
import com.evmerel.widget.common.VivoComponentActivity;
import com.evmerel.widget.common.VivoWidgetApplication;
import com.evmerel.widget.common.WidgetCmdHandle;
import com.evmerel.widget.common.util.VivoLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Stack;

import protocol.ProtocolConnector;

/**
 * 小部件 SDK 的中心：AppWidgetHost、与桌面的连接、当前的组件 Activity 与全屏窗口
 */
public final class SDKManager {
    public static final String TAG = "SDKManager";
    public static final int HOST_ID = 1024;
    public static SDKManager sInstance;

    public Context context;
    public AppWidgetManager appWidgetManager;
    public BroadcastListener appWidgetHost;
    /**
     * After init this and appWidgetHost are the same object.
     */
    public BroadcastListener broadcastListener;
    public KeyguardManager keyguardManager;
    public ProtocolConnector protocolConnector;
    // VivoComponentActivity 与 FullScreenActivity
    public final ArrayList activities = new ArrayList();
    /**
     * Weak references let queued tasks be collected before the connection comes up; the field is
     * null whenever nothing is queued.
     */
    public Stack<WeakReference<Runnable>> pendingShowRunnables;
    /**
     * Bound to the main looper, so queued show tasks run on the UI thread whichever thread calls
     * onConnected.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    private SDKManager() {
    }

    public static SDKManager getInstance() {
        synchronized (SDKManager.class) {
            if (sInstance == null) {
                sInstance = new SDKManager();
            }
            return sInstance;
        }
    }

    public void init(Context context) {
        // Only the first non-null context takes effect; later calls are ignored.
        if (this.context != null || context == null) {
            return;
        }
        // The application context is kept in preference, so this long-lived instance does not hold
        // on to an activity.
        Context appContext = context.getApplicationContext();
        this.context = appContext != null ? appContext : context;
        this.appWidgetManager = AppWidgetManager.getInstance(this.context);
        this.appWidgetHost = new BroadcastListener(this.context, HOST_ID);
        this.broadcastListener = this.appWidgetHost;
        this.keyguardManager = (KeyguardManager) this.context.getSystemService(Context.KEYGUARD_SERVICE);
        VivoLog.d(TAG, "init " + this.context);
    }

    public boolean isConnected() {
        return protocolConnector != null && protocolConnector.isConnected();
    }

    public int getConnectionState() {
        // Reports disconnected when no connector has been set.
        return protocolConnector != null ? protocolConnector.state : ProtocolConnector.STATE_DISCONNECTED;
    }

    /**
     * 连上桌面后执行等待中的显示任务
     */
    public void onConnected() {
        VivoLog.d(TAG, "onConnected pending " + (pendingShowRunnables == null ? 0 : pendingShowRunnables.size()));
        // The field is cleared before draining, so tasks queued from now on go to a new stack
        // instead of this one.
        Stack<WeakReference<Runnable>> pending = pendingShowRunnables;
        pendingShowRunnables = null;
        if (pending == null) {
            return;
        }
        while (!pending.isEmpty()) {
            // Stack.pop gives the newest entry first, so tasks are posted, and run, in reverse of
            // their queuing order; collected entries are skipped.
            Runnable runnable = pending.pop().get();
            if (runnable != null) {
                handler.post(runnable);
            }
        }
    }

    /**
     * 绑定小部件 id 与 provider，成功后可以创建其 host view
     */
    public boolean bindAppWidget(int requestCode, ComponentName activity, int widgetId, ComponentName provider) {
        if (appWidgetManager == null || provider == null) {
            return false;
        }
        boolean bound = false;
        try {
            // The platform returns false when binding is not permitted; an exception is logged and
            // also yields false.
            bound = appWidgetManager.bindAppWidgetIdIfAllowed(widgetId, provider);
        } catch (Exception e) {
            VivoLog.e(TAG, "bindAppWidget error, " + e.getMessage(), e);
        }
        VivoLog.d(TAG, "bindAppWidget " + requestCode + "; " + activity + "; " + widgetId + "; " + provider + "; " + bound);
        return bound;
    }

    public VivoComponentActivity findComponentActivity(int widgetId) {
        // The first matching activity wins if several share a widget id.
        for (Object activity : activities) {
            if (activity instanceof VivoComponentActivity
                    && ((VivoComponentActivity) activity).getWidgetId() == widgetId) {
                return (VivoComponentActivity) activity;
            }
        }
        return null;
    }

    private FullScreenActivity findWindow(int requestId) {
        for (Object activity : activities) {
            if (activity instanceof FullScreenActivity && ((FullScreenActivity) activity).getWidgetId() == requestId) {
                return (FullScreenActivity) activity;
            }
        }
        return null;
    }

    /**
     * 打开全屏窗口：args 中的 resId 为要加载的布局
     */
    public void showWindow(int requestId, Bundle args) {
        if (context == null) {
            VivoLog.e(TAG, "showWindow not init");
            return;
        }
        VivoComponentActivity owner = findComponentActivity(requestId);
        // Without a component activity for this id, or one without a provider, the
        // FullScreenActivity component itself is sent as the provider.
        ComponentName provider = owner != null && owner.getProvider() != null
                ? owner.getProvider() : new ComponentName(context, FullScreenActivity.class);
        Intent intent = new Intent(context, FullScreenActivity.class);
        if (args != null) {
            intent.putExtras(args);
        }
        // Written after the caller's args, so these two keys override any same-named entries in
        // args.
        intent.putExtra("widgetId", requestId);
        intent.putExtra("provider", provider);
        // NEW_TASK is needed when starting from the application context; it is added on both
        // paths.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        VivoLog.d(TAG, "showWindow " + requestId + "; " + args);
        try {
            // The owning component activity starts the window when there is one; otherwise the
            // application context does.
            Activity starter = owner;
            if (starter != null) {
                starter.startActivity(intent);
            } else {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            VivoLog.e(TAG, "showWindow error, " + e.getMessage(), e);
        }
    }

    public void closeWindow(int requestId) {
        FullScreenActivity window = findWindow(requestId);
        VivoLog.d(TAG, "closeWindow " + requestId + "; " + window);
        if (window != null) {
            window.finish();
        }
    }

    /**
     * 为已打开的窗口更新额外数据
     */
    public void setExtraData(int requestId, Bundle args) {
        FullScreenActivity window = findWindow(requestId);
        VivoLog.d(TAG, "setExtraData " + requestId + "; " + window);
        // An unknown window or null args leave everything unchanged.
        if (window == null || args == null) {
            return;
        }
        // Merged into the window's own bundle only when it has one; the application and the
        // command handler are updated either way.
        if (window.extras != null) {
            window.extras.putAll(args);
        }
        VivoWidgetApplication application = VivoWidgetApplication.mInstance;
        if (application != null) {
            application.updateExtraData(args);
        }
        WidgetCmdHandle.getInstance().updateExtraData(args);
    }
}
