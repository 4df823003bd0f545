/*
 * Resolves images for card views from several sources and applies them as ImageView content or as
 * a View background: drawable resources of another installed package, that package's launcher or
 * application icon, its assets, a color string, or an online URL. App icons pass through a
 * fallback chain that ends at the system default icon, then through a redraw step looked up by
 * reflection, and the redrawn bitmap is cropped to its outline. Vector drawables can be recolored
 * in place by reflecting into VectorDrawable's private state and setting path fills from
 * ThemeIconManager's theme colors. Asset images decode on the IO dispatcher and are applied on
 * Main; online images go through the resolver's imageLoader, which may be null.
 */
package com.vivo.card.engine.sdk.dynamiccard.image


import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageItemInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon
import android.graphics.drawable.VectorDrawable
import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import android.widget.ImageView

import com.vivo.card.engine.core.Util.VivoLog
import com.vivo.card.engine.sdk.dynamiccard.resolver.DynamicCardResolver
import com.vivo.card.engine.sdk.dynamiccard.widget.RoundedDrawable
import com.vivo.card.engine.sdk.tempcard.normal.helper.ImageHelper
import com.vivo.framework.themeicon.ThemeIconManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object ImageLoadHelper {
    const val TAG = "ImageLoadHelper"
    /**
     * Corner radius handed to bindOnlineImage for every online ImageView load; nothing in this
     * object reassigns it.
     */
    private var imageRadius : Float= 15f

    /**
     * Last fallback in every icon chain: the framework's default app icon, read from system
     * resources rather than from any package.
     */
    private fun getFullResDefaultActivityIcon(): Drawable? {
        return getFullResIcon(Resources.getSystem(), android.R.mipmap.sym_def_app_icon)
    }

    /**
     * Resource lookup failures (NotFoundException or IndexOutOfBoundsException) are swallowed, and
     * the default icon is returned instead.
     */
    private fun getFullResIcon(resources: Resources, iconId: Int): Drawable? {
        var d : Drawable? = null
        try {
            d = resources.getDrawable(iconId, null)
        } catch (e : Resources.NotFoundException) {
        } catch (e : IndexOutOfBoundsException) {
        }
        return d ?: getFullResDefaultActivityIcon()
    }

    /**
     * Reads the activity's own icon from its owning application's resources. An unresolvable
     * application, or an iconResource of 0 (no explicit activity icon), both yield the default
     * icon.
     */
    private fun getFullResIcon(packageManager: PackageManager, activityInfo: ActivityInfo): Drawable? {
        var resources: Resources? = null
        try {
            resources = packageManager.getResourcesForApplication(activityInfo.applicationInfo)
        } catch (e: PackageManager.NameNotFoundException) {
            // Ignore; we'll continue with the fallback icon below.
        }
        return if (resources != null) {
            val iconId = activityInfo.iconResource
            if (iconId != 0) getFullResIcon(resources, iconId) else getFullResDefaultActivityIcon()
        } else {
            getFullResDefaultActivityIcon()
        }
    }

    /**
     * Prefers ResolveInfo.loadIcon. Only when that returns null does it read the activity icon
     * from resources. The default icon is used when the package manager or info is null.
     */
    private fun getFullResIcon(context: Context?, packageManager: PackageManager?, info: ResolveInfo?): Drawable? {
        var icon = if (packageManager != null && info != null) {
            info.loadIcon(packageManager)
        } else {
            null
        }
        if (icon == null) {
            icon = if (packageManager != null && info != null) {
                getFullResIcon(packageManager, info.activityInfo)
            } else {
                getFullResDefaultActivityIcon()
            }
        }
        return icon
    }

    @SuppressLint("QueryPermissionsNeeded", "SecDev_Quality_DR_38")
    private fun getAppIcon(context: Context, pkgName: String): Drawable? {
        val packageManager = context.packageManager
        val intent = Intent()
        intent.addCategory(Intent.CATEGORY_LAUNCHER)
        intent.setPackage(pkgName)
        intent.action = Intent.ACTION_MAIN
        var activities: List<ResolveInfo>? = null
        val appInfo: PackageItemInfo? = try {
            activities = packageManager.queryIntentActivities(intent, 0)
            packageManager.getApplicationInfo(pkgName, 0)
        } catch (e: Exception) {
            VivoLog.e(TAG, "query activity error", e)
            null
        }
        var quickAppIcon = if (appInfo != null) (appInfo.loadIcon(packageManager)) else null
        if (!activities.isNullOrEmpty()) {
            quickAppIcon = getFullResIcon(context, packageManager, activities[0])
        }
        return quickAppIcon ?: appInfo?.loadIcon(packageManager) ?: getFullResDefaultActivityIcon()
    }

    /**
     * Resolves a resource name of type "drawable" inside pkgName's resources. getIdentifier
     * returns 0 when the name is absent, giving null. NameNotFoundException for an unknown package
     * is not caught here, so it reaches the caller.
     */
    private fun getLocalDrawable(context: Context, pkgName: String, imageFullPath: String): Drawable? {
        val resources = context.packageManager.getResourcesForApplication(pkgName)
        val resId = resources.getIdentifier(imageFullPath, "drawable", pkgName)
        var iconDrawable: Drawable? = null
        if (resId != 0) {
            val icon = Icon.createWithResource(pkgName, resId)
            icon.let {
                iconDrawable = it.loadDrawable(context)
            }
        }
        return iconDrawable
    }

    /**
     * Recolors a VectorDrawable in place and returns the same instance; any other drawable, or
     * null, comes back untouched. It reads mVectorState, then its mVGTargetsMap of name to target,
     * and calls the private setFillColor on matching paths.
     */
    fun getColorDrawable(drawable: Drawable?): Drawable? {
        if (drawable is VectorDrawable) {
            try {
                val clazzVectorDrawableState = Class.forName("android.graphics.drawable.VectorDrawable\$VectorDrawableState")
                val clazzVFullPath = Class.forName("android.graphics.drawable.VectorDrawable\$VFullPath")
                val mVectorState = VectorDrawable::class.java.getDeclaredField("mVectorState")
                mVectorState.isAccessible = true
                val mVectorDrawableState = mVectorState.get(drawable)
                val mVGTargetsMap = clazzVectorDrawableState.getDeclaredField("mVGTargetsMap")
                mVGTargetsMap.isAccessible = true
                val map = mVGTargetsMap.get(mVectorDrawableState) as ArrayMap<String, Any>

                val setFillColor = clazzVFullPath.getDeclaredMethod("setFillColor", Int::class.javaPrimitiveType)
                setFillColor.isAccessible = true

                val setStrokeColor = clazzVFullPath.getDeclaredMethod("setStrokeColor", Int::class.javaPrimitiveType)
                setStrokeColor.isAccessible = true

                // Only paths named foreColor_path, mainColor_path or backColor_path are recolored,
                // with the theme's fore, main and back icon colors. Every other target keeps its
                // authored color.
                for (key in map.keys) {
                    when {
                        key == "foreColor_path" -> {
                            setFillColor.invoke(map[key], ThemeIconManager.getInstance().iconForeColor)
                        }
                        key == "mainColor_path" -> {
                            setFillColor.invoke(map[key], ThemeIconManager.getInstance().iconMainColor)
                        }
                        key == "backColor_path" -> {
                            setFillColor.invoke(map[key], ThemeIconManager.getInstance().iconBackColor)
                        }
                    }
                }
            } catch (e: Exception) {
                // A reflection failure is only logged. The drawable is still returned, possibly
                // with some paths already recolored.
                VivoLog.e(TAG, "error", e)
            }
        }
        return drawable
    }

    /**
     * Returns null for an empty package name or a null icon. Returns the original icon unchanged
     * when context has no application context. Otherwise it asks a redraw manager, found by class
     * name, for createIconBitmap(context, icon, pkgName, null, adapt). If that lookup throws or
     * yields null, the result is null, not the original icon.
     */
    private fun processAppIcon(
            context: Context, originalIcon: Drawable?, pkgName: String?, adapt: Boolean): Drawable? {
        if (TextUtils.isEmpty(pkgName)) {
            VivoLog.e(TAG, "packageName is null")
            return null
        }
        if (originalIcon == null) {
            VivoLog.e(TAG, "do not get original app icon")
            return null
        }
        if (context.applicationContext == null) {
            VivoLog.e(TAG, "context is not right context: $context")
            return originalIcon
        }
        var redrawIcon: Bitmap? = null
        try {
            val iconManagerClass = Class.forName("com.vivo.content.IconRedrawManger")
            val getInstanceMethod = iconManagerClass.getMethod("getInstance", Context::class.java)
            getInstanceMethod.isAccessible = true
            val managerInstance = getInstanceMethod.invoke(null, context)
            val createIconBitmapMethod = iconManagerClass.getMethod(
                    "createIconBitmap", Context::class.java, Drawable::class.java, String::class.java,
                    String::class.java, Boolean::class.javaPrimitiveType)
            createIconBitmapMethod.isAccessible = true
            redrawIcon = createIconBitmapMethod.invoke(managerInstance, context, originalIcon,
                    pkgName, null, adapt) as Bitmap?
        } catch (e: Exception) {
            VivoLog.d(TAG, "processIcon fail", e)
        }
        val icon = if (redrawIcon != null) {
            val rect = Rect()
            // Crops the redrawn bitmap to the rectangle that ImageHelper.computeOutlineRect fills
            // in, then wraps the crop with this context's resources.
            ImageHelper.computeOutlineRect(redrawIcon, rect)
            Bitmap.createBitmap(redrawIcon, rect.left, rect.top, rect.width(), rect.height()).let {
                BitmapDrawable(context.resources, it)
            }
        } else {
            null
        }
        return icon
    }

    /**
     * Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB" and throws on anything
     * else, which is logged and gives null. Example: "#80FF0000" with cardRadius 12 builds
     * RoundedDrawable(12, 0x80FF0000).
     */
    fun getColorDrawable(colorStr: String, cardRadius: Int = 0): Drawable? {
        var colorDrawable: Drawable? = null
        try {
            val color = Color.parseColor(colorStr)
            colorDrawable =  RoundedDrawable(cardRadius, color)
        } catch (e: Exception) {
            VivoLog.e(TAG, "parse color fail: $colorStr", e)
        }
        return colorDrawable
    }

    /**
     * Everything sits inside one try, so an unknown package or a missing resource only logs, and
     * the view's current background stays.
     */
    fun loadLocalImageAsBackground(pkgName: String, imageFullPath: String, view: View) {
        try {
            val context: Context = view.context
            val packageManager = context.packageManager
            val resources = packageManager.getResourcesForApplication(pkgName)
            val resId = resources.getIdentifier(imageFullPath, "drawable", pkgName)
            VivoLog.d("ImageLoadHelperylqq", "loadLocalImageAsBackground context " + context + ", packageManager " + packageManager
                    + " ,resources " + resources + ", imageFullPath " + imageFullPath + " identifier:" + resId)
            if (resId != 0) {
                val icon = Icon.createWithResource(pkgName, resId)
                view.background = icon.loadDrawable(context)
            }
        } catch (e: Exception) {
            VivoLog.e(TAG, "loadLocalImageAsBackground exception :", e)
        }
    }

    /**
     * Same lookup as loadLocalImageAsBackground, but the drawable is passed through
     * getColorDrawable for theme recoloring. There is no try here, so NameNotFoundException for an
     * unknown package propagates to the caller.
     */
    fun loadLocalMinImageAsBackground(pkgName: String, imageFullPath: String, view: View) {
        val context: Context = view.context
        val packageManager = context.packageManager
        val resources = packageManager.getResourcesForApplication(pkgName)
        val resId = resources.getIdentifier(imageFullPath, "drawable", pkgName)
        VivoLog.d("ImageLoadHelperylqq", "loadLocalBaseImageAsBackground context " + context + ", packageManager " + packageManager
                + " ,resources " + resources + ", imageFullPath " + imageFullPath + " identifier:" + resId)
        if (resId != 0) {
            val drawable = resources.getDrawable(resId)
            VivoLog.i("YLQQ", "drawable is VectorDrawable: " + (drawable is VectorDrawable) + ", " + drawable)
            view.background = getColorDrawable(drawable)
        }
    }

    /**
     * Loads a drawable resource from pkgName, recolors it when it is a vector, and sets it on the
     * ImageView. An unresolved name (resId 0) leaves the image unchanged.
     */
    fun loadLocalMinImage(pkgName: String, imageFullPath: String, view: ImageView) {
        val resources = view.context.packageManager.getResourcesForApplication(pkgName)
        val resId = resources.getIdentifier(imageFullPath, "drawable", pkgName)
        if (resId != 0) {
            view.setImageDrawable(getColorDrawable(resources.getDrawable(resId)))
        }
    }

    /**
     * Sets the resolved drawable only when it is non-null, so an unknown resource name keeps
     * whatever the view already shows.
     */
    fun loadLocalIconImage(pkgName: String, resPath: String, view: ImageView) {
        val iconDrawable = getLocalDrawable(view.context, pkgName, resPath)
        if (iconDrawable != null) {
            view.setImageDrawable(iconDrawable)
        }
    }

    /**
     * Loads through Icon using the view's context and then recolors. If loadDrawable returns null,
     * getColorDrawable also returns null, so the ImageView is cleared rather than left unchanged.
     */
    fun loadLocalMinIconImage(pkgName: String, imageFullPath: String, view: ImageView) {
        val context: Context = view.context
        val packageManager = context.packageManager
        val resources = packageManager.getResourcesForApplication(pkgName)

        val resId = resources.getIdentifier(imageFullPath, "drawable", pkgName)
        VivoLog.d("ImageLoadHelperylqq", "loadLocalMinIconImage context " + context + ", packageManager " + packageManager
                + " ,resources " + resources + ", imageFullPath " + imageFullPath + " identifier:" + resId)
        var iconDrawable: Drawable? = null
        if (resId != 0) {
            val icon = Icon.createWithResource(pkgName, resId)
            icon.let {
                iconDrawable = it.loadDrawable(context)
            }
            view.setImageDrawable(getColorDrawable(iconDrawable))
        }
    }

    /**
     * Same behavior as loadLocalIconImage: resolves a drawable from pkgName and applies it only
     * when found.
     */
    fun loadLocalImage(pkgName: String, imageFullPath: String, view: ImageView) {
        val drawable = getLocalDrawable(view.context, pkgName, imageFullPath)
        if (drawable != null) {
            view.setImageDrawable(drawable)
        }
    }


    /**
     * Decodes on the IO dispatcher using the resolver's context. The string must split on "|" into
     * exactly two parts: "pkg|img/a.png" opens asset "img/a.png" of package "pkg", while a string
     * with zero or two separators loads nothing. Any failure (missing package or asset) is logged,
     * and the bitmap stays null.
     */
    fun loadAssetImage(assetImageStr: String, view: ImageView) {
        CoroutineScope(Dispatchers.IO).launch {
            var assetImageBitmap: Bitmap? = null
            val context = DynamicCardResolver.getInstance().context

            try {
                // expected format: "<packageName>|<assetPath>"
                val assetInfo = assetImageStr.split("|")
                if (assetInfo.size == 2) {
                    val packageName = assetInfo[0]
                    val imagePath = assetInfo[1]
                    val inputStream = context.createPackageContext(packageName, 0)
                        .assets.open(imagePath)
                    assetImageBitmap = BitmapFactory.decodeStream(inputStream)
                }
            } catch (e: Exception) {
                VivoLog.e("DynamicCardService.DataHelper", "get asset image fail", e)
            }

            // The view is touched only after switching to Main. A null bitmap leaves the current
            // image and only logs.
            withContext(Dispatchers.Main) {
                if (assetImageBitmap != null) {
                    view.setImageBitmap(assetImageBitmap)
                } else {
                    VivoLog.e("DynamicCardService.DataHelper", "failed to get image from: $assetImageStr")
                }
            }
        }
    }

    /**
     * Reads the icon through the view's context but redraws it with the resolver's originContext
     * and adapt set to true. If the redraw yields null, the view keeps its current image.
     */
    fun loadAppIconImage(pkgName: String, view: ImageView) {
        val context = view.context
        var iconDrawable = getAppIcon(context, pkgName)
        if (iconDrawable != null) {
            val originContext = DynamicCardResolver.getInstance().originContext
            iconDrawable = processAppIcon(originContext, iconDrawable, pkgName, true)
            if (iconDrawable != null) {
                view.setImageDrawable(iconDrawable)
            }
        }
    }

    /**
     * Passes the view's measured size, which is 0 before the first measure pass. Nothing happens
     * when the resolver has no imageLoader.
     */
    fun loadOnlineImage(imageUrl : String, view : ImageView) {
        DynamicCardResolver.getInstance().imageLoader?.bindOnlineImage(
                imageUrl, view,view.measuredWidth, view.measuredHeight, imageRadius)
    }


    /**
     * Uses the bitmap returned by getOnlineBitmapSync. A null loader or a null bitmap leaves the
     * background unchanged.
     */
    fun loadOnlineImageAsBackground(url: String, view : View) {
        val bitmap = DynamicCardResolver.getInstance().imageLoader?.getOnlineBitmapSync(url)
        if (bitmap != null) {
            view.background = BitmapDrawable(null, bitmap)
        }
    }

    /**
     * An unparsable color string yields null from getColorDrawable, so the existing background is
     * kept.
     */
    fun loadColorImageAsBackground(colorStr : String, cardRadius: Int = 0, view: View){
        val colorDrawable = getColorDrawable(colorStr, cardRadius)
        if (colorDrawable != null) {
            view.background = colorDrawable
        }
    }


}
