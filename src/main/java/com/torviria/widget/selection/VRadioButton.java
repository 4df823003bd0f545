/*
 * A radio button that paints its circle from recoloured vector drawables, or uses a platform radio
 * drawable instead, and draws multi-line labels itself. Construction reads style attributes in
 * initFromAttributes, which picks the system or custom path once and stores the choice in
 * mShowSysRadio. The public colour setters, loadAnimRes and updateButtonDrawable all do nothing on
 * the system path. On the custom path the background and frame colours are kept as a default pair
 * and a current pair; the colour callbacks move the current pair and call updateButtonDrawable,
 * which refills the vectors and rebuilds the state-list drawable. Check and uncheck animations
 * load lazily from setChecked, and onDraw and onMeasure place and size the button from its
 * intrinsic size.
 */
package com.torviria.widget.selection;

import core.AppContext;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimatedStateListDrawable;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.RadioButton;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.DeviceTypeUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.ReflectionUtils;
import com.torviria.core.utils.ResourceUtils;
import com.torviria.core.utils.SvgColorUtils;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.resmap.bridge.ContextBridge;

import app.selection.RadioStates;

import java.util.ArrayList;
import java.util.HashMap;

public class VRadioButton extends RadioButton implements VThemeIconUtils.ISystemColorRom14 {
    /**
     * Gates every debug log in this class, including the string building in setChecked and
     * logState.
     */
    public static final boolean DEBUG = LogUtils2.debugEnabled;
    /**
     * Values read from the radio_compat_type attribute, which initFromAttributes uses to choose
     * the drawable path. COMPAT_TYPE_UNSET means the attribute was absent, and the merged ROM
     * version decides.
     */
    public static final int COMPAT_TYPE_UNSET = -1;
    public static final int COMPAT_LATEST = 10;
    public static final int COMPAT_TO_ROM11 = 20;

    /**
     * Default colours come from style attributes or the public setters. The current colours are
     * the ones actually filled into the vectors, and the colour callbacks change them.
     */
    public int mDefaultRadioBackgroundColor;
    public int mDefaultRadioFrameColor;
    public int mCurrentRadioBackgroundColor;
    public int mCurrentRadioFrameColor;
    /**
     * The drawable last installed as the button, either the built state list or the system
     * drawable; onMeasure reads its intrinsic height.
     */
    public Drawable mRadioDrawable;
    /**
     * Set by setVButtonDrawable; while true, onVisibilityChanged stops re-applying system colours.
     */
    public boolean mHasCustomButtonDrawable;
    /**
     * Set by setVBackgroundDrawable; while true, updateButtonDrawable keeps the background instead
     * of clearing it.
     */
    public boolean mHasCustomBackground;
    /**
     * Stored only when the attribute colour differs from the built-in default colour.
     */
    public int mBackgroundResId;
    public int mFrameResId;
    public RadioStates mRadioStates;
    /**
     * Cache for the self-drawn multi-line label in onDraw. mLayoutText holds the text it was built
     * from, and a different getText() forces a rebuild.
     */
    public StaticLayout mTextLayout;
    public CharSequence mLayoutText;
    public boolean mFollowSystemColor;
    /**
     * Static vectors for the two enabled states; the disabled variants are faded copies made from
     * them in initFromAttributes.
     */
    public VectorDrawable mCheckedDrawable;
    public VectorDrawable mUncheckedDrawable;
    public Drawable mCheckedDisabledDrawable;
    public Drawable mUncheckedDisabledDrawable;
    /**
     * Stay null until loadAnimRes runs, so the first state list built during construction has no
     * transitions.
     */
    public AnimatedVectorDrawable mCheckAnim;
    public AnimatedVectorDrawable mUncheckAnim;
    /**
     * Zero until initFromAttributes sets the default style; setChecked does not load animations
     * while it is zero.
     */
    public int mStyleRes;
    public boolean mShowSysRadio;
    public int mCompatType;
    /**
     * Reused by onDraw for getLineBounds, so drawing allocates no Rect.
     */
    public Rect mLineBounds;
    /**
     * Resolved from the context in the four-argument constructor; every resource, colour and
     * drawable lookup here goes through it.
     */
    public ContextBridge mContextBridge;

