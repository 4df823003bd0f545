package app.task;

import java.util.ArrayList;
import java.util.List;

import app.log.ReflectGsonUtils;
import app.zaldaren.ZaldaRenManager;

import com.vivo.suggestion.component.widget.SceneZaldaRenBean;

/**
 * Refreshes the default weather page shown with the app recommend page: queries the weather again (on the io
 * thread) and hands the pages to the widget with the default weather page rebuilt from it.
 */
public final class AppRecommendTask implements Runnable {
    private static final String TAG = "AppRecommendTask";

    @Override
    public void run() {
        ZaldaRenManager manager = ZaldaRenManager.getInstance();
        List<SceneZaldaRenBean> sceneList = manager.getSceneWidgetList();
        if (sceneList == null || sceneList.isEmpty()) {
            ReflectGsonUtils.logDebug(TAG, "refresh return, no scene");
            return;
        }
        List<SceneZaldaRenBean> newList = new ArrayList<>(sceneList);
        int index = -1;
        for (int i = 0; i < newList.size(); i++) {
            if (WeatherUtils.isDefaultWeatherView(newList.get(i))) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            ReflectGsonUtils.logDebug(TAG, "refresh return, no default weather view");
            return;
        }
        List<SceneZaldaRenBean> defaultList = WeatherUtils.createDefaultWidgetList(WeatherUtils.getWeatherInfoJson());
        if (defaultList.isEmpty()) {
            return;
        }
        newList.set(index, defaultList.get(0));
        ReflectGsonUtils.logDebug(TAG, "refresh default weather view, index:" + index);
        manager.notifyAllDataChanged(newList, true);
    }
}
