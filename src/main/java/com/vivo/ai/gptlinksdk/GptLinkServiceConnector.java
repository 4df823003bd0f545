/*
 * Binds lazily to a remote service named by remoteId and sends startRequest calls to it.
 * blockingCall waits for a single result, callWithRetry repeats once after a dead binder, and
 * bindAndCall binds when no service is cached and then calls startRequest. The cached service and
 * its ServiceConnection are shared state guarded by lock; the connection callbacks, the death
 * recipient and unbind all clear or replace them, so the next call binds again.
 */
package com.vivo.ai.gptlinksdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.ArraySet;

import core.AppContext;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public final class GptLinkServiceConnector {
    /**
     * Guards service and serviceConnection, which are written by connection callbacks, the death
     * recipient and calling threads.
     */
    public final Object lock = new Object();
    public final String remoteId;
    public final WeakReference<Context> contextRef;
    public GptLinkService service;
    public ServiceConnection serviceConnection;
    /**
     * When the service process dies, this unlinks itself and clears the cached service and
     * connection without unbinding, so the next bindAndCall binds afresh.
     */
    public final IBinder.DeathRecipient deathRecipient =
            new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    synchronized (lock) {
                        if (service != null) {
                            final IInterface interf = (IInterface) service;
                            try {
                                interf.asBinder().unlinkToDeath(this, 0);
                            } catch (Exception e) { // do nothing
                            }
                            service = null;
                            serviceConnection = null;
                        }
                    }
                }
            };

    private final ArraySet<String> checkCacheList = new ArraySet<>(2);

    public GptLinkServiceConnector(Context context, String remoteId) {
        this.contextRef = new WeakReference<>(context);
        this.remoteId = remoteId;
    }

    /**
     * Waits up to 3000 ms for the callback; a timeout throws IllegalStateException and an
     * interrupt becomes a RuntimeException. The returned Bundle is whatever onResult delivered,
     * which may be null.
     */
    public final Bundle blockingCall(String remote, String params, Bundle extras) throws RemoteException, InterruptedException {
        AppContext.log("RemoteInfo", "mack2 call method blockingCall=" + remote + ", remoteId=" + remoteId);
        AtomicReference<Bundle> resultRef = new AtomicReference<>();
        CountDownLatch latch = new CountDownLatch(1);
        String packageInfo = remoteId.substring(22);
        String[] remoteSeg = packageInfo.split("/");
        Intent intent = new Intent();
        AppContext.log("RemoteInfo", "remoteSeg: " + Arrays.toString(remoteSeg));
        intent.setPackage(remoteSeg[0]);
        intent.setAction(remoteSeg[1]);

        callWithRetry(remote, params, extras,
                new BlockingResultCallback(resultRef, latch));
        try {
            // await returns false when 3000 ms pass without onResult.
            if (!latch.await(3000, TimeUnit.MILLISECONDS)) {
                throw new IllegalStateException("blockingCall timeout");
            }
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        return resultRef.get();
    }

    /**
     * Retries exactly once, after a 2000 ms pause, and only for DeadObjectException; a second
     * failure propagates to the caller.
     */
    public final GptLinkRequest callWithRetry(String remote, String params, Bundle extras, GptLinkCallback callback) throws RemoteException, InterruptedException {
        try {
            return bindAndCall(remote, params, extras, callback);
        } catch (DeadObjectException exception) {
            AppContext.log("RemoteInfo", "retry..., remoteId=" + remoteId);
            Thread.sleep(2000);
            return bindAndCall(remote, params, extras, callback);
        }
    }

    /**
     * Binds only when no service is cached, waiting up to 3000 ms for onServiceConnected, then
     * calls startRequest outside the lock so a slow remote call does not hold up the connection
     * callbacks.
     */
    public final GptLinkRequest bindAndCall(String remote, String params, Bundle extras,
                                       GptLinkCallback callback) throws RemoteException {
        AppContext.log("RemoteInfo", "mack3 call method=" + remote + ", remoteId=" + remoteId);
        final Context context;
        // after the first 22 characters the remoteId holds "package/action"
        String packageInfo = remoteId.substring(22);
        // remoteId must be longer than 22 characters and its tail must contain a slash, or
        // substring or remoteSeg[1] throws; a tail of pkg/act gives remoteSeg {pkg, act}.
        String[] remoteSeg = packageInfo.split("/");
        Intent intent = new Intent();
        AppContext.log("RemoteInfo", "remoteSeg: " + Arrays.toString(remoteSeg));
        intent.setPackage(remoteSeg[0]);
        intent.setAction(remoteSeg[1]);
        GptLinkService service;
        // Reading under lock sees the latest value written by the callbacks; two threads may both
        // see null and both bind.
        synchronized (lock) {
            service = this.service;
        }
        if (service == null) {
            synchronized (lock) {
                // contextRef holds the Context weakly, so it can be gone once its owner is
                // collected.
                context = contextRef != null ? contextRef.get() : null;
                if (context == null) {
                    throw new IllegalStateException("context==null");
                }
            }
            final CountDownLatch latch = new CountDownLatch(1);
            ServiceConnection connection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    synchronized (lock) {
                        AppContext.log("RemoteInfo", "onServiceConnected: "+name);
                        // A newer connection replaces an older one: the previous connection is
                        // unbound before this one is stored.
                        if (serviceConnection != this) {
                            if (serviceConnection != null) {
                                try {
                                    context.unbindService(serviceConnection);
                                } catch (Exception e) { // do nothing
                                }
                            }
                        }
                        serviceConnection = this;
                        GptLinkService localService;
                        if (service == null) {
                            localService = null;
                        } else {
                            // Same in-process check as asInterface: use the local object if
                            // present, otherwise wrap the binder in a proxy.
                            IInterface localIInterface = service.queryLocalInterface("com.vivo.ai.gptlinksdk.IGptLinkService");
                            if ((localIInterface != null)
                                    && ((localIInterface instanceof GptLinkService))) {
                                localService = (GptLinkService) localIInterface;
                            } else {
                                GptLinkService.GptLinkServiceStub.GptLinkServiceProxy localProxy = new GptLinkService.GptLinkServiceStub.GptLinkServiceProxy();
                                localProxy.remote = service;
                                localService = localProxy;
                            }
                        }
                        GptLinkServiceConnector.this.service = localService;
                        try {
                            // If linking fails, for example because the service already died, the
                            // failure is only logged and the service stays cached.
                            GptLinkServiceConnector.this.service.asBinder().linkToDeath(deathRecipient, 0);
                        } catch (Exception e) {
                            AppContext.logError("RemoteInfo", "failed linkToDeath: mRemoteId=" + GptLinkServiceConnector.this.remoteId, e);
                        }
                    }
                    // Counted down outside the lock and after service is set, so the waiting
                    // caller finds it when it rereads under lock.
                    latch.countDown();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    synchronized (lock) {
                        // Ignored for a connection that has already been replaced, so a stale
                        // disconnect cannot clear the newer service.
                        if (serviceConnection == this) {
                            if (GptLinkServiceConnector.this.service != null) {
                                final IInterface interf = (IInterface) GptLinkServiceConnector.this.service;
                                try {
                                    interf.asBinder().unlinkToDeath(deathRecipient, 0);
                                } catch (Exception e) { // do nothing
                                }
                            }
                            GptLinkServiceConnector.this.service = null;
                            serviceConnection = null;
                        }
                    }
                }
            };
            try {
                int uId = context.getApplicationInfo().uid;
                int userId;
                // From API 35 getUserId is called directly; on older levels it is reached by
                // reflection, and any reflection failure ends in the catch below.
                if (Build.VERSION.SDK_INT >= 35 ) {
                    userId =  UserHandle.getUserId(uId);
                }else {
                    Class<?> userHandleClass = UserHandle.class;
                    Method getUserIdMethod = userHandleClass.getMethod("getUserId", int.class);
                    userId = (int) getUserIdMethod.invoke(null, uId);
                }
                AppContext.log("RemoteInfo", "realCall uId="+uId+ " userId="+userId);
                // user 666 is the privacy system
                if (userId == 666) {
                    AppContext.log("RemoteInfo","bindService is in privacy system");

                    UserHandle userHandle;
                    // In that user, the package compared here is bound in user 0 and every other
                    // package in user 666.
                    if (Build.VERSION.SDK_INT >= 35 ) {
                        if (TextUtils.equals(remoteSeg[0],"com.vivo.ai.gptagent")) {
                            userHandle = UserHandle.of(0);
                        }else {
                            userHandle = UserHandle.of(666);
                        }
                    }else {
                        Class<?> userHandleClass = UserHandle.class;
                        Method ofMethod = userHandleClass.getMethod("of", int.class);
                        if (TextUtils.equals(remoteSeg[0],"com.vivo.ai.gptagent")) {
                            userHandle = (UserHandle) ofMethod.invoke(null, 0);
                        }else {
                            userHandle = (UserHandle) ofMethod.invoke(null, 666);
                        }
                    }
                    context.bindServiceAsUser(intent, connection,
                            Context.BIND_AUTO_CREATE, userHandle);
                }else {
                    AppContext.log("RemoteInfo","bindService not in privacy system");
                    context.bindService(intent, connection,
                            Context.BIND_AUTO_CREATE);
                }
                // The timeout is thrown inside the try, so it too is rewrapped below as
                // bindService failed.
                if (!latch.await(3000, TimeUnit.MILLISECONDS)) {
                    throw new IllegalStateException("bindService timeout: remoteId=" + remoteId);
                }
            } catch (Exception e) {
                throw new IllegalStateException("bindService failed: remoteId=" + remoteId, e);
            }
        }
        GptLinkService boundService;
        // Reread because the connection may have stored null, or the service may have died between
        // binding and now.
        synchronized (lock) {
            boundService = this.service;
            if (boundService == null) {
                throw new IllegalStateException("failed to get service: " + remoteId);
            }
        }
        return boundService.startRequest(remote, params, extras, callback);
    }

    /**
     * Does nothing when no connection is stored or the context has been collected; otherwise it
     * unbinds and clears both fields, even if unbindService throws.
     */
    public final void unbind() {
        synchronized (lock) {
            Context context = contextRef != null ? contextRef.get() : null;
            if (serviceConnection != null && context != null) {
                try {
                    context.unbindService(serviceConnection);
                } catch (Exception exception) {
                    AppContext.logError("RemoteInfo", "", exception);
                }
                service = null;
                serviceConnection = null;
            }
        }
    }

}
