/*
 * Extends ItemInfo with page, intent, scene and ad data, plus a list of child items of the same
 * type, so items can nest. It adds only getters and setters. equals, hashCode and toString come
 * from ItemInfo, so none of the fields added here affect equality or logging. An ItemInfoV5 can
 * equal a plain ItemInfo that has the same type, userId and packageName.
 */
package com.vivo.suggestion.component.apprecommend.bean;

import annotation.Keep;

import java.util.List;

@Keep
public class ItemInfoV5 extends ItemInfo{

    /**
     * Each child is itself an ItemInfoV5 and may hold its own subList; null until set.
     */
    private List<ItemInfoV5> subList;
    private int pageType;
    private String pageName;
    /**
     * Stored as an int, not a boolean; this class gives no meaning to its values.
     */
    private int isNew;
    private int pageIndex;
    private String serviceName;
    private String intentId;
    private String intentName;
    private String sceneStatus;
    private AppBizInfo appBizInfo;
    /**
     * long that defaults to 0 when never set.
     */
    private long changedTime;
    /**
     * A String, separate from the inherited int priority; setting one does not change the other.
     */
    private String cardPriority;



    public AppBizInfo getAppBizInfo() {
        return appBizInfo;
    }

    public String getCardPriority() {
        return cardPriority;
    }

    public long getChangedTime() {
        return changedTime;
    }

    public void setAppBizInfo(AppBizInfo appBizInfo) {
        this.appBizInfo = appBizInfo;
    }

    public void setCardPriority(String cardPriority) {
        this.cardPriority = cardPriority;
    }

    public void setChangedTime(long changedTime) {
        this.changedTime = changedTime;
    }

    /**
     * Returns the stored list itself; changes to it are seen by this item.
     */
    public List<ItemInfoV5> getSubList() {
        return subList;
    }

    public int getPageType() {
        return pageType;
    }

    public String getPageName() {
        return pageName;
    }

    public int getIsNew() {
        return isNew;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getIntentId() {
        return intentId;
    }

    public String getIntentName() {
        return intentName;
    }

    public String getSceneStatus() {
        return sceneStatus;
    }

    public void setIntentId(String intentId) {
        this.intentId = intentId;
    }

    public void setIntentName(String intentName) {
        this.intentName = intentName;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public void setSceneStatus(String sceneStatus) {
        this.sceneStatus = sceneStatus;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setSubList(List<ItemInfoV5> subList) {
        this.subList = subList;
    }
}
