// Stand-in for the vivo ROM's vivo.app.themeicon.IconColorListener: told when the launcher's icon colour theme changes.
package vivo.app.themeicon;

public interface IconColorListener {
    void onIconColorChange(int colorMode, int foreColor, int backColor, int mainColor, int lastColorMode, boolean nightMode);
}
