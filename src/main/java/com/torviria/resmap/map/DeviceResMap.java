/*
 * Singleton ResourceHelper that maps a resource to a sibling named with a device-type suffix,
 * keeping the current device type, uiMode and screen width in dp. get builds the instance and
 * fills this state once; refreshDeviceConfig must be called again after a configuration change,
 * and it clears the mapping cache only when one of the three values differs.
 */
package com.torviria.resmap.map;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.torviria.core.utils.DeviceTypeUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.resmap.bridge.ResourceHelper;

/**
 * 按设备类型映射资源：资源 xxx 在设备类型为 foldable / tablet 时映射为 xxx_foldable / xxx_tablet（存在时）。
 * 按配置记录控件属性，屏幕或夜间模式变化时由 ConfigMonitor 刷新。
 */
public final class DeviceResMap extends ResourceHelper {
    private static volatile DeviceResMap instance;

    public String deviceType = "phone";
    public int uiMode;
    public int screenWidthDp;

    public static DeviceResMap get(Context context) {
        if (instance == null) {
            synchronized (DeviceResMap.class) {
                if (instance == null) {
                    DeviceResMap map = new DeviceResMap();
                    // State is filled before the volatile write publishes the instance, so no
                    // caller sees an unrefreshed map.
                    map.refreshDeviceConfig(context);
                    instance = map;
                }
            }
        }
        return instance;
    }

    public void refreshDeviceConfig(Context context) {
        String type = "phone";
        if (DeviceTypeUtils.matchesDeviceType("foldable")) {
            type = "foldable";
        } else if (DeviceTypeUtils.matchesDeviceType("tablet")) {
            type = "tablet";
        }
        // A null context records uiMode and width as 0.
        Configuration configuration = context != null ? context.getResources().getConfiguration() : null;
        int newUiMode = configuration != null ? configuration.uiMode : 0;
        int newWidth = configuration != null ? configuration.screenWidthDp : 0;
        // Cached mappings depend on the device type, so any change empties them; an unchanged call
        // keeps the cache.
        if (!type.equals(deviceType) || newUiMode != uiMode || newWidth != screenWidthDp) {
            deviceType = type;
            uiMode = newUiMode;
            screenWidthDp = newWidth;
            clearCache();
            LogUtils2.debugTagged("DeviceResMap", "refreshDeviceConfig deviceType=" + type + ", uiMode=" + newUiMode + ", widthDp=" + newWidth);
        }
    }

    @Override
    protected int findMappedId(Resources resources, int resId) {
        // Phones return 0, which map turns into the original id.
        if ("phone".equals(deviceType)) {
            return 0;
        }
        String name = resources.getResourceEntryName(resId);
        // For example, a drawable named btn_bg on a tablet looks up btn_bg_tablet of the same type
        // and package; getIdentifier gives 0 when it is absent, leaving the original id.
        return resources.getIdentifier(name + "_" + deviceType, resources.getResourceTypeName(resId), resources.getResourcePackageName(resId));
    }

    @Override
    public boolean isFitConfig() {
        return true;
    }
}
