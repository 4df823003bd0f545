/*
 * Singleton that estimates frame smoothness over one animation window on the Choreographer thread.
 * beginDetect claims the window with a tag and posts VSyncFrameCallback, which counts each frame,
 * adds Choreographer's current frame interval to a running total, and reposts itself while
 * mDetected is true. endDetect with the same tag takes the wall-clock duration and calls
 * reportDetectIfNeeded. That method compares the summed frame intervals with the duration and
 * hands low ratios to DetectReporter. Only one window can be open at a time; resetState clears it
 * without reporting.
 */
package com.evmerel.widget.common.util.detector;

import core.AppContext;

import android.text.TextUtils;
import android.view.Choreographer;

import com.evmerel.widget.common.util.Logit;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 注意：FrameDetecor需要在Choregrapher同线程内使用，不然对帧率检测_没有用
 * 帧率检测器
 */
public final class FrameDetector implements IBaseDetector {
    public static final String TAG = "FrameWgtDetector";

    public static final boolean DEBUG_DRAW = false;
    /**
     * Percent threshold: ratios from 1 to 79 are reported, and 80 and above are not unless
     * isPrepared forces it.
     */
    public static final int ANIMATION_FRAME_RATIO = 80;
    /**
     * These bounds are compared against the duration divided by 1000, which is microseconds:
     * 200,000 µs is 0.2 s and 3,000,000 µs is 3 s.
     */
    public static final long ANIMATION_MIN_TIME = 200000; //200ms
    public static final long ANIMATION_MAX_TIME = 3000000; //3s
    public long mAnimDurationNano; //当前活动或者滑动时间

    /**
     * The frame callback reads this to decide whether to repost, and isCompleted returns its
     * negation.
     */
    public boolean mDetected = false;
    public final VSyncFrameCallback mFrameCallback = new VSyncFrameCallback();

    public Class<?> mChoreographerClass;
    public Method mGetFrameMethod;
    public Field mFrameField;

    public long mBeginTime = 0;
    public String mDetectTag = DetectorConstant.DETECTOR_TAG_INVALID;

    public static FrameDetector getInstance() {
        return Instance.sInstance;
    }

    private FrameDetector() {
    }

    public static final class Instance {
        public static final FrameDetector sInstance = new FrameDetector();
    }

    public void beginDetect(String eventTag) {
        try {
            Logit.d(TAG, new StringBuilder("beginDetect mDetectTag:")
                    .append(mDetectTag).append(",eventTag:").append(eventTag).toString());
            // A non-empty tag means a window is open, so a second begin is ignored rather than
            // restarting it, until endDetect matches or resetState clears it.
            if (!TextUtils.isEmpty(mDetectTag)) {
                Logit.d(TAG, "beginDetect last detect not-finished, skip this detect");
                return;
            }
            //防止未正常endDetect
            Choreographer.getInstance().removeFrameCallback(mFrameCallback);
            Choreographer.getInstance().postFrameCallback(mFrameCallback);
            // Counters are cleared after posting; this works because the callback only runs on a
            // later frame of this same thread.
            mFrameCallback.resetStatus();

            mBeginTime = System.nanoTime();
            mDetected = true;
            mDetectTag = eventTag;
        } catch (Exception e) {
            Logit.e(TAG, "beginDetect error:" + e);
        }
    }

    public void endDetect(String eventTag, boolean isPrepared) {
        Logit.d(TAG, AppContext.newBuilder("endDetect animDuration:").append(mAnimDurationNano/1000)
                .append(",eventTag:").append(eventTag).append(",mDetectTag:").append(mDetectTag)
                .toString());
        if (!eventTag.equals(mDetectTag)) {
            Logit.d(TAG, "endDetect not match with beginDetect, skip this detect");
            return;
        }
        mDetected = false;
        // For example, begin at 0 and end at 500,000,000 ns gives 500,000 µs in
        // reportDetectIfNeeded, which is inside the 0.2–3 s window.
        mAnimDurationNano =  System.nanoTime() - mBeginTime;
        reportDetectIfNeeded(isPrepared);
        resetAnimType();
    }

