package parser;

import http.request.ResponseParser;

import org.json.JSONObject;

/**
 * 原样交回响应 JSON 的解析器（文件上传：data 为文件 id）
 */
public final class LocationInfo implements ResponseParser<JSONObject> {
    public final int type;

    public LocationInfo(int type) {
        this.type = type;
    }

    @Override
    public JSONObject parse(JSONObject responseData) {
        return responseData;
    }
}
