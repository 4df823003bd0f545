/*
 * Declares the skill contract, an execute method that reports through a GptLinkCallback, and a
 * static helper that copies the routing keys serviceId, operationId and _passthrough from one
 * bundle into another.
 */
package app.skill;

import android.content.Context;
import android.os.Bundle;

import com.vivo.ai.gptlinksdk.GptLinkCallback;

public interface BundleUtils {
    static void copyRoutingFields(Bundle targetBundle, Bundle routingBundle) {
        // Null inputs or the same bundle on both sides make it a no-op; absent keys are skipped
        // rather than written as null.
        if (targetBundle == null || routingBundle == null || targetBundle == routingBundle) {
            return;
        }
        if (routingBundle.containsKey("serviceId")) {
            targetBundle.putString("serviceId", routingBundle.getString("serviceId"));
        }
        if (routingBundle.containsKey("operationId")) {
            targetBundle.putString("operationId", routingBundle.getString("operationId"));
        }
        Bundle passthrough = routingBundle.getBundle("_passthrough");
        if (passthrough != null) {
            targetBundle.putBundle("_passthrough", passthrough);
        }
    }
    /**
     * 执行Skill
     * @param context 上下文context
     * @param arguments 参数
     * @param result 执行结果回调
     */
    void execute(Context context, Bundle arguments, GptLinkCallback result);
}
