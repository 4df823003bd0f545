/*
 * Holds one recommended service card as a mutable bean whose plain getters and setters carry
 * identity, display text, icon, jump, layout and extra data between whoever fills it and its
 * readers. Identity for equals and hashCode rests on serviceId alone. Natural ordering rests on
 * cardSize alone, largest first, so the two notions are independent of each other.
 */
package com.vivo.suggestion.component.apprecommend.bean;

import annotation.KeepBean;

import java.util.List;
import java.util.Objects;

@KeepBean
public class ServiceInfo implements Comparable<ServiceInfo>{
    private String serviceId;
    private String serviceCode;
    private String pkgName;
    private String serviceIconUrl;
    private String serviceName;
    private String title;
    private String subTitle;
    /**
     * expirationTime is a long stored exactly as set; nothing in this class compares it with the
     * current time.
     */
    private long expirationTime;
    private JumpInfo jumpInfo;
    private String className;
    private int userId;
    /**
     * bizModules keeps the very list reference passed to setBizModules, so changes made through
     * the caller's list show up here and the other way round; it may be null.
     */
    private List<String> bizModules;
    private int cardType;
    /**
     * cardType and cardSize are plain ints with no range check; cardSize is the only field
     * compareTo reads.
     */
    private int cardSize;
    private int switchType;
    private ExtraZoneInfo extraZoneInfo;
    private String extras;
    private int protVersion;
    private BgImage bgImage;
    private Subscript subscript;

    public String getServiceId() {
        return this.serviceId;
    }

    public String getServiceCode() {
        return this.serviceCode;
    }

    public String getPkgName() {
        return this.pkgName;
    }

    public String getServiceIconUrl() {
        return this.serviceIconUrl;
    }

    public String getServiceName() {
        return this.serviceName;
    }

    public String getTitle() {
        return this.title;
    }

    public String getSubTitle() {
        return this.subTitle;
    }

    public long getExpirationTime() {
        return this.expirationTime;
    }

    public JumpInfo getJumpInfo() {
        return this.jumpInfo;
    }

    public String getClassName() {
        return this.className;
    }

    public int getUserId() {
        return this.userId;
    }

    public List<String> getBizModules() {
        return this.bizModules;
    }

    public int getCardType() {
        return this.cardType;
    }

    public int getCardSize() {
        return this.cardSize;
    }

    public int getSwitchType() {
        return this.switchType;
    }

    public ExtraZoneInfo getExtraZoneInfo() {
        return this.extraZoneInfo;
    }

    public String getExtras() {
        return this.extras;
    }

    public int getProtVersion() {
        return this.protVersion;
    }

    public BgImage getBgImage() {
        return this.bgImage;
    }

    public Subscript getSubscript() {
        return this.subscript;
    }

    /**
     * Sorts by descending cardSize by comparing other against this. Example: this.cardSize 42 and
     * other.cardSize 22 give Integer.compare(22, 42) < 0, so this comes first. Equal sizes return
     * 0 even when the serviceIds differ.
     */
    @Override
    public int compareTo(ServiceInfo other) {
        return Integer.compare(other.cardSize, this.cardSize);
    }

    /**
     * Two instances are equal only when they have exactly the same runtime class and matching
     * serviceIds; Objects.equals makes two null serviceIds equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return Objects.equals(this.serviceId, ((ServiceInfo) obj).serviceId);
    }

    /**
     * Hashes serviceId alone, matching equals, so changing serviceId while the object sits in a
     * HashSet or serves as a HashMap key would break lookups.
     */
    @Override
    public int hashCode() {
        return Objects.hash(this.serviceId);
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setSwitchType(int switchType) {
        this.switchType = switchType;
    }

    public void setExtraZoneInfo(ExtraZoneInfo extraZoneInfo) {
        this.extraZoneInfo = extraZoneInfo;
    }

    public void setSubscript(Subscript subscript) {
        this.subscript = subscript;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setServiceIconUrl(String serviceIconUrl) {
        this.serviceIconUrl = serviceIconUrl;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setExpirationTime(long expirationTime) {
        this.expirationTime = expirationTime;
    }

    public void setJumpInfo(JumpInfo jumpInfo) {
        this.jumpInfo = jumpInfo;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setBizModules(List<String> bizModules) {
        this.bizModules = bizModules;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setCardSize(int cardSize) {
        this.cardSize = cardSize;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public void setProtVersion(int protVersion) {
        this.protVersion = protVersion;
    }

    public void setBgImage(BgImage bgImage) {
        this.bgImage = bgImage;
    }
}
