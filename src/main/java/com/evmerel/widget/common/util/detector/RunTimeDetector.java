/*
 * Measures wall-clock time between beginDetect and a matching endDetect with
 * System.currentTimeMillis. It reports through DetectReporter when that time exceeds the limit for
 * the level given at begin.
 */
package com.evmerel.widget.common.util.detector;

import core.AppContext;

import logging.LogHelper;

import android.text.TextUtils;

import com.evmerel.widget.common.util.Logit;

public class RunTimeDetector implements IBaseDetector {
    public static final String TAG = "RunTimeDetector";

    public long mBeginTime;
    public String mDetectTag = DetectorConstant.DETECTOR_TAG_INVALID;
    public int mLevel;
    public boolean mCompleted = true;

    public RunTimeDetector() {
    }

    public void beginDetect(String eventTag, int level) {
        Logit.d(TAG, AppContext.newBuilder("beginDetect mDetectTag:").append(mDetectTag)
                .append(",eventTag:").append(eventTag).toString());
        // A held tag makes later begins no-ops, so the first begin's start time and level are
        // kept.
        if (!TextUtils.isEmpty(mDetectTag)) {
            return;
        }
        mBeginTime = System.currentTimeMillis();
        mDetectTag = eventTag;
        mLevel = level;
        mCompleted = false;
    }

    /**
     * 结束埋点
     */
    public void endDetect(String eventTag, boolean debugDraw) {
        Logit.d(TAG, LogHelper.joinMessage("endDetect eventTag:", eventTag, ",mDetectTag:")
                .append(mDetectTag).toString());
        // Completion is set before the tag check, so even a mismatched end marks the detector
        // completed without reporting.
        mCompleted = true;
        if (!eventTag.equals(mDetectTag)) {
            return;
        }
        reportDetectIfNeeded(debugDraw);
    }

    @Override
    public int getFrameRatio() {
        // The fixed 60 is what reportRunTimeDetect sends as drop_time.
        return 60;
    }

    @Override
    public float getVsyncTime() {
        return 8333.333f;
    }

    @Override
    public boolean isCompleted() {
        return mCompleted;
    }

    @Override
    public void reportDetectIfNeeded(boolean isPrepared) {
        long runtime = System.currentTimeMillis() - mBeginTime;
        Logit.d(TAG, "reportDetectIfNeeded runTimeMills:"
                + runtime + ",debugDetect:" + isPrepared);
        // The limit comes from getRuntimeMills(mLevel). For example, at normal level 130 ms
        // reports and exactly 120 ms does not, while isPrepared reports regardless.
        if ((runtime > DetectorHelper.getRuntimeMills(mLevel)) || isPrepared) {
            DetectReporter.reportRunTimeDetect(getFrameRatio(), getVsyncTime());
        }
    }

    @Override
    public String getDetectTag() {
        return mDetectTag;
    }

}
