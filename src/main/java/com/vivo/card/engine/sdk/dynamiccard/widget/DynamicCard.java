/*
 * A LinearLayout that adds nothing but constructors, which fill in default arguments and reject a
 * null context.
 */
package com.vivo.card.engine.sdk.dynamiccard.widget;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public final class DynamicCard extends LinearLayout {
    public DynamicCard(Context context) {
        this(context, null, 0, 0, 14, null);
    }

    /**
     * Each set bit in i3 replaces an argument with its default: 2 sets attributeSet to null, 4
     * sets i to 0 and 8 sets i2 to 0; the one-argument constructor passes 14, so all three
     * default.
     */
    public DynamicCard(Context context, AttributeSet attributeSet, int i, int i2, int i3, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i3 & 2) != 0 ? null : attributeSet, (i3 & 4) != 0 ? 0 : i, (i3 & 8) != 0 ? 0 : i2);
    }

    public DynamicCard(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        // Throws if context is null.
        Intrinsics.checkNotNullParameter(context, "context");
    }
}
