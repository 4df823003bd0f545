package app.recommend.widget;

import app.log.ReflectGsonUtils;

import java.util.ArrayList;

public final class WidgetLifecycleHelper {
    public static volatile WidgetLifecycleHelper instance;
    public ArrayList cardList;
    public ArrayList pendingList;

    public static WidgetLifecycleHelper getInstance() {
        if (instance == null) {
            WidgetLifecycleHelper widgetLifecycleHelper = new WidgetLifecycleHelper();
            widgetLifecycleHelper.cardList = new ArrayList();
            widgetLifecycleHelper.pendingList = new ArrayList();
            ReflectGsonUtils.logDebug("WidgetLiftCycleHelper", "init " + widgetLifecycleHelper);
            instance = widgetLifecycleHelper;
        }
        return instance;
    }
}
