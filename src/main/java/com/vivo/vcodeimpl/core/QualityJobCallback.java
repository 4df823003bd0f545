/*
 * Scheduler callback that, when its job fires, reports quality stats under the given source name.
 * It reports only while the last battery broadcast shows the device charging.
 */
package com.vivo.vcodeimpl.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodetransfer.utils.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.job.Job;
import com.vivo.vcodeimpl.job.SmartScheduler;

import stats.StatsReporter;

public class QualityJobCallback implements SmartScheduler.JobCallback {

    private final static String TAG = RuleUtil.genTag(QualityJobCallback.class);

    /**
     * Sent with the report; a null name is sent as unknown.
     */
    private final String sourceName;

    public QualityJobCallback(String sourceName) {
        this.sourceName = sourceName;
    }

    @Override
    public boolean onJobStop(Job job) {
        return false;
    }

    @Override
    public void onJobScheduled(Context context, Job job) {
        LogUtil.i(TAG, "on QualityJobScheduled ");
        // When the device is not charging the job returns without reporting anything, and nothing
        // is retried here.
        if (!isCharging(TrackerConfigImpl.getInstance().getContext())) {
            LogUtil.i(TAG, "skip the QualityJobScheduled , not charging");
            return;
        }

        StatsReporter.getInstance().reportQuality(null == this.sourceName ? "unknown" : this.sourceName);

    }

    /**
     * Uses the same test as PowerStateMonitor: a charging status, or a full status while plugged
     * into USB or AC. The test reads the sticky battery broadcast without registering a receiver.
     */
    private boolean isCharging(Context context) {
        boolean isCharging = false;
        Intent batteryInfoIntent = null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            batteryInfoIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED), Context.RECEIVER_EXPORTED);
        } else {
            batteryInfoIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
        if (null != batteryInfoIntent) {
            int status = batteryInfoIntent.getIntExtra(BatteryManager.EXTRA_STATUS,
                    -1);
            if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                isCharging = true;
            } else if (status == BatteryManager.BATTERY_STATUS_FULL) {
                final int plugged = batteryInfoIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                final boolean usbCharge = plugged == BatteryManager.BATTERY_PLUGGED_USB;
                final boolean acCharge = plugged == BatteryManager.BATTERY_PLUGGED_AC;
                isCharging = usbCharge || acCharge;
            }
        }
        return isCharging;
    }
}
