/*
 * Hosts a draggable bottom sheet as a full-size overlay view. ensureViews inflates a coordinator
 * layout once and takes the VBottomSheetBehavior attached to its sheet child. The setters for
 * title, description, image, subtitle, content and footer only record values in a SheetParams
 * object, so attachContent must run after them: it builds the title bar, wires listeners and
 * places title, content and footer into the sheet in that order. The behavior reports state, slide
 * and visibility changes through behaviorCallback, which keeps the handle bar, divider and fixed
 * footer in step and calls hide. On tablets, pointer events and position updates are passed by
 * reflection to an optional hover effect object held in HoverManager.
 */
package com.torviria.widget.sheet;

import androidx.core.view.ViewCompat;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.VectorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.ResponsiveConfigHelper;

import com.torviria.core.utils.DeviceTypeUtils;
import com.torviria.core.utils.FontWeightUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.ReflectionUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.TouchAnimUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.widget.dividerline.VDivider;

import responsive.CardItemAnimator;
import responsive.ResponsiveState;

import responsivehelper.ResponsiveHelper;

import sheethelper.CloseClickListener;
import sheethelper.HandleBarClickListener;
import sheethelper.HoverManager;
import sheethelper.SheetInsetsListener;
import sheethelper.SheetParams;
import sheethelper.SheetTouchListener;
import sheethelper.SubTitleHandleBarClickListener;
import sheethelper.TouchOutsideClickListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class VBottomSheet extends FrameLayout implements CardItemAnimator {
    public final Context context;
    public int uiMode;
    public boolean tabletMode;
    public CoordinatorLayout coordinator;
    /**
     * Black scrim used as the coordinator background; ensureViews resets its alpha to 0 on every
     * call, and nothing in this class raises it again.
     */
    public final ColorDrawable scrimDrawable = new ColorDrawable(Color.BLACK);
    public FrameLayout container;
    public View touchOutside;
    public VCustomRoundRectLayout bottomSheet;
    public ResponsiveHelper responsiveHelper;
    public ResponsiveConfigHelper configHelper;
    public ResponsiveState responsiveObserver;
    public VBottomSheetBehavior<LinearLayout> behavior;
    /**
     * Copied into the behavior by ensureViews and kept in sync by setCancelable;
     * setCanceledOnTouchOutside can force it back to true.
     */
    public boolean cancelable = true;

    public boolean dismissWithAnimation;

    public boolean canceledOnTouchOutside = true;

    /**
     * When true, attachContent gives the outside area no click listener and onTouchEvent stops
     * consuming every touch that reaches this overlay.
     */
    public boolean touchPassThrough = false;

    public boolean followSystemDarkMode = true;

    /**
     * Read by getSystemRadius; when false the level-1 corner radius is used whatever the theme's
     * radius level is.
     */
    public boolean followSystemRadius = true;

    /**
     * Mirrors the mode last passed to setDragMode, which also sets the behavior's drag range and
     * hideable flag.
     */
    public int dragMode = 0;

    /**
     * Max height requested before the behavior exists; ensureViews copies it into
     * behavior.maxHeight, so the behavior gets -1 unless setMaxHeight ran first.
     */
    public int pendingMaxHeight = -1;


    public View titleContainer;//标题条主容器
    public ViewGroup buttonContainer;//关闭按钮、主按钮、次按钮
    public VDivider titleDividerView;
    public VSheetHandleBar dragHandleBar;
    public TextView titleTextView;
    public TextView descriptionTextView;
    public ImageView titleImageView;
    public VHotspotButton mainBtn;
    public VHotspotButton secondaryBtn;
    public VHotspotButton closeBtn;
    public View fixedFooterView;
    /**
     * Holds every value set before attachContent, such as title, description, image, title or
     * subtitle view, content and footer; attachContent reads it to build the sheet.
     */
    public final SheetParams sheetState;
    public final HoverManager hoverManager;

    /**
     * Set to 19 only when attachContent builds the built-in title bar; it stays 0 for a custom
     * title view or a subtitle view.
     */
    public int handleBarHeightDp;

    /**
     * The blur fields below are only stored by their setters; in this class they reach bottomSheet
     * only in onConfigurationChanged after a UI mode change. nightModeBlurSet and
     * blurContentTypeSet mark values that were set explicitly, so unset ones are not pushed.
     */
    public boolean blurEnable = true;
    public boolean nightModeBlurSet = false;
    public boolean nightModeBlur = false;
    public boolean blurContentTypeSet = false;
    public int blurContentType = 0;
    public int blurRadius = -1;
    public boolean blurWindow = false;
    public int blurType;

    /**
     * Registered once with the behavior in ensureViews. Each callback checks the title views for
     * null because a custom title view or a subtitle view leaves some of them, such as the
     * divider, unset.
     */
    public final VBottomSheetBehavior.BottomSheetCallback behaviorCallback =
            new VBottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(int newState) {
                    // State 5 is the value hide() itself requests from the behavior. Calling
                    // hide() here means that once the behavior is at that state, whether by
                    // dragging or by an earlier hide(), hide() takes its second branch and hides
                    // the views.
                    if (newState == 5) {
                        hide();
                    }
                    if (null != dragHandleBar) {
                        dragHandleBar.setState(newState);
                    }
                    // On tablets the hover effect is asked to recompute the handle bar's and all
                    // other targets' positions after every state change. Entering state 1 also
                    // calls resetPointer(false); every reflective call is skipped while no hover
                    // effect exists.
                    if (tabletMode && hoverManager != null) {
                        VSheetHandleBar handleBar = dragHandleBar;
                        Object hoverEffect = hoverManager.hoverEffect;
                        if (hoverEffect != null) {
                            ReflectionUtils.invokeMethod(hoverEffect, "updateTargetsPosition", new Class[]{View.class}, new Object[]{handleBar});
                        }
                        Object allTargetsEffect = hoverManager.hoverEffect;
                        if (allTargetsEffect != null) {
                            ReflectionUtils.invokeMethod(allTargetsEffect, "updateAllTargetsPosition", new Class[0], new Object[0]);
                        }
                        if (newState == 1) {
                            Object pointerEffect = hoverManager.hoverEffect;
                            if (pointerEffect != null) {
                                ReflectionUtils.invokeMethod(pointerEffect, "resetPointer", new Class[]{boolean.class}, new Object[]{Boolean.FALSE});
                            }
                        }
                    }
                }

                @Override
                public void onDragStart() {
                    // Only acts on tablets and only once attachContent has created a hover effect;
                    // the pointer is reset as soon as a drag begins.
                    if (tabletMode) {
                        Object hoverEffect = hoverManager.hoverEffect;
                        if (hoverEffect != null) {
                            ReflectionUtils.invokeMethod(hoverEffect, "resetPointer", new Class[]{boolean.class}, new Object[]{Boolean.FALSE});
                        }
                    }
                }

                @Override
                public void onSlide(int offset) {
                    // Holds the fixed footer at the same screen position while the sheet slides
                    // down: its translation cancels the sheet's movement up to the collapsed
                    // offset and is clamped past it. With expanded offset 100 and collapsed offset
                    // 400, offset 250 gives -150, offset 500 gives the clamped -300, and offset
                    // 100 or less gives 0.
                    if (fixedFooterView != null) {
                        if (offset > getBehavior().getExpandedOffset() && offset <= getBehavior().collapsedOffset) {
                            fixedFooterView.setTranslationY(getBehavior().getExpandedOffset() - offset);
                        } else if (offset > getBehavior().collapsedOffset) {
                            fixedFooterView.setTranslationY(getBehavior().getExpandedOffset() - getBehavior().collapsedOffset);
                        } else {
                            fixedFooterView.setTranslationY(0);
                        }
                    }
                }

                @Override
                public void onHandleBarVisibilityChanged(boolean visible) {
                    // INVISIBLE rather than GONE keeps the handle bar's space, so the title layout
                    // does not shift when it is hidden.
                    if (null != dragHandleBar) {
                        if (visible) {
                            dragHandleBar.setVisibility(VISIBLE);
                        } else {
                            dragHandleBar.setVisibility(INVISIBLE);
                        }
                    }
                }

                @Override
                public void onDividerVisibilityChanged(boolean visible) {
                    if (titleDividerView != null) {
                        if (visible) {
                            titleDividerView.setVisibility(VISIBLE);
                        } else {
                            titleDividerView.setVisibility(INVISIBLE);
                        }
                    }
                }
            };

    public VBottomSheet(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The theming context is resolved once: it is kept as given when GlobalThemeUtils reports it
     * adapted, and otherwise wrapped by ResMapManager.byRomVer. Resources, strings and inflation
     * elsewhere go through this.context. The view starts GONE, the same visibility hide() returns
     * it to.
     */
    public VBottomSheet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        this.hideDisabled = false;
        this.hoverManager = new HoverManager();
        LogUtils2.debugTagged("vsheet_5.0.0.14", "new instance");
        this.context = GlobalThemeUtils.isAdaptedGlobalTheme(context) ? context : ResMapManager.byRomVer(context);
        GlobalThemeUtils.isAdaptedGlobalTheme(context);
        sheetState = new SheetParams();
        sheetState.imageRes = 0;
        setVisibility(GONE);
        configHelper = new ResponsiveConfigHelper(5);
        configHelper.bind(this);
        configHelper = new ResponsiveConfigHelper(5);
        configHelper.bind(this);
        // Snapshot of the starting UI mode; onConfigurationChanged compares new configurations
        // against it to detect a dark mode switch.
        uiMode = context.getResources().getConfiguration().uiMode;
    }

    /**
     * The coordinator is passed only as the parent for layout params, without attaching; before
     * ensureViews has run it is null, and the root's layout params are then dropped. A zero id is
     * ignored and leaves any earlier content view. Nothing is shown until attachContent places the
     * view.
     */
    public void setContentView(int layoutResId) {
        if (layoutResId != 0) {
            View view = getLayoutInflater().inflate(layoutResId, coordinator, false);
            sheetState.contentView = view;
        }
    }

    public void setContentView(View view) {
        sheetState.contentView = view;
    }

    /**
     * Set to false in the constructor and final, so hide() always hides the views once the
     * behavior is already at state 5.
     */
    public final boolean hideDisabled;

    /**
     * ensureViews runs first so container, coordinator and bottomSheet exist before anything is
     * added. A title view from setTitleView is used first, then a subtitle view, then a built-in
     * title layout. Values set after this call take effect only when it runs again.
     */
    public final void attachContent() {
        SheetParams state = sheetState;
        View body = state.contentView;
        View ftView = state.footerView;
        ensureViews();
        CoordinatorLayout co = container.findViewById(R.id.coordinator);


        //group 1
        View customTitle = state.titleView;

        // A custom title view is taken only while no title container exists yet, so a second call
        // keeps whatever container the first call installed.
        if (null != customTitle) {
            if (titleContainer == null) {
                titleContainer = customTitle;
            }
        } else {
            View subTitleView = state.subTitleView;
            // Inflates a fresh subtitle container on each call and hosts the subtitle view in it.
            // Only the handle bar is looked up here, so the buttons, title text, divider and
            // handleBarHeightDp are not set on this path.
            if (subTitleView != null) {
                titleContainer = getLayoutInflater().inflate(R.layout.torviria_sheet_subtitle_container_rom14_0, null, false);
                ViewGroup container = titleContainer.findViewById(R.id.subtitle_container);
                container.addView(subTitleView);
                dragHandleBar = titleContainer.findViewById(R.id.drag_hot);
                dragHandleBar.setOnClickListener(new SubTitleHandleBarClickListener(this));
            } else {
                // The built-in layout is inflated only once; later calls reuse it and just look up
                // its children again and reapply text and image. The centered layout is chosen
                // when no image drawable, image resource or description was set. Otherwise the
                // image-left layout is used, and only it provides the image and description views.
                if (titleContainer == null) {
                    if (state.imageDrawable == null && state.imageRes == 0 && state.description == null) {
                        titleContainer = getLayoutInflater().inflate(R.layout.torviria_sheet_title_center_rom14_0, null, false);
                    } else {
                        titleContainer = getLayoutInflater().inflate(R.layout.torviria_sheet_title_image_left_rom14_0, null, false);
                        titleImageView = titleContainer.findViewById(R.id.sheet_dialog_title_image);
                        ReflectionUtils.setViewNightMode(titleImageView, 0);
                        descriptionTextView = titleContainer.findViewById(R.id.sheet_dialog_title_description);
                        ReflectionUtils.setViewNightMode(descriptionTextView, 0);
                        FontWeightUtils.applyTextWeight(descriptionTextView, 55);
                    }
                }
                handleBarHeightDp = 19;
                buttonContainer = titleContainer.findViewById(R.id.sheet_btn);
                dragHandleBar = titleContainer.findViewById(R.id.drag_hot);
                dragHandleBar.setOnClickListener(new HandleBarClickListener(this));

                dragHandleBar.setBehavior(getBehavior());
                titleDividerView = titleContainer.findViewById(R.id.divider);
                titleDividerView.setFollowColor(false);
                // From ROM version 15 the divider gets a dedicated color; on earlier versions it
                // keeps its own color, with following turned off above.
                if (RomVersionUtils.getMergedRomVersion(context) >= 15) {
                    titleDividerView.setDividerColor(context.getResources().getColor(R.color.torviria_sheet_divider_color_rom15_0));
                }
                mainBtn = titleContainer.findViewById(R.id.sheet_dialog_main_button);
                secondaryBtn = titleContainer.findViewById(R.id.sheet_dialog_secondary_button);
                closeBtn = titleContainer.findViewById(R.id.sheet_dialog_close_button);
                titleTextView = titleContainer.findViewById(R.id.sheet_dialog_title);
                FontWeightUtils.applyTextWeight(titleTextView, 75);
                ReflectionUtils.setViewNightMode(titleTextView, 0);
                resetNightMode(closeBtn);
                closeBtn.setBackgroundResource(R.drawable.torviria_sheet_exit_rom14_0);
                // This listener is replaced if setCloseButtonClickListener runs later, because
                // that method installs its own listener on the same button.
                closeBtn.setOnClickListener(new CloseClickListener(this));
                closeBtn.setContentDescription(getContext().getString(R.string.torviria_sheet_button_roledescription_rom14_0));
                if (null != dragHandleBar) {
                    if (state.title != null) {
                        dragHandleBar.setContentDescription(state.title);
                    }
                }

                if (state.title != null) {
                    if (null != titleTextView) {
                        titleTextView.setText(state.title);
                    }
                }
                if (state.description != null) {
                    if (null != descriptionTextView) {
                        descriptionTextView.setText(state.description);
                    }
                }
                // Both image sources can apply. When a drawable and a resource are both set, the
                // resource is applied second and its background wins.
                if (state.imageDrawable != null) {
                    if (null != titleImageView) {
                        titleImageView.setVisibility(View.VISIBLE);
                        titleImageView.setBackground(state.imageDrawable);
                    }
                }
                if (state.imageRes != 0) {
                    if (null != titleImageView) {
                        titleImageView.setVisibility(View.VISIBLE);
                        titleImageView.setBackgroundResource(state.imageRes);
                    }
                }
            }
        }

        // Clearing first lets attachContent run repeatedly without stacking duplicate children.
        // The children are then added top to bottom: title, content, footer.
        bottomSheet.removeAllViews();

        if (titleContainer != null) {
            bottomSheet.addView(titleContainer);
        }
        // With a footer, the content gets WRAP_CONTENT height and weight 1, so it takes the space
        // left in the LinearLayout sheet and the footer stays below it. Without a footer, the
        // content keeps its own layout params.
        if (state.footerView != null) {
            bottomSheet.addView(body, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
        } else {
            bottomSheet.addView(body);
        }
        if (ftView != null) {
            // Stored so onSlide can counter-translate the footer while the sheet moves.
            fixedFooterView = ftView;
            bottomSheet.addView(ftView);
        }

        // In pass-through mode the outside view gets no click listener, so taps there never reach
        // TouchOutsideClickListener.
        if (!touchPassThrough) {
            touchOutside = co.findViewById(R.id.touch_outside);
            touchOutside.setOnClickListener(new TouchOutsideClickListener(this));
        }
        ViewCompat.setOnApplyWindowInsetsListener(bottomSheet, new SheetInsetsListener(this));

        bottomSheet.setOnTouchListener(new SheetTouchListener());
        // tabletMode is decided only here, so hover forwarding in the dispatch methods and in the
        // behavior callbacks stays off until attachContent has run.
        tabletMode = DeviceTypeUtils.matchesDeviceType("tablet");


        // Hover support is wired up through reflection on the optional vivo hover framework
        if (tabletMode && null != hoverManager) {
            // The hover effect is created at most once, on the first call that finds it null, by
            // instantiating its class by name with this view as its group. A shadow helper is
            // installed only if both it and the event helper class load; class lookups that throw
            // are swallowed, and the step that needs them is skipped.
            if (hoverManager.hoverEffect == null && DeviceTypeUtils.matchesDeviceType("tablet")
                    && (hoverManager.hoverEffect = ReflectionUtils.newInstance2("com.vivo.widget.hover.HoverEffect",
                    new Class[]{ViewGroup.class}, new Object[]{this})) != null) {
                Object shadowHelper = ReflectionUtils.newInstance2("com.vivo.widget.hover.core.MultiShadowHelper",
                        new Class[]{Context.class}, new Object[]{context});
                if (shadowHelper != null) {
                    Class<?> eventHelperClass = null;
                    try {
                        eventHelperClass = Class.forName("com.vivo.widget.hover.base.HoverEventHelper");
                    } catch (Exception ignored) {
                    }
                    if (eventHelperClass != null) {
                        ReflectionUtils.invokeMethod(hoverManager.hoverEffect, "setHoverEventHelper", new Class[]{eventHelperClass}, new Object[]{shadowHelper});
                    }
                }
            }
            // The three buttons are registered as one segment inside buttonContainer, each with
            // radius 36, and the same radius list is passed for both list parameters. The handle
            // bar is registered separately with a single scene. Both registrations use the Scene
            // base class, looked up by name, as the parameter type for the reflective method
            // lookup.
            ArrayList<View> targets = new ArrayList<>();
            ArrayList<Integer> radii = new ArrayList<>();
            targets.add(closeBtn);
            targets.add(mainBtn);
            targets.add(secondaryBtn);
            radii.add(36);
            radii.add(36);
            radii.add(36);
            VSheetHandleBar handleBar = dragHandleBar;
            Object singleScene = ReflectionUtils.newInstance2("com.vivo.widget.hover.scene.SingleScene", new Class[0], new Object[0]);
            Class<?> sceneClass = null;
            try {
                sceneClass = Class.forName("com.vivo.widget.hover.base.Scene");
            } catch (Exception ignored) {
            }
            if (sceneClass != null) {
                ReflectionUtils.invokeMethod(hoverManager.hoverEffect, "addHoverTargets", new Class[]{ViewGroup.class, sceneClass, int.class, int.class, int.class}, new Object[]{handleBar, singleScene, 60, 20, 8});
            }
            ViewGroup buttons = buttonContainer;
            Object segmentScene = ReflectionUtils.newInstance2("com.vivo.widget.hover.scene.SegmentScene", new Class[0], new Object[0]);
            Class<?> segmentSceneClass = null;
            try {
                segmentSceneClass = Class.forName("com.vivo.widget.hover.base.Scene");
            } catch (Exception ignored) {
            }
            if (segmentSceneClass != null) {
                ReflectionUtils.invokeMethod(hoverManager.hoverEffect, "addHoverTargets", new Class[]{List.class, View.class, segmentSceneClass, List.class, List.class, int.class}, new Object[]{targets, buttons, segmentScene, radii, radii, 8});
            }
        }
    }


    public void setDismissWithAnimation(boolean dismissWithAnimation) {
        this.dismissWithAnimation = dismissWithAnimation;
    }

    /**
     * Works in two steps. If the behavior is not yet at state 5, it is only asked to move there.
     * Once it is, the sheet is made invisible, the behavior is reset and this overlay goes GONE.
     * behaviorCallback calls hide() again on reaching state 5, which completes the second step.
     */
    public final void hide() {
        VBottomSheetBehavior<LinearLayout> behavior = getBehavior();
        if (behavior.state != 5) {
            behavior.setState(5);
        } else if (!hideDisabled) {
            bottomSheet.setVisibility(INVISIBLE);
            getBehavior().reset();
            setVisibility(GONE);
        }
    }

    @Override
    public final boolean dispatchGenericMotionEvent(MotionEvent motionEvent) {
        // Forwards hover enter, move and exit (actions 9, 7 and 10) from pointer-class sources
        // (source bit 2) to the hover effect on tablets, except while the sheet is being dragged.
        // The event then always goes to normal dispatch, so forwarding never consumes it.
        if (tabletMode && !getBehavior().dragging && (motionEvent.getSource() & 2) != 0) {
            int action = motionEvent.getAction();
            if (action == 9 || action == 7 || action == 10) {
                if (hoverManager.hoverEffect != null && DeviceTypeUtils.matchesDeviceType("tablet")) {
                    ReflectionUtils.invokeMethod(hoverManager.hoverEffect, "dispatchHoverEvent", new Class[]{MotionEvent.class}, new Object[]{motionEvent});
                }
            }
        }
        return super.dispatchGenericMotionEvent(motionEvent);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Uses the same filter as hover events, here for down, move, up and cancel (actions 0, 2,
        // 1 and 3); the return value comes only from the normal dispatch.
        if (tabletMode && !getBehavior().dragging && (motionEvent.getSource() & 2) != 0) {
            int action = motionEvent.getAction();
            if (action == 0 || action == 2 || action == 1 || action == 3) {
                if (hoverManager.hoverEffect != null && DeviceTypeUtils.matchesDeviceType("tablet")) {
                    ReflectionUtils.invokeMethod(hoverManager.hoverEffect, "dispatchTouchEvent", new Class[]{MotionEvent.class}, new Object[]{motionEvent});
                }
            }
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * Inflates the container layout into this view only on the first call, with container serving
     * as the guard. The layout's sheet child must carry CoordinatorLayout params with a
     * VBottomSheetBehavior, otherwise IllegalArgumentException is thrown. Settings made earlier,
     * namely cancelable, pendingMaxHeight and the responsive state, are copied into the behavior
     * here.
     */
    public final void ensureViews() {

        if (container == null) {
            container = (FrameLayout) View.inflate(getContext(), R.layout.torviria_sheet_container_rom14_0, this);
            coordinator = container.findViewById(R.id.coordinator);
            bottomSheet = container.findViewById(R.id.design_bottom_sheet);
            bottomSheet.setClipToOutline(true);
            bottomSheet.setOutlineSpotShadowColor(context.getResources().getColor(R.color.torviria_sheet_shadow_color_rom14_0));

            ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
            if (!(params instanceof CoordinatorLayout.LayoutParams)) {
                throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
            }

            CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();

            if (!(behavior instanceof VBottomSheetBehavior)) {
                throw new IllegalArgumentException("The view is not associated with VBottomSheetBehavior behavior=" + behavior);
            }
            this.behavior = (VBottomSheetBehavior<LinearLayout>) behavior;
            ArrayList callbacks = this.behavior.callbacks;
            // The contains check keeps a single registration, so each behavior event reaches
            // behaviorCallback once.
            if (!callbacks.contains(behaviorCallback)) {
                callbacks.add(behaviorCallback);
            }
            this.behavior.setCancelable(cancelable);
            this.behavior.maxHeight = pendingMaxHeight;
            // Starts with drag range -1 and offset mode 0; setDragMode later changes the range.
            this.behavior.setMaxDragRange(-1);
            if (responsiveObserver != null) {
                this.behavior.responsiveState = this.responsiveObserver;
            }
            this.behavior.offsetMode = 0;
            // On the first call the title views are usually not built yet, so setColors only
            // recolors the ones that already exist.
            setColors(context.getResources());
            bottomSheet.applySystemColor();
        }
        // Runs on every call, so the scrim alpha is reset to 0 each time.
        Drawable background = scrimDrawable;
        background.setAlpha(0);
        coordinator.setBackground(background);
    }

    /**
     * Lazily inflates the views, so every setter that goes through getBehavior also builds the
     * layout. These are setDragMode, setDraggable, setState and setFollowSystemRadius.
     */
    public VBottomSheetBehavior<LinearLayout> getBehavior() {
        if (behavior == null) {
            // The content hasn't been set, so the bottom sheet hasn't been inflated
            // ensureViews() 是一个自定义的方法，用于确保依赖视图的完整性和正确性
            ensureViews();
        }
        return behavior;
    }

    public LinearLayout getBottomSheet() {
        return bottomSheet;
    }

    public VHotspotButton getCloseBtn() {
        return closeBtn;
    }

    public FrameLayout getContainer() {
        return container;
    }

    public TextView getDescriptionTextView() {
        return descriptionTextView;
    }

    public boolean getDismissWithAnimation() {
        return dismissWithAnimation;
    }

    public VSheetHandleBar getDragHandleBar() {
        return dragHandleBar;
    }

    public int getHandleBarHeightDp() {
        return handleBarHeightDp;
    }

    public HoverManager getHoverManager() {
        return hoverManager;
    }

    public VHotspotButton getMainBtn() {
        return mainBtn;
    }

    @Override
    public Activity getResponsiveSubject() {
        PathInterpolator interpolator = TouchAnimUtils.standardInterpolator;
        Activity result = null;
        // Walks the ContextWrapper chain from this.context through each base context and returns
        // the first Activity. It returns null when the chain reaches a non-wrapper without finding
        // one, as with an application context.
        for (Context next = context; next instanceof ContextWrapper; next = ((ContextWrapper) next).getBaseContext()) {
            if (next instanceof Activity) {
                result = (Activity) next;
                break;
            }
        }
        return result;
    }

    public VHotspotButton getSecondaryBtn() {
        return secondaryBtn;
    }

    /**
     * Starts from the level-1 radius. With followSystemRadius on and a merged ROM version of at
     * least 14, it refreshes the theme radius level and maps levels 0, 2 and 3 to their own
     * dimensions; any other level, for example 5, falls back to level 1. getDimensionPixelOffset
     * truncates the dimension to whole pixels.
     */
    public int getSystemRadius() {
        Context context = this.context;
        int radius = context.getResources().getDimensionPixelOffset(R.dimen.torviria_sheet_corner_radius_leve1_rom13_5);
        if (followSystemRadius && RomVersionUtils.getMergedRomVersion(context) >= 14.0f) {
            VThemeIconUtils.updateRadiusLevel();
            switch (VThemeIconUtils.radiusLevel) {
                case 0:
                    radius = context.getResources().getDimensionPixelOffset(R.dimen.torviria_sheet_corner_radius_leve0_rom13_5);
                    break;
                case 3:
                    radius = context.getResources().getDimensionPixelOffset(R.dimen.torviria_sheet_corner_radius_leve3_rom13_5);
                    break;
                case 2:
                    radius = context.getResources().getDimensionPixelOffset(R.dimen.torviria_sheet_corner_radius_leve2_rom13_5);
                    break;
                default:
                    radius = context.getResources().getDimensionPixelOffset(R.dimen.torviria_sheet_corner_radius_leve1_rom13_5);
                    break;
            }
        }
        return radius;
    }

    public VDivider getTitleDividerView() {
        return titleDividerView;
    }

    public ImageView getTitleImageView() {
        return titleImageView;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public View getTouchOutSide() {
        return touchOutside;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // The config helper is always notified. Colors and blur are reapplied only when following
        // dark mode and uiMode really changed. uiMode is updated first, so a repeated callback
        // with the same mode does nothing. setColors still runs when bottomSheet is null.
        configHelper.onConfigurationChanged(newConfig);
        int newUiMode = newConfig.uiMode;
        if (followSystemDarkMode && uiMode != newUiMode) {
            uiMode = newUiMode;
            Resources resource = context.getResources();
            if (bottomSheet != null) {
                bottomSheet.applySystemColor();
                if (blurEnable) {
                    if (nightModeBlurSet) {
                        bottomSheet.setBlurNightMode(nightModeBlur);
                    }
                    if (blurContentTypeSet) {
                        bottomSheet.setBlurContentType(blurContentType);
                    }
                    bottomSheet.setBlurWindow(blurWindow);
                    bottomSheet.setBlurType(blurType);
                    bottomSheet.setBlurRadius(blurRadius);
                    bottomSheet.setBlurEnable(blurEnable);
                }
            }
            setColors(resource);
        }
    }



    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that reaches this overlay unless touchPassThrough is set, so views
        // behind it get none. In pass-through mode FrameLayout's default handling decides.
        if (touchPassThrough) {
            return super.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public final void bindResponsiveState(ResponsiveState responsiveObserver) {
        // Stored so that ensureViews can hand it to a behavior created later; an existing behavior
        // is updated at once.
        this.responsiveObserver = responsiveObserver;
        if (behavior != null) {
            behavior.responsiveState = responsiveObserver;
        }
    }

    @Override
    public final void onResponsiveStateChanged(ResponsiveState responsiveObserver) {
        // Same handling as bindResponsiveState: the field keeps the latest state, and the behavior
        // gets it now or when ensureViews creates it.
        this.responsiveObserver = responsiveObserver;
        if (behavior != null) {
            behavior.responsiveState = responsiveObserver;
        }
    }

    public void setActivity(Activity activity) {
    }

    @Override
    public void setBackgroundColor(int color) {
        if (bottomSheet == null) {
            ensureViews();
        }
        resetNightMode(bottomSheet);
        int systemRadius = getSystemRadius();
        // A mutated copy of the sheet background is used so the shared resource state is not
        // changed; the cast requires that resource to be a GradientDrawable. The radii are x/y
        // pairs for top-left, top-right, bottom-right and bottom-left, so radius 24 gives
        // {24,24,24,24,0,0,0,0}, which rounds only the top corners.
        GradientDrawable drawable1 = (GradientDrawable) context.getResources().getDrawable(R.drawable.torviria_sheet_bg_rom14_0).mutate();
        drawable1.setCornerRadii(new float[]{systemRadius, systemRadius, systemRadius, systemRadius, 0f, 0f, 0f, 0f});
        drawable1.setColor(color);
        bottomSheet.setBackground(drawable1);
    }

    /**
     * Installs the drawable unchanged, with no corner clipping. A caller whose static type is
     * BitmapDrawable reaches the overload below instead, because Java picks the overload from the
     * declared type.
     */
    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        if (bottomSheet == null) {
            ensureViews();
        }
        resetNightMode(bottomSheet);
        bottomSheet.setBackground(drawable);
    }

    /**
     * Clips the bitmap's top corners to the system radius. Any exception, for example from a null
     * drawable, falls back to the default gradient background with rounded top corners, and the
     * caller's image is dropped.
     */
    public void setBackgroundDrawable(BitmapDrawable drawable) {
        if (bottomSheet == null) {
            ensureViews();
        }
        resetNightMode(bottomSheet);
        Drawable d;
        int radius = getSystemRadius();
        try {

            d = new BitmapDrawable(context.getResources(), clipRoundedBitmap(drawable.getBitmap(), radius));
        } catch (Exception e) {
            LogUtils2.errorTagged("VBottomSheetDialog", "Exception in clip drawable...");


            d = context.getResources().getDrawable(R.drawable.torviria_sheet_bg_rom14_0).mutate();
            ((GradientDrawable) d).setCornerRadii(new float[]{radius, radius, radius, radius, 0f, 0f, 0f, 0f});


        }

        bottomSheet.setBackground(d);

    }

    public void setBlurContentType(int blurContentType) {
        this.blurContentTypeSet = true;
        this.blurContentType = blurContentType;
    }

    public void setBlurEnable(boolean blurEnable) {
        this.blurEnable = blurEnable;
    }

    public void setBlurRadius(int blurRadius) {
        this.blurRadius = blurRadius;
    }

    public void setBlurType(int blurType) {
        this.blurType = blurType;
    }

    public void setBlurWindow(boolean blurWindow) {
        this.blurWindow = blurWindow;
    }

    public void setCancelable(boolean cancelable) {
        // Pushes to the behavior only when the value changes; before ensureViews runs, the field
        // alone holds it, and ensureViews copies it later.
        if (this.cancelable != cancelable) {
            this.cancelable = cancelable;
            if (behavior != null) {
                behavior.setCancelable(cancelable);
            }
        }
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        // Enabling outside cancellation also sets cancelable to true, but by direct assignment, so
        // behavior.setCancelable is not called here.
        if (canceledOnTouchOutside && !cancelable) {
            cancelable = true;
        }
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    /**
     * Has an effect only after attachContent has created the close button, and it replaces
     * CloseClickListener there. The caller's listener runs first; hide() follows only if this
     * overlay is still VISIBLE afterwards.
     */
    public void setCloseButtonClickListener(View.OnClickListener listener) {
        if (closeBtn != null) {
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClick(view);
                    if (getVisibility() == View.VISIBLE) {
                        hide();
                    }
                }
            });
        }
    }

    public void setCloseButtonColor(int color) {
        if (closeBtn != null) {
            // Tints a mutated copy so other users of the exit drawable keep their look. setColors
            // later puts back the untinted drawable when the UI mode changes.
            VectorDrawable drawable = (VectorDrawable) context.getResources().getDrawable(R.drawable.torviria_sheet_exit_rom14_0).mutate();
            if (drawable != null) {
                drawable.setTint(color);
                closeBtn.setBackground(drawable);
            }
        }
    }

    public void setDescription(int resId) {
        // Resolved through this.context when called; attachContent reads the stored string later.
        String s = context.getString(resId);
        sheetState.description = s;
    }

    public void setDescription(String msg) {
        sheetState.description = msg;
    }

    /**
     * Modes 1 and 2 cap the drag range at 150dp converted to pixels, and mode 2 also turns hiding
     * off. Any other value restores the range -1 that ensureViews starts with. The calls go
     * through getBehavior, so the layout is inflated if needed.
     */
    public void setDragMode(int mode) {
        dragMode = mode;
        getBehavior().dragMode = mode;
        switch (mode) {
            case 2:
                getBehavior().setMaxDragRange(core.AppContext.dpToPx(150));
                getBehavior().setHideable(false);
                break;
            case 1:
                getBehavior().setMaxDragRange(core.AppContext.dpToPx(150));
                break;
            default:
                getBehavior().setMaxDragRange(-1);
                break;
        }
    }

    public void setDraggable(boolean isDraggable) {
        getBehavior().draggable = isDraggable;
    }

    @Deprecated
    public void setFixedFooterView(View content) {
        sheetState.footerView = content;
    }

    public void setFollowSystemDarkMode(boolean follow) {
        followSystemDarkMode = follow;
    }

    public void setFollowSystemRadius(boolean follow) {
        this.followSystemRadius = follow;
        // The behavior field is written through getBehavior, which has already run ensureViews, so
        // bottomSheet is set before its own flag is updated.
        getBehavior().followSystemRadius = follow;
        if (bottomSheet == null) {
            ensureViews();
        }
        bottomSheet.setFollowSystemRadius(follow);

    }

    public void setFooterView(View content) {
        sheetState.footerView = content;
    }

    public void setImage(int res) {
        sheetState.imageRes = res;
    }

    public void setImage(Drawable drawable) {
        sheetState.imageDrawable = drawable;
    }

    /**
     * Pixels. Before the behavior exists, the value is parked in pendingMaxHeight for ensureViews
     * to copy; afterwards it is written straight through.
     */
    public void setMaxHeight(int maxHeightInPx) {
        if (behavior != null) {
            behavior.maxHeight = maxHeightInPx;
        } else {
            pendingMaxHeight = maxHeightInPx;
        }
    }

    public void setNightModeBlur(boolean nightMode) {
        nightModeBlurSet = true;
        nightModeBlur = nightMode;
    }

    public void setState(int state) {
        getBehavior().setState(state);
    }

    public void setSubTitleView(View subTitleView) {
        sheetState.subTitleView = subTitleView;
    }

    public void setTitle(int resId) {
        // Resolved through this.context when called; attachContent puts the string on the title
        // text and the handle bar's content description.
        String title = context.getString(resId);
        sheetState.title = title;
    }

    public void setTitle(String title) {
        sheetState.title = title;
    }

    public void setTitleView(View titleView) {
        sheetState.titleView = titleView;
    }

    /**
     * Calls View.setNightMode(int) with 0 by reflection. Any failure, including a missing method,
     * is silently ignored so the caller goes on to set its background.
     */
    public static void resetNightMode(ViewGroup view) {
        try {
            Method setNightModeMethod = View.class.getDeclaredMethod("setNightMode", int.class);
            setNightModeMethod.setAccessible(true);
            setNightModeMethod.invoke(view, 0);
        } catch (Exception e) {
        }
    }

    /**
     * Returns null for null input; otherwise the result is a new ARGB_8888 bitmap of the same
     * size. The path's top edge, arcs and straight bottom edge are first filled with an
     * anti-aliased paint. SRC_IN then draws the original only over painted pixels, so everything
     * outside the path stays transparent.
     */
    public static Bitmap clipRoundedBitmap(Bitmap originalBitmap, float cornerRadius) {
        if (originalBitmap == null) {
            return null;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap clippedBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(clippedBitmap);
        Path path = new Path();
        float width = originalBitmap.getWidth();
        float height = originalBitmap.getHeight();

        // 创建一个顶部圆角的矩形路径
        path.moveTo(0 + cornerRadius, 0);
        path.lineTo(width - cornerRadius, 0);
        path.arcTo(new RectF(width - 2 * cornerRadius, 0, width, 0 + 2 * cornerRadius), -90, 90);
        path.lineTo(width, height);
        path.lineTo(0, height);
        path.lineTo(0, 0 + cornerRadius);
        path.arcTo(new RectF(0, 0, 0 + 2 * cornerRadius, 0 + 2 * cornerRadius), -90, -90);
        path.close();

        canvas.drawPath(path, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(originalBitmap, 0, 0, paint);
        return clippedBitmap;
    }

    /**
     * Reapplies theme text colors and the default handle bar and exit drawables from the given
     * resources to whichever title views exist. This replaces any tint set earlier by
     * setCloseButtonColor.
     */
    private void setColors(Resources resource) {
        if (titleTextView != null) {
            titleTextView.setTextColor(resource.getColor(R.color.torviria_sheet_text_title_color_rom14_0));
        }
        if (descriptionTextView != null) {
            descriptionTextView.setTextColor(resource.getColor(R.color.torviria_sheet_text_description_color_rom14_0));
        }
        if (dragHandleBar != null) {
            dragHandleBar.setBackground(resource.getDrawable(R.drawable.torviria_sheet_handle_bar_rom14_0));
        }
        if (closeBtn != null) {
            closeBtn.setBackground(resource.getDrawable(R.drawable.torviria_sheet_exit_rom14_0));
        }
    }

    /**
     * Inflates from this.context rather than getContext(), so title and content layouts use the
     * resolved theming context.
     */
    private LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(context);
    }
}
