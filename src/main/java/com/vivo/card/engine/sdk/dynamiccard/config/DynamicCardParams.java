/*
 * Carries one card's layout JSON together with the contexts and the colour-change and
 * async-creation flags, exposed through ICardParams. The constructor rejects a null JSON object or
 * context, and setJsonObject also rejects null, while the context and flag setters accept any
 * value. getContext chooses the display context when mDisableDispaly is true and mContext
 * otherwise, throwing if the flag or the chosen context is null.
 */
package com.vivo.card.engine.sdk.dynamiccard.config;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import com.vivo.card.engine.core.ICardParams;

import org.json.JSONObject;

public final class DynamicCardParams implements ICardParams {
    private Context mContext;
    private Context mDisplayContext;
    private Boolean mDisableDispaly;
    private JSONObject jsonObject;
    private boolean enableColorChange;
    private boolean createAsync;

    @Override
    public int getCardType() {
        // Matches the card type returned by DynamicCardConfig.
        return 30;
    }

    public final Context getContext() {
        Boolean disableDisplay = this.mDisableDispaly;
        Intrinsics.checkNotNull(disableDisplay);
        Context context = disableDisplay.booleanValue() ? this.mDisplayContext : this.mContext;
        Intrinsics.checkNotNull(context);
        return context;
    }

    public final JSONObject getJsonObject() {
        return this.jsonObject;
    }

    public final void setJsonObject(JSONObject jsonObject) {
        // The "<set-?>" text only names the argument in the exception raised when jsonObject is
        // null.
        Intrinsics.checkNotNullParameter(jsonObject, "<set-?>");
        this.jsonObject = jsonObject;
    }

    public final Context getMDisplayContext() {
        return this.mDisplayContext;
    }

    public final void setMDisplayContext(Context context) {
        this.mDisplayContext = context;
    }

    public final Context getMContext() {
        return this.mContext;
    }

    public final void setMContext(Context context) {
        this.mContext = context;
    }

    public final Boolean getMDisableDispaly() {
        return this.mDisableDispaly;
    }

    public final void setMDisableDispaly(Boolean disableDisplay) {
        this.mDisableDispaly = disableDisplay;
    }

    public final boolean getEnableColorChange() {
        return this.enableColorChange;
    }

    public final void setEnableColorChange(boolean enableColorChange) {
        this.enableColorChange = enableColorChange;
    }

    public final boolean getCreateAsync() {
        return this.createAsync;
    }

    public final void setCreateAsync(boolean createAsync) {
        this.createAsync = createAsync;
    }

    // Bits 2 and 4 of defaultsMask select the defaults for enableColorChange and createAsync
    public DynamicCardParams(JSONObject jsonObject, boolean enableColorChange, boolean createAsync, Context context,
                             Context displayContext, boolean disableDisplay, int defaultsMask, DefaultConstructorMarker marker) {
        // Mask bit 2 forces enableColorChange to true and bit 4 forces createAsync to false; with
        // a mask of 6 both defaults apply whatever was passed, and with 0 both passed values are
        // kept.
        this(jsonObject, (defaultsMask & 2) != 0 ? true : enableColorChange, (defaultsMask & 4) != 0 ? false : createAsync,
                context, displayContext, disableDisplay);
    }

    /**
     * disableDisplay needs no null check since it is a primitive; it is boxed into mDisableDispaly
     * so getContext finds a non-null flag until a setter replaces it.
     */
    public DynamicCardParams(JSONObject jsonObject, boolean enableColorChange, boolean createAsync, Context context, Context displayContext, boolean disableDisplay) {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(displayContext, "displayContext");
        this.jsonObject = jsonObject;
        this.enableColorChange = enableColorChange;
        this.createAsync = createAsync;
        this.mContext = context;
        this.mDisplayContext = displayContext;
        this.mDisableDispaly = Boolean.valueOf(disableDisplay);
    }
}
