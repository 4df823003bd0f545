/*
 * Adapts one contract class to two uses, chosen by a code passed to the constructor: asking the
 * platform for runtime permissions, or starting any Intent for a result. createIntent turns the
 * input into the Intent to launch, and parseResult turns the returned code and Intent into the
 * caller's output. Both methods switch on the same code.
 */
package contract;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContract;

import java.util.Collections;
import java.util.HashMap;

public final class PermissionResultContract extends ActivityResultContract<Object, Object> {
    // 0: permission request results, otherwise a plain activity result
    public final int kind;

    public PermissionResultContract(
            int i) {
        this.kind = i;
    }

    @Override
    public final Intent createIntent(
            Context context,
            Object input) {
        switch (this.kind) {
            case 0:
                // In permission mode the input must be a String array of permission names, and any
                // other type fails the cast.
                return new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS").putExtra(
                        "androidx.activity.result.contract.extra.PERMISSIONS", (String[]) input);
            default:
                // Any non-zero code passes the input through unchanged, so it must already be an
                // Intent.
                return (Intent) input;
        }
    }

    @Override
    public final Object parseResult(
            int i,
            Intent intent) {
        switch (this.kind) {
            case 0:
                // -1 is Activity.RESULT_OK, so a cancelled or failed request yields an empty,
                // unmodifiable map.
                if (i != -1) {
                    return Collections.emptyMap();
                }
                if (intent == null) {
                    return Collections.emptyMap();
                }
                String[] stringArrayExtra = intent.getStringArrayExtra(
                        "androidx.activity.result.contract.extra.PERMISSIONS");
                int[] intArrayExtra = intent.getIntArrayExtra(
                        "androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
                if (intArrayExtra == null || stringArrayExtra == null) {
                    return Collections.emptyMap();
                }
                HashMap hashMap = new HashMap();
                int length = stringArrayExtra.length;
                for (int i2 = 0; i2 < length; i2++) {
                    // Maps each permission to true when its grant result is 0, the platform's
                    // PERMISSION_GRANTED; for example, {CAMERA} with {0} gives CAMERA=true.
                    hashMap.put(stringArrayExtra[i2], intArrayExtra[i2] == 0);
                }
                return hashMap;
            default:
                return new ActivityResult(i, intent);
        }
    }
}
