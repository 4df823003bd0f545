/*
 * Forwards click statistics to an object of unknown type by calling its onClickEvent(String,
 * String, String) method through reflection, so the target needs no compile-time link to
 * StatisticsListener.
 */
package org.brivirel.card.client;

import org.brivirel.card.api.StatisticsListener;
import org.brivirel.card.sdk.utils.LogUtils;
import org.brivirel.card.sdk.utils.reflect.ReflectUtil;

public class StatisticsListenerClientImpl implements StatisticsListener {
    private Object mProxy;

    public StatisticsListenerClientImpl(Object proxy) {
        mProxy = proxy;
    }

    @Override
    public void onClickEvent(String uniqueId, String category, String action) {
        if (mProxy != null) {
            try {
                ReflectUtil.invoke(mProxy.getClass(), mProxy, "onClickEvent",
                        new Class[]{String.class, String.class, String.class}, uniqueId, category, action);
            } catch (Exception e) {
                // Any reflection failure is caught and logged with the three arguments, so the
                // caller never sees an exception.
                LogUtils.e("StatisticsListenerClientImpl",  "onClickEvent.error:" + uniqueId + "," + category + "," + action);
            }
        } else {
           LogUtils.e("StatisticsListenerClientImpl",  "onClickEvent.error: mProxy is null");
        }
    }
}
