/*
 * Routes a card click, by an int type in the click bundle, to one of three launches: a command
 * string sent through a shared skill client, an intent parsed from a deeplink URL, or a
 * PendingIntent sent from the bundle. initSkill must run before any skill jump, or openWithSkill
 * logs and returns. After a launch, callbackJump walks up from the clicked view to the enclosing
 * BaseTemplate and passes the card id, click data and jump info to the ICardCallback stored in
 * that view's tags as command 1001. The client and the cached options bundle live in object-level
 * fields that every caller shares.
 */
package com.vivo.card.engine.sdk.tempcard.normal.helper

import android.app.ActivityOptions
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.vivo.card.engine.core.ICardCallback
import com.vivo.card.engine.core.Util.VivoLog
import com.vivo.card.engine.sdk.dynamiccard.R
import com.vivo.card.engine.sdk.dynamiccard.action.SkillJumpCallback
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.zentalin.ZentaLinClient
import app.zentalin.ZentaLinCallback as ZentaLinListener
import app.zentalin.ZentaLinResult
import app.zentalin.ZentaLinService
import app.zentalin.ProgressState as SkillStatusCode

object JumpHelper {
    const val TAG = "SkillHelper"
    /**
     * Set by initSkill, and stays null until that call succeeds.
     */
    private var mSkillClient: ZentaLinService? = null
    /**
     * Built once on API 34 and later, then reused; below API 34 it stays null.
     */
    private var mOptionsBundle: Bundle? = null

    /**
     * If the climb reaches a parent that is not a View, the last View reached is returned even
     * though it is not a BaseTemplate. callbackJump then reads the tags from that view.
     */
    private fun findRootTemplateLayout(view: View): View {
        var currentView = view
        while (currentView !is BaseTemplate) {
            currentView = currentView.parent as? View ?: return currentView
        }
        return currentView
    }

    private fun callbackJump(view: View, clickInfo: Bundle, jumpInfo: Bundle) {
        val cardId: Any?
        val callbackObj: Any?
        val callback: ICardCallback?
        val bundle: Bundle?
        val rootLayout = findRootTemplateLayout(view)
        cardId = rootLayout.getTag(R.id.card_id)
        callbackObj = rootLayout.getTag(R.id.card_callback)
        // Both tags must be present and of the expected types; otherwise the click is reported to
        // nobody, and nothing is logged.
        if (cardId !is String || callbackObj !is ICardCallback) {
            return
        }
        callback = callbackObj
        bundle = Bundle()
        bundle.putString("cardId", cardId)
        bundle.putBundle("clickData", clickInfo)
        bundle.putBundle("jumpInfo", jumpInfo)
        callback.onCardCommandExtra(1001, bundle)
    }

    fun initSkill(context: Context) {
        try {
            // An existing holder instance is reused. Otherwise a client is built on the
            // application context and stored in the holder, so later calls share it. Any Throwable
            // is logged, and mSkillClient keeps its earlier value.
            val client: ZentaLinService? = ZentaLinService.ZentaLinHolder.instance
                ?: ZentaLinClient(context.applicationContext).also { ZentaLinService.ZentaLinHolder.instance = it }
            mSkillClient = client
        } catch (t: Throwable) {
            VivoLog.e(TAG, "initSkill error: " + t.message)
        }
    }

