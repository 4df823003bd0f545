/*
 * Tracks widget performance detection for a host process through one shared singleton. Each call
 * to initDetector registers a decor view tag, and the first call since the last teardown stores
 * the DetectParam, builds the FFPM collector and may register a memory broadcast receiver.
 * removeDetector tears all of this down once the last view tag is gone. The notify methods turn
 * integer codes and bundles into host state flags: visible, loading, skip, debug, log, support and
 * force. The detect methods read those flags to start run-time, frame or view-draw measurement, or
 * to report the work as background activity. The init, remove, frame and view-draw entry points
 * return early when called off the main looper.
 */
package com.evmerel.widget.common.util.detector;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Debug;
import android.os.Looper;
import android.view.View;

import com.evmerel.widget.common.util.Logit;
import com.evmerel.widget.common.util.thread.HeavyWorkerThread;
import com.evmerel.widget.common.util.thread.LightWorkerThread;
import com.evmerel.widget.common.util.thread.WidgetThreadPool;

import java.util.HashSet;
import java.util.Set;

public class DetectManager {
    public static final String TAG = "DetectManager";
    /**
     * Only read here: destroyDetector calls WidgetThreadPool.destroy when it is true, and this
     * class never assigns it.
     */
    public static boolean sHasInitThreadPool;
    /**
     * Holds at most one run-time detection at a time; a new one replaces it only after the
     * previous one reports isCompleted.
     */
    public RunTimeDetector mRunTimeDetector;
    public ViewDrawDetector mViewDrawDetector;

    public DetectParam mDetectParam;

    /**
     * Stays -1 until initDetector copies it from DetectParam, and goes back to -1 in
     * destroyDetector; it is part of every frame event tag.
     */
    public int mBaseDetectorId = -1;
    /**
     * Filled from the "hostDetectId" bundle value by the notify methods, with -1 when the key is
     * absent.
     */
    public int mHostDetectorId = -1;

    /**
     * Tags of the decor views registered through initDetector. As a set, two inits with the same
     * tag need only one remove, and the set becoming empty triggers teardown.
     */
    public final Set<String> mDetectorsSet = new HashSet<>();

    public String mBasePackage;   //host package
    /**
     * Lets isDetectorSupport skip the ROM version check, but host support is still required.
     */
    public boolean mForceEnableDetector = false;  // Force Enable Effect Detector
    public boolean mHostDetectSupport = false;

    /**
     * Written by notify callbacks and setters, read by the detect methods; volatile so each read
     * sees the latest write.
     */
    public volatile boolean mHasInitHeavy;
    public volatile boolean mHasInitLight;
    public volatile boolean mHasInitDetector;
    public volatile boolean mHostVisible;  //桌面是否可见
    public volatile boolean mHostLoading;
    public volatile boolean mSkipDetect;

    public volatile boolean mDebugDetect;

    public FFPMCollectManager mFFPMCollectManager;

