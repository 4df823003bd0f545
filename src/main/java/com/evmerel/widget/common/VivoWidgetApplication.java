/*
 * Application base class that keeps a static reference to itself. While its base context is
 * attached, it initialises SDKManager, creates and connects the protocol connector, and starts the
 * broadcast listener if one exists. Its request methods pass window show, close and extra-data
 * requests straight to SDKManager. The showWindow, closeWindow and updateExtraData hooks do
 * nothing unless overridden.
 */
package com.evmerel.widget.common;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import sdk.BroadcastListener;
import sdk.SDKManager;
import protocol.ProtocolConnector;

public class VivoWidgetApplication extends Application {
    /**
     * This is set in attachBaseContext, so getInstance returns null until the framework attaches
     * the context.
     */
    public static VivoWidgetApplication mInstance;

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
        // A null args is replaced by a fresh Bundle so the layout id can still be sent.
        if (args == null) {
            args = new Bundle();
        }
        // The layout id travels under the resId key and is written into the caller's own bundle.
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
        // Only the request id reaches SDKManager; args is not passed on.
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
    }

    public void closeWindow(Bundle intent) {
    }

    public static VivoWidgetApplication getInstance() {
        return mInstance;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The instance is published before SDK init runs, so getInstance returns this object from
        // here on.
        mInstance = this;
        SDKManager.getInstance().init(mInstance);
        SDKManager sdkManager = SDKManager.getInstance();
        // 首次使用时创建与桌面通信的连接器
        if (sdkManager.protocolConnector == null) {
            sdkManager.protocolConnector = new ProtocolConnector();
            sdkManager.protocolConnector.sdkManager = sdkManager;
        }
        sdkManager.protocolConnector.connect(sdkManager.context);
        BroadcastListener broadcastListener = SDKManager.getInstance().broadcastListener;
        if (broadcastListener != null) {
            broadcastListener.startListening();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * 更新额外的数据
     *
     * @param args args
     */
    public void updateExtraData(Bundle args) {

    }
}
