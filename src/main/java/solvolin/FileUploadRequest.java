/*
 * Describes one file upload as an HTTP request, with the raw bytes as the body and the file name
 * carried in the URL query.
 */
package solvolin;

import parser.LocationInfo;

import com.vivo.vcodeimpl.config.ConfigManager;

import http.request.HttpRequest;
import http.request.RequestCallback;
import http.request.RequestParams;
import http.request.ResponseParser;

import org.json.JSONObject;

/**
 * {@link FileUploadRequest} is used to make file upload requests to server
 */
public final class FileUploadRequest extends HttpRequest<JSONObject> {
    public final byte[] body;
    public final String fileName;

    public FileUploadRequest(String moduleId, String eventId, byte[] body, String fileName,
        RequestCallback listener) {
        super(moduleId, eventId, listener);
        this.body = body;
        this.fileName = fileName;
    }

    @Override
    public final int getRequestType() {
        return 3;
    }

    @Override
    public final ResponseParser<JSONObject> createParser() {
        return new LocationInfo(14);
    }

    @Override
    public final RequestParams buildParams() {
        // For example, fileName "a.jpg" gives the upload URL followed by "?fn=a.jpg". The body is
        // sent as octet-stream with encryption and compression turned off, so the bytes go out as
        // stored.
        String url = ConfigManager.getFileUploadUrl().concat("?fn=").concat(fileName);
        RequestParams.Builder builder = new RequestParams.Builder();
        builder.contentType = "application/octet-stream";
        builder.url = url;
        builder.encrypt = false;
        builder.compress = false;
        return builder.build();
    }

    @Override
    public final byte[] buildBody() {
        // The array given to the constructor is returned itself as the body.
        return body;
    }
}
