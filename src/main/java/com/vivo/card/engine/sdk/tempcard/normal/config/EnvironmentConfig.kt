/*
 * Holds display environment options for a template card: minimum-mode and night-mode support
 * flags, plus an optional vibrancy effect bundle.
 */
package com.vivo.card.engine.sdk.tempcard.normal.config

import android.os.Bundle

data class EnvironmentConfig constructor(
    val isSupportMin: Boolean = true,
    val isSupportNight:Boolean = true,
    val vibrancyEffectBundle: Bundle? = null
)
