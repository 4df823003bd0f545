/*
 * Every color decision here is gated by isColorMode, which asks the ThemeIconManager singleton for
 * the icon color mode on each call. Nothing is cached, so a theme change shows up at the next
 * call. The many alternate names are thin aliases that resolve to isColorMode, withAlpha,
 * toOpaqueColor or getBackgroundColor. Outside color mode, withAlpha and toOpaqueColor return
 * their input color unchanged.
 */
package style

import com.vivo.framework.themeicon.ThemeIconManager

/**
 * 色彩模式（桌面图标颜色主题）下的颜色处理：色彩模式打开时，文字和图标用主题的前景色，卡片背景用主题的背景色
 */
object ColorUtils {

    /**
     * 色彩模式是否打开（图标颜色模式既不是 0 也不是 -1）
     */
    @JvmStatic
    fun isColorMode(): Boolean {
        val mode = ThemeIconManager.getInstance().getIconColorMode()
        return mode != 0 && mode != -1
    }

    @JvmStatic
    val isDarkColorMode: Boolean
        get() = isColorMode()

    @JvmStatic
    fun isColorModeUsed(): Boolean = isColorMode()

    @JvmStatic
    fun isColorModeDark(): Boolean = isColorMode()

    @JvmStatic
    fun isDarkTheme(): Boolean = isColorMode()

    /**
     * 极简风格：色彩模式下卡片用简洁背景
     */
    @JvmStatic
    fun isMinimalStyle(): Boolean = isColorMode()

    /**
     * 色彩模式下返回主题前景色（透明度为 alpha），否则返回原色
     */
    @JvmStatic
    fun withAlpha(color: Int, alpha: Float): Int {
        if (!isColorMode()) {
            return color
        }
        // In color mode the input color is ignored: the theme foreground keeps only its RGB bits
        // and gets a new alpha byte.
        val rgb = ThemeIconManager.getInstance().getIconForeColor() and 0x00FFFFFF
        // alpha is read on a 0..1 scale; for 0.5, Math.round(127.5) gives 128, so the top byte
        // becomes 0x80.
        return rgb or (Math.round(255 * alpha) shl 24)
    }

    @JvmStatic
    fun applyAlpha(color: Int, alpha: Float): Int = withAlpha(color, alpha)

    @JvmStatic
    fun adjustAlpha(color: Int, alpha: Float): Int = withAlpha(color, alpha)

    @JvmStatic
    fun setColorAlpha(color: Int, alpha: Float): Int = withAlpha(color, alpha)

    @JvmStatic
    fun alphaColor(color: Int, alpha: Float): Int = withAlpha(color, alpha)

    @JvmStatic
    fun alphaColor(alpha: Float, color: Int): Int = withAlpha(color, alpha)

    @JvmStatic
    fun alphaColorReversed(alpha: Float, color: Int): Int = withAlpha(color, alpha)

    @JvmStatic
    fun applyAlphaFirst(alpha: Float, color: Int): Int = withAlpha(color, alpha)

    @JvmStatic
    fun setColorAlphaFirst(alpha: Float, color: Int): Int = withAlpha(color, alpha)

    @JvmStatic
    fun blendAlpha(alpha: Float, color: Int): Int = withAlpha(color, alpha)

    /**
     * 图标底色：色彩模式下为主题背景色（不透明），否则返回原色
     */
    @JvmStatic
    fun toOpaqueColor(color: Int): Int {
        if (!isColorMode()) {
            return color
        }
        // OR-ing with -0x1000000 (0xFF000000) forces the alpha byte to 0xFF and keeps the theme
        // background's RGB.
        return ThemeIconManager.getInstance().getIconBackColor() or -0x1000000
    }

    @JvmStatic
    fun adjustColor(color: Int): Int = toOpaqueColor(color)

    /**
     * 色彩模式下的卡片背景色
     */
    @JvmStatic
    fun getBackgroundColor(): Int = ThemeIconManager.getInstance().getIconBackColor()

    @JvmStatic
    fun getIconColor(): Int = getBackgroundColor()

    @JvmStatic
    fun getDefaultBackgroundColor(): Int = getBackgroundColor()
}
