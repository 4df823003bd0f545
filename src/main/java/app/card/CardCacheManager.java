package app.card;

import android.text.TextUtils;

import app.log.ReflectGsonUtils;
import core.AppContext;

import com.vivo.card.engine.core.CardInfo;
import com.vivo.card.engine.core.VivoCardManager;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

// The cards made for the widget's pages, kept by uniqueId + isAllCardPage so that a page shown again reuses
// them, and the view types of the scene pages. (The view-holder side, obtainViewHolder / releaseViewHolder /
// notifyEvent / refreshBlurStyle / updateNightMode / refreshIconColor, is added by the card rendering area.)
public final class CardCacheManager {
    private static final String TAG = "CombWidgetAdapterManager";

    // view type of a combination page: 2000 + its comb type (0..3)
    public static final int VIEW_TYPE_COMB = 2000;

    public static final ConcurrentHashMap<String, CardInfo> cardCache = new ConcurrentHashMap<>();

    private CardCacheManager() {
    }

    public static void put(String key, CardInfo cardInfo) {
        if (TextUtils.isEmpty(key) || cardInfo == null) {
            return;
        }
        cardCache.put(key, cardInfo);
    }

    public static CardInfo get(String key) {
        return TextUtils.isEmpty(key) ? null : cardCache.get(key);
    }

    public static CardInfo getCardInfo(String key) {
        return get(key);
    }

    public static CardInfo remove(String key) {
        return TextUtils.isEmpty(key) ? null : cardCache.remove(key);
    }

    // drops a cached card; a quick-app card (type 20) is also removed from the card engine
    public static void removeCacheView(String key) {
        CardInfo cardInfo = remove(key);
        ReflectGsonUtils.logDebug(TAG, "removeCacheView serviceId=" + key);
        if (cardInfo != null && cardInfo.getCardType() == 20 && AppContext.context != null) {
            VivoCardManager.getInstance(AppContext.context).removeCard(cardInfo);
        }
    }

    // true while a quick-app card (type 20) is among the cached cards
    public static boolean isQuickCardEnabled() {
        for (CardInfo cardInfo : cardCache.values()) {
            if (cardInfo != null && cardInfo.getCardType() == 20) {
                return true;
            }
        }
        return false;
    }

    public static Set<String> getCacheServiceKeys() {
        return new HashSet<>(cardCache.keySet());
    }

    // the view type of a scene page of the given comb type (0..3), -1 for another type
    public static int getViewType(int combType, int page) {
        int viewType = combType >= 0 && combType <= 3 ? VIEW_TYPE_COMB + combType : -1;
        ReflectGsonUtils.logDebug(TAG, "getViewType combType:" + combType + ",page:" + page + ",viewType:" + viewType);
        return viewType;
    }

    // the comb type of a scene page's view type, -1 when it is no combination page
    public static int toCombType(int viewType) {
        int combType = viewType - VIEW_TYPE_COMB;
        return combType >= 0 && combType <= 3 ? combType : -1;
    }
}
