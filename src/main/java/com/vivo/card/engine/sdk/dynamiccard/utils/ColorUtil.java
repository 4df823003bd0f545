/*
 * Returns a color from the system palette when system color mode is on, the merged ROM version is
 * at least 14 and the palette has 15 or more entries. In every other case it reads colorResId from
 * resources.
 */
package com.vivo.card.engine.sdk.dynamiccard.utils;

import graphics.AlphaColorUtils;

import android.content.Context;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.RomVersionUtils;

public class ColorUtil {
    // 跟随系统主题色时取系统色板中的颜色，transparent 为透明度百分比，-1 表示不修改透明度
    public static int getSystemColor(Context context, int colorPos, int colorResId, int transparent) {
        if (VThemeIconUtils.isSystemColorModeEnabled()) {
            if (RomVersionUtils.getMergedRomVersion(context) >= 14.0f) {
                VThemeIconUtils.initSystemColor();
                int[] colors = VThemeIconUtils.systemColors;
                if (colors != null && colors.length >= 15) {
                    if (transparent != -1) {
                        // Converts the percentage to a 0–255 alpha, so 50 gives round(127.5) =
                        // 128.
                        return AlphaColorUtils.withAlpha(colors[colorPos], Math.round((transparent / 100f) * 255f));
                    }
                    return colors[colorPos];
                }
            }
        }
        return context.getResources().getColor(colorResId, null);
    }
}
