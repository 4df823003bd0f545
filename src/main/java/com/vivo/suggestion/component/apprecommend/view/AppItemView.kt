/*
 * An app-recommendation tile that shows one app icon with a message-bubble badge and, when tapped,
 * plays a transition and opens the app. Construction inflates the layout and the bubble stub and
 * wires the icon's touch, click and accessibility handling; callers then set showItemInfo, after
 * which updateContent loads the icon. The static handleItemClick picks an animation path from the
 * launcher type and isAllCardPage, opens the app by deeplink or launch intent, and then reports
 * the click to ActionDispatcher. Launch outcomes go through reportBeans to an IO thread, and
 * appRect caches the icon's on-screen bounds for the transition.
 */
package com.vivo.suggestion.component.apprecommend.view

import core.AppContext
import locator.ServiceLocator
import logging.LogHelper
import app.log.DualInstanceUtils
import app.log.ReflectGsonUtils
import device.DeviceCompat
import icon.IconLoader
import androidx.core.view.ViewCompat
import com.vivo.suggestion.component.apprecommend.view.AppIconTouchListener
import refresh.BeansRefreshTask
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import dispatch.ActionDispatcher
import app.recommend.widget.BlurManager
import app.recommend.ui.DispatchRunnable
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.UserHandle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.ImageView
import com.vivo.card.engine.sdk.dynamiccard.action.DispatchClickListener
import com.vivo.suggestion.common.thread.ThreadImpl
import com.vivo.suggestion.component.R
import com.vivo.suggestion.component.apprecommend.bean.AppBizInfo
import com.vivo.suggestion.component.apprecommend.bean.AppBridgeInfo
import com.vivo.suggestion.component.apprecommend.bean.ShowItemInfo
import com.vivo.suggestion.component.widget.ZaldaRenBean
import com.vivo.suggestion.component.widget.data.AppItemInfo
import com.vivo.suggestion.component.widget.utils.SuggestionWidgetUtils
import java.io.ByteArrayOutputStream
import org.json.JSONException
import org.json.JSONObject

/**
 * A single recommended-app cell built on BaseItemView; getData and getClickView hand the base
 * class the current item and the icon as the clickable view.
 */
