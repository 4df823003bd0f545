/*
 * Carries the parameters for one card of type 50: a card id and a data Bundle held as public
 * fields, plus two contexts.
 */
package com.vivo.card.engine.sdk.tempcard.normal.config;

import android.content.Context;
import android.os.Bundle;

import com.vivo.card.engine.core.ICardParams;

import annotation.Keep;

@Keep
public class TemplateCardParams implements ICardParams {
    private Context mContext;
    private boolean mDisableDispaly;
    private Context mDisplayContext;
    public String mCardId;
    public Bundle mData;

    public TemplateCardParams(Context context, Context displayContext, boolean disableDisplay, String cardId, Bundle data) {
        this.mContext = context;
        this.mDisplayContext = displayContext;
        this.mDisableDispaly = disableDisplay;
        this.mCardId = cardId;
        this.mData = data;
    }

    @Override // com.vivo.card.engine.core.ICardParams
    public int getCardType() {
        return 50;
    }

    public Context getContext() {
        // The flag chooses the context: with disableDisplay true the display context is returned,
        // otherwise the primary one, e.g. (ctxA, ctxB, true) yields ctxB.
        return this.mDisableDispaly ? this.mDisplayContext : this.mContext;
    }
}
