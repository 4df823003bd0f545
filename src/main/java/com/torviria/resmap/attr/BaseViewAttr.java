/*
 * Stores the resource ids a view was inflated with for size, padding, margin and background, along
 * with per-group active modes and a Config holding the last screen and UI-mode strings seen.
 * Parsers fill it during inflation. ConfigAttrParser later reads it back, re-resolves the ids for
 * each active group against current resources, and updates Config so that repeated calls with an
 * unchanged configuration do nothing.
 */
package com.torviria.resmap.attr;

import android.content.res.Configuration;
import android.view.View;

public class BaseViewAttr {
    /**
     * These hold resource ids, not pixels, and zero means unset; the ids are resolved again
     * through Resources on each configuration change.
     */
    private int background;
    private int globalBackground;
    private int height;
    private int minHeight;
    private int minWidth;
    private int width;

    private final Config config = new Config();

    /**
     * Every active mode starts at 31 and is checked with ViewAttrConstant.isActive before its
     * group is reapplied.
     */
    private int sizeActiveMode = 31;
    private ParserUtil.EdgeParam paddings = new ParserUtil.EdgeParam();
    private int paddingActiveMode = 31;
    private ParserUtil.EdgeParam margins = new ParserUtil.EdgeParam();
    private int marginActiveMode = 31;
    private int backgroundActiveMode = 31;

    /**
     * Merges non-zero ids into the stored margins, so a zero argument keeps that side and cannot
     * clear it. Unlike setPaddings, it always writes left and right, never start or end, whatever
     * fitRtl says.
     */
    public void setMargins(int left, int top, int right, int bottom) {
        if (left != 0) {
            margins.left = left;
        }
        if (top != 0) {
            margins.top = top;
        }
        if (right != 0) {
            margins.right = right;
        }
        if (bottom != 0) {
            margins.bottom = bottom;
        }
    }

    /**
     * Uses the same merge rule as setMargins, but the horizontal sides follow fitRtl. For example,
     * setPaddings(idA, 0, idB, 0) on an RTL-fitted EdgeParam sets start=idA and end=idB and leaves
     * top and bottom as they were.
     */
    public void setPaddings(int left, int top, int right, int bottom) {
        if (left != 0) {
            if (paddings.fitRtl) {
                paddings.start = left;
            }else {
                paddings.left = left;
            }
        }
        if (top != 0) {
            paddings.top = top;
        }
        if (right != 0) {
            if (paddings.fitRtl) {
                paddings.end = right;
            }else {
                paddings.right = right;
            }
        }
        if (bottom != 0) {
            paddings.bottom = bottom;
        }
    }

    /**
     * Keeps the caller's instance by reference, so any later change the caller makes to it shows
     * up here.
     */
    public void setMargins(ParserUtil.EdgeParam margins) {
        this.margins = margins;
    }

    public void setPaddings(ParserUtil.EdgeParam paddings) {
        this.paddings = paddings;
    }

    public int getBackground() {
        return background;
    }

    public int getBackgroundActiveMode() {
        return backgroundActiveMode;
    }

    public Config getConfig() {
        return config;
    }

    public int getGlobalBackground() {
        return globalBackground;
    }

    public int getHeight() {
        return height;
    }

    public int getMarginActiveMode() {
        return marginActiveMode;
    }

    public ParserUtil.EdgeParam getMargins() {
        return margins;
    }

    public int getMinHeight() {
        return minHeight;
    }

    public int getMinWidth() {
        return minWidth;
    }

    public int getPaddingActiveMode() {
        return paddingActiveMode;
    }

    public ParserUtil.EdgeParam getPaddings() {
        return paddings;
    }

    public int getSizeActiveMode() {
        return sizeActiveMode;
    }

    public int getWidth() {
        return width;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public void setBackgroundActiveMode(int backgroundActiveMode) {
        this.backgroundActiveMode = backgroundActiveMode;
    }

    public void setGlobalBackground(int globalBackground) {
        this.globalBackground = globalBackground;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMarginActiveMode(int marginActiveMode) {
        this.marginActiveMode = marginActiveMode;
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public void setPaddingActiveMode(int paddingActiveMode) {
        this.paddingActiveMode = paddingActiveMode;
    }

    public void setSizeActiveMode(int sizeActiveMode) {
        this.sizeActiveMode = sizeActiveMode;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Both strings start null, and the getters below never return null, so the first
     * onConfigurationChanged call always sees a difference.
     */
    public static class Config {
        String screen;//宽高
        String uiMode;//夜间模式-主题色变化

        /**
         * Builds "widthDp-heightDp" from the current Configuration; for example, 411 by 891 gives
         * "411-891". Without Resources it returns a fixed string.
         */
        public static String getScreenInfo(View view) {
            if (view.getResources() != null) {
                Configuration configuration = view.getResources().getConfiguration();
                return configuration.screenWidthDp + "-" + configuration.screenHeightDp;
            }
            return "360-765";
        }

        /**
         * Hex-encodes Configuration.uiMode, so 33 becomes "21". Any change in the uiMode bits
         * changes the string.
         */
        public static String getUiModeInfo(View view) {
            if (view.getResources() != null) {
                int uiMode = view.getResources().getConfiguration().uiMode;
                return Integer.toHexString(uiMode);
            }
            return "11";
        }

        public String getScreen() {
            return screen;
        }

        public String getUiMode() {
            return uiMode;
        }

        public void setScreen(String screen) {
            this.screen = screen;
        }

        public void setUiMode(String uiMode) {
            this.uiMode = uiMode;
        }
    }

}
