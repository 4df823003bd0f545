// Stand-in for the GPT link AIDL interface com.vivo.ai.gptlinksdk.IGptLinkService as the agent and the
// target apps compile it: 1 startRequest(method, params, extras, callback) -> the running request.
package com.vivo.ai.gptlinksdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGptLinkService extends IInterface {
    String DESCRIPTOR = "com.vivo.ai.gptlinksdk.IGptLinkService";
    int TRANSACTION_startRequest = 1;

    IGptLinkRequest startRequest(String method, String params, Bundle extras, IGptLinkCallback callback)
            throws RemoteException;

    abstract class Stub extends Binder implements IGptLinkService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IGptLinkService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IGptLinkService) {
                return (IGptLinkService) local;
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
            if (code != TRANSACTION_startRequest) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            String method = data.readString();
            String params = data.readString();
            Bundle extras = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
            IGptLinkCallback callback = IGptLinkCallback.Stub.asInterface(data.readStrongBinder());
            IGptLinkRequest request = startRequest(method, params, extras, callback);
            reply.writeNoException();
            reply.writeStrongBinder(request != null ? request.asBinder() : null);
            return true;
        }

        public static final class Proxy implements IGptLinkService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public IGptLinkRequest startRequest(String method, String params, Bundle extras, IGptLinkCallback callback)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(method);
                    data.writeString(params);
                    if (extras != null) {
                        data.writeInt(1);
                        extras.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    remote.transact(TRANSACTION_startRequest, data, reply, 0);
                    reply.readException();
                    return IGptLinkRequest.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
