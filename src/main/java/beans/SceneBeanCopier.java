package beans;

import android.os.Parcel;

import com.vivo.suggestion.component.widget.SceneZaldaRenBean;

// Deep copies of a scene page (its beans, bundles and extras) through a Parcel, so that diffs against the
// old data are not changed by later updates of the live list.
public final class SceneBeanCopier {
    private SceneBeanCopier() {
    }

    public static SceneZaldaRenBean copy(SceneZaldaRenBean bean) {
        if (bean == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            bean.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return SceneZaldaRenBean.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