    /**
     * Registered with the LightWorkerThread handler, so onReceive runs on that worker thread, not
     * the main thread.
     */
    public final BroadcastReceiver mMemoryInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logit.d(TAG, "onReceive<--->memoryInfo");
            //接收小部件进程的信息
            reportWidgetProcessMemoryInfo(intent);
        }
    };

    /**
     * The nested holder is initialised on first access, so the singleton is created lazily and
     * exactly once under the JVM's class-init locking.
     */
    public static final class Instance {
        public static final DetectManager sInstance = new DetectManager();
    }

    private DetectManager() {
    }

    public static DetectManager getInstance() {
        return Instance.sInstance;
    }

    /**
     * Unlike isRunOnUIThread, which only logs and returns false, this throws.
     */
    public void assertUIThread() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("DetectManager must run on UI Thread");
        }
    }

    /**
     * There is no main-thread check here. A new detection begins only if none exists or the last
     * one completed; otherwise the new tag is dropped. Example: begin("A") then begin("B") before
     * A ends skips B, and A stays current.
     */
    public void runTimeDetectorBegin(String eventTag, Bundle params) {
        if (!supportDetector(false)) {
            Logit.w(TAG, "runTimeDetectorBegin unSupportDetector");
            return;
        }

        RunTimeDetector detector;
        if (mRunTimeDetector == null) {
            detector = new RunTimeDetector();
        } else if (mRunTimeDetector.isCompleted()) {
            detector = new RunTimeDetector();
        } else {
            Logit.d(TAG, "runTimeDetectorBegin last detect <" + mRunTimeDetector.getDetectTag()
                    + ">not complete,skip");
            return;
        }
        // Stored before beginDetect so that runTimeDetectorEnd reaches this same instance.
        mRunTimeDetector = detector;
        mRunTimeDetector.beginDetect(eventTag, 1);
    }

    /**
     * Forwards the tag to whichever detector is current; it does nothing if no begin has run since
     * the last teardown.
     */
    public void runTimeDetectorEnd(String eventTag) {
        if (!supportDetector(false)) {
            Logit.w(TAG, "runTimeDetectorEnd unSupportDetector");
            return;
        }
        if (mRunTimeDetector != null) {
            mRunTimeDetector.endDetect(eventTag, mDebugDetect);
        }
    }

    /**
     * Passes true to supportDetector so the reason for refusal is logged. A visible host that is
     * neither loading nor skipped starts frame detection when recordEnable is set. A hidden host
     * reports the animation as background work instead.
     */
    public void frameDetectBegin(String eventKey, boolean recordEnable) {
        if (!isRunOnUIThread()) {
            return;
        }
        if (!supportDetector(true)) {
            return;
        }
        if (mHostVisible) {
            if (mHostLoading || mSkipDetect) {
                Logit.w(TAG, "frameDetectBegin skipped for loading:" + mHostLoading
                        + ",skip:" + mSkipDetect);
                return;
            }
            if (recordEnable) {
                FrameDetector frameDetector = FrameDetector.getInstance();
                // frameDetectEnd builds the tag the same way, so begin and end match only while
                // mBaseDetectorId stays unchanged between them.
                String animTag = DetectorHelper.makeEventTag(
                        2, eventKey, mBaseDetectorId);
                frameDetector.beginDetect(animTag);
            }
        } else {
            Logit.e(TAG, "frameDetectBegin illegal frame-detect detectTag:" + eventKey);
            if (mFFPMCollectManager != null) {
                mFFPMCollectManager.collectBackgroundAnimation(eventKey, mDetectParam);
            }
        }
    }

    /**
     * Has no visibility or loading check, so the end is forwarded whenever detection is supported;
     * FrameDetector decides whether a matching begin exists.
     */
    public void frameDetectEnd(String eventKey) {
        if (!isRunOnUIThread()) {
            return;
        }
        if (!supportDetector(false)) {
            Logit.w(TAG, "frameDetectEnd unSupportDetector");
            return;
        }
        FrameDetector frameDetector = FrameDetector.getInstance();
        String animTag = DetectorHelper.makeEventTag(
                2, eventKey, mBaseDetectorId);
        frameDetector.endDetect(animTag, mDebugDetect);
    }

    /**
     * Follows the same visible, loading and skip gating as frameDetectBegin. It allows one
     * view-draw detection in flight, and a new key is ignored until the previous detector
     * completes.
     */
    public void viewDrawDetect(String viewKey, View detectedView, boolean recordEnable, Bundle extras) {
        if (!isRunOnUIThread()) {
            return;
        }
        if (!supportDetector(false)) {
            Logit.w(TAG, "viewDrawDetect unSupportDetector");
            return;
        }
        //必须桌面显示时才调用
        if (mHostVisible) {
            Logit.d(TAG, "viewDrawDetect detectTag:" + viewKey
                    + ",needDetect:" + recordEnable
                    + ",detectedView:" + detectedView);
            if (mHostLoading || mSkipDetect) {
                Logit.w(TAG, "viewDrawDetect skipped for loading:" + mHostLoading
                        + ",skip:" + mSkipDetect);
                return;
            }
            if (recordEnable) {
                ViewDrawDetector viewDetector;
                if (mViewDrawDetector == null) {
                    viewDetector = new ViewDrawDetector(
                            viewKey, 1, 1);
                } else if (mViewDrawDetector.isCompleted()) {
                    viewDetector = new ViewDrawDetector(
                            viewKey, 1, 1);
                } else {
                    Logit.d(TAG, "viewDrawDetect last detect <" + mViewDrawDetector.getDetectTag()
                            + ">not complete,skip");
                    return;
                }
                // Stored before attaching so that forceStopDetectOnHostInvisible can complete it
                // if the host hides mid-draw.
                mViewDrawDetector = viewDetector;
                viewDetector.attachTo(detectedView, null);
            }
        } else {
            Logit.e(TAG, "viewDrawDetect illegal view-draw detectTag:" + viewKey);
            if (mFFPMCollectManager != null) {
                mFFPMCollectManager.collectBackgroundViewUpdate(viewKey, detectedView, mDetectParam);
            }
        }
    }

    /**
     * detectParam must be non-null, because its toString runs before any check. Only the first
     * call after a teardown applies the parameters; later calls, even with different parameters,
     * only add their view tag.
     */
    public void initDetector(Context context, DetectParam detectParam, final View decorView) {
        if (!isRunOnUIThread()) {
            return;
        }
        Logit.d(TAG, "initDetector dtParam-" + detectParam.toString()
                + ",mHasInitDetector:" + mHasInitDetector + ",decorView:" + decorView);
        if (!mHasInitDetector) {
            mDetectParam = detectParam;
            mBasePackage = mDetectParam.getBasePackage();
            mBaseDetectorId = mDetectParam.getBaseDetectorId();
            Logit.setBasePackage(mBasePackage);
            mFFPMCollectManager = new FFPMCollectManager(mDetectParam);
            mHasInitDetector = true;
            // Runs after mFFPMCollectManager is built, because registerMemoryInfoReceiver decides
            // from that collector's flags.
            registerMemoryInfoReceiver(context);
        }

        // Runs on every call, including repeat inits, so each decor view needs a matching
        // removeDetector.
        mDetectorsSet.add(DetectorHelper.getDetectViewTag(decorView));
    }

    public void removeDetector(Context context, View decorView) {
        if (!isRunOnUIThread()) {
            return;
        }
        // Removing an unknown tag leaves the set unchanged, so teardown happens only if the set
        // was already empty or this removal empties it.
        String viewTag = DetectorHelper.getDetectViewTag(decorView);
        Logit.d(TAG, "removeDetector view_tag:" + viewTag + ",mDetectorSize:" + mDetectorsSet.size() + ",decorView:" + decorView);
        mDetectorsSet.remove(viewTag);
        if (mDetectorsSet.isEmpty()) {
            destroyDetector(context);
        }
    }

    /**
     * Reached only from removeDetector on the main thread. It releases the receiver and worker
     * threads and then clears all state, so the next initDetector starts fresh.
     */
    private void destroyDetector(Context context) {
        Logit.d(TAG, "destroyDetector sHasInitThreadPool:" + sHasInitThreadPool
                + ",mHasInitHeavy:" + mHasInitHeavy + ",mHasInitLight:" + mHasInitLight);
        mBasePackage = null;
        mBaseDetectorId = -1;
        // Must run before mFFPMCollectManager is nulled below, since it reads the collector's
        // flags; with the collector gone it would skip unregistering.
        unRegisterMemoryInfoReceiver(context);
        if (sHasInitThreadPool) {
            WidgetThreadPool.destroy();
        }
        if (mHasInitHeavy) {
            HeavyWorkerThread.getInstance().destroy();
        }
        if (mHasInitLight) {
            LightWorkerThread.getInstance().destroy();
        }

        mHasInitHeavy = false; //在主线程能保证同步
        mHasInitLight = false;
        mHasInitDetector = false;
        mViewDrawDetector = null;
        mRunTimeDetector = null;
        mDetectParam = null;
        mFFPMCollectManager = null;
        // After teardown the host counts as hidden, so detection stays off until a notify call
        // reports it visible again.
        mHostVisible = false;
        mHostLoading = false;
        mSkipDetect = false;
        mDebugDetect = false;
    }

    public void notifyCommandToWidgetExtra(int commandID, Bundle extras) {
    }

    /**
     * Works in stages. The "motion" value sets visibility, and motion 0 also sets loading, support
     * and host id. Explicit "logEnable" and "hostLoading" keys are applied next. Then notifyID
     * chooses the rest: 720 and 1000 reach the support and id update at the end, while 730, 740
     * and other ids return first. A null bundle only logs.
     */
    public void notifyWidgetStateChange(int notifyID, Bundle exBundle) {
        Logit.d(TAG, "notifyWidgetStateChange statusCode:" + notifyID + ",bundle:" + exBundle);
        if (exBundle != null) {
            if (exBundle.containsKey("motion")) {
                int motion = exBundle.getInt("motion", -1);
                // Motion 4 means visible and 8 means hidden. Motion 0 and motions 20 and 21 take
                // visibility from the bundle's "hostVisible", and any other motion changes
                // nothing.
                if (motion == 4) {
                    boolean hostVisible = true;
                    setHostVisible(hostVisible);
                } else if (motion == 8) {
                    setHostVisible(false);
                } else if (motion == 0) {
                    boolean hostVisible = exBundle.getBoolean("hostVisible", false);
                    setHostVisible(hostVisible);
                    setHostLoading(exBundle.getBoolean("hostLoading", false));
                    mHostDetectSupport = exBundle.getBoolean("hostDetectSupport", false);
                    mHostDetectorId = exBundle.getInt("hostDetectId", -1);
                } else if (motion == 20
                        || motion == 21) {
                    boolean hostVisible = exBundle.getBoolean("hostVisible", false);
                    setHostVisible(hostVisible);
                }
            }
            if (exBundle.containsKey("logEnable")) {
                setLogEnable(exBundle.getBoolean("logEnable", false));
            }
            if (exBundle.containsKey("hostLoading")) {
                setHostLoading(exBundle.getBoolean("hostLoading", false));
            }
            if (notifyID == 720) {
                boolean hostVisible = exBundle.getBoolean("hostVisible", false);
                setHostVisible(hostVisible);
                setLogEnable(exBundle.getBoolean("logEnable", false));
            } else if (notifyID == 1000) {
                setHostVisible(exBundle.getBoolean("hostVisible", false));
                setLogEnable(exBundle.getBoolean("logEnable", false));
                setHostLoading(exBundle.getBoolean("hostLoading", false));
                mForceEnableDetector = exBundle.getBoolean("forceEnableDetector", false);
            } else if (notifyID == 730) {
                mSkipDetect = exBundle.getBoolean("skipDetect", false);
                return;
            } else if (notifyID == 740) {
                mDebugDetect = exBundle.getBoolean("debugDetect", false);
                return;
            } else {
                return;
            }
            // Reached only for notifyID 720 or 1000. Example: 1000 with hostDetectSupport true and
            // hostDetectId 5 sets support true and id 5.
            mHostDetectSupport = exBundle.getBoolean("hostDetectSupport", false);
            mHostDetectorId = exBundle.getInt("hostDetectId", -1);
        }
    }

    /**
     * Like notifyWidgetStateChange, but keyed only on commandId. Command 710 touches only loading,
     * 20 and 21 only visibility and logging, 730 the skip flag and 740 the debug flag. A null
     * bundle leaves all state unchanged.
     */
    public void notifyCommandLauncherToWidget(int commandId, Bundle exBundle) {
        Logit.d(TAG, "notifyCommandLauncherToWidget statusCode:" + commandId + ",bundle:" + exBundle);
        if (commandId == 700) {
            if (exBundle == null) {
                return;
            }
            setHostVisible(exBundle.getBoolean("hostVisible", false));
            setLogEnable(exBundle.getBoolean("logEnable", false));
            setHostLoading(exBundle.getBoolean("hostLoading", false));
        } else if (commandId == 710) {
            if (exBundle != null) {
                setHostLoading(exBundle.getBoolean("hostLoading", false));
            }
            return;
        } else if (commandId == 720) {
            if (exBundle == null) {
                return;
            }
            setHostVisible(exBundle.getBoolean("hostVisible", false));
            setLogEnable(exBundle.getBoolean("logEnable", false));
        } else if (commandId == 20 || commandId == 21) {
            if (exBundle != null) {
                setHostVisible(exBundle.getBoolean("hostVisible", false));
                setLogEnable(exBundle.getBoolean("logEnable", false));
            }
            return;
        } else if (commandId == 1000) {
            if (exBundle == null) {
                return;
            }
            setHostVisible(exBundle.getBoolean("hostVisible", false));
            setLogEnable(exBundle.getBoolean("logEnable", false));
            setHostLoading(exBundle.getBoolean("hostLoading", false));
            mForceEnableDetector = exBundle.getBoolean("forceEnableDetector", false);
        } else if (commandId == 730) {
            if (exBundle != null) {
                mSkipDetect = exBundle.getBoolean("skipDetect", false);
            }
            return;
        } else if (commandId == 740) {
            if (exBundle != null) {
                mDebugDetect = exBundle.getBoolean("debugDetect", false);
            }
            return;
        } else {
            return;
        }
        // Reached only for commands 700, 720 and 1000 with a non-null bundle, so exBundle cannot
        // be null here.
        mHostDetectSupport = exBundle.getBoolean("hostDetectSupport", false);
        mHostDetectorId = exBundle.getInt("hostDetectId", -1);
    }

    /**
     * Only eventId 4 has an effect, marking the host visible; bundleID is not read.
     */
    public void notifyActive(int eventId, int bundleID) {
        if (eventId == 4) {
            Logit.d(TAG, "notifyActive host visible");
            setHostVisible(true);
        }
    }

    /**
     * Only eventId 8 has an effect, hiding the host and force-stopping any running frame and
     * view-draw detection.
     */
    public void notifyInactive(int eventId) {
        if (eventId == 8) {
            Logit.d(TAG, "notifyInactive host invisible");
            setHostVisible(false);
        }
    }

    public void notifyWidgetColorChange(String fromRes, Bundle bundle) {
    }

    public boolean isHostVisible() {
        return mHostVisible;
    }

    /**
     * Hiding always stops frame and view-draw detection; showing restarts nothing, so callers must
     * begin new detections.
     */
    private void setHostVisible(boolean hostVisible) {
        mHostVisible = hostVisible;
        if (!mHostVisible) {
            forceStopDetectOnHostInvisible();
        }
    }

    public void setHasInitHeavy(boolean hasInitHeavy) {
        mHasInitHeavy = hasInitHeavy;
    }

    public void setHasInitLight(boolean hasInitLight) {
        mHasInitLight = hasInitLight;
    }

    public void setHostLoading(boolean hostLoading) {
        mHostLoading = hostLoading;
    }

    public boolean isHostLoading() {
        return mHostLoading;
    }

    public boolean isSkipDetect() {
        return mSkipDetect;
    }

    public boolean isDebugDetect() {
        return mDebugDetect;
    }

    /**
     * Sets Logit's static host flag and then asks Logit to recompute its logging state.
     */
    private void setLogEnable(boolean hostLogEnable) {
        Logit.sHostLogEnable = hostLogEnable;
        Logit.checkLogEnable();
    }

    private boolean isRunOnUIThread() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            Logit.e(TAG, "detect must run on UIThread");
            return false;
        }
        return true;
    }

    public void resetFrameState(String msg) {
        FrameDetector frameDetector = FrameDetector.getInstance();
        frameDetector.resetState(msg);
    }

    /**
     * Resets the shared FrameDetector state and completes an unfinished view-draw detection; the
     * run-time detector is left running.
     */
    private void forceStopDetectOnHostInvisible() {
        resetFrameState("forceStopDetectOnHostInvisible");
        if (mViewDrawDetector != null && !mViewDrawDetector.isCompleted()) {
            mViewDrawDetector.forceComplete();
        }
    }

    public int getBaseDetectorId() {
        return mBaseDetectorId;
    }

    public String getBasePackage() {
        return mBasePackage;
    }

    public void setDebugOn(boolean debugOn) {
        Logit.sDebugOn = debugOn;
        Logit.checkLogEnable();
    }

    /**
     * Requires host support, plus either the force flag or a ROM version at or above
     * DetectorConstant.ROM_VERSION_14_1. Example: with support true and force false, a ROM below
     * that constant gives false.
     */
    public boolean isDetectorSupport() {
        return mHostDetectSupport
                && (mForceEnableDetector || DetectorHelper.getRomVersionFloat() >= DetectorConstant.ROM_VERSION_14_1);
    }

    public boolean isForceEnableDetector() {
        return mForceEnableDetector;
    }

    public boolean isHostDetectSupport() {
        return mHostDetectSupport;
    }

    public int getHostDetectorId() {
        return mHostDetectorId;
    }

    /**
     * Wraps isDetectorSupport so a refusal can be logged with the three inputs behind it.
     */
    private boolean supportDetector(boolean printLog) {
        if (isDetectorSupport()) {
            return true;
        }
        if (printLog) {
            Logit.w(TAG, "supportDetector hostDetectSupport:" + mHostDetectSupport
                    + ",forceEnable:" + mForceEnableDetector
                    + ",romVersion:" + DetectorHelper.getRomVersionFloat());
        }
        return false;
    }

    /**
     * Registers only when the collector supports FFPM and memory detection. The work is posted to
     * LightWorkerThread, so mBasePackage is read when the task runs, not when it is posted. The
     * receiver is bound to the application context and delivers broadcasts on that thread's
     * handler.
     */
    private void registerMemoryInfoReceiver(final Context context) {
        boolean memoryEnable = mFFPMCollectManager != null
                && mFFPMCollectManager.isSupportFFPM()
                && mFFPMCollectManager.isMemoryEnable();
        if (memoryEnable) {
            LightWorkerThread.getInstance().runOnTaskThread(new Runnable() {
                @Override
                public void run() {
                    if (context != null) {
                        Context appCtx = context.getApplicationContext();
                        String notifyAction = DetectorHelper.makeNotifyAction(mBasePackage);
                        IntentFilter intentFilter = new IntentFilter(notifyAction);
                        Logit.d(TAG, "registerMemoryInfoReceiver appCtx:" + appCtx + ",action:" + notifyAction);
                        appCtx.registerReceiver(mMemoryInfoReceiver, intentFilter, null,
                                LightWorkerThread.getInstance().getHandler(),
                                DetectorHelper.getReceiverExportedFlag());
                    }
                }
            });
        } else {
            Logit.w(TAG, "registerMemoryInfoReceiver memory-detect unsupported");
        }
    }

    /**
     * Applies the same collector check as registration and also runs on LightWorkerThread.
     */
    private void unRegisterMemoryInfoReceiver(final Context context) {
        boolean memoryEnable = mFFPMCollectManager != null
                && mFFPMCollectManager.isSupportFFPM()
                && mFFPMCollectManager.isMemoryEnable();
        if (memoryEnable) {
            LightWorkerThread.getInstance().runOnTaskThread(new Runnable() {
                @Override
                public void run() {
                    if (context != null) {
                        Context appCtx = context.getApplicationContext();
                        Logit.d(TAG, "unRegisterMemoryInfoReceiver appCtx:" + appCtx);
                        try {
                            // Context.unregisterReceiver throws if the receiver is not registered,
                            // for example when registration was skipped for a null context; the
                            // catch logs the exception instead.
                            appCtx.unregisterReceiver(mMemoryInfoReceiver);
                        } catch (Exception e) {
                            Logit.e(TAG, "unRegisterMemoryInfoReceiver exception:", e);
                        }
                    }
                }
            });
        } else {
            Logit.w(TAG, "unRegisterMemoryInfoReceiver memory-detect unsupported");
        }
    }

    /**
     * Runs on LightWorkerThread through the receiver. It does nothing for a null intent or a
     * missing "key_memory_info" extra; otherwise it logs the PSS figures in kilobytes and hands
     * the MemoryInfo to the collector.
     */
    private void reportWidgetProcessMemoryInfo(Intent intent) {
        if (intent != null) {
            Debug.MemoryInfo memInfo = intent.getParcelableExtra("key_memory_info");
            if (memInfo != null) {
                // getTotalPss sums all PSS categories, while the three fields below are single
                // categories.
                int pssTotal = memInfo.getTotalPss();
                int pssNative = memInfo.nativePss;
                int pssDalvik = memInfo.dalvikPss;
                int pssOther = memInfo.otherPss;

                Logit.d(TAG, "reportWidgetProcessMemoryInfo totalPss:" + pssTotal
                        + ",nativePss:" + pssNative + ",dalvikPss:" + pssDalvik
                        + ",otherPss:" + pssOther);

                intent.getBundleExtra("key_memory_bundle");
                if (mFFPMCollectManager != null) {
                    mFFPMCollectManager.collectWidgetProcessMemory(memInfo, mDetectParam);
                }
            }
        }
    }
}
