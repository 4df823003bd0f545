/*
 * Holds system-level display settings for a card, currently a single corner radius that defaults
 * to 0.
 */
package com.vivo.card.engine.sdk.tempcard.normal.config

import annotation.Keep

@Keep
data class SystemConfig(val systemRoundedCorners:Float = 0f)
