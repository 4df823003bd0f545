// Stand-in for the brivirel quick-app card SDK's listener as the SDK sees it (org.brivirel.card.api.VirtualCardListener);
// the host's CardListener reaches it through org.brivirel.card.client.VirtualCardClientListener.
package org.brivirel.card.api;

public interface VirtualCardListener {

    void onCreated(Card card);

    void onFailed(int errorCode);

    void onReloadStart();

    void onReloadEnd();

    boolean onUpdate();
}
