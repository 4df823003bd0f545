/*
 * Receives a built card's result, or an error code and message.
 */
package com.vivo.card.engine.sdk.dynamiccard.resolver;

public interface CardResolveListener {
    void onSuccess(CardResolveResult resultInfo);
    void onFail(int code, String errMsg);
}
