// Stand-in for the brivirel quick-app card SDK's host listener (org.brivirel.card.api.CardListener): told when a card is made, fails or reloads.
package org.brivirel.card.api;

public interface CardListener {

    void onCreated(Card card);

    void onFailed(int code);

    void onReloadStart();

    void onReloadEnd();

    boolean onUpdate();
}
