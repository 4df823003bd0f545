/*
 * Listens for broadcasts and, only for the weather data change action, posts a new
 * AppRecommendTask to the IO thread pool; any other action is only logged.
 */
package com.vivo.suggestion.component.uimanager.scenes.weather;

import app.log.ReflectGsonUtils;

import app.task.AppRecommendTask;
import app.task.WeatherUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.vivo.suggestion.common.thread.ThreadImpl;

import java.util.ArrayList;

/**
 * 天气数据接收
 */
public class WeatherInfoReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A null action is handled by TextUtils.equals, which compares it as unequal and skips the
        // task.
        String action = intent.getAction();
        ReflectGsonUtils.logDebug("WeatherInfoReceiver", "onReceive action = " + action);
        if (TextUtils.equals(action, "com.vivo.weather.data.change")) {
            ArrayList<String> arrayList = WeatherUtils.fogWeather;
            ThreadImpl.getInstance().postIoTask(new AppRecommendTask());
        }
    }
}
