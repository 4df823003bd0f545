/*
 * Lets a card template report an integer code identifying its template type.
 */
package com.vivo.card.engine.sdk.tempcard.normal.template;

public interface BaseTemplate {

    int getTemplateType();

}
