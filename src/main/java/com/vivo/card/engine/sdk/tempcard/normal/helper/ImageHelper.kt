/*
 * Fills card ImageViews from a Bundle whose "lv.service.card.imageData.*" keys choose an image
 * source by an integer type. The source can be an Icon carried in the bundle, a drawable or asset
 * inside another package, an online URL, or an installed app's launcher icon. The public entry
 * points setViewBackground and loadImageData wrap two near-identical private routines in a
 * catch-all. The first can also resize the view, and the second also attaches a click handler.
 * Both pick a night, minimalist or normal variant, then pass the image to setViewBgReal, which
 * sets it directly or sends it to the shared mImageLoader for corner processing. App icons are
 * restyled by reflection and cropped to their visible outline, and createMaskLayer renders an
 * overlay off the main thread.
 */
package com.vivo.card.engine.sdk.tempcard.normal.helper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import iconutil.getIcon

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView

import com.vivo.card.engine.core.StateChangedObserver
import com.vivo.card.engine.core.Util.VivoLog
import com.vivo.card.engine.sdk.dynamiccard.image.ImageLoadHelper
import com.vivo.card.engine.sdk.tempcard.normal.base.ITemplateOnlineImageLoader

import java.io.InputStream

/**
 * The singleton keeps a Context in mWidgetContext, which is why the static-field-leak lint is
 * suppressed; the custom setter narrows an Activity to its application context before storing it.
 */
@SuppressLint("StaticFieldLeak")
object ImageHelper {
    const val TAG: String = "ImageHelper"
    /**
     * Shared loader for URLs and for every image that needs corner processing. It is null until
     * setImageLoader is called; until then, online images and any nonzero cornerType routed
     * through it only produce an error log.
     */
    var mImageLoader: ITemplateOnlineImageLoader? = null
    /**
     * Preferred context for app-icon restyling in the type 4 branches; when it is null, the
     * caller's context is used instead.
     */
    var mWidgetContext: Context? = null
        set(context: Context?) {
            var context = context
            // An Activity is swapped for its application context so that this long-lived object
            // does not keep the Activity reachable through this field.
            if (context is Activity) {
                context = context.getApplicationContext()
            }

            field = context
        }

    /**
     * Must run before online images or rounded corners can appear; a later call replaces the
     * loader for all requests made afterwards.
     */
    fun setImageLoader(loader: ITemplateOnlineImageLoader) {
        mImageLoader = loader
    }


    /**
     * Catches every Throwable, such as an uninstalled package or a failed cast, and only logs it.
     * A bad bundle can therefore leave the view partly updated, for example already resized but
     * without an image.
     */
    fun setViewBackground(context: Context, view: ImageView?, bundle: Bundle?) {
        try {
            setViewBackgroundReal(context, view, bundle)
        } catch (t: Throwable) {
            VivoLog.d(TAG, "setViewBackground error " + t)
        }
    }

