/*
 * A text view whose background becomes a filled rounded rectangle once both a color and a corner
 * radius are set. Both fields start at -1, which the setters treat as unset; whichever setter
 * supplies the last missing value builds the RoundedDrawable, so the setters may be called in
 * either order.
 */
package com.vivo.card.engine.sdk.dynamiccard.widget;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public final class OSCustomBottomButton extends AppCompatTextView {
    public static final Companion Companion = new Companion(null);
    private static final String TAG = "DynamicCardServiceOSCustomBottomButton";
    private int colorBG;
    private float cornerRadius;

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public OSCustomBottomButton(Context context) {
        this(context, null, 0, 6, null);
    }

    public OSCustomBottomButton(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    /**
     * Bit 2 of i2 defaults attributeSet to null and bit 4 defaults i to 0; the one-argument
     * constructor passes 6 so both default, the two-argument one passes 4.
     */
    public OSCustomBottomButton(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i2 & 2) != 0 ? null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }

    public OSCustomBottomButton(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        Intrinsics.checkNotNullParameter(context, "context");
        this.cornerRadius = -1.0f;
        this.colorBG = -1;
    }

    private final void setCustomBackground() {
        // The radius is truncated to an int here, so 8.7f becomes 8.
        setBackgroundDrawable(new RoundedDrawable((int) this.cornerRadius, this.colorBG));
        setGravity(17);
    }

    public final void setColorBG(int i) {
        this.colorBG = i;
        if (!(i == -1 || this.cornerRadius == -1.0f)) {
            setCustomBackground();
        }
    }

    public final void setCornerRadius(float f) {
        this.cornerRadius = f;
        // Example: setColorBG(c) while the radius is still -1 only stores c; a later
        // setCornerRadius(12f) then builds the background, and every further call to either setter
        // rebuilds it.
        if (!(this.colorBG == -1 || f == -1.0f)) {
            setCustomBackground();
        }
    }
}
