/*
 * Dimension resource identifiers held as static final int constants; the private constructor
 * leaves static access as the only use.
 */
package com.vivo.suggestion.baseapp;

public final class R$dimen {
    public static final int apprecommend_service_item_radius = 2131165265;
    public static final int qirquality_width = 2131165732;
    public static final int life_services_icon_radius = 2131165331;
    public static final int quick_services_icon_radius = 2131165733;

    private R$dimen() {
    }
}
