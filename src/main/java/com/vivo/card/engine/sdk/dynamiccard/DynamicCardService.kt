/*
 * Builds and maintains JSON-driven dynamic cards for the card engine. init must run first: it
 * takes the image loader from a DynamicCardConfig and initializes the shared DynamicCardResolver,
 * which createCard later uses. createCard checks the request's protocol sections and version, then
 * hands the JSON to the resolver, either async or not. On success it binds data, click actions and
 * function calls through the result's idMapping and returns the CardResolveResult inside the
 * CardInfo. requestUpdateCard and the stateChange handlers read that stored result back from
 * CardInfo.obj to rebind data or refresh properties on the same view.
 */
package com.vivo.card.engine.sdk.dynamiccard

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.vivo.card.engine.core.CardEngineService
import com.vivo.card.engine.core.CardInfo
import com.vivo.card.engine.core.ICardCallback
import com.vivo.card.engine.core.ICardConfig
import com.vivo.card.engine.core.ICardParams
import com.vivo.card.engine.core.Util.VivoLog
import com.vivo.card.engine.sdk.dynamiccard.action.ClickActionHelper
import com.vivo.card.engine.sdk.dynamiccard.action.FunctionHelper
import com.vivo.card.engine.sdk.dynamiccard.config.DynamicCardConfig
import com.vivo.card.engine.sdk.dynamiccard.config.DynamicCardParams
import com.vivo.card.engine.sdk.dynamiccard.data.DynamicCardDataHelper
import com.vivo.card.engine.sdk.dynamiccard.image.IOnlineImageLoader
import com.vivo.card.engine.sdk.dynamiccard.resolver.CardResolveListener
import com.vivo.card.engine.sdk.dynamiccard.resolver.CardResolveResult
import com.vivo.card.engine.sdk.dynamiccard.resolver.DynamicCardResolver
import com.vivo.card.engine.sdk.dynamiccard.utils.DynamicCardResolveThread
import com.vivo.card.engine.sdk.dynamiccard.widget.DynamicCard
import org.json.JSONObject

/**
 * 动态卡片服务
 */
@SuppressLint("StaticFieldLeak")
class DynamicCardService(private val mContext: Context, private val config: ICardConfig) : CardEngineService(mContext, config) {

    /**
     * TAG is used by every log call in this class; PROTOCOL_VERSION is the highest protocolVersion
     * that createCard accepts.
     */
    companion object {
        // 服务标识对应的TAG
        const val TAG: String = "DynamicCardService"

        // 动态卡片数据协议版本号
        const val PROTOCOL_VERSION: Int = 1
    }

    // 动态卡片初始化状态
    private var mInitSuccess = false
    // 是否开启图标颜色改变
    private var mEnableColorChange = true

    /**
     * Set by init from the config; only a non-null loader lets init mark the service ready.
     */
    private var mOnlineImageLoader : IOnlineImageLoader? = null

    /**
     * 状态变更回调，可根据状态变更通知动态卡片执行对应的逻辑，如夜间模式变更动态卡片重置对应的资源
     * @param cardType 卡片类型
     * @param stateFlag 卡片状态
     * @param bundle 附加信息
     * @param info 指定卡片信息
     */
    override fun stateChange(cardType: Int, stateFlag: Int, bundle: Bundle?, info: CardInfo?) {
        VivoLog.d(
            TAG, "stateChange, cardType: $cardType, stateFlag: $stateFlag" +
                    " cardid: ${info?.cardId} cardview ${info?.view}"
        )
        // Flags other than 1, 2 and 5 are ignored; each handled branch expects info to carry the
        // CardResolveResult set by createCard.
        when (stateFlag) {
            1 -> {
                processNightModeChange(bundle, info)
            }

            2 -> {
                processIconColorChange(bundle, info)
            }

            5 -> {
                // Flag 5 runs the same colour-mode refresh as flag 2; see
                // processVibrancyEffectChange.
                processVibrancyEffectChange(bundle, info)
            }
        }

    }

