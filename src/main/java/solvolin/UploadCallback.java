package solvolin;

/**
 * when file uploaded, the upload results can be known by {@link UploadCallback}
 */

public interface UploadCallback {
    /**
     * called when the file is stored on server side.
     *
     * @param uri the file stored path on server side
     */
    void onSuccess(String uri);

    /**
     * called when the file uploaded fail.
     *
     * @param errorCode the error code
     */
    void onFailure(int errorCode);
}
