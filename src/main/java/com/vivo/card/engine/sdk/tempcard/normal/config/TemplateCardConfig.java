/*
 * Holds the configuration of card type 50. The Context, the image loader and the EnvironmentConfig
 * are fixed at construction, and the refresh policy is the one mutable field. refreshPolicy, from
 * ICardConfig, and setMRefreshPolicy both write that field and getMRefreshPolicy reads it; it
 * stays null until one of them is called. Server callbacks are accepted and dropped.
 */
package com.vivo.card.engine.sdk.tempcard.normal.config;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.content.Context;

import com.vivo.card.engine.core.ICardConfig;
import com.vivo.card.engine.core.IEngineServerCallback;
import com.vivo.card.engine.core.RefreshCategory;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITemplateOnlineImageLoader;

import annotation.Keep;

@Keep
public final class TemplateCardConfig implements ICardConfig {
    private final Context context;
    private final EnvironmentConfig environmentConfig;
    private final ITemplateOnlineImageLoader imageLoader;
    private RefreshCategory mRefreshPolicy;

    /**
     * Mask-taking constructor: if bit value 4 is set in i, the passed environmentConfig is ignored
     * and a new EnvironmentConfig is used, so i = 4 with null still yields a config, while i = 0
     * keeps the argument even when null; the marker parameter is unused.
     */
    public TemplateCardConfig(Context context, ITemplateOnlineImageLoader iTemplateOnlineImageLoader, EnvironmentConfig environmentConfig, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, iTemplateOnlineImageLoader, (i & 4) != 0 ? new EnvironmentConfig() : environmentConfig);
    }

    public TemplateCardConfig(Context context, ITemplateOnlineImageLoader imageLoader, EnvironmentConfig environmentConfig) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.environmentConfig = environmentConfig;
    }

    @Override // com.vivo.card.engine.core.ICardConfig
    public int getCardType() {
        return 50;
    }

    public final Context getContext() {
        return this.context;
    }

    public final EnvironmentConfig getEnvironmentConfig() {
        return this.environmentConfig;
    }

    public final ITemplateOnlineImageLoader getImageLoader() {
        return this.imageLoader;
    }

    public final RefreshCategory getMRefreshPolicy() {
        return this.mRefreshPolicy;
    }

    @Override // com.vivo.card.engine.core.ICardConfig
    public void refreshPolicy(RefreshCategory policy) {
        this.mRefreshPolicy = policy;
    }

    @Override // com.vivo.card.engine.core.ICardConfig
    public void registerServerCallback(IEngineServerCallback iEngineServerCallback) {
    }

    public final void setMRefreshPolicy(RefreshCategory refreshCategory) {
        this.mRefreshPolicy = refreshCategory;
    }
}
