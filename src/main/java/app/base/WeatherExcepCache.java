/*
 * Static map of fallback weather cards, keyed by a prefix, "_excep_" and the card size.
 * saveCardInfo fills it, and QuickTemplateCallback removes entries when the real quick card loads.
 * dispatchStateChange forwards a state and bundle to every cached card whose view is a
 * CardContentView; other views are skipped.
 */
package app.base;

import android.os.Bundle;
import android.view.View;

import com.vivo.card.engine.core.CardInfo;

import app.log.ReflectGsonUtils;
import logging.LogHelper;
import card.CardContentView;

import java.util.HashMap;
import java.util.Map;

public final class WeatherExcepCache {
    public static final HashMap<String, CardInfo> excepCache = new HashMap<>();

    public static void saveCardInfo(String keyPrefix, int size, CardInfo cardInfo) {
        // A second save with the same prefix and size replaces the earlier card, e.g. "Ptrue" and
        // 21 always map to "Ptrue_excep_21".
        String excepCardKey = keyPrefix + "_excep_" + size;
        ReflectGsonUtils.logDebug("WeatherExcepHelper", "saveExcepCardInfo excepCardKey=" + excepCardKey + ", cardInfo=" + cardInfo);
        excepCache.put(excepCardKey, cardInfo);
    }

    public static void dispatchStateChange(int state, Bundle bundle) {
        LogHelper.logStateChange("stateChange norTemplateCardType=0, modeStateChange=", state, "WeatherExcepHelper");
        for (Map.Entry<String, CardInfo> entry : excepCache.entrySet()) {
            View cardView = entry.getValue().getView();
            if (cardView instanceof CardContentView) {
                ((CardContentView) cardView).stateChange(state, bundle);
            }
        }
    }
}
