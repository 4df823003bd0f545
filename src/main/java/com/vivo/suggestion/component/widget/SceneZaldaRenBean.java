/*
 * Holds one combination of ZaldaRenBean cards together with page-level values and sends them
 * between processes as a Parcelable. The Parcel constructor reads the fields in the same order
 * that writeToParcel writes them, so the two methods must always change together. isHasQuickCard
 * scans the held list for a quick card.
 */
package com.vivo.suggestion.component.widget;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class SceneZaldaRenBean implements Parcelable {

    private static final String TAG = "SceneZaldaRenBean";

    /**
     * Parcel rebuilds instances through this Creator, and each one goes through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<SceneZaldaRenBean> CREATOR = new Parcelable.Creator<SceneZaldaRenBean>() {
        public SceneZaldaRenBean createFromParcel(Parcel in) {
            return new SceneZaldaRenBean(in);
        }

        @Override
        public SceneZaldaRenBean[] newArray(int size) {
            return new SceneZaldaRenBean[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }

    public SceneZaldaRenBean() {
    }

    //是快捷卡片
    private boolean isQuickCard(ZaldaRenBean item) {
        if (TextUtils.isEmpty(item.getUniqueId())) return false;
        return TextUtils.equals("TEMP_QUICK", item.getTempType());
    }

    //组合是否包含快捷卡片
    public boolean isHasQuickCard() {
        for (ZaldaRenBean zaldaRenBean : mZaldaRenBeans) {
            if (zaldaRenBean == null) continue;
            if (isQuickCard(zaldaRenBean)) return true;
        }
        return false;
    }

    /**
     * Each read must match writeToParcel position by position, because a missing or extra read
     * shifts every later field.
     */
    public SceneZaldaRenBean(Parcel in) {
        this.combType = in.readInt();
        this.pageName = in.readString();
        this.viewType = in.readInt();
        this.pageIndex = in.readInt();
        this.requestId = in.readString();
        this.isNew = in.readInt();
        // Each card is rebuilt through ZaldaRenBean.CREATOR, and the result replaces the initial
        // empty list.
        this.mZaldaRenBeans = in.createTypedArrayList(ZaldaRenBean.CREATOR);
        this.page = in.readInt();
        this.extra = in.readBundle(Bundle.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.combType);
        dest.writeString(this.pageName);
        dest.writeInt(this.viewType);
        dest.writeInt(this.pageIndex);
        dest.writeString(this.requestId);
        dest.writeInt(this.isNew);
        dest.writeTypedList(mZaldaRenBeans);
        dest.writeInt(this.page);
        dest.writeBundle(this.extra);
    }

    public int getCombType() {
        return combType;
    }

    public String getPageName() {
        return pageName;
    }

    /**
     * Gets view type.
     *
     * @return the view type
     */
    public int getViewType() {
        return viewType;
    }

    public int getIsNew() {
        return isNew;
    }

    /**
     * Gets comb wd beans.
     *
     * @return the comb wd beans
     */
    public List<ZaldaRenBean> getZaldaRenBeans() {
        // Returns the live list, not a copy, so callers that change it change this bean.
        return mZaldaRenBeans;
    }

    public void setCombType(int combType) {
        this.combType = combType;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * Sets view type.
     *
     * @param viewType the view type
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * Sets comb wd beans.
     *
     * @param zaldaRenBeans the comb wd beans
     */
    public void setZaldaRenBeans(List<ZaldaRenBean> zaldaRenBeans) {
        // Copies the entries into the existing list, so later changes to the argument do not
        // appear here. A null argument throws NullPointerException from addAll.
        this.mZaldaRenBeans.clear();
        this.mZaldaRenBeans.addAll(zaldaRenBeans);
    }

    @Override
    public String toString() {
        return "SceneZaldaRenBean{" +
                "combType=" + combType +
                ", pageName='" + pageName + '\'' +
                ", viewType=" + viewType +
                ", isNew=" + isNew +
                ", pageIndex=" + pageIndex +
                ", mZaldaRenBeans=" + mZaldaRenBeans +
                '}';
    }

    private int combType;
    private String pageName;
    /**
     * These defaults hold only until the Parcel constructor overwrites them.
     */
    private int viewType = 1000;
    private int isNew = 0;
    private int pageIndex;
    private String requestId;
    public int page;
    private List<ZaldaRenBean> mZaldaRenBeans = new ArrayList<>();
    public Bundle extra;
}
