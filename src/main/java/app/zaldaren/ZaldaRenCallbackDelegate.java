/*
 * Forwards each of its four reporting calls unchanged to the ZaldaRenManager singleton, adding no
 * logic of its own. The singleton is looked up once, when the delegate is constructed, and that
 * same reference serves every later call.
 */
package app.zaldaren;

import android.os.Bundle;

import com.vivo.suggestion.component.widget.ZaldaRenBean;
import dispatch.ActionDispatcher;

import java.util.List;

public final class ZaldaRenCallbackDelegate implements ActionDispatcher {

    public final ZaldaRenManager zaldaRenManager = ZaldaRenManager.getInstance();

    @Override
    public final void reportZaldaRenBeans(int bizCode, List<ZaldaRenBean> list, Bundle bundle) {
        zaldaRenManager.reportZaldaRenBeans(bizCode, list, bundle);
    }

    @Override
    public final void reportClick(ZaldaRenBean currentBean, String viewExtra) {
        zaldaRenManager.reportClick(currentBean, viewExtra);
    }

    @Override
    public final void reportReduceApp(ZaldaRenBean currentBean) {
        zaldaRenManager.reportReduceApp(currentBean);
    }

    @Override
    public final void reportReduceService(ZaldaRenBean currentBean) {
        zaldaRenManager.reportReduceService(currentBean);
    }
}
