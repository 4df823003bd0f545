/*
 * Reads the apps of a service card from the card bean's extras, where they arrive as a JSON list
 * of beans. A lazily created shared instance does the parsing with Gson and keeps only entries
 * that name a package. Every path returns a non-null list, empty when there is nothing usable.
 */
package service;

import android.os.Bundle;
import android.text.TextUtils;

import app.log.ReflectGsonUtils;

import com.google.gson.reflect.TypeToken;
import com.vivo.suggestion.component.widget.ZaldaRenBean;

import java.util.ArrayList;
import java.util.List;

// The apps of a service card (app recommend 100280/100281): the assistant sends them in the card's extra
// "appSubList" as a JSON list of beans.
public final class ServiceCardHelper {
    private static final String TAG = "ServiceCardHelper";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile ServiceCardHelper instance;

    private ServiceCardHelper() {
    }

    public static ServiceCardHelper getInstance() {
        if (instance == null) {
            synchronized (ServiceCardHelper.class) {
                if (instance == null) {
                    instance = new ServiceCardHelper();
                }
            }
        }
        return instance;
    }

    public List<ZaldaRenBean> loadServiceZaldaRenBeans(ZaldaRenBean bean) {
        List<ZaldaRenBean> result = new ArrayList<>();
        Bundle extra = bean == null ? null : bean.getExtra();
        // A null bean, missing extras or a missing key all return the empty list.
        if (extra == null || !extra.containsKey("appSubList")) {
            return result;
        }
        String appSubList = extra.getString("appSubList");
        if (TextUtils.isEmpty(appSubList)) {
            return result;
        }
        try {
            // The anonymous TypeToken keeps the generic element type, so Gson builds the beans
            // themselves rather than plain maps.
            List<ZaldaRenBean> subBeans = (List<ZaldaRenBean>) ReflectGsonUtils.fromJsonType(appSubList,
                    new TypeToken<List<ZaldaRenBean>>() {
                    }.getType());
            if (subBeans != null) {
                for (ZaldaRenBean subBean : subBeans) {
                    // Null entries and entries without a package name are dropped: three entries,
                    // one with an empty name, give two.
                    if (subBean != null && !TextUtils.isEmpty(subBean.getPackageName())) {
                        result.add(subBean);
                    }
                }
            }
        } catch (Exception e) {
            // A parse failure is logged, and the list stays empty because the failure happens
            // before any entry is added.
            ReflectGsonUtils.logErrorWithThrowable(TAG, "loadServiceZaldaRenBeans error", e);
        }
        ReflectGsonUtils.logDebug(TAG, "loadServiceZaldaRenBeans size:" + result.size());
        return result;
    }
}
