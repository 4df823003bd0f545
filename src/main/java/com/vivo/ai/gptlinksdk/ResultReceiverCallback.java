/*
 * Passes a remote callback's outcome on to a ResultReceiver, but sends nothing once the receiver's
 * remote binder has died. The constructor links this object to that binder, binderDied sets
 * isDead, and onResult or destroy sends and then drops the receiver.
 */
package com.vivo.ai.gptlinksdk;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.ResultReceiver;

import core.AppContext;
import app.skill.BundleUtils;

import java.lang.reflect.Field;

public final class ResultReceiverCallback extends GptLinkCallback.GptLinkCallbackStub implements IBinder.DeathRecipient {
    /**
     * Cached statically after the first successful lookup of ResultReceiver's private binder
     * field.
     */
    public static Field receiverField;
    public ResultReceiver receiver;
    public final Bundle resultData;
    public volatile boolean isDead = false;

    public ResultReceiverCallback(ResultReceiver receiver, Bundle resultData) {
        this.receiver = receiver;
        this.resultData = resultData;
        try { // watch the receiver's remote binder so a dead receiver is not called
            if (receiverField == null) {
                try {
                    Field f = ResultReceiver.class.getDeclaredField("mReceiver");
                    receiverField = f;
                    f.setAccessible(true);
                } catch (Exception e1) {
                    AppContext.logError("ResultReceiverCallback", "", e1);
                }
            }
            // If the lookup failed, receiverField is null and this throws, which is only logged,
            // so the receiver goes unwatched; a null value gives no binder to link.
            final IInterface service = (IInterface) receiverField.get(receiver);
            if (service != null) {
                service.asBinder().linkToDeath(this, 0);
            }
        } catch (Exception e) {
            AppContext.logError("ResultReceiverCallback", "", e);
        }
    }

    @Override
    public final void onResult(GptLinkRequest request, boolean isSuccess, Bundle bundle) {
        if (!isDead) {
            // bundle must be non-null; without retCode the result code is 1.
            final int rsCode = bundle.getInt("retCode", 1);
            BundleUtils.copyRoutingFields(bundle, this.resultData);
            receiver.send(rsCode, bundle);
        }
        receiver = null;
    }

    @Override
    public final void destroy() {
        if (!isDead) {
            receiver.send(1, null);
        }
        receiver = null;
    }

    @Override
    public final void binderDied() {
        isDead = true;
    }
}
