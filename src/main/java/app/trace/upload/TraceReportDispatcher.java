/*
 * Starts a SingleDataReporter for a valid upload request. If the module id is not legal, the
 * entity list is empty or the URL is empty, it calls the callback's onUploadFailed with code 6
 * instead, which reportFailure turns into stat 8.
 */
package app.trace.upload;

import android.text.TextUtils;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodetransfer.utils.LogUtil;
import com.vivo.vcodeimpl.db.interf.VersionInfo;

import http.request.RequestCallback;

import java.util.ArrayList;

public final class TraceReportDispatcher {

    public static final String TAG = RuleUtil.genTag(TraceReportDispatcher.class);

    public static void reportTraceList(VersionInfo versionInfo, RequestCallback callback, String url, String moduleId, ArrayList entities, boolean sampleHit, boolean hasDelayed) {
        if (RuleUtil.isLegalModuleId(moduleId) && !entities.isEmpty() && !TextUtils.isEmpty(url)) {
            LogUtil.d(TAG, "reportSingleDataList");
            new SingleDataReporter(versionInfo, callback, moduleId, url, entities, sampleHit, hasDelayed).execute();
            return;
        }
        callback.onUploadFailed(6, "report params illegal!");
    }
}
