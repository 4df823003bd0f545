/*
 * An image view whose measurement is reshaped by a RatioHelper built from the view's context and
 * attributes. onMeasure hands the incoming width and height specs plus the layout params to the
 * helper and measures with the two specs it returns. Changing the ratio through the setter
 * requests a new layout pass so the new value takes effect.
 */
package com.vivo.card.engine.sdk.dynamiccard.widget;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vivo.card.engine.sdk.dynamiccard.utils.RatioHelper;

@SuppressLint({"AppCompatCustomView"})
public class RatioImageView extends ImageView {
    // Created in the four-argument constructor, which every other constructor reaches, so it is
    // never null.
    private final RatioHelper helper;

    public RatioImageView(Context context) {
        this(context, null, 0, 0, 14, null);
    }

    public RatioImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 0, 12, null);
    }

    public RatioImageView(Context context, AttributeSet attributeSet, int i) {
        this(context, attributeSet, i, 0, 8, null);
    }

    // Bits 2, 4 and 8 of i3 default attributeSet to null, defStyleAttr to 0 and defStyleRes to 0;
    // so 14 defaults all three, 12 the two style values and 8 only defStyleRes.
    public RatioImageView(Context context, AttributeSet attributeSet, int i, int i2, int i3, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i3 & 2) != 0 ? null : attributeSet, (i3 & 4) != 0 ? 0 : i, (i3 & 8) != 0 ? 0 : i2);
    }

    public RatioImageView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        Intrinsics.checkNotNullParameter(context, "context");
        this.helper = new RatioHelper(context, attributeSet);
    }

    // Returns the helper's current ratio without changing anything.
    public final float setRatio() {
        return this.helper.getRatio();
    }

    public final void setRatio(float f) {
        // Skips requestLayout when the value is unchanged, avoiding a needless measure pass.
        if (this.helper.getRatio() != f) {
            this.helper.setRatio(f);
            requestLayout();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        RatioHelper ratioHelper = this.helper;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Throws if the view is measured without layout params.
        Intrinsics.checkNotNullExpressionValue(layoutParams, "layoutParams");
        int[] measureSpec = ratioHelper.measureSpec(widthMeasureSpec, heightMeasureSpec, layoutParams);
        // Index 0 is used as the width spec and index 1 as the height spec.
        super.onMeasure(measureSpec[0], measureSpec[1]);
    }
}
