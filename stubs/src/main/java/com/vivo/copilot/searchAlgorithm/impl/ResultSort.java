// Stand-in for copilot's search result sorter (com.vivo.copilot.searchAlgorithm.impl.ResultSort): ranks the
// global-search hits by how closely their titles match the query and answers
// {"code":0,"message":..,"content":[{"title":..,"score":..}]}.
package com.vivo.copilot.searchAlgorithm.impl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ResultSort {

    // a query the sorter can rank: any query
    public boolean isSupportedCheck(String query) {
        return query != null;
    }

    public String resultSort(String keyword, String query, List<String> labels, String rawData, String extra, int limit) {
        try {
            JSONArray raw = new JSONArray(rawData);
            String key = (keyword == null || keyword.isEmpty() ? query : keyword).toLowerCase(Locale.ROOT);
            List<JSONObject> hits = new ArrayList<>();
            for (int i = 0; i < raw.length(); i++) {
                JSONObject hit = raw.getJSONObject(i);
                String title = hit.optString("title").toLowerCase(Locale.ROOT);
                int score = 0;
                if (!key.isEmpty() && title.contains(key)) {
                    score = title.equals(key) ? 100 : title.startsWith(key) ? 80 : 50;
                    score -= Math.min(40, title.length() - key.length());
                }
                hits.add(new JSONObject().put("title", hit.optString("title")).put("score", score));
            }
            hits.sort((a, b) -> b.optInt("score") - a.optInt("score"));
            JSONArray content = new JSONArray();
            for (int i = 0; i < hits.size() && i < limit; i++) {
                content.put(hits.get(i));
            }
            return new JSONObject().put("code", 0)
                    .put("message", content.length() == 0 ? "没有搜索到相关数据" : "为您找到" + content.length() + "条结果")
                    .put("content", content).toString();
        } catch (JSONException e) {
            return "{\"code\":1,\"message\":\"bad search data\"}";
        }
    }
}
