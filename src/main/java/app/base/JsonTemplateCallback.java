/*
 * Card engine callback for a JSON template card placed in one slot of a BaseZaldaRenViewHolder. A
 * click command is turned into a click bundle holding either a deeplink or a skill service id.
 * That bundle is passed, with the bean found for wdBean, to
 * SuggestionWidgetUtils.handleServiceClick. On creation the card goes to the holder's onCardReady
 * and into CardCacheManager. A null card or a failure instead marks the slot through
 * onTempViewMissing and reports the time elapsed since startTime.
 */
package app.base;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.vivo.card.engine.core.CardInfo;
import com.vivo.card.engine.core.ICardCallback;
import com.vivo.card.engine.sdk.dynamiccard.bean.ActionInfo;
import com.vivo.suggestion.component.R;
import com.vivo.suggestion.component.widget.ZaldaRenBean;
import com.vivo.suggestion.component.widget.SceneZaldaRenBean;
import com.vivo.suggestion.component.widget.utils.SuggestionWidgetUtils;

import app.card.CardCacheManager;
import core.AppContext;
import app.log.ReflectGsonUtils;
import table.TableNames;
import logging.LogHelper;
import newcomer.guide.MainHandler;

public final class JsonTemplateCallback implements ICardCallback {

    public final BaseZaldaRenViewHolder holder;
    /**
     * Used only in the creation log line; slot is the index handed to the holder.
     */
    public final int position;
    public final SceneZaldaRenBean sceneBean;
    /**
     * Time in ms when creation started. Elapsed time is the absolute difference from now, e.g. a
     * startTime of 1000 and a current time of 1400 give 400.
     */
    public final long startTime;
    public final int slot;
    public final ZaldaRenBean wdBean;

    public JsonTemplateCallback(BaseZaldaRenViewHolder holder, SceneZaldaRenBean sceneBean, int slot, ZaldaRenBean wdBean, long startTime, int position) {
        this.holder = holder;
        this.sceneBean = sceneBean;
        this.slot = slot;
        this.wdBean = wdBean;
        this.startTime = startTime;
        this.position = position;
    }

    @Override
    public final void onCardCommandExtra(int cmd, Bundle bundle) {
        // Only command 1001 is handled; any other command is ignored.
        if (cmd == 1001) {
            String cardId = bundle.getString("cardId");
            Bundle clickDataBundle = bundle.getBundle("clickDataBundle");
            String jumpType = clickDataBundle.getString("jumpType");
            String clickData = clickDataBundle.getString("clickData");
            ReflectGsonUtils.logDebug("BaseZaldaRenViewHolder", "createJsonTemp json card receive click event, jumpType: " + jumpType + ", clickData: " + clickData);
            Bundle clickBundle = new Bundle();
            // A jumpType equal to the DEEPLINK action name gives type 2 with clickData as the URL.
            // Any other value, null included, gives type 1, with clickData treated as a service
            // id.
            if (TextUtils.equals(jumpType, ActionInfo.TYPE.DEEPLINK.toString())) {
                clickBundle.putInt("lv.service.card.clickData.type", 2);
                clickBundle.putString("lv.service.card.clickData.deeplink.url", clickData);
            } else {
                clickBundle.putInt("lv.service.card.clickData.type", 1);
                clickBundle.putString("lv.service.card.clickData.skill.serviceId", clickData);
            }
            if (bundle.containsKey("jumpInfo")) {
                Bundle jumpInfo = bundle.getBundle("jumpInfo");
                // A jumpInfo retCode of 12 posts an error toast on the main handler, but the click
                // is still forwarded below.
                if (jumpInfo != null && jumpInfo.getInt("retCode") == 12) {
                    MainHandler.post(new Runnable() {
                        @Override
                        public final void run() {
                            Context context = AppContext.context;
                            Toast.makeText(context, context.getResources().getString(R.string.click_error_msg), 1).show();
                        }
                    });
                }
            }
            // The holder resolves the bean for this card, and its isAllCardPage flag is passed
            // along with the click bundle.
            SuggestionWidgetUtils.handleServiceClick(BaseZaldaRenViewHolder.findZaldaRenBean(this.holder, this.wdBean), clickBundle, this.holder.isAllCardPage);
        }
    }

    @Override
    public final void onCreated(CardInfo cardInfo) {
        StringBuilder sb = new StringBuilder("createJsonTemp create json template card success,requestId:");
        sb.append(this.sceneBean.getRequestId());
        sb.append(" position ");
        LogHelper.logWithPosition(sb, this.position, "BaseZaldaRenViewHolder");
        BaseZaldaRenViewHolder holder = this.holder;
        int position2 = this.slot;
        ZaldaRenBean wdBean2 = this.wdBean;
        // A missing card, or a card without a view, counts as a failure. It produces a tech report
        // with code 404 and the elapsed time, then the slot is marked missing; nothing is cached.
        if (cardInfo == null || cardInfo.getView() == null) {
            ReflectGsonUtils.logDebug("BaseZaldaRenViewHolder", "createJsonTemp create json cardInfo is null");
            String tempType = wdBean2.getTempType();
            long abs = Math.abs(System.currentTimeMillis() - this.startTime);
            this.holder.reportLvTech(wdBean2, tempType, abs, 404, "createJsonTemp cardInfo is null");
            this.holder.onTempViewMissing(this.slot);
            return;
        }
        holder.onCardReady(position2, wdBean2, cardInfo, this.sceneBean);
        // The cache key is the unique id followed by the page flag, e.g. id "abc" on the all-cards
        // page gives "abctrue". The same card is therefore cached separately per page.
        CardCacheManager.put(wdBean2.getUniqueId() + this.holder.isAllCardPage, cardInfo);
    }

    @Override
    public final void onFailure(int errorCode, String reason) {
        ReflectGsonUtils.logError("BaseZaldaRenViewHolder", "createJsonTemp create card fail, errorCode " + errorCode + ", reason: " + reason + ",requestId:" + this.sceneBean.getRequestId());
        this.holder.onTempViewMissing(this.slot);
        // Failure is reported twice. reportCardFailure receives the elapsed time as a string, and
        // reportLvTech receives the engine's error code and a message built from "onFailure:" and
        // the reason.
        AppContext.reportCardFailure(this.wdBean.getUniqueId(), this.wdBean.getTempType(), String.valueOf(Math.abs(System.currentTimeMillis() - this.startTime)), this.wdBean.getRequestId());
        this.holder.reportLvTech(this.wdBean, this.wdBean.getTempType(), Math.abs(System.currentTimeMillis() - this.startTime), errorCode, TableNames.concat("onFailure:", reason));
    }
}
