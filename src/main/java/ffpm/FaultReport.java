/*
 * Collects the fields of one fault event into a ContentValues map and sends a copy to a background
 * thread, which passes it to ExceptionPolicyManager.reportEvent along with the type and a
 * timestamp. The constructor stores version, level 3 and trouble 1. Setters add data slots, a
 * subtype and a reason. setSubType must run before setReason, because the reason is checked
 * against the stored subtype. submit lazily creates one HandlerThread and handler that all
 * instances share.
 */
package ffpm;

import logging.LogHelper;

import android.content.ContentValues;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import vivo.app.epm.ExceptionPolicyManager;

import vivo.util.VLog;

public class FaultReport {
    /**
     * Shared by every setter and by submit; submit queues a copy, so later setter calls do not
     * change a report already queued.
     */
    public final ContentValues values = new ContentValues();
    public final int type;
    /**
     * Both statics are volatile so the unlocked null check in submit sees a handler that is fully
     * constructed.
     */
    public static volatile HandlerThread handlerThread;
    public static volatile ReportHandler handler;
    public FaultReport(final int type, final String version) {
        this.type = type;
        if (TextUtils.isEmpty(version)) {
            VLog.e("FFPM", "Error. Your app version should not be empty !");
        } else {
            this.values.put("version", version);
        }
        // Defaults, so submit's level and trouble checks pass even when no other setter is called.
        this.values.put("level", Integer.valueOf(3));
        this.values.put("trouble", Integer.valueOf(1));
    }

    /**
     * Returns without queuing anything when level, trouble or version is missing.
     */
    public final void submit() {
        if (this.values.get("level") == null) {
            VLog.e("FFPM", "ErrorState. You may have forgotten to call the setLevel method!");
            return;
        }
        if (this.values.get("trouble") == null) {
            VLog.e("FFPM", "ErrorState. You may have forgotten to call the setTrouble method!");
            return;
        }
        if (TextUtils.isEmpty(this.values.getAsString("version"))) {
            VLog.e("FFPM", "ErrorState. You may have forgotten to call the setAppVersion method!");
            return;
        }
        if (handler == null) {
            synchronized (FaultReport.class) {
                // The second check inside the lock stops two racing threads from each starting a
                // thread.
                if (handler == null) {
                    handlerThread = new HandlerThread("FFPMThread");
                    handlerThread.start();
                    // getLooper waits until the new thread has prepared its looper, and returns
                    // null if the thread is not alive.
                    Looper looper = handlerThread.getLooper();
                    if (looper == null) {
                        VLog.e("FFPM", "ErrorState. Can not get Looper!");
                        return;
                    }
                    handler = new ReportHandler(looper);
                }
            }
        }
        Message msg = handler.obtainMessage();
        msg.arg1 = this.type;
        // Copying lets this instance keep being reused and changed while the background thread
        // reads the queued values.
        msg.obj = new ContentValues(this.values);
        handler.sendMessage(msg);
    }

    public final void setData(final int index, final String data) {
        if (index >= 0 && index <= 20) {
            // The key is built from "data" and the index by LogHelper.concat.
            this.values.put(LogHelper.concat("data", index), data);
        } else {
            VLog.e("FFPM", "Invalid index. Your index should between 1 to 20.");
        }
    }

    public final void setReason(final String reason) {
        if (!TextUtils.isEmpty(reason)) {
            String subType = (String) this.values.getAsString("subtype");
            if (TextUtils.isEmpty(subType)) {
                VLog.e("FFPM", "Error. You should call setSubType before calling setReason.");
            } else {
                // For example, with subtype "5_a" the reason must start with "5_a_".
                if (!reason.startsWith(subType + "_")) {
                    VLog.e("FFPM", "Error. Your reason is not starts with " + subType + "_.");
                    return;
                }

                int subTypeLength = subType.length() + 1;

                // Rejects a reason that is only the prefix, such as "5_a_" (length 4 = 3 + 1).
                if (reason.length() == subTypeLength) {
                    VLog.e("FFPM", "Error. The length of your reason is non-compliant.");
                    return;
                }
                this.values.put("reason", reason);
            }
            return;
        }
        VLog.e("FFPM", "Error. Your reason param should not be empty !");
    }

    public final void setSubType(final String subType) {
        if (!TextUtils.isEmpty(subType)) {
            int currentType = this.type;
            // With type 5, "5_" is rejected as too short (length 2 = 1 + 1) and "5_a" is accepted.
            if (subType.startsWith(currentType + "_")) {
                int typeStrLength = String.valueOf(currentType).length();
                int subTypeLength = typeStrLength + 1;
                if (subType.length() == subTypeLength) {
                    VLog.e("FFPM", "Error. The length of your subtype is non-compliant.");
                    return;
                }
                this.values.put("subtype", subType);
                return;
            }
            VLog.e("FFPM", "Error. Your subtype is not starts with " + currentType + "_");
        }
    }

    public static final class ReportHandler extends Handler {
        public ReportHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            try {
                ExceptionPolicyManager reporter = ExceptionPolicyManager.getInstance();
                int reportType = msg.arg1;
                long reportTime = System.currentTimeMillis();
                ContentValues reportValues = (ContentValues) msg.obj;
                reporter.reportEvent(reportType, reportTime, reportValues);
            } catch (Exception exp) {
                exp.printStackTrace();
            } catch (Error exp2) {
                exp2.printStackTrace();
            } catch (Throwable exp3) {
                exp3.printStackTrace();
            }
        }
    }
}
