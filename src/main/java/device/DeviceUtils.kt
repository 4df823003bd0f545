/*
 * Detects a foldable device from a system property read through reflection, and uses that to
 * decide whether the large layout applies.
 */
package device

import android.content.Context
import android.content.res.Configuration
import app.log.ReflectGsonUtils

object DeviceUtils {

    var deviceType = ""
    fun isFoldable(): Boolean {
        // The empty value also means not yet read, so a failed read is retried on every call.
        if ("" == deviceType) {
            try {
                val cls = Class.forName("android.os.SystemProperties")
                val method = cls.getDeclaredMethod("get", String::class.java)
                deviceType = method.invoke(cls, "ro.vivo.device.type") as String
            }catch (e: Exception){
                ReflectGsonUtils.logError("FtDeviceUtils", e.message)
            }
        }
        return "foldable" == deviceType
    }

    fun isLargeLayout(context: Context): Boolean {
        return !isFoldable() || (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_LONG_MASK) == Configuration.SCREENLAYOUT_LONG_YES
    }
}
