/*
 * Wraps a non-null ItemInfo with its grid placement (row, column, spans, screen) and an optional
 * ServiceInfo and AppBridgeInfo, and defines when two placed items count as the same. getSlotId
 * derives a flat index from row and column, using size to pick the column count. equals walks a
 * fixed sequence: item and position, bridge info, serviceId for service items, then the appBizInfo
 * string in the origin bean's extras. hashCode mixes item fields, position and serviceId. toString
 * and buildItemTag give short text descriptions for logging.
 */
package com.vivo.suggestion.component.apprecommend.bean;

import core.AppContext;

import app.log.ReflectGsonUtils;

import kotlin.jvm.internal.Intrinsics;

import android.os.BaseBundle;
import android.text.TextUtils;

import com.vivo.suggestion.component.widget.ZaldaRenBean;

import java.util.Objects;

import annotation.KeepBean;

@KeepBean
public final class ShowItemInfo {
    public static final Companion Companion = new Companion();
    public static final String TAG = "ShowItemInfo";
    public static final int SCREEN_ID = 1;
    public static final int NORMAL_USERID = 0;
    public static final int DOUBLE_INSTANCE_USERID = 999;
    /**
     * Item type codes; equals treats getType() == 2, the ITEM_SERVICE value, as a service item
     * whose serviceId must also match.
     */
    public static final int ITEM_APP = 1;
    public static final int ITEM_SERVICE = 2;
    public static final int SPAN_1 = 1;
    public static final int SPAN_2 = 2;
    public static final int CARD_TYPE_21_1 = 1;
    public static final int CARD_TYPE_22_1 = 1;
    public static final int CARD_TYPE_22_2 = 2;
    public static final int CARD_TYPE_22_3 = 3;
    public static final int CARD_TYPE_22_4 = 4;
    public static final int CARD_SIZE_1_1 = 11;
    public static final int CARD_SIZE_2_1 = 21;
    public static final int CARD_SIZE_2_2 = 22;
    public static final int CARD_SIZE_4_2 = 42;
    /**
     * Key looked up by equals in the origin bean's extra bundle; both its presence and its string
     * value take part in equality.
     */
    public static final String APP_BIZ_KEY = "appBizInfo";
    private ItemInfo itemInfo;
    /**
     * Within this class size is only read by getSlotId, where 2 selects a two-column layout.
     */
    private int size;
    private int rowPos;
    private int rowSpan;
    private int columnPos;
    private int columnSpan;
    /**
     * screenId defaults to SCREEN_ID, which is 1; slotId starts at -1.
     */
    private int screenId = 1;
    private int slotId = -1;
    private ServiceInfo serviceInfo;
    private boolean isAllCardPage;
    private AppBridgeInfo appBridgeInfo;

    /**
     * itemInfo must be non-null, because Intrinsics.checkNotNullParameter throws otherwise; this
     * lets later methods use itemInfo without null checks. size is stored unchecked and picks the
     * column count in getSlotId.
     */
    public ShowItemInfo(ItemInfo itemInfo, int size) {
        Intrinsics.checkNotNullParameter(itemInfo, "itemInfo");
        this.itemInfo = itemInfo;
        this.size = size;
    }

    public final int getSize() {
        return this.size;
    }

    public final void setSize(int size) {
        this.size = size;
    }

    public final ItemInfo getItemInfo() {
        return this.itemInfo;
    }

    /**
     * Applies the same null check as the constructor, which keeps the non-null invariant.
     */
    public final void setItemInfo(ItemInfo itemInfo) {
        Intrinsics.checkNotNullParameter(itemInfo, "<set-?>");
        this.itemInfo = itemInfo;
    }

    public final int getRowPos() {
        return this.rowPos;
    }

    public final int getColumnPos() {
        return this.columnPos;
    }

    public final void setRowPos(int row) {
        this.rowPos = row;
    }

    public final void setColumnPos(int column) {
        this.columnPos = column;
    }