    /**
     * Reads the type code and shared display options once, optionally resizes the view, then
     * dispatches to one branch per source type. A branch whose inputs are missing logs and leaves
     * the image untouched.
     */
    @SuppressLint("NewApi")
    private fun setViewBackgroundReal(context: Context, view: ImageView?, bundle: Bundle?) {
        // If either argument is null, the call ends with a log line and nothing on the view
        // changes.
        if (view == null || bundle == null) {
            VivoLog.d(TAG, "view or imageData is null")
            return
        }
        // getInt returns 0 for an absent key; 0 matches no branch, so it ends in the type error
        // log.
        val type = bundle.getInt("lv.service.card.imageData.type")
        // Minimalist variants apply only when the observer reports the color mode and
        // EnvironmentHelper reports support; both must be true.
        val useMinimalist = (StateChangedObserver.getInstance()
            .checkColorMode() && EnvironmentHelper.isSupportMin())
        val nightMode: Boolean
        // Night detection depends on minimalist support: without support the real night flag is
        // read, with support the plain night flag is read.
        nightMode = if (!EnvironmentHelper.isSupportMin()) {
            StateChangedObserver.getInstance().isRealNightMode
        } else {
            StateChangedObserver.getInstance().isNightMode
        }
        // cornerType 0 means the image is set directly, and any other value routes it through
        // mImageLoader; absent keys read as 0 and 0f.
        val cornerType = bundle.getInt("lv.service.card.imageData.cornerType")
        val cornerVal = bundle.getFloat("lv.service.card.imageData.cornerVal")
        val maxWidth = bundle.getInt("lv.service.card.imageData.maxWidth", 0)
        val maxHeight = bundle.getInt("lv.service.card.imageData.maxHeight", 0)
        // Resizing happens only when both sizes are present and nonzero, so a single dimension is
        // ignored. The values become the exact layout width and height, not upper bounds.
        if (maxWidth != 0 && maxHeight != 0) {
            var lp: ViewGroup.LayoutParams? = view.layoutParams
            if (lp != null) {
                lp.width = maxWidth
            }
            if (lp != null) {
                lp.height = maxHeight
            }
            // Assigning the params back makes the view request a new layout with the changed size.
            view.setLayoutParams(lp)
        }
        VivoLog.i(
            TAG, "type: " + type + " view:" + view + " data: " + bundle +
                " cornerType:" + cornerType + " cornerVal:" + cornerVal
        )
        when (type) {
            // drawable resource of another package
            2 -> {
                val drawablePkg = bundle.getString("lv.service.card.imageData.drawablePkg")
                var drawableRes = bundle.getString("lv.service.card.imageData.drawableName")
                val drawableResNight = bundle.getString("lv.service.card.imageData.drawableName.night")
                val drawableNameMin = bundle.getString("lv.service.card.imageData.drawableName.minimalist")
                // Variant order here is minimalist, then night, then normal. For example, in night
                // mode with minimalist active and all three names present, the minimalist drawable
                // wins.
                if (drawablePkg != null) {
                    val packageManager = context.getPackageManager()
                    // Throws if the package is not installed; the catch in setViewBackground logs
                    // it.
                    val res = packageManager.getResourcesForApplication(drawablePkg)
                    var identifier = 0
                    // A resolved minimalist drawable is shown at once, and identifier stays 0 so
                    // the common step below adds nothing. If the name does not resolve, no night
                    // or normal fallback is tried and the view keeps its current image.
                    if (useMinimalist && drawableNameMin != null) {
                        val drawableIconMin = res.getIdentifier(drawableNameMin, "drawable", drawablePkg)
                        if (drawableIconMin == 0) {
                            VivoLog.e(TAG, "drawableNameMin drawableIcon is null")
                        } else {
                            val drawable = res.getDrawable(drawableIconMin)
                            // The minimalist drawable passes through
                            // ImageLoadHelper.getColorDrawable first and then gets the same corner
                            // handling as the other sources.
                            setViewBgReal("", cornerType, cornerVal, view, ImageLoadHelper.getColorDrawable(drawable))
                            VivoLog.d(TAG, "drawableNameMin " + drawableNameMin + " identifier " + drawableIconMin + " view: " + view)
                            identifier = 0
                        }
                    } else if (nightMode && drawableResNight != null) {
                        // getIdentifier returns 0 for an unknown name, which skips the display
                        // step below.
                        identifier = res.getIdentifier(drawableResNight, "drawable", drawablePkg)
                    } else if (drawableRes != null) {
                        identifier = res.getIdentifier(drawableRes, "drawable", drawablePkg)
                    }

                    VivoLog.d(TAG, "drawable identifier is " + identifier)
                    // Wrapping the package and id in an Icon lets loadDrawable pull the resource
                    // out of the other package through the given context.
                    if (identifier != 0) {
                        val icon = Icon.createWithResource(drawablePkg, identifier)
                        VivoLog.d(
                            TAG, "drawableIcon is " + icon +
                                " drawableIcon.loadDrawable(context) is " + icon.loadDrawable(context)
                        )
                        setViewBgReal("", cornerType, cornerVal, view, icon.loadDrawable(context))
                    }
                } else {
                    VivoLog.e(TAG, "drawable res is null")
                }
            }

            // online image
            3, 6 -> {
                // Order here differs from type 2: night first, then minimalist, then normal. In
                // night mode only the night URL is read, with no fallback to the normal one, and
                // the minimalist URL is used only when it is non-empty.
                var url: String?
                if (nightMode) {
                    url = bundle.getString("lv.service.card.imageData.imgUrl.night")
                } else if (useMinimalist) {
                    if (!TextUtils.isEmpty(bundle.getString("lv.service.card.imageData.imgUrl.minimalist"))) {
                        url = bundle.getString("lv.service.card.imageData.imgUrl.minimalist")
                    } else {
                        url = bundle.getString("lv.service.card.imageData.imgUrl")
                    }
                } else {
                    url = bundle.getString("lv.service.card.imageData.imgUrl")
                }
                if (mImageLoader != null && url != null) {
                    // The URL is passed as the key with neither a drawable nor a bitmap, leaving
                    // fetching, corner shaping and display to the loader.
                    mImageLoader!!.loadImageIfNeedProcess(url, cornerType, cornerVal, null, null, view)
                } else {
                    VivoLog.e(TAG, "online image loader is null")
                }
            }

            // asset of another package
            5 -> {
                // Types 2 and 5 share the package and name keys. Type 5 treats the name as a path
                // inside the package's assets, not as a drawable resource name.
                val assetPkg = bundle.getString("lv.service.card.imageData.drawablePkg")
                // Variant order matches the online image branch: night, then a non-empty
                // minimalist name, then the normal name.
                var assetRes: String?
                if (nightMode) {
                    assetRes = bundle.getString("lv.service.card.imageData.drawableName.night")
                } else if (useMinimalist) {
                    assetRes = if (!TextUtils.isEmpty(bundle.getString("lv.service.card.imageData.drawableName.minimalist"))) {
                        bundle.getString("lv.service.card.imageData.drawableName.minimalist")
                    } else {
                        bundle.getString("lv.service.card.imageData.drawableName")
                    }
                } else {
                    assetRes = bundle.getString("lv.service.card.imageData.drawableName")
                }
                // Both the package and a non-empty asset path are required; otherwise only a log
                // line is written.
                if (assetPkg != null && !TextUtils.isEmpty(assetRes)) {
                    var `is`: InputStream? = null
                    try {
                        val packageManager = context.getPackageManager()
                        val res = packageManager.getResourcesForApplication(assetPkg)
                        val assetManager = res.getAssets()
                        // The earlier non-empty check guarantees the assertion holds. A missing
                        // asset file throws, and the catch below logs it.
                        `is` = assetManager.open(assetRes!!)
                        val bitmap = BitmapFactory.decodeStream(`is`)
                        // With a nonzero cornerType, the decoded bitmap goes to the loader under
                        // an empty key. With 0, the bitmap is set directly without passing through
                        // setViewBgReal.
                        if (cornerType != 0) {
                            if (mImageLoader != null) {
                                mImageLoader!!.loadImageIfNeedProcess("", cornerType, cornerVal, null, bitmap, view)
                            } else {
                                VivoLog.e(TAG, "online image loader is null")
                            }
                        } else {
                            view.setImageBitmap(bitmap)
                        }
                    } catch (t: Throwable) {
                        VivoLog.e(TAG, "load asset res error " + t)
                    } finally {
                        // The stream is closed whether decoding succeeded or threw.
                        if (`is` != null) {
                            `is`.close()
                        }
                    }
                } else {
                    VivoLog.e(TAG, "asset res is null")
                }
            }
            // icon carried in the bundle
            1 -> {
                // The nullable cast accepts null. A non-Icon result would throw
                // ClassCastException, which setViewBackground catches.
                val icon: Icon? = getIcon(bundle) as Icon?
                if (icon != null) {
                    // A bundle-carried icon is set as it is, and cornerType is not applied to it.
                    view.setImageIcon(icon)
                } else {
                    VivoLog.e(TAG, "icon is null")
                }
            }

            // launcher icon of an installed app
            4 -> try {
                // This branch has its own catch, so an uninstalled package, which makes
                // getApplicationIcon throw, is logged here instead of by the outer wrapper.
                val packageManager = context.getPackageManager()
                val appIconPkg = bundle.getString("lv.service.card.imageData.appIconPkg")
                if (appIconPkg != null && packageManager != null) {
                    val drawable = packageManager.getApplicationIcon(appIconPkg)
                    // The icon is restyled with mWidgetContext when it is set; a null result falls
                    // back to the unmodified launcher icon.
                    val newDrawable = processAppIcon(mWidgetContext ?: context, drawable, appIconPkg, true)
                    setViewBgReal("", cornerType, cornerVal, view, newDrawable ?: drawable)
                } else {
                    VivoLog.e(TAG, "app icon pkg is null")
                }
            } catch (e: Exception) {
                VivoLog.e(TAG, "process fail", e)
            }

            else -> VivoLog.e(TAG, "setViewBackground type error ---- " + type)
        }
    }