    private fun getBackgroundActivityStartMode(): Bundle? {
        // The constant and the setter are looked up by name through reflection. If the method is
        // missing, the error is logged and null is returned, and because the cache stays null the
        // lookup runs again on the next call.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) && mOptionsBundle == null) {
            val option = ActivityOptions.makeBasic()
            try {
                val optionsClass: Class<*> = Class.forName("android.app.ActivityOptions")
                val field = optionsClass.getField("MODE_BACKGROUND_ACTIVITY_START_ALLOWED")
                val mode = field.getInt(null)
                val setPendingIntentBackgroundActivityStartMode = optionsClass.getDeclaredMethod("setPendingIntentBackgroundActivityStartMode", Int::class.javaPrimitiveType)
                setPendingIntentBackgroundActivityStartMode.invoke(option, mode)
                mOptionsBundle = option.toBundle()
            } catch (e: NoSuchMethodException) {
                VivoLog.e(TAG, "getPendingIntentBackgroundActivityStartMode Exception:" + e.message + "," + e)
            }
        }
        return mOptionsBundle
    }

    fun jumpWithPendingIntent(bundle: Bundle, context: Context) {
        VivoLog.d(TAG, "jumpWithPendingIntent start")
        // An empty bundle and a missing PendingIntent both end the jump with only a log line.
        if (bundle.isEmpty) {
            VivoLog.e(TAG, "jumpWithPendingIntent bundle is null,return")
            return
        }
        val pendingIntent =
            bundle.getParcelable<PendingIntent?>("lv.service.card.clickData.pendingIntent.intent")
        if (pendingIntent == null) {
            VivoLog.e(TAG, "jumpWithPendingIntent pendingIntent is null,return")
            return
        }
        // The send uses request code 0, no fill-in intent and no finish callback, and passes the
        // options from getBackgroundActivityStartMode. Failures such as
        // PendingIntent.CanceledException are logged, not rethrown.
        try {
            @Suppress("SuspiciousIndentation")
            pendingIntent.send(
                context, 0, null, null, null, null,
                getBackgroundActivityStartMode()
            )
        } catch (throwable: Throwable) {
            VivoLog.e(TAG, "jumpWithPendingIntent fail", throwable)
        }
    }

    private fun openWithDeeplink(deeplinkData: DeeplinkDataBean, context: Context) {
        VivoLog.d(TAG, "open with deeplink, url: " + deeplinkData.deeplinkUrl)
        try {
            // The explicit component and selector are cleared, and the URI grant flags are
            // removed. The parsed intent is then resolved only by its action, data and optional
            // package, and it carries no URI permission grants.
            val intent = Intent.parseUri(deeplinkData.deeplinkUrl, 0)
            intent.component = null
            intent.selector = null
            intent.removeFlags(
                Intent.FLAG_GRANT_READ_URI_PERMISSION or
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
                    Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
                    Intent.FLAG_GRANT_PREFIX_URI_PERMISSION
            )
            // Only "deeplink_action_insert" is mapped. Any other non-empty action keeps the action
            // parsed from the URI.
            if (!TextUtils.isEmpty(deeplinkData.action)) {
                if (deeplinkData.action == "deeplink_action_insert") {
                    intent.action = Intent.ACTION_INSERT
                }
            }
            deeplinkData.pkgName?.let { intent.setPackage(it) }
            if (deeplinkData.newTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            if (deeplinkData.clearTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            // If the context is not an Activity and newTask is false, the platform refuses the
            // start. That exception is caught below like any other launch failure.
            context.startActivity(intent)
        } catch (e: Exception) {
            VivoLog.e(TAG, "open with deeplink fail", e)
        }
    }

    fun jumpWithDeeplink(bundle: Bundle, context: Context) {
        val url = bundle.getString("lv.service.card.clickData.deeplink.url")
        val pkgName = bundle.getString("lv.service.card.clickData.deeplink.pkgName")
        // getBoolean yields false for missing keys, so both task flags are off by default.
        val isNewTask = bundle.getBoolean("lv.service.card.clickData.deeplink.newTask")
        val isClearTask = bundle.getBoolean("lv.service.card.clickData.deeplink.clearTask")
        val action = bundle.getString("lv.service.card.clickData.deeplink.action")
        // Only the URL is required; pkgName and action may be null.
        if (url != null) {
            openWithDeeplink(DeeplinkDataBean(url, pkgName, isNewTask, isClearTask, action), context)
        } else {
            VivoLog.e(TAG, "jump fail with deeplink because missing url")
        }
    }

    fun jumpWithSkill(bundle: Bundle, callback: SkillJumpCallback) {
        val coreParams = bundle.getString("lv.service.card.clickData.skill.params")
        if (coreParams != null) {
            openWithSkill(coreParams, callback)
        } else {
            VivoLog.e(TAG, "jump fail because missing core params")
        }
    }

    private fun openWithSkill(cmdParams: String, callback: SkillJumpCallback) {
        // Called before initSkill, or after it failed, the skill jump is dropped and no completion
        // callback runs.
        if (mSkillClient == null) {
            VivoLog.e(TAG, "should not use it before init")
            return
        }
        val bundle = Bundle()
        // The call runs in a new scope on the IO dispatcher, so openWithSkill returns at once. An
        // empty bundle is passed as the extras. The returned code is only logged, status updates
        // are ignored, and the callback fires only from onCompleted, on whatever thread the client
        // uses.
        CoroutineScope(Dispatchers.IO).launch {
            VivoLog.d("linmuqing", "start execute skill: $cmdParams")
            try {
                val errCode = mSkillClient?.call(
                    cmdParams,
                    bundle,
                    object : ZentaLinListener() {
                        override fun onStatusUpdate(
                            zentaLinResult: ZentaLinResult?,
                            code: SkillStatusCode,
                            assistData: Bundle?
                        ) {
                        }

                        override fun onCompleted(zentaLinResult: ZentaLinResult?, data: Bundle?) {
                            VivoLog.i("linmuqing", "skill execute onCompleted: $data")
                            callback.onJumpComplete(data)
                        }
                    },
                    false
                )
                VivoLog.d(TAG, "open skill result: $errCode")
            } catch (e: Exception) {
                VivoLog.e(TAG, "open with skill fail", e)
            }
        }
    }

    fun handleJump(context: Context, clickData: Bundle, view: View) {
        // A missing type reads as 0 and reaches the else branch.
        val jumpType = clickData.getInt("lv.service.card.clickData.type")
        when (jumpType) {
            1 -> {
                // For a skill jump, the card callback is reported only after the skill completes,
                // with its result data or an empty bundle as jumpInfo.
                jumpWithSkill(clickData, object : SkillJumpCallback {
                    override fun onJumpComplete(data: Bundle?) {
                        callbackJump(view, clickData, /*jumpInfo*/ data ?: Bundle())
                    }
                })
            }

            2 -> {
                jumpWithDeeplink(clickData, context)
                // For deeplink and PendingIntent jumps, the report is sent right away with an
                // empty jumpInfo. It is sent even when the launch failed, because those failures
                // are caught inside the jump methods.
                callbackJump(view, clickData, Bundle())
            }

            3 -> {
                jumpWithPendingIntent(clickData, context)
                callbackJump(view, clickData, Bundle())
            }

            else -> {
                VivoLog.e(TAG, "handleJump error, jumpType is $jumpType")
            }
        }
    }
}
