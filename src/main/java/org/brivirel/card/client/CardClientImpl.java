/*
 * Implements Card by forwarding each call through reflection to a proxy object, which may come
 * from another class loader. Every method does nothing when the proxy is null. Any exception is
 * logged and swallowed, so callers never see a failure, and getView then returns null.
 */
package org.brivirel.card.client;

import android.view.View;

import org.brivirel.card.api.Card;
import org.brivirel.card.api.CardMessageCallback;
import org.brivirel.card.sdk.utils.LogUtils;
import org.brivirel.card.sdk.utils.reflect.ReflectUtil;

public class CardClientImpl implements Card {
    private Object mProxy;

    public CardClientImpl(Object proxy) {
        mProxy = proxy;
    }

    @Override
    public void setMessageCallback(CardMessageCallback callback) {
        if (mProxy != null) {
            try {
                // The parameter type is loaded through the proxy's own class loader. The method is
                // looked up by its parameter types, and a CardMessageCallback class from this
                // loader would not match when the proxy uses a different one.
                ClassLoader cl = mProxy.getClass().getClassLoader();
                ReflectUtil.invoke(mProxy.getClass(), mProxy, "setMessageCallback",
                        new Class[]{Class.forName("org.brivirel.card.api.CardMessageCallback", true, cl)}, callback);
            } catch (Exception e) {
                LogUtils.e("CardClientImpl", "setMessageCallback.ex:", e);
            }
        }
    }

    @Override
    public void sendMessage(int action, String data) {
        if (mProxy != null) {
            try {
                ReflectUtil.invoke(mProxy.getClass(), mProxy, "sendMessage", new Class[]{int.class, String.class}, action, data);
            } catch (Exception e) {
                LogUtils.e("CardClientImpl", "sendMessage.ex:", e);
            }
        }
    }

    @Override
    public void fold(boolean enable) {
        if (mProxy != null) {
            try {
                ReflectUtil.invoke(mProxy.getClass(), mProxy, "fold", new Class[]{boolean.class}, enable);
            } catch (Exception e) {
                LogUtils.e("CardClientImpl", "fold.ex:", e);
            }
        }
    }

    @Override
    public void destroy() {
        if (mProxy != null) {
            try {
                ReflectUtil.invoke(mProxy.getClass(), mProxy, "destroy");
            } catch (Exception e) {
                LogUtils.e("CardClientImpl", "destroy.ex:", e);
            }
        }
    }

    @Override
    public View getView() {
        if (mProxy != null) {
            try {
                // The result is cast to View. A result of another type throws ClassCastException,
                // which is caught and logged, and the method returns null.
                return (View) ReflectUtil.invoke(mProxy.getClass(), mProxy, "getView");
            } catch (Exception e) {
                LogUtils.e("CardClientImpl", "getView.ex:", e);
            }
        }
        return null;
    }
}
