/*
 * Schedules report runs on the "VCodeScheduler" message thread. Each module can have one delayed
 * report, whose timer is kept in a static map and guarded by a lock, so every scheduler instance
 * shares it. Three ReportRunner instances report every configured module after initialization,
 * after going to the background and after a network change. When screen tracking is enabled, the
 * scheduler follows the screen state through a PowerStateMonitor listener. The constructor
 * registers the scheduler as a connectivity listener, and unregister undoes both registrations and
 * drops all posted callbacks.
 */
package com.vivo.vcodeimpl.core;

import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodetransfer.utils.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import core.AppContext;
import app.network.CallbackRegistry;
import app.network.ConnectivityListener;

class DefaultScheduler implements ConnectivityListener, PowerSavingCallback {
    private static final String TAG = RuleUtil.genTag(DefaultScheduler.class);
    /**
     * Keyed by module id and shared by all instances. It holds at most one pending DelayRunnable
     * per module.
     */
    private static final Map<String, DefaultScheduler.DelayRunnable> delayedTasks = new ConcurrentHashMap<>();
    /**
     * Computed once when the class loads: 20000 ms plus a random part below 10000 ms in inner test
     * mode, or below 180000 ms otherwise. That gives 20 to 30 seconds, or 20 to 200 seconds.
     */
    private static final long initReportDelay = (long)(20000 + (new Random()).nextInt(TestUtil.isInnerTestMode() ? 10000 : 180000));
    /**
     * Same range as initReportDelay with the condition written the other way round, but it draws
     * its own random value.
     */
    private static final long netReportDelay = (long)(20000 + (new Random()).nextInt(!TestUtil.isInnerTestMode() ? 180000 : 10000));
    private final com.vivo.vcodeimpl.core.PowerStateMonitor.StateListener stateListener;
    private final com.vivo.vcodeimpl.core.PowerStateMonitor powerStateMonitor;
    private final ReportRunner initReporter;
    private final ReportRunner backgroundReporter;
    private final ReportRunner netReporter;
    private final ReentrantLock lock = new ReentrantLock();
    /**
     * Stays true when screen tracking is off. Otherwise it is seeded from the monitor and updated
     * by its listener.
     */
    private boolean screenOn = true;

    public static String getTag() {
        return TAG;
    }

    public static Map getDelayedTasks() {
        return delayedTasks;
    }

    /**
     * With force false, a pending task for the module is left running unchanged. With force true,
     * the old task is cancelled first, so each new event restarts the module's timer.
     */
    private void scheduleDelay(String moduleId, String eventId, boolean force) {
        StringBuilder sb = new StringBuilder();

        try {
            // The lock makes the check, remove and put for a module atomic against cancelDelay and
            // other callers. The finally block unlocks on every return path.
            this.lock.lock();
            if (delayedTasks.containsKey(moduleId)) {
                if (!force) {
                    return;
                }

                sb.append("remove last delay runnable:").append(moduleId).append("; ");
                com.vivo.vcodeimpl.core.MessageThreadManager.getInstance().removeCallbacks("VCodeScheduler", (Runnable)delayedTasks.get(moduleId));
                delayedTasks.remove(moduleId);
            }

            // If the config is missing or forbidden, nothing is posted. A forced call has then
            // already cancelled the earlier task, so no delayed report remains for the module.
            ModuleConfig moduleConfig = ConfigManager.getInstance().getModuleConfig(moduleId);
            if (moduleConfig != null && !moduleConfig.isForbidden()) {
                long delayTime;
                sb.append("startDelay: ").append(moduleId).append(";  report delay time = ");
                DefaultScheduler.DelayRunnable runnable = new DefaultScheduler.DelayRunnable(moduleId);
                boolean openPeriodicReport = false;
                ModuleConfig.EventConfig config;
                // A random spread of up to ten minutes is added only when an event id is given and
                // that event has regular report hours above zero. startDelay calls made through
                // scheduleDelayReport pass null and get no spread.
                if (eventId != null && (config = moduleConfig.getEventConfig(eventId)) != null && config.getRegularReportHours() > 0) {
                    openPeriodicReport = true;
                }

                long delay = openPeriodicReport ? (long)(new Random()).nextInt(600000) : 0L;
                if (TestUtil.isInnerTestMode()) {
                    delayTime = 10000L;
                } else {
                    // The report delay from the config is in minutes. For example, a delay of 5
                    // with the spread on gives 300000 ms plus a random value in [0, 600000). In
                    // test mode a fixed 10 seconds is used instead and the spread is ignored.
                    delayTime = moduleConfig.getCommonConfig().getReportDelay() * 60000L + delay;
                }

                sb.append(delayTime).append("; ");
                AppContext.logInfo(TAG, sb.toString());
                // The runnable is put in the map before it is posted, so by the time it can run
                // its own entry is present for it to remove.
                delayedTasks.put(moduleId, runnable);
                com.vivo.vcodeimpl.core.MessageThreadManager.getInstance().postDelayed("VCodeScheduler", runnable, delayTime);
                return;
            }

            AppContext.logWarn(TAG, "module forbid or config empty " + moduleId);
        } catch (Exception e) {
            LogUtil.e(TAG, "startDelay is error", e);
            return;
        } finally {
            this.lock.unlock();
        }

    }

