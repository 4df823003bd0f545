/*
 * Works out once whether the current user id equals the value of UserHandle's XSPACE_USER_ID
 * field. Both are read through reflection. The answer and the found field value are kept in static
 * fields, so later calls skip the lookups.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.os.UserHandle;

import logging.LogHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class XSpaceUtils {
    public static Method myUserIdMethod;
    public static int xSpaceUserId = -1;
    public static boolean checked;
    public static boolean privacyFileManagerFlag;
    public static boolean xSpaceIdCached;

    public static boolean isPrivacyFileManager(Context context) {
        Integer userId;
        // After the first full run, the stored answer is returned and context goes unused.
        if (checked) {
            LogUtils2.debugTagged("VVXSpaceUtils", "isPrivacyFileManager:" + privacyFileManagerFlag);
            return privacyFileManagerFlag;
        }

        try {
            if (myUserIdMethod == null) {
                myUserIdMethod = UserHandle.class.getDeclaredMethod("myUserId");
            }
            myUserIdMethod.setAccessible(true);
            Object result = myUserIdMethod.invoke(null);
            if (result instanceof Integer) {
                userId = (Integer) result;
            } else {
                userId = null;
            }
        } catch (Exception e) {
            LogUtils2.errorWithThrowable("VVXSpaceUtils", "getUserId error = ", e);
            userId = null;
        }
        LogUtils2.debugTagged("VVXSpaceUtils", "getCurrentUserId:" + userId);
        int currentUserId = userId != null ? userId : -1;
        // -1 here means the reflective call threw or returned a non-Integer.
        if (currentUserId == -1) {
            // Fall back to the user id encoded in the application uid
            int fallbackUserId = context.getApplicationInfo().uid / 100000;
            // Each Android user owns a block of 100000 uids, so uid 1010123 gives user 10. A
            // negative result is clamped to 0.
            if (fallbackUserId < 0) {
                fallbackUserId = 0;
            }
            LogUtils2.infoTagged("VVXSpaceUtils", "==isPrivacyFileManager==currentUserId:" + fallbackUserId);
            currentUserId = fallbackUserId;
        } else {
            LogUtils2.infoTagged("VVXSpaceUtils", "==isPrivacyFileManager==currentUserId:" + currentUserId);
        }
        int xSpaceId;
        if (xSpaceIdCached) {
            LogHelper.logAppended(new StringBuilder("getXSpaceUserId:"), xSpaceUserId, "VVXSpaceUtils");
            xSpaceId = xSpaceUserId;
        } else {
            xSpaceId = -1;
            try {
                Class<?> cls = UserHandle.class;
                Field field = null;
                // Look for the field in the class and then its superclasses
                while (cls != Object.class) {
                    try {
                        // UserHandle's superclass is Object, so only UserHandle itself is actually
                        // searched.
                        field = cls.getDeclaredField("XSPACE_USER_ID");
                        break;
                    } catch (Exception e) {
                        cls = cls.getSuperclass();
                    }
                }
                if (field != null) {
                    field.setAccessible(true);
                    xSpaceId = (Integer) field.get(null);
                }
            } catch (Exception e2) {
                LogUtils2.errorTagged("VVXSpaceUtils", "getXSpaceUserId error:" + e2.getMessage());
                xSpaceId = -1;
            }
            // Only a found id is cached. A failed lookup leaves xSpaceUserId at -1.
            if (xSpaceId != -1) {
                xSpaceIdCached = true;
                xSpaceUserId = xSpaceId;
            }
            LogHelper.logAppended(new StringBuilder("getXSpaceUserId:"), xSpaceUserId, "VVXSpaceUtils");
        }
        // currentUserId is never -1 here, so a missing field always yields false.
        privacyFileManagerFlag = currentUserId == xSpaceId;
        checked = true;
        LogUtils2.debugTagged("VVXSpaceUtils", "isPrivacyFileManager:" + privacyFileManagerFlag);
        return privacyFileManagerFlag;
    }
}
