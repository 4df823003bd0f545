/*
 * Turns an asynchronous callback into a result that a waiting thread can read: onResult stores the
 * Bundle and releases the latch the caller awaits, and destroy does nothing.
 */
package com.vivo.ai.gptlinksdk;

import android.os.Bundle;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

public final class BlockingResultCallback extends GptLinkCallback.GptLinkCallbackStub {
    public final CountDownLatch latch;
    public final AtomicReference<Bundle> result;

    public BlockingResultCallback(AtomicReference<Bundle> result, CountDownLatch latch) {
        this.result = result;
        this.latch = latch;
    }

    @Override
    public final void onResult(GptLinkRequest request, boolean isSuccess, Bundle resultData) {
        // Stored before countDown, so the thread released by the latch sees it.
        result.set(resultData);
        latch.countDown();
    }

    @Override
    public final void destroy() {
        // do nothing
    }
}
