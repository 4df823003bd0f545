/*
 * Implementations name the styleable attributes to read, then record from the TypedArray the
 * resource ids those attributes reference.
 */
package com.torviria.resmap.attr;

import android.content.res.TypedArray;
import android.view.View;

import com.torviria.resmap.bridge.ResourcesBridge;

/**
 * 属性解析器：声明要读取的样式属性集合，并从 TypedArray 中记录各属性引用的资源 id。
 */
public interface BaseAttrParser<T extends View> {
    int[] getStyleableAttr();

    void parserAttrIds(T view, TypedArray array, ResourcesBridge resources);
}
