/*
 * An IOException whose message can carry an HTTP status code and an underlying cause.
 */
package app.net;

import java.io.IOException;

public final class HttpStatusException extends IOException
{
    public HttpStatusException(final String msg, int sc, IOException cause)
    {
        // For "timeout" and 503 the message becomes "timeout, status code: 503".
        super(msg + ", status code: " + sc, cause);
    }
    
    public HttpStatusException(final String msg)
    {
        super(msg);
    }
}
