/*
 * Bean holding the texts, an image URL and a SubIconInfo for an extra display zone. It only stores
 * and returns values, and every field is null until it is set.
 */
package com.vivo.suggestion.component.apprecommend.bean;

import annotation.Keep;

@Keep
public class ExtraZoneInfo {

    private String despText;
    private String extraImageUrl;
    private String mainText;
    /**
     * Kept by reference; setSubIconInfo does not copy it.
     */
    private SubIconInfo subIconInfo;

    public String getDespText() {
        return despText;
    }

    public String getExtraImageUrl() {
        return extraImageUrl;
    }

    public String getMainText() {
        return mainText;
    }

    /**
     * Returns null unless setSubIconInfo was called.
     */
    public SubIconInfo getSubIconInfo() {
        return subIconInfo;
    }

    public void setDespText(String despText) {
        this.despText = despText;
    }

    public void setExtraImageUrl(String extraImageUrl) {
        this.extraImageUrl = extraImageUrl;
    }

    public void setMainText(String mainText) {
        this.mainText = mainText;
    }

    public void setSubIconInfo(SubIconInfo subIconInfo) {
        this.subIconInfo = subIconInfo;
    }
}
