package table;

/**
 * 表中的一行（KeyExistsPredicate 只按列判断，不读取行的内容）
 */
public final class TableRow {
}
