/*
 * Defines a Binder interface with three calls, each keyed by a uid and package name: two yes/no
 * queries (notification open, badge supported) and one badge on/off setter. Callers get an
 * implementation through DesktopIconServiceStub.asInterface. Inside the same process that returns
 * the stub itself; across processes it returns Proxy, which writes the descriptor token and
 * arguments into a Parcel and transacts. The service side implements the abstract stub, and its
 * onTransact reads the arguments back in the same order and writes the reply. The Proxy write
 * order and the onTransact read order must stay in step.
 */
package deskicon;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * systemui 插件的桌面角标服务（action com.vivo.systemuiplugin.action.BIND_SERVICE）的 AIDL 接口：
 * 应用通知开关、应用是否支持角标、设置应用角标开关
 */
public interface IDesktopIconService extends IInterface {
    /**
     * The descriptor token is written by the proxy and checked by enforceInterface, so both
     * processes must use this exact string.
     */
    String DESCRIPTOR = "com.vivo.systemuiplugin.deskicon.IDesktopIconService";

    /**
     * These transaction codes are the wire identity of each call, so both sides must use the same
     * numbering.
     */
    int TRANSACTION_isAppNotificationOpen = IBinder.FIRST_CALL_TRANSACTION;
    int TRANSACTION_isAppSupportBadge = IBinder.FIRST_CALL_TRANSACTION + 1;
    int TRANSACTION_setAppBadgeSwitch = IBinder.FIRST_CALL_TRANSACTION + 2;

    boolean isAppNotificationOpen(int uid, String packageName) throws RemoteException;

    boolean isAppSupportBadge(int uid, String packageName) throws RemoteException;

    void setAppBadgeSwitch(int uid, String packageName, boolean isOpen) throws RemoteException;

    abstract class DesktopIconServiceStub extends Binder implements IDesktopIconService {
        public DesktopIconServiceStub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface find it, so
            // in-process callers skip marshalling.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local object when the binder lives in this process,
         * and otherwise a new Proxy wrapping it.
         */
        public static IDesktopIconService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IDesktopIconService) {
                return (IDesktopIconService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the standard interface query with the descriptor string, without
                // checking any token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_isAppNotificationOpen: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the uid first and then the package name, matching the order
                    // callBoolean writes them.
                    boolean result = isAppNotificationOpen(data.readInt(), data.readString());
                    reply.writeNoException();
                    // Booleans go over the wire as an int, 1 or 0, which callBoolean reads back as
                    // "not zero".
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isAppSupportBadge: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = isAppSupportBadge(data.readInt(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_setAppBadgeSwitch: {
                    data.enforceInterface(DESCRIPTOR);
                    // The third int carries isOpen, and any nonzero value counts as true.
                    setAppBadgeSwitch(data.readInt(), data.readString(), data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static final class Proxy implements IDesktopIconService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean isAppNotificationOpen(int uid, String packageName) throws RemoteException {
                return callBoolean(TRANSACTION_isAppNotificationOpen, uid, packageName);
            }

            @Override
            public boolean isAppSupportBadge(int uid, String packageName) throws RemoteException {
                return callBoolean(TRANSACTION_isAppSupportBadge, uid, packageName);
            }

            @Override
            public void setAppBadgeSwitch(int uid, String packageName, boolean isOpen) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(uid);
                    data.writeString(packageName);
                    data.writeInt(isOpen ? 1 : 0);
                    remote.transact(TRANSACTION_setAppBadgeSwitch, data, reply, 0);
                    // Rethrows on this side any exception the remote method reported through
                    // writeNoException's slot.
                    reply.readException();
                } finally {
                    // Both parcels are recycled in finally, so they return to the pool even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Shared by the two query calls, which differ only in their transaction code; it
             * writes the token, uid and package name, then reads one int as the boolean result.
             */
            private boolean callBoolean(int code, int uid, String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(uid);
                    data.writeString(packageName);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