    /**
     * Final display step shared by the resource, asset and app-icon branches. With cornerType 0, a
     * Drawable or Bitmap is set on the view directly. Otherwise it goes to mImageLoader with the
     * key, and exactly one of the drawable and bitmap slots is filled. Any other value, null
     * included, only logs.
     */
    private fun setViewBgReal(key: String, cornerType: Int, cornerVal: Float, view: ImageView, bg: Any?) {
        if (cornerType != 0) {
            if (mImageLoader != null) {
                if (bg is Drawable) {
                    mImageLoader!!.loadImageIfNeedProcess(key, cornerType, cornerVal, bg as Drawable?, null, view)
                } else if (bg is Bitmap) {
                    mImageLoader!!.loadImageIfNeedProcess(key, cornerType, cornerVal, null, bg as Bitmap?, view)
                } else {
                    VivoLog.e(TAG, "setViewBackgroundReal bg error")
                }
            } else {
                VivoLog.e(TAG, "online image loader is null")
            }
        } else {
            if (bg is Drawable) {
                view.setImageDrawable(bg as Drawable?)
            } else if (bg is Bitmap) {
                view.setImageBitmap(bg as Bitmap?)
            } else {
                VivoLog.e(TAG, "setViewBackgroundReal1 bg error")
            }
        }
    }