    public DefaultScheduler() {
        // Creates the scheduler thread before any reporter is posted to it. removeAllCallbacks
        // passes the same thread name and the same number 3.
        com.vivo.vcodeimpl.core.MessageThreadManager.getInstance().ensureThread("VCodeScheduler", 3, null);
        this.backgroundReporter = new ReportRunner("backgroundReporter");
        this.initReporter = new ReportRunner("initReporter");
        this.netReporter = new ReportRunner("netAvailableRepoter");
        if (TrackerConfigImpl.getInstance().isScreenEnabled()) {
            this.powerStateMonitor = new com.vivo.vcodeimpl.core.PowerStateMonitor();
            this.screenOn = this.powerStateMonitor.screenOn;
            this.stateListener = new com.vivo.vcodeimpl.core.PowerStateMonitor.StateListener() {
                @Override
                public void onChargingChanged(boolean charging) {
                }

                @Override
                public void onBatteryLevelChanged(int level) {
                }

                @Override
                public void onScreenChanged(boolean screenOn) {
                    DefaultScheduler.this.screenOn = screenOn;
                }
            };
            this.powerStateMonitor.addListener(this.stateListener);
        } else {
            this.powerStateMonitor = null;
            this.stateListener = null;
        }

        // Registering here means onNetworkChanged can fire from the moment the scheduler is built.
        // unregister reverses this.
        CallbackRegistry.register(this);
    }

    @Override
    public void cancelDelay(String moduleId) {
        try {
            this.lock.lock();
            if (delayedTasks.containsKey(moduleId)) {
                com.vivo.vcodeimpl.core.MessageThreadManager.getInstance().removeCallbacks("VCodeScheduler", (Runnable)delayedTasks.get(moduleId));
                delayedTasks.remove(moduleId);
            }
        } finally {
            this.lock.unlock();
        }

    }

    public void removeAllCallbacks() {
        com.vivo.vcodeimpl.core.MessageThreadManager.getInstance().removeCallbacksOf("VCodeScheduler", 3, (Object)null);
    }

    @Override
    public void startReportJob() {
        // Posts initReporter once, after initReportDelay.
        com.vivo.vcodeimpl.core.MessageThreadManager.getInstance().postDelayed("VCodeScheduler", this.initReporter, initReportDelay);
    }

    @Override
    public void startDelay(String moduleId, String eventId, boolean force) {
        this.scheduleDelay(moduleId, eventId, force);
    }

    public void cancelBackgroundReport() {
        // Cancels a background report that is still waiting. This is called when the app returns
        // to the foreground within the 30-second window.
        com.vivo.vcodeimpl.core.MessageThreadManager.getInstance().removeCallbacks("VCodeScheduler", this.backgroundReporter);
    }

    public boolean isScreenOn() {
        return this.screenOn;
    }

    public void postBackgroundReport() {
        com.vivo.vcodeimpl.core.MessageThreadManager.getInstance().postDelayed("VCodeScheduler", this.backgroundReporter, 30000L);
    }

    @Override
    public void onNetworkChanged(Bundle extras) {
        // Only network_type 1 starts a report. Removing netReporter before posting it again means
        // repeated changes leave a single pending run, restarted each time with netReportDelay.
        int networkType = extras.getInt("network_type");
        if (networkType == 1) {
            com.vivo.vcodeimpl.core.MessageThreadManager.getInstance().removeCallbacks("VCodeScheduler", this.netReporter);
            com.vivo.vcodeimpl.core.MessageThreadManager.getInstance().postDelayed("VCodeScheduler", this.netReporter, netReportDelay);
            LogUtil.i(TAG, "on connectivity changed to wifi. " + netReportDelay + " millisecond later will report");
        }

    }

