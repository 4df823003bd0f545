/*
 * Builds template card views for the card engine and routes later refreshes, state changes and
 * taps to them. init must run with a TemplateCardConfig before cards are made, because it
 * configures the shared jump, image and environment helpers that the templates use. createCard
 * reads bundles from TemplateCardParams and picks one of three layouts by card type. It lays out
 * and fills the view in a coroutine, attaches click handling, and reports the result through the
 * callback on the main thread. requestUpdateCard and stateChange later reach the same view through
 * CardInfo.view, which they expect to implement ITransform.
 */
package com.vivo.card.engine.sdk.tempcard.normal

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.Keep
import com.vivo.card.engine.core.CardEngineService
import com.vivo.card.engine.core.CardInfo
import com.vivo.card.engine.core.ICardCallback
import com.vivo.card.engine.core.ICardConfig
import com.vivo.card.engine.core.ICardParams
import com.vivo.card.engine.core.Util.VivoLog
import com.vivo.card.engine.sdk.dynamiccard.R
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
import com.vivo.card.engine.sdk.tempcard.normal.config.TemplateCardConfig
import com.vivo.card.engine.sdk.tempcard.normal.config.TemplateCardParams
import com.vivo.card.engine.sdk.tempcard.normal.helper.EnvironmentHelper
import com.vivo.card.engine.sdk.tempcard.normal.helper.ImageHelper
import com.vivo.card.engine.sdk.tempcard.normal.helper.JumpHelper
import com.vivo.card.engine.sdk.tempcard.normal.template.FourXTwoTemplate
import com.vivo.card.engine.sdk.tempcard.normal.template.TwoXOneTemplate
import com.vivo.card.engine.sdk.tempcard.normal.template.TwoXTwoTemplate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Keep stops code shrinking from removing or renaming this class and its members.
 */