    /**
     * Follows the same catch-all rule as setViewBackground, but logs only the Throwable's message.
     */
    fun loadImageData(context: Context, view: ImageView?, bundle: Bundle?) {
        try {
            loadImageDataReal(context, view, bundle)
        } catch (t: Throwable) {
            VivoLog.e(TAG, "loadImageDataReal error:" + t.message)
        }
    }

    /**
     * Mirrors setViewBackgroundReal with three differences: it never changes layout params, every
     * asset bitmap goes through setViewBgReal, and after the image step it attaches a click
     * listener when the bundle has click data.
     */
    @SuppressLint("NewApi")
    private fun loadImageDataReal(context: Context, view: ImageView?, bundle: Bundle?) {
        if (view == null || bundle == null) {
            VivoLog.d(TAG, "view or imageData is null")
            return
        }
        val type = bundle.getInt("lv.service.card.imageData.type")
        val useMinimalist = (StateChangedObserver.getInstance()
            .checkColorMode() && EnvironmentHelper.isSupportMin())
        val nightMode: Boolean
        nightMode = if (!EnvironmentHelper.isSupportMin()) {
            StateChangedObserver.getInstance().isRealNightMode
        } else {
            StateChangedObserver.getInstance().isNightMode
        }
        val cornerType = bundle.getInt("lv.service.card.imageData.cornerType")
        val cornerVal = bundle.getFloat("lv.service.card.imageData.cornerVal")
        VivoLog.d(TAG, "loadImageDataReal cornerType:" + cornerType + ",cornerVal:" + cornerVal)
        when (type) {
            // drawable resource of another package
            2 -> {
                val drawablePkg = bundle.getString("lv.service.card.imageData.drawablePkg")
                val drawableRes = bundle.getString("lv.service.card.imageData.drawableName")
                val drawableResNight = bundle.getString("lv.service.card.imageData.drawableName.night")
                val drawableNameMin = bundle.getString("lv.service.card.imageData.drawableName.minimalist")
                if (drawablePkg != null) {
                    val packageManager = context.getPackageManager()
                    val res = packageManager.getResourcesForApplication(drawablePkg)
                    var identifier = 0
                    // The extra isSupportMin test repeats a condition already folded into
                    // useMinimalist, so this branch is taken in the same cases as in
                    // setViewBackgroundReal.
                    if (useMinimalist && drawableNameMin != null && EnvironmentHelper.isSupportMin()) {
                        val drawableIconMin = res.getIdentifier(drawableNameMin, "drawable", drawablePkg)
                        if (drawableIconMin == 0) {
                            VivoLog.e(TAG, "drawableNameMin drawableIcon is null")
                        } else {
                            val drawable = res.getDrawable(drawableIconMin)
                            setViewBgReal("", cornerType, cornerVal, view, ImageLoadHelper.getColorDrawable(drawable))
                            VivoLog.d(TAG, "drawableNameMin " + drawableNameMin + " identifier " + drawableIconMin + " view: " + view)
                            identifier = 0
                        }
                    } else if (nightMode && drawableResNight != null) {
                        identifier = res.getIdentifier(drawableResNight, "drawable", drawablePkg)
                    } else if (drawableRes != null) {
                        identifier = res.getIdentifier(drawableRes, "drawable", drawablePkg)
                    }
                    VivoLog.d(TAG, "drawable identifier is " + identifier)
                    if (identifier != 0) {
                        val icon = Icon.createWithResource(drawablePkg, identifier)
                        VivoLog.d(
                            TAG, "drawableIcon is " + icon +
                                " drawableIcon.loadDrawable(context) is " + icon.loadDrawable(context)
                        )
                        setViewBgReal("", cornerType, cornerVal, view, icon.loadDrawable(context))
                    }
                } else {
                    VivoLog.e(TAG, "drawable res is null")
                }
            }

            // online image
            3, 6 -> {
                var url: String?
                if (nightMode) {
                    url = bundle.getString("lv.service.card.imageData.imgUrl.night")
                } else if (useMinimalist) {
                    if (!TextUtils.isEmpty(bundle.getString("lv.service.card.imageData.imgUrl.minimalist"))) {
                        url = bundle.getString("lv.service.card.imageData.imgUrl.minimalist")
                    } else {
                        url = bundle.getString("lv.service.card.imageData.imgUrl")
                    }
                } else {
                    url = bundle.getString("lv.service.card.imageData.imgUrl")
                }
                // Same contract as the online branch of setViewBackgroundReal: the loader receives
                // the URL as its key and handles fetching and corners.
                if (mImageLoader != null && url != null) {
                    mImageLoader!!.loadImageIfNeedProcess(url, cornerType, cornerVal, null, null, view)
                } else {
                    VivoLog.e(TAG, "online image loader is null")
                }
            }

            // asset of another package
            5 -> {
                var assetPkg = bundle.getString("lv.service.card.imageData.drawablePkg")
                var assetRes: String?
                if (nightMode) {
                    assetRes = bundle.getString("lv.service.card.imageData.drawableName.night")
                } else if (useMinimalist) {
                    assetRes = if (!TextUtils.isEmpty(bundle.getString("lv.service.card.imageData.drawableName.minimalist"))) {
                        bundle.getString("lv.service.card.imageData.drawableName.minimalist")
                    } else {
                        bundle.getString("lv.service.card.imageData.drawableName")
                    }
                } else {
                    assetRes = bundle.getString("lv.service.card.imageData.drawableName")
                }

                // The package and a non-empty asset path are both needed before any stream is
                // opened.
                if (assetPkg != null && !TextUtils.isEmpty(assetRes)) {
                    var `is`: InputStream? = null
                    try {
                        val packageManager = context.getPackageManager()
                        val res = packageManager.getResourcesForApplication(assetPkg)
                        val assetManager = res.getAssets()
                        `is` = assetManager.open(assetRes!!)
                        val bitmap = BitmapFactory.decodeStream(`is`)
                        // Because the bitmap always goes through setViewBgReal, an undecodable
                        // asset, for which decodeStream returns null, is logged instead of being
                        // passed to the view.
                        setViewBgReal("", cornerType, cornerVal, view, bitmap)
                    } catch (t: Throwable) {
                        VivoLog.e(TAG, "load asset res error " + t)
                    } finally {
                        // The stream is closed on both the success and the failure path.
                        if (`is` != null) {
                            `is`.close()
                        }
                    }
                } else {
                    VivoLog.e(TAG, "asset res is null")
                }
            }
            // icon carried in the bundle
            1 -> {
                val icon: Icon? = getIcon(bundle) as Icon?
                if (icon != null) {
                    view.setImageIcon(icon)
                } else {
                    VivoLog.e(TAG, "icon is null")
                }
            }

            // launcher icon of an installed app
            4 -> try {
                // The local catch keeps a missing package from skipping the click-data step
                // further down.
                val packageManager = context.getPackageManager()
                val appIconPkg = bundle.getString("lv.service.card.imageData.appIconPkg")
                if (appIconPkg != null && packageManager != null) {
                    VivoLog.i("jdoe", "process app icon, pkg: " + appIconPkg)
                    val drawable = packageManager.getApplicationIcon(appIconPkg)
                    // A null from processAppIcon means restyling failed, and the original launcher
                    // icon is shown instead.
                    val newDrawable = processAppIcon(mWidgetContext ?: context, drawable, appIconPkg, true)
                    setViewBgReal("", cornerType, cornerVal, view, newDrawable ?: drawable)
                } else {
                    VivoLog.e(TAG, "app icon pkg is null")
                }
            } catch (e: Exception) {
                VivoLog.e(TAG, "process fail", e)
            }

            else -> VivoLog.e(TAG, "loadImageData type error $type")
        }

        // Click data is read after the image step, so a listener is attached even when no image
        // was found or the type was unknown. An exception thrown earlier, such as from
        // getResourcesForApplication, skips this step because the wrapper catches it.
        val clickData = bundle.getBundle("lv.service.card.clickData")
        if (clickData != null) {
            // The listener captures this call's context and clickData and hands the tapped view to
            // JumpHelper. A later call replaces it, but a bundle without click data leaves any
            // earlier listener in place.
            view.setOnClickListener {
                VivoLog.d(TAG, "clicked")
                JumpHelper.handleJump(context, clickData, it)
            }
        } else {
            VivoLog.e(TAG, "no click data")
        }
    }

