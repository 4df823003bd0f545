/*
 * Holds the request handle that ZentaLinClient.call got from doCall. The handle is null when the
 * call failed before doCall returned.
 */
package app.zentalin;

import kotlin.jvm.internal.Intrinsics;

import com.vivo.ai.gptlinksdk.GptLinkRequest;

public final class ZentaLinResult {
   public final GptLinkRequest result;

   public ZentaLinResult(GptLinkRequest result, String requestId) {
      Intrinsics.checkNotNullParameter(requestId, "requestId");
      this.result = result;
   }
}