@Keep
class TemplateCardService(private val mContext: Context,
                          private val config: ICardConfig) :
        CardEngineService(mContext, config) {

    /**
     * Written only by init and read by hasInit; the atomic holder lets hasInit on any thread see
     * the last value init stored.
     */
    private val mInitFlag: AtomicBoolean by lazy {
        AtomicBoolean()
    }

    companion object {
        private const val TAG = "TemplateCardService"

        // the whole card was tapped (ClickRouter case 0)
        @JvmStatic
        fun onTemplateClick(service: TemplateCardService, clickData: Bundle, view: View) {
            VivoLog.d(TAG, "template card clicked")
            // Uses the service's own context, the same one the listener in
            // applyTemplateClickAction passes to JumpHelper.
            JumpHelper.handleJump(service.mContext, clickData, view)
        }
    }

    override fun showCard(info: CardInfo?) {
    }

    override fun hideCard(info: CardInfo?) {
    }

    override fun stateChange(cardType: Int, stateType: Int, args: Bundle?) {
    }

    override fun stateChange(cardType: Int, stateType: Int, args: Bundle?, cardInfo: CardInfo?) {
        VivoLog.d(TAG, "system state changed, apply to cards cardType=$cardType, stateFlag=$stateType")
        // A null view yields null and the state change is dropped; a non-null view that is not an
        // ITransform makes this cast throw ClassCastException.
        val view = cardInfo?.view as ITransform?
        if (view != null) {
            view.stateChange(stateType,args)
        }
    }

    override fun feedBackToEngineServer(code: Int, data: Bundle?) {
    }

    /**
     * @return 是否初始化
     */
    override fun hasInit(): Boolean {
        return mInitFlag.get()
    }

    override fun requestUpdateCard(info: CardInfo?, iCardParams: ICardParams?) {
        // An invalid refresh is only logged; there is no callback here to report failure to.
        if (info == null || iCardParams !is TemplateCardParams) {
            VivoLog.e(TAG, "card refresh fail, with invalid params")
            return
        }
        val card = info.view
        if (card !is ITransform) {
            VivoLog.e(TAG, "card refresh fail, with wrong card view")
            return
        }
        val data = iCardParams.mData
        val cardType = data.getInt("lv.service.card.type")
        val protVersion = data.getInt("lv.service.card.version")
        val cardData = data.getBundle("lv.service.card.data")
        val layout = data.getBundle("lv.service.card.layout")
        // The refresh goes ahead if either bundle is present.
        if (cardData == null && layout == null) {
            VivoLog.e(TAG, "card refresh fa, with empty data and layout bundle")
            return
        }
        if (cardData != null) {
            // Runs on the caller's thread, unlike createCard, which does its view work inside a
            // coroutine.
            card.fillData(cardData)
        }
    }

    override fun init() {
        // With the wrong config type the flag is cleared, so hasInit reports false and no helper
        // is configured.
        if (config !is TemplateCardConfig) {
            VivoLog.e(TAG, "NormalCardService init fail with wrong config")
            mInitFlag.set(false)
            return
        }
        VivoLog.d(TAG, "normal card has init")
        mInitFlag.set(true)
        // These helpers are process-wide; every card created afterwards relies on them for jumps,
        // image loading and environment values.
        JumpHelper.initSkill(mContext)
        ImageHelper.setImageLoader(config.imageLoader)
        EnvironmentHelper.setEnvironmentConfig(config.environmentConfig)
        ImageHelper.mWidgetContext = mContext
    }

    override fun release() {
    }

    override fun removeCard(info: CardInfo?) {
    }

    private fun isValid(params: TemplateCardParams?): Boolean {
        return params != null
    }

    override fun createCard(params: ICardParams?, callback: ICardCallback?) {
        // With no callback there is no way to report an outcome, so the request is dropped without
        // one.
        if (callback == null) {
            VivoLog.d(TAG, "createCard callback is null, return")
            return
        }

        if (params !is TemplateCardParams) {
            VivoLog.e(TAG, "params mismatch, return")
            callback.onFailure(1004, "params mismatch")
            return
        }

        if (!isValid(params)) {
            VivoLog.e(TAG, "params invalid, return")
            callback.onFailure(1003, "params invalid")
            return
        }

        val data = params.mData
        val cardId = params.mCardId
        val cardType = data.getInt("lv.service.card.type")
        val protVersion = data.getInt("lv.service.card.version")
        val layout = data.getBundle("lv.service.card.layout")
        val cardData = data.getBundle("lv.service.card.data")
        val clickData = data.getBundle("lv.service.card.clickData")
        val background = data.getBundle("lv.service.card.imageData")
        // Only the layout and data bundles are required; clickData and imageData may be null, in
        // which case the click action is skipped and fillBackground receives null.
        if (layout == null || cardData == null) {
            VivoLog.e(TAG, "missing layout data or content data, return")
            callback.onFailure(1002, "missing layout bundle or data bundle")
            return
        }
        VivoLog.w(TAG, "createCard $cardType")

        // The view is built off the main thread, but each callback call switches back to
        // Dispatchers.Main, so callers always get onCreated or onFailure on the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            VivoLog.d(TAG, "create card Async")
            var templateCard: ITransform? = null
            var cardView: FrameLayout? = null
            // Each supported type inflates its own layout; for example, type 2 inflates
            // lv_service_card_22 as a TwoXTwoTemplate. Any other value leaves both references
            // null.
            when (cardType) {
                3 -> {
                    //create 2*1
                    val view: TwoXOneTemplate = LayoutInflater.from(params.context)
                            .inflate(R.layout.lv_service_card_21, null) as TwoXOneTemplate
                    templateCard = view
                    cardView = view
                }
                2 -> {
                    //create 2*2
                    val view: TwoXTwoTemplate = LayoutInflater.from(params.context)
                            .inflate(R.layout.lv_service_card_22, null) as TwoXTwoTemplate
                    templateCard = view
                    cardView = view
                }
                1 -> {
                    //create 4*2
                    val view: FourXTwoTemplate = LayoutInflater.from(params.context)
                            .inflate(R.layout.lv_service_card_42, null) as FourXTwoTemplate
                    templateCard = view
                    cardView = view
                }
                else -> {
                    VivoLog.e(TAG, "invalid template type $cardType, return")
                }
            }
            // Both references are set together in every branch, so they are null only when the
            // type was not recognized, which is reported as code 1001.
            if (templateCard == null || cardView == null) {
                withContext(Dispatchers.Main) {
                    callback.onFailure(1001, "template type is invalid: $cardType")
                }
                VivoLog.e(TAG, "templateCard is null, maybe invalid templateType: $cardType return")
                return@launch
            }
            try {
                // For cardId 7 the flag becomes "id_7_".
                templateCard.setFlag("id_${cardId}_")
                templateCard.setProtVersion(protVersion)
                // The layout is applied before the content, click action and background. Every
                // step sits inside the try, so an exception from any of them is reported as
                // failure 1000 rather than escaping the coroutine.
                templateCard.transformLayout(layout, null)
                templateCard.fillData(cardData)

                cardView.apply {
                    // Storing the id and callback as view tags lets code that holds only the view
                    // find the card and its callback.
                    setTag(R.id.card_id, params.mCardId)
                    setTag(R.id.card_callback, callback)
                }
                applyTemplateClickAction(clickData, cardView)
                templateCard.fillBackground(background)
                // The content view stored here is what requestUpdateCard and stateChange later
                // read back as info.view.
                val cardInfo = CardInfo.Builder().apply {
                    setCardType(50)
                    setContentView(cardView)
                }.build()
                withContext(Dispatchers.Main) {
                    callback.onCreated(cardInfo)
                }
            } catch (e: Exception) {
                VivoLog.e(TAG, "create template card fail", e)
                withContext(Dispatchers.Main) {
                    callback.onFailure(1000, "create card crash， error message: ${e.message}")
                }
            }

        }
    }

    // 为点击事件设置跳转效果
    private fun applyTemplateClickAction(clickData: Bundle?, cardView: View?) {
        // Without click data the card stays without a click listener; this is not treated as an
        // error.
        if (clickData == null) {
            VivoLog.w(TAG, "template click data is null, return")
            return
        }
        if (cardView == null) {
            VivoLog.e(TAG, "template card view is null")
            return
        }
        cardView.setOnClickListener {
            VivoLog.d(TAG, "FourXTwoTemplate clicked")
            // The listener keeps the clickData bundle from creation time and passes the tapped
            // view along to JumpHelper.
            JumpHelper.handleJump(mContext, clickData, it)
        }
    }
}
