/*
 * Single-method callback that is handed a Bundle through onJumpComplete.
 */
package com.vivo.card.engine.sdk.dynamiccard.action;

import android.os.Bundle;

public interface SkillJumpCallback {
    void onJumpComplete(Bundle bundle);
}
