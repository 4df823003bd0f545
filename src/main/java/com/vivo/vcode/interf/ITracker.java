package com.vivo.vcode.interf;

import android.content.ComponentName;
import android.content.Context;

import com.vivo.vcode.bean.DataEvent;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.bean.TraceEvent;

import annotation.Keep;

/**
 * 对外SDK接口
 *
 */
@Keep
public interface ITracker extends IKillProcess {

    /**
     * 上报单次事件
     *
     * @param event 要上报的事件
     */
    void onSingleEvent(SingleEvent event);

    /**
     * 打点事件
     *
     * @param traceEvent 上报的事件
     */
    void onTraceEvent(TraceEvent traceEvent);

    /**
     * 上报大数据事件
     *
     * @param dataEvent 上报的事件
     */
    void onDataEvent(DataEvent dataEvent);

    /**
     * 手动上报数据
     */
    void manualReport();

    /**
     * 设置用户账号
     *
     * @param userTag 账号
     */
    void setUserTag(String userTag);

    /**
     * 上报账号登入
     *
     * @param accountName 虚拟账号
     * @param triggerType 触发类型
     * @param fromTime      从什么时候开始的会话
     * @param sessionLength 会话时长
     * @param triggerTime 触发的时间
     */
    void onAccountSignIn(String accountName, int triggerType, long fromTime, long sessionLength, long triggerTime);

    /**
     * 上报账号登出
     * @param fromTime      从什么时候开始的会话
     * @param sessionLength 会话时长
     * @param triggerTime 触发的时间
     */
    void onAccountSignOut(long fromTime, long sessionLength, long triggerTime);

    /**
     * 应用退出
     */
    void onExit();

    /**
     * 返回焦点变化
     * @param topActivityName 焦点Activity名称
     * @param stayTime 停留的时长
     * @param nowTime 当前时间
     */
    void onResume(ComponentName topActivityName, long stayTime, long nowTime);

    /**
     * 之前持有焦点的窗口失去焦点
     * @param lastTopActivityName 上次焦点的窗口名称
     * @param stayTime 停留的时长
     * @param nowTime 当前时间
     */
    void onPause(ComponentName lastTopActivityName, long stayTime, long nowTime);

    /**
     * 返回焦点变化
     * @param context topActivity
     * @param stayTime 停留的时长
     * @param nowTime 当前时间
     */
    @Deprecated
    void onResume(Context context, long stayTime, long nowTime);

    /**
     * 之前持有焦点的窗口失去焦点
     * @param context 上次焦点的窗口
     * @param stayTime 停留的时长
     * @param nowTime 当前时间
     */
    @Deprecated
    void onPause(Context context, long stayTime, long nowTime);
}
