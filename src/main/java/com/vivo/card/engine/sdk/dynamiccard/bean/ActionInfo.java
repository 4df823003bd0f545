/*
 * Holds a card's click action as read from a JSON object: the jump type plus id, url, package name
 * and command JSON strings.
 */
package com.vivo.card.engine.sdk.dynamiccard.bean;

import com.vivo.card.engine.core.Util.VivoLog;

import java.util.Locale;

import org.json.JSONObject;

public class ActionInfo {
    public static final String SKILL_TYPE_INTENT = "intentType";
    public static final String SKILL_TYPE_NORMAL = "normalSkillType";
    public TYPE jumpType;
    public String id;
    public String url;
    public String packagename;
    public String cmdJson;

    public ActionInfo(JSONObject action) {
        try {
            String jumpTypeStr = action.optString("jumpType");
            if (jumpTypeStr != null) {
                // Upper-cases and then trims, so "skill " becomes SKILL. optString yields an empty
                // string for a missing key, which valueOf rejects, and the throw skips every
                // assignment below, leaving those fields null.
                jumpType = TYPE.valueOf(jumpTypeStr.toUpperCase(Locale.ROOT).trim());
            }
            id = action.optString("id");
            url = action.optString("url");
            packagename = action.optString("pkgName");
            cmdJson = action.optString("cmdJson");
        } catch (Exception e) {
            VivoLog.e("DynamicCardService.ActionInfo", "get jump info error", e);
        }
    }

    @Override
    public String toString() {
        // cmdJson is left out of this text.
        return "ActionInfo{" +
                "jumpType=" + jumpType +
                ", id='" + id + '\'' +
                ", url='" + url + '\'' +
                ", packagename='" + packagename + '\'' +
                '}';
    }

    public enum TYPE {
        DEEPLINK, DEEPLINK_CLEAR_TASK, SKILL
    }
}
