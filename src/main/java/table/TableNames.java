/*
 * join and buildKey both forward to concat, which uses plain string concatenation, so a null part
 * becomes the text "null".
 */
package table;

/**
 * 表名、配置键的拼接：前缀加模块Id / 事件Id
 */
public final class TableNames {

    private TableNames() {
    }

    /**
     * 前缀与名称拼接
     */
    public static String concat(String prefix, String name) {
        return prefix + name;
    }

    /**
     * 表名：表前缀加模块Id
     */
    public static String join(String prefix, String id) {
        return concat(prefix, id);
    }

    /**
     * 配置键：键前缀加模块Id
     */
    public static String buildKey(String prefix, String moduleId) {
        return concat(prefix, moduleId);
    }
}
