/*
 * Binds click behaviour, described by the card JSON's "clickProtocol" array, onto views of a
 * rendered card, then carries out and reports each click. applyClickActions parses the entries,
 * maps each id to a view and stores the ActionInfo in that view's tag along with a listener. On
 * click, handleClick reads the tag back and picks one of three jumps by jumpType: a deeplink
 * activity start, a clear-task deeplink start, or a call through the lazily created skill client.
 * After the jump, callbackJump finds the enclosing DynamicCard and sends command 1001 to the
 * ICardCallback stored on it. applyClickActions must run before clicks can do anything.
 */
package com.vivo.card.engine.sdk.dynamiccard.action

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.vivo.card.engine.core.ICardCallback
import com.vivo.card.engine.core.Util.VivoLog
import com.vivo.card.engine.sdk.dynamiccard.R
import com.vivo.card.engine.sdk.dynamiccard.bean.ActionInfo
import com.vivo.card.engine.sdk.dynamiccard.resolver.DynamicCardResolver
import com.vivo.card.engine.sdk.dynamiccard.widget.DynamicCard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import app.zentalin.ZentaLinClient
import app.zentalin.ZentaLinResult
import app.zentalin.ZentaLinService
import app.zentalin.ZentaLinCallback as SkillCallback
import app.zentalin.ProgressState as SkillStatus
import java.util.regex.Pattern

object ClickActionHelper {
    const val TAG = "DynamicCardService.ClickActionHelper"

    /**
     * The ActionInfo goes into the tag rather than the lambda, so handleClick reads it back at
     * click time. Any listener already set on the view is replaced.
     */
    private fun applyClickActionImpl(cardId: String, info: ActionInfo, view: View) {
        view.setTag(JUMP_ACTION, info)
        val clickListener: View.OnClickListener = View.OnClickListener { v -> handleClick(cardId, v) }
        view.setOnClickListener(clickListener)
    }

    // the click listener's body, also reached through DispatchClickListener (action 0, target cardId)
    @JvmStatic
    fun bindClickAction(clickView: View, cardId: String) = handleClick(cardId, clickView)

    /**
     * Nothing happens, apart from an error log, when the view has no ActionInfo tag or the tag has
     * no jumpType.
     */
    private fun handleClick(cardId: String, clickView: View) {
        var actionInfo: ActionInfo? = null
        val obj = clickView.getTag(JUMP_ACTION)
        if (obj is ActionInfo) {
            actionInfo = obj
        }

        if (actionInfo == null || actionInfo.jumpType == null) {
            VivoLog.e(TAG, "click with no insert action info")
            return
        }
        VivoLog.d(TAG, "jumptype: ${actionInfo.jumpType}")
        var clickData: String? = null
        // jumpType values other than the three listed fall into the empty else branch, so they
        // give neither a jump nor a callback.
        when (actionInfo.jumpType!!) {
            ActionInfo.TYPE.DEEPLINK -> {
                // jumpAsDeeplink catches its own errors, so the callback below runs even when no
                // activity was started; the reported clickData is the url.
                jumpAsDeeplink(actionInfo)
                clickData = actionInfo.url
                callbackJump(clickView, actionInfo, clickData, cardId, Bundle())
            }

            ActionInfo.TYPE.SKILL -> {
                // A val copy lets the anonymous callback capture a non-null reference, because
                // smart casts do not carry into it from the var.
                val finalActionInfo = actionInfo
                // The callback runs only from the skill client's onCompleted. It reports cmdJson
                // as clickData, and a null info becomes an empty Bundle. If the client cannot be
                // created, no callback is sent.
                jumpAsSkill(
                    actionInfo,
                    object : SkillJumpCallback {
                        override fun onJumpComplete(info: Bundle?) {
                            callbackJump(
                                clickView,
                                finalActionInfo,
                                finalActionInfo.cmdJson,
                                cardId,
                                info ?: Bundle(),
                            )
                        }
                    },
                )
            }

            ActionInfo.TYPE.DEEPLINK_CLEAR_TASK -> {
                jumpAsDeeplinkClearTask(actionInfo)
                clickData = actionInfo.url
                callbackJump(clickView, actionInfo, clickData, cardId, Bundle())
            }

            else -> {}
        }
    }

