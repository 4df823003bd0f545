// Stand-in for the vivo ROM's android.os.FtBuild (ROM and OS version of the device).
package android.os;

public final class FtBuild {

    private FtBuild() {
    }

    // "rom_15.0" style value of ro.vivo.rom.version; 0 when the device is not a vivo ROM
    public static float getRomVersion() {
        String value = SystemProperties.get("ro.vivo.rom.version", "");
        int start = value.indexOf('_');
        try {
            return Float.parseFloat(start >= 0 ? value.substring(start + 1) : value);
        } catch (NumberFormatException e) {
            return 0.0f;
        }
    }

    // OriginOS version such as "4.0", from ro.vivo.os.version
    public static String getOsVersion() {
        return SystemProperties.get("ro.vivo.os.version", "0");
    }
}
