/*
 * Card engine callback for a quick card in one holder slot, with a local fallback for weather
 * cards. On creation it clips the card view to a rounded outline, shows and caches it, then clears
 * any fallback cards held in WeatherExcepCache for the same service and page. On failure of a
 * TEMP_QUICK card it marks the slot missing through the holder's handler, drops the cached card
 * and reports the failure. For unique ids with either listed prefix, it then inflates a 2x1 or 2x2
 * layout filled from the bean's refresh data. That fallback is saved in WeatherExcepCache and
 * posted to the holder through ShowCardRunnable.
 */
package app.base;

import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.vivo.card.engine.core.CardInfo;
import com.vivo.card.engine.core.ICardCallback;
import com.vivo.card.engine.sdk.quick.QuickCardParams;
import com.vivo.framework.themeicon.ThemeIconManager;
import com.vivo.suggestion.component.R;
import com.vivo.suggestion.component.widget.ZaldaRenBean;
import com.vivo.suggestion.component.widget.SceneZaldaRenBean;
import com.vivo.suggestion.component.widget.utils.SuggestionWidgetUtils;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.card.CardCacheManager;
import core.AppContext;
import app.log.NightModeUtils;
import app.log.ReflectGsonUtils;
import table.TableNames;
import logging.LogHelper;
import card.CardContentView;
import newcomer.guide.DensityUtils;

public final class QuickTemplateCallback implements ICardCallback {
    public final BaseZaldaRenViewHolder holder;
    /**
     * Attached as the object of the fallback CardInfo built in onFailure; not used otherwise here.
     */
    public final QuickCardParams params;
    public final SceneZaldaRenBean sceneBean;
    public final long startTime;
    public final int slot;
    public final ZaldaRenBean wdBean;

    public QuickTemplateCallback(BaseZaldaRenViewHolder holder, SceneZaldaRenBean sceneBean, ZaldaRenBean wdBean, int slot, long startTime, QuickCardParams params) {
        this.holder = holder;
        this.sceneBean = sceneBean;
        this.wdBean = wdBean;
        this.slot = slot;
        this.startTime = startTime;
        this.params = params;
    }

    @Override
    public final void onCardCommandExtra(int cmd, Bundle bundle) {
        ReflectGsonUtils.logDebug("BaseZaldaRenViewHolder", LogHelper.buildLogPrefix("quick onCardCommandExtra cmd:", cmd, ",requestId:") + this.sceneBean.getRequestId());
        // Only command -2 counts as a click here. The engine's bundle is passed to
        // handleServiceClick unchanged.
        if (cmd == -2) {
            BaseZaldaRenViewHolder holder = this.holder;
            SuggestionWidgetUtils.handleServiceClick(BaseZaldaRenViewHolder.findZaldaRenBean(holder, this.wdBean), bundle, holder.isAllCardPage);
        }
    }