    /**
     * 状态变更回调，仅打印日志
     * @param cardType 卡片类型
     * @param stateFlag 卡片状态
     * @param bundle 附加信息
     */
    override fun stateChange(cardType: Int, stateFlag: Int, bundle: Bundle?) {
        // This overload has no CardInfo, so no card can be refreshed and the call is only logged.
        VivoLog.d(TAG, "stateChange, cardType: $cardType, stateFlag: $stateFlag")
    }

    /**
     * 检查动态卡片数据是否完整
     * @param params 请求参数
     */
    private fun checkParams(params: DynamicCardParams): Boolean {
        // All three sections must be present with the expected JSON type, because optJSONObject
        // and optJSONArray return null both for a missing key and for a value of another type; for
        // example, a dataProtocol given as an object fails here.
        val data = params.getJsonObject()
        if (data.optJSONObject("layoutProtocol") == null) {
            VivoLog.e(TAG, "data not contains layout protocol")
            return false
        }
        if (data.optJSONArray("dataProtocol") == null) {
            VivoLog.e(TAG, "data not contains data protocol")
            return false
        }
        if (data.optJSONArray("clickProtocol") == null) {
            VivoLog.e(TAG, "data not contains click protocol")
            return false
        }
        return true
    }

    /**
     * 检测数据协议版本是否受支持
     * @param data json数据
     */
    private fun checkProtocolVersion(data: JSONObject): Boolean {
        // optInt yields 0 when protocolVersion is absent or not numeric, so such data passes; a
        // value of 2 against PROTOCOL_VERSION 1 is rejected.
        return data.optInt("protocolVersion") <= PROTOCOL_VERSION
    }

    /**
     * Feedback from the engine server is accepted and ignored.
     */
    override fun feedBackToEngineServer(
        code: Int,
        bundle: Bundle?
    ) {

    }


    /**
     * Reflects only the last init outcome and stays false until init finds a DynamicCardConfig
     * with a non-null image loader.
     */
    override fun hasInit() = mInitSuccess


    override fun init() {
       // Any other ICardConfig type leaves the service uninitialized.
       if (config is DynamicCardConfig) {
           mOnlineImageLoader = (config as DynamicCardConfig).mOnlineImageLoader
           // With a DynamicCardConfig whose loader is null, neither the flag nor the resolver is
           // touched, so hasInit keeps its previous value.
           if (mOnlineImageLoader != null) {
               // The flag is raised before the resolver is initialized; the resolver receives both
               // contexts, the loader and the environment config.
               mInitSuccess = true
               DynamicCardResolver.getInstance().init(
                   (config as DynamicCardConfig).context,
                   (config as DynamicCardConfig).originContext,
                   mOnlineImageLoader,
                   (config as DynamicCardConfig).mEnvironmentConfig
               )
           }
       } else {
           mInitSuccess = false
           VivoLog.e(TAG, "DynamicCardService init fail with wrong config")
       }
    }

