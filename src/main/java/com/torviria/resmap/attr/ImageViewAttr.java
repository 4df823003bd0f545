/*
 * Data holder for the resource id that an image view's src attribute refers to, kept through plain
 * accessors.
 */
package com.torviria.resmap.attr;

/**
 * ImageView 的属性记录：图片（src）的资源 id。
 */
public class ImageViewAttr extends BaseViewAttr {
    private int src;
    private int srcActiveMode = 31;

    public int getSrc() {
        return src;
    }

    public void setSrc(int src) {
        this.src = src;
    }

    public int getSrcActiveMode() {
        return srcActiveMode;
    }

}
