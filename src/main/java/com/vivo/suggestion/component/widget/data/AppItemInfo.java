/*
 * Copies the fields of an `ItemInfo` into a plain mutable holder that exposes each value through a
 * getter and setter pair. The only work happens in the constructor, which takes a snapshot of the
 * source at construction time; later changes to the `ItemInfo` are not seen here. A null source
 * leaves every int at 0 and every String at null. An empty `recId` is replaced by "0" so that
 * readers get a non-empty id whenever a source was given.
 */
package com.vivo.suggestion.component.widget.data;

import android.text.TextUtils;

import com.vivo.suggestion.component.apprecommend.bean.ItemInfo;

import annotation.Keep;

@Keep
public class AppItemInfo {
   private int userId;
   private String packageName;
   private int screenId;
   private String title;
   private int type;
   private int widgetId;
   private int slotId;
   private int widgetType;
   private int clickType;
   private String uniqueId;
   private int priority;
   private String recId;
   private int cardSize;

   public AppItemInfo(ItemInfo appItem) {
      // With a null `appItem` nothing is assigned, including the "0" default for `recId`, so
      // `getRecId()` then returns null.
      if (appItem != null) {
         this.packageName = appItem.getPackageName();
         this.type = appItem.getType();
         this.uniqueId = appItem.getUniqueId();
         this.userId = appItem.getUserId();
         this.title = appItem.getTitle();
         this.screenId = appItem.getScreenId();
         this.widgetId = appItem.getWidgetId();
         this.slotId = appItem.getSlotId();
         this.widgetType = appItem.getWidgetType();
         this.clickType = appItem.getClickType();
         this.priority = appItem.getPriority();
         this.recId = appItem.getRecId();
         // Both null and "" count as empty here. For example, a source `recId` of "" is stored as
         // "0", while "123" is stored unchanged.
         if (TextUtils.isEmpty(this.recId)) {
            this.recId = "0";
         }

         this.cardSize = appItem.getCardSize();
      }

   }

   public int getCardSize() {
      return this.cardSize;
   }

   public void setCardSize(int cardSize) {
      // The setters skip the constructor's normalization, so `setRecId(null)` or `setRecId("")`
      // stores that value as given.
      this.cardSize = cardSize;
   }

   public int getClickType() {
      return this.clickType;
   }

   public void setClickType(int clickType) {
      this.clickType = clickType;
   }

   public String getPackageName() {
      return this.packageName;
   }

   public void setPackageName(String packageName) {
      this.packageName = packageName;
   }

   public int getPriority() {
      return this.priority;
   }

   public void setPriority(int priority) {
      this.priority = priority;
   }

   public String getRecId() {
      return this.recId;
   }

   public void setRecId(String recId) {
      this.recId = recId;
   }

   public int getScreenId() {
      return this.screenId;
   }

   public void setScreenId(int screenId) {
      this.screenId = screenId;
   }

   public int getSlotId() {
      return this.slotId;
   }

   public void setSlotId(int slotId) {
      this.slotId = slotId;
   }

   public String getTitle() {
      return this.title;
   }

   public void setTitle(String title) {
      this.title = title;
   }

   public int getType() {
      return this.type;
   }

   public void setType(int type) {
      this.type = type;
   }

   public String getUniqueId() {
      return this.uniqueId;
   }

   public void setUniqueId(String uniqueId) {
      this.uniqueId = uniqueId;
   }

   public int getUserId() {
      return this.userId;
   }

   public void setUserId(int userId) {
      this.userId = userId;
   }

   public int getWidgetId() {
      return this.widgetId;
   }

   public void setWidgetId(int widgetId) {
      this.widgetId = widgetId;
   }

   public int getWidgetType() {
      return this.widgetType;
   }

   public void setWidgetType(int widgetType) {
      this.widgetType = widgetType;
   }
}
