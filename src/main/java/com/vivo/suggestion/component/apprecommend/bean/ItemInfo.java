/*
 * Describes one recommended item placed on a card, built either field by field through setters or
 * from a ZaldaRenBean plus a position. Equality and hashing use only type, userId and packageName.
 * Two items with the same three values therefore match in collections, even when their ids, titles
 * or positions differ. The source bean is kept as originBean, so callers can still reach it after
 * the copy.
 */
package com.vivo.suggestion.component.apprecommend.bean;

import com.vivo.suggestion.component.widget.ZaldaRenBean;

import annotation.Keep;

@Keep
public class ItemInfo {
    private String packageName;
    private int type;
    private String uniqueId;
    private int userId;
    private String title;
    private int screenId;
    private int widgetId;
    private int slotId;
    private int widgetType;
    private int clickType;
    private String appInfo;
    private int priority;
    private String recId;
    private int cardSize;
    /**
     * Package-private, unlike the other fields, so classes in this package can read it without the
     * getter.
     */
    ZaldaRenBean originBean;
    private int posid;

    public ItemInfo() {
    }

    /**
     * Copies eight fields from wd and keeps wd itself. widgetId, slotId, widgetType, clickType,
     * appInfo and recId are not copied and stay 0 or null until set. wd must not be null, or the
     * first getter call throws.
     */
    public ItemInfo(ZaldaRenBean wd, int posid) {
        this.packageName = wd.getPackageName();
        this.type = wd.getType();
        this.uniqueId = wd.getUniqueId();
        this.userId = wd.getUserId();
        this.title = wd.getTitle();
        this.screenId = wd.getScreenId();
        this.priority = wd.getPriority();
        this.cardSize = wd.getCardSize();
        // Stores a reference, not a copy, so later changes to wd show through getOriginBean.
        this.originBean = wd;
        this.posid = posid;
    }

    public String getAppInfo() {
        return appInfo;
    }

    public int getCardSize() {
        return cardSize;
    }

    public int getClickType() {
        return clickType;
    }

    public ZaldaRenBean getOriginBean() {
        return originBean;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPosid() {
        return posid;
    }

    public int getPriority() {
        return priority;
    }

    public String getRecId() {
        return recId;
    }

    public int getScreenId() {
        return screenId;
    }

    public int getSlotId() {
        return slotId;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public int getUserId() {
        return userId;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public int getWidgetType() {
        return widgetType;
    }

    public void setAppInfo(String appInfo) {
        this.appInfo = appInfo;
    }

    public void setCardSize(int cardSize) {
        this.cardSize = cardSize;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }

    public void setOriginBean(ZaldaRenBean originBean) {
        this.originBean = originBean;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPosid(int posid) {
        this.posid = posid;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public void setScreenId(int screenId) {
        this.screenId = screenId;
    }

    public void setSlotId(int slotId) {
        this.slotId = slotId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * type, userId and packageName feed equals and hashCode, so changing them while the item sits
     * in a HashSet or is a HashMap key leaves it stored under its old hash.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    public void setWidgetType(int widgetType) {
        this.widgetType = widgetType;
    }

    // the same app: type, package and user (badge changes are matched to the cards' items by this)
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ItemInfo)) {
            return false;
        }
        ItemInfo that = (ItemInfo) other;
        // For example, items with type 1, userId 0 and package "a" but different uniqueId or
        // screenId are equal. Objects.equals makes two null package names equal.
        return type == that.type && userId == that.userId && java.util.Objects.equals(packageName, that.packageName);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal items always hash alike.
        return java.util.Objects.hash(type, userId, packageName);
    }

    @Override
    public String toString() {
        // posid is left out of this string, and the whole of originBean is appended using its own
        // toString.
        return "ItemInfo{" +
                "packageName='" + packageName + '\'' +
                ", type=" + type +
                ", uniqueId='" + uniqueId + '\'' +
                ", userId=" + userId +
                ", title='" + title + '\'' +
                ", screenId=" + screenId +
                ", widgetId=" + widgetId +
                ", slotId=" + slotId +
                ", widgetType=" + widgetType +
                ", clickType=" + clickType +
                ", appInfo=" + appInfo +
                ", priority=" + priority +
                ", recId='" + recId + '\'' +
                ", cardSize=" + cardSize +
                ", originBean=" + originBean +
                '}';
    }
}
