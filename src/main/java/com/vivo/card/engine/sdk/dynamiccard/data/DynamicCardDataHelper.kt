/*
 * Applies a JSON data payload and day, night or color-mode property refreshes to an already
 * inflated dynamic card view tree. For a payload, applyDataToDynamicCard checks that a
 * "dataProtocol" array is present, turns each array item into a DataInfo, and then sends each
 * DataInfo to an update method picked by its type. Each DataInfo id is turned into a real view id
 * through a caller-supplied id map, and the view is then found under the target ViewGroup. The two
 * refresh methods walk that same kind of id map and re-apply stored ViewProperty lists through
 * PropertyHelper, choosing the branch by the runtime class of each found view.
 */
package com.vivo.card.engine.sdk.dynamiccard.data

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.vivo.card.engine.core.StateChangedObserver
import com.vivo.card.engine.core.Util.VivoLog
import com.vivo.card.engine.sdk.dynamiccard.bean.DataInfo
import com.vivo.card.engine.sdk.dynamiccard.image.ImageLoadHelper
import com.vivo.card.engine.sdk.dynamiccard.resolver.DynamicCardResolver
import com.vivo.card.engine.sdk.dynamiccard.resolver.PropertyHelper
import com.vivo.card.engine.sdk.dynamiccard.resolver.ViewProperty
import com.vivo.card.engine.sdk.dynamiccard.widget.OSCustomBottomButton

import org.json.JSONObject

/**
 * 动态卡片数据更新处理类 类主要用于根据数据信息，更新动态卡片的UI，如文案，图片，颜色等元素。
 */
object DynamicCardDataHelper {
    /**
     * Shared log tag for every error and debug message written by this helper.
     */
    const val TAG = "DynamicCardService.DataHelper"

    /**
     * Public entry point for payload updates; idMapping maps protocol ids to the Android view ids
     * that already exist under targetView.
     */
    fun applyDataToDynamicCard(jsonObject: JSONObject, targetView: ViewGroup, idMapping: HashMap<String, Int>) {
        // Only checks that the array exists; an empty "dataProtocol" array passes here and then
        // updates nothing.
        if (!checkDataValid(jsonObject)) {
            VivoLog.e(TAG, "data not contains data protocol")
            return
        }
        // Filled in place by parseDataInfos; if parsing fails midway, the items parsed before the
        // failure are still applied.
        val dataInfos: ArrayList<DataInfo> = ArrayList()
        parseDataInfos(jsonObject, dataInfos)
        setTextAndImageData(dataInfos, targetView, idMapping)
    }

    /**
     * Example: with idPathMap {"title" -> 123}, a DataInfo with id "title" and type TEXT finds
     * view 123 and sets its text, while an id that is not in the map is logged and skipped.
     */
    private fun setTextAndImageData(dataInfos: ArrayList<DataInfo>, realView: ViewGroup,
                                        idPathMap: HashMap<String, Int>) {
        val size = dataInfos.size
        for (index in 0 until size) {
            val dataInfo: DataInfo = dataInfos[index]
            val infoId = dataInfo.id
            // A missing map entry is logged and the loop moves on to the next DataInfo.
            val realId = idPathMap[infoId]
            if (realId != null) {
                val updatedView = realView.findViewById<View>(realId)
                // findViewById searches realView and its descendants, so the mapped id must belong
                // to a view inside this card.
                if (updatedView == null) {
                    VivoLog.e(TAG, "can not find update view target: $infoId  realId: $realId")
                } else {
                    val type = dataInfo.type
                    // The return leaves the whole method, not only this entry, so any DataInfo
                    // after one with a null type is not applied.
                    if (type == null) {
                        VivoLog.e(TAG, "type is null")
                        return
                    }
                    // Types with no branch here fall to the empty else and leave the view
                    // unchanged.
                    when (type) {
                        DataInfo.TYPE.TEXT -> {
                            applyTextViewUpdate(dataInfo, updatedView)
                        }
                        DataInfo.TYPE.ONLINE_IMAGE -> {
                            applyOnlineImageViewUpdate(dataInfo, updatedView)
                        }
                        DataInfo.TYPE.LOCAL_ICON -> {
                            applyLocalIcon(dataInfo, updatedView)
                        }
                        DataInfo.TYPE.APP_ICON -> {
                            applyAppIcon(dataInfo, updatedView)
                        }
                        DataInfo.TYPE.COLOR_IMAGE ->{
                            applyColorDrawable(dataInfo, updatedView)
                        }
                        DataInfo.TYPE.LOCAL_IMAGE -> {
                            applyLocalImageUpdate(dataInfo, updatedView)
                        }
                        DataInfo.TYPE.ONLINE_BACKGROUND_IMAGE -> {
                            applyOnlineBackgroundImage(dataInfo, updatedView)
                        }
                        DataInfo.TYPE.LOCAL_BACKGROUND_IMAGE -> {
                            applyLocalBackgroundImage(dataInfo, updatedView)
                        }
                        else -> {}
                    }
                }
            } else {
                VivoLog.e(TAG, "update view does not exist, id: $infoId")
            }
        }
    }

