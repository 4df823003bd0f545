package protocol;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.evmerel.widget.common.VivoComponentActivity;
import com.evmerel.widget.common.util.VivoLog;

import java.util.List;

import proxy.IEventProcessProxy;

import sdk.SDKManager;

/**
 * 与桌面的通道：绑定桌面的事件处理服务（IEventProcessProxy），并登记 CommandReceiver 接收桌面下发的命令
 */
public final class ProtocolConnector {
    public static final String TAG = "ProtocolConnectorImpl";
    public static final String LAUNCHER_PACKAGE = "com.evmerel.launcher2";
    public static final String ACTION_EVENT_PROCESS = "com.evmerel.launcher2.action.WIDGET_EVENT_PROCESS";

    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;

    public SDKManager sdkManager;
    public volatile IEventProcessProxy eventProcessProxy;
    public volatile IBinder remoteBinder;
    public volatile int state = STATE_DISCONNECTED;
    public Context context;
    public final CommandReceiver commandReceiver = new CommandReceiver();

    public final IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            VivoLog.d(TAG, "launcher binder died");
            reset();
        }
    };

    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            VivoLog.d(TAG, "onServiceConnected " + name + "; " + service);
            if (service == null) {
                state = STATE_DISCONNECTED;
                return;
            }
            remoteBinder = service;
            eventProcessProxy = IEventProcessProxy.Stub.asInterface(service);
            try {
                service.linkToDeath(deathRecipient, 0);
            } catch (Exception e) {
                VivoLog.d(TAG, "linkToDeath error, " + e.getMessage());
            }
            try {
                eventProcessProxy.registerCallback(context != null ? context.getPackageName() : null, commandReceiver);
            } catch (Exception e) {
                VivoLog.e(TAG, "registerCallback error, " + e.getMessage(), e);
            }
            state = STATE_CONNECTED;
            if (sdkManager != null) {
                sdkManager.onConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            VivoLog.d(TAG, "onServiceDisconnected " + name);
            reset();
        }
    };

    public boolean isConnected() {
        return state == STATE_CONNECTED && eventProcessProxy != null;
    }

    public void connect(Context context) {
        if (context == null) {
            VivoLog.e(TAG, "connect context null");
            return;
        }
        if (state != STATE_DISCONNECTED) {
            VivoLog.d(TAG, "connect already " + (state == STATE_CONNECTED ? "connected" : "connecting"));
            return;
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Intent intent = new Intent(ACTION_EVENT_PROCESS);
        intent.setPackage(LAUNCHER_PACKAGE);
        try {
            boolean bound = this.context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            VivoLog.d(TAG, "connect bindService " + bound);
            if (bound && state == STATE_DISCONNECTED) {
                state = STATE_CONNECTING;
            }
        } catch (Exception e) {
            VivoLog.e(TAG, "connect error, " + e.getMessage(), e);
        }
    }

    public void reset() {
        IBinder binder = remoteBinder;
        if (binder != null) {
            try {
                binder.unlinkToDeath(deathRecipient, 0);
            } catch (Exception e) {
                VivoLog.d(TAG, "unlinkToDeath error, " + e.getMessage());
            }
        }
        remoteBinder = null;
        eventProcessProxy = null;
        state = STATE_DISCONNECTED;
    }

    /**
     * 向桌面发送命令
     */
    public void sendCommand(int command, int widgetId, ComponentName component, Bundle extras) {
        IEventProcessProxy proxy = eventProcessProxy;
        VivoLog.d(TAG, "sendCommand " + command + "; " + widgetId + "; " + component + "; " + proxy);
        if (proxy == null) {
            return;
        }
        try {
            proxy.onCommandToLauncher(command, widgetId, component, extras);
        } catch (Exception e) {
            VivoLog.d(TAG, "sendCommand error, " + e.getMessage(), e);
        }
    }

    /**
     * 桌面下发给小部件的命令，按 widgetId 转给对应的 VivoComponentActivity
     */
    public final class CommandReceiver extends Binder {
        public static final String DESCRIPTOR = "com.evmerel.widget.sdk.IWidgetCommandCallback";
        public static final int TRANSACTION_onCommandToWidget = IBinder.FIRST_CALL_TRANSACTION;
        public static final int TRANSACTION_onWidgetActive = IBinder.FIRST_CALL_TRANSACTION + 1;
        public static final int TRANSACTION_onWidgetColorChanged = IBinder.FIRST_CALL_TRANSACTION + 2;
        public static final int TRANSACTION_onGetDeepShortcutData = IBinder.FIRST_CALL_TRANSACTION + 3;
        public static final int TRANSACTION_dispatchKeyEvent = IBinder.FIRST_CALL_TRANSACTION + 4;
        public static final int TRANSACTION_dispatchTouchEvent = IBinder.FIRST_CALL_TRANSACTION + 5;
        public static final int TRANSACTION_onCommand = IBinder.FIRST_CALL_TRANSACTION + 6;
        public static final int TRANSACTION_setProviderChanged = IBinder.FIRST_CALL_TRANSACTION + 7;

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code < IBinder.FIRST_CALL_TRANSACTION || code > TRANSACTION_setProviderChanged) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            int widgetId = data.readInt();
            VivoComponentActivity activity = sdkManager != null ? sdkManager.findComponentActivity(widgetId) : null;
            VivoLog.d(TAG, "onTransact " + code + "; widgetId " + widgetId + "; " + activity);
            switch (code) {
                case TRANSACTION_onCommandToWidget: {
                    int command = data.readInt();
                    Bundle bundle = data.readBundle(getClass().getClassLoader());
                    if (activity != null) {
                        activity.onCommandToWidget(command, widgetId, bundle);
                    }
                    break;
                }
                case TRANSACTION_onWidgetActive: {
                    int requestCode = data.readInt();
                    boolean active = data.readInt() != 0;
                    int motion = data.readInt();
                    int direction = data.readInt();
                    if (activity != null) {
                        activity.onWidgetActive(requestCode, active, motion, direction);
                    }
                    break;
                }
                case TRANSACTION_onWidgetColorChanged: {
                    int requestCode = data.readInt();
                    String color = data.readString();
                    Bundle bundle = data.readBundle(getClass().getClassLoader());
                    if (activity != null) {
                        activity.onWidgetColorChanged(requestCode, color, bundle);
                    }
                    break;
                }
                case TRANSACTION_onGetDeepShortcutData: {
                    int requestCode = data.readInt();
                    ComponentName provider = ComponentName.readFromParcel(data);
                    List<String> shortcuts = activity != null ? activity.onGetDeepShortcutData(requestCode, provider) : null;
                    reply.writeNoException();
                    reply.writeStringList(shortcuts);
                    return true;
                }
                case TRANSACTION_dispatchKeyEvent: {
                    KeyEvent event = data.readInt() != 0 ? KeyEvent.CREATOR.createFromParcel(data) : null;
                    boolean handled = activity != null && event != null
                            && activity.dispatchKeyEventToWidget(activity.getProvider(), widgetId, event);
                    reply.writeNoException();
                    reply.writeInt(handled ? 1 : 0);
                    return true;
                }
                case TRANSACTION_dispatchTouchEvent: {
                    MotionEvent event = data.readInt() != 0 ? MotionEvent.CREATOR.createFromParcel(data) : null;
                    boolean handled = activity != null && event != null
                            && activity.dispatchTouchEventToWidget(activity.getProvider(), widgetId, event);
                    reply.writeNoException();
                    reply.writeInt(handled ? 1 : 0);
                    return true;
                }
                case TRANSACTION_onCommand: {
                    int requestCode = data.readInt();
                    Bundle bundle = data.readBundle(getClass().getClassLoader());
                    if (activity != null) {
                        activity.onCommand(requestCode, bundle);
                    }
                    break;
                }
                case TRANSACTION_setProviderChanged: {
                    boolean changed = data.readInt() != 0;
                    if (activity != null) {
                        activity.setProviderChanged(changed);
                    }
                    break;
                }
                default:
                    break;
            }
            if (reply != null) {
                reply.writeNoException();
            }
            return true;
        }
    }
}
