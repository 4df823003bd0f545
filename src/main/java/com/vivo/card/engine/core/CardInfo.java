/*
 * Describes one card: its type, id text, launcher view, an extras Bundle, an opaque engine object
 * and a widget component. The public constructor sets only type, id and component, while Builder
 * sets everything except the component, so built instances have a null widget component. Both
 * paths guarantee a non-null extras Bundle.
 */
package com.vivo.card.engine.core;

import android.content.ComponentName;
import android.os.Bundle;
import android.view.View;

/**
 * 表示一张卡片的基本信息，由各个不同的engine去实现
 *
 */
public final class CardInfo {

  /**
   * 卡片Id相对于快应用的定义 {@link CardInfo#mCardId}
   */
  public static final String CARD_ID_KEY = "id";

  private int mCardType; // 卡片类型
  private View mContentView; // 卡片需要呈现在launcher上面的view
  private Bundle mExData; // 引擎扩展字段
  private String mCardId; // 卡片Id
  private Object mObj;//可以传任意引擎特有的数据
  private ComponentName mWidgetComponent;


  /**
   * 构造函数
   * @param cardType 卡片类型
   * @param appWidgetId 卡片ID
   * @param widgetComponent 小组件界面ComponentName
   */
  public CardInfo(int cardType, int appWidgetId, ComponentName widgetComponent) {
    this.mCardType = cardType;
    // The int widget id is stored as text so getCardIdToInt can recover it; for example, 42
    // becomes "42".
    this.mCardId = String.valueOf(appWidgetId);
    this.mWidgetComponent = widgetComponent;
    this.mExData = new Bundle();
  }

  private CardInfo(Builder builder) {
    this.mCardType = builder.mCardType;
    this.mContentView = builder.mContentView;
    // A null extras value from the builder becomes an empty Bundle, so getExData never returns
    // null.
    this.mExData = builder.mExData == null ? new Bundle() : builder.mExData;
    this.mCardId = builder.mCardId;
    this.mObj = builder.mObj;
  }

  public String getCardId() {
    return mCardId;
  }

  /**
   * 获取卡片id，widget卡片返回使用
   *
   */
  public int getCardIdToInt() {
    // Null, empty or non-numeric ids give 0: "42" yields 42, while "abc" or the overflowing
    // "99999999999" yield 0.
    if (mCardId != null && !mCardId.isEmpty()) {
      try {
        return Integer.parseInt(mCardId);
      } catch (Exception e) {
        return 0;
      }
    }
    return 0;
  }

  public int getCardType() {
    return mCardType;
  }

  public Bundle getExData() {
    return mExData;
  }

  public Object getObj(){
    return mObj;
  }

  public View getView() {
    return mContentView;
  }

  public ComponentName getWidgetComponent() {
    return mWidgetComponent;
  }


  /**
   * 卡片构造器
   */
  public static class Builder {

    private int mCardType;
    private View mContentView;
    private Bundle mExData;
    private String mCardId;
    private Object mObj;

    public Builder() {
    }

    public Builder(CardInfo cardInfo) {
      this.mCardType = cardInfo.mCardType;
      this.mContentView = cardInfo.mContentView;
      // The extras Bundle is shared with the source card, not copied, so edits through either
      // affect both; the widget component is not carried over.
      this.mExData = cardInfo.mExData;
      this.mCardId = cardInfo.mCardId;
      this.mObj = cardInfo.mObj;
    }

    public Builder(int type, View view) {
      this.mCardType = type;
      this.mContentView = view;
    }

    public Builder setCardType(int cardType) {
      this.mCardType = cardType;
      return this;
    }

    public Builder setContentView(View contentView) {
      this.mContentView = contentView;
      return this;
    }

    public Builder setExData(Bundle extData) {
      this.mExData = extData;
      return this;
    }

    public Builder setObject(Object obj) {
      this.mObj = obj;
      return this;
    }

    public Builder setCardId(String cardId){
      this.mCardId = cardId;
      return this;
    }

    public Builder setCardId(int appWidgetId){
      this.mCardId = String.valueOf(appWidgetId);
      return this;
    }

    public CardInfo build() {
      return new CardInfo(this);
    }
  }
}