    /**
     * 创建卡片处理逻辑，核心步骤为
     * 1.校验必要的数据协议
     * 2.解析json数据并构建出动态卡片对象
     * 3.绑定动态卡片点击事件
     * @param params 请求参数
     * @param callback 卡片创建回调
     */
    override fun createCard(params: ICardParams, callback: ICardCallback) {
        VivoLog.d(TAG, "start create json dynamic card")
        // Rejected requests report through callback.onFailure and return before any card view is
        // created.
        if (params !is DynamicCardParams) {
            callback.onFailure(
                12, "params is not DynamicCardParams"
            )
            return
        }
        val cardParams = params
        if (!checkParams(cardParams)) {
            callback.onFailure(
                12, "json not contains core data"
            )
            return
        }
        val data = cardParams.getJsonObject()
        // The version is checked only after the protocol sections, so a request missing a section
        // reports code 12 even if its version is also too new.
        if (!checkProtocolVersion(data)) {
            VivoLog.e(TAG, "data protocol version is not match")
            callback.onFailure(
                16, "protocol version is not match"
            )
            return
        }
        // 创建卡片对象
        val card = DynamicCard(cardParams.context)
        // 解析结果监听
        val resolveListener = object : CardResolveListener {
            // Resolver failures are forwarded with the resolver's own code and message, on
            // whatever thread the resolver reports from.
            override fun onFail(errorCode: Int, errorMsg: String?) {
                VivoLog.e(
                        TAG,
                        "resolve fail, errorCode: $errorCode, errorMsg: $errorMsg"
                )
                callback.onFailure(errorCode, errorMsg)
            }

            override fun onSuccess(resolveResult: CardResolveResult) {
                // Without idMapping no data, click or function binding can be applied, so creation
                // fails with code 17.
                if (resolveResult.idMapping == null) {
                    VivoLog.e(TAG, "idMapping is null")
                    callback.onFailure(
                            17, "id mapping is null"
                    )
                    return
                }
                // 首次解析动态卡片，需要设置动态卡片数据和点击事件
                DynamicCardDataHelper.applyDataToDynamicCard(
                        cardParams.jsonObject, card, resolveResult.idMapping!!
                )
                // Click actions and function calls are bound after the data, all using the same
                // idMapping.
                ClickActionHelper.applyClickActions(
                        cardParams.jsonObject, card, resolveResult.idMapping!!
                )
                // 绑定动态卡片的函数调用
                FunctionHelper.INSTANCE.applyFunctionInvoke(
                        cardParams.jsonObject, card, resolveResult.idMapping!!
                )
                // 将卡片数据和是否支持颜色跟随保存到解析结果中
                resolveResult.enableColorChange = cardParams.enableColorChange
                // Keeping the JSON and the colour flag on the result lets the night-mode and
                // colour handlers reapply the original data later without the request.
                resolveResult.cardData = cardParams.jsonObject
                // 将创建回调缓存到卡片的tag上
                card.setTag(R.id.card_callback, callback)
                // 返回创建结果
                val builder = CardInfo.Builder()
                builder.setCardId(resolveResult.cardId)
                builder.setCardType(30)
                builder.setContentView(card)
                // The CardResolveResult travels in the CardInfo object slot; requestUpdateCard and
                // the state handlers read it back from info.obj.
                builder.setObject(resolveResult)
                val cardInfo = builder.build()
                // onCreated is always posted to the UI handler, so success is delivered there
                // whether resolution ran async or not.
                DynamicCardResolveThread.getUIhandler().post { callback.onCreated(cardInfo) }
            }
        }

        // 创建动态卡片
        if (cardParams.createAsync) {
            // createAsync only picks the resolver entry point; both calls take the same JSON,
            // card, listener and colour flag.
            DynamicCardResolver.getInstance().createDynamicCardAsync(
                cardParams.jsonObject, card, resolveListener, cardParams.enableColorChange
            )
        } else {
            DynamicCardResolver.getInstance().createDynamicCard(
                cardParams.jsonObject, card, resolveListener, cardParams.enableColorChange
            )
        }
    }

    override fun showCard(info: CardInfo?) {

    }

    override fun hideCard(info: CardInfo?) {

    }

    /**
     * Only logs; nothing is cleared here.
     */
    override fun release() {
        VivoLog.i(TAG, "release cache card info")
    }

    override fun removeCard(info: CardInfo?) {

    }

    /**
     * Rebinds new JSON onto an existing card view using the idMapping stored at creation, then
     * replaces the stored cardData so later night-mode and colour refreshes reapply the update.
     */
    override fun requestUpdateCard(
        info: CardInfo?,
        params: ICardParams
    ) {
        if (params !is DynamicCardParams) {
            VivoLog.e(
                TAG,
                "requestUpdateCard fail, params is not match"
            )
            return
        }

        // Both a mismatched params type and a null info only log and return; no callback is
        // notified.
        if (info == null) {
            VivoLog.e(TAG, "request update card fail, cardInfo is null")
            return
        }

        val data = params.getJsonObject()
        // If obj holds no CardResolveResult the update is skipped silently; the idMapping on a
        // present result must be non-null because it is dereferenced with !!.
        val resolveResult = info.obj as CardResolveResult?
        if (resolveResult != null) {
            DynamicCardDataHelper.applyDataToDynamicCard(
                data, (info.view as ViewGroup), resolveResult.idMapping!!
            )
            ClickActionHelper.applyClickActions(
                data, (info.view as ViewGroup), resolveResult.idMapping!!
            )
            FunctionHelper.INSTANCE.applyFunctionInvoke(data, (info.view as ViewGroup), resolveResult.idMapping!!)
            // Storing the new data makes it the data reapplied after the next theme or colour
            // change.
            resolveResult.cardData = data
        }

    }