    /**
     * Passes defStyleAttr 0, which then applies the default style through the four-argument
     * constructor.
     */
    public VRadioButton(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * Builds the state list: checked, unchecked, then the disabled variants, with optional
     * check/uncheck animations between the two enabled states.
     */
    @SuppressLint({"RestrictedApi"})
    public static AnimatedStateListDrawable buildRadioDrawable(ArrayList<Drawable> drawables, ArrayList<Drawable> animations) {
        AnimatedStateListDrawable animatedStateListDrawable = new AnimatedStateListDrawable();
        // Expects four drawables in the order checked, unchecked, checked-disabled,
        // unchecked-disabled, as updateButtonDrawable supplies them.
        if (!drawables.isEmpty()) {
            // Only the two enabled entries get ids, 1 and 2, so transitions can only link those
            // two. A negative value in a state set means that state must be absent. Entries match
            // top to bottom, so these specific sets come before the broader disabled ones.
            animatedStateListDrawable.addState(new int[]{16842910, 16842912}, drawables.get(0), 1);
            animatedStateListDrawable.addState(new int[]{16842910, -16842912}, drawables.get(1), 2);
            // The disabled entries reuse the same two drawables under several state combinations
            // and end with the broadest two-state sets as catch-alls.
            animatedStateListDrawable.addState(new int[]{-16842910, 16842912, -16842909}, drawables.get(2));
            animatedStateListDrawable.addState(new int[]{-16842910, -16842912, -16842909}, drawables.get(3));
            animatedStateListDrawable.addState(new int[]{-16842910, 16842912, 16842908}, drawables.get(2));
            animatedStateListDrawable.addState(new int[]{-16842910, -16842912, 16842908}, drawables.get(3));
            animatedStateListDrawable.addState(new int[]{-16842910, -16842912}, drawables.get(3));
            animatedStateListDrawable.addState(new int[]{-16842910, 16842912}, drawables.get(2));
        }
        // The first animation plays from id 1 to 2 and the second from 2 to 1.
        // updateButtonDrawable passes the uncheck animation first, so leaving the checked state
        // plays it.
        if (animations != null && !animations.isEmpty()) {
            animatedStateListDrawable.addTransition(1, 2, (AnimatedVectorDrawable) animations.get(0), false);
            animatedStateListDrawable.addTransition(2, 1, (AnimatedVectorDrawable) animations.get(1), false);
        }
        return animatedStateListDrawable;
    }

    /**
     * Tries the first drawable name, then falls back to the second when getIdentifier returns 0
     * for not found. Returns null when neither exists; the caller then keeps the current button
     * drawable but stores null in mRadioDrawable.
     */
    private Drawable getSysRadioDrawable() {
        Resources resources = this.mContextBridge.getResources();
        int identifier = resources.getIdentifier("vigour_btn_radio_light", "drawable", "vivo");
        if (identifier == 0) {
            identifier = resources.getIdentifier("btn_radio", "drawable", "vivo");
        }
        if (identifier > 0) {
            return this.mContextBridge.getDrawable(identifier);
        }
        return null;
    }

    /**
     * Loads the animations at most once, because the body runs only while mCheckAnim is null. It
     * also runs only when the current button drawable is an AnimatedStateListDrawable, so a plain
     * drawable set through setVButtonDrawable skips it.
     */
    public final void loadAnimRes() {
        if (!this.mShowSysRadio) {
            if (getButtonDrawable() instanceof AnimatedStateListDrawable) {
                AnimatedStateListDrawable animatedStateListDrawable = (AnimatedStateListDrawable) getButtonDrawable();
                if (this.mCheckAnim == null) {
                    int[] drawableIds = RadioStates.drawableIds[0];
                    // Indexes 2 and 3 of the same row are the animation resources; indexes 0 and 1
                    // are the static vectors loaded in initFromAttributes.
                    this.mCheckAnim = SvgColorUtils.loadAnimatedVector(this.mContextBridge, this.mStyleRes, drawableIds[2]);
                    this.mUncheckAnim = SvgColorUtils.loadAnimatedVector(this.mContextBridge, this.mStyleRes, drawableIds[3]);
                    // Colours are filled before the transitions are attached, so the first
                    // animation already uses the current colours.
                    updateAnimColors(RadioStates.checkAnimFillStates[0], RadioStates.checkAnimPairStates[0],
                            RadioStates.uncheckAnimFillStates[0], RadioStates.uncheckAnimPairStates[0]);
                    // Transitions go straight onto the installed drawable: 2 to 1, unchecked to
                    // checked, plays the check animation. The next updateButtonDrawable rebuild
                    // carries both animations through buildRadioDrawable.
                    animatedStateListDrawable.addTransition(2, 1, this.mCheckAnim, false);
                    animatedStateListDrawable.addTransition(1, 2, this.mUncheckAnim, false);
                }
            }
            if (DEBUG) {
                LogUtils2.infoTagged("VRadioButton", "loadAnimRes radio end");
            }
        }
    }

    /**
     * A null flag array skips its step, and with no animations loaded yet the whole call does
     * nothing.
     */
    public final void updateAnimColors(boolean[] checkFillFlags, boolean[] checkPairFlags, boolean[] uncheckFillFlags, boolean[] uncheckPairFlags) {
        if (checkFillFlags != null && this.mCheckAnim != null) {
            applyColors(this.mCheckAnim, checkFillFlags);
        }
        if (checkPairFlags != null && this.mCheckAnim != null) {
            applyColorPairs(this.mCheckAnim, checkPairFlags);
        }
        if (uncheckFillFlags != null && this.mUncheckAnim != null) {
            applyColors(this.mUncheckAnim, uncheckFillFlags);
        }
        if (uncheckPairFlags != null && this.mUncheckAnim != null) {
            applyColorPairs(this.mUncheckAnim, uncheckPairFlags);
        }
    }

    /**
     * Flag 0 maps the background group to the pair (current background, current frame), and flag 1
     * maps the frame group to the same two colours reversed. Flags must be non-null with at least
     * two entries; updateAnimColors checks for null first.
     */
    public final void applyColorPairs(Drawable drawable, boolean[] flags) {
        HashMap hashMap = new HashMap();
        if (flags[0]) {
            hashMap.put("RADIO_BOX_BACKGROUND", new Pair<>(this.mCurrentRadioBackgroundColor, this.mCurrentRadioFrameColor));
        }
        if (flags[1]) {
            hashMap.put("RADIO_BOX_FRAME", new Pair<>(this.mCurrentRadioFrameColor, this.mCurrentRadioBackgroundColor));
        }
        SvgColorUtils.applyAnimatorColors(drawable, hashMap);
        hashMap.clear();
    }

    /**
     * Same flag layout as applyColorPairs, but each group gets a single current colour. For
     * example, flags {true, false} fill only the background group with
     * mCurrentRadioBackgroundColor.
     */
    public final void applyColors(Drawable drawable, boolean[] flags) {
        if (flags == null) {
            return;
        }
        HashMap hashMap = new HashMap();
        if (flags[0]) {
            hashMap.put("RADIO_BOX_BACKGROUND", this.mCurrentRadioBackgroundColor);
        }
        if (flags[1]) {
            hashMap.put("RADIO_BOX_FRAME", this.mCurrentRadioFrameColor);
        }
        SvgColorUtils.fillAnimatedVectorColors(drawable, hashMap);
        hashMap.clear();
    }

    /**
     * Counterpart of applyColors for the four static state vectors. Unlike applyColors, it does
     * not check the flags for null.
     */
    public final void applyTintColors(Drawable drawable, boolean[] flags) {
        HashMap hashMap = new HashMap();
        if (flags[0]) {
            hashMap.put("RADIO_BOX_BACKGROUND", this.mCurrentRadioBackgroundColor);
        }
        if (flags[1]) {
            hashMap.put("RADIO_BOX_FRAME", this.mCurrentRadioFrameColor);
        }
        SvgColorUtils.fillVectorColors(drawable, hashMap);
        hashMap.clear();
    }

    /**
     * Recolours everything from the current colour pair and installs a freshly built state list,
     * so callers change mCurrentRadio* first. Nothing is installed unless all four static
     * drawables exist, and animations are included only when both are loaded.
     */
    public final void updateButtonDrawable() {
        if (!this.mShowSysRadio) {
            Drawable drawable = null;
            boolean[] checkedFlags = RadioStates.checkedStates[0];
            boolean[] uncheckedFlags = RadioStates.uncheckedStates[0];
            // The disabled drawables are refilled with the same flags as their enabled
            // counterparts, so they follow colour changes too.
            if (checkedFlags != null && this.mCheckedDrawable != null) {
                applyTintColors(this.mCheckedDrawable, checkedFlags);
                applyTintColors(this.mCheckedDisabledDrawable, checkedFlags);
            }
            if (uncheckedFlags != null && this.mUncheckedDrawable != null) {
                applyTintColors(this.mUncheckedDrawable, uncheckedFlags);
                applyTintColors(this.mUncheckedDisabledDrawable, uncheckedFlags);
            }
            updateAnimColors(RadioStates.checkAnimFillStates[0], RadioStates.checkAnimPairStates[0],
                    RadioStates.uncheckAnimFillStates[0], RadioStates.uncheckAnimPairStates[0]);
            ArrayList<Drawable> drawables = new ArrayList<>();
            ArrayList<Drawable> animations = new ArrayList<>();
            AnimatedVectorDrawable uncheckAnim = this.mUncheckAnim;
            // Uncheck first and check second, matching the transition order in buildRadioDrawable.
            if (uncheckAnim != null && this.mCheckAnim != null) {
                animations.add(uncheckAnim);
                animations.add(this.mCheckAnim);
            }
            if (this.mCheckedDrawable != null && this.mUncheckedDrawable != null && this.mCheckedDisabledDrawable != null && this.mUncheckedDisabledDrawable != null) {
                drawables.add(this.mCheckedDrawable);
                drawables.add(this.mUncheckedDrawable);
                drawables.add(this.mCheckedDisabledDrawable);
                drawables.add(this.mUncheckedDisabledDrawable);
                if (animations.isEmpty()) {
                    drawable = buildRadioDrawable(drawables, null);
                } else {
                    drawable = buildRadioDrawable(drawables, animations);
                }
            }
            if (drawable != null) {
                setButtonDrawable(drawable);
                // Clearing the tint keeps a button tint from overriding the colours filled into
                // the vectors.
                setButtonTintList(null);
                // A background set through setVBackgroundDrawable survives rebuilds; otherwise the
                // background is removed.
                if (!this.mHasCustomBackground) {
                    setBackground(null);
                }
                this.mRadioDrawable = drawable;
            }
            drawables.clear();
            animations.clear();
        }
    }

    /**
     * The parameters are a height, a right edge and a top; onDraw passes the intrinsic height and
     * intrinsic width for the first two. A negative top is clamped to 0 and the bottom is measured
     * from the clamped top. Any background gets the same bounds as the button.
     */
    public final void drawButtonDrawable(Canvas canvas, Drawable drawable, int height, int right, int top) {
        int left = 0;
        int max = Math.max(top, 0);
        int bottom = height + max;
        // When getGravity() is not 17, the button spans from 0 to the given right edge. With
        // layout direction 1 it moves to the far edge: width 200 and right 40 give bounds 160 to
        // 200.
        if (getGravity() != 17) {
            int layoutDirection = getLayoutDirection();
            if (layoutDirection == 1) {
                left = getWidth() - right;
            }
            if (layoutDirection == 1) {
                right = getWidth();
            }
        } else {
            // With gravity 17, the button and the measured text are centred as one block. Width
            // 200, drawable 40 and text 100 give left (200 - 40 - 100) / 2 = 30 and right 70.
            left = (int) ((getWidth() - drawable.getIntrinsicWidth()) - getPaint().measureText(getText().toString())) / 2;
            right = drawable.getIntrinsicWidth() + left;
        }
        drawable.setBounds(left, max, right, bottom);
        Drawable background = getBackground();
        if (background != null) {
            background.setBounds(left, max, right, bottom);
        }
        drawable.draw(canvas);
    }

    @Override
    public void setChecked(boolean checked) {
        // Animations load only with a bridge, a style, enabled state and window focus. The bridge
        // check also covers calls that arrive before the four-argument constructor has assigned
        // mContextBridge, such as from the superclass constructor.
        if (this.mContextBridge != null && this.mStyleRes != 0 && isEnabled() && super.hasWindowFocus()) {
            loadAnimRes();
        }
        if (DEBUG) {
            StringBuilder sb = new StringBuilder();
            sb.append("setChecked:");
            sb.append(checked);
            sb.append(" text:");
            sb.append((Object) getText());
            sb.append(" hasWindowFocus():");
            sb.append(super.hasWindowFocus());
            sb.append(" hash: ");
            sb.append(hashCode());
            sb.append(" windowVisible:");
            sb.append(getWindowVisibility());
            sb.append(" visbile:");
            sb.append(getVisibility());
            sb.append(" mAllowLoadAnimWithoutFocus:false");
            LogUtils2.infoTagged("VRadioButton", sb.toString());
        }
        // The superclass update runs after the animations are attached, so the state change that
        // follows can use them.
        super.setChecked(checked);
    }

    /**
     * Stores the flag and asks VThemeIconUtils.setSystemColor to recolour this view with it.
     */
    public void setFollowSystemColor(boolean followSystemColor) {
        if (!this.mShowSysRadio) {
            this.mFollowSystemColor = followSystemColor;
            VThemeIconUtils.setSystemColor(this.mContextBridge, followSystemColor, this, 0);
        }
    }

    /**
     * Changes only the default colour. The painted colour changes only if a colour callback then
     * copies the default into the current pair, as setViewDefaultColor does.
     */
    public void setRadioBackgroundColor(int color) {
        logState("setRadioBackgroundColor");
        if (!this.mShowSysRadio) {
            this.mDefaultRadioBackgroundColor = color;
            VThemeIconUtils.setSystemColor(this.mContextBridge, this.mFollowSystemColor, this, 0);
        }
    }

    /**
     * Frame counterpart of setRadioBackgroundColor. setSystemColorRom13AndLess also copies this
     * default into the current frame colour.
     */
    public void setRadioFrameColor(int color) {
        if (!this.mShowSysRadio) {
            this.mDefaultRadioFrameColor = color;
            VThemeIconUtils.setSystemColor(this.mContextBridge, this.mFollowSystemColor, this, 0);
        }
    }

    /**
     * Records whether a background is present so updateButtonDrawable keeps it; passing null lets
     * later rebuilds clear the background again.
     */
    public void setVBackgroundDrawable(Drawable drawable) {
        super.setBackgroundDrawable(drawable);
        this.mHasCustomBackground = drawable != null;
    }

    /**
     * Passing null re-enables the colour refresh in onVisibilityChanged.
     */
    public void setVButtonDrawable(Drawable drawable) {
        super.setButtonDrawable(drawable);
        this.mHasCustomButtonDrawable = drawable != null;
    }

    /**
     * Supplies VRadioButton_Default as the style resource.
     */
    public VRadioButton(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, R.style.VRadioButton_Default);
    }

