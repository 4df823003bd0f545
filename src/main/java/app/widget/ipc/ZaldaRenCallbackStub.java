/*
 * Receives calls on the callback interface from the remote service and turns accepted payloads
 * into messages on the handler of the outer RemoteClientManager. The concrete object must be a
 * RemoteClientManager.ClientCallback, since each handling branch casts to it to reach that
 * manager's package name and handler. Codes 1, 2 and 4 post messages 7, 9 and 11 after checking
 * the payload, while code 3 only drains its arguments. Every handled code writes a no-exception
 * reply, even when the payload is dropped.
 */
package app.widget.ipc;

import app.log.ReflectGsonUtils;

import collection.supply.RemoteClientManager;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import com.vivo.suggestion.component.widget.ZaldaRenBean;

import java.util.List;

public abstract class ZaldaRenCallbackStub extends Binder implements IInterface {
    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override // Binder
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        ZaldaRenBean bean;
        Bundle bundle;
        // Only codes in the user range 1 to 16777215 carry an interface token; enforceInterface
        // throws SecurityException when it does not match this descriptor.
        if (code >= 1 && code <= 16777215) {
            data.enforceInterface("com.vivo.suggestion.component.widget.IZaldaRenCallback");
        }
        // 1598968902 is IBinder.INTERFACE_TRANSACTION, answered with the descriptor and without a
        // token check.
        if (code == 1598968902) {
            reply.writeString("com.vivo.suggestion.component.widget.IZaldaRenCallback");
            return true;
        } else if (code == 1) {
            String pkg = data.readString();
            // Arguments must be read in the order the caller wrote them: package string, then
            // typed list.
            List<ZaldaRenBean> beans = data.createTypedArrayList(ZaldaRenBean.CREATOR);
            RemoteClientManager.ClientCallback clientCallback = (RemoteClientManager.ClientCallback) this;

            // Data addressed to another package is only logged; TextUtils.equals also treats two
            // nulls as a match.
            if (!TextUtils.equals(pkg, clientCallback.outer.packageName)) {
                ReflectGsonUtils.logWarn("RemoteClientManager", "callbackData return, pkg:" + pkg + ",curPkg:" + clientCallback.outer.packageName);
            } else if (beans == null || beans.isEmpty()) {
                ReflectGsonUtils.logWarn("RemoteClientManager", "callbackData return, pkg:" + pkg + ",zaldaRenBean is empty!");
            } else {
                ReflectGsonUtils.logDebug("RemoteClientManager", "callbackData pkg:" + pkg + ",size:" + beans.size() + ",instance:" + RemoteClientManager.instance);
                Message message = Message.obtain();
                // Message 7 hands the whole bean list to the handler thread, so the binder thread
                // does no further work.
                message.what = 7;
                message.obj = beans;
                clientCallback.outer.handler.sendMessage(message);
            }
            // Written on every path, so the caller sees a normal return even when the data was
            // dropped.
            reply.writeNoException();
            return true;
        } else if (code == 2) {
            String pkg = data.readString();
            // A nonzero flag means a parcelled bean follows; zero means the caller sent null.
            if (data.readInt() != 0) {
                bean = (ZaldaRenBean) ZaldaRenBean.CREATOR.createFromParcel(data);
            } else {
                bean = null;
            }
            RemoteClientManager.ClientCallback clientCallback2 = (RemoteClientManager.ClientCallback) this;

            if (!TextUtils.equals(pkg, clientCallback2.outer.packageName)) {
                ReflectGsonUtils.logWarn("RemoteClientManager", "onBusinessUpdate return, pkg:" + pkg + ",curPkg:" + clientCallback2.outer.packageName);
            } else if (bean == null) {
                ReflectGsonUtils.logWarn("RemoteClientManager", "onBusinessUpdate return, zaldaRenBean is null");
            } else {
                ReflectGsonUtils.logDebug("RemoteClientManager", "onBusinessUpdate pkg:" + pkg + ",zaldaRenBean:" + bean + ",instance:" + RemoteClientManager.instance);
                Message message = Message.obtain();
                message.what = 9;
                message.obj = bean;
                clientCallback2.outer.handler.sendMessage(message);
            }
            reply.writeNoException();
            return true;
        } else if (code == 3) {
            // Code 3 consumes its arguments and ignores them, then replies normally.
            data.readString();
            data.createTypedArrayList(ZaldaRenBean.CREATOR);
            reply.writeNoException();
            return true;
        } else if (code != 4) {
            return super.onTransact(code, data, reply, flags);
        } else {
            String pkg = data.readString();
            if (data.readInt() != 0) {
                bundle = Bundle.CREATOR.createFromParcel(data);
            } else {
                bundle = null;
            }
            RemoteClientManager.ClientCallback clientCallback3 = (RemoteClientManager.ClientCallback) this;

            // Unlike codes 1 and 2, this branch only requires a non-empty package and does not
            // compare it with the manager's own.
            if (TextUtils.isEmpty(pkg)) {
                ReflectGsonUtils.logWarn("RemoteClientManager", "onLvRecStateSyn pkg is empty");
            } else if (bundle == null) {
                ReflectGsonUtils.logWarn("RemoteClientManager", "onLvRecStateSyn data is null");
            } else {
                // The class loader is set before the first read so values inside the bundle can be
                // unparcelled with this app's classes.
                bundle.setClassLoader(RemoteClientManager.ClientCallback.class.getClassLoader());
                int arg = bundle.getInt("arg");
                ReflectGsonUtils.logDebug("RemoteClientManager", "onLvRecStateSyn pkg:" + pkg + ",data:" + bundle);
                // Only arg 1 is forwarded as message 11; any other value is logged and dropped.
                if (arg == 1) {
                    Message message = Message.obtain();
                    message.what = 11;
                    message.obj = bundle;
                    clientCallback3.outer.handler.sendMessage(message);
                }
            }
            reply.writeNoException();
            return true;
        }
    }
}
