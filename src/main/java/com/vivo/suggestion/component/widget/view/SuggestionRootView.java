/*
 * Hosts a paged suggestion widget inside an app-widget host. It bridges host callbacks (touch,
 * commands, lifecycle states, style and blur changes) to process-wide managers, and keeps the
 * widget background and page indicator in step with them. The constructor captures the application
 * context, the scene type and whether the user is unlocked. onFinishInflate builds the pager,
 * animator and indicator only when the user is unlocked. onWidgetAdd and onWidgetRemove register
 * and unregister this view with the lifecycle, remote-client, style and detector managers; they
 * run from window attach and detach on launcher pages, or from host states 91 and 92 elsewhere.
 * Long-press menu choices arrive through onWidgetStateChange and may set pending flags that state
 * 61 acts on once the popover closes.
 */
package com.vivo.suggestion.component.widget.view;

import newcomer.guide.LauncherManager;

import app.recommend.widget.AppRecommendShortcuts;
import app.recommend.widget.AuthTipsManager;
import app.recommend.widget.BlurManager;
import app.recommend.widget.RenderSdkManager;
import app.recommend.widget.WidgetControlManager;
import app.recommend.widget.WidgetLifecycleHelper;

import app.suggestion.pager.SuggestionPagerAdapter;

import android.appwidget.AppWidgetHostView;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.widget.common.IVivoWidgetBase;
import com.evmerel.widget.common.util.detector.DetectManager;
import com.evmerel.widget.common.util.detector.DetectParam;
import com.evmerel.widget.common.util.detector.DetectParamBuilder;
import com.vivo.framework.themeicon.ThemeIconManager;
import com.vivo.suggestion.common.thread.ThreadImpl;
import com.vivo.suggestion.component.R;
import com.vivo.suggestion.component.apprecommend.bean.ItemInfo;
import com.vivo.suggestion.component.apprecommend.manager.AppBadgeHelper;
import com.vivo.suggestion.component.apprecommend.view.BaseItemView;
import com.vivo.suggestion.component.apprecommend.view.ItemViewContainer;
import com.vivo.suggestion.component.widget.ZaldaRenBean;
import com.vivo.suggestion.component.widget.SceneZaldaRenBean;
import com.vivo.suggestion.component.widget.utils.BlurReflectUtils;
import com.vivo.suggestion.component.widget.utils.ZaldaRenDataUtils;
import com.vivo.suggestion.component.widget.utils.SuggestionWidgetUtils;

import anim.LongClickAnimLogic;

import annotation.HostInvoked;

import app.log.ReflectGsonUtils;
import app.log.NightModeUtils;
import app.log.SystemPropertyReader;

import core.AppContext;
import locator.ServiceLocator;
import app.card.CardCacheManager;
import dispatch.ActionDispatcher;
import listener.CombWdListener;
import listener.ShowListener;
import helper.StackPageTransformer;
import support.InitTask;
import app.zaldaren.ZaldaRenManager;
import app.zaldaren.ZaldaRenCallbackDelegate;
import collection.supply.RemoteClientManager;
import widgetstyle.UiStyleManager;
import device.FeatureSwitch;
import device.PrefsStore;
import app.task.WeatherUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements several listener interfaces so that one instance can be handed to the pager adapter,
 * item animator, style manager, lifecycle helper and remote-client manager; onWidgetRemove undoes
 * each of those registrations except LauncherManager's rootView reference.
 */
@RemoteViews.RemoteView
public class SuggestionRootView extends FrameLayout implements IVivoWidgetBase, ShowListener, UiStyleManager.UiStyleListener, LauncherManager.RootViewHolder, CustomItemAnimator.PostponedCallback, CombWdListener {
    public AppWidgetHostView mHostView;
    public ImageView mCornerImageView;
    public SuggestionPagerAdapter mPagerAdapter;
    public SuggestionPageIndicator mSuggestionPageIndicator;
    public WorkSpace mWorkSpace;
    public CustomItemAnimator mAnimator;
    public JSONObject mShortcutJson;
    public AppRecommendShortcuts mShortcuts;
    public AuthTipsView mAuthTipsView;
    public LongClickAnimLogic mLongClickAnimLogic;
    public ZaldaRenCallbackDelegate zaldaRenCallback;
    /**
     * Captured once at construction and appended to log lines, so entries from different root view
     * instances can be told apart.
     */
    public final int mCurrentRootViewHashCode;
    /**
     * Set by long-press menu id 6 and consumed when state 61 arrives, so the dialog opens only
     * after the popover has closed; it is reset there whether or not the dialog was shown.
     */
    public boolean pendingNotRecommendDialog;
    /**
     * Set by long-press menu id 5 and consumed by state 61, which then asks the dispatcher to
     * reduce the service for the current item and resets the flag.
     */
    public boolean pendingReduceService;
    /**
     * True from state 60 until state 61; while it is set, onWidgetVisible and onWidgetInVisible
     * skip the pager adapter, service binding and indicator steps.
     */
    public boolean isPopoverShow;
    public boolean mWidgetEnabled;
    /**
     * Reset on every ACTION_DOWN and set on the first move that is not handed back to the host, so
     * later moves of that gesture skip the single-page check; while the check keeps handing moves
     * back, the flag stays false and the check repeats on each move.
     */
    public boolean touchMoved;
    /**
     * Runs on the main looper, so the delayed long-click refresh (message 1) and the location
     * fallback (message 2) touch views on the UI thread; removeMessages calls elsewhere keep at
     * most one of each pending.
     */
    public final Handler handler;
    public final Context mContext;
    /**
     * Derived once from the application context; isLauncherPage on it decides whether add and
     * remove follow window attach and detach or host states 91 and 92, and the value 2 also
     * refreshes cached blur styles.
     */
    public final int mSceneType;
    public final WidgetControlManager mWidgetControlManager;
    /**
     * Read once at construction and never updated here, so a view created while locked keeps the
     * reduced setup: no pager or indicator from onFinishInflate, and onWidgetAdd stops after the
     * background step.
     */
    public final boolean userUnlocked;

    private static final String TAG = "SuggestionRootView";
    /**
     * Command code passed to the host view's onCommandToLauncherExtra when a move on a single-page
     * widget is handed back to the host in dispatchTouchEvent.
     */
    private static final int COMMAND_NOTIFY_WIDGET = 200;
    /**
     * Package names compared in the constructor to choose the global log tag prefix.
     */
    private static final String DEVICE_PRODUCT_LAUNCHER = "com.evmerel.launcher2";
    private static final String DEVICE_PRODUCT_HIBOARD = "com.vivo.hiboard";

