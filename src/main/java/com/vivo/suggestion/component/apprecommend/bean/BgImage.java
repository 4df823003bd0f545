/*
 * Bean holding a background image URL and a flag telling whether that background is dark; the flag
 * defaults to false.
 */
package com.vivo.suggestion.component.apprecommend.bean;

import annotation.Keep;

@Keep
public class BgImage {
    private String bgImageUrl;
    private boolean isDarkBg;

    public String getBgImageUrl() {
        return bgImageUrl;
    }

    /**
     * Getter and setter carry the "Is" prefix so their names pair with the isDarkBg field.
     */
    public boolean getIsDarkBg() {
        return isDarkBg;
    }

    public void setBgImageUrl(String bgImageUrl) {
        this.bgImageUrl = bgImageUrl;
    }

    public void setIsDarkBg(boolean isDarkBg) {
        this.isDarkBg = isDarkBg;
    }

}
