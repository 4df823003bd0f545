/*
 * Declares the request handle returned by startRequest and passed to onResult; it has no calls of
 * its own, so the proxy only keeps the remote binder and NullGptLinkRequest reports no binder.
 */
package com.vivo.ai.gptlinksdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface GptLinkRequest extends IInterface {

    abstract class GptLinkRequestStub extends Binder implements GptLinkRequest {
        public static final int NONE = GptLinkConstants.NONE;

        public static final class GptLinkRequestProxy implements GptLinkRequest {
            public IBinder remote;

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }
        }
    }

    class NullGptLinkRequest implements GptLinkRequest {
        @Override
        public final IBinder asBinder() {
            return null;
        }
    }

}
