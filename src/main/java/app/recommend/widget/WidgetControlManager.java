/*
 * Applies theme and blur changes to the suggestion widget's views and opens the card switch
 * window. A lazily created singleton holds the application context used for the dark icon check.
 * The three static apply methods walk the SuggestionRootView's direct children and recolor or
 * re-background LoadingView, ServiceGuideView and CustomBlankLinearLayout views one or two levels
 * below. showCardWindow reads the cards and current page from ZaldaRenManager's data store and
 * hands a rotated copy to LauncherManager. postWidgetBackgroundUpdate routes
 * updateWidgetBackground onto the main thread, where the blur type in BlurReflectUtils and the
 * view's background are set together.
 */
package app.recommend.widget;

import app.zaldaren.ZaldaRenManager;
import app.log.NightModeUtils;
import app.log.ReflectGsonUtils;
import app.log.SystemFeatureUtil;
import core.AppContext;
import newcomer.guide.LauncherManager;

import android.content.Context;
import android.graphics.Rect;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.vivo.framework.themeicon.ThemeIconManager;
import com.vivo.suggestion.component.widget.SceneZaldaRenBean;
import com.vivo.suggestion.component.widget.utils.BlurReflectUtils;
import com.vivo.suggestion.component.widget.utils.SuggestionWidgetUtils;
import com.vivo.suggestion.component.widget.view.AuthTipsView;
import com.vivo.suggestion.component.widget.view.CustomBlankLinearLayout;
import com.vivo.suggestion.component.widget.view.LoadingView;
import com.vivo.suggestion.component.widget.view.SuggestionPageIndicator;
import com.vivo.suggestion.component.widget.view.SuggestionRootView;
import com.vivo.suggestion.component.widget.view.WorkSpace;
import com.vivo.suggestion.component.widget.view.guide.ServiceGuideView;

import java.util.ArrayList;
import java.util.List;

public final class WidgetControlManager {
    /**
     * volatile together with the double check in getInstance means only one instance is created
     * and no thread sees a partly built one.
     */
    public static volatile WidgetControlManager instance;
    public final Context appContext;

    public WidgetControlManager() {
        this.appContext = AppContext.context;
    }

