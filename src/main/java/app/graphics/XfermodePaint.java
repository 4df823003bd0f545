/*
 * Paint subclass that can take a Porter-Duff transfer mode at construction, keeps alpha within 0
 * to 255 and ignores text locale changes.
 */
package app.graphics;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.LocaleList;

import com.airbnb.lottie.utils.MiscUtils;

public final class XfermodePaint extends Paint {
    public XfermodePaint(PorterDuff.Mode mode) {
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, so this paint draws antialiased.
        super(1);
        setXfermode(new PorterDuffXfermode(mode));
    }

    @Override // android.graphics.Paint
    public final void setAlpha(int alpha) {
        // Out-of-range values are clamped, so 300 becomes 255 and -5 becomes 0.
        super.setAlpha(MiscUtils.clamp(alpha, 0, 255));
    }

    @Override // android.graphics.Paint
    public final void setTextLocales(LocaleList localeList) {
    }

    public XfermodePaint() {
    }

    public XfermodePaint(int flags) {
        super(flags);
    }
}
