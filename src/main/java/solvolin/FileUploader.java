package solvolin;

import com.vivo.vcodecommon.RuleUtil;

import http.request.RequestCallback;

import org.json.JSONObject;

/**
 * {@link FileUploader} can handle file upload functionality and return upload results to caller.
 */
public final class FileUploader {
    /**
     * upload file
     *
     * @param moduleId module id
     * @param eventId event id
     * @param data file data
     * @param fileName file name
     * @param callback uploader callback
     */
    public static void upload(String moduleId, String eventId,
        byte[] data, String fileName, UploadCallback callback) {
        // An illegal module id, null data, or an illegal size fails with 6. The callback runs
        // synchronously on the caller's thread, and no request is made.
        if (!RuleUtil.isLegalModuleId(moduleId) ||
            data == null || !RuleUtil.isLegalFileSize(data.length)) {
            callback.onFailure(6);
            return;
        }

        new FileUploadRequest(moduleId, eventId, data, fileName, new RequestCallback() {
            @Override
            public final void onUploadSuccess(Object o) {
                JSONObject t = (JSONObject) o;
                // A null parsed response is reported as failure -1.
                if (t == null) {
                    callback.onFailure(-1);
                    return;
                }
                String uri = t.optString("data");
                // onSuccess only ever receives a uri that passes isLegalFileUri. Any other uri
                // fails with 1.
                if (RuleUtil.isLegalFileUri(uri)) {
                    callback.onSuccess(uri);
                } else {
                    callback.onFailure(1);
                }
            }

            @Override
            public final void onUploadFailed(int code, String errorMsg) {
                // The request's own error code is passed through unchanged.
                callback.onFailure(code);
            }
        }).start();
    }
}