    @Override
    public void unregister() {
        this.removeAllCallbacks();
        if (this.powerStateMonitor != null && this.stateListener != null) {
            this.powerStateMonitor.removeListener(this.stateListener);
        }

        ConnectivityListener.ConnectivityReceiver receiver = ConnectivityListener.ConnectivityReceiver.INSTANCE;
        synchronized (receiver.listeners) {
            // The system receiver is unregistered only when this instance was in the list and was
            // its last entry. Resetting registered marks that the receiver is no longer
            // registered.
            if (receiver.listeners.remove(this) && receiver.listeners.isEmpty()) {
                TrackerConfigImpl.getInstance().getContext().unregisterReceiver(receiver);
                receiver.registered = false;
            }
        }
    }

    public static class DelayRunnable implements Runnable {
        private final String moduleId;

        private DelayRunnable(String moduleId) {
            this.moduleId = moduleId;
        }

        @Override
        public void run() {
            LogUtil.d(DefaultScheduler.getTag(), "DelayRunnable running");
            // The two-argument remove deletes the entry only if it still maps to this runnable, so
            // a task that was re-armed for the same module stays in the map.
            DefaultScheduler.delayedTasks.remove(this.moduleId, this);
            // When the screen is off or EIP is unavailable, the run ends without reporting and no
            // new task is posted here. The module is reported again at its next scheduled delay or
            // report run.
            if (!EventManager.getInstance().isScreenOn() || !EventManager.getInstance().isEipAvailable()) {
                LogUtil.i(DefaultScheduler.getTag(), "sigle report break by power saving or eip");
                return;
            }

            EventDispatcher.getInstance().reportImmediate(this.moduleId);
        }
    }

    public static class ReportRunner implements Runnable {
        private final String tag;

        private ReportRunner(String tag) {
            this.tag = tag;
        }

        @Override
        public void run() {
            LogUtil.d(DefaultScheduler.getTag(), "ReportRunner start " + this.tag);
            // Clears only the map, so later non-forced startDelay calls schedule again. Runnables
            // already posted stay on the thread.
            DefaultScheduler.getDelayedTasks().clear();
            final List<String> modules = CoreModuleUtil.getModuleIds();
            if (modules != null) {
                IoThreadPool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The work runs on the IO pool, off the scheduler thread. Installed
                        // modules that pass the checks are reported first and crossed off the
                        // uninstalled list.
                        List<String> unInstallModules = CoreModuleUtil.getUninstallModuleIds();
                        Iterator<String> iterator = modules.iterator();

                        ModuleConfig config;
                        while(iterator.hasNext()) {
                            String moduleId = iterator.next();
                            config = ConfigManager.getInstance().getModuleConfig(moduleId);
                            if (!TextUtils.isEmpty(moduleId) && config != null && !config.isForbidden()) {
                                LogUtil.d(DefaultScheduler.getTag(), "schedule " + moduleId + " task\uff01");
                                EventDispatcher.getInstance().reportImmediate(moduleId);
                                if (unInstallModules != null && unInstallModules.size() > 0) {
                                    unInstallModules.remove(moduleId);
                                }
                            }
                        }

                        // Example: modules [a, b] and uninstalled [b, c] report a and b, which
                        // leaves [c]. Module c is then reported only if findUninstalledModule
                        // finds it and its config is present and not forbidden.
                        if (unInstallModules != null && unInstallModules.size() > 0) {
                            iterator = unInstallModules.iterator();

                            while(iterator.hasNext()) {
                                String uninstallModule = iterator.next();
                                if (CoreModuleUtil.findUninstalledModule(uninstallModule) != null) {
                                    config = ConfigManager.getInstance().getModuleConfig(uninstallModule);
                                    if (!TextUtils.isEmpty(uninstallModule) && config != null && !config.isForbidden()) {
                                        LogUtil.d(DefaultScheduler.getTag(), "schedule uninstall " + uninstallModule + " task\uff01");
                                        EventDispatcher.getInstance().reportImmediate(uninstallModule);
                                    }
                                }
                            }
                        }

                    }
                });
            }
        }
    }
}
