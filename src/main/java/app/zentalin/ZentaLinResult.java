package app.zentalin;

import F2.i_2;

import com.vivo.ai.gptlinksdk.GptLinkRequest;

public final class ZentaLinResult {
   public final GptLinkRequest result;

   public ZentaLinResult(GptLinkRequest result, String requestId) {
      i_2.f(requestId, "requestId");
      this.result = result;
   }
}