    /**
     * Sets an ImageView's content from a remote URL; views of any other class are ignored without
     * a log.
     */
    private fun applyOnlineImageViewUpdate(dataInfo: DataInfo, updatedView: View) {
        if (updatedView is ImageView) {
            val imageUrl: String? = dataInfo.imageUrl
            if (imageUrl != null && imageUrl.isNotEmpty()) {
                // Only the prefix is checked, so both "http" and "https" URLs pass, and anything
                // else is logged and dropped.
                if (!imageUrl.startsWith("http")) {
                    VivoLog.e(TAG, "update image with invalid url:${imageUrl}")
                    return
                }
                ImageLoadHelper.loadOnlineImage(imageUrl, updatedView)
            } else {
                VivoLog.e(TAG, "image url is empty")
            }
        }
    }

    private fun applyTextViewUpdate(dataInfo: DataInfo, updatedView: View) {
        if (updatedView is TextView) {
            updatedView.text = dataInfo.text
        }
    }

    /**
     * Unlike the foreground version, this accepts any View and does not check the URL scheme
     * before loading it as the background.
     */
    private fun applyOnlineBackgroundImage(dataInfo: DataInfo, updatedView: View) {
        val imageUrl = dataInfo.imageUrl
        if (imageUrl != null && imageUrl.isNotEmpty()) {
            ImageLoadHelper.loadOnlineImageAsBackground(imageUrl, updatedView)
        } else {
            VivoLog.e(TAG, "applyOnlineBackgroundImage url is empty")
        }
    }

    /**
     * Needs both a package name and a resource path; the alternate min path is only used when it
     * is non-empty, the observer's color-mode check passes and the resolver's environment config
     * reports isSupportMin.
     */
    private fun applyLocalBackgroundImage(dataInfo: DataInfo, updatedView: View) {
        val pkgName = dataInfo.pkgName
        val imagePath = dataInfo.resPath
        val minImagePath = dataInfo.minResPath
        if (pkgName != null && pkgName.isNotEmpty()
            && imagePath != null && imagePath.isNotEmpty()) {
            // If any of these three conditions fails, the method falls back to the regular
            // resPath, so resPath is required even when a min path is given.
            if (!TextUtils.isEmpty(minImagePath)
                && StateChangedObserver.getInstance().checkColorMode()
                && DynamicCardResolver.getInstance().getEnvironmentConfig().isSupportMin) {
                ImageLoadHelper.loadLocalMinImageAsBackground(pkgName, minImagePath, updatedView)
            } else {
                ImageLoadHelper.loadLocalImageAsBackground(pkgName, imagePath, updatedView)
            }

        } else {
            VivoLog.e(TAG, "applyLocalBackgroundImage local image value is empty, pkgName: $pkgName  resPath:$imagePath")
        }
    }