    /**
     * Renders the Icon in imageData into a width-by-height layer and installs it as bg's
     * foreground. Sizes that are not positive only log. Each call launches in a fresh IO scope, so
     * concurrent calls are neither cancelled nor ordered against each other.
     */
    fun createMaskLayer(context: Context, width: Int, height: Int, bg: ImageView, imageData: Bundle) {
        if (width > 0 && height > 0) {
            // build the mask in the background, then show it as the foreground of bg
            CoroutineScope(Dispatchers.IO).launch {
                VivoLog.d(TAG, "createMaskLayer imageData: " + imageData)
                var drawable: Drawable? = null
                try {
                    // The drawable is loaded on the IO thread; a null Icon or drawable leaves
                    // drawable null.
                    val mask = (getIcon(imageData) as Icon?)?.loadDrawable(context)
                    if (mask != null) {
                        // The mask is stretched to fill the whole bitmap whatever its aspect
                        // ratio. For example, a square icon with width 300 and height 120 becomes
                        // a 300x120 layer.
                        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                        mask.setBounds(0, 0, width, height)
                        mask.draw(Canvas(bitmap))
                        VivoLog.d(
                            TAG, "createMaskBitmap " + bitmap + " width " + width + " height " + height
                        )
                        // Wrapping with the context's resources gives the BitmapDrawable that
                        // context's display density.
                        drawable = BitmapDrawable(context.getResources(), bitmap)
                    }
                } catch (e: Throwable) {
                    VivoLog.e(TAG, "createMaskLayer error", e)
                }
                // The result is fixed in a val before posting, so the UI-thread lambda sees the
                // value computed above.
                val finalDrawable = drawable
                // post moves the foreground change onto bg's UI thread. If building failed,
                // finalDrawable is null, so the posted update clears any earlier mask.
                bg.post {
                    bg.setForeground(null)
                    bg.setForeground(finalDrawable)
                }
            }
        } else {
            VivoLog.w(TAG, "createMaskLayer width or height less than 0")
        }
    }

