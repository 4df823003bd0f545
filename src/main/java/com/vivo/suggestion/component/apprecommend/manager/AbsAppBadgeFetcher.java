/*
 * Defines the base for badge sources: each subclass answers whether a package's badge is visible,
 * whether its switch is open and whether it is supported, and supplies refresh, reload and
 * switch-setting logic. All subclasses share a copy-on-write list of switch listeners, a handler
 * on its own background thread and a lazily computed product-support flag. isAvailable combines
 * three of the abstract checks. refreshBadge and stop forward to the onStart and onDestroy hooks,
 * which do nothing unless a subclass overrides them.
 */
package com.vivo.suggestion.component.apprecommend.manager;

import app.log.ReflectGsonUtils;
import app.log.SystemFeatureUtil;

import core.AppContext;

import android.content.Context;
import android.os.Handler;

import com.vivo.suggestion.common.thread.HandlerThreadImpl;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public abstract class AbsAppBadgeFetcher {
    /**
     * Copy-on-write lets listeners be added or removed from other threads while a notifier
     * iterates over a stable snapshot.
     */
    public final CopyOnWriteArrayList<AppSwitchStateListener> switchStateListeners = new CopyOnWriteArrayList<>();
    public final Context context = AppContext.context;
    /**
     * Each instance creates its own business handler thread and binds this handler to that
     * thread's looper.
     */
    public final Handler handler = new Handler(HandlerThreadImpl.getInstance().generateBusinessHandlerThread("com.vivo.suggestion.component", "appBridge").getLooper());
    /**
     * Computed on the first getValue through ProductSupportCheck; later reads reuse that first
     * result.
     */
    public final Lazy productSupported;

    {
        ProductSupportCheck productSupportCheck = new ProductSupportCheck();
        this.productSupported = LazyKt.lazy(productSupportCheck);
    }

    public interface AppSwitchStateListener {
        void onSwitchStateChange(String packageName, int userId, boolean isOpen);
        void onRefresh();
    }

    public abstract boolean isBadgeVisible(int uid, String packageName);

    public abstract boolean isSwitchOpen(int uid, String packageName);

    public abstract boolean isPackageSupported(int uid, String packageName);

    public abstract boolean isAllBadgeSupported();

    public final Context getContext() {
        return context;
    }

    public final CopyOnWriteArrayList<AppSwitchStateListener> getSwitchStateListeners() {
        return switchStateListeners;
    }

    public Handler getHandler() {
        return handler;
    }

    public void onStart() {

    }

    public abstract void refresh();

    public abstract void setSwitchState(String packageName, int uid, boolean isOpen);

    public abstract void reload();

    /**
     * 需要系统支持，并开启开关，才可以显示角标
     *
     * @param packageName 包名
     * @return 是否可用
     */
    public final boolean isAvailable(int uid, String packageName) {
        // Short-circuit order: isBadgeVisible and isAllBadgeSupported are only asked when the
        // switch is open.
        return isSwitchOpen(uid, packageName) && isBadgeVisible(uid, packageName) && isAllBadgeSupported();
    }

    public void onDestroy() {

    }

    /**
     * 卡片绑定数据时重新连接角标来源
     */
    public final void refreshBadge() {
        onStart();
    }

    /**
     * 卡片不再需要角标时断开角标来源
     */
    public final void stop() {
        onDestroy();
    }

    private final class ProductSupportCheck extends Lambda implements Function0 {
        public ProductSupportCheck() {
            super(0);
        }

        // 机型号中的四位数字不小于 2203 时视为支持
        @Override
        public final Object invoke() {
            // The fallback "unknown" passes the length check but has no four-digit run, so it
            // yields false.
            String FILTER = SystemFeatureUtil.getSystemPropertyCached("ro.product.model.bbk", "unknown");
            boolean isSupported = false;
            if (FILTER != null && FILTER.length() >= 6) {
                try {
                    // Only the first run of four digits counts: "X2203Y" gives 2203 and is
                    // supported, while "X21034" matches "2103" first and is not.
                    Matcher matcher = Pattern.compile("\\d{4}").matcher(FILTER);
                    if (matcher.find()) {
                        String substring = FILTER.substring(matcher.start(), matcher.end());
                        if (Integer.parseInt(substring) >= 2203) {
                            isSupported = true;
                        }
                    }
                } catch (Exception e) {
                    // Any parse or regex failure is logged and leaves the result false.
                    ReflectGsonUtils.logErrorWithThrowable("AbsAppBadgeFetcher", e.getMessage(), e);
                }
            }
            return isSupported;
        }
    }
}
