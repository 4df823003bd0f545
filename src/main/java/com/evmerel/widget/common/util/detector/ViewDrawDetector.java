/*
 * Times how long a view takes to draw a given number of frames after attachTo. attachTo resets the
 * counters, records the uptime start, adds a draw listener and invalidates the view. Each draw
 * counts one frame, and at the target count the elapsed time is stored, the detector completes and
 * a report may be sent. A report goes out when the time exceeds the level's threshold from
 * DetectorHelper, or when debug detection is on. forceComplete stops without reporting.
 */
package com.evmerel.widget.common.util.detector;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;

import com.evmerel.widget.common.util.Logit;

/**
 * 视图绘制检测器：从 attachTo 起，到视图绘制够指定帧数为止计时，超过阈值则上报
 */
public class ViewDrawDetector implements IBaseDetector {
    public static final String TAG = "ViewDrawDetector";

    public final String mDetectTag;
    public final int mLevel;
    public final int mDetectFrames;

    public View mView;
    public long mBeginTime;
    public long mDrawTime;
    public int mDrawnFrames;
    /**
     * Starts as true so that draws before any attachTo are ignored.
     */
    public boolean mCompleted = true;

    public final ViewTreeObserver.OnDrawListener mDrawListener = new ViewTreeObserver.OnDrawListener() {
        @Override
        public void onDraw() {
            onViewDraw();
        }
    };

    public ViewDrawDetector(String detectTag, int level, int detectFrames) {
        mDetectTag = detectTag;
        mLevel = level;
        // Never fewer than DEFAULT_DETECT_FRAMES, even if a smaller count is passed.
        mDetectFrames = Math.max(detectFrames, DetectorConstant.VIEW_DRAW_DESC.DEFAULT_DETECT_FRAMES);
    }

    public void attachTo(View view, Bundle extras) {
        if (view == null) {
            Logit.w(TAG, "attachTo view null, tag:" + mDetectTag);
            return;
        }
        Logit.d(TAG, "attachTo tag:" + mDetectTag + ",view:" + view + ",extras:" + extras);
        mView = view;
        mDrawnFrames = 0;
        mDrawTime = 0;
        mCompleted = false;
        mBeginTime = SystemClock.uptimeMillis();
        view.getViewTreeObserver().addOnDrawListener(mDrawListener);
        // Forces a draw so that counting starts even when the view is otherwise idle.
        view.invalidate();
    }

    private void onViewDraw() {
        if (mCompleted) {
            return;
        }
        mDrawnFrames++;
        // With a target of 3, the first two draws return here and the third records the time.
        if (mDrawnFrames < mDetectFrames) {
            return;
        }
        mDrawTime = SystemClock.uptimeMillis() - mBeginTime;
        complete();
        reportDetectIfNeeded(DetectManager.getInstance().isDebugDetect());
    }

    /**
     * 桌面不可见等情况下强制结束，不上报
     */
    public void forceComplete() {
        Logit.d(TAG, "forceComplete tag:" + mDetectTag);
        complete();
    }

    private void complete() {
        mCompleted = true;
        final View view = mView;
        // mView is cleared first, so a second complete call does not post another removal.
        mView = null;
        if (view != null) {
            // 绘制回调中不能移除监听，放到下一个消息
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.getViewTreeObserver().removeOnDrawListener(mDrawListener);
                }
            });
        }
    }

    @Override
    public String getDetectTag() {
        return mDetectTag;
    }

    /**
     * 绘制耗时相对阈值的比例，不超过 100
     */
    @Override
    public int getFrameRatio() {
        // Before any measurement, the ratio is 100; this also avoids dividing by zero.
        if (mDrawTime <= 0) {
            return 100;
        }
        long drawMills = DetectorHelper.getDrawMills(mLevel);
        // With a threshold of 500 ms: a drawTime of 1000 gives 50, and a drawTime of 250 gives
        // 200, which is capped to 100.
        return (int) Math.min(100, drawMills * 100 / mDrawTime);
    }

    @Override
    public float getVsyncTime() {
        // A fixed value, the same for every instance.
        return 8333.333f;
    }

    @Override
    public boolean isCompleted() {
        return mCompleted;
    }

    @Override
    public void reportDetectIfNeeded(boolean isPrepared) {
        long drawMills = DetectorHelper.getDrawMills(mLevel);
        Logit.d(TAG, "reportDetectIfNeeded drawTime:" + mDrawTime + ",threshold:" + drawMills
                + ",frames:" + mDrawnFrames + ",debugDetect:" + isPrepared);
        // isPrepared acts as the debug switch: when true, a report is sent even within the
        // threshold.
        if (mDrawTime > drawMills || isPrepared) {
            DetectReporter.reportViewDrawDetect(getFrameRatio(), getVsyncTime());
        }
    }
}