    /**
     * Identity and type values passed to DetectParamBuilder in onWidgetAdd when the detector is
     * initialised for this view.
     */
    final static byte DETECT_BASE_ID = -1;
    final static int DETECT_VERSION_CODE = 20071;
    final static String DETECT_VERSION_NAME = "2.0.7.1";
    final static int DETECT_BASE_TYPE = 10142;
    final static String DETECT_ANIM_TYPE = "10142_4";
    final static String DETECT_VIEW_DRAW_TYPE = "10142_5";
    final static String DETECT_MEMORY_TYPE = "10142_6";

    public SuggestionRootView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Flags and the Handler are set up before the static context holders are written. The InitTask
     * is posted to the IO thread and runs asynchronously, so nothing in the constructor waits for
     * it.
     */
    public SuggestionRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        mCurrentRootViewHashCode = hashCode();
        pendingNotRecommendDialog = false;
        pendingReduceService = false;
        isPopoverShow = false;
        mWidgetEnabled = true;
        touchMoved = false;
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public final void handleMessage(Message msg) {
                SuggestionRootView rootView = SuggestionRootView.this;
                switch (msg.what) {
                    case 1:
                        // Message 1 is sent 500 ms after a long-click command, and state 61 also
                        // calls setViewAnim directly. It applies the static view animation state
                        // to the current page, but only when a scene bean and page exist and the
                        // long-click logic has already been created in onWidgetAdd.
                        View targetView = rootView.mWorkSpace.getCurrentView();
                        SceneZaldaRenBean sceneZaldaRenBean = ZaldaRenManager.getInstance().dataStore.getCurSceneZaldaRenBean();
                        if (sceneZaldaRenBean != null && targetView != null && rootView.mLongClickAnimLogic != null) {
                            LongClickAnimLogic.setViewAnim(sceneZaldaRenBean, targetView);
                        }
                        return;
                    case 2:
                        // Message 2 is the delayed fallback for command 2001. It compares the
                        // stored widget rectangle with the one the style manager reports and
                        // forwards the new rectangle only when they differ.
                        Rect originRect = SuggestionWidgetUtils.getWidgetRect();
                        Rect shiftRect = UiStyleManager.queryWidgetRect();
                        if (SuggestionWidgetUtils.isWidgetLocationUpdated(originRect, shiftRect)) {
                            UiStyleManager.onWidgetLocationChanged(shiftRect);
                        }
                        return;
                    case 3:
                        // Message 3 starts auto scrolling only when no widget animation is flagged
                        // and the pager is not already auto scrolling, so repeated messages cannot
                        // restart a running scroll.
                        if (!ZaldaRenManager.getInstance().isWidgetInAnim() && !rootView.mWorkSpace.isAutoScrolling()) {
                            rootView.mWorkSpace.startAutoScroll(120);
                        }
                        return;
                    default:
                        return;
                }
            }
        };

        // Only the application context is kept; the scene type lookup and package checks below use
        // it, while the inflating context is stored separately in AppContext.apkContext.
        mContext = context.getApplicationContext();
        mSceneType = SuggestionWidgetUtils.getLauncherType(mContext);
        String packageName = mContext.getPackageName();
        // A package matching neither constant leaves the log prefix unchanged.
        if (TextUtils.equals(DEVICE_PRODUCT_HIBOARD, packageName)) {
            ReflectGsonUtils.tagPrefix = "Sug-hiboard-";
        } else if (TextUtils.equals(DEVICE_PRODUCT_LAUNCHER, packageName)) {
            ReflectGsonUtils.tagPrefix = "Sug-launcher2-";
        }

        ReflectGsonUtils.logDebug("ContextUtils", "setContext " + mContext);
        // Both contexts go into static fields, so the most recently constructed root view defines
        // them for every other reader of AppContext in the process.
        AppContext.context = mContext;
        ReflectGsonUtils.logDebug("ContextUtils", "setApkContext " + context);
        AppContext.apkContext = context;
        mWidgetControlManager = WidgetControlManager.getInstance();
        userUnlocked = SuggestionWidgetUtils.isUserUnlocked();
        ThreadImpl.getInstance().postIoTask(new InitTask());
        ReflectGsonUtils.logDebug(TAG, "init end, sceneType:" + mSceneType + ",isUserUnlocked:" + userUnlocked + ",hashCode:" + mCurrentRootViewHashCode);

    }

    /**
     * Chooses the view that carries the widget background. With platform blur the root view itself
     * is used, and the corner image's background is cleared so it does not cover the blurred
     * backdrop; otherwise the corner image is used. This depends on mCornerImageView, which
     * onFinishInflate assigns.
     */
    private View getBlurView() {
        if (BlurReflectUtils.isBlurSupported()) {
            mCornerImageView.setBackgroundColor(Color.TRANSPARENT);
            return this;
        }
        return mCornerImageView;
    }

    /**
     * Static access to the private background choice, for callers outside this class that hold a
     * root view.
     */
    public static View getBlurViewOf(SuggestionRootView rootView) {
        return rootView.getBlurView();
    }

    /**
     * Reports the page count to the host. It returns 1 while authorization is missing or no scene
     * card list exists, and otherwise returns the list size; for example, 3 scene cards give 3 and
     * an empty list gives 0.
     */
    @HostInvoked
    public int getWidgetPageNum() {
        if (!AuthTipsManager.getInstance(mContext).isAieAuthorized()) {
            ReflectGsonUtils.logDebug(TAG, "not auth, return");
            return 1;
        }
        if (ZaldaRenManager.getInstance().dataStore.sceneCards == null) {
            ReflectGsonUtils.logDebug(TAG, "scene card list is empty");
            return 1;
        } else {
            int sceneSize = ZaldaRenManager.getInstance().dataStore.sceneCards.size();
            ReflectGsonUtils.logDebug(TAG, "return page num：" + sceneSize);
            return sceneSize;
        }
    }

    @Override
    public Bundle getWidgetExtraData(int i2, Bundle bundle) {
        ReflectGsonUtils.logDebug(TAG, "getWidgetExtraData i " + i2 + " bundle " + bundle);
        Bitmap bitmap;
        Rect bmpCropRect = UiStyleManager.queryWidgetRect();
        BlurManager.getInstance(AppContext.context).updateWidgetBitmap(bmpCropRect);
        if ((bitmap = BlurManager.getInstance(mContext).getBlurBitmap()) != null) {
            bundle.putParcelable("widgetBitmap", bitmap);
            return bundle;
        }
        return null;
    }

    @Override
    public String getWidgetDeepShortcutsData() {
        View combView = mWorkSpace.getCurrentView();
        SceneZaldaRenBean sceneZaldaRenBean = ZaldaRenManager.getInstance().dataStore.getCurSceneZaldaRenBean();
        if (sceneZaldaRenBean == null || combView == null || !AuthTipsManager.getInstance(mContext).isJoviAndStatusBarEnabled() || !AuthTipsManager.getInstance(mContext).aieEnabled) {
            JSONObject shortcutJson = new JSONObject();
            mShortcuts.putWidgetShortcuts(shortcutJson);
            mShortcutJson = shortcutJson;
        } else {
            mShortcutJson = mShortcuts.updateShortcut(combView, sceneZaldaRenBean);
        }
        String shortcutData = mShortcutJson != null ? mShortcutJson.toString() : "";
        ReflectGsonUtils.logDebug(TAG, "getWidgetDeepShortcutsData:" + shortcutData);
        return shortcutData;
    }

    @Override
    public View getIndicatorView() {
        SuggestionPageIndicator indicatorView = null;
        if (FeatureSwitch.isPackageSupported(mContext.getPackageName())) {
            indicatorView = mSuggestionPageIndicator;
        }
        ReflectGsonUtils.logDebug(TAG, "getIndicatorView:" + indicatorView + ",root:" + mCurrentRootViewHashCode);
        return indicatorView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            ZaldaRenManager zaldaRenManager = ZaldaRenManager.getInstance();
            // When a removal message is pending it is cancelled here, and the pager is
            // resynchronised if the current scene bean is no longer on the recorded page.
            if (zaldaRenManager.hasRemoveMsg()) {
                zaldaRenManager.removeMsg();
                // For example, if the current bean sits at index 2 of sceneCards while curPage is
                // 0, noticeDataRefresh(2, sceneCards) runs. An index of -1 (bean missing) or a
                // match with curPage skips the refresh.
                int finalIndex = AppContext.indexOfBean(zaldaRenManager.dataStore.sceneCards, zaldaRenManager.dataStore.getCurSceneZaldaRenBean());
                if (finalIndex > -1 && finalIndex != zaldaRenManager.dataStore.curPage) {
                    ReflectGsonUtils.logDebug(TAG, "dispatch down,so start noticeDataRefresh");
                    List<SceneZaldaRenBean> sceneZaldaRenBeans = zaldaRenManager.dataStore.sceneCards;
                    zaldaRenManager.noticeDataRefresh(finalIndex, sceneZaldaRenBeans);
                }
            }
            touchMoved = false;
            // With blur type one a fresh widget bitmap is requested on each press; with any other
            // type the cached blur bitmap is dropped instead.
            if (BlurReflectUtils.isBlurTypeOne()) {
                ReflectGsonUtils.logDebug(TAG, "dispatchTouchEvent updateWidgetBitmap");
                BlurManager.getInstance(mContext).requestWidgetBitmapUpdate();
            } else {
                ReflectGsonUtils.logDebug(TAG, "dispatchTouchDownEvent");
                BlurManager.getInstance(mContext).clearBlurBitmap();
            }
        } else if (!touchMoved && ev.getAction() == MotionEvent.ACTION_MOVE) {
            int sceneTpye = SuggestionWidgetUtils.getLauncherType(AppContext.context);
            boolean launcherPage = SuggestionWidgetUtils.isLauncherPage(sceneTpye);
            // Applies only outside launcher pages and only when the indicator exists and shows a
            // single page. On a locked device mSuggestionPageIndicator stays null, so this branch
            // is skipped.
            if(!launcherPage && mSuggestionPageIndicator != null && mSuggestionPageIndicator.isSinglePage()){
                //小于一页的时候不拦系统事件
                ReflectGsonUtils.logDebug(TAG, "less than one page no need to dispatch");
                Bundle mkDefaultBundle = new Bundle();
                // The bundle carries the widget id last stored by updateWidgetId, the
                // vertical_intercepted flag and the flattened provider component name.
                mkDefaultBundle.putInt("widgetId", ZaldaRenDataUtils.count);
                mkDefaultBundle.putBoolean("vertical_intercepted", true);
                mkDefaultBundle.putString("provider", new ComponentName("com.vivo.suggestion", "com.vivo.suggestion.component.SuggestionCompWidget").flattenToString());
                try {
                    // The host view method is invoked by reflection, so any failure (missing
                    // method, access, invocation) is caught and only logged, and the move is still
                    // refused below.
                    ReflectGsonUtils.callDeclaredMethod(SuggestionWidgetUtils.hostView, "onCommandToLauncherExtra", new Class[]{Integer.TYPE, Bundle.class}, COMMAND_NOTIFY_WIDGET, mkDefaultBundle);
                } catch (Exception e) {
                    ReflectGsonUtils.logDebugWithThrowable(TAG, "error is", e);
                }
                // Returning false without calling super means this view and its children do not
                // consume the move. touchMoved stays false, so the next move repeats the
                // hand-back.
                return false;
            }
            // Marks the gesture as moved, so the rest of its moves go straight to super without
            // the page-count check.
            touchMoved = true;
            ReflectGsonUtils.logDebug(TAG, "dispatchMoveEvent:" + ev);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            ReflectGsonUtils.logDebug(TAG, "dispatchUpEvent:" + ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void updateWidgetId(int widgetId) {
        ReflectGsonUtils.logDebug(TAG, "updateWidgetId widgetId:" + widgetId + ",hashCode:" + mCurrentRootViewHashCode);
        ZaldaRenDataUtils.count = widgetId;
    }

    @Override
    public void onCornerRadiusChanged(float radius) {
        ReflectGsonUtils.logDebug(TAG, "onCornerChange " + radius);
        Bundle bundle = new Bundle();
        bundle.putFloat("radius", radius);
        CardCacheManager.notifyEvent(102, bundle);
        mWidgetControlManager.updateWidgetBackground(mSceneType, getBlurView());
    }

    @Override
    public void onWidgetLocationChanged(Rect bmpCropRect) {
        ReflectGsonUtils.logDebug(TAG, "onLocationChange " + bmpCropRect);
        CardCacheManager.notifyEvent(103, null);
        mWidgetControlManager.updateWidgetBackground(mSceneType, getBlurView());
    }

    @Override
    public void onBlurSwitchChanged(boolean enable) {
        ReflectGsonUtils.logDebug(TAG, "onBlurSwitchChange " + enable);
        mWidgetControlManager.updateWidgetBackground(mSceneType, getBlurView());
    }

    @Override
    public void onBlurTypeChanged(int blurType) {
        ReflectGsonUtils.logDebug(TAG, "onBlurTypeChange " + blurType);
        CardCacheManager.notifyEvent(104, null);
        boolean nightMode = NightModeUtils.isNightModeUsed(mContext);
        int iconColorMode = ThemeIconManager.getInstance().getIconColorMode();
        mWidgetControlManager.applyBlurSwitch(this, nightMode, iconColorMode, mSceneType);
        if (mSceneType == 2) {
            CardCacheManager.refreshBlurStyle();
        }
    }

    @Override
    public void onNightModeChanged(boolean isNight, boolean isDark) {
        ReflectGsonUtils.logDebug(TAG, "onNightModeChange isNight:" + isNight + ",isDark:" + isDark);
        mWidgetControlManager.updateWidgetBackground(mSceneType, getBlurView());
        int getIconMode = ThemeIconManager.getInstance().getIconColorMode();
        mWidgetControlManager.applyNightMode(this, isNight, getIconMode);
        CardCacheManager.updateNightMode(isNight);
    }

    @Override
    public void onStyleRefresh() {
        ReflectGsonUtils.logDebug(TAG, "onIconColorChange");

        onWidgetVisible();

        mWidgetControlManager.updateWidgetBackground(mSceneType, getBlurView());
        boolean _nightMode = NightModeUtils.isNightModeUsed(mContext);
        int iconColorMode = ThemeIconManager.getInstance().getIconColorMode();
        mWidgetControlManager.applyIconColorChange(this, _nightMode, iconColorMode);
        CardCacheManager.refreshIconColor(mContext);
        //刷新单项内容
        SceneZaldaRenBean sceneZaldaRenBean = ZaldaRenManager.getInstance().getSceneWidget();
        if (sceneZaldaRenBean != null && sceneZaldaRenBean.getCombType() == 0) {
            View combView = mWorkSpace.getCurrentView();
            if (combView != null) {
                ItemViewContainer container = combView.findViewById(R.id.item_container);
                container.onIconColorChange();
            }
        }
    }

    @Override
    public void onWidgetPause() {
        ReflectGsonUtils.logDebug(TAG, "onIconStyleChange");
        SceneZaldaRenBean sceneZaldaRenBean = ZaldaRenManager.getInstance().dataStore.getCurSceneZaldaRenBean();
        CardCacheManager.notifyEvent(100, null);
        if (sceneZaldaRenBean != null && sceneZaldaRenBean.getCombType() == 0) {
            View combView = mWorkSpace.getCurrentView();
            if (combView != null) {
                ItemViewContainer container = combView.findViewById(R.id.item_container);
                for (int i = 0, childCount = container.getChildCount(); i < childCount; i++) {
                    View view = container.getChildAt(i);
                    if (view instanceof BaseItemView) {
                        ((BaseItemView) view).updateContent();
                    }
                }
            }
        }
    }

    @Override
    public void onWidgetResume() {
        ReflectGsonUtils.logDebug(TAG, "on blur style change");
        mWidgetControlManager.updateWidgetBackground(mSceneType, getBlurView());
        boolean _nightMode = NightModeUtils.isNightModeUsed(mContext);
        int iconColorMode = ThemeIconManager.getInstance().getIconColorMode();
        mWidgetControlManager.applyBlurSwitch(this, _nightMode, iconColorMode, mSceneType);
        if (mSceneType == 2) {
            CardCacheManager.refreshBlurStyle();
        }
    }

    @Override
    public void onPostponed() {
        if (!BlurReflectUtils.isBlurTypeOne()) {
            ReflectGsonUtils.logDebug(TAG, "onFinished");
            int tranColor = NightModeUtils.isDarkIconMode(mContext) ? SuggestionWidgetUtils.getColorResource("suggestion_hiboard_widget_tran_bg_color_night") : SuggestionWidgetUtils.getColorResource("suggestion_hiboard_widget_tran_bg_color");
            getBlurView().setBackgroundColor(tranColor);
        }
    }

    @Override
    public void registerServiceShowListener() {
        mAuthTipsView.registerServiceShowListener(this);
    }

    @Override
    public void unRegisterServiceShowListener() {
        mAuthTipsView.unRegisterServiceShowListener();

        // 注销appBridge监听
        AppBadgeHelper.release();
        ZaldaRenManager.getInstance().setWidgetVisible(false);
        WeatherUtils.unregisterWeatherReceiver();
        // zaldaRenCallback is non-null once onWidgetAdd has run on this instance, which is when
        // this view published it.
        if (zaldaRenCallback != null) {
            ServiceLocator.service = null;
        }
        // Clearing the pool runs last and inside a try, so an exception here is logged after every
        // other teardown step has already run.
        try {

            //启动workspace回收机制
            RecyclerView.RecycledViewPool pool = mWorkSpace.getRecyclerView().getRecycledViewPool();
            pool.clear();
        } catch (Exception e) {
            ReflectGsonUtils.logErrorWithThrowable(TAG, "error is ", e);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();


        ReflectGsonUtils.logDebug(TAG, "onAttachedToWindow sceneType:" + mSceneType + ",isUserUnlocked:" + userUnlocked + ",hashCode:" + mCurrentRootViewHashCode);
        if (SuggestionWidgetUtils.isLauncherPage(mSceneType)) {
            onWidgetAdd();
        }

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ReflectGsonUtils.logDebug(TAG, "onDetachedFromWindow sceneType:" + mSceneType + ",isUserUnlocked:" + userUnlocked + ",hashCode:" + mCurrentRootViewHashCode);
        if (SuggestionWidgetUtils.isLauncherPage(mSceneType) && userUnlocked) {
            onWidgetRemove();
        }
    }

    @Override
    public void onCommandToWidgetExtra(int i2, Bundle bundle) {
        ReflectGsonUtils.logDebug(TAG, "onCommandToWidgetExtra command " + i2 + " bundle " + bundle);
        switch (i2) {
            case 2000:
                // A long press cancels any pending location check from 2001.
                handler.removeMessages(2);
                View combView = mWorkSpace.getCurrentView();
                SceneZaldaRenBean sceneZaldaRenBean = ZaldaRenManager.getInstance().dataStore.getCurSceneZaldaRenBean();
                ReflectGsonUtils.logDebug(TAG, "onCommandToWidgetExtra view " + combView + " sceneZaldaRenBean " + sceneZaldaRenBean);
                // skip the long-click animation while the launcher menu is open
                if (bundle == null || !bundle.containsKey("launcher_menu_state") || !bundle.getBoolean("launcher_menu_state")) {
                    if (sceneZaldaRenBean != null && combView != null) {
                        mLongClickAnimLogic.applyLongClickAnim(sceneZaldaRenBean, combView);
                    }
                    handler.removeMessages(1);
                    // Any earlier message 1 is removed first, so repeated long presses within 500
                    // ms leave one follow-up, timed from the last press.
                    handler.sendEmptyMessageDelayed(1, 500L);
                }
                break;
            case 2001:
                // The global-layout listener removes itself on its first callback, so the location
                // check runs once per command. It also cancels the 1500 ms fallback; if the
                // fallback fires first, the listener still performs its own check at the next
                // layout.
                getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        handler.removeMessages(2);
                        Rect originRect = SuggestionWidgetUtils.getWidgetRect();
                        Rect shiftRect = UiStyleManager.queryWidgetRect();
                        if (SuggestionWidgetUtils.isWidgetLocationUpdated(originRect, shiftRect)) {
                            UiStyleManager.onWidgetLocationChanged(shiftRect);
                        }
                    }
                });
                handler.removeMessages(2);
                handler.sendEmptyMessageDelayed(2, 1500);
                ReflectGsonUtils.logDebug(TAG, "onCommandToWidgetExtra isLauncher " + SuggestionWidgetUtils.isLauncherPage(mSceneType));
                break;
        }
    }

    /**
     * Wires this view into the shared managers. The callback, corner radius, style listener, host
     * view lookup and background run for every user. Everything after the unlock check needs
     * objects that onFinishInflate creates only when unlocked.
     */
    public void onWidgetAdd() {
        ReflectGsonUtils.logDebug(TAG, "onWidgetAdd hashCode:" + mCurrentRootViewHashCode);
        if (zaldaRenCallback == null) {
            zaldaRenCallback = new ZaldaRenCallbackDelegate();
        }
        // Publishes this view's callback as the process-wide service, replacing whatever another
        // root view published.
        ServiceLocator.service = zaldaRenCallback;
        UiStyleManager.updateCornerRadius();
        UiStyleManager.addListener(this);
        mHostView = SuggestionWidgetUtils.getAppWidgetHostView(this);
        mWidgetControlManager.updateWidgetBackground(mSceneType, getBlurView());
        // Locked users get the background only; onWidgetRemove still runs its unregister calls for
        // them.
        if (!userUnlocked) {
            return;
        }

        WidgetLifecycleHelper.getInstance().addListener(this);
        WidgetLifecycleHelper.getInstance().onCreate(this);
        RemoteClientManager.getInstance().addListener(this);
        registerServiceShowListener();
        mPagerAdapter.setPageChangeListener(this);
        // Detector logging follows the persist.sys.log.ctrl system property and is on only when it
        // reads exactly "yes".
        boolean debugOn = "yes".equals(SystemPropertyReader.getSystemProperty("persist.sys.log.ctrl"));
        DetectManager.getInstance().setDebugOn(debugOn);
        DetectParam detectParam = new DetectParamBuilder().setBasePackage("com.vivo.suggestion").setBaseDetectorId(DETECT_BASE_ID).setVersionCode(DETECT_VERSION_CODE).setVersionName(DETECT_VERSION_NAME).setFFPMType(DETECT_BASE_TYPE).setFFPMAnimType(DETECT_ANIM_TYPE).setFFPMViewDrawType(DETECT_VIEW_DRAW_TYPE).setFFPMMemoryType(DETECT_MEMORY_TYPE).build();
        DetectManager.getInstance().initDetector(mContext, detectParam, this);
        // The shortcuts and long-click logic are created lazily and kept across repeated add
        // calls, so a second add reuses the existing instances.
        if (mShortcuts == null) {
            mShortcuts = new AppRecommendShortcuts(mContext);
        }
        if (mLongClickAnimLogic == null) {
            mLongClickAnimLogic = new LongClickAnimLogic(8, mContext);
        }
        mPagerAdapter.onCombWidgetCreate();
        // The widget-in-animation flag is cleared 50 ms later, so auto scrolling, which checks
        // that flag, can resume after the add.
        ZaldaRenManager.getInstance().clearWidgetInAnimAfter(50L);
        if (SuggestionWidgetUtils.isLauncherPage(mSceneType)) {
            // On launcher pages a wallpaper change repaints the background. post() moves the
            // repaint to this view's UI thread, because the listener callback may arrive on
            // another thread.
            BlurManager.getInstance(mContext).registerWallpaperChanged(new BlurManager.BlurListener() {
                @Override
                public void onWallpaperChanged() {
                    post(() -> mWidgetControlManager.updateWidgetBackground(mSceneType, getBlurView()));
                }
            });
        }
    }

    /**
     * Reverses onWidgetAdd: lifecycle, remote-client, service-show and style listeners are removed
     * and the detector is dropped. The adapter and animator are null-checked because a locked user
     * never creates them.
     */
    public void onWidgetRemove() {
        ReflectGsonUtils.logDebug(TAG, "onWidgetRemove hashCode:" + mCurrentRootViewHashCode);
        WidgetLifecycleHelper.getInstance().onDestroy(this);
        WidgetLifecycleHelper.getInstance().removeListener(this);
        RemoteClientManager.getInstance().removeListener(this);
        unRegisterServiceShowListener();
        if (mPagerAdapter != null) {
            mPagerAdapter.onCombWidgetDestroy();
            mPagerAdapter.setPageChangeListener(null);
        }
        // Removes this view from the animator's callback list, so onPostponed no longer repaints
        // the background of a removed widget.
        if (mAnimator != null && mAnimator.getPostponedCbs().contains(this)) {
            mAnimator.getPostponedCbs().remove(this);
        }
        if (SuggestionWidgetUtils.isLauncherPage(mSceneType)) {
            BlurManager.getInstance(mContext).unregisterWallpaperChanged();
        }
        UiStyleManager.removeListener(this);
        DetectManager.getInstance().removeDetector(mContext, this);
    }

    /**
     * The render SDK resumes every time. The pager, service binding and indicator steps are
     * skipped while a long-press popover is open, so its closing does not count as a visibility
     * change.
     */
    public void onWidgetVisible() {
        ReflectGsonUtils.logDebug(TAG, "onWidgetVisible hashCode:" + mCurrentRootViewHashCode + ",isPopoverShow:" + isPopoverShow);
        RenderSdkManager.resumeQuickSdk(mContext);
        if (!isPopoverShow) {
            if (mPagerAdapter != null) {
                mPagerAdapter.onCombWidgetResume();
            }
            // Which proxy getter is consulted depends on FeatureSwitch. When it returns null, a
            // bind is requested so the remote client is available once the widget shows.
            if ((FeatureSwitch.isEnabled() ? RemoteClientManager.getInstance().getClientProxy() :
                    RemoteClientManager.getInstance().getProxyClient()) == null) {
                RemoteClientManager.getInstance().bindService(null);
            }

            // The indicator is animated here only when it comes from this layout, which covers
            // non-launcher pages and packages that do not create it programmatically, and only
            // while the pager is visible.
            if (!SuggestionWidgetUtils.isLauncherPage(mSceneType) || !FeatureSwitch.isPackageSupported(mContext.getPackageName())) {
                if (mWorkSpace.getVisibility() == View.VISIBLE) {
                    mSuggestionPageIndicator.showIndicatorAnim(true);
                }
            }
        }
    }

    /**
     * Mirror of onWidgetVisible: it pauses the render SDK, and unless a popover is open it hides
     * the pager and fades the in-layout indicator out over 200 ms.
     */
    private void onWidgetInVisible() {
        ReflectGsonUtils.logDebug(TAG, "onWidgetInVisible hashCode:" + mCurrentRootViewHashCode + ",isPopoverShow:" + isPopoverShow);
        RenderSdkManager.pauseQuickSdk(mContext);
        if (!isPopoverShow) {
            if (mPagerAdapter != null) {
                mPagerAdapter.onCombWidgetHide();
            }
            if (!SuggestionWidgetUtils.isLauncherPage(mSceneType) || !FeatureSwitch.isPackageSupported(mContext.getPackageName())) {
                mSuggestionPageIndicator.hideIndicatorAnim(false, 200L);
            }
        }
    }

    /**
     * Looks up the background image, pager and auth tips views. An unlocked user also gets the
     * full pager setup; a locked user keeps these three references and nothing else.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mCornerImageView = findViewById(R.id.iv_widget_bg);
        mWorkSpace = findViewById(R.id.cellLayout);
        mAuthTipsView = findViewById(R.id.authtipView);
        if (userUnlocked) {
            // Vertical sliding
            mWorkSpace.setOrientation(1);
            mWorkSpace.setPageTransformer(new StackPageTransformer(SuggestionWidgetUtils.hostView));
            // Adds, changes and removals each animate over 300 ms. The contains check keeps this
            // view registered once even if inflation finishes again.
            mAnimator = new CustomItemAnimator();
            mAnimator.setAddDuration(300L);
            mAnimator.setChangeDuration(300L);
            mAnimator.setRemoveDuration(300L);
            if (!mAnimator.getPostponedCbs().contains(this)) {
                mAnimator.getPostponedCbs().add(this);
            }
            mWorkSpace.getRecyclerView().setItemAnimator(mAnimator);
            // No offscreen pages and no item view cache, so only the visible page stays bound;
            // this suits the fixed-size, one-page-at-a-time pager.
            mWorkSpace.setOffscreenPageLimit(0);
            mWorkSpace.setStartScrollIntercept(new PathInterpolator(0.27F, 0.0F, 0.39F, 1.0F));
            mWorkSpace.setStopScrollIntercept(new PathInterpolator(0.2F, 0.0F, 0.3F, 1.0F));
            // Supported packages get a programmatic indicator that starts disabled with animation
            // on; the host obtains it through getIndicatorView. Other packages use the indicator
            // declared in the layout.
            if (FeatureSwitch.isPackageSupported(mContext.getPackageName())) {
                SuggestionPageIndicator indicator = new SuggestionPageIndicator(AppContext.apkContext);
                indicator.enabled = false;
                indicator.animatorEnabled = true;
                indicator.logTag = indicator.hashCode();
                mSuggestionPageIndicator = indicator;
            } else {
                mSuggestionPageIndicator = findViewById(R.id.cellIndicator);
            }
            mSuggestionPageIndicator.setOrientation(1);
            mSuggestionPageIndicator.setCustomColors(SuggestionWidgetUtils.getColorResource("indicator_select_color"), SuggestionWidgetUtils.getColorResource("indicator_cycle_bg_color"));
            mSuggestionPageIndicator.setRadius(AppContext.dp2px(2));
            mSuggestionPageIndicator.setAnimationType(1);
            SuggestionPageIndicator pageIndicator = mSuggestionPageIndicator;
            pageIndicator.hotPaddingStartEnd = 0;
            pageIndicator.hotPaddingTopBottom = 0;
            pageIndicator.setPadding(0, 0, 0, 0);
            mSuggestionPageIndicator.setIndicatorSpacing(AppContext.dp2px(4));
            mPagerAdapter = new SuggestionPagerAdapter(mSceneType, mWorkSpace, mAnimator);
            // The auto-page delay comes from the "autoPageTime" preference and falls back to 5000
            // ms. It is stored in a static field, so it applies to every adapter.
            SuggestionPagerAdapter.updateDelay = PrefsStore.getPref(AppContext.context, "autoPageTime", 5000L).longValue();
            ReflectGsonUtils.logDebug("SuggestionPagerAdapter", "refresh_time=" + SuggestionPagerAdapter.updateDelay);
            mWorkSpace.getRecyclerView().setItemViewCacheSize(0);
            mWorkSpace.getRecyclerView().setHasFixedSize(true);
            mWorkSpace.setAdapter(mPagerAdapter);
            // Registers this instance as the launcher manager's root view; the latest inflated
            // root view replaces any earlier one.
            LauncherManager.getInstance(mContext).rootView = this;
            mWorkSpace.mPageChangeCallbacks.mCallbacks.add(new SuggestionPageChangeListener(this));
        }
        ReflectGsonUtils.logDebug(TAG, "initViews end! hashCode:" + mCurrentRootViewHashCode);
    }

    /**
     * Dispatches host state codes. On launcher pages a locked user ignores them all. Elsewhere,
     * each case drives the indicator, auto scrolling, popover flags or the long-press menu
     * actions.
     */
    @Override
    public void onWidgetStateChange(int status, Bundle data) {
        //没有用户解锁前，场景卡和服务卡不需要响应响应任何插件状态。
        if (SuggestionWidgetUtils.isLauncherPage(mSceneType) && !userUnlocked) {
            ReflectGsonUtils.logWarn(TAG, "no need response, isUserUnlocked is false!");
            return;
        }
        ReflectGsonUtils.logDebug(TAG, "onWidgetStateChange status:" + status + ",hashCode:" + mCurrentRootViewHashCode);
        switch (status) {
            // State 10 enables indicator animation, runs the visibility path, and starts auto
            // scrolling if the pager is visible and neither a widget animation nor an auto scroll
            // is already running.
            case 10:
                mSuggestionPageIndicator.setAnimatorEnable(true);
                onWidgetVisible();
                if (mWorkSpace.getVisibility() == View.VISIBLE && !ZaldaRenManager.getInstance().isWidgetInAnim() && !mWorkSpace.isAutoScrolling()) {
                    mWorkSpace.startAutoScroll(120);
                }
                break;
            case 11:
                mSuggestionPageIndicator.setAnimatorEnable(true);
                onWidgetInVisible();
                break;
            // State 40 marks a refresh as pending and flags a widget animation, which blocks new
            // auto scrolls. A running auto scroll is paused and indicator animations are
            // cancelled.
            case 40:
                ZaldaRenManager.getInstance().setRefreshPending(true);
                ZaldaRenManager.getInstance().setWidgetInAnim(true);
                if (mWorkSpace.getVisibility() == View.VISIBLE && mWorkSpace.isAutoScrolling()) {
                    mWorkSpace.pauseAutoScroll();
                }
                mSuggestionPageIndicator.cancelAnimations();
                break;
            // State 41 undoes 40: the pending refresh is cleared, the animation flag clears after
            // 50 ms, a paused auto scroll resumes, and the indicator hides over 300 ms.
            case 41:
                ZaldaRenManager.getInstance().setRefreshPending(false);
                ZaldaRenManager.getInstance().clearWidgetInAnimAfter(50L);
                if (mWorkSpace.getVisibility() == View.VISIBLE && mWorkSpace.isAutoScrolling()) {
                    mWorkSpace.resumeAutoScroll();
                }
                mSuggestionPageIndicator.hideIndicatorAnim(false, 300L);
                break;
            case 60: {
                // State 60 opens the popover. It cancels the delayed long-click refresh, flags a
                // widget animation, and dispatches action 3 with a list that holds the
                // long-pressed item's bean, or an empty list when no item is recorded.
                isPopoverShow = true;
                handler.removeMessages(1);
                ZaldaRenManager.getInstance().setWidgetInAnim(true);
                ArrayList<ZaldaRenBean> list = new ArrayList<>();
                ItemInfo itemInfo = mShortcuts.getItemInfo();
                if (itemInfo != null) {
                    list.add(itemInfo.getOriginBean());
                }
                ((ActionDispatcher) ServiceLocator.getService()).dispatchAction(3, list, new Bundle());
                break;
            }
            case 61: {
                // State 61 closes the popover. It restores the page's view animation, runs
                // deferred menu work, and then forgets the recorded item, so the pending steps
                // must run before clearItemInfo.
                isPopoverShow = false;
                handler.removeMessages(1);
                ZaldaRenManager.getInstance().setWidgetInAnim(false);
                View currentView = mWorkSpace.getCurrentView();
                SceneZaldaRenBean bean = ZaldaRenManager.getInstance().getSceneWidget();
                if (bean != null && currentView != null) {
                    LongClickAnimLogic.setViewAnim(bean, currentView);
                }
                // Example: choosing menu id 6 sets the flag. When 61 arrives, the dialog opens
                // over mHostView if an item is still recorded, and the flag is reset either way.
                if (pendingNotRecommendDialog) {
                    if (mShortcuts.getItemInfo() != null) {
                        mShortcuts.showNotRecommendDialog(mWorkSpace.getContext(), mHostView);
                    }
                    pendingNotRecommendDialog = false;
                }
                if (pendingReduceService) {
                    ItemInfo reduceInfo = mShortcuts.getItemInfo();
                    if (reduceInfo != null) {
                        ZaldaRenBean bean1 = reduceInfo.getOriginBean();
                        ((ActionDispatcher) ServiceLocator.getService()).reduceService(bean1);
                    }
                    pendingReduceService = false;
                }
                ReflectGsonUtils.logDebug(TAG, "onWidgetStateChange bean2 " + (mShortcuts.getItemInfo() == null ? null : mShortcuts.getItemInfo().getOriginBean()));
                mShortcuts.clearItemInfo();
                break;
            }
            case 91:
                if (!SuggestionWidgetUtils.isLauncherPage(mSceneType)) {
                    onWidgetAdd();
                }
                break;
            case 92:
                if (!SuggestionWidgetUtils.isLauncherPage(mSceneType)) {
                    onWidgetRemove();
                }
                break;
            case 700: {
                // The menu id defaults to "-1" when absent, which matches no branch. The data
                // bundle itself must be non-null for this state.
                String id = data.getString("id", "-1");
                ReflectGsonUtils.logDebug(TAG, "700 " + id);
                // Each menu branch dispatches action 4 with the recorded item's bean (or an empty
                // list) and a menuName label. Ids 6 and 5 also defer their real effect to state
                // 61.
                if (TextUtils.equals(id, "2")) {
                    ArrayList<ZaldaRenBean> list1 = new ArrayList<>();
                    ItemInfo itemInfo1 = mShortcuts.getItemInfo();
                    if (itemInfo1 != null) {
                        list1.add(itemInfo1.getOriginBean());
                    }
                    Bundle data1 = new Bundle();
                    data1.putString("menuName", "展开全部卡片");
                    ((ActionDispatcher) ServiceLocator.getService()).dispatchAction(4, list1, data1);
                    Rect rect = new Rect(getLeft(), getTop(), getRight(), getBottom());
                    int[] location = new int[2];
                    getLocationOnScreen(location);
                    // Id 2 then opens the card window, passing this view's bounds in parent
                    // coordinates, its on-screen location and the window token of its view root.
                    mWidgetControlManager.showCardWindow(rect, location, mSceneType, getViewRootImpl().mWindowAttributes.token);
                } else if (TextUtils.equals(id, "6")) {
                    pendingNotRecommendDialog = true;
                    ArrayList<ZaldaRenBean> list1 = new ArrayList<>();
                    ItemInfo itemInfo1 = mShortcuts.getItemInfo();
                    if (itemInfo1 != null) {
                        list1.add(itemInfo1.getOriginBean());
                    }
                    Bundle data1 = new Bundle();
                    data1.putString("menuName", "不建议此应用");
                    ((ActionDispatcher) ServiceLocator.getService()).dispatchAction(4, list1, data1);
                } else if (TextUtils.equals(id, "5")) {
                    ReflectGsonUtils.logDebug(TAG, "onWidgetStateChange onReduceService");
                    SceneZaldaRenBean bean1 = ZaldaRenManager.getInstance().getSceneWidget();
                    // Id 5 shows a toast instead of deferring a reduction when the current scene
                    // is the default weather view, so no dispatch happens in that case.
                    if (WeatherUtils.isDefaultWeatherView(bean1)) {
                        Toast.makeText(mContext, SuggestionWidgetUtils.getStringResource("no_more_service_tips"), Toast.LENGTH_LONG).show();
                    } else {
                        pendingReduceService = true;
                        ArrayList<ZaldaRenBean> list2 = new ArrayList<>();
                        ItemInfo itemInfo2 = mShortcuts.getItemInfo();
                        if (itemInfo2 != null) {
                            list2.add(itemInfo2.getOriginBean());
                        }
                        Bundle data2 = new Bundle();
                        data2.putString("menuName", "减少推荐此服务");
                        ((ActionDispatcher) ServiceLocator.getService()).dispatchAction(4, list2, data2);
                    }
                } else if (TextUtils.equals(id, "8")) {
                    ItemInfo itemInfo2 = mShortcuts.getItemInfo();
                    ReflectGsonUtils.logDebug(TAG, "onWidgetStateChange MENU_ID_OPEN_BADGE " + (itemInfo2 == null ? null : itemInfo2.getPackageName()));
                    if (itemInfo2 != null) {
                        AppBadgeHelper.setSwitchState(itemInfo2, true);
                    }
                    ArrayList<ZaldaRenBean> list2 = new ArrayList<>();
                    ItemInfo itemInfo3 = mShortcuts.getItemInfo();
                    if (itemInfo3 != null) {
                        list2.add(itemInfo3.getOriginBean());
                    }
                    Bundle data3 = new Bundle();
                    data3.putString("menuName", "开启角标");
                    ((ActionDispatcher) ServiceLocator.getService()).dispatchAction(4, list2, data3);
                } else if (TextUtils.equals(id, "7")) {
                    ItemInfo itemInfo4 = mShortcuts.getItemInfo();
                    ReflectGsonUtils.logDebug(TAG, "onWidgetStateChange MENU_ID_COLSE_BADGE appInfo:" + itemInfo4);
                    if (itemInfo4 != null) {
                        AppBadgeHelper.setSwitchState(itemInfo4, false);
                    }

                    ArrayList<ZaldaRenBean> list2 = new ArrayList<>();
                    ItemInfo itemInfo3 = mShortcuts.getItemInfo();
                    if (itemInfo3 != null) {
                        list2.add(itemInfo3.getOriginBean());
                    }
                    Bundle data3 = new Bundle();
                    data3.putString("menuName", "关闭角标");
                    ((ActionDispatcher) ServiceLocator.getService()).dispatchAction(4, list2, data3);
                }
                break;
            }
            case 701:
                try {
                    // Bundle.getInt returns 0 for a missing key, so a bundle lacking one color
                    // sets that color to 0. Colors are reapplied only when either one differs from
                    // the current value.
                    int selectColor = data.getInt("indicatorColorSelected");
                    int fromColor = data.getInt("indicatorColorUnselected");
                    ReflectGsonUtils.logDebug(TAG, "onWidgetStateChange 701 selectColor:" + selectColor + ",unSelectColor:" + fromColor + ",hashCode:" + mCurrentRootViewHashCode);
                    if ((mSuggestionPageIndicator.getSelectedColor() != selectColor) || (mSuggestionPageIndicator.getUnselectedColor() != fromColor)) {
                        mSuggestionPageIndicator.setCustomColors(selectColor, fromColor);
                    }
                } catch (Exception e) {
                    ReflectGsonUtils.logErrorWithThrowable(TAG, "onWidgetStateChange 701 exception:", e);
                }
                break;
            // State 702 disables indicator animation and then falls through into 704, so both
            // states end by showing the indicator.
            case 702:
                mSuggestionPageIndicator.setAnimatorEnable(false);
            case 704:
                mSuggestionPageIndicator.showIndicator();
                break;
            // On launcher pages, state 706 re-enables animation and plays the show animation with
            // false; other scene types ignore it.
            case 706:
                if (SuggestionWidgetUtils.isLauncherPage(mSceneType)) {
                    mSuggestionPageIndicator.setAnimatorEnable(true);
                    mSuggestionPageIndicator.showIndicatorAnim(false);
                }
                break;
            // On launcher pages, state 707 hides either the whole indicator or only its container,
            // as ZaldaRenManager decides; elsewhere it plays the show animation with true.
            case 707:
                mSuggestionPageIndicator.setAnimatorEnable(true);
                if (SuggestionWidgetUtils.isLauncherPage(mSceneType)) {
                    if (ZaldaRenManager.getInstance().shouldHideIndicator()) {
                        mSuggestionPageIndicator.hideIndicator();
                    } else {
                        mSuggestionPageIndicator.hideContainer();
                    }
                } else {
                    mSuggestionPageIndicator.showIndicatorAnim(true);
                }
                break;
            // State 703 re-enables animation and hides the indicator over 300 ms; state 705 hides
            // only the container.
            case 703:
                mSuggestionPageIndicator.setAnimatorEnable(true);
                mSuggestionPageIndicator.hideIndicatorAnim(true, 300L);
                break;
            case 705:
                mSuggestionPageIndicator.hideContainer();
                break;
            // State 760 replays a stored transform animation with the "clossapp" flag set, and
            // only when both the stored bundle and origin view exist. A stored badge view selects
            // the badge variant.
            case 760:
                Bundle transformBundle = SuggestionWidgetUtils.transformBundle;
                if (transformBundle != null && SuggestionWidgetUtils.transformOriginView != null) {
                    transformBundle.putBoolean("clossapp", true);
                    if (SuggestionWidgetUtils.transformBadgeView != null) {
                        SuggestionWidgetUtils.triggerBadgeTransformAnim(mHostView, SuggestionWidgetUtils.transformOriginView, SuggestionWidgetUtils.transformBadgeView, SuggestionWidgetUtils.transformBundle);
                    } else {
                        SuggestionWidgetUtils.triggerTransformAnimWithView(mHostView, SuggestionWidgetUtils.transformOriginView, SuggestionWidgetUtils.transformBundle);
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onWidgetColorChange(String s, Bundle data) {
    }
}
