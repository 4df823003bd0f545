/*
 * Process-wide manager for a full-screen window that shows a widget's cards spread into a vertical
 * stack over a blurred background, and for the way back. showWindow checks the request, derives
 * card geometry from the widget rect and scale, wraps each card in a rounded container and posts
 * AddWindowTask. Attaching the view lets ShowPreDrawListener animate the cards apart, and the end
 * of that animation registers screenReceiver. hideWindow slides the cards back to the widget,
 * screenReceiver chooses between sliding back, fading and closing at once, and closeWindow
 * unregisters, purges cached expanded views and removes the window after a delay.
 */
package newcomer.guide;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.FtBuild;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.widget.NestedScrollView;

import com.vivo.card.engine.core.CardInfo;
import com.vivo.card.engine.core.VivoCardManager;
import com.vivo.suggestion.component.R;
import com.vivo.suggestion.component.widget.ZaldaRenBean;
import com.vivo.suggestion.component.widget.SceneZaldaRenBean;
import com.vivo.suggestion.component.widget.utils.BlurReflectUtils;
import com.vivo.suggestion.component.widget.utils.SuggestionWidgetUtils;
import com.vivo.suggestion.component.widget.view.RoundedLinearLayout;
import com.vivo.suggestion.component.widget.view.SuggestionRootView;

import core.AppContext;
import locator.ServiceLocator;
import logging.LogHelper;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import app.card.CardCacheManager;
import dispatch.ActionDispatcher;
import app.base.BaseZaldaRenViewHolder;
import app.log.NightModeUtils;
import app.log.ReflectGsonUtils;
import app.recommend.widget.BlurManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Registered as a window-focus listener in showWindow and removed in closeWindow. The focus it
 * records decides whether screenReceiver closes immediately or animates.
 */
public final class LauncherManager implements ViewTreeObserver.OnWindowFocusChangeListener {
    public WindowManager.LayoutParams layoutParams;
    /**
     * widgetWidth and widgetHeight hold the unscaled widget size. cardWidth and cardHeight hold
     * the scaled size on screen. totalHeight is the height of all cards stacked with gaps.
     */
    public int widgetWidth, widgetHeight, cardHeight, cardWidth, totalHeight;
    /**
     * On-screen top-left of the widget, where the cards start the expand animation and where
     * hideWindow returns them.
     */
    public float startX, startY;
    public ImageView blurView;
    public NestedScrollView scrollView;
    public FrameLayout cardContainer;
    /**
     * realTimeBlurSupported is set by enableBlur and read by applyBlurProgress to pick between a
     * blur radius and a plain alpha fade.
     */
    public boolean windowFocused, realTimeBlurSupported;
    /**
     * Set to true at the start of showWindow and cleared as soon as a hide or fade animation
     * starts, so a second hide request before close does nothing.
     */
    public volatile boolean shown = false;
    public IBinder windowToken;
    public int sceneType;
    /**
     * Both are filled by AddWindowTask. The show drawable goes behind the first card on expand,
     * the hide drawable on collapse.
     */
    public RoundedBitmapDrawable showBlurDrawable, hideBlurDrawable;
    /**
     * ShowPreDrawListener sets its alpha to 0 and closeWindow restores it to 1; both cast it to
     * SuggestionRootView.
     */
    public RootViewHolder rootView;
    /**
     * Main-thread handler that carries the delayed add (AddWindowTask) and the delayed removal in
     * closeWindow.
     */
    public final Handler handler;

    public static volatile LauncherManager instance;
    public Context context = null;
    public WindowManager windowManager = null;
    public View contentView = null;
    public View firstCardView = null;
    /**
     * 20 dp converted to pixels with the stable device density. For example, 20 * 480 / 160 = 60,
     * plus 0.5 gives 60.5, and the cast yields 60.
     */
    public final int cardGap = (int) (20 * DisplayMetrics.DENSITY_DEVICE_STABLE / 160 + 0.5F);

