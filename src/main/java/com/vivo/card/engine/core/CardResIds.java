/*
 * Holds no members; the private constructor blocks instantiation.
 */
package com.vivo.card.engine.core;

public final class CardResIds {

  private CardResIds() {
  }

}
