/*
 * Request object sent with the permission prompt, holding the skill's original result callback.
 */
package app.skill;

import com.vivo.ai.gptlinksdk.GptLinkCallback;
import com.vivo.ai.gptlinksdk.GptLinkRequest;

public final class PermissionResultCallback extends GptLinkRequest.NullGptLinkRequest {

    public final GptLinkCallback callback;
    public PermissionResultCallback(GptLinkCallback callback) {
        this.callback = callback;
    }
}
