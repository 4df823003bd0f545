package app.card;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseZaldaRenViewHolder;
import app.base.WeatherExcepCache;
import app.log.NightModeUtils;
import app.log.ReflectGsonUtils;
import card.CardContentView;
import core.AppContext;

import com.vivo.card.engine.core.CardInfo;
import com.vivo.card.engine.core.VivoCardManager;
import com.vivo.suggestion.component.R;
import com.vivo.suggestion.component.uimanager.business.SuggestionAppZaldaRenViewHolder;
import com.vivo.suggestion.component.uimanager.business.ZaldaRen2x1ViewHolder;
import com.vivo.suggestion.component.uimanager.business.ZaldaRen2x2ViewHolder;
import com.vivo.suggestion.component.uimanager.business.ZaldaRen4x2ViewHolder;
import com.vivo.suggestion.component.uimanager.business.ZaldaRenViewHolder;
import com.vivo.suggestion.component.widget.view.CustomServiceFrameLayout;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

// The cards made for the widget's pages, kept by uniqueId + isAllCardPage so that a page shown again reuses
// them, the view types of the scene pages, and the view holders that show those pages.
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

    // the holders made so far, told of style changes and engine events
    public static final CopyOnWriteArrayList<BaseZaldaRenViewHolder> viewHolders = new CopyOnWriteArrayList<>();

    // a page's holder: in the pager (viewType 2000 + page slot) one ZaldaRenViewHolder that lays out any comb type;
    // on the all-cards page (viewType 2000 + comb type) the holder of that comb type
    public static BaseZaldaRenViewHolder obtainViewHolder(int sceneType, ViewGroup parent, int viewType, boolean isAllCardPage) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        BaseZaldaRenViewHolder holder;
        if (!isAllCardPage) {
            View view = inflater.inflate(R.layout.comb_page, parent, false);
            holder = new ZaldaRenViewHolder(sceneType, viewType, view);
        } else {
            int combType = toCombType(viewType);
            if (combType == 0) {
                View view = inflater.inflate(R.layout.comb_page_app, parent, false);
                SuggestionAppZaldaRenViewHolder h = new SuggestionAppZaldaRenViewHolder(sceneType, view, true);
                h.itemContainer = view.findViewById(R.id.app_item_container);
                holder = h;
            } else if (combType == 1) {
                View view = inflater.inflate(R.layout.comb_page, parent, false);
                ZaldaRen4x2ViewHolder h = new ZaldaRen4x2ViewHolder(sceneType, view, true);
                h.slot = showSlot(view, R.id.comb_4x2);
                holder = h;
            } else if (combType == 2) {
                View view = inflater.inflate(R.layout.comb_page, parent, false);
                ZaldaRen2x2ViewHolder h = new ZaldaRen2x2ViewHolder(sceneType, view, true);
                h.firstSlot = showSlot(view, R.id.comb_2x1);
                h.secondSlot = showSlot(view, R.id.comb_1x2);
                holder = h;
            } else if (combType == 3) {
                View view = inflater.inflate(R.layout.comb_page, parent, false);
                ZaldaRen2x1ViewHolder h = new ZaldaRen2x1ViewHolder(sceneType, view, true);
                h.firstSlot = showSlot(view, R.id.comb_2x1);
                h.secondSlot = showSlot(view, R.id.comb_1x1_top);
                h.thirdSlot = showSlot(view, R.id.comb_1x1_bottom);
                holder = h;
            } else {
                ReflectGsonUtils.logWarn(TAG, "obtainViewHolder unknown viewType:" + viewType);
                return null;
            }
        }
        holder.register();
        viewHolders.add(holder);
        ReflectGsonUtils.logDebug(TAG, "obtainViewHolder viewType:" + viewType + ",isAllCardPage:" + isAllCardPage + ",holder:" + holder.hashCode());
        return holder;
    }

    // an all-cards page shows only the slots of its comb type
    private static CustomServiceFrameLayout showSlot(View page, int id) {
        CustomServiceFrameLayout slot = page.findViewById(id);
        slot.setVisibility(View.VISIBLE);
        return slot;
    }

    // lets go of the holders no longer on screen; keep (the shown one) stays unless force
    public static void releaseViewHolder(RecyclerView.ViewHolder keep, boolean force) {
        for (BaseZaldaRenViewHolder holder : viewHolders) {
            if (force || (holder != keep && !holder.itemView.isAttachedToWindow())) {
                holder.unregister();
                viewHolders.remove(holder);
                ReflectGsonUtils.logDebug(TAG, "releaseViewHolder " + holder.hashCode());
            }
        }
    }

    // 1 night mode ("isNightMode"), 100 pause, 102 corner radius ("radius"), 103 widget moved, 104 blur type: to the holders and the cached cards
    public static void notifyEvent(int event, Bundle bundle) {
        ReflectGsonUtils.logDebug(TAG, "notifyEvent event:" + event);
        for (BaseZaldaRenViewHolder holder : viewHolders) {
            if (event == 100) {
                holder.onWidgetPause();
            } else if (event == 102 && bundle != null) {
                holder.onCornerRadiusChanged(bundle.getFloat("radius"));
            } else if (event == 104) {
                holder.onBlurTypeChanged(0);
            }
        }
        if (AppContext.context != null) {
            for (CardInfo cardInfo : cardCache.values()) {
                if (cardInfo != null && cardInfo.getCardType() == 0 && cardInfo.getView() instanceof CardContentView) {
                    ((CardContentView) cardInfo.getView()).stateChange(event, bundle);
                } else if (cardInfo != null) {
                    VivoCardManager.getInstance(AppContext.context).stateChange(cardInfo.getCardType(), event, bundle, cardInfo);
                }
            }
        }
        WeatherExcepCache.dispatchStateChange(event, bundle);
    }

    public static void refreshBlurStyle() {
        for (BaseZaldaRenViewHolder holder : viewHolders) {
            holder.updateCardBg(NightModeUtils.isDarkIconMode(AppContext.context));
        }
    }

    public static void updateNightMode(boolean isNight) {
        for (BaseZaldaRenViewHolder holder : viewHolders) {
            holder.onNightModeChanged(isNight, NightModeUtils.isDarkIconMode(AppContext.context));
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("isNightMode", isNight);
        notifyEvent(1, bundle);
    }

    public static void refreshIconColor(Context context) {
        for (BaseZaldaRenViewHolder holder : viewHolders) {
            holder.onStyleRefresh();
        }
    }
}
