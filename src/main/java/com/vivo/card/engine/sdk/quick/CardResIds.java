/*
 * Empty final class whose private constructor prevents any instance from being created.
 */
package com.vivo.card.engine.sdk.quick;

public final class CardResIds {

    private CardResIds() {

    }

}
