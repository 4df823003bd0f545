/*
 * Converts a parsed JSON response body into a typed result.
 */
package http.request;

import org.json.JSONObject;

public interface ResponseParser<T> {

    T parse(JSONObject responseData);
}
