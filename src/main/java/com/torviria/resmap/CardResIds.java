/*
 * Holds view tag keys, plus attribute arrays with index constants, for the attribute parsers to
 * use with obtainStyledAttributes. Each index constant is the position of its attribute in the
 * matching array, so the TypedArray obtained for that array is read with these indices.
 */
package com.torviria.resmap;

public final class CardResIds {

    private CardResIds() {
        // disallow new instance.
    }

    /**
     * Re-exports the library's R.id values as constants; ResMapManager uses
     * tag_origin_res_map_parser as the view tag key that marks a view as already parsed.
     */
    public static final class id {
        public static final int tag_origin_res_map_parser
                = R.id.tag_origin_res_map_parser;

        public static final int tag_origin_res_map_view_attrs
                = R.id.tag_origin_res_map_view_attrs;

        private id() {
            // disallow new instance.
        }
    }

    /**
     * The index constants and arrays must be kept in step: inserting an attribute into an array
     * shifts every later index.
     */
    public static final class styleable {
        public static final int ViewAttr_android_textSize = 0;
        public static final int ViewAttr_android_textColor = 1;
        public static final int ViewAttr_android_background = 2;
        /**
         * Example: ViewAttr_android_src is 3 and ViewAttr[3] is android.R.attr.src, so index 3 of
         * a TypedArray obtained with ViewAttr reads android:src.
         */
        public static final int ViewAttr_android_src = 3;
        public static final int[] ViewAttr = new int[]{
                android.R.attr.textSize, android.R.attr.textColor, android.R.attr.background, android.R.attr.src
        };

        public static final int LayoutAttr_android_padding = 0;
        public static final int LayoutAttr_android_paddingLeft = 1;
        public static final int LayoutAttr_android_paddingTop = 2;
        public static final int LayoutAttr_android_paddingRight = 3;
        public static final int LayoutAttr_android_paddingBottom = 4;
        public static final int LayoutAttr_android_layout_margin = 5;
        public static final int LayoutAttr_android_layout_marginLeft = 6;
        public static final int LayoutAttr_android_layout_marginTop = 7;
        public static final int LayoutAttr_android_layout_marginRight = 8;
        public static final int LayoutAttr_android_layout_marginBottom = 9;
        public static final int LayoutAttr_android_minWidth = 10;
        public static final int LayoutAttr_android_minHeight = 11;
        /**
         * Height comes before width in the array, so the height index is 12 and the width index is
         * 13.
         */
        public static final int LayoutAttr_android_height = 12;
        public static final int LayoutAttr_android_width = 13;
        public static final int LayoutAttr_android_paddingStart = 14;
        public static final int LayoutAttr_android_paddingEnd = 15;
        public static final int LayoutAttr_android_layout_marginStart = 16;
        public static final int LayoutAttr_android_layout_marginEnd = 17;
        public static final int LayoutAttr_android_layout_marginHorizontal = 18;
        public static final int LayoutAttr_android_layout_marginVertical = 19;
        /**
         * Twenty attributes at indices 0 to 19, covering padding, margins, minimum size and
         * explicit size.
         */
        public static final int[] LayoutAttr = new int[]{
                android.R.attr.padding, android.R.attr.paddingLeft, android.R.attr.paddingTop, android.R.attr.paddingRight,
                android.R.attr.paddingBottom, android.R.attr.layout_margin, android.R.attr.layout_marginLeft, android.R.attr.layout_marginTop,
                android.R.attr.layout_marginRight, android.R.attr.layout_marginBottom, android.R.attr.minWidth, android.R.attr.minHeight,
                android.R.attr.height, android.R.attr.width, android.R.attr.paddingStart, android.R.attr.paddingEnd,
                android.R.attr.layout_marginStart, android.R.attr.layout_marginEnd, android.R.attr.layout_marginHorizontal, android.R.attr.layout_marginVertical
        };

        private styleable() {
            // disallow new instance.
        }
    }
}
