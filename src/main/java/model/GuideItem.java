/*
 * One immutable page of the newcomer guide. animationPrefix names the asset pair, one file for the
 * light theme and one for the dark.
 */
package model;

/**
 * 新手引导的一页：动画（assets 下 animationPrefix_light/dark.json）、标题和说明
 */
public final class GuideItem {
    public final String animationPrefix;
    public final String title;
    public final String content;

    public GuideItem(String animationPrefix, String title, String content) {
        this.animationPrefix = animationPrefix;
        this.title = title;
        this.content = content;
    }
}
