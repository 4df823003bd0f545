/*
 * Holds the shared zero constant that the stub classes reuse as NONE.
 */
package com.vivo.ai.gptlinksdk;

import java.util.HashMap;

public final class GptLinkConstants {
    public static final int NONE = 0;

    static {
        new HashMap<>();
    }
}
