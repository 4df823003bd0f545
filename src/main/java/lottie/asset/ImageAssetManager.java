/*
 * Keeps the image lookup state for an animation drawable: the images folder, the hosting view's
 * context and the image assets keyed by string. A static lock object is shared by every instance.
 */
package lottie.asset;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import com.airbnb.lottie.utils.Logger;
import com.airbnb.lottie.LottieImageAsset;

public final class ImageAssetManager {
   public static final Object lock = new Object();
   public final Context context;
   public final String imagesFolder;
   public final Map<String, LottieImageAsset> imageAssets;

   public ImageAssetManager(Drawable.Callback callback, String imagesFolder, Map imageAssets) {
      // A non-empty folder is made to end in a slash, so "images" becomes "images/". Null or empty
      // folders are kept as given.
      if (!TextUtils.isEmpty(imagesFolder) && imagesFolder.charAt(imagesFolder.length() - 1) != '/') {
         this.imagesFolder = imagesFolder + '/';
      } else {
         this.imagesFolder = imagesFolder;
      }

      // Without a View there is no context, so the given assets are replaced by an empty map.
      if (!(callback instanceof View)) {
         Logger.warning("LottieDrawable must be inside of a view for images to work.");
         this.imageAssets = new HashMap();
         this.context = null;
      } else {
         this.context = ((View)callback).getContext();
         this.imageAssets = imageAssets;
      }

   }

}
