/*
 * Parses an image description JSON string into public fields, encoding the type string as an int.
 */
package com.vivo.card.engine.sdk.dynamiccard.bean;

import android.text.TextUtils;

import com.vivo.card.engine.core.Util.VivoLog;

import org.json.JSONObject;

public class ImageBean {
    /**
     * 1 means color, 2 online_image and 3 local_image; any other or missing type keeps -1.
     */
    public int type = -1;
    public String pkgName = null;
    public String url = null;
    public String colorValue = null;
    public String radius = null;
    public String resPath = null;

    public ImageBean(String jsonBean) {
        try {
            JSONObject jsonObject = new JSONObject(jsonBean);
            String tmpType = jsonObject.optString("type");
            if (TextUtils.equals(tmpType, "color")) {
                this.type = 1;
            } else if (TextUtils.equals(tmpType, "online_image")) {
                this.type = 2;
            } else if (TextUtils.equals(tmpType, "local_image")) {
                this.type = 3;
            }
            // Missing keys give empty strings here; only malformed JSON, caught below, leaves
            // these fields null. The key read is pkgName, not the lowercase pkgname used by
            // DataInfo.
            this.pkgName = jsonObject.optString("pkgName");
            this.url = jsonObject.optString("url");
            this.radius = jsonObject.optString("radius");
            this.resPath = jsonObject.optString("resPath");
            this.colorValue = jsonObject.optString("colorValue");
        } catch (Exception e) {
            VivoLog.e("ImageBean", "parse image bean fail: " + jsonBean, e);
        }
    }
}
