/*
 * Defines the client side of the service connection: register and unregister a ClientCallback for
 * a package, and query data by event type. Stub.asInterface turns the service binder into this
 * interface, and Proxy marshals each call into a synchronous transaction (register 1, unregister
 * 2, query 3) headed by the interface token.
 */
package app.widget.ipc;

import collection.supply.RemoteClientManager;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ZaldaRenClientConnect extends IInterface {
  abstract class Stub extends Binder implements ZaldaRenClientConnect {
    public static final int FIRST_CODE = 0x0;
    /**
     * Proxy calls write this same text as the interface token, which the receiving side checks.
     */
    public static final String DESCRIPTOR = "com.vivo.suggestion.component.widget.IZaldaRenClientConnect";

    // the service's binder as this interface: the local object when in this process, else a proxy
    public static ZaldaRenClientConnect asInterface(IBinder binder) {
      if (binder == null) {
        return null;
      }
      // A remote binder yields null here, so the instanceof test fails and the binder is wrapped
      // in a Proxy.
      IInterface local = binder.queryLocalInterface(DESCRIPTOR);
      if (local instanceof ZaldaRenClientConnect) {
        return (ZaldaRenClientConnect) local;
      }
      return new Proxy(binder);
    }

    public static final class Proxy implements ZaldaRenClientConnect {

      /**
       * Every transaction goes to this binder, and asBinder returns it.
       */
      public IBinder remote;

      public Proxy(IBinder remote) {
        this.remote = remote;
      }

      @Override
      public final void registerClient(String pkg, RemoteClientManager.ClientCallback cb) throws RemoteException {
        // Both parcels come from a pool and go back in finally, even when transact or
        // readException throws.
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.vivo.suggestion.component.widget.IZaldaRenClientConnect");
          _data.writeString(pkg);
          // The callback travels as a binder object, through which the service later calls into
          // this process.
          _data.writeStrongInterface(cb);
          // Flags 0 make the call wait for the reply.
          this.remote.transact(1, _data, _reply, 0);
          // Rethrows an exception the service wrote into the reply.
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public final Bundle queryData(String pkg, String eventType, Bundle bundle) throws RemoteException {
        Bundle _result;
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.vivo.suggestion.component.widget.IZaldaRenClientConnect");
          _data.writeString(pkg);
          _data.writeString(eventType);
          // The 1 or 0 flag tells the receiver whether a bundle follows, matching the
          // flag-then-bundle reads used on the receiving side.
          if (bundle != null) {
            _data.writeInt(1);
            bundle.writeToParcel(_data, 0);
          } else {
            _data.writeInt(0);
          }
          this.remote.transact(3, _data, _reply, 0);
          _reply.readException();
          // The reply uses the same flag before the result bundle; 0 gives a null result.
          if (_reply.readInt() != 0) {
            _result = (Bundle) Bundle.CREATOR.createFromParcel(_reply);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public final IBinder asBinder() {
        return this.remote;
      }

      @Override
      public final void unregisterClient(String pkg, RemoteClientManager.ClientCallback cb) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken("com.vivo.suggestion.component.widget.IZaldaRenClientConnect");
          _data.writeString(pkg);
          _data.writeStrongInterface(cb);
          this.remote.transact(2, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
  }
  void registerClient(String pkg, RemoteClientManager.ClientCallback cb) throws RemoteException;
  Bundle queryData(String pkg, String eventType, Bundle bundle) throws RemoteException;
  void unregisterClient(String pkg, RemoteClientManager.ClientCallback cb) throws RemoteException;
}
