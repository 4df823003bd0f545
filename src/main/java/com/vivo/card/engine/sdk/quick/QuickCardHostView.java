/*
 * Host view that receives card lifecycle callbacks from the card library and also acts as a Card
 * by forwarding messages, folding and view lookups to the Card it currently holds. On creation it
 * swaps out any earlier card, adds the new card's view as a child, or a placeholder text view when
 * that view is null, and tells the OnResult listener. The engine service sets the refresh flag
 * through show and hide, and onUpdate hands it back to the library.
 */
package com.vivo.card.engine.sdk.quick;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vivo.card.engine.core.CardInfo;
import com.vivo.card.engine.core.Util.VivoLog;

import org.brivirel.card.api.Card;
import org.brivirel.card.api.CardListener;
import org.brivirel.card.api.CardMessageCallback;
import org.brivirel.card.sdk.CardManager;

public class QuickCardHostView extends FrameLayout implements CardListener, Card {

    public static final String TAG = "QuickCardHostView";
    private Context mContext;
    /**
     * Starts false, so updates are refused until the engine service's showCard enables them.
     */
    private boolean mCanRefresh = false;
    private OnResult mResultListener;
    /**
     * Current card; it is null before creation and after destroy, and then the forwarding methods
     * do nothing and getView returns null.
     */
    private Card mCard;

    public QuickCardHostView(Context context) {
        this(context, null);
    }

    public QuickCardHostView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickCardHostView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public QuickCardHostView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        mContext = context;
    }

    @Override
    public void onReloadStart() {
        VivoLog.d(TAG, "onReloadStart");
    }

    @Override
    public void onReloadEnd() {
        VivoLog.d(TAG, "onReloadEnd");
    }

    /**
     * Passed to the listener with the fixed message "onFailed".
     */
    @Override
    public void onFailed(int code) {
        VivoLog.d(TAG, "onFailed " + code);
        if (mResultListener != null) {
            mResultListener.onFailure(code, "onFailed");
        }
    }

    @Override
    public boolean onUpdate() {
        VivoLog.d(TAG, "onUpdate, canRefresh " + mCanRefresh);
        return mCanRefresh;
    }

    @Override
    public void setMessageCallback(CardMessageCallback callback) {
        if (mCard != null) {
            mCard.setMessageCallback(callback);
        }
    }

    @Override
    public void sendMessage(int action, String data) {
        if (mCard != null) {
            mCard.sendMessage(action, data);
        }
    }

    @Override
    public void fold(boolean enable) {
        if (mCard != null) {
            mCard.fold(enable);
        }
    }

    public View getErrorView() {

        TextView textView = new TextView(mContext);
        textView.setText("Error view");
        textView.setBackgroundColor(Color.argb(127, 0, 0, 0));

        return textView;
    }

    @Override
    public void onCreated(Card card) {
        VivoLog.d(TAG, "onCreated");
        // When a card is replaced, the old card's view is removed and the old card destroyed
        // before the new one is stored.
        if (mCard != null) {
            removeView(mCard.getView());
            mCard.destroy();
        }
        mCard = card;
        if (mCard != null) {

            View quickCardView = card.getView();
            if (quickCardView == null) {
                addView(getErrorView());
            } else {
                addView(quickCardView);
            }

            if (mResultListener != null) {
                new CardInfo.Builder(20, this).build();
                mResultListener.onCreated();
            }
        }
    }

    @Override
    public void destroy() {
        VivoLog.d(TAG, "destroy");
        if (mCard != null) {
            // Destroys the card, detaches its message callback and removes it from CardManager
            // before dropping the reference.
            mCard.destroy();
            mCard.setMessageCallback(null);
            CardManager.removeCard(mCard);
        }
        mCard = null;
    }

    @Override
    public View getView() {
        if (mCard != null) {
            return mCard.getView();
        }
        return null;
    }

    public void setCanRefresh(boolean canRefresh) {
        this.mCanRefresh = canRefresh;
    }

    public void setResultListener(OnResult listener) {
        this.mResultListener = listener;
    }

    /**
     * Result of one creation: onCreated after the card view is attached, onFailure with the
     * library's code when creation fails.
     */
    public interface OnResult {
        void onCreated();

        void onFailure(int code, String message);
    }
}
