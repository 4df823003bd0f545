/*
 * Home-screen widget provider whose standard lifecycle callbacks only log and defer to
 * AppWidgetProvider. The only real behaviour is in onReceive. A custom WIDGET_UPDATE broadcast
 * whose int "action" extra is 2 makes openLvSwitch ask the assistant's switch-state provider to
 * turn the main switch on. openLvSwitch then parses the JSON reply and logs success only for key
 * "ai_switch" with value "1". Any failure along the way ends in a log line, and nothing is
 * reported back to the sender.
 */
package com.vivo.suggestion.component;

import app.log.ReflectGsonUtils;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import annotation.Keep;

import org.json.JSONObject;

@Keep
public class SuggestionCompWidget extends AppWidgetProvider {

    private static final String TAG = "Lv_SuggestionCompWidget";

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        ReflectGsonUtils.logDebug(TAG, "lv onDeleted");
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        ReflectGsonUtils.logDebug(TAG, "lv onDisabled");
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        ReflectGsonUtils.logDebug(TAG, "lv onEnabled first Add");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive runs first so standard widget broadcasts still reach onUpdate, onDeleted
        // and the other callbacks; the custom action is handled after that.
        super.onReceive(context, intent);
        String action = intent.getAction();
        ReflectGsonUtils.logDebug(TAG, "lv onReceive action:" + action);
        if (TextUtils.equals(action, "com.vivo.suggestion.action.WIDGET_UPDATE")) {
            // -1 is the default when the extra is missing, so a missing extra and an explicit -1
            // are treated the same and the method stops.
            int ac = intent.getIntExtra("action", -1);
            if(ac==-1) {
                ReflectGsonUtils.logWarn(TAG, "onReceive action is null!");
                return;
            }
            // The bundle is only logged; no case below reads it.
            Bundle b=intent.getBundleExtra("data");
            ReflectGsonUtils.logDebug(TAG, "onReceive action:" + ac+",data:" +b);
            // Only the value 2 is handled; any other value falls through and does nothing.
            switch (ac){
                case 2:
                    openLvSwitch(context);
                    break;
            }
        }
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
        ReflectGsonUtils.logDebug(TAG, "lv onRestored");
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        ReflectGsonUtils.logDebug(TAG, "lv onUpdate");
    }

    /**
     * Asks the switch-state content provider to run its turnOnMainSwitch method and checks the
     * reply. For example, a switchState of {"key":"ai_switch","value":"1"} logs success, while a
     * value of "0" or a different key returns silently. The result only affects the log, never the
     * widget.
     */
    private void openLvSwitch(Context context) {
        try {
            ReflectGsonUtils.logDebug(TAG, "openLvSwitch");
            Bundle mReturnStrBundle = context.getContentResolver().call("com.vivo.assistant.switchstateprovider", "turnOnMainSwitch", null, null);
            if (mReturnStrBundle == null) {
                ReflectGsonUtils.logWarn(TAG, "openLvSwitch result is null");
                return;
            }
            String switchState = mReturnStrBundle.getString("switchState");
            ReflectGsonUtils.logDebug(TAG, "openLvSwitch switchState:" + switchState);
            // A null or empty state string is treated as nothing to check.
            if (TextUtils.isEmpty(switchState)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(switchState);
            // getString throws if "key" or "value" is absent; that ends in the catch below instead
            // of a silent return.
            String key = jsonObject.getString("key");
            String value = jsonObject.getString("value");
            if (!TextUtils.equals(key, "ai_switch")) {
                return;
            }
            if (!TextUtils.equals(value, "1")) {
                return;
            }
            ReflectGsonUtils.logDebug(TAG, "openLvSwitch success!");
        } catch (Exception e) {
            // Catches bad JSON, missing keys and errors thrown by the provider call, so a failed
            // switch attempt cannot crash the broadcast receiver.
            ReflectGsonUtils.logError(TAG, "openLvSwitch e:" + e.getMessage());
        }
    }
}
