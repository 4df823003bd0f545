/*
 * An AppWidgetHostView subclass that finds animated widget views in its subtree and forwards
 * lifecycle motions to them. Views implementing IVivoWidgetBase are called directly, and other
 * views that AnimWidgetBaseReflect recognizes are driven through reflected methods.
 * updateAppWidget applies the RemoteViews and then rebuilds both lists in initAnimViews, which
 * also delivers any pending old/new widget id mapping once. setAnimWidgetActive pushes activate or
 * deactivate to both lists, and a motion-0 call sets animActive so that AnimHierarchyListener
 * initializes later children. While frozen is set, drawing, layout requests, invalidation
 * propagation and updates are all dropped.
 */
package galtafen.vivo_if.vivo_if.galtafen;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.graphics.Canvas;
import android.os.BaseBundle;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import com.evmerel.widget.common.IVivoWidgetBase;
import com.evmerel.widget.common.util.VivoLog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import reflect.AnimWidgetBaseReflect;
import sdk.SDKManager;

public final class AnimWidgetHostView extends AppWidgetHostView {
    /**
     * Views recognized only through reflection. initAnimViews clears and refills this list, and no
     * view is ever in both lists.
     */
    public ArrayList<View> oldAnimViews = new ArrayList<>();
    public ArrayList<IVivoWidgetBase> animWidgets = new ArrayList<>();
    /**
     * Becomes true once setAnimWidgetActive runs with motion 0 and at least one widget exists.
     * Nothing shown here ever sets it back to false.
     */
    public boolean animActive;
    public int widgetId;
    public boolean frozen;
    /**
     * Records whether updateAppWidget has run at least once. It decides how a null RemoteViews is
     * handled.
     */
    public boolean initialized;
    /**
     * Only consumed here: while it is set, one later null update is swallowed and the flag is
     * cleared.
     */
    public boolean providerChanged;
    /**
     * Expected to hold int keys "old_widget_id" and "new_widget_id". It is delivered by the next
     * initAnimViews scan and then set to null.
     */
    public Bundle oldNewWidgetIdMap;

    public AnimWidgetHostView(Context context) {
        super(context);
        // Registered in the constructor so that children inserted by super.updateAppWidget are
        // already observed.
        setOnHierarchyChangeListener(new AnimHierarchyListener(this));
    }

