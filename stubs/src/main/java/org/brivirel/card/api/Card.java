// Stand-in for the brivirel quick-app card SDK's card handle (org.brivirel.card.api.Card): one rendered card.
package org.brivirel.card.api;

import android.view.View;

public interface Card {

    void setMessageCallback(CardMessageCallback callback);

    void sendMessage(int action, String data);

    void fold(boolean enable);

    void destroy();

    View getView();
}
