/*
 * Routes error logging to ReflectGsonUtils, passing the tag first, then the message, then the
 * exception.
 */
package common;

import app.log.ReflectGsonUtils;

public final class ErrorLogger {

    private ErrorLogger() {
    }

    public static void logError(String msg, Exception e, String tag) {
        ReflectGsonUtils.logErrorWithThrowable(tag, msg, e);
    }
}