    // Closes or hides the expanded cards when the screen, a call, the locale or the system bars change
    public final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            ReflectGsonUtils.logDebug("WindowUtils", "action: " + action);
            String buttonArea;
            boolean fadeOut;
            // Each broadcast maps to a click-area label for the report. Only dialog closing and
            // gesture start can choose the fade, and only when the launcher type is not a launcher
            // page.
            switch (action) {
                case "android.intent.action.SCREEN_OFF":
                    buttonArea = "灭屏";
                    fadeOut = false;
                    break;
                case "android.intent.action.PHONE_STATE":
                    buttonArea = "来电";
                    fadeOut = false;
                    break;
                case "android.intent.action.CLOSE_SYSTEM_DIALOGS":
                    fadeOut = !SuggestionWidgetUtils.isLauncherPage(SuggestionWidgetUtils.getLauncherType(AppContext.context));
                    buttonArea = "关闭系统弹窗";
                    break;
                case "android.intent.action.LOCALE_CHANGED":
                    buttonArea = "语言切换";
                    fadeOut = false;
                    break;
                case "android.intent.action.CONFIGURATION_CHANGED":
                    buttonArea = "横竖屏切换";
                    fadeOut = false;
                    break;
                case "vivo.intent.action.STATUS_BAR_STATE_CHANGED":
                    buttonArea = "状态栏变化";
                    fadeOut = false;
                    break;
                case "com.vivo.upslide.intent.action.GESTURE_START":
                    fadeOut = !SuggestionWidgetUtils.isLauncherPage(SuggestionWidgetUtils.getLauncherType(AppContext.context));
                    buttonArea = "点击导航键";
                    break;
                default:
                    buttonArea = "";
                    fadeOut = false;
                    break;
            }
            Bundle bundle = new Bundle();
            bundle.putString("button_area", buttonArea);
            ((ActionDispatcher) ServiceLocator.get()).dispatch(5, new ArrayList<ZaldaRenBean>(), bundle);
            LauncherManager manager = LauncherManager.this;
            // Without window focus the window is removed at once with no animation. With focus,
            // the cards either fade where they stand or slide back through hideWindow.
            if (!manager.windowFocused) {
                manager.closeWindow(0L);
            } else if (fadeOut) {
                ReflectGsonUtils.logDebug("WindowUtils", "hideWindow");
                View view = manager.contentView;
                // This is the same guard as hideWindow: the view must still be attached and shown,
                // so a repeated request is a no-op.
                if (view != null && view.isAttachedToWindow() && manager.shown) {
                    View cardView = manager.firstCardView;
                    if (cardView != null) {
                        cardView.setBackground(manager.hideBlurDrawable);
                    }
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.setInterpolator(new PathInterpolator(0.2f, 0.2f, 0.2f, 1.0f));
                    animatorSet.setDuration(350L);
                    // Unlike hideWindow, the cards keep their position and only their alpha goes
                    // from 1 to 0 over 350 ms.
                    for (int i = manager.cardContainer.getChildCount() - 1; i >= 0; i--) {
                        ValueAnimator alphaAnimator = ObjectAnimator.ofFloat(manager.cardContainer.getChildAt(i), "alpha", 1.0f, 0.0f);
                        animatorSet.play(alphaAnimator);
                        alphaAnimator.addUpdateListener(new AnimationUpdateListener(manager));
                    }
                    animatorSet.addListener(new CloseAnimListener(manager));
                    animatorSet.start();
                    manager.shown = false;
                }
            } else {
                manager.hideWindow();
            }
        }
    };

    public LauncherManager(Context context) {
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Static bridge used by the show and hide animation listeners to drive the blur from the
     * animated fraction.
     */
    public static void setBlurProgress(LauncherManager launcherManager, float f) {
        launcherManager.applyBlurProgress(f);
    }

    // a failed expand request: logged and reported as a fault with its code and reason
    public static void reportError(String code, String reason) {
        // Codes "1" to "4" come from the four request checks in showWindow.
        ReflectGsonUtils.logError("WindowUtils", "showWindow error code:" + code + ",reason:" + reason);
        com.evmerel.widget.common.util.detector.DetectParam param = com.evmerel.widget.common.util.detector.DetectManager.getInstance().mDetectParam;
        // The error is still logged when DetectManager holds no parameters; only the fault report
        // is skipped.
        if (param == null) {
            return;
        }
        ffpm.FFPMBuilder builder = new ffpm.FFPMBuilder(param.getFFPMType(), param.getVersionName());
        builder.setType("expand_window_error").setEventName("expand_window_error").putInfo(1, code).putInfo(2, reason).report();
    }

    /**
     * Double-checked locking on the volatile field. The context from the first call is kept, and
     * contexts passed later are ignored.
     */
    public static LauncherManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LauncherManager.class) {
                if (instance == null) {
                    instance = new LauncherManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * j is the delay in milliseconds before the views and window are removed. screenReceiver
     * passes 0 when the window has no focus.
     */
    public final void closeWindow(long j) {
        ReflectGsonUtils.logDebug("WindowUtils", "closeWindow:" + j);
        try {
            // Unregistering throws if the receiver was never registered, for example when closing
            // before the expand animation ended. The exception is caught so the remaining cleanup
            // still runs.
            this.context.unregisterReceiver(this.screenReceiver);
        } catch (Exception e) {
            LogHelper.logExceptionWithBuilder(e, new StringBuilder("unRegisterPhoneStateBroadcast error:"), "WindowUtils");
        }
        if (this.rootView != null) {
            ((SuggestionRootView) this.rootView).setAlpha(1.0f);
            ReflectGsonUtils.logDebug("CombWidgetAdapterManager", "releaseAllExpandViewCache");
            Iterator<Map.Entry<String, CardInfo>> it = CardCacheManager.cardCache.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, CardInfo> next = it.next();
                String key = next.getKey();
                // Only cache entries whose key contains "true" are dropped. Among those, cards of
                // type 20 are also removed from VivoCardManager. Removing through the iterator
                // keeps the map walk valid.
                if (!TextUtils.isEmpty(key) && key.contains("true")) {
                    CardInfo value = next.getValue();
                    if (value != null && value.getCardType() == 20) {
                        VivoCardManager.getInstance(AppContext.context).removeCard(value);
                    }
                    it.remove();
                }
            }
        }
        View view = this.contentView;
        if (view != null) {
            view.getViewTreeObserver().removeOnWindowFocusChangeListener(this);
        }
        Handler handler = this.handler;
        // Clears every pending callback on the handler, including an AddWindowTask that has not
        // run and earlier delayed removals, so only this removal stays queued.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
                LauncherManager manager = LauncherManager.this;
                // Nulling contentView makes the next showWindow inflate a fresh view. Open state 0
                // here mirrors the 1 that AddWindowTask sends after attaching.
                manager.cardContainer.removeAllViews();
                manager.windowManager.removeView(manager.contentView);
                manager.contentView = null;
                Bundle bundle = new Bundle();
                bundle.putInt("v_suggest_open_state", 0);
                SuggestionWidgetUtils.triggerTransformAnim(SuggestionWidgetUtils.hostView, bundle);
            }
        }, j);
    }

    public final void hideWindow() {
        ReflectGsonUtils.logDebug("WindowUtils", "hideWindow");
        View view = this.contentView;
        // Nothing happens unless the view is attached and still marked shown. Clearing shown below
        // makes repeated calls harmless.
        if (view != null && view.isAttachedToWindow() && this.shown) {
            View view2 = this.firstCardView;
            if (view2 != null) {
                view2.setBackground(this.hideBlurDrawable);
            }
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setInterpolator(new PathInterpolator(0.2f, 0.2f, 0.2f, 1.0f));
            animatorSet.setDuration(350L);
            // childCount is passed to each listener so it can spot the last child, which is not
            // faded.
            int childCount = this.cardContainer.getChildCount();
            for (int i2 = childCount - 1; i2 >= 0; i2--) {
                View childAt = this.cardContainer.getChildAt(i2);
                ObjectAnimator ofFloat = ObjectAnimator.ofFloat(childAt, "translationX", childAt.getTranslationX(), this.startX);
                // The scroll offset is added to startY so the target matches the widget position
                // while the content is scrolled. For example, startY 300 with scrollY 120 gives a
                // target of 420.
                ValueAnimator ofFloat2 = ObjectAnimator.ofFloat(childAt, "translationY", childAt.getTranslationY(), this.startY + this.scrollView.getScrollY());
                animatorSet.play(ofFloat);
                animatorSet.play(ofFloat2);
                // Only the Y animator gets an update listener, so fades and blur update once per
                // card per frame.
                ofFloat2.addUpdateListener(new HideAnimUpdateListener(this, i2, childCount, childAt));
            }
            animatorSet.addListener(new CloseAnimListener(this));
            animatorSet.start();
            this.shown = false;
        }
    }

    /**
     * Starts the background blur. On a fresh call the blur view is made VISIBLE (0) and support is
     * reset before the check.
     */
    public final void enableBlur() {
        this.realTimeBlurSupported = false;
        this.blurView.setVisibility(0);
        try {
            float romVersion = FtBuild.getRomVersion();
            // Calls setMaterial(-1, mode) on the blur view by reflection, with mode 0 below ROM 16
            // and 2 from 16 on. The Boolean result says whether real-time blur works. A null
            // result fails unboxing and ends in the catch, so support becomes false.
            this.realTimeBlurSupported = (Boolean) ReflectGsonUtils.callMethodByClassName(View.class.getName(), this.blurView, "setMaterial", new Class[]{Integer.TYPE, Integer.TYPE}, -1, Integer.valueOf(romVersion < 16.0f ? 0 : 2));
        } catch (Exception e) {
            ReflectGsonUtils.logErrorWithThrowable("WindowUtils", "setMaterial error ", e);
            this.realTimeBlurSupported = false;
        }
        // With real-time blur, progress starts at 0.01. Otherwise the blur view shows
        // BlurManager's static blur drawable at alpha 0, which applyBlurProgress fades in on ROM
        // versions below 16.
        if (this.realTimeBlurSupported) {
            applyBlurProgress(0.01f);
        } else {
            this.blurView.setBackground(BlurManager.getInstance(this.context).getBlurDrawable());
            this.blurView.setAlpha(0.0f);
        }
        ReflectGsonUtils.logDebug("WindowUtils", "isSupportRealTimeBlur " + this.realTimeBlurSupported);
    }

    /**
     * Parameters: i is the scene type, rect the widget bounds (changed in place), iArr the
     * on-screen location, f the corner radius, f2 the scale, arrayList the SceneZaldaRenBean cards
     * and iBinder the window token. Each failed check is reported with its code and returns before
     * any state changes.
     */
    public final void showWindow(int i, Rect rect, int[] iArr, final float f, float f2, ArrayList arrayList, IBinder iBinder) {
        if (arrayList.isEmpty()) {
            ReflectGsonUtils.logWarn("WindowUtils", "cardList is null, return!");
            reportError("1", "cardList is null");
            return;
        }
        if (f <= 0.0f) {
            reportError("2", "cardRadius is zero");
            ReflectGsonUtils.logWarn("WindowUtils", "cardRadius is zero, return!");
            return;
        }
        if (iArr.length < 2) {
            reportError("3", "location is null");
            ReflectGsonUtils.logWarn("WindowUtils", "location is null, return!");
            return;
        }
        if (iBinder == null) {
            reportError("4", "iBinder is null");
            ReflectGsonUtils.logWarn("WindowUtils", "iBinder is null, return!");
            return;
        }
        this.sceneType = i;
        // Size is taken from the unscaled rect, and the rect is then rebuilt at the location with
        // the scaled size. For example, rect (0,0,400,200) with location (50,300) and scale 0.5
        // becomes (50,300,250,400), so cardWidth is 200 and cardHeight is 100.
        this.widgetWidth = rect.right - rect.left;
        this.widgetHeight = rect.bottom - rect.top;
        int i2 = iArr[0];
        rect.left = i2;
        int i3 = iArr[1];
        rect.top = i3;
        int round = (int) ((this.widgetWidth * f2) + i2);
        rect.right = round;
        int round2 = (int) ((this.widgetHeight * f2) + i3);
        rect.bottom = round2;
        this.startX = i2;
        this.startY = i3;
        this.cardHeight = round2 - i3;
        this.cardWidth = round - i2;
        // Example: 3 cards 100 high with a 60 px gap give 3*100 + 2*60 = 420.
        this.totalHeight = (this.cardHeight * arrayList.size()) + ((arrayList.size() - 1) * this.cardGap);
        ReflectGsonUtils.logDebug("WindowUtils", "showWindow sceneType:" + i + ",widgetRect:" + rect + ",radius:" + f + ",scale:" + f2 + ",cardSize:" + arrayList.size() + ",iBinder:" + iBinder);
        this.shown = true;
        this.windowToken = iBinder;
        ReflectGsonUtils.logDebug("WindowUtils", "initWindowManager");
        // The window manager and layout params are built only on the first call, so the token
        // stored here and these settings are reused by later calls. Known constants: cutout mode 1
        // is short edges, format -3 is TRANSLUCENT, -1 is MATCH_PARENT, gravity 17 is CENTER and
        // type 2 is TYPE_APPLICATION.
        if (this.windowManager == null) {
            this.windowManager = (WindowManager) WindowContextHelper.getWindowContext(this.context).getSystemService("window");
            this.layoutParams = new WindowManager.LayoutParams();
            this.layoutParams.setFitInsetsTypes(0);
            this.layoutParams.layoutInDisplayCutoutMode = 1;
            this.layoutParams.flags = -2130705664;
            this.layoutParams.format = -3;
            this.layoutParams.width = -1;
            this.layoutParams.height = -1;
            this.layoutParams.gravity = 17;
            this.layoutParams.setTitle("suggestion");
            this.layoutParams.token = this.windowToken;
            this.layoutParams.type = 2;
        }
        ReflectGsonUtils.logDebug("WindowUtils", "initViews start");
        // The view is inflated only when none exists. closeWindow nulls it, so each open after a
        // close gets a fresh view and a new back-key listener.
        if (this.contentView == null) {
            this.contentView = LayoutInflater.from(AppContext.getContext()).inflate(SuggestionWidgetUtils.getLayoutResource("layout_window_bg"), null);
            this.blurView = (ImageView) this.contentView.findViewById(R.id.view_blur_iv);
            this.cardContainer = (FrameLayout) this.contentView.findViewById(R.id.cards_list);
            this.scrollView = (NestedScrollView) this.contentView.findViewById(R.id.expand_root);
            this.contentView.addOnUnhandledKeyEventListener(new BackKeyListener(this));
        }
        // Each call adds a new pre-draw listener. That listener removes itself once the view has a
        // size, so the expand animation starts once per open.
        ViewTreeObserver viewTreeObserver = this.contentView.getViewTreeObserver();
        viewTreeObserver.addOnPreDrawListener(new ShowPreDrawListener(this));
        viewTreeObserver.addOnWindowFocusChangeListener(this);
        ReflectGsonUtils.logDebug("WindowUtils", "initViews mView " + this.contentView);
        this.cardContainer.setOnClickListener(new BlankClickListener(this));
        this.cardContainer.setMinimumHeight(this.totalHeight);
        NightModeUtils.disableNightMode(this.cardContainer);
        // Cards are added in reverse order, so list position 0 is added last and drawn on top in
        // the FrameLayout. A null view holder skips its card, so the container can hold fewer
        // children than the list.
        for (int size = arrayList.size() - 1; size >= 0; size--) {
            SceneZaldaRenBean sceneZaldaRenBean = (SceneZaldaRenBean) arrayList.get(size);
            int viewType = sceneZaldaRenBean.getViewType();
            BaseZaldaRenViewHolder obtainViewHolder = CardCacheManager.obtainViewHolder(this.sceneType, this.cardContainer, viewType, true);
            if (obtainViewHolder != null) {
                StringBuilder sb = LogHelper.newBuilder("viewType ", viewType, " view ");
                View view = obtainViewHolder.itemView;
                ReflectGsonUtils.logDebug("WindowUtils", sb.append(view).toString());
                obtainViewHolder.setServiceContent(sceneZaldaRenBean, size);
                // Each wrapper is laid out at the unscaled widget size and placed at the start
                // point. A scale strictly between 0 and 1 pivots it at the top-left, so the scaled
                // card keeps its corner at startX/startY; any other scale leaves it at full size.
                RoundedLinearLayout roundedLinearLayout = new RoundedLinearLayout(this.context);
                roundedLinearLayout.setLayoutParams(new FrameLayout.LayoutParams(this.widgetWidth, this.widgetHeight));
                roundedLinearLayout.setRadius(f);
                roundedLinearLayout.setX(this.startX);
                roundedLinearLayout.setY(this.startY);
                if (f2 > 0.0f && f2 < 1.0f) {
                    roundedLinearLayout.setPivotX(0.0f);
                    roundedLinearLayout.setPivotY(0.0f);
                    roundedLinearLayout.setScaleX(f2);
                    roundedLinearLayout.setScaleY(f2);
                }
                // firstCardView is the view with id card inside the item view at list position 0.
                if (size == 0) {
                    this.firstCardView = view.findViewById(R.id.card);
                }
                roundedLinearLayout.addView(view);
                // The bean's page is stored as the tag; ShowPreDrawListener reads it back as an
                // Integer and uses it as the card's row in the stack.
                roundedLinearLayout.setTag(Integer.valueOf(sceneZaldaRenBean.page));
                if (FtBuild.getRomVersion() >= 16.0f) {
                    BlurReflectUtils.setRealTimeBlur(roundedLinearLayout);
                }
                this.cardContainer.addView(roundedLinearLayout);
            }
        }
        ReflectGsonUtils.logDebug("WindowUtils", "initViews end");
        // A blur failure is only logged, and the window is still added.
        try {
            enableBlur();
        } catch (Exception e) {
            ReflectGsonUtils.logErrorWithThrowable("WindowUtils", "invoke error ", e);
        }
        // The window is attached 250 ms later by AddWindowTask, which also captures the blur
        // drawables first.
        this.handler.postDelayed(new AddWindowTask(this, rect), 250L);
    }

    /**
     * f runs from 0 to 1. With real-time blur the radius is f * 0.6, and below ROM 16 the alpha is
     * 0.2 * radius; for example, f = 1 gives radius 0.6 and alpha 0.12. Without it, alpha equals f
     * below ROM 16, and from 16 on nothing changes here.
     */
    public final void applyBlurProgress(float f) {
        if (this.realTimeBlurSupported) {
            float f2 = f * 0.6f;
            if (FtBuild.getRomVersion() < 16.0f) {
                this.blurView.setAlpha(0.2f * f2);
            }
            ReflectGsonUtils.callMethodByClassName(View.class.getName(), this.blurView, "setMaterialBlurRadius", new Class[]{Float.TYPE}, Float.valueOf(f2));
        } else if (FtBuild.getRomVersion() < 16.0f) {
            this.blurView.setAlpha(f);
        }
    }

    @Override // android.view.ViewTreeObserver.OnWindowFocusChangeListener
    public final void onWindowFocusChanged(boolean z) {
        // screenReceiver reads this to decide between an immediate close and an animated one.
        this.windowFocused = z;
        LogHelper.logBoolean("onWindowFocusChanged:", z, "WindowUtils");
    }

    // Root view that is hidden while the cards are expanded
    public interface RootViewHolder {
    }
}
