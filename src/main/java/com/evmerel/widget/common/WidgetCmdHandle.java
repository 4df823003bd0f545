/*
 * Process-wide singleton that sits between widget code and the launcher. Window requests go to
 * SDKManager. Pip requests take one of two paths: through the SDKManager protocol connector, with
 * command 34 to expand and 32 to allow entry, or by a reflective call to onCommandToLauncherExtra
 * on the AppWidgetHostView that holds a given view. Pip results and window events are forwarded to
 * the single registered Callback, and are dropped when none is set.
 */
package com.evmerel.widget.common;

import android.appwidget.AppWidgetHostView;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.evmerel.widget.common.util.VivoLog;
import com.evmerel.widget.common.util.VivoUtils;

import java.lang.reflect.Method;

import sdk.SDKManager;

public final class WidgetCmdHandle {
    /**
     * This is created lazily under the class lock in getInstance.
     */
    public static WidgetCmdHandle mInstance;
    /**
     * Only one callback is held: setCallback replaces any earlier one, and passing null turns
     * forwarding off.
     */
    public Callback mCallback;

    /**
     * Every method has an empty default, so an implementer overrides only the events it needs.
     */
    public interface Callback {
        default void showWindow(ViewGroup container, Bundle intent) {
        }

        default void closeWindow(Bundle intent) {}

        default void onExpandPip(boolean result, int requestId, Bundle extraData) {}

        default void onAllowEnterPip(boolean result, int requestId, Bundle extraData) {}

        /**
         * 更新额外的数据
         *
         * @param args args
         */
        default void updateExtraData(Bundle args) {}
    }

    /**
     * 设置回调
     *
     * @param callback callback
     */
    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    public static WidgetCmdHandle getInstance() {
        // The null check and the creation both run under the class lock, so concurrent first calls
        // create only one instance.
        synchronized (WidgetCmdHandle.class) {
            if (mInstance == null) {
                mInstance = new WidgetCmdHandle();
            }
        }
        return mInstance;
    }

    /**
     * 请求显示window
     *
     * @param requestId requestId
     * @param args      args
     */
    public void requestShowWindow(int requestId, Bundle args) {
        SDKManager.getInstance().showWindow(requestId, args);
    }

    /**
     * 请求显示window
     *
     * @param requestId requestId
     * @param layoutId  layoutId
     * @param args      args
     */
    public void requestShowWindow(int requestId, int layoutId, Bundle args) {
        if (args == null) {
            args = new Bundle();
        }
        // The layout id is stored under resId, either in the given bundle or in a new one when
        // args is null.
        args.putInt("resId", layoutId);
        SDKManager.getInstance().showWindow(requestId, args);
    }

    /**
     * 请求关闭window
     *
     * @param requestId requestId
     * @param args      args
     */
    public void requestCloseWindow(int requestId, Bundle args) {
        // Only the request id is sent; args is not forwarded.
        SDKManager.getInstance().closeWindow(requestId);
    }

    /**
     * 请求为window设置额外数据
     *
     * @param requestId requestId
     * @param args      args
     */
    public void requestSetExtraData(int requestId, Bundle args) {
        SDKManager.getInstance().setExtraData(requestId, args);
    }

    public void showWindow(ViewGroup container, Bundle intent) {
        if (this.mCallback != null) {
            this.mCallback.showWindow(container, intent);
        }
    }

    public void closeWindow(Bundle intent) {
        if (this.mCallback != null) {
            this.mCallback.closeWindow(intent);
        }
    }

    public void onExpandPip(boolean result, int requestId, Bundle bundle) {
        if (this.mCallback != null) {
            this.mCallback.onExpandPip(result, requestId, bundle);
        }
    }

    public void onAllowEnterPip(boolean result, int requestId, Bundle bundle) {
        if (this.mCallback != null) {
            this.mCallback.onAllowEnterPip(result, requestId, bundle);
        }
    }