    public static WidgetControlManager getInstance() {
        if (instance == null) {
            synchronized (WidgetControlManager.class) {
                if (instance == null) {
                    instance = new WidgetControlManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only AuthTipsView children of the root are touched. blurType 2 recolors icons with the given
     * mode and night flag; any other value refreshes the backgrounds of LoadingView and
     * ServiceGuideView children.
     */
    public static void applyBlurSwitch(SuggestionRootView suggestionRootView, boolean isDark, int iconColorMode, int blurType) {
        for (int i = 0; i < suggestionRootView.getChildCount(); i++) {
            View childAt = suggestionRootView.getChildAt(i);
            if (childAt instanceof AuthTipsView) {
                AuthTipsView authTipsView = (AuthTipsView) childAt;
                ReflectGsonUtils.logDebug("AuthTipsView", "onBlurSwitch night:" + isDark + ",iconMode:" + iconColorMode);
                for (int j = 0; j < authTipsView.getChildCount(); j++) {
                    if (authTipsView.getChildAt(j) instanceof LoadingView) {
                        LoadingView loadingView = (LoadingView) authTipsView.getChildAt(j);
                        if (blurType == 2) {
                            loadingView.updateIconColor(iconColorMode, isDark);
                        } else {
                            loadingView.updateBackground();
                        }
                    } else if (authTipsView.getChildAt(j) instanceof ServiceGuideView) {
                        ServiceGuideView serviceGuideView = (ServiceGuideView) authTipsView.getChildAt(j);
                        if (blurType == 2) {
                            serviceGuideView.applyIconColor(iconColorMode, isDark);
                        } else {
                            serviceGuideView.updateCardBackground();
                        }
                    }
                }
            }
        }
    }

    /**
     * The three checks are separate ifs, so a child matching more than one type is handled by each
     * matching branch. In applyNightMode, by contrast, the first match wins.
     */
    public static void applyIconColorChange(SuggestionRootView suggestionRootView, boolean isDark, int iconColorMode) {
        for (int i = 0; i < suggestionRootView.getChildCount(); i++) {
            View childAt = suggestionRootView.getChildAt(i);
            ReflectGsonUtils.logDebug("WidgetControlManager", "onIconColorChange child " + childAt.getClass().getSimpleName());
            if (childAt instanceof WorkSpace) {
                WorkSpace workSpace = (WorkSpace) childAt;
                for (int j = 0; j < workSpace.getChildCount(); j++) {
                    if (workSpace.getChildAt(j) instanceof WorkSpace.RecyclerViewImpl) {
                        WorkSpace.RecyclerViewImpl recyclerViewImpl = (WorkSpace.RecyclerViewImpl) workSpace.getChildAt(j);
                        int colorStatic = WorkSpace.RecyclerViewImpl.colorStatic;
                        ReflectGsonUtils.logDebug("RecyclerViewImpl", "onIconColorChange night=" + isDark + " iconMode=" + iconColorMode);
                        // Only the child views present at this moment are recolored.
                        for (int k = 0; k < recyclerViewImpl.getChildCount(); k++) {
                            if (recyclerViewImpl.getChildAt(k) instanceof CustomBlankLinearLayout) {
                                ((CustomBlankLinearLayout) recyclerViewImpl.getChildAt(k)).onIconColorChange(iconColorMode, isDark);
                            }
                        }
                    }
                }
            }
            if (childAt instanceof AuthTipsView) {
                AuthTipsView authTipsView = (AuthTipsView) childAt;
                ReflectGsonUtils.logDebug("AuthTipsView", "onIconColorChange night:" + isDark + ",iconMode:" + iconColorMode + "child count is " + authTipsView.getChildCount());
                for (int l = 0; l < authTipsView.getChildCount(); l++) {
                    if (authTipsView.getChildAt(l) instanceof LoadingView) {
                        ((LoadingView) authTipsView.getChildAt(l)).updateIconColor(iconColorMode, isDark);
                    } else if (authTipsView.getChildAt(l) instanceof ServiceGuideView) {
                        ((ServiceGuideView) authTipsView.getChildAt(l)).applyIconColor(iconColorMode, isDark);
                    }
                }
            }
            if (childAt instanceof FrameLayout) {
                FrameLayout frameLayout = (FrameLayout) childAt;
                ReflectGsonUtils.logDebug("WidgetControlManager", "FrameLayout " + frameLayout.getChildCount());
                for (int m = 0; m < frameLayout.getChildCount(); m++) {
                    if (frameLayout.getChildAt(m) instanceof SuggestionPageIndicator) {
                        SuggestionPageIndicator suggestionPageIndicator = (SuggestionPageIndicator) frameLayout.getChildAt(0);
                    }
                }
            }
        }
    }

    /**
     * Does the same recoloring as applyIconColorChange, but as an else-if chain, so each root
     * child takes at most one branch. Loading and guide views are always recolored here and never
     * given new backgrounds.
     */
    public static void applyNightMode(SuggestionRootView suggestionRootView, boolean isDark, int iconColorMode) {
        for (int i = 0; i < suggestionRootView.getChildCount(); i++) {
            View childAt = suggestionRootView.getChildAt(i);
            if (childAt instanceof WorkSpace) {
                WorkSpace workSpace = (WorkSpace) childAt;
                for (int j = 0; j < workSpace.getChildCount(); j++) {
                    if (workSpace.getChildAt(j) instanceof WorkSpace.RecyclerViewImpl) {
                        WorkSpace.RecyclerViewImpl recyclerViewImpl = (WorkSpace.RecyclerViewImpl) workSpace.getChildAt(j);
                        int colorStatic = WorkSpace.RecyclerViewImpl.colorStatic;
                        for (int k = 0; k < recyclerViewImpl.getChildCount(); k++) {
                            if (recyclerViewImpl.getChildAt(k) instanceof CustomBlankLinearLayout) {
                                ((CustomBlankLinearLayout) recyclerViewImpl.getChildAt(k)).onIconColorChange(iconColorMode, isDark);
                            }
                        }
                    }
                }
            } else if (childAt instanceof AuthTipsView) {
                AuthTipsView authTipsView = (AuthTipsView) childAt;
                ReflectGsonUtils.logDebug("AuthTipsView", "onNightModeChange night:" + isDark + ",iconMode:" + iconColorMode);
                for (int l = 0; l < authTipsView.getChildCount(); l++) {
                    if (authTipsView.getChildAt(l) instanceof LoadingView) {
                        ((LoadingView) authTipsView.getChildAt(l)).updateIconColor(iconColorMode, isDark);
                    } else if (authTipsView.getChildAt(l) instanceof ServiceGuideView) {
                        ((ServiceGuideView) authTipsView.getChildAt(l)).applyIconColor(iconColorMode, isDark);
                    }
                }
            } else if (childAt instanceof FrameLayout) {
                FrameLayout frameLayout = (FrameLayout) childAt;
                ReflectGsonUtils.logDebug("WidgetControlManager", "FrameLayout " + frameLayout.getChildCount());
                if (frameLayout.getChildAt(0) != null && (frameLayout.getChildAt(0) instanceof SuggestionPageIndicator)) {
                    SuggestionPageIndicator suggestionPageIndicator = (SuggestionPageIndicator) frameLayout.getChildAt(0);
                }
            }
        }
    }

    public static void showCardWindow(Rect rect, int[] location, int windowId, IBinder token) {
        List<SceneZaldaRenBean> dataList = ZaldaRenManager.getInstance().dataStore.sceneCards;
        int currentIndex = ZaldaRenManager.getInstance().dataStore.curPage;
        if (dataList == null || dataList.isEmpty()) {
            ReflectGsonUtils.logWarn("WidgetControlManager", "dataList is null!");
            return;
        }
        if (dataList.size() <= 1) {
            ReflectGsonUtils.logWarn("WidgetControlManager", "dataList size is 1!");
            return;
        }
        // Rotate the list so the current card comes first
        ArrayList cardList = new ArrayList();
        // For example, [A, B, C, D] with curPage 2 gives [C, D, A, B]; page 0 or an out-of-range
        // page keeps the original order.
        if (currentIndex > 0 && currentIndex < dataList.size()) {
            // The subLists are views of the store's list, and addAll copies their elements, so the
            // store's list itself is not reordered.
            List<SceneZaldaRenBean> head = dataList.subList(0, currentIndex);
            cardList.addAll(dataList.subList(currentIndex, dataList.size()));
            cardList.addAll(head);
        } else {
            cardList.addAll(dataList);
        }
        ReflectGsonUtils.logDebug("WidgetControlManager", "cardList:" + ReflectGsonUtils.toJsonWithExclusion(cardList));
        try {
            // radius and xScale come from the host view's getViewAttribute bundle, called by
            // reflection. A missing bundle or key ends in an exception that is caught below, and
            // the window is then not shown.
            BaseBundle bundle = (Bundle) ReflectGsonUtils.callPublicMethod(SuggestionWidgetUtils.hostView, "getViewAttribute");
            float radius = ((Float) bundle.get("radius")).floatValue();
            float xScale = ((Float) bundle.get("xScale")).floatValue();
            LauncherManager.getInstance(AppContext.context).showWindow(windowId, rect, location, radius, xScale, cardList, token);
        } catch (Exception e) {
            ReflectGsonUtils.logErrorWithThrowable("WidgetControlManager", "showWindow error", e);
        }
    }

    /**
     * The tint color follows dark icon mode. With iconColorMode 0 or less on a launcher page, or
     * with V3 space support, real-time blur is tried: on success the blur type is 1 and no color
     * is set, otherwise type 0, backdrop blur cleared and the solid color. Other pages with mode 0
     * or less get type 1 or 0 by blur support, but always the solid color. A positive mode gives
     * type 0 and the solid color, clearing backdrop blur on launcher pages.
     */
    public final void updateWidgetBackground(int sceneCode, View view) {
        boolean isDarkIconMode = NightModeUtils.isDarkIconMode(this.appContext);
        int iconColorMode = ThemeIconManager.getInstance().getIconColorMode();
        ReflectGsonUtils.logDebug("WidgetControlManager", "updateWidgetBg isDark:" + isDarkIconMode + " mode:" + iconColorMode);
        int colorResource = isDarkIconMode ? SuggestionWidgetUtils.getColorResource("suggestion_hiboard_widget_tran_bg_color_night") : SuggestionWidgetUtils.getColorResource("suggestion_hiboard_widget_tran_bg_color");
        BlurReflectUtils.resetBlurLevel();
        if (iconColorMode <= 0) {
            if (SuggestionWidgetUtils.isLauncherPage(sceneCode) || SystemFeatureUtil.isV3SpaceFeatureSupported()) {
                if (BlurReflectUtils.isBlurSupported()) {
                    // The background is removed before real-time blur is enabled; if enabling
                    // fails, the solid color is set again below.
                    view.setBackground(null);
                    if (BlurReflectUtils.setRealTimeBlur(view)) {
                        BlurReflectUtils.setBlurType(1);
                        return;
                    }
                }
                BlurReflectUtils.setBlurType(0);
                BlurReflectUtils.clearBackdropBlur(view);
                view.setBackgroundColor(colorResource);
                return;
            }
            if (BlurReflectUtils.isBlurSupported()) {
                BlurReflectUtils.setBlurType(1);
            } else {
                BlurReflectUtils.setBlurType(0);
            }
            view.setBackgroundColor(colorResource);
            return;
        }
        if (SuggestionWidgetUtils.isLauncherPage(sceneCode)) {
            BlurReflectUtils.clearBackdropBlur(view);
        }
        BlurReflectUtils.setBlurType(0);
        view.setBackgroundColor(colorResource);
    }

    /**
     * Null views are ignored. Off the main thread, the update is posted to the view's queue as a
     * WidgetBackgroundUpdater, because Android views may only be changed on the UI thread.
     */
    public final void postWidgetBackgroundUpdate(int sceneCode, View view) {
        if (view == null) {
            return;
        }
        if (Looper.getMainLooper() == Looper.myLooper()) {
            updateWidgetBackground(sceneCode, view);
        } else {
            view.post(new WidgetBackgroundUpdater(this, view, sceneCode));
        }
    }
}