    @Override
    public final boolean hasWindowFocus() {
        return super.hasWindowFocus();
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] colors) {
        // Reads indexes 2 and 11 of the day palette, so the array must hold at least 12 entries.
        // It redraws only when either colour differs from the current pair.
        int backgroundColor = colors[2];
        int frameColor = colors[11];
        logState("setSystemColorByDayModeRom14");
        if (this.mCurrentRadioBackgroundColor != backgroundColor || this.mCurrentRadioFrameColor != frameColor) {
            this.mCurrentRadioBackgroundColor = backgroundColor;
            // From merged ROM version 15 on, the frame keeps its current value and only the
            // background follows the palette.
            if (RomVersionUtils.getMergedRomVersion(this.mContextBridge) < 15.0f) {
                this.mCurrentRadioFrameColor = frameColor;
            }
            updateButtonDrawable();
        }
    }

    @Override
    public void setSystemColorNightModeRom14(int[] colors) {
        // Night counterpart of the day callback, reading indexes 1 and 7, so the array needs at
        // least 8 entries.
        int backgroundColor = colors[1];
        int frameColor = colors[7];
        if (this.mCurrentRadioBackgroundColor != backgroundColor || this.mCurrentRadioFrameColor != frameColor) {
            this.mCurrentRadioBackgroundColor = backgroundColor;
            if (RomVersionUtils.getMergedRomVersion(this.mContextBridge) < 15.0f) {
                this.mCurrentRadioFrameColor = frameColor;
            }
            updateButtonDrawable();
        }
    }

    @Override
    public void setSystemColorRom13AndLess(float value) {
        // The float argument is not used. The background follows VThemeIconUtils.systemMainColor
        // after initSystemColor, and the frame goes back to its default.
        VThemeIconUtils.initSystemColor();
        int systemColor = VThemeIconUtils.systemMainColor;
        logState("setSystemColorRom13AndLess");
        if (this.mCurrentRadioBackgroundColor != systemColor || this.mCurrentRadioFrameColor != this.mDefaultRadioFrameColor) {
            this.mCurrentRadioBackgroundColor = systemColor;
            this.mCurrentRadioFrameColor = this.mDefaultRadioFrameColor;
            updateButtonDrawable();
        }
    }

    @Override
    public final void setViewDefaultColor() {
        logState("setViewDefaultColor");
        int currentBackground = this.mCurrentRadioBackgroundColor;
        int defaultBackground = this.mDefaultRadioBackgroundColor;
        if (currentBackground != defaultBackground || this.mCurrentRadioFrameColor != this.mDefaultRadioFrameColor) {
            this.mCurrentRadioBackgroundColor = defaultBackground;
            this.mCurrentRadioFrameColor = this.mDefaultRadioFrameColor;
            updateButtonDrawable();
        }
    }

    /**
     * Fields are set after the superclass constructor. The bridge is resolved before
     * initFromAttributes because every lookup there goes through it.
     */
    public VRadioButton(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        this.mFollowSystemColor = true;
        this.mCheckedDrawable = null;
        this.mUncheckedDrawable = null;
        this.mCheckedDisabledDrawable = null;
        this.mUncheckedDisabledDrawable = null;
        this.mCheckAnim = null;
        this.mUncheckAnim = null;
        this.mStyleRes = 0;
        this.mShowSysRadio = false;
        this.mCompatType = COMPAT_TYPE_UNSET;
        this.mLineBounds = new Rect();
        this.mContextBridge = ResMapManager.byRomVer(context);
        initFromAttributes(ResMapManager.obtainTypedArray(this.mContextBridge, attributeSet, R.styleable.VRadioButton_Style, defStyleAttr, defStyleRes));
    }

    /**
     * Reads attributes, picks the drawable path, and recycles the TypedArray on both paths before
     * any drawable work, so the array must not be read after that.
     */
    public final void initFromAttributes(TypedArray typedArray) {
        boolean showSysRadio;
        this.mStyleRes = R.style.VRadioButton_Default;
        int compatTypeIndex = R.styleable.VRadioButton_Style_radio_compat_type;
        // Without the attribute, mCompatType stays COMPAT_TYPE_UNSET.
        if (typedArray.hasValue(compatTypeIndex)) {
            this.mCompatType = typedArray.getInt(compatTypeIndex, COMPAT_TYPE_UNSET);
        }
        // Decide whether the system radio drawable is used instead of the TorviRia one
        if (GlobalThemeUtils.isAdaptedGlobalTheme(this.mContextBridge)) {
            LogUtils2.debugTagged("VRadioButton", "user has set GlobalTheme flag");
            showSysRadio = true;
        } else {
            // Without a global theme: COMPAT_LATEST always uses the custom drawable.
            // COMPAT_TO_ROM11 uses the system drawable when the plain ROM version is below 13. Any
            // other value, including unset, uses the system drawable when the merged ROM version
            // is below 13.
            if (this.mCompatType != COMPAT_TO_ROM11 && this.mCompatType != COMPAT_LATEST) {
                if (RomVersionUtils.getMergedRomVersion(this.mContextBridge) < 13.0f) {
                    LogUtils2.debugTagged("VRadioButton", "user set torviria.version.limit");
                    showSysRadio = true;
                } else {
                    showSysRadio = false;
                }
            } else if (this.mCompatType == COMPAT_LATEST) {
                LogUtils2.debugTagged("VRadioButton", "user set COMPAT_LATEST");
                showSysRadio = false;
            } else if (RomVersionUtils.getRomVersion() < 13.0f) {
                LogUtils2.debugTagged("VRadioButton", "user set COMPAT_TO_ROM11");
                showSysRadio = true;
            } else {
                showSysRadio = false;
            }
        }
        this.mShowSysRadio = showSysRadio;
        if (!showSysRadio) {
            LogUtils2.debugTagged("VRadioButton", "show VRadioButton_vcheckbox_5.1.1.2");
            this.mRadioStates = new RadioStates();
            int followIndex = R.styleable.VRadioButton_Style_radio_follow_sys_color;
            if (typedArray.hasValue(followIndex)) {
                // The attribute overrides the true set in the constructor.
                this.mFollowSystemColor = typedArray.getBoolean(followIndex, this.mFollowSystemColor);
            }
            int defaultBackground = ResourceUtils.getColorSafe(this.mContextBridge, R.color.torviria_selection_radio_background_color_rom13_5);
            int backgroundIndex = R.styleable.VRadioButton_Style_VRadioButton_Background;
            if (typedArray.hasValue(backgroundIndex)) {
                this.mDefaultRadioBackgroundColor = typedArray.getColor(backgroundIndex, defaultBackground);
            }
            // An attribute colour equal to the built-in default counts as no choice and is
            // replaced by VThemeIconUtils.getDefaultThemeColor. Any other colour is kept, and its
            // resource id is recorded.
            if (this.mDefaultRadioBackgroundColor == defaultBackground) {
                this.mDefaultRadioBackgroundColor = VThemeIconUtils.getDefaultThemeColor(this.mContextBridge);
            } else {
                this.mBackgroundResId = typedArray.getResourceId(backgroundIndex, 0);
            }
            // The current colour starts equal to the default, so setViewDefaultColor has nothing
            // to change until a callback moves it.
            this.mCurrentRadioBackgroundColor = this.mDefaultRadioBackgroundColor;
            int defaultFrame = ResourceUtils.getColorSafe(this.mContextBridge, R.color.torviria_selection_radio_frame_color_rom13_5);
            int frameIndex = R.styleable.VRadioButton_Style_VRadioButton_Frame;
            if (typedArray.hasValue(frameIndex)) {
                this.mDefaultRadioFrameColor = typedArray.getColor(frameIndex, defaultFrame);
            }
            if (this.mDefaultRadioFrameColor == defaultFrame) {
                this.mDefaultRadioFrameColor = defaultFrame;
            } else {
                this.mFrameResId = typedArray.getResourceId(frameIndex, 0);
            }
            // A start padding is added only when the style sets none and the button has a label;
            // tablets get a different dimension.
            if (!typedArray.hasValue(R.styleable.VRadioButton_Style_android_paddingStart) && !TextUtils.isEmpty(getText())) {
                int paddingRes;
                if (DeviceTypeUtils.matchesDeviceType("tablet")) {
                    paddingRes = R.dimen.torviria_vcheckbox_pad_text_padding_start_rom13_0;
                } else {
                    paddingRes = R.dimen.torviria_vcheckbox_text_padding_start_rom13_0;
                }
                setPaddingRelative(ResourceUtils.getDimensionPixelSizeSafe(this.mContextBridge, paddingRes), getPaddingTop(), getPaddingEnd(), getPaddingBottom());
            }
            this.mCurrentRadioFrameColor = this.mDefaultRadioFrameColor;
            typedArray.recycle();
            int[] drawableIds = RadioStates.drawableIds[0];
            this.mCheckedDrawable = SvgColorUtils.loadVectorDrawable(this.mContextBridge, this.mStyleRes, drawableIds[0]);
            // The disabled drawables derive from the enabled ones, so both must load before
            // updateButtonDrawable can build the state list.
            this.mCheckedDisabledDrawable = SvgColorUtils.createFadedDrawable(this.mCheckedDrawable);
            this.mUncheckedDrawable = SvgColorUtils.loadVectorDrawable(this.mContextBridge, this.mStyleRes, drawableIds[1]);
            this.mUncheckedDisabledDrawable = SvgColorUtils.createFadedDrawable(this.mUncheckedDrawable);
            // Builds first with the attribute colours, then lets the system colour step adjust
            // them; the animations are still null at this point.
            updateButtonDrawable();
            VThemeIconUtils.setSystemColor(this.mContextBridge, this.mFollowSystemColor, this, 0);
            // Seeds the layout cache key; mTextLayout is still null, so onDraw builds it on first
            // use.
            this.mLayoutText = getText();
            logState("initOrFillRadioBtnDrawable");
        } else {
            LogUtils2.debugTagged("VRadioButton", "show SysRadioButton_vcheckbox_5.1.1.2");
            typedArray.recycle();
            // On the system path the drawable is used untinted and the background is removed.
            // mRadioDrawable ends up null if no drawable is found.
            Drawable sysRadioDrawable = getSysRadioDrawable();
            if (sysRadioDrawable != null) {
                setButtonDrawable(sysRadioDrawable);
            }
            setButtonTintList(null);
            setBackground(null);
            this.mRadioDrawable = sysRadioDrawable;
        }
        // Runs on both paths.
        ReflectionUtils.setViewNightMode(this, 0);
        TorviRiaDebugUtils.showDebugBadge(this, "5.1.1.2");
    }

    @Override
    public final void onDraw(Canvas canvas) {
        ReflectionUtils.setCanvasNightMode(canvas);
        Drawable buttonDrawable = getButtonDrawable();
        if (buttonDrawable == null) {
            return;
        }
        // The mask keeps only the vertical gravity bits. 16 takes the middle branch, 80 puts the
        // button at the bottom edge, and anything else puts it at 0. For height 100 and a 40
        // button, bottom gives top 60 and middle gives 30.
        int gravity = getGravity() & 112;
        int intrinsicHeight = buttonDrawable.getIntrinsicHeight();
        int intrinsicWidth = buttonDrawable.getIntrinsicWidth();
        int top;
        if (gravity != 16) {
            if (gravity != 80) {
                top = 0;
            } else {
                top = getHeight() - intrinsicHeight;
            }
        } else if (!TextUtils.isEmpty(getText()) && getHeight() > intrinsicHeight && getLineCount() > 1) {
            // Multi-line text: align the button with the first line and draw the text ourselves
            TextPaint paint = getPaint();
            Rect rect = this.mLineBounds;
            getLineBounds(0, rect);
            int max = Math.max((rect.bottom - intrinsicHeight) / 2, 0);
            int offset;
            int paddingTop;
            // When the first line is no taller than the button, the offset is the font's ascent
            // minus top, for example -28 - (-32) = 4, added to the top padding.
            if (max == 0) {
                Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
                offset = fontMetricsInt.ascent - fontMetricsInt.top;
                paddingTop = getPaddingTop();
            } else {
                offset = getPaddingTop() + max;
                paddingTop = AppContext.dp2px(1.0f);
            }
            drawButtonDrawable(canvas, buttonDrawable, intrinsicHeight, intrinsicWidth, paddingTop + offset);
            // The text width is what remains after both paddings and the button, clamped to 0 when
            // the layout is built.
            int width = getWidth() - getPaddingStart() - getPaddingEnd() - intrinsicWidth;
            // Rebuilt only when the text changed, copying the TextView's spacing, font padding,
            // breaking, hyphenation, justification and max-lines settings.
            if (this.mTextLayout == null || !getText().equals(this.mLayoutText)) {
                this.mTextLayout = StaticLayout.Builder.obtain(getText(), 0, getText().length(), paint, Math.max(width, 0)).setAlignment(Layout.Alignment.ALIGN_NORMAL).setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier()).setIncludePad(getIncludeFontPadding()).setUseLineSpacingFromFallbacks(isFallbackLineSpacing()).setBreakStrategy(getBreakStrategy()).setHyphenationFrequency(getHyphenationFrequency()).setJustificationMode(getJustificationMode()).setMaxLines(getMaxLines()).build();
                this.mLayoutText = getText();
            }
            if (this.mTextLayout != null) {
                // The shared paint gets the current text colour and size before drawing.
                paint.setColor(getCurrentTextColor());
                paint.setTextSize(getTextSize());
                int translateX;
                // With layout direction 1 the text starts after the end padding; otherwise it
                // starts after the start padding and the button.
                if (getLayoutDirection() == 1) {
                    translateX = getPaddingEnd();
                } else {
                    translateX = getPaddingStart() + intrinsicWidth;
                }
                canvas.save();
                canvas.translate(translateX, 0.0f);
                this.mTextLayout.draw(canvas);
                canvas.restore();
            }
            // This branch returns without calling super.onDraw, so the TextView draws neither its
            // own text nor its button here.
            return;
        } else {
            top = (getHeight() - intrinsicHeight) / 2;
        }
        // With empty text only the button is drawn. With single-line text the superclass draws the
        // button and the text, and the computed top is unused.
        if (TextUtils.isEmpty(getText())) {
            drawButtonDrawable(canvas, buttonDrawable, intrinsicHeight, intrinsicWidth, top);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo accessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(accessibilityNodeInfo);
        // An enabled, checked button is reported as neither clickable nor checkable and loses its
        // click and select actions. Unchecked or disabled buttons keep the superclass info.
        if (accessibilityNodeInfo.isEnabled() && accessibilityNodeInfo.isChecked()) {
            accessibilityNodeInfo.setClickable(false);
            accessibilityNodeInfo.setCheckable(false);
            accessibilityNodeInfo.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SELECT);
            accessibilityNodeInfo.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // After normal measuring, the height shrinks to the button's intrinsic height only when
        // neither spec mode is 1073741824, there is no text or background, and the measured height
        // is larger. For example, measured 48 with a 24 button becomes 24; the width is kept.
        int mode = View.MeasureSpec.getMode(widthMeasureSpec);
        int mode2 = View.MeasureSpec.getMode(heightMeasureSpec);
        Drawable drawable = this.mRadioDrawable;
        if (drawable != null && mode2 != 1073741824 && mode != 1073741824) {
            int intrinsicHeight = drawable.getIntrinsicHeight();
            if (TextUtils.isEmpty(getText()) && getBackground() == null && getMeasuredHeight() > intrinsicHeight) {
                setMeasuredDimension(getMeasuredWidth(), this.mRadioDrawable.getIntrinsicHeight());
            }
        }
    }

    @Override
    public final void onVisibilityChanged(View view, int visibility) {
        super.onVisibilityChanged(view, visibility);
        logState("onVisibilityChanged");
        // On visibility 0 the system colour is re-applied, unless the system drawable is shown,
        // following is off, or a custom button drawable was set.
        if (!this.mShowSysRadio && visibility == 0 && this.mFollowSystemColor && !this.mHasCustomButtonDrawable) {
            VThemeIconUtils.setSystemColor(this.mContextBridge, true, this, 0);
        }
    }

    public final void logState(String str) {
        // Builds the message only when DEBUG is on; otherwise the call does nothing.
        if (DEBUG) {
            StringBuilder sb = new StringBuilder();
            sb.append(str);
            sb.append(" mCurrentRadioBackgroundColor:");
            sb.append(this.mCurrentRadioBackgroundColor);
            sb.append(" mDefaultRadioBackgroundColor:");
            sb.append(this.mDefaultRadioBackgroundColor);
            sb.append(" mCurrentRadioFrameColor:");
            sb.append(this.mCurrentRadioFrameColor);
            sb.append(" mDefaultRadioFrameColor:");
            sb.append(this.mDefaultRadioFrameColor);
            sb.append(" mFollowSystemColor:");
            sb.append(this.mFollowSystemColor);
            sb.append(" text:");
            sb.append((Object) getText());
            sb.append(" hash:");
            sb.append(hashCode());
            LogUtils2.infoTagged("VRadioButton", sb.toString());
        }
    }

    /**
     * Calls only the superclass constructor, so no bridge is resolved, no attributes are read and
     * no drawables are set up. The fields keep their Java defaults, including a null
     * mContextBridge.
     */
    public VRadioButton(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes, int unused) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }
}
