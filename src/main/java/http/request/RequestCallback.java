/*
 * The result arrives as a plain Object, so the receiver casts it to what it expects.
 */
package http.request;

/**
 * 网络请求结果回调：成功时给出解析结果，失败时给出错误码
 */
public interface RequestCallback {
    void onUploadSuccess(Object result);

    void onUploadFailed(int code, String message);
}
