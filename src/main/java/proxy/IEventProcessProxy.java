/*
 * Declares a Binder interface and builds its calling side by hand. Stub.asInterface turns an
 * IBinder into an IEventProcessProxy, and Proxy writes each call into a Parcel and sends it with
 * the matching transaction code. The eight activity lifecycle calls share one parcel layout
 * through lifecycle, while onCommandToLauncher and registerCallback write their own. Each call is
 * synchronous and may throw RemoteException. The layouts and codes here must match whatever reads
 * them on the receiving side.
 */
package proxy;

import android.content.ComponentName;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 桌面的事件处理服务（跨进程）：小部件进程向桌面报告组件 Activity 的生命周期、发送命令，
 * 并登记接收桌面命令的回调
 */
public interface IEventProcessProxy extends IInterface {
    /**
     * Written first into every parcel as the interface token, and also used by asInterface to look
     * up a local object, so both ends must use exactly this string.
     */
    String DESCRIPTOR = "com.evmerel.widget.sdk.IEventProcessProxy";

    /**
     * Codes run consecutively from FIRST_CALL_TRANSACTION in declaration order. The receiver
     * dispatches by these numbers, so inserting or reordering one shifts every later code and
     * misroutes calls.
     */
    int TRANSACTION_onActivityCreate = IBinder.FIRST_CALL_TRANSACTION;
    int TRANSACTION_onActivityStart = IBinder.FIRST_CALL_TRANSACTION + 1;
    int TRANSACTION_onActivityResume = IBinder.FIRST_CALL_TRANSACTION + 2;
    int TRANSACTION_onActivityPause = IBinder.FIRST_CALL_TRANSACTION + 3;
    int TRANSACTION_onActivityStop = IBinder.FIRST_CALL_TRANSACTION + 4;
    int TRANSACTION_onActivityDestroy = IBinder.FIRST_CALL_TRANSACTION + 5;
    int TRANSACTION_onActivityNewIntent = IBinder.FIRST_CALL_TRANSACTION + 6;
    int TRANSACTION_onActivityShowWidget = IBinder.FIRST_CALL_TRANSACTION + 7;
    int TRANSACTION_onCommandToLauncher = IBinder.FIRST_CALL_TRANSACTION + 8;
    int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 9;

    void onActivityCreate(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException;

    void onActivityStart(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException;

    void onActivityResume(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException;

    void onActivityPause(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException;

    void onActivityStop(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException;

    void onActivityDestroy(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException;

    void onActivityNewIntent(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException;

    void onActivityShowWidget(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException;

    /**
     * 小部件发给桌面的命令（32 请求进入画中画、34 请求展开画中画）
     */
    void onCommandToLauncher(int command, int widgetId, ComponentName component, Bundle extras) throws RemoteException;

    /**
     * 登记桌面下发命令的回调（ProtocolConnector.CommandReceiver）
     */
    void registerCallback(String packageName, IBinder callback) throws RemoteException;

    final class Stub {
        private Stub() {
        }

        /**
         * A null binder gives null. If the binder lives in this process and already implements the
         * interface, queryLocalInterface returns that object and calls reach it without parceling.
         * Otherwise a new Proxy wraps the binder, one per call.
         */
        public static IEventProcessProxy asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IEventProcessProxy) {
                return (IEventProcessProxy) local;
            }
            return new Proxy(binder);
        }
    }

    final class Proxy implements IEventProcessProxy {
        /**
         * The binder every transaction goes through; asBinder hands it back.
         */
        public final IBinder remote;

        public Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        private void lifecycle(int code, ComponentName activity, int widgetId, ComponentName provider)
                throws RemoteException {
            // Parcel layout is the interface token, then activity, widgetId and provider.
            // ComponentName.writeToParcel records a null name as a null marker, so a null activity
            // or provider is sent rather than rejected.
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                ComponentName.writeToParcel(activity, data);
                data.writeInt(widgetId);
                ComponentName.writeToParcel(provider, data);
                // Flags of 0 make the call synchronous: the thread blocks until the remote side
                // replies. readException rethrows any exception the receiver wrote into the reply.
                // A dead remote process surfaces as DeadObjectException, which is a
                // RemoteException.
                remote.transact(code, data, reply, 0);
                reply.readException();
            } finally {
                // Recycling in finally returns both pooled parcels even when transact or
                // readException throws; neither may be touched afterwards.
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public void onActivityCreate(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException {
            lifecycle(TRANSACTION_onActivityCreate, activity, widgetId, provider);
        }

        @Override
        public void onActivityStart(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException {
            lifecycle(TRANSACTION_onActivityStart, activity, widgetId, provider);
        }

        @Override
        public void onActivityResume(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException {
            lifecycle(TRANSACTION_onActivityResume, activity, widgetId, provider);
        }

        @Override
        public void onActivityPause(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException {
            lifecycle(TRANSACTION_onActivityPause, activity, widgetId, provider);
        }

        @Override
        public void onActivityStop(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException {
            lifecycle(TRANSACTION_onActivityStop, activity, widgetId, provider);
        }

        @Override
        public void onActivityDestroy(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException {
            lifecycle(TRANSACTION_onActivityDestroy, activity, widgetId, provider);
        }

        @Override
        public void onActivityNewIntent(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException {
            lifecycle(TRANSACTION_onActivityNewIntent, activity, widgetId, provider);
        }

        @Override
        public void onActivityShowWidget(ComponentName activity, int widgetId, ComponentName provider) throws RemoteException {
            lifecycle(TRANSACTION_onActivityShowWidget, activity, widgetId, provider);
        }

        @Override
        public void onCommandToLauncher(int command, int widgetId, ComponentName component, Bundle extras)
                throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                // Command layout is the token, then command, widgetId, component and extras.
                // writeBundle also accepts a null Bundle, so extras may be omitted.
                data.writeInt(command);
                data.writeInt(widgetId);
                ComponentName.writeToParcel(component, data);
                data.writeBundle(extras);
                remote.transact(TRANSACTION_onCommandToLauncher, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public void registerCallback(String packageName, IBinder callback) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(packageName);
                // writeStrongBinder passes the callback binder itself, which lets the other
                // process call back into this one. The package name is written first, so the
                // receiver must read it first.
                data.writeStrongBinder(callback);
                remote.transact(TRANSACTION_registerCallback, data, reply, 0);
                reply.readException();
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
