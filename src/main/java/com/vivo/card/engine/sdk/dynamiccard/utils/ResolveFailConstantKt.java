/*
 * Integer codes for the result of resolving a card: 1 means success, and 10 to 17 each name a
 * distinct cause of failure.
 */
package com.vivo.card.engine.sdk.dynamiccard.utils;

public final class ResolveFailConstantKt {
    public static final int RESOLVE_FAIL_APPLY_LAYOUT_PROPERTY = 11;
    public static final int RESOLVE_FAIL_CREATE_VIEW = 14;
    public static final int RESOLVE_FAIL_IDMAPPING_NULL = 17;
    public static final int RESOLVE_FAIL_INVALID_JSON_DATA = 13;
    public static final int RESOLVE_FAIL_MISSING_CORE_DATA = 10;
    public static final int RESOLVE_FAIL_NOT_IN_MAIN_THREAD = 15;
    public static final int RESOLVE_FAIL_PROTOCOL_VERSION_LOW = 16;
    public static final int RESOLVE_FAIL_WRONG_PARAMS = 12;
    public static final int RESOLVE_SUCCESS = 1;
}