    /**
     * Same package and path rules and min-image choice as applyLocalBackgroundImage, but the image
     * is set as ImageView content.
     */
    private fun applyLocalImageUpdate(dataInfo: DataInfo, updatedView: View) {
        // A view that is not an ImageView is logged and not updated.
        if (updatedView !is ImageView) {
            VivoLog.e(TAG, "apply local image fail, view is not textView")
            return
        }
        val pkgName = dataInfo.pkgName
        val imagePath = dataInfo.resPath
        val minImagePath = dataInfo.minResPath
        if (pkgName != null && pkgName.isNotEmpty()
            && imagePath != null && imagePath.isNotEmpty()) {
            if (!TextUtils.isEmpty(minImagePath)
                && StateChangedObserver.getInstance().checkColorMode()
                && DynamicCardResolver.getInstance().getEnvironmentConfig().isSupportMin) {
                ImageLoadHelper.loadLocalMinImage(pkgName, minImagePath, updatedView)
            } else {
                ImageLoadHelper.loadLocalImage(pkgName, imagePath, updatedView)
            }
        } else {
            VivoLog.e(TAG, "local image value is empty, pkgName: $pkgName  imagePath:$imagePath")
        }
    }

    /**
     * Loads through the icon-specific loader, using the same min-path choice; a view that is not
     * an ImageView is skipped without a log.
     */
    private fun applyLocalIcon(dataInfo: DataInfo, updatedView: View) {
        if (updatedView is ImageView) {
            val pkgName = dataInfo.pkgName
            val resPath = dataInfo.resPath
            val minImagePath = dataInfo.minResPath
            if (pkgName != null && pkgName.isNotEmpty()
                && resPath != null && resPath.isNotEmpty()) {
                if (!TextUtils.isEmpty(minImagePath)
                    && StateChangedObserver.getInstance().checkColorMode()
                    && DynamicCardResolver.getInstance().getEnvironmentConfig().isSupportMin) {
                    ImageLoadHelper.loadLocalMinIconImage(pkgName, minImagePath, updatedView)
                } else {
                    ImageLoadHelper.loadLocalIconImage(pkgName, resPath, updatedView)
                }
            } else {
                VivoLog.e(TAG, "app icon packageName is empty, pkgName: $pkgName resPath: $resPath")
            }
        }
    }

    /**
     * Needs only the package name, because the icon is loaded by package through ImageLoadHelper.
     */
    private fun applyAppIcon(dataInfo: DataInfo, updatedView: View) {
        if (updatedView is ImageView) {
            val pkgName = dataInfo.pkgName
            if (pkgName != null && pkgName.isNotEmpty()) {
                ImageLoadHelper.loadAppIconImage(pkgName, updatedView)
            } else {
                VivoLog.e(TAG, "app icon packageName is empty")
            }
        }
    }

    /**
     * Each step stops without logging: the view is not an ImageView, colorValue is null, or
     * getColorDrawable returns null for the value.
     */
    private fun applyColorDrawable(dataInfo: DataInfo, updatedView: View) {
        if (updatedView is ImageView) {
            val colorValue = dataInfo.colorValue
            if (colorValue != null) {
                val colorDrawable = ImageLoadHelper.getColorDrawable(colorValue)
                if (colorDrawable != null) {
                    updatedView.setImageDrawable(colorDrawable)
                }
            }
        }
    }

    /**
     * Reads the optional "dataProtocol" array and builds one DataInfo from each element, in array
     * order.
     */
    private fun parseDataInfos(jsonObject: JSONObject, dataInfos: ArrayList<DataInfo>) {
        // getJSONObject throws for an element that is not an object, and the DataInfo constructor
        // may throw too; either case ends the loop, and only the failure is logged.
        try {
            val dataProtocol = jsonObject.optJSONArray("dataProtocol")
            if (dataProtocol != null && dataProtocol.length() > 0) {
                val length = dataProtocol.length()
                for (index in 0 until length) {
                    val itemData: JSONObject = dataProtocol.getJSONObject(index)
                    val dataInfo = DataInfo(itemData)
                    dataInfos.add(dataInfo)
                }
            }
        } catch (e: Exception) {
            VivoLog.e(TAG, "parse update common info fail", e)
        }
    }

