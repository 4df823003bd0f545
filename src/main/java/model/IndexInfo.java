/*
 * One life-index entry: type selects one of the kinds listed above, index is its number and
 * details is its text.
 */
package model;

/**
 * 生活指数：1 穿衣，2 舒适度，3 防晒。
 */
public final class IndexInfo {
    public final String category;
    public final int type;
    public final int index;
    public final String details;

    public IndexInfo(String category, int type, int index, String details) {
        this.category = category;
        this.type = type;
        this.index = index;
        this.details = details;
    }
}
