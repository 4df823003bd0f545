/*
 * Keeps the font lookup state for an animation drawable: an AssetManager taken from the hosting
 * view's context, a reusable string pair, two maps and the ".ttf" extension. A callback that is
 * not a View leaves the AssetManager null after logging a warning.
 */
package lottie.asset;

import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.airbnb.lottie.model.MutablePair;

import java.util.HashMap;

import com.airbnb.lottie.utils.Logger;

public final class FontAssetManager {
   public final AssetManager assetManager;
   public final MutablePair<String> fontCache = new MutablePair<>();
   public final HashMap fontFamilies = new HashMap();
   public final HashMap fonts = new HashMap();
   public final String extension = ".ttf";

   public FontAssetManager(Drawable.Callback callback) {
      if (!(callback instanceof View)) {
         Logger.warning("LottieDrawable must be inside of a view for images to work.");
         this.assetManager = null;
      } else {
         this.assetManager = ((View)callback).getContext().getAssets();
      }
   }
}
