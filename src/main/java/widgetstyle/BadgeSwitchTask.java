/*
 * Captures one badge switch request (package, uid, on or off) so it can run later and pass it
 * unchanged to the fetcher's setSwitchState.
 */
package widgetstyle;

import com.vivo.suggestion.component.apprecommend.manager.AbsAppBadgeFetcher;

/**
 * 角标服务未连上时暂存的一次开关设置：连上后再对该应用设置角标开关
 */
public final class BadgeSwitchTask implements Runnable {
    public final AbsAppBadgeFetcher fetcher;
    public final String packageName;
    public final int uid;
    public final boolean isOpen;

    public BadgeSwitchTask(AbsAppBadgeFetcher fetcher, String packageName, int uid, boolean isOpen) {
        this.fetcher = fetcher;
        this.packageName = packageName;
        this.uid = uid;
        this.isOpen = isOpen;
    }

    @Override
    public final void run() {
        // No null check: a null fetcher throws when the task runs, not when it is built.
        fetcher.setSwitchState(packageName, uid, isOpen);
    }
}