    /**
     * optJSONArray gives null when the key is missing or its value is not an array, so either case
     * makes the data invalid.
     */
    private fun checkDataValid(jsonObject: JSONObject): Boolean {
        val dataProtocol = jsonObject.optJSONArray("dataProtocol")
        return dataProtocol != null
    }

    /**
     * Re-applies stored properties after a color-mode change; properties is keyed by the same
     * protocol ids used as keys in idMapping.
     */
    fun refreshPropertyForColorMode(cardView: ViewGroup, idMapping: HashMap<String, Int>,
                                    properties: HashMap<String, ArrayList<ViewProperty>>){
        // Ids with no entry in properties are skipped in every branch.
        for((id, viewId) in idMapping){
            val view = cardView.findViewById<View>(viewId)
            VivoLog.d(TAG, "refreshPropertyForColorMode $view")
            // The type checks run in this order, so a view that matches more than one of these
            // classes takes the first branch that matches.
            if(view is OSCustomBottomButton){
                val propertyList = properties[id]
                if(propertyList != null) {
                    // Passes a fixed true where the night-mode refresh passes its isNight
                    // argument.
                    PropertyHelper.applyButtonColors(view, propertyList, true)
                }
            }else if(view is TextView){
                val propertyList = properties[id]
                if(propertyList != null) {
                    // All three flags are fixed to true here, while refreshPropertyForNightMode
                    // passes isNight as the middle flag.
                    PropertyHelper.applyTextColors(view, propertyList, true, true, true)
                }
            } else if(view is ImageView){
                val propertyList = properties[id]
                if(propertyList != null) {
                    PropertyHelper.applySrcImage(view, propertyList)
                }
            } else {
                // Other views are refreshed only when their list has a BACKGROUND, BACKGROUNDNIGHT
                // or BACKGROUNDMIN entry, and then the whole list is passed to applyBackgrounds.
                val propertyList = properties[id]
                var isNeedProcessBackground = false
                if(propertyList != null) {
                    for (property in propertyList) {
                        if(property.name == ViewProperty.NAME.BACKGROUND
                            || property.name == ViewProperty.NAME.BACKGROUNDNIGHT
                            || property.name == ViewProperty.NAME.BACKGROUNDMIN){
                            isNeedProcessBackground = true
                        }
                    }

                    if(isNeedProcessBackground) {
                        PropertyHelper.applyBackgrounds(view, propertyList)
                    }
                }
            }
        }
    }

    /**
     * Same walk as refreshPropertyForColorMode, but isNight is passed on to the button and text
     * color calls; it defaults to true, so a caller returning to day mode must pass false.
     */
    fun refreshPropertyForNightMode(cardView: ViewGroup, idMapping: HashMap<String, Int>,
                           properties: HashMap<String, ArrayList<ViewProperty>>,
                                    isNight: Boolean = true){
        for((id, viewId) in idMapping){
            val view = cardView.findViewById<View>(viewId)
            if(view is OSCustomBottomButton){
                val propertyList = properties[id]
                if(propertyList != null) {
                    PropertyHelper.applyButtonColors(view, propertyList, isNight)
                }
            }else if(view is TextView){
                val propertyList = properties[id]
                if(propertyList != null) {
                    PropertyHelper.applyTextColors(view, propertyList,
                        true, isNight, true)
                }
            }else if(view is ImageView){
                val propertyList = properties[id]
                if(propertyList != null) {
                    PropertyHelper.applySrcImage(view, propertyList)
                }
            } else {
                // As in the color-mode refresh, the background properties are applied only if one
                // of the three background names is in the list.
                val propertyList = properties[id]
                var isNeedProcessBackground = false
                if(propertyList != null) {
                    for (property in propertyList) {
                        if(property.name == ViewProperty.NAME.BACKGROUND
                            || property.name == ViewProperty.NAME.BACKGROUNDNIGHT
                            || property.name == ViewProperty.NAME.BACKGROUNDMIN){
                            isNeedProcessBackground = true
                        }
                    }

                    if(isNeedProcessBackground) {
                        PropertyHelper.applyBackgrounds(view, propertyList)
                    }
                }
            }
        }
    }
}
