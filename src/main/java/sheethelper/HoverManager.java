package sheethelper;

/**
 * Holds the sheet's hover effect (com.vivo.widget.hover.HoverEffect, made by reflection on tablets; null elsewhere).
 */
public final class HoverManager {
    public Object hoverEffect;
}
