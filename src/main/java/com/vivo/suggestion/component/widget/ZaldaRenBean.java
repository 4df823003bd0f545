/*
 * Carries the data for one card (ids, page position, timestamps and two Bundles) and sends it
 * between processes as a Parcelable. Beans come either from the nested Builder, whose static
 * getXxx2 accessors the Builder-taking constructor uses to copy values, or from the Parcel
 * constructor, which reads fields in writeToParcel's order. Card priority and scene status can be
 * set directly; otherwise they are parsed on demand from string entries in extra and cached.
 * setBundle files a Bundle for each template inside the bundle field, keyed by template type.
 */
package com.vivo.suggestion.component.widget;

import logging.LogHelper;

import app.log.ReflectGsonUtils;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import annotation.Keep;

/**
 * 用于传输组合的widget数据
 */

@Keep
public class ZaldaRenBean implements Parcelable{

    private static final String TAG = "ZaldaRenBean";

    private String exposeApp;

    //卡片优先级
    private int cardPriority = -1;

    //卡片状态
    private int sceneStatus = -1;

    /**
     * Parcel rebuilds each card through this Creator, which calls the Parcel constructor.
     */
    public static final Parcelable.Creator<ZaldaRenBean> CREATOR = new Parcelable.Creator<ZaldaRenBean>() {
        public ZaldaRenBean createFromParcel(Parcel in) {
            return new ZaldaRenBean(in);
        }

        @Override
        public ZaldaRenBean[] newArray(int size) {
            return new ZaldaRenBean[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }

    public ZaldaRenBean() {
    }

    private int screenId;
    private int priority;
    private String requestId;
    private long responseTime;
    private int pageType;
    private String packageName;
    private int type;
    private String uniqueId;
    private int userId;
    private String title;
    private String serviceName;
    /**
     * The Builder constructor never assigns extra, so beans built that way always start with this
     * empty Bundle. getAssociatedServicesId, getSceneStatus, getCardPriority and toString all read
     * extra without a null check.
     */
    private Bundle extra = new Bundle();
    /**
     * Both non-default constructors overwrite this value. It becomes null if the builder was given
     * null or if a null Bundle was parcelled.
     */
    private Bundle bundle = new Bundle();
    private int cardSize;
    private String pageName;
    private long changedTime;
    public String bizExtraJson;
    private String intentId;
    private String intentName;
    private int pageIndex;
    private String tempType;
    private int isNew;
    private String traceId;
    private long requestTime;

    /**
     * -1 means no position has been set. This field is not written to the parcel, so an
     * unparcelled copy always starts at -1.
     */
    private int servicePos = -1;

    /**
     * Copies the builder's values through its static accessors. The builder's Bundle reference is
     * shared, not copied, so later changes made through the builder's reference also show in this
     * bean.
     */
    public ZaldaRenBean(Builder builder) {
        this.screenId = Builder.getScreenId2(builder);
        this.priority = Builder.getPriority2(builder);
        this.requestId = Builder.getRequestId2(builder);
        this.responseTime = Builder.getResponseTime2(builder);
        this.pageType = Builder.getPageType2(builder);
        this.packageName = Builder.getPackageName2(builder);
        this.type = Builder.getType2(builder);
        this.uniqueId = Builder.getUniqueId2(builder);
        this.userId = Builder.getUserId2(builder);
        this.title = Builder.getTitle2(builder);
        this.serviceName = Builder.getServiceName2(builder);
        this.cardSize = Builder.getCardSize2(builder);
        this.bundle = Builder.getBundle2(builder);
        this.pageName = Builder.getPageName2(builder);
        this.changedTime = Builder.getChangedTime2(builder);
        this.intentId = Builder.getIntentId2(builder);
        this.intentName = Builder.getIntentName2(builder);
        this.pageIndex = Builder.getPageIndex2(builder);
        this.tempType = Builder.getTempType2(builder);
        this.isNew = Builder.getIsNew2(builder);
        this.requestTime = Builder.getRequestTime2(builder);
    }

    /**
     * Reads must follow writeToParcel exactly; the two Bundles sit between cardSize and pageName.
     * cardPriority, sceneStatus and servicePos are not in the stream, so they keep their -1
     * initial values here.
     */
    public ZaldaRenBean(Parcel in) {
        this.screenId = in.readInt();
        this.priority = in.readInt();
        this.requestId = in.readString();
        this.responseTime = in.readLong();
        this.pageType = in.readInt();
        this.packageName = in.readString();
        this.type = in.readInt();
        this.uniqueId = in.readString();
        this.userId = in.readInt();
        this.title = in.readString();
        this.serviceName = in.readString();
        this.cardSize = in.readInt();
        ReflectGsonUtils.logDebug(TAG, "extra create from readBundle");
        this.extra = in.readBundle(Bundle.class.getClassLoader());
        ReflectGsonUtils.logDebug(TAG, "bundle create from readBundle");
        // Unlike extra below, bundle is not replaced when null, so it can be null after
        // unparcelling.
        this.bundle = in.readBundle(Bundle.class.getClassLoader());
        ReflectGsonUtils.logDebug(TAG, "create bundle form readBundle success---");
        this.pageName = in.readString();
        this.changedTime = in.readLong();
        this.intentId = in.readString();
        this.intentName = in.readString();
        this.pageIndex = in.readInt();
        this.tempType = in.readString();
        this.isNew = in.readInt();
        this.requestTime = in.readLong();
        //读取的 extra 可能为空
        if (extra == null) {
            extra = new Bundle();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every field written here needs a matching read at the same position in the Parcel
        // constructor. bizExtraJson, exposeApp and the three fields that start at -1 are not
        // written, so the receiver sees their defaults.
        dest.writeInt(this.screenId);
        dest.writeInt(this.priority);
        dest.writeString(this.requestId);
        dest.writeLong(this.responseTime);
        dest.writeInt(this.pageType);
        dest.writeString(this.packageName);
        dest.writeInt(this.type);
        dest.writeString(this.uniqueId);
        dest.writeInt(this.userId);
        dest.writeString(this.title);
        dest.writeString(this.serviceName);
        dest.writeInt(this.cardSize);
        dest.writeBundle(this.extra);
        dest.writeBundle(this.bundle);
        dest.writeString(this.pageName);
        dest.writeLong(this.changedTime);
        dest.writeString(this.intentId);
        dest.writeString(this.intentName);
        dest.writeInt(this.pageIndex);
        dest.writeString(this.tempType);
        dest.writeInt(this.isNew);
        dest.writeLong(this.requestTime);
    }

    public String getAssociatedServicesId() {
        // Returns null when extra has no string under this key.
        return extra.getString("associatedServicesId");
    }

    public Bundle getBundle() {
        return bundle;
    }

    public int getCardSize() {
        return cardSize;
    }

    public long getChangedTime() {
        return changedTime;
    }

    public Bundle getExtra() {
        return extra;
    }

    public String getIntentName() {
        return intentName;
    }

    public int getIsNew() {
        return isNew;
    }

    public int getPageType() {
        return pageType;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public long getResponseTime() {
        return responseTime;
    }

    public int getScreenId() {
        return screenId;
    }

    public int getUserId() {
        return userId;
    }

    public String getIntentId() {
        return intentId;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public String getTempType() {
        return tempType;
    }

    public int getType() {
        return type;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getPageName() {
        return pageName;
    }

    public int getPriority() {
        return priority;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Records tempType and stores the given Bundle inside this.bundle under that key, which
     * requires this.bundle to be non-null. Other keys are kept. For example, setBundle("A", b1)
     * followed by setBundle("A", b2) leaves only b2 under "A", with tempType "A".
     */
    public void setBundle(String tempType, Bundle bundle) {
        this.tempType = tempType;
        if (this.bundle.containsKey(tempType)) {
            this.bundle.remove(tempType);
        }
        this.bundle.putBundle(tempType, bundle);
    }

    public void setChangedTime(long changedTime) {
        this.changedTime = changedTime;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    /**
     * 显示位置
     */
    public int getServicePos() {
        return servicePos;
    }

    public void setServicePos(int servicePos) {
        this.servicePos = servicePos;
    }

    private void setExtra(Bundle extra) {
        this.extra = extra;
    }

    /**
     * 卡片当前状态
     */
    public int getSceneStatus() {
        // -1 marks the status as not yet known. A value given to setSceneStatus, or one parsed on
        // an earlier call, is returned here without reading extra.
        if (sceneStatus != -1) return sceneStatus;
        // When the key is absent the result is 0 and nothing is cached, so a key added to extra
        // later is still picked up.
        if (extra.containsKey("sceneStatus")) {
            try {
                // A successful parse is cached. For example, "3" returns 3 and later calls return
                // 3 even if extra changes. A string such as "x" throws NumberFormatException,
                // which is logged, and the call returns 0 without caching, so the parse is retried
                // on every call.
                String sceneStatusStr = extra.getString("sceneStatus", "0");
                return sceneStatus = Integer.parseInt(sceneStatusStr);
            } catch (Exception e) {
                LogHelper.logException(e ,new StringBuilder().append("getSceneStatus error:"), TAG);
                return 0;
            }
        }
        return 0;
    }

    public void setSceneStatus(int sceneStatus) {
        this.sceneStatus = sceneStatus;
    }


    /**
     * 卡片优先级
     */
    public int getCardPriority() {
        // Follows the same rules as getSceneStatus. A cached or explicitly set value other than -1
        // wins over extra.
        if (cardPriority != -1) return cardPriority;
        if (extra.containsKey("cardPriority")) {
            try {
                String cardPriorityStr = extra.getString("cardPriority", "0");
                // A parse failure is logged and returns 0 without caching. A successful parse is
                // stored, so later changes to extra's "cardPriority" are ignored.
                return cardPriority = Integer.parseInt(cardPriorityStr);
            } catch (Exception e) {
                LogHelper.logException(e ,new StringBuilder().append("getCardPriority error:"), TAG);
                return 0;
            }
        }
        return 0;
    }

    public void setCardPriority(int cardPriority) {
        this.cardPriority = cardPriority;
    }

    /**
     * Goes through getAssociatedServicesId, so it relies on extra being non-null.
     */
    public String toString() {
        return "{" + "requestId=" + requestId + ",responseTime=" + responseTime + ","
            + "pageType=" + pageType + ","
            + "packageName=" + packageName + ","
            + "type=" + type + ","
            + "uniqueId=" + uniqueId + ","
            + "title=" + title + ","
            + "serviceName=" + serviceName + ","
            + "associatedServicesId=" + getAssociatedServicesId() + ","
            + "cardSize=" + cardSize + ","
            + "pageName=" + pageName + ","
            + "changedTime=" + changedTime + ","
            + "pageIndex=" + pageIndex + ","
            + "isNew=" + isNew + ","
            + "requestTime=" + requestTime + "}";
    }

    @Keep
    public static class Builder {
        private int screenId;
        private int priority;
        private String requestId;
        private long responseTime;
        private int pageType;
        private String packageName;
        private int type;
        private String uniqueId;
        private int userId;
        private String title;
        private String serviceName;
        private int cardSize;
        private Bundle bundle;
        private String pageName;
        private long changedTime;
        private String intentId;
        private String intentName;
        private int pageIndex;
        private String tempType;
        private int isNew;
        private long requestTime;
        private long renderStartTime;
        private int dataId;
        private long renderEndTime;

        /**
         * Each of these static accessors returns one builder field. They are read only by
         * ZaldaRenBean's Builder constructor.
         */
        public static Bundle getBundle2(Builder builder) {
            return builder.bundle;
        }

        public static int getCardSize2(Builder builder) {
            return builder.cardSize;
        }

        public static String getIntentId2(Builder builder) {
            return builder.intentId;
        }

        public static String getIntentName2(Builder builder) {
            return builder.intentName;
        }

        public static String getPageName2(Builder builder) {
            return builder.pageName;
        }

        public static int getPageIndex2(Builder builder) {
            return builder.pageIndex;
        }

        public static long getChangedTime2(Builder builder) {
            return builder.changedTime;
        }

        public static int getIsNew2(Builder builder) {
            return builder.isNew;
        }

        public static int getScreenId2(Builder builder) {
            return builder.screenId;
        }

        public static int getUserId2(Builder builder) {
            return builder.userId;
        }

        public static long getRequestTime2(Builder builder) {
            return builder.requestTime;
        }

        public static long getResponseTime2(Builder builder) {
            return builder.responseTime;
        }

        public static String getTempType2(Builder builder) {
            return builder.tempType;
        }

        public static int getType2(Builder builder) {
            return builder.type;
        }

        public static String getServiceName2(Builder builder) {
            return builder.serviceName;
        }

        public static String getTitle2(Builder builder) {
            return builder.title;
        }

        public static String getUniqueId2(Builder builder) {
            return builder.uniqueId;
        }

        public static int getPriority2(Builder builder) {
            return builder.priority;
        }

        public static String getPackageName2(Builder builder) {
            return builder.packageName;
        }

        public static int getPageType2(Builder builder) {
            return builder.pageType;
        }

        public static String getRequestId2(Builder builder) {
            return builder.requestId;
        }

        /**
         * Starts with an empty Bundle, so built beans have a non-null bundle unless
         * setBundle(null) is called.
         */
        public Builder() {
            this.bundle = new Bundle();
        }

        public Builder setBundle(Bundle bundle) {
            this.bundle = bundle;
            return this;
        }

        public Builder setCardSize(int cardSize) {
            this.cardSize = cardSize;
            return this;
        }

        public Builder setIntentId(String intentId) {
            this.intentId = intentId;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setServiceName(String serviceName) {
            this.serviceName = serviceName;
            return this;
        }

        public Builder setIntentName(String intentName) {
            this.intentName = intentName;
            return this;
        }

        public Builder setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
            return this;
        }

        public Builder setTempType(String tempType) {
            this.tempType = tempType;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setIsNew(int isNew) {
            this.isNew = isNew;
            return this;
        }

        public Builder setPageName(String pageName) {
            this.pageName = pageName;
            return this;
        }

        public Builder setPageType(int pageType) {
            this.pageType = pageType;
            return this;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setScreenId(int screenId) {
            this.screenId = screenId;
            return this;
        }

        public Builder setUserId(int userId) {
            this.userId = userId;
            return this;
        }

        public Builder setChangedTime(long changedTime) {
            this.changedTime = changedTime;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setRequestTime(long requestTime) {
            this.requestTime = requestTime;
            return this;
        }

        public Builder setResponseTime(long responseTime) {
            this.responseTime = responseTime;
            return this;
        }

        public Builder setUniqueId(String uniqueId) {
            this.uniqueId = uniqueId;
            return this;
        }

        public Builder setDataId(int dataId) {
            this.dataId = dataId;
            return this;
        }

        public Builder setRenderStartTime(long renderStartTime) {
            this.renderStartTime = renderStartTime;
            return this;
        }

        public Builder setRenderEndTime(long renderEndTime) {
            this.renderEndTime = renderEndTime;
            return this;
        }

        /**
         * Each call makes a new bean from the builder's current values. Beans built from the same
         * builder share one Bundle instance.
         */
        public ZaldaRenBean build() {
            return new ZaldaRenBean(this);
        }
    }
}
