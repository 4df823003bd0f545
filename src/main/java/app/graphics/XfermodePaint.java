package app.graphics;

import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.LocaleList;

import app.util.CertSocketFactory;

public final class XfermodePaint extends Paint {
    public XfermodePaint(PorterDuff.Mode mode) {
        super(1);
        setXfermode(new PorterDuffXfermode(mode));
    }

    @Override // android.graphics.Paint
    public final void setAlpha(int alpha) {
        // Reading the field makes sure the helper class is initialised.
        PointF point = CertSocketFactory.tempPoint;
        super.setAlpha(Math.max(0, Math.min(255, alpha)));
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
