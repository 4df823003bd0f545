/*
 * Holds the details of one widget click: which host and request it came from, and the item that
 * was tapped. It is built only from a `ViewClickArgs`, a public-field holder that the caller fills
 * in first and then passes to the constructor. Only `hostPackage` and `requestId` can be read back
 * through getters.
 */
package com.vivo.suggestion.component.widget.data;

import annotation.Keep;

@Keep
public class ViewClickBean {
   /**
    * Two public key constants, one for a serializable form and one for a parcelable form of a
    * click.
    */
   public static final String KEY_CLICK_SERIALIZABLE = "key.click.serializable";
   public static final String KEY_CLICK_PARCELABLE = "key.click.parcelable";
   private String hostPackage;
   private String requestId;
   private int screenId;
   private int widgetId;
   private int widgetType;
   private int widgetSize;
   private String packageName;
   private int type;
   private String uniqueId;
   private int userId;
   private String title;
   private int priority;
   private int cardSize;
   private String progress;
   private int clickType = 0;
   private String bizExtra;

   /**
    * Copies the arg fields one by one. `userId` has no counterpart in `ViewClickArgs`, so it stays
    * 0. `progress` and `clickType` are reset to null and 0 whatever the caller filled in.
    */
   public ViewClickBean(ViewClickBean.ViewClickArgs args) {
      this.hostPackage = args.hostPackage;
      this.requestId = args.requestId;
      this.screenId = args.screenId;
      this.widgetId = args.widgetId;
      this.priority = args.priority;
      this.widgetType = args.widgetType;
      this.widgetSize = args.widgetSize;
      this.packageName = args.packageName;
      this.type = args.type;
      this.uniqueId = args.uniqueId;
      this.title = args.title;
      this.cardSize = args.cardSize;
      this.progress = null;
      this.clickType = 0;
      this.bizExtra = args.bizExtra;
   }

   public String getHostPackage() {
      return this.hostPackage;
   }

   public String getRequestId() {
      return this.requestId;
   }

   /**
    * Mutable argument holder. Fields the caller leaves unset reach the bean as 0 or null.
    */
   public static final class ViewClickArgs {
      public int cardSize;
      public String bizExtra;
      public String hostPackage;
      public String requestId;
      public String packageName;
      public int screenId;
      public int widgetId;
      public int widgetType;
      public int widgetSize;
      public int type;
      public String uniqueId;
      public String title;
      public int priority;
   }

}
