/*
 * Sends click data from any view inside a card template to the card's callback. onCardClick walks
 * up from the clicked view to the enclosing BaseTemplate and reads the callback stored in its
 * R.id.card_callback tag. It wraps the caller's bundle under "clickData" and issues it as a
 * command. If the tag is not an ICardCallback, nothing is sent.
 */
package com.vivo.card.engine.sdk.tempcard.normal.helper

import android.os.Bundle
import android.view.View

import com.vivo.card.engine.core.ICardCallback
import com.vivo.card.engine.sdk.dynamiccard.R
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate

/**
 * CheckTodo: sdk 消息点击处理
 */
object ClickHelper {
    private const val CLICK_DATA = "clickData"

    /**
     * Requires the view to sit inside a BaseTemplate, because the parent walk has no other exit.
     * The start view itself is returned if it is already a BaseTemplate.
     */
    private fun findRootTemplateLayout(v: View): View {
        var curView = v
        while (curView !is BaseTemplate) {
            curView = curView.parent as View
        }
        return curView
    }

    /**
     * 上报卡片点击数据
     * @param bundle [Bundle]
     */
    fun onCardClick(bundle: Bundle, view: View) {
        val rootView = findRootTemplateLayout(view)
        val cardCallback = rootView.getTag(
            R.id.card_callback
        )
        if (cardCallback is ICardCallback) {
            val cmdExtraBundle = Bundle()
            cmdExtraBundle.putBundle(CLICK_DATA, bundle)
            // 1001: 点击事件指令
            cardCallback.onCardCommandExtra(1001, cmdExtraBundle)
        }
    }

}
