/*
 * Checked exception whose only constructor wraps another throwable as its cause.
 */
package com.vivo.card.engine.core.exception;

public final class CardException extends Exception {

    public CardException(Throwable cause) {
        super(cause);
    }
}
