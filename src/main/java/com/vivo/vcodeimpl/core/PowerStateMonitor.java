/*
 * Tracks screen state, charging state and battery level from system broadcasts and passes changes
 * to registered listeners. The constructor reads the current screen and charging state from the
 * app context, then registers one receiver for power, screen and battery actions. unregister
 * releases that receiver. Screen and charging callbacks fire only when the value flips, while the
 * battery level is passed on for every battery broadcast.
 */
package com.vivo.vcodeimpl.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;

import com.vivo.vcodeimpl.TrackerConfigImpl;

import java.util.concurrent.CopyOnWriteArrayList;

public class PowerStateMonitor {

    /**
     * Callbacks run on the thread that delivers the broadcast, which for this registration is the
     * main thread.
     */
    public static interface StateListener {

        void onChargingChanged(boolean isCharging);

        void onScreenChanged(boolean isScreenOn);

        void onBatteryLevelChanged(int level);

    }

    /**
     * Read directly by other code and updated by the receiver.
     */
    public boolean screenOn;

    public boolean charging;

    public int batteryLevel;

    /**
     * Copy-on-write, so a listener may add or remove listeners while being notified without
     * breaking the loop.
     */
    private final CopyOnWriteArrayList<StateListener> listeners = new CopyOnWriteArrayList<>();

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null != intent) {
                String action = intent.getAction();
                if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
                    setCharging(true);
                } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
                    setCharging(false);
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                    setScreenOn(false);
                } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                    setScreenOn(true);
                } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                    // Turns level and scale into a percentage. For example, level 45 of scale 50
                    // gives 90, and missing extras default to 0 of 100, giving 0.
                    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                    notifyBatteryLevel(batteryLevel = (level * 100 / scale));
                }
            }
        }
    };

    public PowerStateMonitor() {

        // Initial values come from a query, not a broadcast, so listeners are told only of later
        // changes.
        screenOn = isScreenOn(TrackerConfigImpl.getInstance().getContext());
        charging = isCharging(TrackerConfigImpl.getInstance().getContext());

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);

        // The export flag is passed only above Android 13; older versions use the plain call.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            TrackerConfigImpl.getInstance().getContext().registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            TrackerConfigImpl.getInstance().getContext().registerReceiver(receiver, intentFilter);
        }
    }

    public void unregister() {
        TrackerConfigImpl.getInstance().getContext().unregisterReceiver(receiver);
    }

    public void addListener(StateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(StateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Interactive means the device is awake for the user. A null context or a missing service
     * counts as screen off.
     */
    private boolean isScreenOn(Context context) {
        if (null == context) {
            return false;
        }
        PowerManager mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (mPowerManager == null) {
            return false;
        }
        return mPowerManager.isInteractive();
    }

    private boolean isCharging(Context context) {
        boolean isCharging = false;
        Intent batteryInfoIntent = null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            // A null receiver only returns the last sticky battery broadcast and registers
            // nothing.
            batteryInfoIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED), Context.RECEIVER_EXPORTED);
        } else {
            batteryInfoIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
        if (null != batteryInfoIntent) {
            int status = batteryInfoIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // A full status counts as charging only when plugged into USB or AC. Any other plug
            // type, or an unplugged full battery, reads as not charging.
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

    private void setCharging(boolean charging) {
        // A broadcast with the same value as before is ignored, so listeners see only real flips.
        if (this.charging != charging) {
            this.charging = charging;
            for (StateListener listener : listeners) {
                listener.onChargingChanged(this.charging);
            }
        }
    }

    private void setScreenOn(boolean screenOn) {
        if (this.screenOn != screenOn) {
            this.screenOn = screenOn;
            for (StateListener listener : listeners) {
                listener.onScreenChanged(this.screenOn);
            }
        }
    }

    private void notifyBatteryLevel(int level) {
        for (StateListener listener : listeners) {
            listener.onBatteryLevelChanged(level);
        }
    }

}
