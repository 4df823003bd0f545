/*
 * Reports whether the column's derived key is in KeyRegistry.entries, ignoring the row it
 * receives.
 */
package app.filter

import table.TableColumn
import table.TableRow

/**
 * 判断给定列对应的键是否已登记在 KeyRegistry 中，传入的行不参与判断
 */
class KeyExistsPredicate(val key: TableColumn) : Function1<TableRow, Boolean> {
    override fun invoke(row: TableRow): Boolean =
        KeyRegistry.entries.containsKey(KeyRegistry.keyOf(key))
}
