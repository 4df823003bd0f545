// Stand-in for the brivirel quick-app card SDK's click statistics listener (org.brivirel.card.api.StatisticsListener).
package org.brivirel.card.api;

public interface StatisticsListener {

    void onClickEvent(String uniqueId, String category, String action);
}
