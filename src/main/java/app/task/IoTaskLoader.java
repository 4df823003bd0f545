/*
 * After the loading page times out, logs under the AuthTipsView tag and calls loadData(true) on
 * the shared ZaldaRenManager's dataStore.
 */
package app.task;

import app.log.ReflectGsonUtils;
import app.zaldaren.ZaldaRenManager;

/**
 * 加载页超时后在 IO 线程上重新向助手请求卡片数据（已有数据时直接分发给页面）
 */
public final class IoTaskLoader implements Runnable {

    @Override
    public final void run() {
        ReflectGsonUtils.logDebug("AuthTipsView", "loading timeout, load data again");
        ZaldaRenManager.getInstance().dataStore.loadData(true);
    }
}
