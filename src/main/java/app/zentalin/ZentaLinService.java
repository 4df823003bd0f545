/*
 * Declares the single call entry point that ZentaLinClient implements, plus a holder with a
 * settable static client instance.
 */
package app.zentalin;

import android.os.Bundle;

public interface ZentaLinService {
   ZentaLinResult call(String request, Bundle params, ZentaLinCallback callback, boolean flag);

   public static final class ZentaLinHolder {
      public static ZentaLinClient instance;
   }
}
