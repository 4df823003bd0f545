package newcomer.guide;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;

import java.lang.reflect.Method;

import core.AppContext;
import app.log.ReflectGsonUtils;
import logging.LogHelper;
import com.vivo.suggestion.component.widget.utils.SuggestionWidgetUtils;

public final class DensityUtils {
    
    public static int getDefaultDensityDpi() {
        int densityDpi = 0;
        try {
            Resources res = AppContext.context.getResources();
            int launcherPkg = SuggestionWidgetUtils.getLauncherType(
                    AppContext.context);
            if (SuggestionWidgetUtils.isLauncherPage(launcherPkg)) {
                DisplayMetrics currentMetrics = res.getDisplayMetrics();
                densityDpi = currentMetrics.densityDpi;
            } else {
                int id = res.getIdentifier("widgetcard_content_height", "id", "com.vivo.hiboard");
                int height = SuggestionWidgetUtils.getHiboardWidgetHeight(id);
                if (height > 0) {
                    densityDpi = (int) Math.floor(height * 1.1111112f);
                }
            }
        } catch (Exception e) {
            ReflectGsonUtils.logDebug("DensityUtils", "getDefaultDensityDpi error:" + e.getMessage());
        }
        if (densityDpi == 0) {
            try {
                Class<?> windowManagerGlobalClass = Class.forName("android.view.WindowManagerGlobal");
                Method method2 = windowManagerGlobalClass.getMethod("getWindowManagerService");
                method2.setAccessible(true);
                Object obj = method2.invoke(windowManagerGlobalClass);
                Class<?> iWindowManagerClass = obj.getClass();
                Method method = iWindowManagerClass.getMethod("getInitialDisplayDensity", int.class);
                method.setAccessible(true);
                // default display density
                densityDpi = (int) method.invoke(obj, Display.DEFAULT_DISPLAY);
            } catch (Exception e) {
                LogHelper.logWithException("getDefaultDisplayDensity,", e, "DensityUtils");
                densityDpi = Resources.getSystem().getDisplayMetrics().densityDpi;
            }
        }
        LogHelper.logInfo("getDefaultDensityDpi densityDpi : ", densityDpi, "DensityUtils");
        return densityDpi;
    }
    
    public static Context createDensityContext(Context context) {
        Configuration configuration = new Configuration();
        configuration.densityDpi = getDefaultDensityDpi();
        configuration.fontScale = 1.0f;
        ReflectGsonUtils.logDebug("DensityUtils", "getDensityContext densityDpi : " + configuration.densityDpi);
        return context.createConfigurationContext(configuration);
    }
    
    public static void setDefaultDisplay(Context context) {
        if (context != null && context.getResources() != null) {
            // 获取配置信息
            Configuration configuration = context.getResources().getConfiguration();
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            configuration.densityDpi = getDefaultDensityDpi();
            configuration.fontScale = 1.0f;
            ReflectGsonUtils.logDebug("DensityUtils", "setDefaultDisplay densityDpi : " + configuration.densityDpi);
            context.getResources().updateConfiguration(configuration, metrics);
        }
        
    }
    
}
