/*
 * Masks sensitive event parameters according to per-event configuration.
 * deSensitization(SingleEvent) looks up the event's config and sends each parameter whose key
 * starts with "_s_" through the string path. That path parses the config JSON into entities sorted
 * by descending priority, applies each entity to a DesenContent, and uses the rendered result as
 * the new value. A failure during masking leaves the value as it was.
 */
package com.vivo.vcodeimpl.desen;

import android.text.TextUtils;

import app.log2.Logger;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodetransfer.utils.LogUtil;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.config.ModuleConfig;

import annotation.Keep;
import entity.DesenEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 脱敏管理器
 */
@Keep
public class DesenManager {
    public static final String TAG = RuleUtil.genTag("DesenManager");

    private DesenManager() {
    }

    private String deSensitization(String content, String desenConfig) {
        LogUtil.d(TAG, "deSensitization");

        // The config is parsed again on every call, so the logged cost covers parsing as well as
        // masking.
        long beginTime = System.currentTimeMillis();
        List<DesenEntity> desenEntities = parseEntitiesByConfig(desenConfig);
        String result = deSensitization(content, desenEntities);
        long cost = System.currentTimeMillis() - beginTime;
        LogUtil.i(TAG, "desen cost time = " + cost + " ms");

        return result;
    }

    /**
     * 脱敏
     *
     * @param content         脱敏内容
     * @param desenEntityList 需要脱敏的项集合
     * @return 脱敏后的内容
     */
    private String deSensitization(String content, List<DesenEntity> desenEntityList) {
        // Null or empty content comes back unchanged. Whitespace-only content reaches
        // DesenContent, whose exception is caught below, so it also comes back unchanged.
        if (TextUtils.isEmpty(content)) {
            return content;
        }

        String desenContent = content;
        if (desenEntityList != null && desenEntityList.size() != 0) {
            try {
                DesenContent desenProcess = new DesenContent(content);

                for (DesenEntity entity : desenEntityList) {
                    // Entities run in list order. DesenContent drops a mark that overlaps one
                    // already added, so when entities mark the same text, the earlier,
                    // higher-priority ones claim it first.
                    entity.apply(desenProcess);
                }
                desenContent = desenProcess.render();
            } catch (Exception e) {
                LogUtil.e(TAG, "desen error", e);
            }
        }

        return desenContent;
    }

    public void deSensitization(SingleEvent singleEvent) {
        Map<String, String> params = singleEvent.getParams();
        if (params != null) {
            ModuleConfig.EventConfig moduleConfig =
                    ConfigManager.getInstance().getEventConfig(singleEvent.getModuleId(), singleEvent.getEventId());
            if (moduleConfig != null && !TextUtils.isEmpty(moduleConfig.getDesenConfig())) {
                LogUtil.d(TAG, "do desen");
                // Values are written into a copy, and the event receives the copy. Replacing
                // values of existing keys does not structurally change the map, so iterating its
                // keySet stays valid.
                Map<String, String> newParams = new HashMap<>(params);

                for (String key : newParams.keySet()) {
                    // Only keys with the "_s_" prefix are masked; other parameters pass through
                    // untouched.
                    if (key != null && key.startsWith("_s_")) {
                        String value = newParams.get(key);
                        if (!TextUtils.isEmpty(value)) {
                            Logger.debug(TAG, key + " , before desen = " + value);
                            value = DesenManager.getInstance().deSensitization(value, moduleConfig.getDesenConfig());
                            Logger.debug(TAG, key + " , after desen = " + value);
                            newParams.put(key, value);
                        }
                    }
                }
                singleEvent.setParams(newParams);
            }
        }
    }

    /**
     * 【根据配置下发参数，解析得出需要的脱敏实体列表】
     *
     * @param desenParams 每个脱敏实体的实体名字与脱敏方式
     * @return 需要脱敏的实体集合，按优先级从高到低排序
     */
    private List<DesenEntity> parseEntitiesByConfig(String desenParams) {
        LogUtil.d(TAG, "parseEntitiesByConfig");
        if (TextUtils.isEmpty(desenParams)) {
            return null;
        }

        try {
            // The config is a JSON object whose keys are entity types and whose values are
            // strategy names. Example: {"phoneNum":"mask","unknown":"remove"} yields a single
            // PhoneNumEntity, because createEntity returns null for the unknown type.
            JSONObject jsonObject = new JSONObject(desenParams);
            List<DesenEntity> desenEntityList = new ArrayList<>();
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String jsonKey = keys.next();
                if (!TextUtils.isEmpty(jsonKey)) {
                    String jsonValue = jsonObject.optString(jsonKey);
                    DesenEntity desenEntity = DesenEntityFactory.getInstance().createEntity(jsonKey, jsonValue);
                    if (desenEntity != null) {
                        desenEntityList.add(desenEntity);
                    }
                }
            }

            // Sorts by getPriority, highest first. The comparator never returns 0, and null
            // entries, which are never added here, would sort last.
            Collections.sort(desenEntityList, new Comparator<DesenEntity>() {
                @Override
                public int compare(DesenEntity o1, DesenEntity o2) {
                    if (o1 == null || o2 == null) {
                        return o1 != null ? -1 : 1;
                    }
                    return o1.getPriority() > o2.getPriority() ? -1 : 1;
                }
            });
            return desenEntityList;
        } catch (Exception e) {
            LogUtil.e(TAG, "parseEntitiesByConfig error", e);
        }

        return null;
    }

    public static DesenManager getInstance() {
        return DesenManagerHolder.getInstance();
    }

    public static class DesenManagerHolder {
        private static final DesenManager instance = new DesenManager();

        public static DesenManager getInstance() {
            return instance;
        }
    }
}
