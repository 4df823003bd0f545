// Stand-in for the brivirel quick-app card SDK's message callback (org.brivirel.card.api.CardMessageCallback): messages a card sends to its host.
package org.brivirel.card.api;

public interface CardMessageCallback {

    void onMessage(int code, String message);
}
