/*
 * onResult forwards to onBlurResult, so implementers only write onBlurResult.
 */
package blur;

/**
 * 模糊材质申请结果的回调。
 */
public interface BlurCallback {
    void onBlurResult(boolean success);

    default void onResult(boolean success) {
        onBlurResult(success);
    }
}
