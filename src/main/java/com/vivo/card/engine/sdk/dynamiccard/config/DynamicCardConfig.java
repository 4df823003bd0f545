/*
 * Holds the contexts, image loader and environment settings a dynamic card engine is configured
 * with, exposed through the ICardConfig contract. The public constructor checks its four object
 * arguments for null, so a freshly built instance has every field set, but the plain setters
 * accept null afterwards. getContext picks one of the two stored contexts by the disable flag,
 * while getOriginContext returns mContext whatever the flag, and both throw when the context they
 * return is null.
 */
package com.vivo.card.engine.sdk.dynamiccard.config;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import com.vivo.card.engine.core.ICardConfig;
import com.vivo.card.engine.core.IEngineServerCallback;
import com.vivo.card.engine.core.RefreshCategory;
import com.vivo.card.engine.sdk.dynamiccard.image.IOnlineImageLoader;
import com.vivo.card.engine.sdk.tempcard.normal.config.EnvironmentConfig;

public final class DynamicCardConfig implements ICardConfig {
    private Context mContext;
    private Context mDisplayContext;
    private Boolean mDisableDispaly;
    private IOnlineImageLoader mOnlineImageLoader;
    private EnvironmentConfig mEnvironmentConfig;

    @Override
    public int getCardType() {
        // Same card type value, 30, that DynamicCardParams reports.
        return 30;
    }

    @Override
    public void registerServerCallback(IEngineServerCallback iEngineServerCallback) {

    }

    @Override
    public void refreshPolicy(RefreshCategory refreshCategory) {
    }

    public final Context getContext() {
        // When mDisableDispaly is true the display context is returned, otherwise mContext; a null
        // flag set through setMDisableDispaly makes this check throw before either context is
        // read.
        Boolean disableDisplay = this.mDisableDispaly;
        Intrinsics.checkNotNull(disableDisplay);
        Context context = disableDisplay.booleanValue() ? this.mDisplayContext : this.mContext;
        Intrinsics.checkNotNull(context);
        return context;
    }

    /**
     * Unlike getContext, this ignores the disable flag.
     */
    public final Context getOriginContext() {
        Context context = this.mContext;
        Intrinsics.checkNotNull(context);
        return context;
    }

    public final Context getMDisplayContext() {
        return this.mDisplayContext;
    }

    public final Context getMContext() {
        return this.mContext;
    }

    public final Boolean getMDisableDispaly() {
        return this.mDisableDispaly;
    }

    public final IOnlineImageLoader getMOnlineImageLoader() {
        return this.mOnlineImageLoader;
    }

    public final void setMContext(Context context) {
        this.mContext = context;
    }

    public final void setMDisplayContext(Context context) {
        this.mDisplayContext = context;
    }

    public final void setMDisableDispaly(Boolean disableDisplay) {
        this.mDisableDispaly = disableDisplay;
    }

    public final void setMOnlineImageLoader(IOnlineImageLoader onlineImageLoader) {
        this.mOnlineImageLoader = onlineImageLoader;
    }

    public final void setMEnvironmentConfig(EnvironmentConfig environmentConfig) {
        this.mEnvironmentConfig = environmentConfig;
    }

    public final EnvironmentConfig getMEnvironmentConfig() {
        return this.mEnvironmentConfig;
    }

    // Bit 0x10 of defaultsMask selects a default EnvironmentConfig
    public DynamicCardConfig(Context context, Context displayContext, boolean disableDisplay,
                             IOnlineImageLoader onlineImageLoader, EnvironmentConfig environmentConfig,
                             int defaultsMask, DefaultConstructorMarker marker) {
        // The marker argument is not read, and mask bits other than 0x10 change nothing, so with a
        // mask of 0 the given environmentConfig is kept.
        this(context, displayContext, disableDisplay, onlineImageLoader,
                (defaultsMask & 0x10) != 0 ? new EnvironmentConfig() : environmentConfig);
    }

    public DynamicCardConfig(Context context, Context displayContext, boolean disableDisplay, IOnlineImageLoader onlineImageLoader, EnvironmentConfig environmentConfig) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(displayContext, "displayContext");
        Intrinsics.checkNotNullParameter(onlineImageLoader, "onlineImageLoader");
        Intrinsics.checkNotNullParameter(environmentConfig, "environmentConfig");
        this.mContext = context;
        this.mDisplayContext = displayContext;
        // Stored boxed, so a later setMDisableDispaly(null) is possible and getContext would then
        // fail.
        this.mDisableDispaly = Boolean.valueOf(disableDisplay);
        this.mOnlineImageLoader = onlineImageLoader;
        this.mEnvironmentConfig = environmentConfig;
    }
}
