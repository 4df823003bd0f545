/*
 * Stream mapping function whose mode picks the conversion: mode 0 casts each element to
 * ContentProviderOperation, and any other mode reads the page index from a ZaldaRenBean.
 */
package app.skill;

import android.content.ContentProviderOperation;
import android.os.Parcelable;

import com.vivo.suggestion.component.widget.ZaldaRenBean;

import java.util.function.Function;

/**
 * mode 为 0 时把 Parcelable 转为 ContentProviderOperation，否则取 ZaldaRenBean 的页码
 */
public final class ResultMapper implements Function {

    public final int mode;

    public ResultMapper(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object apply(Object o) {
        switch (mode) {
            case 0:
                // An element of another type throws ClassCastException to the stream's caller.
                return (ContentProviderOperation) (Parcelable) o;
            default:
                return ((ZaldaRenBean) o).getPageIndex();
        }
    }
}
