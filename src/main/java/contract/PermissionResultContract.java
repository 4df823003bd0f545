package contract;

import android.content.Intent;

import java.util.Collections;
import java.util.HashMap;

public final class PermissionResultContract extends IntentResultContract {
    // 0: permission request results, otherwise a plain activity result
    public final int kind;

    public PermissionResultContract(
            int i) {
        this.kind = i;
    }

    @Override
    public final Object parseResult(
            Intent intent,
            int i) {
        switch (this.kind) {
            case 0:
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
                    hashMap.put(stringArrayExtra[i2], intArrayExtra[i2] == 0);
                }
                return hashMap;
            default:
                return new androidx.activity.result.a_2(intent, i);
        }
    }
}