    // Collects, depth first, the widget views and the views handled through reflection.
    public static void getAnimViews(View view, ArrayList<IVivoWidgetBase> animWidgets, ArrayList<View> oldAnimViews) {
        // Children are visited before the view itself, so both lists end up in post-order. A
        // ViewGroup that is itself a widget still has its descendants scanned.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                getAnimViews(group.getChildAt(i), animWidgets, oldAnimViews);
            }
        }
        // The interface check wins over reflection, so a view implementing IVivoWidgetBase is
        // never also added to oldAnimViews.
        if (view instanceof IVivoWidgetBase) {
            animWidgets.add((IVivoWidgetBase) view);
        } else if (AnimWidgetBaseReflect.getInstance().isAnimWidget(view)) {
            oldAnimViews.add(view);
        }
        Log.d("VivoAppWidgetHostView",
                "getAnimViews " + animWidgets.size() + "; " + oldAnimViews.size() + "; " + view);
    }

    /**
     * Static entry point used by AnimHierarchyListener to reach the private recursive initializer.
     */
    public static void initNewChildView(AnimWidgetHostView hostView, View view) {
        hostView.setAnimViewsInit(view);
    }

    private void setAnimViewsInit(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                setAnimViewsInit(group.getChildAt(i));
            }
        }
        // Interface widgets get state 10 with direction -1 and motion 0. That is the same bundle
        // setAnimWidgetActive(0, -1, true) would build for them.
        if (view instanceof IVivoWidgetBase) {
            System.currentTimeMillis();
            Bundle bundle = new Bundle();
            bundle.putInt("direction", -1);
            bundle.putInt("motion", 0);
            ((IVivoWidgetBase) view).onWidgetStateChange(10, bundle);
        } else {
            // Views of neither kind are skipped, but their children were already visited above.
            if (!AnimWidgetBaseReflect.getInstance().isAnimWidget(view)) {
                return;
            }
            System.currentTimeMillis();
            AnimWidgetBaseReflect.getInstance().onActive(0, -1, view);
        }
        System.currentTimeMillis();
    }

    private void setOldNewWidgetMap(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                setAnimViewsInit(group.getChildAt(i));
            }
        }
        if (view instanceof IVivoWidgetBase) {
            System.currentTimeMillis();
            Bundle bundle = new Bundle();
            // Bundle.getInt returns 0 for a missing key. The map itself must be non-null, which
            // both callers check first.
            bundle.putInt("old_widget_id", oldNewWidgetIdMap.getInt("old_widget_id"));
            bundle.putInt("new_widget_id", oldNewWidgetIdMap.getInt("new_widget_id"));
            VivoLog.d("VivoAppWidgetHostView",
                    "setOldNewWidgetMap IVivoWidgetBase old widget id " + oldNewWidgetIdMap.getInt("old_widget_id")
                    + " new Widget id " + oldNewWidgetIdMap.getInt("new_widget_id"));
            ((IVivoWidgetBase) view).onWidgetStateChange(4, bundle);
            System.currentTimeMillis();
        } else if (AnimWidgetBaseReflect.getInstance().isAnimWidget(view)) {
            System.currentTimeMillis();
            BaseBundle bundle = new Bundle();
            bundle.putInt("old_widget_id", oldNewWidgetIdMap.getInt("old_widget_id"));
            bundle.putInt("new_widget_id", oldNewWidgetIdMap.getInt("new_widget_id"));
            // If the reflected handler was not found, the view is logged and skipped. An
            // invocation failure is caught, so one widget cannot stop the others.
            Method commandMethod = AnimWidgetBaseReflect.getInstance().onCommandMethod;
            if (commandMethod == null) {
                VivoLog.d("BBKAnimWidgetBaseReflect", "onCommandLauncherToWidget method not found");
            } else {
                try {
                    // Command 4 matches the state code sent to interface widgets above.
                    commandMethod.invoke(view, 4, bundle);
                } catch (Exception e) {
                    VivoLog.d("BBKAnimWidgetBaseReflect", "onCommandLauncherToWidget error, " + view, e);
                }
            }
            System.currentTimeMillis();
        }
    }

    public final void initAnimViews() {
        ArrayList<IVivoWidgetBase> animWidgets = this.animWidgets;
        // Both lists are cleared before rescanning so views removed by the update do not linger.
        animWidgets.clear();
        ArrayList<View> oldAnimViews = this.oldAnimViews;
        oldAnimViews.clear();
        getAnimViews(this, animWidgets, oldAnimViews);
        for (IVivoWidgetBase imp : animWidgets) {
            // Each interface widget is given the host's current widget id on every scan.
            imp.updateWidgetId(getAppWidgetId());
            VivoLog.d("VivoAppWidgetHostView", "widget id onChildViewAdded mOldNewWidgetIdMap " + oldNewWidgetIdMap);
            // The View check is needed because setOldNewWidgetMap takes a View while the list
            // holds interface references.
            if (oldNewWidgetIdMap != null && imp instanceof View) {
                setOldNewWidgetMap((View) imp);
            }
        }
        for (View view : oldAnimViews) {
            if (oldNewWidgetIdMap != null) {
                setOldNewWidgetMap(view);
            }
        }
        // Cleared after delivery, so a mapping reaches widgets on exactly one scan.
        oldNewWidgetIdMap = null;
        VivoLog.d("VivoAppWidgetHostView",
                "initAnimViews: " + getAppWidgetInfo() + ";widgetId = " + getAppWidgetId()
                + ";anim view size " + animWidgets.size() + ";old anim view size " + oldAnimViews.size());
    }

    /**
     * Only going from frozen to unfrozen triggers a redraw. Freezing, or repeating the same value,
     * does nothing beyond logging.
     */
    public final void setFrozen(boolean freeze) {
        VivoLog.d("VivoAppWidgetHostView", "enableFrozen " + freeze + ";old frozen state " + this.frozen);
        boolean changed = freeze != this.frozen;
        this.frozen = freeze;
        if (!freeze && changed) {
            // Invalidations were dropped while frozen, so an explicit invalidate is needed to show
            // the current state.
            invalidate();
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        VivoLog.d("VivoAppWidgetHostView", "frozen draw:  " + this.frozen);
        // Returning early skips all drawing of this view, background included.
        if (this.frozen) {
            return;
        }
        super.draw(canvas);
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public final void onDescendantInvalidated(View child, View target) {
        // Dropping the call stops child invalidations from propagating to the parent while frozen.
        if (this.frozen) {
            return;
        }
        super.onDescendantInvalidated(child, target);
    }

    @Override
    public final void requestLayout() {
        // Unfreezing only invalidates, so a layout request dropped here is not replayed.
        if (this.frozen) {
            return;
        }
        super.requestLayout();
    }

    /**
     * The empty override keeps window focus changes from reaching the child views.
     */
    @Override
    public final void dispatchWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public final void updateAppWidget(RemoteViews remoteViews) {
        Log.d("VivoAppWidgetHostView", "updateAppWidget, remoteViews " + remoteViews + ";frozen " + this.frozen + ";init " + this.initialized + ";provided changed " + this.providerChanged);
        // For example, the first null update only marks the view initialized and returns. A later
        // null while providerChanged is set clears that flag and returns. Any other null reaches
        // super.
        if (remoteViews == null) {
            if (!this.initialized) {
                this.initialized = true;
                return;
            } else if (this.providerChanged) {
                this.providerChanged = false;
                return;
            }
        }
        this.initialized = true;
        // A frozen update is discarded rather than queued, so the old content stays until another
        // update arrives after unfreezing.
        if (this.frozen) {
            return;
        }
        // Exceptions from applying the views or from rescanning are logged, so a bad update does
        // not propagate to the caller.
        try {
            super.updateAppWidget(remoteViews);
            initAnimViews();
        } catch (Exception e) {
            VivoLog.e("VivoAppWidgetHostView", "updateAppWidget exception : " + e);
        }
    }

    /**
     * Returns the non-null shortcut strings, interface widgets first and then reflected views. If
     * no widgets are found, the list is empty.
     */
    public List<String> getDeepShortcutData() {
        ArrayList<String> shortcutsData = new ArrayList<>();
        VivoLog.d("VivoAppWidgetHostView", "getDeepShortcutData mAnimViews " + this.animWidgets.size() + ";mOldAnimWidgets " + this.oldAnimViews.size());
        if (this.animWidgets != null) {
            for (IVivoWidgetBase imp : this.animWidgets) {
                String shortcutData = imp.getWidgetDeepShortcutsData();
                if (shortcutData != null) {
                    shortcutsData.add(shortcutData);
                }
            }
        }
        if (this.oldAnimViews != null) {
            for (View view : this.oldAnimViews) {
                Method shortcutsMethod = AnimWidgetBaseReflect.getInstance().getDeepShortcutsDataMethod;
                String shortcutData2 = null;
                // If the reflected getter is missing or throws, that view adds nothing to the
                // result.
                if (shortcutsMethod == null) {
                    VivoLog.d("BBKAnimWidgetBaseReflect", "getWidgetDeepShortcutsData method not found");
                } else {
                    try {
                        shortcutData2 = (String) shortcutsMethod.invoke(view);
                    } catch (Exception e) {
                        VivoLog.d("BBKAnimWidgetBaseReflect", "getWidgetDeepShortcutsData error, " + view, e);
                    }
                }
                if (shortcutData2 != null) {
                    shortcutsData.add(shortcutData2);
                }
            }
        }
        return shortcutsData;
    }

    public final void setAnimWidgetActive(int motion, int direction, boolean active) {
        AnimWidgetBaseReflect.getInstance();
        String motionName;
        // The name is used only in the log. An unlisted motion, such as 5, is printed as its
        // number.
        switch (motion) {
            case 0:
                motionName = "MOTION_INIT";
                break;
            case 1:
                motionName = "MOTION_SCREEN_UNLOCK";
                break;
            case 2:
                motionName = "MOTION_SCROLL_STOP";
                break;
            case 3:
                motionName = "MOTION_SORT_STOP";
                break;
            case 4:
                motionName = "MOTION_WINDOW_RESUME";
                break;
            case 6:
                motionName = "MOTION_SCROLL_START";
                break;
            case 7:
                motionName = "MOTION_SORT_START";
                break;
            case 8:
                motionName = "MOTION_WINDOW_PAUSE";
                break;
            case 9:
                motionName = "MOTION_SCREEN_LOCK";
                break;
            case 700:
                motionName = "WIDGET_INIT_BUNDLE_COMMAND";
                break;
            case 710:
                motionName = "HOST_LOADING_BUNDLE_COMMAND";
                break;
            case 720:
                motionName = "WIDGET_HOST_VISIBLE_COMMAND";
                break;
            case 730:
                motionName = "WIDGET_SKIP_DETECT_COMMAND";
                break;
            case 740:
                motionName = "WIDGET_DEBUG_DETECT_COMMAND";
                break;
            case 1000:
                motionName = "WIDGET_FORCE_UPDATE_COMMAND";
                break;
            default:
                motionName = "" + motion;
                break;
        }
        VivoLog.d("VivoAppWidgetHostView", "setAnimWidgetActive:" + active + " ,motion=" + motionName + " ,direction=" + direction + " ,widget is " + getAppWidgetInfo());
        // Activation with motion 4 while the keyguard is locked sends nothing and leaves
        // animActive unchanged.
        if (active && motion != 0 && motion == 4 && SDKManager.getInstance().keyguardManager.isKeyguardLocked()) {
            VivoLog.i("VivoAppWidgetHostView", "motion_window_resume, keyGuard locked, disallow");
            VivoLog.d("VivoAppWidgetHostView", "disallow");
            return;
        }
        // With both lists empty, nothing is sent, so animActive stays false even for motion 0.
        if (this.animWidgets.size() > 0 || this.oldAnimViews.size() > 0) {
            // Reflected views are notified before interface widgets.
            for (View view : this.oldAnimViews) {
                System.currentTimeMillis();
                AnimWidgetBaseReflect reflect = AnimWidgetBaseReflect.getInstance();
                if (active) {
                    reflect.onActive(motion, direction, view);
                } else {
                    Method inactiveMethod = reflect.onInactiveMethod;
                    if (inactiveMethod == null) {
                        VivoLog.d("BBKAnimWidgetBaseReflect", "onInactive method not found");
                    } else {
                        try {
                            inactiveMethod.invoke(view, motion);
                        } catch (Exception e) {
                            VivoLog.d("BBKAnimWidgetBaseReflect", "onInactive error, " + view, e);
                        }
                    }
                }
                System.currentTimeMillis();
            }
            // One bundle instance is shared by every interface widget in this call.
            Bundle bundle = new Bundle();
            bundle.putInt("direction", direction);
            bundle.putInt("motion", motion);
            for (IVivoWidgetBase imp : this.animWidgets) {
                System.currentTimeMillis();
                imp.onWidgetStateChange(active ? 10 : 11, bundle);
                System.currentTimeMillis();
            }
            // animActive is set for motion 0 whether active is true or false.
            if (motion == 0) {
                this.animActive = true;
                return;
            }
            return;
        }
        VivoLog.d("VivoAppWidgetHostView", "setAnimWidgetActive anim size = 0, so return");
    }

    @Override
    public View getDefaultView() {
        // Logged as an error so that fallback views for this widget show up in the log.
        VivoLog.e("VivoAppWidgetHostView", "getDefaultView " + getAppWidgetInfo());
        return super.getDefaultView();
    }

    @Override
    public View getErrorView() {
        VivoLog.e("VivoAppWidgetHostView", "getErrorView " + getAppWidgetInfo());
        return super.getErrorView();
    }

    /**
     * The mapping takes effect on the next initAnimViews, normally after the next applied update.
     */
    public void setOldNewWidgetIdMap(Bundle bundle) {
        this.oldNewWidgetIdMap = bundle;
    }

    public Bundle getOldNewWidgetIdMap() {
        return this.oldNewWidgetIdMap;
    }

    /**
     * Only interface widgets are notified, and each receives the caller's bundle unchanged.
     */
    public final void notifyWidgetState(int state, Bundle bundle) {
        if (this.animWidgets != null) {
            for (IVivoWidgetBase imp : this.animWidgets) {
                imp.onWidgetStateChange(state, bundle);
            }
        }
    }
}
