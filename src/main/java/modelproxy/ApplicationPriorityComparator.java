/*
 * Sorts model applications by a number in the host package's meta-data. Each application's class
 * name is a key whose value is "ModelApplication:" followed by the priority.
 */
package modelproxy;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.vivo.suggestion.baseapp.application.BaseModelApplication;

import java.util.Comparator;

// Orders the model applications by the priority in their meta-data value "ModelApplication:<priority>", lowest first.
public final class ApplicationPriorityComparator implements Comparator<Application> {

    @Override
    public int compare(Application a, Application b) {
        return Integer.compare(priority(a), priority(b));
    }

    private static int priority(Application app) {
        try {
            Application parent = ((BaseModelApplication) app).parent;
            Bundle metaData = parent.getPackageManager()
                    .getApplicationInfo(parent.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String value = metaData.getString(app.getClass().getName());
            // For "ModelApplication: 3" the prefix length is cut, " 3" is trimmed and parsed to 3.
            // Any failure returns Integer.MAX_VALUE, so such applications sort last: not a
            // BaseModelApplication, no meta-data, a missing key or a bad number.
            return Integer.parseInt(value.substring("ModelApplication:".length()).trim());
        } catch (Exception e) {
            return Integer.MAX_VALUE;
        }
    }
}
