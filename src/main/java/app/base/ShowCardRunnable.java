/*
 * Runnable that hands a prepared card to the holder's onCardReady for one slot, letting a caller
 * move that call onto a handler, as the quick card weather fallback does.
 */
package app.base;

import com.vivo.card.engine.core.CardInfo;
import com.vivo.suggestion.component.widget.ZaldaRenBean;
import com.vivo.suggestion.component.widget.SceneZaldaRenBean;

public final class ShowCardRunnable implements Runnable {
    public final CardInfo cardInfo;
    public final BaseZaldaRenViewHolder holder;
    public final SceneZaldaRenBean sceneBean;
    public final int slot;
    public final ZaldaRenBean wdBean;

    public ShowCardRunnable(BaseZaldaRenViewHolder holder, int slot, ZaldaRenBean wdBean, CardInfo cardInfo, SceneZaldaRenBean sceneBean) {
        this.holder = holder;
        this.slot = slot;
        this.wdBean = wdBean;
        this.cardInfo = cardInfo;
        this.sceneBean = sceneBean;
    }

    @Override
    public final void run() {
        // All values are fixed at construction, so the card shown is the one captured when the
        // task was created.
        this.holder.onCardReady(this.slot, this.wdBean, this.cardInfo, this.sceneBean);
    }
}
