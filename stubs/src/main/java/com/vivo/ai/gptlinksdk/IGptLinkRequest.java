// Stand-in for the GPT link AIDL interface com.vivo.ai.gptlinksdk.IGptLinkRequest as the agent and the
// target apps compile it: a running request handed back by startRequest; it has no calls of its own.
package com.vivo.ai.gptlinksdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IGptLinkRequest extends IInterface {
    String DESCRIPTOR = "com.vivo.ai.gptlinksdk.IGptLinkRequest";

    abstract class Stub extends Binder implements IGptLinkRequest {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IGptLinkRequest asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IGptLinkRequest) {
                return (IGptLinkRequest) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static final class Proxy implements IGptLinkRequest {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
