/*
 * Finds the parent activity declared for an activity and builds an Intent to navigate up to it.
 * Both intent builders get the parent's class name from getParentActivityName, which reads the
 * manifest through PackageManager. They then check whether that parent has a parent of its own: a
 * root parent gets a main-launcher intent, and any other parent gets an explicit component intent.
 */
package app.navigation;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.util.Log;

public final class NavUtils {
    public static Intent getParentIntent(Activity activity) {
        Intent parentIntent;
        // The platform's own answer wins; the manifest lookup below runs only when it returns
        // null.
        Intent parentActivityIntent = activity.getParentActivityIntent();
        if (parentActivityIntent != null) {
            return parentActivityIntent;
        }
        try {
            String parentActivityName = getParentActivityName(activity, activity.getComponentName());
            if (parentActivityName == null) {
                return null;
            }
            ComponentName componentName = new ComponentName(activity, parentActivityName);
            try {
                if (getParentActivityName(activity, componentName) == null) {
                    parentIntent = Intent.makeMainActivity(componentName);
                } else {
                    parentIntent = new Intent().setComponent(componentName);
                }
                return parentIntent;
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("NavUtils", "getParentActivityIntent: bad parentActivityName '" + parentActivityName + "' in manifest");
                return null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A failure to find the calling activity itself is rethrown unchecked, unlike a bad
            // parent name, which is logged and yields null.
            throw new IllegalArgumentException(e);
        }
    }

    public static Intent resolveParentIntent(Context context, ComponentName componentName) throws PackageManager.NameNotFoundException {
        Intent parentIntent;
        String parentActivityName = getParentActivityName(context, componentName);
        if (parentActivityName == null) {
            return null;
        }
        // Unlike getParentIntent, the parent is built in the given component's package, and a
        // missing entry propagates NameNotFoundException to the caller.
        ComponentName componentName2 = new ComponentName(componentName.getPackageName(), parentActivityName);
        if (getParentActivityName(context, componentName2) == null) {
            parentIntent = Intent.makeMainActivity(componentName2);
        } else {
            parentIntent = new Intent().setComponent(componentName2);
        }
        return parentIntent;
    }

    public static String getParentActivityName(Context context, ComponentName componentName) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        ActivityInfo activityInfo = packageManager.getActivityInfo(componentName, 269222528);
        String str = activityInfo.parentActivityName;
        if (str != null) {
            return str;
        }
        BaseBundle baseBundle = activityInfo.metaData;
        // Falls back to the support-library meta-data key when the manifest attribute is absent;
        // no meta-data or no key yields null.
        if (baseBundle == null || (str = baseBundle.getString("android.support.PARENT_ACTIVITY")) == null) {
            return null;
        }
        // A leading dot is relative to the app's package, so ".Settings" in package "pkg.app"
        // becomes "pkg.app.Settings".
        return str.charAt(0) == '.' ? context.getPackageName() + str : str;
    }
}