    public final int getScreenId() {
        return this.screenId;
    }

    public final void setScreenId(int screenId) {
        this.screenId = screenId;
    }

    public final void setSlotId(int slotId) {
        this.slotId = slotId;
    }

    public final int getRowSpan() {
        return this.rowSpan;
    }

    public final void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    public final int getColumnSpan() {
        return this.columnSpan;
    }

    public final void setColumnSpan(int columnSpan) {
        this.columnSpan = columnSpan;
    }

    public final ServiceInfo getServiceInfo() {
        return this.serviceInfo;
    }

    public final void setServiceInfo(ServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public final boolean isAllCardPage() {
        return this.isAllCardPage;
    }

    public final void setAllCardPage(boolean allCardPage) {
        this.isAllCardPage = allCardPage;
    }

    public final AppBridgeInfo getAppBridgeInfo() {
        return this.appBridgeInfo;
    }

    public final void setAppBridgeInfo(AppBridgeInfo appBridgeInfo) {
        this.appBridgeInfo = appBridgeInfo;
    }

    // Slot index from the grid position: 2 columns when size is 2, otherwise 4.
    public final int getSlotId() {
        // Example: size 2, rowPos 1 and columnPos 1 give 1*2+1 = 3; size 4, rowPos 1 and columnPos
        // 2 give 1*4+2 = 6. Any size other than 2, including 0, uses 4 columns.
        return this.rowPos * (this.size == 2 ? 2 : 4) + this.columnPos;
    }

    /**
     * Log description that adds uniqueId to the item fields; unlike toString, it leaves out slotId
     * and service data.
     */
    public final String buildItemTag() {
        return "{rowPos=" + this.rowPos + ", columnPos=" + this.columnPos +
                ", type=" + this.itemInfo.getType() + ", packageName = " +
                this.itemInfo.getPackageName() + ", userId=" +
                this.itemInfo.getUserId() + ", uniqueId=" +
                this.itemInfo.getUniqueId() + "}";
    }

    @Override
    public String toString() {
        // Builds a compact item description without uniqueId. serviceInfoDesc stays null when no
        // ServiceInfo is set, so the output then reads "serviceInfo: null".
        int rowPos = this.rowPos;
        int columnPos = this.columnPos;
        int slotId = getSlotId();
        ItemInfo itemInfo = this.itemInfo;
        Intrinsics.checkNotNullParameter(itemInfo, "<this>");
        String itemInfoSimpleDesc = "{type=" + itemInfo.getType() + ",packageName=" + itemInfo.getPackageName() + ",userId=" + itemInfo.getUserId() + "}";
        String serviceInfoDesc = null;
        if (this.serviceInfo != null) {
            ServiceInfo serviceInfo = this.serviceInfo;
            String type = serviceInfo.getPkgName();
            String packageName = serviceInfo.getPkgName();
            String serviceId = serviceInfo.getServiceId();
            StringBuilder sb = new StringBuilder();
            sb.append("{type=");
            sb.append(type);
            sb.append(",packageName=");
            sb.append(packageName);
            sb.append(",serviceId=");
            serviceInfoDesc = sb.append(serviceId).append("}").toString();
        }
        return "{rowPos: " + rowPos + ", columnPos: " + columnPos + ", slotId:" + slotId + ", itemInfo: " + itemInfoSimpleDesc + ", serviceInfo: " + serviceInfoDesc + ",appBridgeInfo=" + this.appBridgeInfo + "}";
    }

    /**
     * Size, spans, screenId and slotId are not compared, so items that differ only in those fields
     * are equal. Each check returns as soon as it fails. The bundle lookups at the end therefore
     * run only for items that already match on item, position, page flag and bridge info.
     */
    @Override
    public boolean equals(Object other) {
        String otherAppBizInfo = null;
        if (!(other instanceof ShowItemInfo)) {
            return false;
        }
        boolean isSame = Intrinsics.areEqual(this.itemInfo, ((ShowItemInfo) other).itemInfo) &&
                this.rowPos == ((ShowItemInfo) other).rowPos &&
                this.columnPos == ((ShowItemInfo) other).columnPos &&
                this.isAllCardPage == ((ShowItemInfo) other).isAllCardPage;
        if (!isSame) {
            return isSame;
        }
        if (!Intrinsics.areEqual(this.appBridgeInfo, ((ShowItemInfo) other).appBridgeInfo)) {
            return false;
        }
        // Service items also need matching serviceIds. TextUtils.equals treats two nulls as equal,
        // so two service items with no ServiceInfo pass this step.
        if (this.itemInfo.getType() == 2) {
            ServiceInfo serviceInfo = this.serviceInfo;
            String serviceId = serviceInfo != null ? serviceInfo.getServiceId() : null;
            ServiceInfo otherServiceInfo = ((ShowItemInfo) other).serviceInfo;
            isSame = TextUtils.equals(serviceId, otherServiceInfo != null ? otherServiceInfo.getServiceId() : null);
            if (!isSame) {
                return isSame;
            }
        }
        // A missing origin bean or a missing extra bundle counts as having no appBizInfo.
        ZaldaRenBean originBean = this.itemInfo.originBean;
        BaseBundle extra = originBean != null ? originBean.getExtra() : null;
        ZaldaRenBean otherOriginBean = ((ShowItemInfo) other).itemInfo.originBean;
        BaseBundle otherExtra = otherOriginBean != null ? otherOriginBean.getExtra() : null;
        boolean thisHasAppBizInfo = extra != null ? extra.containsKey(APP_BIZ_KEY) : false;
        boolean otherHasAppBizInfo = otherExtra != null ? otherExtra.containsKey(APP_BIZ_KEY) : false;
        ReflectGsonUtils.logDebug(TAG, "thisHasAppBizInfo:" + thisHasAppBizInfo + ", otherHasAppBizInfo:" + otherHasAppBizInfo);
        // If only one side carries the key, the items differ. If both do, the stored strings must
        // match. If neither does, the result of the earlier steps stands.
        if (thisHasAppBizInfo != otherHasAppBizInfo) {
            if (otherHasAppBizInfo) {
                ReflectGsonUtils.logDebug(TAG, "otherHasAppBizInfo is" + (otherExtra != null ? otherExtra.getString(APP_BIZ_KEY) : null));
            }
            return false;
        } else if (thisHasAppBizInfo && otherHasAppBizInfo) {
            String thisAppBizInfo = extra != null ? extra.getString(APP_BIZ_KEY) : null;
            if (otherExtra != null) {
                otherAppBizInfo = otherExtra.getString(APP_BIZ_KEY);
            }
            isSame = isSame && TextUtils.equals(thisAppBizInfo, otherAppBizInfo);
            if (!isSame) {
                ReflectGsonUtils.logDebug(TAG, "thisAppBizInfo:" + thisAppBizInfo + ", otherAppBizInfo:" + otherAppBizInfo);
                ReflectGsonUtils.logDebug(TAG, "equals: " + isSame + " ,curShowItemInfo:" + this + " ,otherShowItemInfo:" + other);
            }
        }
        return isSame;
    }

    /**
     * Hashes type, package name, user id, row, column and serviceId; a null ServiceInfo
     * contributes null, which Objects.hash accepts.
     */
    @Override
    public int hashCode() {
        Object[] values = new Object[6];
        values[0] = Integer.valueOf(this.itemInfo.getType());
        values[1] = this.itemInfo.getPackageName();
        values[2] = this.itemInfo.getUserId();
        values[3] = Integer.valueOf(this.rowPos);
        values[4] = Integer.valueOf(this.columnPos);
        ServiceInfo serviceInfo = this.serviceInfo;
        values[5] = serviceInfo != null ? serviceInfo.getServiceId() : null;
        return Objects.hash(values);
    }

    public static final class Companion {
    }
}
