/*
 * Static helpers over ordinary maps: lookups that tolerate null, and conversion of string
 * parameter maps to and from org.json objects. In these conversions, null or unparseable input
 * gives an empty result instead of an exception.
 */
package util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Map 工具：默认值读取、参数与 JSON 互转
 */
public final class ConcurrentMapUtil {

    private ConcurrentMapUtil() {
    }

    public static <K, V> V getOrDefault(Map<K, V> map, K key, V def) {
        if (map == null || key == null) {
            return def;
        }
        V value = map.get(key);
        // A key mapped to null also yields def, unlike Map.getOrDefault, which returns the stored
        // null.
        return value == null ? def : value;
    }

    /**
     * 参数转为 JSON 对象，空参数为空对象
     */
    public static JSONObject toJson(Map<String, String> params) {
        JSONObject json = new JSONObject();
        if (params == null) {
            return json;
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            try {
                // org.json drops an entry whose value is null, so such keys are missing from the
                // result.
                json.put(entry.getKey(), entry.getValue());
            } catch (JSONException ignore) {
                // key 为 null 时跳过
            }
        }
        return json;
    }

    /**
     * JSON 字符串转为参数，解析失败时为空参数
     */
    public static Map<String, String> fromJson(String jsonStr) {
        HashMap<String, String> map = new HashMap<>();
        if (jsonStr == null || jsonStr.isEmpty()) {
            return map;
        }
        try {
            JSONObject json = new JSONObject(jsonStr);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns non-string values into text: {"a":1} gives a=1, and a nested
                // object becomes its JSON text.
                map.put(key, json.optString(key));
            }
        } catch (JSONException ignore) {
            // 非法 JSON
        }
        return map;
    }

    public static Map<String, String> toMap(String jsonStr) {
        return fromJson(jsonStr);
    }

    /**
     * 参数的总长度（键和值的字符数）
     */
    public static int paramsLength(Map<String, String> params) {
        if (params == null) {
            return 0;
        }
        int length = 0;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() != null) {
                // Counts UTF-16 chars: {"ab":"cde"} gives 2 + 3 = 5, and null keys and values add
                // nothing.
                length += entry.getKey().length();
            }
            if (entry.getValue() != null) {
                length += entry.getValue().length();
            }
        }
        return length;
    }
}
