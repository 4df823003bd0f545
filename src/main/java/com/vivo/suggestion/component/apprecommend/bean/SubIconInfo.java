/*
 * Carries the display data of one small icon as a mutable bean: a type, colour and dark colour
 * strings, image and dark image URLs, a description, text and a JumpInfo. It has no logic beyond
 * plain getters and setters.
 */
package com.vivo.suggestion.component.apprecommend.bean;

import annotation.KeepBean;

@KeepBean
public class SubIconInfo {
    /**
     * iconType is stored as given with no range or value check, so any int is accepted; it
     * defaults to 0.
     */
    private int iconType;
    private String iconColor;
    private String iconColorDark;
    private String iconUrl;
    private String iconDesp;
    private String iconText;
    private String iconDarkUrl;
    /**
     * jumpInfo defaults to null, and the getter returns the stored reference itself, so changes
     * made through it are shared.
     */
    private JumpInfo jumpInfo;

    public int getIconType() {
        return this.iconType;
    }

    public String getIconColor() {
        return this.iconColor;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public String getIconDesp() {
        return this.iconDesp;
    }

    public String getIconText() {
        return this.iconText;
    }

    public String getIconColorDark() {
        return this.iconColorDark;
    }

    public String getIconDarkUrl() {
        return this.iconDarkUrl;
    }

    public JumpInfo getJumpInfo() {
        return this.jumpInfo;
    }

    public void setIconDarkUrl(String iconDarkUrl) {
        this.iconDarkUrl = iconDarkUrl;
    }

    public void setIconColorDark(String iconColorDark) {
        this.iconColorDark = iconColorDark;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setIconDesp(String iconDesp) {
        this.iconDesp = iconDesp;
    }

    public void setIconText(String iconText) {
        this.iconText = iconText;
    }

    public void setJumpInfo(JumpInfo jumpInfo) {
        this.jumpInfo = jumpInfo;
    }
}