    /**
     * Restyles an app icon through the platform's icon redraw manager and crops the result to its
     * visible outline. It returns null for an empty package name or a null drawable, and also when
     * restyling fails; callers then fall back to the original drawable. It returns the original
     * drawable only when there is no application context.
     */
    private fun processAppIcon(context: Context, originDrawable: Drawable?, packageName: String?, crop: Boolean): Drawable? {
        if (TextUtils.isEmpty(packageName)) {
            VivoLog.e(TAG, "packageName is null")
            return null
        }
        if (originDrawable == null) {
            VivoLog.e(TAG, "do not get original app icon")
            return null
        }
        // Only a null application context returns early. The reflective calls below still receive
        // the passed context, not appContext.
        val appContext = context.getApplicationContext()
        if (appContext == null) {
            VivoLog.e(TAG, "context is not right context: $context")
            return originDrawable
        }
        var result: Bitmap? = null
        try {
            // let the system icon redraw manager restyle the icon, looked up by reflection
            val iconRedrawManagerClazz = Class.forName("com.vivo.content.IconRedrawManger")
            // getMethod finds public methods only. A missing class or method, or any failure while
            // invoking, is caught below and leaves result null.
            val icm = iconRedrawManagerClazz.getMethod("getInstance", Context::class.java)
            icm.setAccessible(true)
            // getInstance is static, so it is invoked with a null receiver.
            val iconRedrawMangerInstance = icm.invoke(null, context)
            val cib = iconRedrawManagerClazz.getMethod(
                "createIconBitmap", Context::class.java, Drawable::class.java,
                String::class.java, String::class.java, Boolean::class.javaPrimitiveType
            )
            cib.setAccessible(true)
            // The fourth String argument is null and crop comes from the caller. A non-Bitmap
            // return makes the cast below throw inside the try, which counts as failure.
            val iconBitmap =
                cib.invoke(iconRedrawMangerInstance, context, originDrawable, packageName, null, crop)
            if (iconBitmap != null) {
                result = iconBitmap as Bitmap
            }
        } catch (e: Exception) {
            VivoLog.d(TAG, "processIcon fail", e)
        }

        var bitmapDrawable: BitmapDrawable? = null
        // The restyled bitmap is cut to the box computeOutlineRect finds, trimming transparent
        // margins. For example, on a 10x10 icon whose opaque pixels span columns 3 to 6 and rows 2
        // to 5, src is (3, 2, 6, 5) and the crop is 3x3 starting at (3, 2).
        if (result != null) {
            val src = Rect()
            computeOutlineRect(result, src)
            result = Bitmap.createBitmap(result, src.left, src.top, src.width(), src.height())
        }
        if (result != null) {
            bitmapDrawable = BitmapDrawable(context.getResources(), result)
        }
        return bitmapDrawable
    }

