package systemui;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

// Stand-in for the systemui plugin's desktop icon service (package com.vivo.systemuiplugin, action
// com.vivo.systemuiplugin.action.BIND_SERVICE): answers the IDesktopIconService calls (descriptor and
// transaction codes as the app's deskicon.IDesktopIconService) from the notification switches and
// badge-supporting apps it is given; setAppBadgeSwitch records the switch.
public class DesktopIconService extends Service {
    public static final String ACTION = "com.vivo.systemuiplugin.action.BIND_SERVICE";
    public static final String DESCRIPTOR = "com.vivo.systemuiplugin.deskicon.IDesktopIconService";
    public static final int TRANSACTION_isAppNotificationOpen = IBinder.FIRST_CALL_TRANSACTION;
    public static final int TRANSACTION_isAppSupportBadge = IBinder.FIRST_CALL_TRANSACTION + 1;
    public static final int TRANSACTION_setAppBadgeSwitch = IBinder.FIRST_CALL_TRANSACTION + 2;

    // pkg -> notification switch on
    public static final ConcurrentHashMap<String, Boolean> notificationOpen = new ConcurrentHashMap<>();
    // apps that support badges
    public static final Set<String> badgeSupported = java.util.Collections.synchronizedSet(new HashSet<>());
    // pkg -> badge switch set through setAppBadgeSwitch
    public static final ConcurrentHashMap<String, Boolean> badgeSwitch = new ConcurrentHashMap<>();

    private final Binder binder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_isAppNotificationOpen || code > TRANSACTION_setAppBadgeSwitch) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            data.readInt();
            String pkg = data.readString();
            reply.writeNoException();
            if (code == TRANSACTION_isAppNotificationOpen) {
                reply.writeInt(Boolean.TRUE.equals(notificationOpen.get(pkg)) ? 1 : 0);
            } else if (code == TRANSACTION_isAppSupportBadge) {
                reply.writeInt(badgeSupported.contains(pkg) ? 1 : 0);
            } else {
                badgeSwitch.put(pkg, data.readInt() != 0);
            }
            return true;
        }
    };

    public IBinder getBinder() {
        return binder;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
