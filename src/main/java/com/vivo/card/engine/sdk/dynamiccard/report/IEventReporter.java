/*
 * Receives click events, each described by an EventReportInfo.
 */
package com.vivo.card.engine.sdk.dynamiccard.report;

public interface IEventReporter {
    void reportClickEvent(EventReportInfo eventInfo);
}
