/*
 * Applies function entries from a card's JSON to views already inflated under a container.
 * applyFunctionInvoke parses the functionProtocol array into FunctionInfo objects. It then looks
 * up each entry's string id in idMapping to get an Android view id, finds that view under
 * targetView and hands the entry's JSON to PropertyHelper.applyFunction. The helper keeps no state
 * between calls and is reached through the single INSTANCE.
 */
package com.vivo.card.engine.sdk.dynamiccard.action;

import android.view.View;
import android.view.ViewGroup;

import com.vivo.card.engine.core.Util.VivoLog;
import com.vivo.card.engine.sdk.dynamiccard.bean.FunctionInfo;
import com.vivo.card.engine.sdk.dynamiccard.resolver.PropertyHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FunctionHelper {
    public static final String TAG = "DynamicCardService.FunctionHelper";

    public static final FunctionHelper INSTANCE;

    static {
        FunctionHelper functionHelper = new FunctionHelper();
        INSTANCE = functionHelper;
    }

    private FunctionHelper() {
    }

    /**
     * Parsing fully precedes invocation, so a parse failure only shortens the list of functions
     * applied; it is not rethrown.
     */
    public final void applyFunctionInvoke(JSONObject jsonObject, ViewGroup targetView, HashMap<String, Integer> idMapping) {
        ArrayList<FunctionInfo> functionInfos = new ArrayList<com.vivo.card.engine.sdk.dynamiccard.bean.FunctionInfo>();
        FunctionHelper.INSTANCE.parseFunctionInfos(jsonObject, functionInfos);
        FunctionHelper.INSTANCE.invokeFunctions(functionInfos, targetView, idMapping);
    }

    private final void invokeFunctions(ArrayList<FunctionInfo> functionInfos, ViewGroup targetView, HashMap<String, Integer> idMapping) {
        int functionInfosSize = functionInfos.size();
        for (int i = 0; i < functionInfosSize; i++) {
            FunctionInfo functionInfo = functionInfos.get(i);
            FunctionInfo functionInfoObj = functionInfo;
            String id = functionInfoObj.getId();
            // Entries whose id was never read, or whose id has no mapping, are skipped without
            // logging.
            if (id != null) {
                VivoLog.i("DynamicCardService.FunctionHelper", "apply function, idStr: "+id);
                if (idMapping.containsKey(id)) {
                    Object view = idMapping.get(id);
                    // A key mapped to null throws NullPointerException here, and nothing in this
                    // class catches it.
                    Objects.requireNonNull(view);
                    int viewId = ((Number) view).intValue();
                    View applyView = targetView.findViewById(viewId);
                    if (applyView != null) {
                        PropertyHelper.applyFunction(applyView, functionInfoObj.getFunction());
                    } else {
                        VivoLog.e("DynamicCardService.FunctionHelper", "can not find view :" + viewId);
                    }
                }
            }
        }
    }
    private final void parseFunctionInfos(JSONObject jsonObject, ArrayList<FunctionInfo> functionInfos) {
        try {
            JSONArray functionData = jsonObject.optJSONArray("functionProtocol");
            // A missing or empty array leaves the list empty, so nothing is invoked.
            if (functionData!=null && functionData.length() > 0) {
                int functionDataSize = functionData.length();
                for (int i = 0; i < functionDataSize; i++) {
                    JSONObject jsonObjectItem = functionData.getJSONObject(i);
                    functionInfos.add(new FunctionInfo(jsonObjectItem));
                }
            }
        } catch (Exception exception) {
            VivoLog.e("DynamicCardService.FunctionHelper", "parse operation function info fail", exception);
        }
    }

}
