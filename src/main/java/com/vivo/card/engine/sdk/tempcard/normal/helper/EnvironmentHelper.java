/*
 * Exposes one process-wide EnvironmentConfig through static methods; setEnvironmentConfig stores
 * it and each query reads it at call time, so a later set affects all later queries. Until a
 * config is set, or when it has no vibrancy bundle, queries fall back to fixed defaults.
 */
package com.vivo.card.engine.sdk.tempcard.normal.helper;

import android.os.BaseBundle;

import com.vivo.card.engine.sdk.tempcard.normal.config.EnvironmentConfig;

public final class EnvironmentHelper {
    public static final EnvironmentHelper INSTANCE = new EnvironmentHelper();
    private static EnvironmentConfig environmentConfig;

    private EnvironmentHelper() {
    }

    public static final EnvironmentConfig getEnvironmentConfig() {
        return environmentConfig;
    }

    public static final boolean isSupportMin() {
        EnvironmentConfig config = getEnvironmentConfig();
        if (config != null) {
            return config.isSupportMin();
        }
        return true;
    }

    public static final boolean isSupportNight() {
        EnvironmentConfig config = getEnvironmentConfig();
        if (config != null) {
            return config.isSupportNight();
        }
        return true;
    }

    public static final boolean isUseVibrancyEffect() {
        EnvironmentConfig config = getEnvironmentConfig();
        // With both config and bundle present, the bundle's isUseVibrancyEffect value decides, and
        // a bundle lacking that key yields false, so only a missing config or bundle gives true.
        return (config == null || config.getVibrancyEffectBundle() == null) ? true : config.getVibrancyEffectBundle().getBoolean("isUseVibrancyEffect");
    }

    public static final void setEnvironmentConfig(EnvironmentConfig config) {
        environmentConfig = config;
    }

    public static final int vibrancyEffectContentType() {
        EnvironmentConfig config = getEnvironmentConfig();
        if (config == null || config.getVibrancyEffectBundle() == null) {
            return 1;
        }
        // A bundle without the contentType key yields 0, not the 1 returned when config or bundle
        // is absent.
        return config.getVibrancyEffectBundle().getInt("contentType");
    }
}
