/*
 * Card engine callback for a normal template card in one holder slot. Every command is logged.
 * Command 1001 forwards the bundle's clickData to SuggestionWidgetUtils.handleServiceClick, or
 * Bundle.EMPTY when the callback bundle is null. A created card with a view is shown through
 * onCardReady and then cached. A null card, a card without a view, or a failure marks the slot
 * missing and reports timing; failures are also reported through reportCardFailure.
 */
package app.base;

import android.os.Bundle;
import android.widget.Toast;

import com.vivo.card.engine.core.CardInfo;
import com.vivo.card.engine.core.ICardCallback;
import com.vivo.suggestion.component.R;
import com.vivo.suggestion.component.widget.ZaldaRenBean;
import com.vivo.suggestion.component.widget.SceneZaldaRenBean;
import com.vivo.suggestion.component.widget.utils.SuggestionWidgetUtils;

import app.card.CardCacheManager;
import core.AppContext;
import app.log.ReflectGsonUtils;
import table.TableNames;
import newcomer.guide.MainHandler;

public final class NormalTemplateCallback implements ICardCallback {
    public final BaseZaldaRenViewHolder holder;
    public final SceneZaldaRenBean sceneBean;
    public final long startTime;
    public final int slot;
    public final ZaldaRenBean wdBean;

    public NormalTemplateCallback(BaseZaldaRenViewHolder holder, ZaldaRenBean wdBean, int slot, SceneZaldaRenBean sceneBean, long startTime) {
        this.holder = holder;
        this.wdBean = wdBean;
        this.slot = slot;
        this.sceneBean = sceneBean;
        this.startTime = startTime;
    }

    @Override
    public final void onCardCommandExtra(int cmd, Bundle bundle) {
        StringBuilder sb = new StringBuilder("createNormalTemp onCardCommandExtra cmd:");
        sb.append(cmd);
        sb.append(",requestId:");
        SceneZaldaRenBean sceneZaldaRenBean = this.sceneBean;
        sb.append(sceneZaldaRenBean.getRequestId());
        ReflectGsonUtils.logDebug("BaseZaldaRenViewHolder", sb.toString());
        if (cmd == 1001) {
            // Bundle.EMPTY is the default for a null callback bundle. If the bundle exists but has
            // no clickData entry, getBundle returns null and that null is forwarded instead.
            Bundle clickData = Bundle.EMPTY;
            if (bundle != null) {
                ReflectGsonUtils.logDebug("BaseZaldaRenViewHolder", "createNormalTemp data isn't null,requestId:" + sceneZaldaRenBean.getRequestId());
                clickData = bundle.getBundle("clickData");
                if (bundle.containsKey("jumpInfo")) {
                    Bundle jumpInfo = bundle.getBundle("jumpInfo");
                    // A jumpInfo retCode of 12 posts an error toast built from the item view's
                    // context; the click is forwarded regardless.
                    if (jumpInfo != null && jumpInfo.getInt("retCode") == 12) {
                        MainHandler.post(new Runnable() {
                            @Override
                            public final void run() {
                                Toast.makeText(NormalTemplateCallback.this.holder.itemView.getContext(), NormalTemplateCallback.this.holder.itemView.getContext().getResources().getString(R.string.click_error_msg), 1).show();
                            }
                        });
                    }
                }
            }
            BaseZaldaRenViewHolder holder = this.holder;
            SuggestionWidgetUtils.handleServiceClick(BaseZaldaRenViewHolder.findZaldaRenBean(holder, this.wdBean), clickData, holder.isAllCardPage);
        }
    }

    @Override
    public final void onCreated(CardInfo cardInfo) {
        StringBuilder sb = new StringBuilder("createNormalTemp onCreated cardInfo:");
        sb.append(String.valueOf(cardInfo));
        sb.append(",id:");
        ZaldaRenBean zaldaRenBean = this.wdBean;
        sb.append(zaldaRenBean.getUniqueId());
        sb.append(",size:");
        sb.append(zaldaRenBean.getCardSize());
        sb.append("pos:");
        sb.append(this.slot);
        sb.append(",combType:");
        SceneZaldaRenBean sceneZaldaRenBean = this.sceneBean;
        sb.append(sceneZaldaRenBean.getCombType());
        sb.append(",viewType:");
        sb.append(sceneZaldaRenBean.getViewType());
        sb.append(",requestId:");
        sb.append(sceneZaldaRenBean.getRequestId());
        ReflectGsonUtils.logDebug("BaseZaldaRenViewHolder", sb.toString());
        BaseZaldaRenViewHolder holder = this.holder;
        int position = this.slot;
        ZaldaRenBean wdBean = this.wdBean;
        // A null card or null view marks the slot missing first, then sends a 404 tech report with
        // the elapsed time. Nothing is cached in this case.
        if (cardInfo == null || cardInfo.getView() == null) {
            holder.onTempViewMissing(position);
            String tempType = wdBean.getTempType();
            long abs = Math.abs(System.currentTimeMillis() - this.startTime);
            this.holder.reportLvTech(wdBean, tempType, abs, 404, "createNormalTemp cardInfo is null");
            return;
        }
        holder.onCardReady(position, wdBean, cardInfo, sceneZaldaRenBean);
        // The card is cached only after onCardReady, keyed by the unique id plus the page flag.
        CardCacheManager.put(wdBean.getUniqueId() + holder.isAllCardPage, cardInfo);
    }

    @Override
    public final void onFailure(int errorCode, String reason) {
        StringBuilder sb = new StringBuilder("createNormalTemp onFailure i:");
        sb.append(errorCode);
        sb.append(",s:");
        sb.append(reason);
        sb.append(",id:");
        ZaldaRenBean zaldaRenBean = this.wdBean;
        sb.append(zaldaRenBean.getUniqueId());
        sb.append(",size:");
        sb.append(zaldaRenBean.getCardSize());
        sb.append("pos:");
        sb.append(this.slot);
        sb.append(",combType:");
        SceneZaldaRenBean sceneZaldaRenBean = this.sceneBean;
        sb.append(sceneZaldaRenBean.getCombType());
        sb.append(",viewType:");
        sb.append(sceneZaldaRenBean.getViewType());
        sb.append(",requestId:");
        sb.append(sceneZaldaRenBean.getRequestId());
        ReflectGsonUtils.logDebug("BaseZaldaRenViewHolder", sb.toString());
        // The slot is marked missing before both reports. Elapsed time is the absolute difference
        // from startTime in ms, e.g. a startTime of 1000 and a current time of 1250 give 250.
        this.holder.onTempViewMissing(this.slot);
        AppContext.reportCardFailure(zaldaRenBean.getUniqueId(), zaldaRenBean.getTempType(), String.valueOf(Math.abs(System.currentTimeMillis() - this.startTime)), zaldaRenBean.getRequestId());
        // The tech report carries the engine's error code and a message built from
        // "createNormalTemp onFailure:" and the reason.
        this.holder.reportLvTech(zaldaRenBean, zaldaRenBean.getTempType(), Math.abs(System.currentTimeMillis() - this.startTime), errorCode, TableNames.concat("createNormalTemp onFailure:", reason));
    }
}
