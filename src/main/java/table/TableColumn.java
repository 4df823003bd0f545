/*
 * Both fields are final and are set only in the constructor, without null checks.
 */
package table;

/**
 * 表中的一列：所属表名与列名
 */
public final class TableColumn {
    public final String table;
    public final String name;

    public TableColumn(String table, String name) {
        this.table = table;
        this.name = name;
    }
}
