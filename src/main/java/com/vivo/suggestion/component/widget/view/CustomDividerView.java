/*
 * Plain View subclass with two inflation constructors and no added behavior; it draws only what
 * layout attributes such as its background supply.
 */
package com.vivo.suggestion.component.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CustomDividerView extends View {
    public CustomDividerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomDividerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
