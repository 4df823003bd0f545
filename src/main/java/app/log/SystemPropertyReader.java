/*
 * Reads system properties reflectively through the one-argument SystemProperties.get and returns
 * an empty string on any failure. The static block reads a fixed list of build, product and locale
 * properties once, on first use of the class. Its results are discarded, so its only effect is the
 * reads themselves and any logged failures.
 */
package app.log;

public final class SystemPropertyReader {
    static {
        getSystemProperty("ro.vivo.os.build.display.id");
        getSystemProperty("ro.vivo.os.version");
        getSystemProperty("ro.vivo.rom.version");
        getSystemProperty("ro.build.version.sdk");
        getSystemProperty("ro.vivo.product.model");
        getSystemProperty("ro.product.model");
        getSystemProperty("ro.vivo.product.version");
        getSystemProperty("ro.vivo.hardware.version");
        getSystemProperty("ro.vivo.product.solution");
        getSystemProperty("ro.vivo.product.platform");
        getSystemProperty("ro.vendor.vivo.serialno");
        getSystemProperty("ro.product.locale.language");
        "yes".equals(getSystemProperty("ro.vivo.product.overseas"));
        getSystemProperty("ro.vivo.lcm.xhd");
    }

    public static String getSystemProperty(String key) {
        String str;
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            // invoke ignores the receiver for a static method, so passing the Class object works
            // the same as passing null.
            str = (String) cls.getDeclaredMethod("get", String.class).invoke(cls, key);
        } catch (Exception e) {
            ReflectGsonUtils.logDebug("ABE_SYSTEM_PROPERTY", "getSystemProperties, e = " + e);
            str = "";
        }
        return str;
    }
}
