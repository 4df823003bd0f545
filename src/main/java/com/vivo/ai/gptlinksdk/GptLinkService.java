/*
 * Declares the remote service's single call, startRequest, which hands a method name, a params
 * string, an optional Bundle and a callback to the service and gets back a request handle. The
 * proxy packs these into a parcel in that order and unpacks the returned binder.
 */
package com.vivo.ai.gptlinksdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface GptLinkService extends IInterface {
    GptLinkRequest startRequest(String method, String params, Bundle extras,
                                GptLinkCallback callback) throws RemoteException;

    abstract class GptLinkServiceStub extends Binder implements GptLinkService {
        public static final int NONE = GptLinkConstants.NONE;

        public static final class GptLinkServiceProxy implements GptLinkService {
            public IBinder remote;

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final GptLinkRequest startRequest(String method, String params, Bundle extras,
                                                     GptLinkCallback callback) throws RemoteException {
                GptLinkRequest localGptLinkRequest = null;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.vivo.ai.gptlinksdk.IGptLinkService");
                    _data.writeString(method);
                    _data.writeString(params);
                    // Presence marker: 1 is followed by the Bundle, and 0 means extras was null.
                    if (extras != null) {
                        _data.writeInt(1);
                        extras.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The callback travels as a binder so the service can later call onResult or
                    // destroy on it.
                    _data.writeStrongInterface(callback);
                    this.remote.transact(1, _data, _reply, 0);
                    // Rethrows any exception the service wrote into the reply, before the result
                    // binder is read.
                    _reply.readException();
                    IBinder _ibinder = _reply.readStrongBinder();
                    // A null binder yields a null request; a binder from this process is used
                    // directly, and any other binder is wrapped in a proxy.
                    if (_ibinder == null) {
                        localGptLinkRequest = null;
                    } else {
                        IInterface localIInterface = _ibinder.queryLocalInterface("com.vivo.ai.gptlinksdk.IGptLinkRequest");
                        if ((localIInterface != null)
                                && ((localIInterface instanceof GptLinkRequest))) {
                            localGptLinkRequest = (GptLinkRequest) localIInterface;
                        } else {
                            GptLinkRequest.GptLinkRequestStub.GptLinkRequestProxy localProxy = new GptLinkRequest.GptLinkRequestStub.GptLinkRequestProxy();
                            localProxy.remote = _ibinder;
                            localGptLinkRequest = localProxy;
                        }
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return localGptLinkRequest;
            }
        }
    }

}
