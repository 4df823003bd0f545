/*
 * Defines the Binder callback through which a remote service reports on a request: onResult
 * carries the request handle, a success flag and an optional Bundle, and destroy ends the
 * callback. The stub unpacks incoming transactions and dispatches them to its subclass, while the
 * proxy packs the same layout to call a callback in another process. Both sides must agree on the
 * parcel order: interface token, request binder, success int, then a presence int followed by the
 * Bundle when it is 1. Code 1 is onResult and waits for a reply; code 2 is destroy and is sent
 * one-way.
 */
package com.vivo.ai.gptlinksdk;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface GptLinkCallback extends IInterface {
    public abstract void onResult(GptLinkRequest request, boolean success, Bundle resultData) throws RemoteException;
    
    public abstract void destroy() throws RemoteException;
    
    abstract class GptLinkCallbackStub extends Binder implements GptLinkCallback {
        static final int TRANSACTION_onResult = 1;
        
        static final int TRANSACTION_destroy = 2;
        
        /**
         * Registers this object under the descriptor so that queryLocalInterface in the same
         * process returns it and asInterface skips the proxy.
         */
        public GptLinkCallbackStub() {
            attachInterface(this, "com.vivo.ai.gptlinksdk.IGptLinkCallback");
        }
        
        /**
         * Returns null for a null binder, the local object when caller and callback share a
         * process, and otherwise a new proxy around the binder.
         */
        public static GptLinkCallback asInterface(IBinder binder) {
            if (binder == null)
                return null; 
            IInterface iInterface = binder.queryLocalInterface("com.vivo.ai.gptlinksdk.IGptLinkCallback");
            if (iInterface != null && iInterface instanceof GptLinkCallback) {
                return (GptLinkCallback)iInterface;
            }
            GptLinkCallbackProxy proxy = new GptLinkCallbackProxy();
            proxy.remote = binder;
            return proxy;
        }
        
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            GptLinkRequest gptLinkRequest;
            boolean success;
            Bundle bundle;
            // Only user call codes, 1 through 0xFFFFFF, carry an interface token to check; system
            // transactions are handled without it.
            if (code >= 1 && code <= 16777215)
                data.enforceInterface("com.vivo.ai.gptlinksdk.IGptLinkCallback");
            // Binder's interface-descriptor query; answering with the descriptor lets the other
            // side confirm the interface.
            if (code == 1598968902) {
                reply.writeString("com.vivo.ai.gptlinksdk.IGptLinkCallback");
                return true;
            } 
            if (code != 1) {
                if (code != 2) {
                    return super.onTransact(code, data, reply, flags);
                }
                destroy();
                return true;
            } 
            // The request binder is unwrapped the same way as in asInterface, so a null binder
            // gives a null request.
            IBinder iBinder = data.readStrongBinder();
            if (iBinder == null) {
                gptLinkRequest = null;
            } else {
                IInterface iInterface = iBinder.queryLocalInterface("com.vivo.ai.gptlinksdk.IGptLinkRequest");
                if (iInterface != null && iInterface instanceof GptLinkRequest) {
                    gptLinkRequest = (GptLinkRequest)iInterface;
                } else {
                    GptLinkRequest.GptLinkRequestStub.GptLinkRequestProxy proxy = new GptLinkRequest.GptLinkRequestStub.GptLinkRequestProxy();
                    proxy.remote = iBinder;
                    gptLinkRequest = proxy;
                } 
            } 
            int i = data.readInt();
            if (i != 0) {
                success = true;
            } else {
                success = false;
            } 
            // A zero marker means the sender passed no Bundle, and onResult then receives null.
            i = data.readInt();
            if (i != 0) {
                bundle = Bundle.CREATOR.createFromParcel(data);
            } else {
                bundle = null;
            } 
            onResult(gptLinkRequest, success, bundle);
            // Writes the success header that the proxy's readException consumes.
            reply.writeNoException();
            return true;
        }

        public static final class GptLinkCallbackProxy implements GptLinkCallback {
            public IBinder remote;

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final void onResult(GptLinkRequest request, boolean result, Bundle resultData) {
                try {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.vivo.ai.gptlinksdk.IGptLinkCallback");
                        data.writeStrongInterface(request);
                        data.writeInt(result ? 1 : 0);
                        if (resultData != null) {
                            data.writeInt(1);
                            resultData.writeToParcel(data, 0);
                        } else {
                            data.writeInt(0);
                        }
                        // Flag 0 makes this a two-way call that blocks until the remote onResult
                        // returns.
                        this.remote.transact(1, data, reply, 0);
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                    return;
                } catch (Throwable $ex) {
                    throw sneakyThrow($ex);
                }
            }

            @Override
            public final void destroy() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.vivo.ai.gptlinksdk.IGptLinkCallback");
                    // Flag 1 is one-way, so there is no reply parcel and the call returns without
                    // waiting for destroy to run.
                    this.remote.transact(2, _data, null, 1);
                    return;
                } finally {
                    _data.recycle();
                }
            }

            // rethrows a checked exception without declaring it
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }
    }
}
