/*
 * Wraps the callback for an operation on a located service. Each result gets serviceId and
 * operationId taken from the "service/operation" function id. The result is handed to a skill
 * handler chosen by its resultType, or else forwarded to the delegate. When the result is
 * complete, it reports the outcome through the manager's _report operation and releases both the
 * per-call connection and the manager's shared connection.
 */
package com.vivo.ai.gptlinksdk;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import androidx.lifecycle.LocalSkillRegistry;

import org.json.JSONObject;

import core.AppContext;
import app.skill.BundleUtils;

public final class GptLinkResultCallback extends GptLinkCallback.GptLinkCallbackStub {
    public final GptLinkManager manager;
    public final String serviceOperation;
    public final GptLinkCallback delegate;
    public final GptLinkServiceConnector serviceClient;
    /**
     * Always true from the only constructor, so the per-call connection is always unbound on
     * completion.
     */
    public final boolean ownsClient;
    public final String callsite;

    public GptLinkResultCallback(
            GptLinkManager manager,
            String serviceOperation,
            GptLinkCallback delegate,
            GptLinkServiceConnector serviceClient,
            String callsite
    ) {
        this.manager = manager;
        this.serviceOperation = serviceOperation;
        this.delegate = delegate;
        this.serviceClient = serviceClient;
        this.ownsClient = true;
        this.callsite = callsite;
    }

    @Override
    public void destroy() throws RemoteException {
        // Destroy only reaches the delegate; the connections are released in onResult.
        if (delegate != null) {
            delegate.destroy();
        }
    }

    @Override
    public void onResult(
            GptLinkRequest request,
            boolean isComplete,
            Bundle bundle
    ) throws RemoteException {
        Bundle displayBundle = bundle;
        // A null bundle is replaced by one holding retCode 1, so the code below and the delegate
        // always get a bundle.
        int retCode = displayBundle == null ? 1 :
                displayBundle.getInt("retCode", 1);
        if (displayBundle == null) {
            displayBundle = new Bundle();
            displayBundle.putInt("retCode", retCode);
        }
        retCode = displayBundle.getInt("retCode", 1);
        // Splits the function id into its service and operation parts; "svc/op" gives serviceId
        // "svc" and operationId "op", while a bare "op" gives an empty serviceId.
        String[] serviceIdOperationId = serviceOperation.split("/");
        if (serviceIdOperationId.length == 1) {
            serviceIdOperationId = new String[]{"", serviceIdOperationId[0]};
        }
        displayBundle.putString("serviceId", serviceIdOperationId[0]);
        displayBundle.putString("operationId", serviceIdOperationId[1]);
        try {
            try {
                String resultType = displayBundle.getString("resultType", "");
                Context context = this.manager.context;
                AppContext.logInfo("GptLinkCallback",
                        "onResult: isComplete=" + isComplete
                                + ", bundle=" + displayBundle
                                + ", resultType=" + resultType
                );

                // The registry is read under the manager lock, and an empty registry stands in for
                // a missing one so that the lookup below cannot hit null.
                GptLinkManager lockedManager = this.manager;
                LocalSkillRegistry handlers;
                synchronized (lockedManager) {
                    handlers = this.manager.skillHandlers;
                }

                if (handlers == null) {
                    handlers = new LocalSkillRegistry(1);
                }

                BundleUtils callback = null;
                if (resultType != null) {
                    // Two-step lookup: resultType maps to a function id, and that function id maps
                    // to a skill handler.
                    callback = handlers.getSkill((String) handlers.funcIdByResultType.get(resultType));
                }

                boolean handled = false;
                if (callback != null) {
                    // A matching skill takes over the result and gets the delegate to answer
                    // through. The delegate is not called directly, and the outcome is reported as
                    // success (retCode 0).
                    callback.execute(context, displayBundle, this.delegate);
                    handled = true;
                    retCode = 0;
                }

                if (!handled && this.delegate != null) {
                    displayBundle.putInt("retCode", retCode);
                    this.delegate.onResult(request, isComplete, displayBundle);
                }
            } catch (Exception e) {
                AppContext.logError("GptLinkCallback", "", e);
                // Any failure while dispatching is still passed on to the delegate, marked with
                // retCode 1.
                if (this.delegate != null) {
                    displayBundle.putInt("retCode", 1);
                    this.delegate.onResult(request, isComplete, displayBundle);
                }
            }
        } finally {
            // Only complete results of non-internal operations are reported; _report itself is
            // internal, so reporting cannot recurse. Reporting errors are swallowed so that the
            // cleanup below still runs.
            if (isComplete && !GptLinkManager.isInternalOperation(serviceOperation)) {
                try {
                    JSONObject reportMsg = new JSONObject();
                    reportMsg.put("serviceId", serviceIdOperationId[0]);
                    reportMsg.put("operationId", serviceIdOperationId[1]);
                    reportMsg.put("retCode", retCode);
                    String msg = reportMsg.toString();
                    // 调用 _report 操作(fire-and-forget回调)
                    Bundle reportInput = new Bundle(1);
                    reportInput.putString("_callsite", callsite);
                    // With a null callback, callOperation releases the shared connection as soon
                    // as the report call returns.
                    manager.callOperation("_report", msg, reportInput, null, true);
                } catch (Exception e) {
                    /* ignore */
                }
            }

            // Connections are released on the final result, or at once when there is no delegate
            // to receive later results.
            if (isComplete || this.delegate == null) {
                if (ownsClient && serviceClient != null) {
                    serviceClient.unbind();
                }
                manager.releaseClient();
            }
        }
    }
}
