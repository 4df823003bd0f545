// Stand-in for the vivo ROM's com.vivo.framework.themeicon.ThemeIconManager (the launcher's icon colour theme).
package com.vivo.framework.themeicon;

import java.util.concurrent.CopyOnWriteArrayList;

import vivo.app.themeicon.IconColorListener;

public class ThemeIconManager {

    private static volatile ThemeIconManager sInstance;

    // -1: no icon colour theme (the ROM default)
    private int mIconColorMode = -1;
    private int mIconForeColor = 0xFFFFFFFF;
    private int mIconBackColor = 0xFF000000;
    private int mIconMainColor = 0xFFFFFFFF;
    private final CopyOnWriteArrayList<IconColorListener> mIconColorListeners = new CopyOnWriteArrayList<>();

    public static ThemeIconManager getInstance() {
        if (sInstance == null) {
            synchronized (ThemeIconManager.class) {
                if (sInstance == null) {
                    sInstance = new ThemeIconManager();
                }
            }
        }
        return sInstance;
    }

    public int getIconColorMode() {
        return mIconColorMode;
    }

    public int getIconForeColor() {
        return mIconForeColor;
    }

    public int getIconBackColor() {
        return mIconBackColor;
    }

    public int getIconMainColor() {
        return mIconMainColor;
    }

    /**
     * Only kept, never called here; the ROM calls them when the icon colours change.
     */
    public void registerIconColorChangeListener(IconColorListener listener) {
        if (listener != null && !mIconColorListeners.contains(listener)) {
            mIconColorListeners.add(listener);
        }
    }

    public void unregisterIconColorChangeListener(IconColorListener listener) {
        mIconColorListeners.remove(listener);
    }
}
