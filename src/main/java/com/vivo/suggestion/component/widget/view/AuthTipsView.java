/*
 * Switches a widget area between a loading view, a service guide that asks for authorization, and
 * the workspace siblings it hides or reveals. updateGuideView makes every decision: it reads
 * authorization and binding state, asks the remote client to bind or to handle message 2, then
 * posts the screen change to the main thread, where unlock state, authorization and service
 * refresh pick the result. guideState records the current screen so repeated updates don't rebuild
 * views. onFinishInflate sets authHelper before any update, and each attach registers the listener
 * that re-runs updateGuideView.
 */
package com.vivo.suggestion.component.widget.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.UserManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import app.recommend.widget.AuthTipsManager;
import app.zaldaren.ZaldaRenManager;
import com.vivo.suggestion.common.thread.ThreadImpl;
import com.vivo.suggestion.component.widget.utils.SuggestionWidgetUtils;
import com.vivo.suggestion.component.widget.view.guide.ServiceGuideView;
import core.AppContext;
import device.FeatureSwitch;
import auth.LayoutListener;
import listener.ShowListener;
import app.log.ReflectGsonUtils;
import logging.LogHelper;
import collection.supply.RemoteClientManager;
import app.task.IoTaskLoader;

@RemoteViews.RemoteView
public class AuthTipsView extends FrameLayout {

    private static final String TAG = "AuthTipsView";
    private static final int MSG_LOADING_TIMEOUT = 1;
    /**
     * Milliseconds between showing the loading view with a timeout and the timeout message firing.
     */
    private static final int LOADING_TIMEOUT = 3000;

    /**
     * The timeout handler acts only while this is non-null, and unregisterServiceShowListener both
     * clears it and cancels a pending timeout.
     */
    public ShowListener tipsCallback;

    public AuthTipsManager authHelper;
    public ServiceGuideView serviceGuideView;
    public LoadingView loadingView;

    /**
     * When true, an authorized update goes to the workspace even if the service manager has not
     * refreshed yet.
     */
    public boolean serviceCardShow;
    /**
     * Captured once at construction and used only as a tag in log lines to tell instances apart.
     */
    public final int viewHash = hashCode();

    private static final int GUIDE_NONE = -1;
    private static final int GUIDE_SERVICE = 1;
    private static final int GUIDE_LOADING = 3;
    private static final int GUIDE_SHOW = 4;
    /**
     * GUIDE_NONE until the first decision, then GUIDE_SERVICE, GUIDE_LOADING or GUIDE_SHOW; each
     * branch checks it first, so an unchanged state skips removeAllViews and addView.
     */
    public int guideState = GUIDE_NONE;

