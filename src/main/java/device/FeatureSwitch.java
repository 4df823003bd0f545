package device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import app.log.ReflectGsonUtils;
import core.AppContext;

import java.util.List;

// Features that depend on what is installed on the phone: whether the assistant's recommendation service
// speaks the new protocol (IZaldaRenClientConnectNew, answers through onResponse), and whether the widget
// runs in a package that shows its own page indicator.
public final class FeatureSwitch {
    private static final String TAG = "FeatureSwitch";
    public static final String ASSISTANT_PACKAGE = "com.vivo.assistant";
    public static final String ACTION_NEW = "com.vivo.assistant.recservice.suggestion.connect.action.new";

    private FeatureSwitch() {
    }

    // true when the assistant installed exposes its service under the new connect action
    public static boolean isEnabled() {
        Context context = AppContext.context;
        if (context == null) {
            return false;
        }
        try {
            Intent intent = new Intent(ACTION_NEW);
            intent.setPackage(ASSISTANT_PACKAGE);
            List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
            return services != null && !services.isEmpty();
        } catch (Exception e) {
            ReflectGsonUtils.logWarn(TAG, "isEnabled error:" + e.getMessage());
            return false;
        }
    }

    // the widget shows its own indicator when it runs in its own package (not inside another host's package)
    public static boolean isPackageSupported(String packageName) {
        Context context = AppContext.apkContext != null ? AppContext.apkContext : AppContext.context;
        return context != null && !TextUtils.isEmpty(packageName)
                && TextUtils.equals(packageName, context.getPackageName());
    }
}
