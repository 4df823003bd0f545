/*
 * Plain data holder: the text, the text colour and the icon URL are stored and returned exactly as
 * given, with no parsing or checks.
 */
package com.vivo.suggestion.component.apprecommend.bean;

import annotation.KeepBean;

/**
 * 服务图标上的角标：角标文字、颜色与图片
 */
@KeepBean
public class Subscript {
    private String text;
    /**
     * Kept as an unparsed string; the code that reads it turns it into a colour itself.
     */
    private String textColor;
    private String bgColor;
    private String iconUrl;

    public String getText() {
        return this.text;
    }

    public String getTextColor() {
        return this.textColor;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
