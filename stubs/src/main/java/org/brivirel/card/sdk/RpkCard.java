// Part of the stand-in for the brivirel quick-app card SDK: one card of an rpk page. Its view shows the rpk page and the
// last data sent to it; each message sent to it is handed back to its message callback, as the card's script would answer.
package org.brivirel.card.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.brivirel.card.api.Card;
import org.brivirel.card.api.CardMessageCallback;
import org.brivirel.card.api.VirtualCardListener;
import org.brivirel.card.sdk.utils.LogUtils;

final class RpkCard implements Card {

    private static final String TAG = "RpkCard";

    /** the host pushes new card data with this action */
    static final int ACTION_UPDATE_DATA = 1006;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mRpkName;
    private final String mRpkCardPath;
    private final VirtualCardListener mListener;
    private TextView mView;
    private CardMessageCallback mMessageCallback;
    private String mData;
    private boolean mFolded;
    private boolean mDestroyed;

    RpkCard(Context context, String rpkName, String rpkCardPath, VirtualCardListener listener) {
        mRpkName = rpkName;
        mRpkCardPath = rpkCardPath;
        mListener = listener;
        mView = new TextView(context);
        render();
    }

    private void render() {
        if (mView != null) {
            mView.setText(mData == null ? mRpkCardPath : mRpkCardPath + "\n" + mData);
            mView.setTag(mRpkName + mRpkCardPath);
        }
    }

    void reload() {
        if (mDestroyed || !mListener.onUpdate()) {
            return;
        }
        mListener.onReloadStart();
        render();
        mListener.onReloadEnd();
    }

    @Override
    public void setMessageCallback(CardMessageCallback callback) {
        mMessageCallback = callback;
    }

    @Override
    public void sendMessage(int action, String data) {
        if (mDestroyed) {
            LogUtils.e(TAG, "sendMessage to destroyed card " + mRpkName + mRpkCardPath);
            return;
        }
        if (action == ACTION_UPDATE_DATA) {
            mData = data;
            render();
        }
        mHandler.post(() -> {
            CardMessageCallback callback = mMessageCallback;
            if (!mDestroyed && callback != null) {
                callback.onMessage(action, data);
            }
        });
    }

    @Override
    public void fold(boolean enable) {
        mFolded = enable;
        LogUtils.d(TAG, "fold " + enable + " " + mRpkName + mRpkCardPath);
    }

    @Override
    public void destroy() {
        mDestroyed = true;
        mMessageCallback = null;
        mView = null;
        CardManager.removeCard(this);
    }

    @Override
    public View getView() {
        return mView;
    }
}
