/*
 * Reads the layout_margin attribute family into a reused EdgeParam, hands a copy to the view's
 * BaseViewAttr, and defers applying mapped values until the view attaches. On attach, doNewAttrs
 * resolves each stored id through ResourcesBridge via ParserUtil.MapVal and writes the results
 * into MarginLayoutParams. The listener requests a layout only when some side reports a change.
 */
package com.torviria.resmap.attr;

import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;

import com.torviria.resmap.CardResIds;
import com.torviria.resmap.bridge.ResourcesBridge;

/**
 * 解析 layout_margin 相关属性
 */
public class MarginAttrParser implements BaseAttrParser<View> {

    /**
     * This field is reused by every parserAttrIds call on this parser. The attach listener reads
     * it when the view attaches, not when the listener was registered.
     */
    final ParserUtil.EdgeParam margins = new ParserUtil.EdgeParam();

    /**
     * Returns true when any side's MapVal reports changed(). Layout params that are not
     * MarginLayoutParams are skipped and give false.
     */
    private boolean doNewAttrs(View resultView, ResourcesBridge resources){
        ViewGroup.LayoutParams lp = resultView.getLayoutParams();
        if(lp instanceof ViewGroup.MarginLayoutParams){
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            boolean marginChanged = false;
            // With an edge value, all four absolute sides take the mapped edge dimension, but only
            // if it reports a change; start and end are never set here.
            if (margins.useEdge) {
                ParserUtil.MapVal edge = new ParserUtil.MapVal(resources, margins.edge);
                if (edge.changed()){
                    marginChanged = true;
                    int left = edge.getMapDimen();
                    mlp.leftMargin = left;
                    mlp.rightMargin =left;
                    mlp.bottomMargin = left;
                    mlp.topMargin = left;
                }
            }else {
                ParserUtil.MapVal top = new ParserUtil.MapVal(resources, margins.top);
                boolean changedTop = false;
                // Top and bottom are assigned every time, with the current margin passed to
                // getMapDimen. Start and end, by contrast, are written only when their MapVal
                // reports a change.
                mlp.topMargin = top.getMapDimen(mlp.topMargin);
                if (top.changed()) {
                    marginChanged = true;
                    changedTop = true;
                }

                ParserUtil.MapVal bottom = new ParserUtil.MapVal(resources, margins.bottom);
                mlp.bottomMargin = bottom.getMapDimen(mlp.bottomMargin);
                if (bottom.changed() || changedTop) {
                    marginChanged = true;
                }

                if (margins.fitRtl) {
                    ParserUtil.MapVal start = new ParserUtil.MapVal(resources, margins.start);
                    if (start.changed()){
                        marginChanged = true;
                        mlp.setMarginStart(start.getMapDimen());
                    }
                    ParserUtil.MapVal end = new ParserUtil.MapVal(resources, margins.end);
                    if (end.changed()){
                        marginChanged = true;
                        mlp.setMarginEnd(end.getMapDimen());
                    }
                }else {
                    ParserUtil.MapVal left = new ParserUtil.MapVal(resources, margins.left);
                    boolean changedLeft = false;
                    mlp.leftMargin = left.getMapDimen(mlp.leftMargin);
                    // Checking marginChanged here means a top or bottom change also flags left,
                    // and, through changedLeft, right.
                    if (left.changed() || marginChanged) {
                        marginChanged = true;
                        changedLeft = true;
                    }
                    ParserUtil.MapVal right = new ParserUtil.MapVal(resources, margins.right);
                    mlp.rightMargin = right.getMapDimen(mlp.rightMargin);
                    if (right.changed() || changedLeft) {
                        marginChanged = true;
                    }
                }
            }
            return marginChanged;
        }
        return false;
    }

    @Override
    public int[] getStyleableAttr() {
        return CardResIds.styleable.LayoutAttr;
    }

    @Override
    public void parserAttrIds(View view, TypedArray array, ResourcesBridge resources) {
        // useEdge depends only on layout_margin being present. edge holds its resource id, or 0 if
        // the value is not a resource reference.
        margins.useEdge = array.hasValue(CardResIds.styleable.LayoutAttr_android_layout_margin);
        margins.edge = array.getResourceId(CardResIds.styleable.LayoutAttr_android_layout_margin, 0);
        if(!margins.useEdge) {
            margins.left = array.getResourceId(CardResIds.styleable.LayoutAttr_android_layout_marginLeft, 0);
            margins.right = array.getResourceId(CardResIds.styleable.LayoutAttr_android_layout_marginRight, 0);
            margins.top = array.getResourceId(CardResIds.styleable.LayoutAttr_android_layout_marginTop, 0);
            margins.bottom = array.getResourceId(CardResIds.styleable.LayoutAttr_android_layout_marginBottom, 0);
            margins.start = array.getResourceId(CardResIds.styleable.LayoutAttr_android_layout_marginStart, 0);
            margins.end = array.getResourceId(CardResIds.styleable.LayoutAttr_android_layout_marginEnd, 0);
            // Any non-zero start or end switches to relative margins, and doNewAttrs then ignores
            // left and right.
            if ((margins.start!=0) || (margins.end!=0)) {
                margins.fitRtl = true;
            }

            // Valid horizontal or vertical ids override the per-side ids read above; for example,
            // marginHorizontal=idH sets both left and right to idH. If fitRtl is set, those left
            // and right values still go unused.
            int marHor = array.getResourceId(CardResIds.styleable.LayoutAttr_android_layout_marginHorizontal, 0);
            int marVer = array.getResourceId(CardResIds.styleable.LayoutAttr_android_layout_marginVertical, 0);
            if(ParserUtil.isValidResId(marHor)) {
                margins.left = margins.right = marHor;
            }
            if(ParserUtil.isValidResId(marVer)) {
                margins.top = margins.bottom = marVer;
            }
        }

        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The listener removes itself first, so it runs on the first attach only.
                v.removeOnAttachStateChangeListener(this);
                if (doNewAttrs(v, resources)) {
                    v.requestLayout();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
        BaseViewAttr viewAttr = ParserUtil.getBaseViewAttr(view);
        if (viewAttr != null) {
            // Passes margins.copy() rather than the field itself, which the next parse on this
            // parser overwrites. ConfigAttrParser reads these stored margins on configuration
            // changes.
            viewAttr.setMargins(margins.copy());
        }
    }
}
