/*
 * Card engine callback for a locally inflated card. A created card is cached under its unique id
 * plus the page flag and handed to the holder for its slot. A null card or a failure is only
 * logged, so the holder's slot is neither marked missing nor reported.
 */
package app.base;

import com.vivo.card.engine.core.CardInfo;
import com.vivo.card.engine.core.ICardCallback;
import com.vivo.suggestion.component.widget.ZaldaRenBean;
import com.vivo.suggestion.component.widget.SceneZaldaRenBean;

import app.card.CardCacheManager;
import app.log.ReflectGsonUtils;

public final class LocalViewCallback implements ICardCallback {
    public final BaseZaldaRenViewHolder holder;
    public final ZaldaRenBean wdBean;
    public final int slot;
    public final SceneZaldaRenBean sceneBean;

    public LocalViewCallback(BaseZaldaRenViewHolder holder, ZaldaRenBean wdBean, int slot, SceneZaldaRenBean sceneBean) {
        this.holder = holder;
        this.wdBean = wdBean;
        this.slot = slot;
        this.sceneBean = sceneBean;
    }

    @Override
    public final void onCreated(CardInfo cardInfo) {
        if (cardInfo == null) {
            ReflectGsonUtils.logError("BaseZaldaRenViewHolder", "inflateLocalView onCreated error! cardInfo is null!");
            return;
        }
        BaseZaldaRenViewHolder holder = this.holder;
        ZaldaRenBean zaldaRenBean = this.wdBean;
        ReflectGsonUtils.logDebug("BaseZaldaRenViewHolder", "cardInfo success,uniId is:" + zaldaRenBean.getUniqueId());
        // Here the cache write comes before onCardReady, and the key is built the same way as in
        // the template callbacks, e.g. "abc" + false gives "abcfalse".
        CardCacheManager.put(zaldaRenBean.getUniqueId() + holder.isAllCardPage, cardInfo);
        holder.onCardReady(this.slot, zaldaRenBean, cardInfo, this.sceneBean);
    }

    @Override
    public final void onFailure(int errorCode, String reason) {
        ReflectGsonUtils.logError("BaseZaldaRenViewHolder", "inflateLocalView onFailure i:" + errorCode + ",s:" + reason);
    }
}
