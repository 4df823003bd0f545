package iconutil

import android.graphics.Bitmap
import android.graphics.drawable.Icon
import android.os.Bundle

// the icon a template card carries in its imageData ("lv.service.card.imageData.icon"): an Icon, or a Bitmap
// wrapped in one; null when there is none
fun getIcon(bundle: Bundle?): Icon? {
    val value = bundle?.get("lv.service.card.imageData.icon") ?: return null
    return when (value) {
        is Icon -> value
        is Bitmap -> Icon.createWithBitmap(value)
        else -> null
    }
}
