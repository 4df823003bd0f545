/*
 * Handles the result of uploading an event's file straight away, without queuing it first. A legal
 * server uri is turned into a FileEvent, which is reported as a single event. An illegal uri or a
 * failure falls back to the delayed path by copying the data into the queue with update set, so
 * the queued row starts at retry count 1. Every outcome clears the busy flag stored under
 * fileName.
 */
package solvolin;

import com.vivo.vcode.bean.DataEvent;
import com.vivo.vcodecommon.PCConnUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodetransfer.utils.LogUtil;

import vcode.fileevent.FileEvent;

import stats.StatsReporter;

import util.FileStorage;

/**
 * handles immediate upload results
 */
public final class ImmediateUploadListener implements UploadCallback {
    public final FileReportManager manager;
    public final String fileName;
    public final DataEvent event;

    @Override
    public final void onSuccess(String fileId) {
        LogUtil.i(FileReportManager.TAG, "imme file upload success ");

        if (!RuleUtil.isLegalFileUri(fileId)) {
            LogUtil.e(FileReportManager.TAG, "onUpload response uri invalid " + fileId);
            // make sure the manager exists before queueing
            FileReportManager.getInstance();
            FileReportManager.copyAndQueueEvent(event, true);
            FileReportManager.clearBusy(fileName);
            return;
        }

        // Status 2 is reported for the rid here, the same code the delayed path sends on success.
        PCConnUtil.eventReport(event.getRid(), 2, null);
        String fileDb = FileStorage.buildFileName(event.getModuleId(), event.getFileName());
        // The uri becomes the file id with retry count 0. The name is built the same way
        // copyAndQueueEvent names its file, though no file is written here.
        FileEvent singleEvent = FileReportManager.buildSingleEvent(event, fileId, 0, fileDb);
        FileReportManager.reportSingleEvent(singleEvent);
        StatsReporter.getInstance().reportUploadSuccess(fileName, 1,
            new String[] {event.getEventId()});
        FileReportManager.clearBusy(fileName);
    }

    @Override
    public final void onFailure(int errorCode) {
        FileReportManager.clearBusy(fileName);
        LogUtil.e(FileReportManager.TAG, "imme file upload fail. immediate -> delay");
        // make sure the manager exists before queueing
        FileReportManager.getInstance();
        FileReportManager.copyAndQueueEvent(event, true);
        PCConnUtil.eventReport(event.getRid(), 1, "upload fail");
        StatsReporter.getInstance().reportUploadFailure(1, fileName);
    }

    public ImmediateUploadListener(FileReportManager manager, String fileName, DataEvent event) {
        this.manager = manager;
        this.fileName = fileName;
        this.event = event;
    }
}