    @Override
    public final void onCreated(CardInfo cardInfo) {
        ReflectGsonUtils.logDebug("BaseZaldaRenViewHolder", "handleQuickTemp onCreated cardInfo:" + String.valueOf(cardInfo) + ",view:" + String.valueOf(cardInfo.getView()) + ",requestId:" + this.sceneBean.getRequestId());
        BaseZaldaRenViewHolder holder = this.holder;
        int position = this.slot;
        ZaldaRenBean zaldaRenBean = this.wdBean;
        // A card without a view marks the slot missing and sends a 404 tech report. No outline,
        // cache write or fallback cleanup happens in that case.
        if (cardInfo.getView() == null) {
            holder.onTempViewMissing(position);
            String tempType = zaldaRenBean.getTempType();
            long abs = Math.abs(System.currentTimeMillis() - this.startTime);
            this.holder.reportLvTech(zaldaRenBean, tempType, abs, 404, "handleQuickTemp cardInfo is null");
            return;
        }
        // Rounded outline; uses the night background colour in night mode when the icon colour mode is 0 or -1
        ViewOutlineProvider outlineProvider = new ViewOutlineProvider() {
            @Override
            public final void getOutline(View view, Outline outline) {
                Rect rect = new Rect();
                rect.left = 0;
                rect.right = view.getWidth();
                rect.top = 0;
                rect.bottom = view.getHeight();
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                BaseZaldaRenViewHolder outer = QuickTemplateCallback.this.holder;
                int dayColor = outer.itemView.getContext().getColor(R.color.suggestion_bg_color);
                // The night colour applies only in night mode with icon colour mode 0 or -1. For
                // example, night mode with mode 1 keeps the day colour.
                paint.setColor(NightModeUtils.isNightModeUsed(outer.itemView.getContext()) && (ThemeIconManager.getInstance().getIconColorMode() == 0
                        || ThemeIconManager.getInstance().getIconColorMode() == -1)
                        ? outer.itemView.getContext().getColor(R.color.suggestion_bg_color_night) : dayColor);
                paint.setAntiAlias(true);
                com.torviria.core.utils.G2RoundRectUtils.setOutlineG2RoundRect(outline, rect.left, rect.top, rect.right, rect.bottom, AppContext.dpToPx(10));
            }
        };
        // Clipping must be enabled for the outline to cut off the card content; setting the
        // provider alone only shapes the shadow.
        cardInfo.getView().setClipToOutline(true);
        cardInfo.getView().setOutlineProvider(outlineProvider);
        holder.onCardReady(position, zaldaRenBean, cardInfo, this.sceneBean);
        CardCacheManager.put(zaldaRenBean.getUniqueId() + holder.isAllCardPage, cardInfo);
        // The quick card loaded, so drop the weather fallback cards cached for this service
        String cachePrefix = AppContext.getCachePrefix(zaldaRenBean.getUniqueId()) + holder.isAllCardPage;
        ReflectGsonUtils.logDebug("WeatherExcepHelper", "removeExcepCardInfo serviceCachePrefixId=" + cachePrefix);
        // Fallback keys are the prefix, the page flag, "_excep_" and the size. Matching on the
        // prefix plus the page flag removes fallbacks of every size for this page only: "Ptrue"
        // removes "Ptrue_excep_21" and "Ptrue_excep_22" but keeps "Pfalse_excep_22".
        Iterator<Map.Entry<String, CardInfo>> iterator = WeatherExcepCache.excepCache.entrySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next().getKey();
            if (!TextUtils.isEmpty(key) && key.startsWith(cachePrefix)) {
                // Removal goes through the iterator, so the map can change during the loop without
                // a ConcurrentModificationException.
                iterator.remove();
            }
        }
    }

    @Override
    public final void onFailure(int errorCode, String reason) {
        StringBuilder sb = new StringBuilder("handleQuickTemp onFailure i:");
        sb.append(errorCode);
        sb.append(",s:");
        sb.append(reason);
        sb.append(",requestId:");
        SceneZaldaRenBean sceneZaldaRenBean = this.sceneBean;
        sb.append(sceneZaldaRenBean.getRequestId());
        sb.append(", type=");
        ZaldaRenBean zaldaRenBean = this.wdBean;
        sb.append(zaldaRenBean.getTempType());
        ReflectGsonUtils.logDebug("BaseZaldaRenViewHolder", sb.toString());
        // A failure for a bean whose temp type is not TEMP_QUICK only logs and stops, with no slot
        // change, cache change or report.
        if (!TextUtils.equals(zaldaRenBean.getTempType(), "TEMP_QUICK")) {
            ReflectGsonUtils.logDebug("BaseZaldaRenViewHolder", "handleQuickTemp onFailure error data");
            return;
        }
        BaseZaldaRenViewHolder holder = this.holder;
        // Marking the slot missing is posted to the holder's handler rather than run directly. It
        // therefore runs on that handler's thread after this call has been queued.
        holder.mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                QuickTemplateCallback.this.holder.onTempViewMissing(QuickTemplateCallback.this.slot);
            }
        });
        // Removes the card cached under the same key onCreated writes (unique id plus page flag).
        // The get check only decides whether removal and its log happen.
        if (CardCacheManager.get(zaldaRenBean.getUniqueId() + holder.isAllCardPage) != null) {
            ReflectGsonUtils.logDebug("BaseZaldaRenViewHolder", "handleQuickTemp onFailure remove last normal cache");
            CardCacheManager.remove(zaldaRenBean.getUniqueId() + holder.isAllCardPage);
        }
        AppContext.reportCardFailure(zaldaRenBean.getUniqueId(), zaldaRenBean.getTempType(), String.valueOf(Math.abs(System.currentTimeMillis() - this.startTime)), zaldaRenBean.getRequestId());
        this.holder.reportLvTech(zaldaRenBean, zaldaRenBean.getTempType(), Math.abs(System.currentTimeMillis() - this.startTime), errorCode, TableNames.concat("onFailure:", reason));
        // Weather cards fall back to a local layout filled from the refresh data
        if (zaldaRenBean.getBundle() == null) {
            ReflectGsonUtils.logError("BaseZaldaRenViewHolder", "handleWeatherQcCardExcep error bean=" + zaldaRenBean);
            return;
        }
        Bundle cardBundle = zaldaRenBean.getBundle().getBundle("TEMP_QUICK");
        // A missing bean bundle or a missing TEMP_QUICK entry ends the method after the failure
        // has already been reported, so no fallback is built.
        if (cardBundle == null) {
            ReflectGsonUtils.logError("BaseZaldaRenViewHolder", "handleWeatherQcCardExcep error cardBundle=" + cardBundle);
            return;
        }
        String refreshData = cardBundle.getString("refreshData");
        JSONObject refreshJson;
        try {
            // Malformed refreshData throws JSONException, which logs the raw text and ends the
            // method.
            refreshJson = new JSONObject(refreshData);
        } catch (JSONException e) {
            LogHelper.logWithValue("handleWeatherQcCardExcep error refreshData=", refreshData, "BaseZaldaRenViewHolder");
            return;
        }
        try {
            int cardSize = zaldaRenBean.getCardSize();
            String uniqueId = zaldaRenBean.getUniqueId();
            ReflectGsonUtils.logDebug("BaseZaldaRenViewHolder", "handleWeatherQcCardExcep start load def layout cardSize=" + cardSize + ", uniqueId=" + uniqueId);
            // Only unique ids starting with one of the two listed prefixes get a fallback. An
            // empty id, a null id or any other id returns here.
            if (TextUtils.isEmpty(uniqueId) || !uniqueId.startsWith("100094") && !uniqueId.startsWith("100095")) {
                return;
            }
            View weatherExcepView = null;
            // Card size 21 picks the 2x1 layout and 22 the 2x2 layout. Any other size leaves the
            // view null and ends below.
            if (cardSize == 21) {
                weatherExcepView = LayoutInflater.from(DensityUtils.createDensityContext(AppContext.context)).inflate(R.layout.layout_weather_excep_2x1, null, false);
            } else if (cardSize == 22) {
                weatherExcepView = LayoutInflater.from(DensityUtils.createDensityContext(AppContext.context)).inflate(R.layout.layout_weather_excep_2x2, null, false);
            }
            ReflectGsonUtils.logDebug("BaseZaldaRenViewHolder", "handleWeatherQcCardExcep weatherExcepView=" + weatherExcepView + ",cardSize=" + cardSize + ", uniqueId=" + uniqueId);
            if (weatherExcepView == null) {
                ReflectGsonUtils.logDebug("BaseZaldaRenViewHolder", "handleWeatherQcCardExcep view is null: " + cardSize);
                return;
            }
            boolean isAllCardPage = holder.isAllCardPage;
            // Only a CardContentView root gets the refresh data filled in; a root of another type
            // is still cached and shown as inflated.
            if (weatherExcepView instanceof CardContentView) {
                ((CardContentView) weatherExcepView).fillContent("com.vivo.weather", zaldaRenBean, refreshJson, isAllCardPage);
            }
            CardInfo excepCardInfo = new CardInfo.Builder(0, weatherExcepView).setObject(this.params).build();
            // Saved under the same prefix plus page flag that onCreated uses for cleanup, so a
            // later successful quick load removes it. For example, size 22 gives a key ending in
            // "_excep_22".
            WeatherExcepCache.saveCardInfo(AppContext.getCachePrefix(zaldaRenBean.getUniqueId()) + isAllCardPage, cardSize, excepCardInfo);
            // Both posts go to the same handler, so the fallback is shown after the earlier posted
            // onTempViewMissing for this slot has run.
            holder.mainHandler.post(new ShowCardRunnable(holder, this.slot, zaldaRenBean, excepCardInfo, sceneZaldaRenBean));
        } catch (Exception e) {
            // Any exception while inflating, filling or building the fallback is logged here; the
            // earlier posted onTempViewMissing still runs.
            LogHelper.logException("handleWeatherQcCardExcep exception, ", e, "BaseZaldaRenViewHolder");
        }
    }
}
