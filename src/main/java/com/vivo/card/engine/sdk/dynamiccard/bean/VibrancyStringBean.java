/*
 * Reads the value key of a JSON string as the vibrancy type, exposed through a getter and setter.
 */
package com.vivo.card.engine.sdk.dynamiccard.bean;

import com.vivo.card.engine.core.Util.VivoLog;

import org.json.JSONObject;

public class VibrancyStringBean {
    private String vibrancyType;

    public VibrancyStringBean(String jsonBean) {
        try {
            JSONObject jsonObject = new JSONObject(jsonBean);
            // This is an empty string when the key is missing, and null if the JSON cannot be
            // parsed.
            this.vibrancyType = jsonObject.optString("value");
        } catch (Exception e) {
            VivoLog.e("VibrancyStringBean", "parse vibrancy bean fail: " + jsonBean, e);
        }
    }

    public String getVibrancyType() {
        return vibrancyType;
    }

    public void setVibrancyType(String vibrancyType) {
        this.vibrancyType = vibrancyType;
    }
}
