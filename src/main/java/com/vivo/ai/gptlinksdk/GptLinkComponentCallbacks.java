package com.vivo.ai.gptlinksdk;

import android.content.ComponentCallbacks2;

/**
 * Callbacks for GPT Link components.
 */
public interface GptLinkComponentCallbacks extends ComponentCallbacks2 {}
