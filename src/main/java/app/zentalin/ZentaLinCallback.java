package app.zentalin;

import android.os.Bundle;

import com.vivo.ai.gptlinksdk.GptLinkCallback;
import com.vivo.ai.gptlinksdk.GptLinkRequest;

import core.AppContext;

/**
 * Callback of a skill call made through {@link ZentaLinClient}: intermediate answers and calls that failed before
 * their answer come to {@link #onStatusUpdate}, the final answer, whatever its retCode, to {@link #onCompleted}.
 */
public abstract class ZentaLinCallback extends GptLinkCallback.GptLinkCallbackStub {
    private static final String TAG = "ZentaLinCallback";

    private String requestId = "";
    private volatile boolean finished = false;

    public final String getRequestId() {
        return requestId;
    }

    public final void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public abstract void onStatusUpdate(ZentaLinResult result, ProgressState state, Bundle extras);

    public abstract void onCompleted(ZentaLinResult result, Bundle data);

    @Override
    public void onResult(GptLinkRequest request, boolean isComplete, Bundle resultData) {
        ZentaLinResult result = new ZentaLinResult(request, requestId);
        int retCode = resultData == null ? 1 : resultData.getInt("retCode", 1);
        AppContext.logInfo(TAG, "onResult requestId=" + requestId + ", isComplete=" + isComplete
                + ", retCode=" + retCode);
        if (!isComplete) {
            onStatusUpdate(result, ProgressState.PROCESSING, resultData);
            return;
        }
        finished = true;
        onCompleted(result, resultData);
    }

    @Override
    public void destroy() {
        // the request was dropped before its final answer
        if (!finished) {
            finished = true;
            Bundle status = new Bundle();
            status.putInt("retCode", 1);
            status.putString("log", "request destroyed");
            onStatusUpdate(new ZentaLinResult(null, requestId), ProgressState.FAILED, status);
        }
    }
}
