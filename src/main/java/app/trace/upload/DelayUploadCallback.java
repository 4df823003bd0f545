/*
 * Handles the server's answer for one batch of stored trace entities sent by uploadTraceFromDb. On
 * failure it resets the module's upload state and records a failure stat. On success it reports
 * the batch's event ids, deletes the batch from the database and lowers the module's in-flight
 * batch count in traceStates. When that count reaches zero it clears the module's reporting flag
 * and, if deletion worked, starts another upload of what remains. Every success ends by passing
 * the response to updateConfigTime.
 */
package app.trace.upload;

import com.vivo.vcodecommon.PCConnUtil;
import com.vivo.vcodetransfer.utils.LogUtil;
import com.vivo.vcodeimpl.db.trace.DorleNexEntity;
import com.vivo.vcodeimpl.db.trace.DorleNexManager;

import stats.StatsReporter;

import http.request.RequestCallback;

import util.StateTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public final class DelayUploadCallback implements RequestCallback {
    public final TraceReporter reporter;
    /**
     * The batch this callback owns: its size is the count given to the success stat, and it
     * decides between single-row delete and bulk delete.
     */
    public final List entities;
    public final String moduleId;

    @Override
    public final void onUploadFailed(int code, String message) {
        LogUtil.i(TraceReporter.TAG, "delay trace upload fail " + message);
        TraceReporter.resetUploadState(moduleId);
        TraceReporter.reportFailure(reporter, moduleId, code);
    }

    @Override
    public final void onUploadSuccess(Object result) {
        JSONObject response = (JSONObject) result;
        String[] eventIds = new String[entities.size()];
        for (int i = 0; i < entities.size(); i++) {
            eventIds[i] = ((DorleNexEntity) entities.get(i)).getEventId();
        }
        LogUtil.i(TraceReporter.TAG, "delay trace upload success");
        StatsReporter.getInstance().reportSuccess(moduleId, entities.size(), eventIds);
        TraceReporter.getInstance();
        boolean deleted = true;
        // An empty batch only resets the upload state: nothing is deleted and no follow-up upload
        // starts.
        if (entities.size() <= 0) {
            LogUtil.e(TraceReporter.TAG, "has no trace event to delete");
            TraceReporter.resetUploadState(moduleId);
        }
        else {
            PCConnUtil.onSuccess(entities,2,null);
            if (entities.size() != 0) {
                if (entities.size() == 1) {
                    // One entity goes through delete and larger batches through deleteEntities; a
                    // result of zero or below marks deletion as failed, which blocks the follow-up
                    // upload below.
                    if (DorleNexManager.getInstance().delete((DorleNexEntity) entities.get(0)) <= 0) {
                        deleted = false;
                    }
                } else if (DorleNexManager.getInstance().deleteEntities(moduleId, entities) <= 0) {
                    deleted = false;
                }
            }
            HashMap<String, Integer> states = TraceReporter.traceStates;
            // Lowers this module's in-flight batch count; the reporting flag is cleared only when
            // the last outstanding batch of the run has answered.
            StateTracker.decrement(moduleId, states);
            if (StateTracker.count(moduleId, states) == 0) {
                TraceReporter.reportingModules.put(moduleId, Boolean.FALSE);
            }
            // Once every batch of the module is done, send what is still stored.
            if (deleted && StateTracker.count(moduleId, states) == 0) {
                LogUtil.i(TraceReporter.TAG, "uploadTrace");
                DorleNexManager.getInstance().uploadTrace(moduleId);
            }
        }
        TraceReporter.updateConfigTime(reporter, response, moduleId);
    }

    public DelayUploadCallback(String moduleId, ArrayList entities, TraceReporter reporter) {
        this.reporter = reporter;
        this.entities = entities;
        this.moduleId = moduleId;
    }
}
