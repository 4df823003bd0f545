/*
 * Builds the SDK's own event Ids as the module Id, a '|' and a fixed number, and recognizes
 * quality events by that suffix.
 */
package com.vivo.vcodecommon.module;

import com.vivo.vcodecommon.StringUtil;

/**
 * SDK 自身产生的通用事件（时长、异常、质量）的事件Id：模块Id|编号
 */
public final class CommonEventUtil {
    private static final String SEPARATOR = "|";
    private static final String DURATION_EVENT = "00001";
    private static final String EXCEPTION_EVENT = "00002";
    private static final String QUALITY_EVENT = "00003";

    private CommonEventUtil() {
    }

    public static String getDurationEventId(String moduleId) {
        // Example: module Id 100 gives "100|00001".
        return StringUtil.concat(moduleId, SEPARATOR, DURATION_EVENT);
    }

    public static String getExceptionEventId(String moduleId) {
        return StringUtil.concat(moduleId, SEPARATOR, EXCEPTION_EVENT);
    }

    public static String getQualityEventId(String moduleId) {
        return StringUtil.concat(moduleId, SEPARATOR, QUALITY_EVENT);
    }

    /**
     * 是否质量打点事件（不受频控限制）
     */
    public static boolean isQualityEvent(String eventId) {
        // Only the suffix is checked, so any Id ending in "|00003" counts whatever its module part
        // is; null never counts.
        return eventId != null && eventId.endsWith(SEPARATOR + QUALITY_EVENT);
    }
}
