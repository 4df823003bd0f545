// Stand-in for the brivirel quick-app card SDK's engine status listener (org.brivirel.card.api.EngineStatusListener).
package org.brivirel.card.api;

public interface EngineStatusListener {

    void onEngineUpdated();

    void onSdkDisabled();

    void onSdkEnabled();
}
