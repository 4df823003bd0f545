/*
 * Applies mapped padding resources to a view while it is inflated. parserAttrIds reads the padding
 * attribute resource ids into the shared paddings field, and doNewAttrs then asks the
 * ResourcesBridge which ids are mapped and applies those. When padding changes, it requests a
 * layout. A snapshot of the ids is then stored on the view's BaseViewAttr tag for later use. The
 * android:padding attribute takes precedence over the per-side attributes. Start/end attributes
 * switch the parser to relative padding; otherwise left/right are used.
 */
package com.torviria.resmap.attr;

import android.content.res.TypedArray;
import android.view.View;

import com.torviria.resmap.CardResIds;
import com.torviria.resmap.bridge.ResourcesBridge;

/**
 * @des view padding 解析
 */
public class PaddingAttrParser implements BaseAttrParser<View> {
    /**
     * Resource ids read from the last parsed TypedArray. parserAttrIds writes it and doNewAttrs
     * reads it, so the two must run in that order. Only fields for the chosen mode (edge, relative
     * or absolute) are refreshed on each parse.
     */
    final ParserUtil.EdgeParam paddings = new ParserUtil.EdgeParam();


    /**
     * Returns true when at least one side was set from a mapped resource. Sides whose id is not
     * mapped keep the view's current padding value instead of being reset.
     */
    private boolean doNewAttrs(View view, ResourcesBridge bridge) {
        if (paddings.useEdge) {
            int padding;
            // With a single edge value, an unmapped id leaves the view's padding untouched and
            // reports no change; the per-side attributes were not read in this mode.
            if (bridge.hasMapId(paddings.edge)) {
                padding = bridge.getDimensionPixelSize(paddings.edge);
                view.setPadding(padding, padding, padding, padding);
            } else {
                return false;
            }
            return true;
        }
        // Each MapVal falls back to the current padding for its side. For example, if only top is
        // mapped to 12px, the view gets top 12 and keeps its existing left, right and bottom
        // values.
        int top, bottom, start, end, left, right;
        boolean isChanged = false;
        ParserUtil.MapVal mapValTop = new ParserUtil.MapVal(bridge, paddings.top);
        top = mapValTop.getMapDimen(view.getPaddingTop());
        if (mapValTop.changed()) {
            isChanged = true;
        }

        ParserUtil.MapVal mapValBottom = new ParserUtil.MapVal(bridge, paddings.bottom);
        bottom = mapValBottom.getMapDimen(view.getPaddingBottom());
        if (mapValBottom.changed() || isChanged) {
            isChanged = true;
        }

        // Relative padding is chosen when either start or end was present. If only start was set,
        // end's id is 0, which isValidResId rejects, so the current end padding is kept.
        if(paddings.fitRtl){
            ParserUtil.MapVal startVal = new ParserUtil.MapVal(bridge, paddings.start);
            start = startVal.getMapDimen(view.getPaddingStart());
            if(startVal.changed()||isChanged){
                isChanged = true;
            } else {
                isChanged = false;
            }

            ParserUtil.MapVal endVal = new ParserUtil.MapVal(bridge, paddings.end);
            end = endVal.getMapDimen(view.getPaddingEnd());
            isChanged = endVal.changed()||isChanged;

            if (isChanged) {
                view.setPaddingRelative(start, top, end, bottom);
            }

        } else {
            ParserUtil.MapVal leftVal = new ParserUtil.MapVal(bridge, paddings.left);
            left = leftVal.getMapDimen(view.getPaddingLeft());
            if(leftVal.changed()||isChanged){
                isChanged = true;
            } else {
                isChanged = false;
            }

            ParserUtil.MapVal rightVal = new ParserUtil.MapVal(bridge, paddings.right);
            right = rightVal.getMapDimen(view.getPaddingRight());
            isChanged = rightVal.changed()||isChanged;
            if (isChanged) {
                view.setPadding(left, top, right, bottom);
            }
        }
        return isChanged;
    }

    @Override
    public int[] getStyleableAttr() {
        return CardResIds.styleable.LayoutAttr;
    }

    @Override
    public void parserAttrIds(View view, TypedArray typedArray, ResourcesBridge bridge) {
        // hasValue decides the mode rather than the id being non-zero. A padding given as a
        // literal dimension still selects edge mode, although its resource id is then 0.
        paddings.edge = typedArray.getResourceId(CardResIds.styleable.LayoutAttr_android_padding, 0);
        paddings.useEdge = typedArray.hasValue(CardResIds.styleable.LayoutAttr_android_padding);
        if(!paddings.useEdge){
            paddings.top = typedArray.getResourceId(CardResIds.styleable.LayoutAttr_android_paddingTop, 0);
            paddings.bottom = typedArray.getResourceId(CardResIds.styleable.LayoutAttr_android_paddingBottom, 0);
            // Start/end win over left/right when both kinds are present. In that case the
            // left/right ids are not read at all.
            if(typedArray.hasValue(CardResIds.styleable.LayoutAttr_android_paddingStart)
                    ||typedArray.hasValue(CardResIds.styleable.LayoutAttr_android_paddingEnd)) {
                paddings.start = typedArray.getResourceId(CardResIds.styleable.LayoutAttr_android_paddingStart, 0);
                paddings.end = typedArray.getResourceId(CardResIds.styleable.LayoutAttr_android_paddingEnd, 0);
                paddings.fitRtl = true;
            } else {
                paddings.left = typedArray.getResourceId(CardResIds.styleable.LayoutAttr_android_paddingLeft, 0);
                paddings.right = typedArray.getResourceId(CardResIds.styleable.LayoutAttr_android_paddingRight, 0);
            }
        }
        boolean changed = doNewAttrs(view, bridge);
        if (changed) {
            view.requestLayout();
        }
        // The copy detaches the stored snapshot from the paddings field, which the next parse
        // overwrites.
        BaseViewAttr viewAttr = ParserUtil.getBaseViewAttr(view);
        if (viewAttr != null) {
            viewAttr.setPaddings(paddings.copy());
        }
    }
}
