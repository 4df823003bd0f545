package com.vivo.vcodeimpl.core;

/**
 * 上报调度：普通调度（DefaultScheduler）或省电调度（PowerSavingScheduler）
 */
public interface PowerSavingCallback {

    /**
     * 开始定时上报任务
     */
    void startReportJob();

    /**
     * 安排模块的延迟上报
     *
     * @param moduleId   模块Id
     * @param eventId    触发的事件Id，可为 null
     * @param changeTime 是否按事件配置重新计算延迟时间
     */
    void startDelay(String moduleId, String eventId, boolean changeTime);

    /**
     * 取消模块的延迟上报
     */
    void cancelDelay(String moduleId);

    /**
     * 注销监听，停止调度
     */
    void unregister();
}
