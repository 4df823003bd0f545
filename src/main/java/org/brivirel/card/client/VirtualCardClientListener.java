/*
 * Adapts VirtualCardListener callbacks onto a proxy object, calling the proxy's methods of the
 * same names by reflection and catching and logging failures. A created card is wrapped in a
 * CardClientImpl loaded through the proxy's class loader, so the proxy receives a Card type it can
 * accept. A shared reload flag pairs start and end callbacks so that each reaches the proxy at
 * most once per cycle.
 */
package org.brivirel.card.client;

import java.lang.reflect.Constructor;

import org.brivirel.card.api.Card;
import org.brivirel.card.api.VirtualCardListener;
import org.brivirel.card.sdk.utils.LogUtils;
import org.brivirel.card.sdk.utils.reflect.ReflectUtil;

public class VirtualCardClientListener implements VirtualCardListener {
    // 避免多次回调给card reload start
    private boolean mReloadStart;
    private Object mProxy;

    public VirtualCardClientListener(Object proxy) {
        mProxy = proxy;
    }

    @Override
    public void onCreated(Card card) {
        if (mProxy != null) {
            try {
                ClassLoader cl = mProxy.getClass().getClassLoader();
                // Both classes come from the proxy's class loader because a Card class from
                // another loader would not match the proxy's onCreated parameter type, and the
                // reflective lookup would not find the method.
                Constructor con = Class.forName("org.brivirel.card.client.CardClientImpl", true, cl)
                        .getConstructor(Object.class);

                ReflectUtil.invoke(mProxy.getClass(), mProxy, "onCreated", new Class[]{Class.forName("org.brivirel.card.api.Card", true, cl)}, con.newInstance(card));
            } catch (Exception e) {
                LogUtils.e("VirtualCardClientListener", "onCreated.ex:", e);
            }
        }
    }

    @Override
    public void onFailed(int errorCode) {
        if (mProxy != null) {
            try {
                ReflectUtil.invoke(mProxy.getClass(), mProxy, "onFailed", new Class[]{int.class}, errorCode);
            } catch (Exception e) {
                LogUtils.e("VirtualCardClientListener", "onFailed.ex:", e);
            }
        }
    }

    @Override
    public void onReloadEnd() {
        if (mProxy != null && mReloadStart) {
            try {
                // End is forwarded only after a start. The flag is cleared before the call, so the
                // cycle stays closed even if the proxy throws.
                mReloadStart = false;
                ReflectUtil.invoke(mProxy.getClass(), mProxy, "onReloadEnd");
            } catch (Exception e) {
                LogUtils.e("VirtualCardClientListener", "onReloadEnd.ex:", e);
            }
        } else {
            LogUtils.d("VirtualCardClientListener", "onReloadEnd skip mReloadStart:" + mReloadStart);
        }
    }

    @Override
    public void onReloadStart() {
        // Repeated starts without an end are dropped: for example, start, start, end forwards one
        // start and one end.
        if (mProxy != null && !mReloadStart) {
            try {
                mReloadStart = true;
                ReflectUtil.invoke(mProxy.getClass(), mProxy, "onReloadStart");
            } catch (Exception e) {
                LogUtils.e("VirtualCardClientListener", "onReloadStart.ex:", e);
            }
        } else {
            LogUtils.d("VirtualCardClientListener", "onReloadStart skip mReloadStart:" + mReloadStart);
        }
    }

    @Override
    public boolean onUpdate() {
        if (mProxy != null) {
            try {
                return (boolean)ReflectUtil.invoke(mProxy.getClass(), mProxy, "onUpdate");
            } catch (Exception e) {
                LogUtils.e("VirtualCardClientListener", "onUpdate.ex:", e);
            }
        }
        // False is the result when the proxy is null or the reflective call throws.
        return false;
    }
}