class AppItemView @JvmOverloads constructor(
    ctx: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : BaseItemView(ctx, attrs, defStyleAttr) {
    /**
     * The clickable part of the cell: IconLoader draws into it, and its visible bounds fill
     * appRect.
     */
    lateinit var appIcon: ImageView
    /**
     * Replaced on first inflate; inflateMessageBridge guards it with bridgeInflated because
     * ViewStub.inflate cannot run twice on the same stub.
     */
    private lateinit var msgBridgeStub: ViewStub
    /**
     * 判断气泡是否加载
     */
    private var bridgeInflated = false
    /**
     * Null means the cell is empty: updateContent and refreshIconColor do nothing, and
     * handleItemClick returns at once. launchApp dereferences it with !!, so it must be set before
     * any launch.
     */
    var showItemInfo: ShowItemInfo? = null
    /**
     * One Rect reused on every measurement; handleItemClick passes it as the "viewLocation"
     * parcelable for the transition.
     */
    var appRect = Rect()
    /**
     * While true, updateIconRect skips measuring. Only a non-drag call sets it, and
     * onAttachedToWindow clears it straight after measuring.
     */
    var getAppRectFlag = false
    /**
     * Copies of appRect's left/top corner here and its right/bottom corner in the next fields,
     * refreshed whenever updateIconRect measures.
     */
    var iconLX = 0
    var iconLY = 0
    var iconRX = 0
    var iconRY = 0
    var clickX = 0
    var clickY = 0
    var exported = false
    @JvmField
    var touched = false
    /**
     * Assigned only inside inflateMessageBridge once the stub inflates. It starts INVISIBLE, and
     * in handleItemClick its visibility decides whether a badge snapshot goes with the transition.
     */
    lateinit var msgBridge: MessageBridgeView

    override fun getData(): ShowItemInfo? {
        return showItemInfo
    }

    /**
     * The order matters: the layout must be inflated before requireViewById can find the icon and
     * stub, and the stub must be inflated before msgBridge is touched on the next lines.
     */
    init {
        ReflectGsonUtils.logDebug(TAG, "initView $this")
        LayoutInflater.from(context).inflate(R.layout.widgetcard_app_recommend_app_item_view, this)
        appIcon = requireViewById(R.id.iv_app_icon)
        msgBridgeStub = requireViewById(R.id.message_bridge_stub)
        inflateMessageBridge()
        msgBridge.visibility = INVISIBLE
        // The touch listener and the click dispatcher both receive this view; the click dispatcher
        // is built with code 1.
        appIcon.setOnTouchListener(AppIconTouchListener(this))
        appIcon.setOnClickListener(DispatchClickListener(1, this))
        // Relabels the icon's standard click action with the action_open string so accessibility
        // services announce that label; the command argument is null, so no replacement handler is
        // supplied.
        val info = AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_CLICK, "")
        ViewCompat.replaceAccessibilityAction(
            appIcon,
            info,
            resources.getString(R.string.action_open),
            null
        )
    }

    override fun getClickView(): View
        = appIcon

    /**
     * Every path ends in reportBeans, with a success flag and a reason string, so showItemInfo
     * must be non-null. apkIllegalReason replaces the default reason only on a successful normal
     * launch.
     */
    fun launchApp(context: Context, packageName: String, isDoubleApp: Boolean, appInfo: String?, apkIllegalReason: String?) {
        // One hard-coded package skips the launch-intent lookup, goes straight to
        // DeviceCompat.launchDirectly and is reported as a success.
        if (TextUtils.equals(packageName, "com.autonavi.minimap")) {
            DeviceCompat.launchDirectly(context, packageName, isDoubleApp)
            reportBeans(showItemInfo!!, true, "dp error")
            return
        }
        // Returns null when the package has no launcher activity or cannot be seen, which leads to
        // the "intent error" report.
        val launchIntent = context.packageManager.getLaunchIntentForPackage(packageName)
        if (launchIntent != null) {
            // Assigning flags replaces any flags the intent already had; NEW_TASK lets the start
            // succeed from a non-Activity context.
            launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // Describes who started the launch and travels with the intent as the "launchSource"
            // extra.
            val bundle = Bundle()
            bundle.putString("launchOwner", "example")
            bundle.putString("launchPkg", "com.example.suggestion")
            bundle.putString("launchContainer", "AIAdviserKit")
            bundle.putString("appInfo", appInfo)
            // For this one package, an empty appInfo is overwritten with a fixed string; any
            // non-empty appInfo is kept.
            if (TextUtils.isEmpty(appInfo) && TextUtils.equals(packageName, "com.sankuai.meituan")) {
                bundle.putString("appInfo", "cps:x:0:CPS_TOKEN_PLACEHOLDER:CHANNEL_PLACEHOLDER::SOURCE_PLACEHOLDER");
            }
            ReflectGsonUtils.logDebug(TAG, "launchSource bundle $bundle")
            launchIntent.putExtra("launchSource", bundle)
            // For a double app, the intent is flagged and started as another user through
            // reflection. Any reflection or start failure lands in the catch and is reported as
            // "startDoubleApp error".
            if (isDoubleApp) {
                launchIntent.putExtra("startDoubleApp", true)
                try {
                    val ui = DualInstanceUtils.getDoubleAppUserId(context)
                    // Builds a UserHandle from the int user id through its int constructor, then
                    // calls Context.startActivityAsUser by reflection.
                    val userHandle = Class.forName("android.os.UserHandle").getConstructor(Integer.TYPE).newInstance(ui)
                    var method = Class.forName("android.content.Context").getMethod("startActivityAsUser", Intent::class.java, UserHandle::class.java)
                    method.invoke(context, launchIntent, userHandle)
                    reportBeans(showItemInfo!!, true, "dp error")
                } catch (e: Exception) {
                    ReflectGsonUtils.logErrorWithThrowable(TAG, "reflectStartDualActivity error ", e)
                    reportBeans(showItemInfo!!, false, "startDoubleApp error")
                }
            } else {
                try {
                    context.startActivity(launchIntent)
                    // Example: handleItemClick passing "dpUrl null" after a successful start
                    // reports "dpUrl null"; an empty reason reports "dp error".
                    val reason = if(TextUtils.isEmpty(apkIllegalReason)) "dp error" else apkIllegalReason
                    reportBeans(showItemInfo!!, true, reason)
                } catch (e: Exception) {
                    ReflectGsonUtils.logDebug(TAG, "jump to $packageName error: $e")
                    reportBeans(showItemInfo!!, false, "intent jump error")
                }
            }
        } else {
            ReflectGsonUtils.logDebug(TAG, "empty intent")
            reportBeans(showItemInfo!!, false, "intent error")
        }
    }

    /**
     * A userId of 999 is what this code passes to IconLoader as the double-app case; the loader
     * also gets the raw userId and the package name.
     */
    override fun updateContent() {
        showItemInfo?.let { vItem->
            val isDoubleApp = vItem.itemInfo.userId == 999
            IconLoader.loadIcon(vItem.itemInfo.userId, context, appIcon, vItem.itemInfo.packageName, isDoubleApp)
        }
    }

    /**
     * Reloads the icon exactly as updateContent does.
     */
    override fun refreshIconColor() {
        showItemInfo?.let{ vItem->
            val isDoubleApp = vItem.itemInfo.userId == 999
            IconLoader.loadIcon(vItem.itemInfo.userId, context, appIcon, vItem.itemInfo.packageName, isDoubleApp)
        }
    }

    fun updateBridgeInfo(appsBridgeInfo: AppBridgeInfo?) {
        ReflectGsonUtils.logDebug(TAG, "updateAppBridgeInfo appsBridgeInfo:$appsBridgeInfo")
        // Posting to the icon's queue runs the update on the UI thread after pending work. A null
        // bridge info is passed on unchanged, tagged with code 8.
        appIcon.post(DispatchRunnable(8, appsBridgeInfo, this))
    }

    fun setAllCardPage(isAllCardPage: Boolean) {
    }

    fun updateTouchState(isTouched: Boolean) {
        touched = isTouched
    }

    /**
     * A non-drag call measures once and then latches until onAttachedToWindow clears the flag. A
     * drag call measures without latching. Example: attach measures, then flag false; a later
     * non-drag call measures and sets true; later calls only log.
     */
    fun updateIconRect(isDragStatus: Boolean) {
        if(!getAppRectFlag) {
            if(!isDragStatus) {
                getAppRectFlag = true
            }
            // Stores the icon's visible portion in root-view coordinates, so a clipped icon yields
            // a smaller rect.
            appIcon.getGlobalVisibleRect(appRect)
            iconLX = appRect.left
            iconLY = appRect.top
            iconRX = appRect.right
            iconRY = appRect.bottom
        }
        ReflectGsonUtils.logDebug(TAG, "getIconRect getAppRectFlag: ${getAppRectFlag} ,appRect: ${appRect}")
    }

    /**
     * Safe to call more than once. If inflation throws, the exception is logged and bridgeInflated
     * stays false, so a later call tries again.
     */
    fun inflateMessageBridge() {
        if (!bridgeInflated) {
            try {
                msgBridgeStub.inflate()
                msgBridge = requireViewById(R.id.message_bridge)
                bridgeInflated = true
            } catch (e: Exception) {
                LogHelper.logException("inflate message bridge error: ", e, TAG)
            }
        }
    }

    /**
     * Thrown exceptions are not caught here; the caller in handleItemClick catches them and falls
     * back to launchApp with "Exception error".
     */
    private fun jumpToAppByDp(dpUrl: String, packageName: String?) {
        ReflectGsonUtils.logDebug("BusinessLog", "jumpToAppByDp dp is:${dpUrl}");
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(dpUrl))
        var finalPkgName: String? = packageName
        // Example: an empty packageName becomes null, so the intent is not pinned to an app; "a.b"
        // pins resolution to that package.
        if(finalPkgName != null && TextUtils.isEmpty(finalPkgName)) finalPkgName = null
        if(finalPkgName != null) intent.setPackage(finalPkgName)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context?.let {  it.startActivity(intent) }
    }

    /**
     * Measures first and then clears the flag, so the next non-drag updateIconRect call measures
     * fresh bounds for the new attach.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateIconRect(false)
        getAppRectFlag = false
        ReflectGsonUtils.logDebug(TAG,"AppItemView onAttachedToWindow")
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ReflectGsonUtils.logDebug(TAG,"AppItemView onDetachedFromWindow")
    }

    companion object {
        private const val TAG = "AppItemView"

        @JvmField
        val DEFAULT_FLAG = 0

        /**
         * Runs in three phases: pick and start the transition, launch the app, then report the
         * click. An empty cell returns before any of them.
         */
        @JvmStatic
        fun handleItemClick(
            appItemView: AppItemView
        ) {
            ReflectGsonUtils.logDebug(TAG,"click app item: ${appItemView.showItemInfo} $appItemView")
            if(appItemView.showItemInfo == null) return
            val isDoubleApp =  appItemView.showItemInfo!!.itemInfo.userId == 999
            // The launcher type, read from the application context, together with isAllCardPage
            // selects one of three animation branches.
            val hiboardPage = SuggestionWidgetUtils.getLauncherType(AppContext.getContext())
            if (SuggestionWidgetUtils.isLauncherPage(hiboardPage) && !appItemView.showItemInfo!!.isAllCardPage) {
                val data = appItemView.showItemInfo
                val bundle = Bundle()
                bundle.putParcelable("viewLocation", appItemView.appRect)
                bundle.putString("pkgName", data!!.itemInfo.packageName)
                val itemInfo = ReflectGsonUtils.toJsonPlain(AppItemInfo(data.itemInfo))
                bundle.putString("itemInfo", itemInfo)
                bundle.putBoolean("clossapp", false)
                val hostView = SuggestionWidgetUtils.getHostView()
                val iconView = appItemView.appIcon
                // Null when the icon has no view root; the bundle then carries null under this
                // key.
                val surfaceControl = iconView.viewRootImpl?.surfaceControl
                bundle.putParcelable("window_surface_control", surfaceControl)
                ReflectGsonUtils.logDebug(
                    TAG,
                    "click app item itemInfo $itemInfo,appRect:${appItemView.appRect},surfaceControl:$surfaceControl"
                )
                // A non-null bitmap selects the badge transition below; it stays null when the
                // bubble is hidden or capture fails.
                val bitmap: Bitmap?
                if(appItemView.msgBridge.visibility == View.VISIBLE) {
                    val captureView = BlurManager.captureView(appItemView.msgBridge)
                    if(captureView != null) {
                        // Reads "xScale" from the host view's attribute bundle by reflection. Any
                        // failure, such as a missing method, a null result or a wrong type, falls
                        // back to 1.
                        val scale = try {
                            (ReflectGsonUtils.callPublicMethod(SuggestionWidgetUtils.getHostView(), "getViewAttribute") as Bundle).get("xScale") as Float
                        } catch (e: Exception) {
                            ReflectGsonUtils.logWarn(TAG, "click app item scale error: " + e.message)
                            1F
                        }
                        // The scaled snapshot is PNG-encoded, which is lossless, so the quality
                        // value 100 has no effect.
                        bitmap = BlurManager.scaleBitmap(captureView, scale)
                        val stream = ByteArrayOutputStream()
                        bitmap?.let {
                            it.compress(Bitmap.CompressFormat.PNG, 100, stream)
                            // Example: item width 200, icon width 120, scale 0.5 gives
                            // -((200-120)/2)*0.5 = -20, used for both the right and top badge
                            // offsets.
                            val margin = -((appItemView.width.toFloat() - appItemView.appIcon.width)/2) * scale
                            bundle.putByteArray("notificationBadge", stream.toByteArray())
                            bundle.putFloat("badgeRightMarginItemIconRight", margin)
                            bundle.putFloat("badgeTopMarginItemIconTop", margin)
                            ReflectGsonUtils.logDebug(TAG,"click app item,margin:$margin,scale:$scale,width:${captureView.width},height:${captureView.height}")
                        }
                    } else {
                        bitmap = null
                    }
                } else {
                    bitmap = null
                }
                if(bitmap != null) {
                    SuggestionWidgetUtils.triggerBadgeTransformAnim(
                        hostView,
                        appItemView.appIcon,
                        appItemView.msgBridge,
                        bundle
                    )
                } else {
                    SuggestionWidgetUtils.triggerTransformAnimWithView(hostView, appItemView.appIcon, bundle)
                }
            } else if (!SuggestionWidgetUtils.isLauncherPage(hiboardPage) && !appItemView.showItemInfo!!.isAllCardPage) {
                val hostView = SuggestionWidgetUtils.getHostView()
                val params = HashMap<String, Any>()
                params["appIcon"] = appItemView.appIcon
                params["badge"] = appItemView.msgBridge
                params["isAppIconClick"] = true
                ReflectGsonUtils.callDeclaredMethod(
                    hostView,
                    "onCommandToHiboard",
                    arrayOf<Class<*>>(Integer.TYPE, Map::class.java),
                    0,
                    params
                )
            } else {
                // On the all-card page, no transition runs and existing transform views are
                // cleared.
                SuggestionWidgetUtils.clearTransformViews()
            }

            val appInfo = appItemView.showItemInfo!!.itemInfo
            val extra: Bundle? = appInfo.originBean.extra
            var appInfoStr = ""
            // A missing extra or key, or a null value under it, leaves appInfoStr as "".
            if (extra != null && extra.containsKey("appInfo")){
                appInfoStr = extra.getString("appInfo") ?: ""
            }
            ReflectGsonUtils.logDebug(TAG, "onLvServiceClick appInfo $appInfoStr")
            var appBizBean: AppBizInfo? = null
            // An extra holding the "appBizInfo" key marks a business icon; any other item launches
            // through DeviceCompat below.
            if(appItemView.showItemInfo?.itemInfo?.originBean?.extra != null && appItemView.showItemInfo!!.itemInfo!!.originBean.extra!!.containsKey("appBizInfo")) {
                ReflectGsonUtils.logDebug("BusinessLog","click current icon is business icon")
                val appBizString = appItemView.showItemInfo?.itemInfo?.originBean?.extra?.getString("appBizInfo")
                // If the key exists but holds null, neither the report task nor any launch runs.
                appBizString?.let {
                    appBizBean = null
                    ReflectGsonUtils.logDebug(TAG, "reportClick")
                    // The click report is queued on the IO thread before parsing, so it is sent
                    // whether or not the deeplink later works.
                    ThreadImpl.getInstance().postIoTask(DispatchRunnable(9, appItemView.showItemInfo!!, appItemView))
                    try {
                        ReflectGsonUtils.logDebug(TAG,"appBizBean appBizString:${appBizString}")
                        appBizBean = ReflectGsonUtils.fromJsonClass(appBizString, AppBizInfo::class.java) as AppBizInfo?
                        if(appBizBean != null && appBizBean?.dpUrl != null) {
                            // A resolvable deeplink is reported as a success and opened directly.
                            // An unresolvable one falls back to launchApp with "dpUrl illegal",
                            // and a missing one to "dpUrl null".
                            if(isDpValid(appItemView.context, appBizBean!!.dpUrl!!)) {
                                reportBeans(appItemView.showItemInfo!!,true, "")
                                appItemView.jumpToAppByDp(appBizBean!!.dpUrl!!,appItemView.showItemInfo!!.itemInfo.packageName)
                            } else {
                                appItemView.launchApp(
                                    appItemView.context,
                                    appItemView.showItemInfo!!.itemInfo.packageName,
                                    isDoubleApp,
                                    appInfoStr,
                                    "dpUrl illegal"
                                )
                            }
                        } else {
                            appItemView.launchApp(
                                appItemView.context,
                                appItemView.showItemInfo!!.itemInfo.packageName,
                                isDoubleApp,
                                appInfoStr,
                                "dpUrl null"
                            )
                        }
                    } catch (e: Exception) {
                        ReflectGsonUtils.logError(TAG,"appBizBean parse error:${e}")
                        appItemView.launchApp(
                            appItemView.context,
                            appItemView.showItemInfo!!.itemInfo.packageName,
                            isDoubleApp,
                            appInfoStr,
                            "Exception error"
                        )
                    }
                }
            } else {
                ReflectGsonUtils.logDebug(TAG, "current icon is normal icon")
                // Normal icons launch through DeviceCompat with the extra's appInfo; reportBeans
                // is not called on this path.
                DeviceCompat.launchWithAppInfo(appItemView.context, appItemView.showItemInfo!!.itemInfo.packageName, appInfoStr, isDoubleApp)
            }
            // Example: posid 3 gives cp 2, so servicePos is set to 3 and clickPostion to "3". A
            // null posid leaves servicePos unchanged and omits clickPostion.
            val cp: Int? = appItemView.showItemInfo?.itemInfo?.posid?.minus(1)
            cp?.let { appInfo.originBean.servicePos = it + 1 }
            try {
                // bizInfo is added only when appBizBean was parsed, and it is stored as a JSON
                // string nested inside this object.
                val dataObject = JSONObject()
                dataObject.put("subClickType", 0)
                dataObject.put("subData", "")
                appBizBean?.let {
                    val extraObject = JSONObject()
                    extraObject.put("adId", it.adId)
                    extraObject.put("adSource", it.adSource)
                    cp?.let {
                        extraObject.put("clickPostion", (it+1).toString())
                    }
                    try {
                        dataObject.put("bizInfo", extraObject.toString())
                    } catch (e: Exception) {
                        ReflectGsonUtils.logErrorWithThrowable(TAG,"parse biz info err", e)
                    }
                }
                (ServiceLocator.getService() as ActionDispatcher).onServiceClick(
                    appInfo.originBean, dataObject.toString()
                )
            } catch (e: JSONException) {
                // Only JSONException is caught; any other exception from the service lookup or the
                // dispatch call propagates out of the click.
                ReflectGsonUtils.logWarn(TAG,"onLvServiceClick error:" + e.message)
            }

            // The same click is also dispatched as click data of type 3: with code 1 normally, or
            // code 5 on the all-card page.
            val extraData = Bundle()
            extraData.putInt("lv.service.card.clickData.type", 3)
            val originBeans = ArrayList<ZaldaRenBean>()
            originBeans.add(appInfo.originBean)
            ReflectGsonUtils.logDebug(TAG,"isAllCardPage ${appItemView.showItemInfo?.isAllCardPage}")
            if (!appItemView.showItemInfo?.isAllCardPage!!) {
                (ServiceLocator.getService() as ActionDispatcher).dispatchClickData(1, originBeans, extraData);
            } else {
                (ServiceLocator.getService() as ActionDispatcher).dispatchClickData(5, originBeans, extraData);
            }
        }

        /**
         * Only shows the loading placeholder; showItemInfo and the bubble are left untouched.
         */
        @JvmStatic
        fun setData(
            itemView: AppItemView
        ) {
            applyLoadingBackground(itemView)
        }

        private fun applyLoadingBackground(itemView: AppItemView) {
            // Loads the drawable with a null theme.
            itemView.appIcon.setImageDrawable(itemView.context.resources.getDrawable(R.drawable.app_item_loading_bg, null))
        }

        /**
         * dp是否可跳转
         */
        @JvmStatic
        private fun isDpValid(context: Context, dpUrl: String): Boolean {
            // An empty deeplink is rejected before any parsing.
            if(TextUtils.isEmpty(dpUrl)) {
                ReflectGsonUtils.logDebug(TAG,"isDpValid params is empty")
                return false
            }
            var valid = false
            try {
                // Adding BROWSABLE and clearing the selector and component makes resolution depend
                // on action, category and data rather than an explicit target. The link counts as
                // valid only if some activity matches, and parse errors yield false.
                val intent = Intent.parseUri(dpUrl, 0);
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.setSelector(null)
                intent.setComponent(null)
                val resolves = context.packageManager.queryIntentActivities(intent, 0)
                valid = resolves.isNotEmpty()
            } catch (e: Exception) {
                LogHelper.logException("parse uri error:", e, TAG)
            }
            LogHelper.logFlag("isValidDeeplink is", valid, TAG)
            return valid
        }

        /**
         * 上报
         */
        private fun reportBeans(showItemInfo: ShowItemInfo, success: Boolean, jumpReason: String?) {
            // Queuing the report as a BeansRefreshTask on the IO thread keeps it off the click
            // path; the success flag and reason pass through unchanged.
            ThreadImpl.getInstance().postIoTask(BeansRefreshTask(showItemInfo, success, jumpReason))
        }
    }
}
