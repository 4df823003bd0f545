/*
 * Holds a concurrent map of registered entries, each keyed by the table-qualified column name that
 * keyOf builds from a column.
 */
package app.filter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import table.TableColumn;
import table.TableNames;

/**
 * 已登记的键：键为 keyOf(列) 得到的 "表名.列名"
 */
public final class KeyRegistry {
    public static final Map<String, Object> entries = new ConcurrentHashMap<>();

    private KeyRegistry() {
    }

    public static String keyOf(TableColumn column) {
        return TableNames.concat(column.table + ".", column.name);
    }
}
