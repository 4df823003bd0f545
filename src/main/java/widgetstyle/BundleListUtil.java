package widgetstyle;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Reads the lists of Bundles that the template card protocol carries (one Bundle per button or line):
 * the function area's and the grid layout's layout and data lists, and the switch button's texts.
 */
public final class BundleListUtil {

    private static final String FUNCAREA_LAYOUT_LIST = "lv.service.card.funcarea.layout.list";
    private static final String FUNCAREA_DATA_LIST = "lv.service.card.funcarea.data.list";
    private static final String GRID_LAYOUT_LIST = "lv.service.card.infoarea.main.gridlayout.layout.list";
    private static final String GRID_DATA_LIST = "lv.service.card.infoarea.main.gridlayout.data.list";
    private static final String SWITCH_DATA_ON = "lv.service.card.switchBtnWidget.data.on";
    private static final String SWITCH_DATA_OFF = "lv.service.card.switchBtnWidget.data.off";

    private BundleListUtil() {
    }

    // the first of the keys that the bundle holds a list under
    private static ArrayList<Bundle> getList(Bundle bundle, String... keys) {
        if (bundle == null) {
            return null;
        }
        for (String key : keys) {
            if (bundle.containsKey(key)) {
                return bundle.getParcelableArrayList(key);
            }
        }
        return null;
    }

    // layout list of the function area or of the grid layout
    public static ArrayList<Bundle> getLayoutList(Bundle layoutBundle) {
        return getList(layoutBundle, FUNCAREA_LAYOUT_LIST, GRID_LAYOUT_LIST);
    }

    // data list of the function area or of the grid layout
    public static ArrayList<Bundle> getDataList(Bundle dataBundle) {
        return getList(dataBundle, FUNCAREA_DATA_LIST, GRID_DATA_LIST);
    }

    // the grid buttons' layouts of the 2x2 grid layout
    public static ArrayList<Bundle> getLayoutBundles(Bundle layoutBundle) {
        return getList(layoutBundle, GRID_LAYOUT_LIST);
    }

    // the grid buttons' data of the 2x2 grid layout
    public static ArrayList<Bundle> getContentBundles(Bundle dataBundle) {
        return getList(dataBundle, GRID_DATA_LIST);
    }

    // the switch button's entries (status, debounce time) in the function area's layout
    public static ArrayList<Bundle> getLayoutDataList(Bundle layoutBundle) {
        return getList(layoutBundle, FUNCAREA_LAYOUT_LIST);
    }

    // texts shown next to the switch when it is on
    public static ArrayList<Bundle> getCheckedTextList(Bundle dataBundle) {
        return getList(dataBundle, SWITCH_DATA_ON);
    }

    // texts shown next to the switch when it is off
    public static ArrayList<Bundle> getUncheckedTextList(Bundle dataBundle) {
        return getList(dataBundle, SWITCH_DATA_OFF);
    }
}
