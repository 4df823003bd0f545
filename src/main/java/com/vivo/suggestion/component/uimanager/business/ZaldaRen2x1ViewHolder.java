/*
 * Lays out up to three cards in fixed frame slots chosen by card position. Position 0 goes to
 * firstSlot, 1 to secondSlot, and any other value, negatives or values above 2 included, goes to
 * thirdSlot. Local cards from onCardReady and remote views from onRemoteViewReady follow the same
 * rule. Each slot keeps at most one child, because its old children are removed before the new
 * view is added. Theme callbacks ask slots to refresh their colours, and a corner-radius change
 * reapplies each slot background before the holder's own radius.
 */
package com.vivo.suggestion.component.uimanager.business;

import core.AppContext;

import theme.CardBackgroundUtils;

import app.base.BaseZaldaRenViewHolder;
import app.log.ReflectGsonUtils;

import android.view.View;
import android.view.ViewGroup;

import com.vivo.card.engine.core.CardInfo;
import com.vivo.suggestion.component.widget.ZaldaRenBean;
import com.vivo.suggestion.component.widget.SceneZaldaRenBean;
import com.vivo.suggestion.component.widget.view.CustomServiceFrameLayout;

public class ZaldaRen2x1ViewHolder extends BaseZaldaRenViewHolder {
    /**
     * Each slot holds at most one card view at a time; all three must be assigned before any card
     * or theme callback arrives.
     */
    public CustomServiceFrameLayout firstSlot;
    public CustomServiceFrameLayout secondSlot;
    public CustomServiceFrameLayout thirdSlot;

    public ZaldaRen2x1ViewHolder(int scene, View itemView, boolean isFade) {
        super(scene, itemView, isFade);
    }

    @Override
    public final int getMaxCardCount() {
        return 3;
    }

    /**
     * Clears the slot for a position whose view is not available, using the same mapping as
     * onCardReady; position 4, for example, clears thirdSlot.
     */
    @Override
    public final void onTempViewMissing(int cardPosition) {
        if (cardPosition == 0) {
            if (firstSlot.getChildCount() > 0) {
                firstSlot.removeAllViews();
            }
        } else if (cardPosition == 1) {
            if (secondSlot.getChildCount() > 0) {
                secondSlot.removeAllViews();
            }
        } else {
            if (thirdSlot.getChildCount() > 0) {
                thirdSlot.removeAllViews();
            }
        }
    }

    @Override
    public final void onCardReady(final int cardPosition, ZaldaRenBean bean, CardInfo cardInfo, SceneZaldaRenBean sceneBean) {
        // onCardCreate runs before the null check, so it is called even when no card view arrives
        // and the slot is left untouched.
        onCardCreate(bean);
        ReflectGsonUtils.logDebug("CombWd2x1ViewHolder", "setContent position:" + cardPosition);
        if (cardInfo == null || cardInfo.getView() == null) {
            ReflectGsonUtils.logDebug("CombWd2x1ViewHolder", "setContent cardInfo is null");
            return;
        }

        View cardView = cardInfo.getView();
        // The card view may already sit in another parent. Android's addView throws
        // IllegalStateException for a child that still has one, so the current parent is handed to
        // moveToNewParent before a slot takes the view.
        ViewGroup parent = (ViewGroup) cardView.getParent();
        moveToNewParent(cardView, parent);
        if (cardPosition == 0) {
            if (firstSlot.getChildCount() > 0) {
                firstSlot.removeAllViews();
            }
            firstSlot.addView(cardView);
        } else if (cardPosition == 1) {
            if (secondSlot.getChildCount() > 0) {
                secondSlot.removeAllViews();
            }
            secondSlot.addView(cardView);
        } else {
            if (thirdSlot.getChildCount() > 0) {
                thirdSlot.removeAllViews();
            }
            thirdSlot.addView(cardView);
        }
    }

    /**
     * Remote views get no null or parent handling here; viewContainer is added to the chosen slot
     * as it is.
     */
    @Override
    public final void onRemoteViewReady(int cardPosition, ZaldaRenBean bean, final View viewContainer, SceneZaldaRenBean sceneBean) {
        onCardCreate(bean);
        ReflectGsonUtils.logDebug("CombWd2x1ViewHolder", "setRemoteView position:" + cardPosition);
        if (cardPosition == 0) {
            if (firstSlot.getChildCount() > 0) {
                firstSlot.removeAllViews();
            }
            firstSlot.addView(viewContainer);
        } else if (cardPosition == 1) {
            if (secondSlot.getChildCount() > 0) {
                secondSlot.removeAllViews();
            }
            secondSlot.addView(viewContainer);
        } else {
            if (thirdSlot.getChildCount() > 0) {
                thirdSlot.removeAllViews();
            }
            thirdSlot.addView(viewContainer);
        }
    }

    @Override
    public final void updateCardBg(boolean isDark) {
        super.updateCardBg(isDark);
        firstSlot.refreshColor();
        secondSlot.refreshColor();
        thirdSlot.refreshColor();
    }

    /**
     * Blur-type and night-mode changes refresh only the second and third slots; firstSlot is
     * refreshed by updateCardBg and onStyleRefresh.
     */
    @Override
    public final void onBlurTypeChanged(int blurType) {
        super.onBlurTypeChanged(blurType);
        secondSlot.refreshColor();
        thirdSlot.refreshColor();
    }

    @Override
    public final void onStyleRefresh() {
        super.onStyleRefresh();
        firstSlot.refreshColor();
        secondSlot.refreshColor();
        thirdSlot.refreshColor();
    }

    @Override
    public final void onNightModeChanged(boolean isNightMode, boolean force) {
        super.onNightModeChanged(isNightMode, force);
        secondSlot.refreshColor();
        thirdSlot.refreshColor();
    }

    @Override
    public final void onCornerRadiusChanged(float cornerRadius) {
        // 更新每个子卡片背景
        CardBackgroundUtils.applyBackground(AppContext.context, thirdSlot);
        CardBackgroundUtils.applyBackground(AppContext.context, secondSlot);
        CardBackgroundUtils.applyBackground(AppContext.context, firstSlot);
        // The three slot backgrounds are reapplied first, then the holder-wide corner radius.
        applyCornerRadius(cornerRadius);
    }
}
