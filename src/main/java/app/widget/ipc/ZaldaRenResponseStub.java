/*
 * Receives the service's single onResponse call, which carries a package, a method name and a
 * response bundle, and routes it by method name. Most methods become messages on the handler of
 * the outer RemoteClientManager, so the work runs on the handler's thread, while onAutoPageTime
 * updates the shared SuggestionPagerAdapter.updateDelay and stored preferences directly. Business,
 * page and data updates are skipped while ZaldaRenManager reports the widget as hidden. The
 * concrete object must be a RemoteClientManager.ClientCallbackNew. Whatever happens, including
 * exceptions during dispatch, the caller receives a normal reply ending in an int 0.
 */
package app.widget.ipc;

import app.log.ReflectGsonUtils;

import app.zaldaren.ZaldaRenManager;
import app.suggestion.pager.SuggestionPagerAdapter;

import collection.supply.RemoteClientManager;

import device.PrefsStore;

import com.vivo.suggestion.component.widget.ZaldaRenBean;
import com.vivo.suggestion.component.widget.SceneZaldaRenBean;
import com.vivo.suggestion.component.widget.utils.CostTimeUtils;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ZaldaRenResponseStub extends Binder implements IInterface {
    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override // Binder
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        Bundle response;
        // User-range codes 1 to 16777215 must start with this interface token, or enforceInterface
        // throws SecurityException.
        if (code >= 1 && code <= 16777215) {
            data.enforceInterface("com.vivo.suggestion.component.widget.IZaldaRenResponse");
        }
        // IBinder.INTERFACE_TRANSACTION: reply with the descriptor.
        if (code == 1598968902) {
            reply.writeString("com.vivo.suggestion.component.widget.IZaldaRenResponse");
            return true;
        } else if (code != 1) {
            return super.onTransact(code, data, reply, flags);
        } else {
            String pkg = data.readString();
            String method = data.readString();
            // A nonzero flag means a parcelled response bundle follows.
            if (data.readInt() != 0) {
                response = Bundle.CREATOR.createFromParcel(data);
            } else {
                response = null;
            }
            RemoteClientManager.ClientCallbackNew clientCallbackNew = (RemoteClientManager.ClientCallbackNew) this;

            // Early returns leave the message neither sent nor recycled.
            handled:
            try {
                // A break handled skips the send-or-recycle step at the end and continues straight
                // to the reply.
                ReflectGsonUtils.logDebug("RemoteClientManager", "onResponse pkg:" + pkg + ",method:" + method);
                // isEmpty also covers null, which keeps the string switch below from throwing on a
                // null method.
                if (TextUtils.isEmpty(method)) {
                    ReflectGsonUtils.logError("RemoteClientManager", "onResponse method is empty");
                } else if (response == null) {
                    ReflectGsonUtils.logError("RemoteClientManager", "onResponse response is empty");
                } else {
                    Message message = Message.obtain();
                    // -1 marks nothing to send: a branch that wants delivery sets a positive code,
                    // and the check at the end sends only those.
                    message.what = -1;
                    // 65535 matches no case, so an unknown method name leaves what at -1 and the
                    // message is recycled.
                    char kind = 65535;
                    long delay = 0;
                    switch (method) {
                        case "onLvRecStateSyn":
                            kind = 0;
                            break;
                        case "onAutoPageTime":
                            kind = 1;
                            break;
                        case "onBusinessUpdate":
                            kind = 2;
                            break;
                        case "onUpdatePage":
                            kind = 3;
                            break;
                        case "onCallbackData":
                            kind = 4;
                            break;
                    }
                    switch (kind) {
                        case 0:
                            response.setClassLoader(Bundle.class.getClassLoader());
                            // The payload is a nested bundle under "data"; getInt gives 0 when
                            // "arg" is absent, so such a sync is dropped, and a missing "data"
                            // entry makes getInt throw, which the outer catch logs.
                            Bundle bundle = (Bundle) response.get("data");
                            int arg = bundle.getInt("arg");
                            ReflectGsonUtils.logDebug("RemoteClientManager", "onLvRecStateSyn pkg:" + pkg + ",data:" + bundle);
                            if (arg == 1) {
                                // Delayed by 1000 ms after removing any pending message 11, so a
                                // burst keeps only the last sync: two syncs 300 ms apart deliver
                                // only the second, 1300 ms after the first.
                                delay = 1000;
                                clientCallbackNew.outer.handler.removeMessages(11);
                                message.what = 11;
                                message.obj = bundle;
                                break;
                            }
                            break;
                        case 1:
                            response.setClassLoader(Bundle.class.getClassLoader());
                            Bundle bundle2 = (Bundle) response.get("data");
                            ReflectGsonUtils.logDebug("RemoteClientManager", "onAutoPageTime pkg:" + pkg + ",data:" + bundle2);
                            if (bundle2.containsKey("autoPageTime")) {
                                try {
                                    long time = bundle2.getLong("autoPageTime");
                                    // Zero or negative values fall back to 5000 ms; for example a
                                    // sent 0 stores 5000.
                                    if (time <= 0) {
                                        ReflectGsonUtils.logWarn("RemoteClientManager", "not value time" + time);
                                        time = 5000;
                                    }
                                    // Applied through the static field and saved under
                                    // "autoPageTime"; this branch sets no message code, so the
                                    // message is recycled.
                                    SuggestionPagerAdapter.updateDelay = time;
                                    ReflectGsonUtils.logDebug("RemoteClientManager", "refresh_time=" + SuggestionPagerAdapter.updateDelay);
                                    PrefsStore.putLong(clientCallbackNew.outer.context, "autoPageTime", time);
                                    break;
                                } catch (Exception e) {
                                    // Exceptions while reading or storing the time are logged here
                                    // and dispatch ends normally.
                                    ReflectGsonUtils.logError("RemoteClientManager", e.getMessage());
                                    break;
                                }
                            }
                            break;
                        case 2:
                            // Business updates are dropped while the widget is hidden.
                            if (!ZaldaRenManager.getInstance().isWidgetVisible()) {
                                ReflectGsonUtils.logInfo("RemoteClientManager", "onResponse return, widget id gone!");
                                break handled;
                            } else {
                                response.setClassLoader(ZaldaRenBean.class.getClassLoader());
                                ZaldaRenBean zaldaRenBean = (ZaldaRenBean) response.get("data");
                                ReflectGsonUtils.logDebug("RemoteClientManager", "onBusinessUpdate pkg:" + pkg + ",zaldaRenBean:" + zaldaRenBean + ",instance:" + RemoteClientManager.instance);
                                // No pending message 9 is removed first, so every business update
                                // reaches the handler.
                                message.what = 9;
                                message.obj = zaldaRenBean;
                                break;
                            }
                        case 3:
                            if (!ZaldaRenManager.getInstance().isWidgetVisible()) {
                                ReflectGsonUtils.logInfo("RemoteClientManager", "onResponse return, widget id gone!");
                                break handled;
                            } else {
                                response.setClassLoader(SceneZaldaRenBean.class.getClassLoader());
                                SceneZaldaRenBean sceneZaldaRenBean = (SceneZaldaRenBean) response.get("data");
                                // A null scene bean is logged as an error and nothing is sent.
                                if (sceneZaldaRenBean == null) {
                                    ReflectGsonUtils.logError("RemoteClientManager", "onResponse sceneZaldaRenBean is empty");
                                    break handled;
                                } else {
                                    ReflectGsonUtils.logDebug("RemoteClientManager", "onResponse value:" + ReflectGsonUtils.toJsonWithExclusion(sceneZaldaRenBean));
                                    // Only the newest scene stays queued: a still-pending message
                                    // 13 is replaced.
                                    clientCallbackNew.outer.handler.removeMessages(13);
                                    message.what = 13;
                                    message.obj = sceneZaldaRenBean;
                                    break;
                                }
                            }
                        case 4:
                            // Dropped only when the widget is hidden and has already refreshed, so
                            // a hidden widget still receives data until its first refresh.
                            if (!ZaldaRenManager.getInstance().isWidgetVisible() && ZaldaRenManager.getInstance().hasRefreshed()) {
                                ReflectGsonUtils.logInfo("RemoteClientManager", "onResponse return, widget id gone!");
                                break handled;
                            } else {
                                response.setClassLoader(ZaldaRenBean.class.getClassLoader());
                                List list = (List) response.get("data");
                                if (list == null || list.isEmpty()) {
                                    ReflectGsonUtils.logError("RemoteClientManager", "onResponse sceneZaldaRenBeanList is empty");
                                    break handled;
                                } else {
                                    // The cost time is recorded under the request id of the first
                                    // bean only.
                                    String costTime = response.getString("costTime");
                                    ConcurrentHashMap<String, String> costMap = CostTimeUtils.costTimeMap;
                                    CostTimeUtils.record(((ZaldaRenBean) list.get(0)).getRequestId(), costTime);
                                    ReflectGsonUtils.logDebug("RemoteClientManager", "onResponse value:" + ReflectGsonUtils.toJsonWithExclusion(list));
                                    // An undelivered earlier list is discarded in favour of this
                                    // one.
                                    clientCallbackNew.outer.handler.removeMessages(7);
                                    message.what = 7;
                                    message.obj = list;
                                    break;
                                }
                            }
                    }
                    // delay is nonzero only for the onLvRecStateSyn branch; other messages go out
                    // at once.
                    if (message.what > 0) {
                        clientCallbackNew.outer.handler.sendMessageDelayed(message, delay);
                    } else {
                        message.recycle();
                    }
                }
            } catch (Exception e) {
                // Any exception during dispatch, such as a failed cast of "data", is logged and
                // not sent back to the caller.
                ReflectGsonUtils.logErrorWithThrowable("RemoteClientManager", "onResponse exception", e);
            }
            reply.writeNoException();
            // The reply always ends with int 0, so the caller cannot tell handled responses from
            // dropped ones.
            reply.writeInt(0);
            return true;
        }
    }
}