    /**
     * The bundle sent holds cardId, a nested clickDataBundle with jumpType (the enum's toString)
     * and clickData, and jumpInfo. When the root's card_callback tag is not an ICardCallback, the
     * method does nothing.
     */
    private fun callbackJump(
        clickView: View,
        actionInfo: ActionInfo,
        clickData: String?,
        cardId: String?,
        info: Bundle,
    ) {
        val root = findRootTemplateLayout(clickView)
        val callback = root.getTag(R.id.card_callback)
        if (callback is ICardCallback) {
            val clickDataBundle = Bundle()
            clickDataBundle.putString("jumpType", actionInfo.jumpType.toString())
            clickDataBundle.putString("clickData", clickData)
            val bundle = Bundle()
            bundle.putString("cardId", cardId)
            bundle.putBundle("clickDataBundle", clickDataBundle)
            bundle.putBundle("jumpInfo", info)
            callback.onCardCommandExtra(1001, bundle)
        }
    }

    /**
     * This climbs the parent chain, counting the view itself, until it reaches a DynamicCard. So
     * the view must sit inside a DynamicCard, because a parent that is not a View fails the cast.
     */
    private fun findRootTemplateLayout(child: View): View {
        var viewParent = child
        while (viewParent !is DynamicCard) {
            viewParent = viewParent.getParent() as View
        }
        return viewParent
    }

    /**
     * The client is shared by all clicks. initSkill fills it lazily, and it stays null if creation
     * fails.
     */
    internal var mSkillClient: ZentaLinService? = null

    /**
     * The process-wide holder instance is reused when it is present. Any Throwable is logged and
     * leaves mSkillClient unchanged.
     */
    private fun initSkill() {
        try {
            val context: Context = DynamicCardResolver.getInstance().getContext()
            if (ZentaLinService.ZentaLinHolder.instance == null) {
                ZentaLinService.ZentaLinHolder.instance = ZentaLinClient(context)
            }
            mSkillClient = ZentaLinService.ZentaLinHolder.instance!!
        } catch (e: Throwable) {
            VivoLog.e("SkillHelper", "initSkill error: " + e.message)
        }
    }

    private fun jumpAsAction(action: String) {
        val finalSegments =
            action.split(Pattern.compile("\\|").toRegex())
                .toTypedArray()
        if (finalSegments.size != 2) {
            VivoLog.e(TAG, "invalid action info: $action")
            return
        }
        val packageName: String = finalSegments[0]
        val targetAction: String = finalSegments[1]

        try {
            val intent = Intent()
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.setPackage(packageName)
            intent.setAction(targetAction)
            val context: Context? = DynamicCardResolver.getInstance().getContext()
            context?.startActivity(intent)
        } catch (e: Exception) {
            VivoLog.e(TAG, "jump as action fail", e)
        }
    }

    /**
     * Clearing the component and selector drops any explicit target written in the URI. Resolution
     * then rests on the URI's action, data and categories, with BROWSABLE added. A malformed
     * string makes parseUri throw, and the callers catch that.
     */
    private fun parseDeeplink(deeplink: String?): Intent {
        val intent = Intent.parseUri(deeplink, 0)
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.setComponent(null)
        intent.setSelector(null)
        return intent
    }

    private fun jumpAsDeeplink(actionInfo: ActionInfo) {
        val deeplink: String? = actionInfo.url
        val targetPackage: String? = actionInfo.packagename

        try {
            val intent = parseDeeplink(deeplink)
            // The package is applied only when it is non-empty, which limits resolution to that
            // app.
            if (!TextUtils.isEmpty(targetPackage)) {
                intent.setPackage(targetPackage)
            }
            // setFlags replaces any flags parsed from the URI. NEW_TASK is needed to start an
            // activity from a context that is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val context: Context? = DynamicCardResolver.getInstance().getContext()
            // A null context means nothing is started and nothing is logged.
            context?.startActivity(intent)
        } catch (e: Exception) {
            VivoLog.e(TAG, "jump deeplink fail", e)
        }
    }