    /**
     * 通过协议连接器请求展开画中画（命令 34）
     *
     * @param requestId requestId
     * @param extraData extraData
     */
    public void requestExpandPip(int requestId, Bundle extraData) {
        SDKManager sdkManager = SDKManager.getInstance();
        VivoLog.d("SDKManager",
                "requestExpandPip protocolConnector connect " + sdkManager.getConnectionState());
        // Nothing is sent, and no result callback fires, when the connector or the activity list
        // is missing or no component activity matches the request id.
        if (null != sdkManager.protocolConnector && sdkManager.activities != null) {
            VivoComponentActivity activity = sdkManager.findComponentActivity(requestId);
            if (activity != null) {
                    // Command 34 carries the request id, the matched activity's component info and
                    // the caller's extras; this method itself reports no result.
                    sdkManager.protocolConnector.sendCommand(34, requestId,
                            VivoUtils.getComponentInfo(activity), extraData);
            }
        }
    }

    /**
     * 通过协议连接器请求进入画中画（命令 32）
     *
     * @param requestId requestId
     * @param extraData extraData
     */
    public void requestAllowEnterPip(int requestId, Bundle extraData) {
        SDKManager sdkManager = SDKManager.getInstance();
        VivoLog.d("SDKManager",
                "requestAllowPipMode protocolConnector connect " + sdkManager.getConnectionState());
        if (null != sdkManager.protocolConnector && sdkManager.activities != null) {
            VivoComponentActivity activity = sdkManager.findComponentActivity(requestId);
            if (activity != null) {
                    // This follows the same path as requestExpandPip but sends command 32.
                    sdkManager.protocolConnector.sendCommand(32, requestId,
                            VivoUtils.getComponentInfo(activity), extraData);
            }
        }
    }

    /**
     * 更新额外的数据
     *
     * @param args args
     */
    public void updateExtraData(Bundle args) {
        if (this.mCallback != null) {
            this.mCallback.updateExtraData(args);
        }
    }

    /**
     * Synchronous variant: it finds the AppWidgetHostView that holds the view, sends command 34
     * through it, and reports the outcome straight to onExpandPip with the same request id and
     * extras.
     */
    public void requestExpandPip(View view, int arg1, Bundle arg2) {
        AppWidgetHostView appWidgetHostView = VivoUtils.getLauncherAppWidgetHostView(view);
        Bundle result = this.invokeCmdToLauncher(appWidgetHostView, 34, arg1, arg2);
        // The result is true only when the reflective call returned without throwing, unless args
        // itself supplied a result entry.
        boolean allowed = result.getBoolean("result", false);
        this.onExpandPip(allowed, arg1, arg2);
    }

    public void requestAllowEnterPip(View view, int arg1, Bundle arg2) {
        AppWidgetHostView appWidgetHostView = VivoUtils.getLauncherAppWidgetHostView(view);
        Bundle result = this.invokeCmdToLauncher(appWidgetHostView, 32, arg1, arg2);
        boolean allowed = result.getBoolean("result", false);
        this.onAllowEnterPip(allowed, arg1, arg2);
    }

    // 通过反射调用桌面 AppWidgetHostView 的 onCommandToLauncherExtra 发送命令
    private Bundle invokeCmdToLauncher(AppWidgetHostView appWidgetHostView, int cmdId,
            int widgetId, Bundle args) {
        Bundle result = new Bundle();
        // It starts as false, so each early exit (no host view, no such method, a failed call)
        // reports failure.
        result.putBoolean("result", false);
        if (appWidgetHostView != null) {
            Class<?> clazz = appWidgetHostView.getClass();
            String methodName = "onCommandToLauncherExtra";
            // This looks up onCommandToLauncherExtra(int, Bundle) on the host view's runtime
            // class; when the lookup returns null, the command is skipped.
            Method method =
                    VivoUtils.findMethod(clazz, methodName, int.class, Bundle.class);
            if (method != null) {
                try {
                    Bundle bundle = new Bundle();
                    // The widget id is written first, so a widgetId entry in args overrides it.
                    bundle.putInt("widgetId", widgetId);
                    bundle.putAll(args);
                    // Invoke exceptions, including ones thrown inside the target method, are
                    // caught and logged, and the result stays false.
                    method.invoke(appWidgetHostView, cmdId, bundle);
                    result.putBoolean("result", true);
                    // putAll runs after the flag, so a result key in args overwrites the true
                    // value.
                    result.putAll(args);
                } catch (Exception e) {
                    VivoLog.d("WidgetCmdHandle", "invokeCmdToLauncher error " + e.getMessage(), e);
                }
            }
        }
        return result;
    }
}
