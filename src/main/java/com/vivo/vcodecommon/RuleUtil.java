/*
 * Holds shared limits, separators and names, and applies them. genTag builds log tags from
 * PACKAGE_NAME_SUFFIX, SEPARATOR and class names. The isLegal methods check sizes and lengths
 * against the limits. toMap parses a string shaped like "key:value&key:value" into a map.
 */
package com.vivo.vcodecommon;

import android.text.TextUtils;

import com.vivo.vcodetransfer.utils.LogUtil;

import java.util.HashMap;

/**
 * 规则
 */
public final class RuleUtil {

    public static final int ID_LEN_MIN = 2;
    public static final int MODULE_ID_LEN_MAX = 10;
    public static final String FIELD_SEPARATOR = "&";
    public static final String KEY_VALUE_SEPARATOR = ":";

    public static final String METADATA_NAME_MODULE_ID = "com.vivo.vcode.moduleId";
    public static final String METADATA_NAME_NET_CONNECT = "com.vivo.vcode.netConnect";

    public static final String MMKV_ROOT_NAME = "mmkv";
    public static final String FILES_ROOT_NAME = "vcode";

    /**
     * 事件ID最大长度
     */
    public static final int EVENT_ID_LEN_MAX = 64;

    public static final String PACKAGE_NAME_SUFFIX = "VCodeI";

    public static final String SEPARATOR = "/";

    /**
     * 根据类生成TAG
     *
     * @param clazz Class
     * @return TAG
     */
    public static String genTag(Class<?> clazz) {
        return StringUtil.concat(
                PACKAGE_NAME_SUFFIX
                , SEPARATOR
                , clazz.getSimpleName()
        );
    }

    /**
     * 根据类名生成TAG
     *
     * @param classSimpleName 类名
     * @return TAG
     */
    public static String genTag(String classSimpleName) {
        return StringUtil.concat(
                PACKAGE_NAME_SUFFIX
                , SEPARATOR
                , classSimpleName
        );
    }

    /**
     * 根据类和名称生成TAG
     *
     * @param clazz     Class
     * @param className 类名
     * @return TAG
     */
    public static String genTag(Class<?> clazz, String className) {
        // Adds a second separator and the given name after the simple class name.
        return StringUtil.concat(
                PACKAGE_NAME_SUFFIX
                , SEPARATOR
                , clazz.getSimpleName()
                , SEPARATOR
                , className
        );
    }

    // 文件大小，单位byte，单个文件
    public static final int FILE_DATA_LIMIT = 512 * 1024;

    public static final int FILE_DATA_MIN_LIMIT = 0;

    // 文件保存路径最大值
    public static final int FILE_URI_LENGTH_LIMIT = 1000;

    private RuleUtil() {

    }

    public static boolean isLegalDataSize(byte[] fileData, int size) {
        // The array length must equal the declared size exactly, and that size must also pass
        // isLegalFileSize, so size 0 fails even for an empty array.
        return null != fileData && fileData.length == size && isLegalFileSize(size);
    }

    /**
     * 文件大小是否合法
     *
     * @return 是否合法
     */
    public static boolean isLegalFileSize(int size) {
        // Exclusive at FILE_DATA_MIN_LIMIT and inclusive at FILE_DATA_LIMIT, which allows 1 to
        // 524288 bytes.
        return size > FILE_DATA_MIN_LIMIT && size <= FILE_DATA_LIMIT;
    }

    /**
     * 文件路径是否合法
     *
     * @return 是否合法
     */
    public static boolean isLegalFileUri(String fileUri) {
        // Must be strictly shorter than the limit; a path of exactly 1000 characters fails.
        return !TextUtils.isEmpty(fileUri) && fileUri.length() < FILE_URI_LENGTH_LIMIT;
    }

    public static boolean isLegalEventId(String eventId) {
        // Inclusive range of 2 to 64 characters.
        return null != eventId && eventId.length() <= EVENT_ID_LEN_MAX && eventId.length() >= ID_LEN_MIN;
    }

    public static boolean isLegalModuleId(String moduleId) {
        // Inclusive range of 2 to 10 characters.
        return null != moduleId
                && moduleId.length() <= MODULE_ID_LEN_MAX
                && moduleId.length() >= ID_LEN_MIN;
    }

    /**
     * 开始时间是否合法
     *
     * @return 是否合法
     */
    public static boolean isLegalStartTime(long startTime) {
        // Only zero is rejected; negative times pass.
        return 0 != startTime;
    }


    /**
     * String2Map
     */
    public static HashMap<String, String> toMap(final String tag, final String valueString) {
        // A null input gives null, while an empty string gives an empty map, because its single
        // empty field is skipped.
        if (valueString == null) {
            return null;
        }
        String[] fields = valueString.split(FIELD_SEPARATOR);
        HashMap<String, String> map = new HashMap<String, String>(fields.length);
        for (String field : fields) {

            if (TextUtils.isEmpty(field)) {
                continue;
            }

            // A limit of 2 splits only at the first colon, so "a:b:c" gives key "a" and value
            // "b:c". A field with no colon gives length 1 and is skipped.
            String[] arrays = field.split(KEY_VALUE_SEPARATOR, 2);
            if (arrays.length != 2) {
                LogUtil.e(tag != null ? tag : "unknow", "toMap error, skip for field ->" + field);
                continue;
            }
            String key = arrays[0];
            String value = arrays[1];
            // Fields such as "a:" or ":b" are logged and skipped. A repeated key keeps its last
            // value.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                map.put(key, value);
            } else {
                LogUtil.e(tag != null ? tag : "unknow", "toMap error, skip for field ->" + field);
            }
        }
        return map;
    }
}