    private fun jumpAsDeeplinkClearTask(actionInfo: ActionInfo) {
        val deeplink: String? = actionInfo.url
        val targetPackage: String? = actionInfo.packagename

        try {
            val intent = parseDeeplink(deeplink)
            if (!TextUtils.isEmpty(targetPackage)) {
                intent.setPackage(targetPackage)
            }
            // CLEAR_TASK together with NEW_TASK empties the target's existing task before the
            // activity starts.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            val context: Context? = DynamicCardResolver.getInstance().getContext()
            context?.startActivity(intent)
        } catch (e: Exception) {
            VivoLog.e(TAG, "jump deeplink fail", e)
        }
    }

    /**
     * Creation is tried again on each skill click while the client is still null.
     */
    private fun jumpAsSkill(info: ActionInfo, callback: SkillJumpCallback) {
        if (mSkillClient == null) {
            initSkill()
        }
        if (mSkillClient == null) {
            VivoLog.e(TAG, "should not use it before init")
            return
        }
        val cmdJson = info.cmdJson
        val extra = Bundle()
        // The skill call is made on the IO dispatcher and waited for
        runBlocking(Dispatchers.IO) {
            VivoLog.d(TAG, "start execute skill: $cmdJson")
            try {
                // runBlocking waits only for call() to return. Whether onCompleted, and so
                // callbackJump, has run by then depends on the client.
                mSkillClient?.call(
                    cmdJson, extra,
                    object : SkillCallback() {
                        // Progress updates are ignored; only completion is forwarded.
                        override fun onStatusUpdate(
                            result: ZentaLinResult?,
                            status: SkillStatus,
                            extras: Bundle?,
                        ) {
                        }

                        override fun onCompleted(result: ZentaLinResult?, info: Bundle?) {
                            VivoLog.i("devuser", "skill invoke onCompleted, info: $info")
                            callback.onJumpComplete(info)
                        }
                    },
                    false,
                )
            } catch (e: Exception) {
                VivoLog.e(TAG, "open with skill fail", e)
            }
        }
    }

    /**
     * The first bad entry stops the loop, and entries added before it stay in the list. For
     * example, with three entries where the second is not an object, getJSONObject throws and only
     * the first is bound.
     */
    private fun parseClickInfos(temple: JSONObject, clickInfos: ArrayList<ActionInfo>) {
        try {
            val arr = temple.optJSONArray("clickProtocol")
            if (arr != null && arr.length() > 0) {
                val length = arr.length()
                for (i in 0 until length) {
                    val `item` = arr.getJSONObject(i)
                    clickInfos.add(ActionInfo(`item`))
                }
            }
        } catch (e: Exception) {
            VivoLog.e(this.TAG, "parse click info fail", e)
        }
    }

    /**
     * A missing cardId gives optString's empty default, and that value is passed to every
     * listener.
     */
    fun applyClickActions(
        jsonObject: JSONObject,
        cardView: ViewGroup,
        idMapping: HashMap<String, Int>,
    ) {
        val clickInfos = ArrayList<ActionInfo>()
        parseClickInfos(jsonObject, clickInfos)
        val cardId = jsonObject.optString("cardId")
        for (clickInfo in clickInfos) {
            val id = clickInfo.id
            // Entries whose id is null, absent from idMapping, or mapped to a view not found in
            // cardView are skipped without a log.
            if (id != null && idMapping[id] != null) {
                val viewId = idMapping[id]!!
                val clickTarget = cardView.findViewById<View?>(viewId)
                if (null != clickTarget) {
                    applyClickActionImpl(cardId, clickInfo, clickTarget)
                }
            }
        }
    }

    /**
     * One tag key is shared by setTag in applyClickActionImpl and getTag in handleClick, so both
     * must use this constant.
     */
    private const val JUMP_ACTION = 2130837508
}