    /**
     * 处理夜间模式改变
     * @param data 辅助数据
     * @param info 卡片信息
     */
    private fun processNightModeChange(data: Bundle?, info: CardInfo?) {
        // isDarkMode is null only when the bundle itself is null, because getBoolean returns false
        // for a missing key; a bundle without isNightMode still proceeds as not night mode.
        val isDarkMode = data?.getBoolean("isNightMode")
        // support defaults to true both when the bundle is null and when enableColorChange is
        // absent.
        val support = data?.getBoolean("enableColorChange", true)
                ?: true
        if (isDarkMode == null) {
            VivoLog.e(TAG, "data is null")
            return
        }
        VivoLog.d(TAG, "process night mode change, isNightMode: $isDarkMode, enableColorMode: $support")

        val cardId = info?.cardId
        // Requires a non-null info with a CardResolveResult in obj, since the non-null cast fails
        // otherwise.
        val cardResolveResult = info?.obj as CardResolveResult
        // Results without a resultCard are left untouched.
        if (cardResolveResult.resultCard != null) {
            VivoLog.d(TAG, "refresh card display when night mode change, cardId position: $cardId")
            // Properties are refreshed first and the stored cardData is applied afterwards, so
            // values from the data are set after, and over, the refreshed properties.
            DynamicCardDataHelper.refreshPropertyForNightMode(
                (cardResolveResult.resultCard as ViewGroup),
                cardResolveResult.idMapping, cardResolveResult.viewProperties, support
            )
            // 重新应用卡片数据
            DynamicCardDataHelper.applyDataToDynamicCard(
                cardResolveResult.cardData!!,
                (cardResolveResult.resultCard as ViewGroup),
                cardResolveResult.idMapping!!
            )
        }
    }

    /**
     * 处理图标颜色改变
     * @param data 辅助数据
     * @param info 卡片信息
     */
    private fun processIconColorChange(data: Bundle?, info: CardInfo?) {
        val cardId = info?.cardId
        // Same precondition as the night-mode handler: info and its CardResolveResult must be
        // present; the Bundle is not read.
        val cardResolveResult = info?.obj as CardResolveResult
        if (cardResolveResult.resultCard != null) {
            VivoLog.d(TAG, "refresh card display when color mode change, cardId: $cardId")
            // Unlike the night-mode path, no support flag is passed to this refresh.
            DynamicCardDataHelper.refreshPropertyForColorMode(
                (cardResolveResult.resultCard as ViewGroup),
                cardResolveResult.idMapping, cardResolveResult.viewProperties
            )
            DynamicCardDataHelper.applyDataToDynamicCard(
                cardResolveResult.cardData!!,
                (cardResolveResult.resultCard as ViewGroup),
                cardResolveResult.idMapping!!
            )
        }
    }

    /**
     * 处理vibrancy效果改变
     * @param data 辅助数据
     * @param info 卡片信息
     */
    private fun processVibrancyEffectChange(data: Bundle?, info: CardInfo?) {
        val cardId = info?.cardId
        // Shares the colour-mode refresh and data reapply with processIconColorChange; only the
        // log text differs.
        val cardResolveResult = info?.obj as CardResolveResult
        if (cardResolveResult.resultCard != null) {
            VivoLog.d(TAG, "refresh card display when vibrancy effect change, cardId: $cardId")
            DynamicCardDataHelper.refreshPropertyForColorMode(
                (cardResolveResult.resultCard as ViewGroup),
                cardResolveResult.idMapping, cardResolveResult.viewProperties
            )
            DynamicCardDataHelper.applyDataToDynamicCard(
                cardResolveResult.cardData!!,
                (cardResolveResult.resultCard as ViewGroup),
                cardResolveResult.idMapping!!
            )
        }
    }
}
