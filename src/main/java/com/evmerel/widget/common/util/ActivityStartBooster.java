/*
 * Starts an activity through the first context that succeeds. It tries the caller's application
 * context when the package name matches one of two fixed host package names, then the application
 * context of the nearest AppWidgetHostView ancestor of a view, and finally the caller's context as
 * given. Each host-context launch tags the intent with a startByBooster extra and turns exceptions
 * into a false return.
 */
package com.evmerel.widget.common.util;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class ActivityStartBooster {
    public static final String TAG = "ActivityStartBooster";

    /**
     * 宿主为桌面或负一屏时直接用其上下文启动
     *
     * @param context
     * @param intent
     * @return boolean
     */
    public static boolean startActivityDirectly(Context context, Intent intent, Bundle optionsBundle) {
        if (context != null) {
            String packageName = context.getPackageName();
            // This is a substring test, so any package whose name contains either string counts as
            // a host.
            if (packageName.contains("com.evmerel.launcher2") || packageName.contains("com.vivo.hiboard")) {
                // The application context is used here, not the context that was passed in.
                return startActivityByHostContext(context.getApplicationContext(), intent,
                        "Directly", optionsBundle);
            }
        }
        return false;
    }

    /**
     * startActivityByViewParent
     *
     * @param intent
     * @param view
     * @return boolean
     */
    public static boolean startActivityByViewParent(Intent intent, View view, Bundle optionsBundle) {
        AppWidgetHostView appWidgetHostView = getAppWidgetHostView(view);
        if (appWidgetHostView != null && appWidgetHostView.getContext() != null) {
            // The launch goes through the application context of the host view's own context.
            Context hostContext = appWidgetHostView.getContext().getApplicationContext();
            return startActivityByHostContext(hostContext, intent, "ViewParent", optionsBundle);
        }
        return false;
    }


    /**
     * startActivityByHostContext
     *
     * @param hostContext context
     * @param intent      intent
     * @return boolean
     */
    public static boolean startActivityByHostContext(Context hostContext, Intent intent, String caller, Bundle optionsBundle) {
        Logit.d(TAG, "startActivityByHostContext context:" + hostContext + ",caller:" + caller);
        if (hostContext != null) {
            try {
                // 标记为booster启动
                intent.putExtra("startByBooster", true);
                hostContext.startActivity(intent, optionsBundle);
                return true;
            } catch (Exception e) {
                Logit.d(TAG, "startActivityByHostContext failed exception:", e);
            }
        }
        return false;
    }

    public static AppWidgetHostView getAppWidgetHostView(View view) {
        AppWidgetHostView appWidgetHostView = null;
        if (view != null) {
            do {
                // The walk checks parents only, never the view itself. It stops at the first
                // AppWidgetHostView, or returns null once a parent is not a View.
                if (!(view.getParent() instanceof View)) {
                    break;
                }
                view = (View) view.getParent();
                if (view instanceof AppWidgetHostView) {
                    appWidgetHostView = (AppWidgetHostView) view;
                    break;
                }
            } while (view != null);
        }
        Logit.d(TAG, "getAppWidgetHostView appWidgetHostView:" + appWidgetHostView);
        return appWidgetHostView;
    }

    /**
     * 依次尝试：直接用宿主上下文启动、通过ViewParent的宿主上下文启动、最后通过自身context启动
     *
     * @param context context
     * @param intent  intent
     * @param view    view
     * @return boolean
     */
    public static boolean startActivityBoost(Context context, Intent intent, View view, Bundle optionsBundle) {
        boolean ret;
        // A null intent fails before any step is tried.
        if (intent == null) {
            Logit.e(TAG, "startActivityBoost failed intent null");
            return false;
        }
        //1 从上下文中获取并启动
        ret = startActivityDirectly(context, intent, optionsBundle);
        if (ret) {
            return true;
        }
        //2 从ViewParent中获取并启动
        ret = startActivityByViewParent(intent, view, optionsBundle);
        if (ret) {
            return true;
        }
        // Context is checked only here, because steps 1 and 2 already return false for a null
        // context or a null view.
        if (context == null) {
            Logit.e(TAG, "startActivityBoost failed context null");
            return false;
        }
        //3 通过自己所在进程启动
        try {
            // The fallback adds no extra of its own; startByBooster is present only if an earlier
            // step got as far as setting it.
            context.startActivity(intent, optionsBundle);
        } catch (Exception e) {
            Logit.e(TAG, "startActivityBoost failed exception:", e);
            return false;
        }
        return true;
    }
}
