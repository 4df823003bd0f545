package support;

import app.log.ReflectGsonUtils;
import app.recommend.widget.AuthTipsManager;
import app.zaldaren.ZaldaRenManager;
import core.AppContext;

/**
 * Started by SuggestionRootView on the io thread: builds the widget's managers (the card data
 * manager with its handler thread, the authorization state) before the first page needs them.
 */
public final class InitTask implements Runnable {
    @Override
    public void run() {
        ReflectGsonUtils.logDebug("SuggestionRootView", "InitTask start");
        ZaldaRenManager.getInstance();
        if (AppContext.context != null) {
            AuthTipsManager.getInstance(AppContext.context);
        }
        ReflectGsonUtils.logDebug("SuggestionRootView", "InitTask end");
    }
}
