/*
 * Immutable record of one weather alert, filled once by its constructor; toString shows only type,
 * level and content, leaving out description, publisher and url.
 */
package model;

/**
 * 气象预警。
 */
public final class AlertInfo {
    public final String type;
    public final String level;
    public final String description;
    public final String content;
    public final String publisher;
    public final String url;

    public AlertInfo(String type, String level, String description, String content, String publisher, String url) {
        this.type = type;
        this.level = level;
        this.description = description;
        this.content = content;
        this.publisher = publisher;
        this.url = url;
    }

    @Override
    public String toString() {
        return "AlertInfo{type=" + type + ", level=" + level + ", content=" + content + "}";
    }
}
