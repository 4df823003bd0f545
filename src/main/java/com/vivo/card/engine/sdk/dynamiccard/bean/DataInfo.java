/*
 * Describes one data binding from card JSON: a target id, a content kind and the strings used to
 * fill it.
 */
package com.vivo.card.engine.sdk.dynamiccard.bean;

import java.util.Locale;

import org.json.JSONObject;

public class DataInfo {
    private static final String TAG = "DynamicCardService.DataInfo";

    public String id;
    public TYPE type;
    public String pkgName;
    public String resPath;
    public String imageUrl;
    public String text;
    public String colorValue;
    public String minResPath;

    public DataInfo(JSONObject data) {
        id = data.optString("id");
        // A missing or unknown type is not caught here: valueOf throws IllegalArgumentException
        // out of the constructor. For example, "online_image" maps to ONLINE_IMAGE.
        type = TYPE.valueOf(data.optString("type").toUpperCase(Locale.US).trim());
        pkgName = data.optString("pkgname");
        imageUrl = data.optString("url");
        resPath = data.optString("resPath");
        text = data.optString("textValue");
        colorValue = data.optString("colorValue");
        // minResPath stays null when absent, whereas the other strings become empty.
        if (data.has("minResPath")) {
            minResPath = data.optString("minResPath");
        }
    }

    public enum TYPE {TEXT, APP_ICON, LOCAL_ICON, COLOR_IMAGE, ONLINE_IMAGE, LOCAL_IMAGE, ONLINE_BACKGROUND_IMAGE, LOCAL_BACKGROUND_IMAGE}
}
