/*
 * Data holder for the resource ids that a text view's text size and text color attributes refer
 * to, kept beside the fields inherited from BaseViewAttr.
 */
package com.torviria.resmap.attr;

/**
 * TextView 的属性记录：文字大小、文字颜色（及全局主题下的文字颜色）的资源 id。
 */
public class TextViewAttr extends BaseViewAttr {
    /**
     * Holds a resource id, not a resolved pixel size; it stays 0 until setTextSize is called.
     */
    private int textSize;
    private int textColor;
    private int globalTextColor;
    private int textSizeActiveMode = 31;
    private int textColorActiveMode = 31;

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getGlobalTextColor() {
        return globalTextColor;
    }

    public int getTextSizeActiveMode() {
        return textSizeActiveMode;
    }

    public int getTextColorActiveMode() {
        return textColorActiveMode;
    }

}
