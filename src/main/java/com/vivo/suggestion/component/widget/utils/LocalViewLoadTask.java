package com.vivo.suggestion.component.widget.utils;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import app.log.ReflectGsonUtils;
import card.CardContentView;
import core.AppContext;
import newcomer.guide.DensityUtils;
import newcomer.guide.MainHandler;

import com.vivo.card.engine.core.CardInfo;
import com.vivo.card.engine.core.ICardCallback;
import com.vivo.suggestion.component.R;
import com.vivo.suggestion.component.uimanager.scenes.AppRecommendFrameLayout;
import com.vivo.suggestion.component.widget.ZaldaRenBean;

import org.json.JSONObject;

import java.util.ArrayList;

import service.ServiceCardHelper;

// Makes a card the widget draws itself (TEMP_DATA, the weather card and the app recommend card): the card's data is read on the io thread,
// its view is inflated by card size and data and filled on the main thread, then handed to the callback as a CardInfo.
public final class LocalViewLoadTask implements Runnable {
    private static final String TAG = "LocalViewLoadTask";

    public final ICardCallback callback;
    public final ZaldaRenBean zaldaRenBean;
    public final boolean isAllCardPage;

    public LocalViewLoadTask(ICardCallback callback, ZaldaRenBean zaldaRenBean, boolean isAllCardPage) {
        this.callback = callback;
        this.zaldaRenBean = zaldaRenBean;
        this.isAllCardPage = isAllCardPage;
    }

    // the local layout of a card size: 21 = 2x1, 22 = 2x2, 42 = 4x2; 0 when there is none
    public static int getLayoutRes(int cardSize) {
        if (cardSize == 21) {
            return R.layout.layout_weather_2x1;
        } else if (cardSize == 22) {
            return R.layout.layout_weather_2x2;
        } else if (cardSize == 42) {
            return R.layout.layout_weather_4x2_normal;
        }
        return 0;
    }

    // the layout of a card size whose view reads the data the card carries, else the plain one of the size
    public static int getLayoutRes(int cardSize, JSONObject data) {
        JSONObject d = data == null ? new JSONObject() : data;
        if (cardSize == 22 && d.has("double_one_cityName")) {
            return R.layout.layout_weather_double_city_2x2;
        } else if (cardSize == 22 && d.has("dateInfo")) {
            return R.layout.layout_weather_destination_2x2;
        } else if ((cardSize == 21 || cardSize == 22) && d.has("tipscontent")) {
            return cardSize == 21 ? R.layout.layout_weather_guide_2x1 : R.layout.layout_weather_guide_2x2;
        } else if (cardSize == 22 && d.has("date")) {
            return R.layout.layout_weather_2x2_v2;
        } else if (cardSize == 42 && d.has("greetTitle")) {
            return R.layout.layout_weather_4x2_morning_night;
        }
        return getLayoutRes(cardSize);
    }

    @Override
    public void run() {
        final ZaldaRenBean bean = this.zaldaRenBean;
        if (bean == null || bean.getBundle() == null) {
            ReflectGsonUtils.logError(TAG, "load local view error, bean:" + bean);
            fail(404, "local view bean is null");
            return;
        }
        Bundle dataBundle = bean.getBundle().getBundle("TEMP_DATA");
        String refreshData = dataBundle == null ? null : dataBundle.getString("refreshData");
        JSONObject data = null;
        if (!TextUtils.isEmpty(refreshData)) {
            try {
                data = new JSONObject(refreshData);
            } catch (Exception e) {
                ReflectGsonUtils.logErrorWithThrowable(TAG, "parse refreshData error", e);
            }
        }
        // the app recommend services (100281/100280): their apps, sent in the extra's appSubList, in an AppRecommendFrameLayout
        String appId = AppContext.getAppIdPrefix(bean.getUniqueId());
        final ArrayList<ZaldaRenBean> apps = "100281".equals(appId) || "100280".equals(appId)
                ? new ArrayList<>(ServiceCardHelper.getInstance().loadServiceZaldaRenBeans(bean)) : null;
        // the weather app missing (-1) or not authorized (2): the 4x2 card asks to install / open it
        int weatherState = data == null ? 1 : data.optInt("state", 1);
        final int layoutRes = apps != null ? R.layout.layout_app_recommend : bean.getCardSize() == 42 && (weatherState == -1 || weatherState == 2)
                ? R.layout.layout_weather_4x2_install : getLayoutRes(bean.getCardSize(), data);
        if (layoutRes == 0) {
            ReflectGsonUtils.logError(TAG, "no local view for cardSize:" + bean.getCardSize() + ",uniqueId:" + bean.getUniqueId());
            fail(404, "no local view for cardSize " + bean.getCardSize());
            return;
        }
        final JSONObject cardData = data;
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    View view = LayoutInflater.from(DensityUtils.createDensityContext(AppContext.context)).inflate(layoutRes, null, false);
                    if (view instanceof CardContentView) {
                        String iconPackage = TextUtils.isEmpty(bean.getPageName()) ? "com.vivo.weather" : bean.getPageName();
                        ((CardContentView) view).fillContent(iconPackage, bean, cardData, isAllCardPage);
                    } else if (view instanceof AppRecommendFrameLayout) {
                        ((AppRecommendFrameLayout) view).bindItemList(apps, isAllCardPage);
                    }
                    ReflectGsonUtils.logDebug(TAG, "local view loaded, uniqueId:" + bean.getUniqueId() + ",view:" + view);
                    callback.onCreated(new CardInfo.Builder(0, view).setCardId(bean.getUniqueId()).build());
                } catch (Exception e) {
                    ReflectGsonUtils.logErrorWithThrowable(TAG, "inflate local view error", e);
                    callback.onFailure(-1, "inflate local view error: " + e.getMessage());
                }
            }
        });
    }

    private void fail(final int errorCode, final String reason) {
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(errorCode, reason);
            }
        });
    }
}
