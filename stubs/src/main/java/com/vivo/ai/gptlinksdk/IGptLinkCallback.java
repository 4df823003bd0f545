// Stand-in for the GPT link AIDL interface com.vivo.ai.gptlinksdk.IGptLinkCallback as the agent and the
// target apps compile it: 1 onResult(request, complete, result), 2 destroy() (one way).
package com.vivo.ai.gptlinksdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGptLinkCallback extends IInterface {
    String DESCRIPTOR = "com.vivo.ai.gptlinksdk.IGptLinkCallback";
    int TRANSACTION_onResult = 1;
    int TRANSACTION_destroy = 2;

    void onResult(IGptLinkRequest request, boolean complete, Bundle result) throws RemoteException;

    void destroy() throws RemoteException;

    abstract class Stub extends Binder implements IGptLinkCallback {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IGptLinkCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IGptLinkCallback) {
                return (IGptLinkCallback) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_onResult: {
                    data.enforceInterface(DESCRIPTOR);
                    IGptLinkRequest request = IGptLinkRequest.Stub.asInterface(data.readStrongBinder());
                    boolean complete = data.readInt() != 0;
                    Bundle result = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    onResult(request, complete, result);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_destroy:
                    data.enforceInterface(DESCRIPTOR);
                    destroy();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static final class Proxy implements IGptLinkCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onResult(IGptLinkRequest request, boolean complete, Bundle result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(request != null ? request.asBinder() : null);
                    data.writeInt(complete ? 1 : 0);
                    if (result != null) {
                        data.writeInt(1);
                        result.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_onResult, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void destroy() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_destroy, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
