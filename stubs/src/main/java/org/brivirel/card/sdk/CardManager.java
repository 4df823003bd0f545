// Stand-in for the brivirel quick-app card SDK's card registry (org.brivirel.card.sdk.CardManager): the cards alive now.
package org.brivirel.card.sdk;

import org.brivirel.card.api.Card;

import java.util.ArrayList;
import java.util.List;

public final class CardManager {

    private static final List<RpkCard> CARDS = new ArrayList<>();

    private CardManager() {
    }

    public static void removeCard(Card card) {
        synchronized (CARDS) {
            CARDS.remove(card);
        }
    }

    static void addCard(RpkCard card) {
        synchronized (CARDS) {
            CARDS.add(card);
        }
    }

    static void destroyAll() {
        List<RpkCard> cards;
        synchronized (CARDS) {
            cards = new ArrayList<>(CARDS);
        }
        for (RpkCard card : cards) {
            card.destroy();
        }
    }

    /** The engine changed: each card whose host lets it refresh (onUpdate) renders again. */
    static void reloadAll() {
        List<RpkCard> cards;
        synchronized (CARDS) {
            cards = new ArrayList<>(CARDS);
        }
        for (RpkCard card : cards) {
            card.reload();
        }
    }
}