    public AuthTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Bound to the main looper, so the delayed timeout from showLoadingView is handled on the UI
     * thread; only MSG_LOADING_TIMEOUT is acted on.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            if (msg.what == MSG_LOADING_TIMEOUT && tipsCallback != null) {
                // loading timed out: hand the follow-up work to the IO thread
                ThreadImpl.getInstance().postIoTask(new IoTaskLoader());
            }
        }
    };

    /**
     * Installed on authHelper in onAttachedToWindow; any authorization change, whatever its key or
     * value, re-runs the full updateGuideView decision.
     */
    public final LayoutListener layoutListener = new LayoutListener() {
        @Override
        public void onAuthChanged(String key, boolean enabled) {
            updateGuideView();
        }
    };

    // the root view that wants to hear when the service cards can be shown (the loading timeout asks it)
    public final void registerServiceShowListener(ShowListener listener) {
        ReflectGsonUtils.logDebug(TAG, "registerServiceShowListener " + listener);
        tipsCallback = listener;
    }

    public final void unRegisterServiceShowListener() {
        ReflectGsonUtils.logDebug(TAG, "unRegisterServiceShowListener");
        tipsCallback = null;
        mainHandler.removeMessages(MSG_LOADING_TIMEOUT);
    }

    /**
     * Changes only the parent's WorkSpace and SuggestionPageIndicator children; other siblings
     * keep their visibility. Without a parent it returns, and with a non-ViewGroup parent it only
     * logs.
     */
    public final void setSiblingsVisibility(int visibility) {
        ViewParent parent = getParent();
        if (parent == null) {
            return;
        }
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            for (int i = 0; i < group.getChildCount(); i++) {
                View view = group.getChildAt(i);
                if (view instanceof WorkSpace
                        || view instanceof SuggestionPageIndicator) {
                    if (visibility == View.VISIBLE) {
                        LogHelper.logWithValue("showWorkSpace hashCode:", viewHash, TAG);
                    } else {
                        LogHelper.logWithValue("hideWorkSpace hashCode:", viewHash, TAG);
                    }
                    view.setVisibility(visibility);
                }
            }
        } else {
            ReflectGsonUtils.logError(TAG, "The given view has no siblings. hashCode:" + viewHash);
        }
    }


    public final void showLoadingView(boolean sendTimeout) {
        // Re-entry guard: while already loading, the call returns at once, so a later call with
        // sendTimeout true arms no timer if the first call passed false, as the locked-boot path
        // does.
        if (guideState == GUIDE_LOADING) {
            return;
        }
        guideState = GUIDE_LOADING;
        // The loading view is created once and reused; removeAllViews drops any service guide
        // first, so only one child is shown.
        removeAllViews();
        if (loadingView == null) {
            loadingView = new LoadingView(getContext(), null, 0, 0);
        }
        addView(loadingView);
        setVisibility(View.VISIBLE);
        loadingView.setVisibility(VISIBLE);
        setSiblingsVisibility(GONE);
        if (sendTimeout) {
            // Removing first keeps at most one timeout pending; it fires 3000 ms later unless
            // unregistering or a switch to the guide or workspace removes it.
            mainHandler.removeMessages(MSG_LOADING_TIMEOUT);
            mainHandler.sendEmptyMessageDelayed(MSG_LOADING_TIMEOUT, LOADING_TIMEOUT);
        }
        LogHelper.logDebug(new StringBuilder("showLoadingView hashCode:"), viewHash, TAG);
    }

    public final void updateGuideView() {
        // Depends on authHelper having been set by onFinishInflate.
        final boolean authorized = authHelper.isAieAuthorized();

        RemoteClientManager remoteClientManager = RemoteClientManager.getInstance();
        // The feature switch decides which proxy counts as bound; only the matching one is
        // checked.
        final boolean isBind = FeatureSwitch.isEnabled()
                ? remoteClientManager.proxy != null
                : remoteClientManager.legacyProxy != null;

        LogHelper.logDebug(new StringBuilder("updateGuideView isAuth:").append(authorized)
                .append(",isBind:").append(isBind).append(",hashCode:"), viewHash, TAG);

        // Keeps binding in step with authorization: bind when authorized but unbound; when
        // unauthorized but bound, replace any pending message 2 on the client handler with an
        // immediate one.
        if (authorized) {
            if (!isBind) {
                RemoteClientManager.getInstance().bindService(null);
            }
        } else {
            if (isBind) {
                Handler clientHandler = RemoteClientManager.getInstance().handler;
                clientHandler.removeMessages(2);
                clientHandler.sendEmptyMessageDelayed(2, 0L);
            }
        }

        // Posted rather than done inline, so the screen change runs on the main thread after the
        // binding work above, using the authorized value captured here.
        mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                // the UserManager is looked up once and cached
                UserManager userManager = SuggestionWidgetUtils.userManager;
                if (userManager == null) {
                    userManager = AppContext.context.getSystemService(UserManager.class);
                    SuggestionWidgetUtils.userManager = userManager;
                }
                // A missing UserManager counts as locked.
                boolean isUnlock = userManager != null && userManager.isUserUnlocked();
                // isUnlock is false here, so the locked-state loading view gets no timeout.
                if (!isUnlock) {
                    showLoadingView(isUnlock);
                    // 开机没有解锁时，及时更新显示的页面
                    return;
                }

                // Unauthorized: build the service guide once; later calls in this state only
                // refresh its hint from AuthTipsManager.aieEnabled.
                if (!authorized) {
                    if (guideState != GUIDE_SERVICE) {
                        guideState = GUIDE_SERVICE;
                        removeAllViews();
                        if (serviceGuideView == null) {
                            serviceGuideView = new ServiceGuideView(getContext(), null);
                        }
                        serviceGuideView.updateHint(AuthTipsManager.aieEnabled);
                        addView(serviceGuideView);
                        setVisibility(View.VISIBLE);
                        setSiblingsVisibility(View.GONE);
                        // The guide replaces the loading view, so its timeout is cancelled.
                        mainHandler.removeMessages(MSG_LOADING_TIMEOUT);
                        LogHelper.logDebug(new StringBuilder("showServiceGuideView hashCode:"),
                                viewHash, TAG);
                    } else {
                        if (serviceGuideView != null) {
                            serviceGuideView.updateHint(AuthTipsManager.aieEnabled);
                        }
                    }
                } else {
                    boolean hasService = ZaldaRenManager.getInstance().hasRefreshed();
                    ReflectGsonUtils.logDebug(TAG, "updateGuideView hasService:" + hasService
                            + ",mServiceCardShow:" + serviceCardShow);
                    // Authorized but nothing refreshed and no card shown: loading with a 3000 ms
                    // timeout, since isUnlock is true on this path.
                    if (!hasService && !serviceCardShow) {
                        showLoadingView(isUnlock);
                        return;
                    }
                    if (guideState != GUIDE_SHOW) {
                        guideState = GUIDE_SHOW;
                        // Only a visible tips view is cleared and hidden; if it is already gone,
                        // the state still becomes GUIDE_SHOW but siblings are left unchanged.
                        if (getVisibility() == View.VISIBLE) {
                            mainHandler.removeMessages(MSG_LOADING_TIMEOUT);
                            removeAllViews();
                            setVisibility(View.GONE);
                            setSiblingsVisibility(View.VISIBLE);
                        }
                        LogHelper.logDebug(new StringBuilder("showWorkSpace hashCode:"),
                                viewHash, TAG);
                    }
                }
            }
        });

    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogHelper.logDebug(new StringBuilder("onAttachedToWindow hashCode:"), viewHash, TAG);
        authHelper.listener = layoutListener;
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogHelper.logDebug(new StringBuilder("onDetachedFromWindow hashCode:"), viewHash, TAG);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();

        // Static flags are loaded before the first update; aieEnabled later feeds the guide hint.
        authHelper = AuthTipsManager.getInstance(getContext());
        boolean aieEnabled = AuthTipsManager.queryAieEnabled(getContext());
        authHelper.setAieEnabled(aieEnabled);
        AuthTipsManager.joviAuthorized = AuthTipsManager.queryJoviAuthorized(mContext);
        AuthTipsManager.statusBarAiEnabled = AuthTipsManager.queryStatusBarAiEnabled(mContext);

        // The first decision runs right after inflation, before the view is attached.
        updateGuideView();
    }
}