    @Override
    public void reportDetectIfNeeded(boolean isPrepared) {
        long animationMs = mAnimDurationNano / 1000;
        if (animationMs >= ANIMATION_MIN_TIME && animationMs < ANIMATION_MAX_TIME) {
            float vsyncTime = getVsyncTime();
            int frameRatio = getFrameRatio();
            Logit.d(TAG, AppContext.newBuilder("reportDetectIfNeeded animDurationNano:")
                    .append(mAnimDurationNano).append(",mTotalFrameDuration:")
                    .append(mFrameCallback.mTotalFrameDuration).append(",frameRatio:")
                    .append(frameRatio).append(",frames:").append(mFrameCallback.mFrames)
                    .append(",debugDetect:").append(isPrepared).toString());
            frameRatio = Math.min(100, frameRatio);
            // isPrepared forces a report for any ratio inside the duration window. A ratio of 0,
            // as when the frame interval could not be read, is otherwise not reported.
            if ((frameRatio > 0 && frameRatio < ANIMATION_FRAME_RATIO) || isPrepared) {
                DetectReporter.reportFrameDetect(frameRatio, vsyncTime);
            }
        }
    }

    public void resetAnimType() {
        mDetectTag = DetectorConstant.DETECTOR_TAG_INVALID;
    }

    public void resetState(String caller) {
        Logit.d(TAG, "resetState caller:" + caller);
        resetStateInternal();
    }

    private void resetStateInternal() {
        mFrameCallback.resetStatus();
        mDetected = false;
        resetAnimType();
    }

    @Override
    public String getDetectTag() {
        return mDetectTag;
    }

    @Override
    public float getVsyncTime() {
        return 8333.333f;
    }

    /**
     * 获取帧率
     */
    @Override
    public int getFrameRatio() {
        if (mAnimDurationNano == 0) {
            return 100;
        }

        //优先按照系统动画基线计算帧率(统计性能)
        return Math.round(mFrameCallback.mTotalFrameDuration * 100.0f / (float) mAnimDurationNano);
    }

    @Override
    public boolean isCompleted() {
        return !mDetected;
    }

    /**
     * Reads Choreographer's private mFrameIntervalNanos field and caches the Field. Any failure or
     * non-Long value yields 0, so that frame adds nothing to the total.
     */
    private long getFrameIntervalNanos() {
        long value = 0;
        try {
            if (mChoreographerClass == null) {
                mChoreographerClass = Class.forName("android.view.Choreographer");
            }
            if (mFrameField == null) {
                mFrameField = mChoreographerClass.getDeclaredField("mFrameIntervalNanos");
                mFrameField.setAccessible(true);
            }
            Object returnValue = mFrameField.get(Choreographer.getInstance());
            if (returnValue instanceof Long) {
                value = (Long) returnValue;
            }
        } catch (Exception ex) {
            Logit.e(TAG, "getFrameIntervalNanos", ex);
        }
        return value;
    }

    private long getLastFrameIntervalNanos() {
        long value = 0;
        try {
            if (mChoreographerClass == null) {
                mChoreographerClass = Class.forName("android.view.Choreographer");
            }
            if (mGetFrameMethod == null) {
                mGetFrameMethod = mChoreographerClass.getMethod("getFrameIntervalNanos");
                mGetFrameMethod.setAccessible(true);
            }
            Object returnValue = mGetFrameMethod.invoke(Choreographer.getInstance());
            if (returnValue instanceof Long) {
                value = (Long) returnValue;
            }
        } catch (Exception ex) {
            Logit.e(TAG, "getLastFrameIntervalNanos", ex);
        }
        return value;
    }

    /**
     * An inner, non-static class, so it can read mDetected and repost the outer instance's single
     * callback object.
     */
    public class VSyncFrameCallback implements Choreographer.FrameCallback {
        public long mTotalFrameDuration = 0;
        public int mFrames = 0;

        @Override
        public void doFrame(long frameTimeNanos) {
            // After endDetect clears mDetected, one already-posted callback can still run,
            // counting one more frame but not reposting.
            mFrames++;
            long frameDuration = getFrameIntervalNanos();
            mTotalFrameDuration += frameDuration;
            try {
                // 保证帧率检测周期在滑动周期内
                if (mDetected) {
                    Choreographer.getInstance().postFrameCallback(mFrameCallback);
                }
            } catch (Exception e) {
                Logit.e(TAG, "doFrame Detect error:" + e);
            }
        }

        public void resetStatus() {
            mFrames = 0;
            mTotalFrameDuration = 0;
        }
    }
}
