/*
 * Contract shared by FrameDetector and RunTimeDetector: each exposes its current tag, a frame
 * ratio, a vsync value, its completion state and a report step.
 */
package com.evmerel.widget.common.util.detector;

public interface IBaseDetector {

    /**
     * 获取当前检测的tag
     */
    String getDetectTag();

    /**
     * 获取帧率
     */
    int getFrameRatio();

    /**
     * 获取vsync时间
     */
    float getVsyncTime();

    /**
     * 是否已经结束了检测
     */
    boolean isCompleted();

    /**
     * 根据需要检测是否耗时，如果耗时则投递给上报器
     */
    void reportDetectIfNeeded(boolean isPrepared);

}
