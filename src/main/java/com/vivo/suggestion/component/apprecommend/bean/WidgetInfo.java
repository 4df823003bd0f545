/*
 * Holds a widget's size string, its list of ItemInfo entries, type, priority and id as a mutable
 * bean, and orders widgets by priority.
 */
package com.vivo.suggestion.component.apprecommend.bean;

import annotation.KeepBean;

import java.util.List;

@KeepBean
public class WidgetInfo implements Comparable<WidgetInfo> {
    private String size;
    /**
     * The list reference is stored exactly as passed, without copying.
     */
    private List<ItemInfo> itemInfoList;
    private int widgetType;
    private int priority;
    private int widgetId;

    public List<ItemInfo> getItemInfoList() {
        return this.itemInfoList;
    }

    public int getWidgetType() {
        return this.widgetType;
    }

    public int getPriority() {
        return this.priority;
    }

    public int getWidgetId() {
        return this.widgetId;
    }

    public String getSize() {
        return this.size;
    }

    /**
     * Orders by ascending priority: priority 1 sorts before 5, and equal priorities compare as 0.
     * equals is not overridden, so two instances stay unequal unless they are the same object,
     * even when compareTo returns 0.
     */
    @Override
    public int compareTo(WidgetInfo other) {
        return Integer.compare(this.priority, other.priority);
    }

    public void setItemInfoList(List<ItemInfo> itemInfoList) {
        this.itemInfoList = itemInfoList;
    }

    public void setWidgetType(int widgetType) {
        this.widgetType = widgetType;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