    /**
     * Finds the box of pixels with alpha above 100 out of 255 using four scans. Rows are scanned
     * from the top, columns from the left, columns from the right and rows from the bottom, and
     * each scan stops at its first hit. Left and top are the first qualifying column and row;
     * right and bottom are the indices of the last ones. With no qualifying pixel, the defaults 0,
     * 0, width and height remain. Null arguments return without writing.
     */
    fun computeOutlineRect(bm: Bitmap?, outRect: Rect?) {
        if (bm == null || outRect == null) {
            return
        }
        val w = bm.getWidth()
        val h = bm.getHeight()
        val pixels = IntArray(h * w)
        // All pixels are copied once into an array indexed by y times width plus x, so the four
        // scans read the array instead of querying the bitmap per pixel.
        bm.getPixels(pixels, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight())
        val alphaBound = 100
        var cw = bm.getWidth()
        var ch = bm.getHeight()
        var outX1 = 0
        var outY1 = 0
        var outX2 = cw
        var outY2 = ch

        // find top
        var haveRange = true
        var y = 0
        // Clearing haveRange at the first hit stops both loops; y still advances once more, but
        // outY1 has already been recorded.
        while (y < ch && haveRange) {
            var x = 0
            while (x < cw && haveRange) {
                if (Color.alpha(pixels[y * cw + x]) > alphaBound) {
                    haveRange = false
                    outY1 = y
                }
                x++
            }
            y++
        }

        // find left
        haveRange = true
        var x = 0
        // Scanning column by column finds the leftmost column holding any pixel above the
        // threshold, whichever row it is in.
        while (x < cw && haveRange) {
            y = 0
            while (y < ch && haveRange) {
                if (Color.alpha(pixels[y * cw + x]) > alphaBound) {
                    haveRange = false
                    outX1 = x
                }
                y++
            }
            x++
        }

        // find right
        haveRange = true
        x = cw - 1
        // Scanning back from the last column makes outX2 the rightmost qualifying index, for
        // example 6 when columns 3 to 6 qualify.
        while (x >= 0 && haveRange) {
            y = 0
            while (y < ch && haveRange) {
                if (Color.alpha(pixels[y * cw + x]) > alphaBound) {
                    haveRange = false
                    outX2 = x
                }
                y++
            }
            x--
        }

        // find bottom
        haveRange = true
        y = ch - 1
        // Scanning back from the last row makes outY2 the lowest qualifying row index.
        while (y >= 0 && haveRange) {
            x = 0
            while (x < cw && haveRange) {
                if (Color.alpha(pixels[y * cw + x]) > alphaBound) {
                    haveRange = false
                    outY2 = y
                }
                x++
            }
            y--
        }
        // The indexed assignment is Kotlin's operator form of Rect.set(left, top, right, bottom).
        outRect[outX1, outY1, outX2] = outY2
    }

    // an image with click data was tapped (ClickRouter case 1)
    @JvmStatic
    fun handleImageClick(context: Context, clickData: Bundle, view: android.view.View) {
        // Performs the same jump as the listener set in loadImageDataReal, for callers that route
        // clicks themselves; @JvmStatic exposes it to Java as a static method.
        VivoLog.d(TAG, "clicked")
        JumpHelper.handleJump(context, clickData, view)
    }
}
