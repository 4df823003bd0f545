/*
 * Receives render-engine callbacks; it ignores card refresh and create responses and acts only on
 * command 20. When that command's bundle reports quick_sdk_status 2 while quick cards are enabled,
 * it asks RenderSdkManager's static callback to refresh, if one is set.
 */
package app.recommend.widget;

import android.os.Bundle;

import app.log.ReflectGsonUtils;
import logging.LogHelper;
import app.card.CardCacheManager;

import com.vivo.card.engine.core.CardInfo;
import com.vivo.card.engine.core.IEngineServerCallback;

public final class RenderSdkCallback implements IEngineServerCallback {
    @Override
    public void responseRefreshCard(CardInfo cardInfo) {
    }

    @Override
    public void responseCreateCard(CardInfo cardInfo) {
    }

    @Override
    public void responseCmd(int i, Bundle bundle) {
        if (i == 20) {
            int status = bundle.getInt("quick_sdk_status");
            LogHelper.logInt("responseCmd status=", status, "RenderSdkManger");
            if (status == 2 && CardCacheManager.isQuickCardEnabled() &&
                    RenderSdkManager.callback != null) {
                ReflectGsonUtils.logDebug("RenderSdkManger", "responseCmd trigger refresh");
                RenderSdkManager.callback.onEngineUpdated();
            }
        }
    }
}
