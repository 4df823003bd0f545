/*
 * Wraps one of three static ZaldaRenManagerImpl copy helpers as a Consumer, so forEach over an
 * update bean's extra keys copies each key's value onto the current bean. The helper is chosen
 * once, by kind.
 */
package app.zaldaren;

import com.vivo.suggestion.component.widget.ZaldaRenBean;

import java.util.function.Consumer;

public final class BeanUpdateConsumer implements Consumer {
    // selects which ZaldaRenManagerImpl helper handles each extra key
    public final int kind;
    public final ZaldaRenBean curBean;
    public final ZaldaRenBean updateBean;

    public BeanUpdateConsumer(ZaldaRenBean curBean, ZaldaRenBean updateBean, int kind) {
        this.kind = kind;
        this.curBean = curBean;
        this.updateBean = updateBean;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        // Kind 0 and 1 pick their own helpers. Any other value falls through to the scene helper,
        // including the 2 passed on the handler's frozen-patch path. The argument is cast to
        // String, so only string keys may be fed in.
        switch (this.kind) {
            case 0:
                ZaldaRenManagerImpl.copyExtraValue(this.curBean, this.updateBean, (String) obj);
                return;
            case 1:
                ZaldaRenManagerImpl.copyZaldaRenExtraValue(this.curBean, this.updateBean, (String) obj);
                return;
            default:
                ZaldaRenManagerImpl.copySceneExtraValue(this.curBean, this.updateBean, (String) obj);
                return;
        }
    }
}
