/*
 * Turns maps and a few SDK beans into text. Maps go either through an org.json JSONObject or into
 * a flat key/value string joined with RuleUtil separators, while the beans are written and parsed
 * by one shared Gson instance.
 */
package com.vivo.vcodecommon;

import com.google.gson.Gson;
import com.vivo.vcodeimpl.bean.CompatModulesId;
import com.vivo.vcodeimpl.db.interf.VersionInfo;
import com.vivo.vcodeimpl.db.trace.DorleNexEntity;
import com.vivo.vcodetransfer.utils.LogUtil;

import org.json.JSONObject;

import java.util.Map;

/**
 * JSON 转换
 */
public final class JsonUtil {
    private static final String TAG = RuleUtil.genTag(JsonUtil.class);
    /**
     * One instance is shared by every bean conversion below instead of building one per call.
     */
    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    /**
     * Map 转 JSON 字符串
     */
    public static String map2json(Map<String, ?> map) {
        if (map == null) {
            // A null map gives the text of an empty JSON object instead of null.
            return "{}";
        }
        JSONObject json = new JSONObject();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            try {
                json.put(entry.getKey(), entry.getValue());
            } catch (Exception e) {
                LogUtil.e(TAG, "map2json skip key " + entry.getKey());
            }
        }
        return json.toString();
    }

    /**
     * Map 转 key:value&key:value 形式
     */
    public static String map2Str(Map<String, ?> map) {
        if (map == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            // The field separator goes only between entries, so two entries give key1, value
            // separator, value1, field separator, key2, value separator, value2, in the map's
            // iteration order.
            if (builder.length() > 0) {
                builder.append(RuleUtil.FIELD_SEPARATOR);
            }
            builder.append(entry.getKey()).append(RuleUtil.KEY_VALUE_SEPARATOR).append(entry.getValue());
        }
        return builder.toString();
    }

    public static String compatModulesId2json(CompatModulesId compatModulesId) {
        return GSON.toJson(compatModulesId);
    }

    public static String dorleNexEntity2json(DorleNexEntity entity) {
        return GSON.toJson(entity);
    }

    public static String versionInfo2json(VersionInfo versionInfo) {
        return GSON.toJson(versionInfo);
    }

    public static VersionInfo json2versionInfo(String json) {
        return GSON.fromJson(json, VersionInfo.class);
    }

    public static String requestConfigDto2json(com.vivo.vcodeimpl.net.RequestConfigDto dto) {
        return GSON.toJson(dto);
    }
}
