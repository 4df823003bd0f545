/*
 * Applies mapped width, height and minimum-size resources to a view while it is inflated.
 * parserAttrIds reads the four attribute resource ids into fields, and doNewAttrs sets the sizes
 * whose ids the ResourcesBridge maps. A layout is requested only when the layout params were
 * changed. The raw ids are then recorded on the view's BaseViewAttr tag, if it has one, whether or
 * not they were mapped.
 */
package com.torviria.resmap.attr;

import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;

import com.torviria.resmap.CardResIds;
import com.torviria.resmap.bridge.ResourcesBridge;

/**
 * @des view 长宽解析
 */
public class WidthHeightAttrParser implements BaseAttrParser<View> {
    /**
     * Resource ids from the last parse; 0 when the attribute was absent, which MapVal treats as
     * unmapped.
     */
    int width, height, minWidth, minHeight;

    /**
     * Returns true only when width or height was written to the layout params. Minimum-size
     * changes alone return false, and mapped width or height are skipped when the view has no
     * layout params yet.
     */
    private boolean doNewAttrs(View view, ResourcesBridge bridge) {
        ParserUtil.MapVal width_val = new ParserUtil.MapVal(bridge, width);
        ParserUtil.MapVal height_val = new ParserUtil.MapVal(bridge, height);
        ParserUtil.MapVal minWidth_val = new ParserUtil.MapVal(bridge, minWidth);
        ParserUtil.MapVal minHeight_val = new ParserUtil.MapVal(bridge, minHeight);
        if (minHeight_val.changed()) {
            view.setMinimumHeight(minHeight_val.getMapDimen());
        }
        if (minWidth_val.changed()) {
            view.setMinimumWidth(minWidth_val.getMapDimen());
        }
        // Only mapped dimensions are overwritten; an unmapped one keeps its existing layout-param
        // value.
        if (width_val.changed() || height_val.changed()) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                if (width_val.changed()) {
                    params.width = width_val.getMapDimen();
                }
                if (height_val.changed()) {
                    params.height = height_val.getMapDimen();
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public int[] getStyleableAttr() {
        return CardResIds.styleable.LayoutAttr;
    }

    @Override
    public void parserAttrIds(View view, TypedArray typedArray, ResourcesBridge bridge) {
        width = typedArray.getResourceId(CardResIds.styleable.LayoutAttr_android_width, 0);
        height = typedArray.getResourceId(CardResIds.styleable.LayoutAttr_android_height, 0);
        minWidth = typedArray.getResourceId(CardResIds.styleable.LayoutAttr_android_minWidth, 0);
        minHeight = typedArray.getResourceId(CardResIds.styleable.LayoutAttr_android_minHeight, 0);
        boolean changed = doNewAttrs(view, bridge);
        if (changed) {
            view.requestLayout();
        }
        // The ids are stored even when nothing was mapped, so the tag reflects the attributes as
        // inflated.
        BaseViewAttr viewAttr = ParserUtil.getBaseViewAttr(view);
        if (viewAttr != null) {
            viewAttr.setWidth(width);
            viewAttr.setHeight(height);
            viewAttr.setMinWidth(minWidth);
            viewAttr.setMinHeight(minHeight);
        }
    }
}
