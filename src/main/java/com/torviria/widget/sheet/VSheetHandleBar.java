/*
 * Provides the sheet's drag handle: a RelativeLayout that inflates a handle-bar layout, redirects
 * background setters to its icon, and mirrors the sheet state in state for accessibility. setState
 * records the state and announces real changes. The accessibility node presents the handle as a
 * scrollable SeekBar whose state description follows state. Scroll actions step a
 * VBottomSheetBehavior between collapsed 4, half-expanded 6 and expanded 3. setBehavior must have
 * been called before a scroll action arrives while state is 3, 4 or 6, since those paths call the
 * behavior directly.
 */
package com.torviria.widget.sheet;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.torviria.core.utils.ReflectionUtils;


public class VSheetHandleBar extends RelativeLayout {
    /**
     * Read only by performAccessibilityAction, for skipHalfExpanded and setState.
     */
    public VBottomSheetBehavior behavior;
    public ImageView handleBarIcon;
    public final Context context;
    // 当前弹窗的状态，取值与VBottomSheetBehavior的状态一致（3展开、4收起、6半展开）
    public int state = 5;

    public VSheetHandleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public VSheetHandleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public final void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.torviria_sheet_handle_bar_rom14_0, this);
        handleBarIcon = view.findViewById(R.id.sheet_bar_icon);
        ReflectionUtils.setViewNightMode(handleBarIcon, 0);
        handleBarIcon.setForceDarkAllowed(false);
    }

    public ImageView getHandleBarIcon() {
        return handleBarIcon;
    }

    @Override
    public void setBackground(Drawable background) {
        this.handleBarIcon.setBackground(background);
    }

    @Override
    public void setBackgroundResource(int resid) {
        this.handleBarIcon.setBackgroundResource(resid);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        this.handleBarIcon.setBackgroundDrawable(background);
    }

    /**
     * Example: a change from 5 to 4 is stored silently, 4 to 3 announces the changed text followed
     * by the expand text, and 3 to 3 stays silent. A value outside 3, 4 and 6, such as 5 again, is
     * stored without any announcement, and the next change after 5 is silent as well.
     */
    public void setState(int state) {
        if (VSheetHandleBar.this.getVisibility() != View.VISIBLE) {
            //如果控件处于不可见隐藏状态，则不改变弹窗状态
            return;
        }
        // 状态为1或2时不更新
        if (state == 1 || state == 2) {
            return;
        }
        // 初始状态5或状态未变时只记录，不播报
        if (this.state == 5 || this.state == state) {
            this.state = state;
            return;
        }
        this.state = state;
        Resources resources = getResources();
        // The prefix string is joined directly to the state text; no separator is added here.
        String state_changed_string = resources.getString(R.string.torviria_sheet_state_changed_rom14_0);
        switch (this.state) {
            case 3:
                announceForAccessibility(new StringBuilder(state_changed_string).append(resources.getString(R.string.torviria_sheet_expand_state_rom14_0)).toString());
                break;
            case 6:
                announceForAccessibility(new StringBuilder(state_changed_string).append(resources.getString(R.string.torviria_sheet_half_expand_state_rom14_0)).toString());
                break;
            case 4:
                announceForAccessibility(new StringBuilder(state_changed_string).append(resources.getString(R.string.torviria_sheet_collapse_state_rom14_0)).toString());
                break;
        }
    }

    public void setBehavior(VBottomSheetBehavior behavior) {
        this.behavior = behavior;
    }

    /**
     * The role description goes through the extras bundle under a string key. Both scroll actions
     * are always offered, and states other than 3, 4 and 6, such as the initial 5, get no state
     * description.
     */
    @Override
    public final void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.getExtras().putCharSequence("AccessibilityNodeInfo.roleDescription", getResources().getString(R.string.torviria_sheet_drag_view_roledescription_rom14_0));
        info.setScrollable(true);
        info.setClassName(SeekBar.class.getName());
        info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_BACKWARD);
        info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_FORWARD);
        switch (state) {
            case 3:
                info.setStateDescription(getResources().getString(R.string.torviria_sheet_expand_state_rom14_0));
                break;
            case 4:
                info.setStateDescription(getResources().getString(R.string.torviria_sheet_collapse_state_rom14_0));
                break;
            case 6:
                info.setStateDescription(getResources().getString(R.string.torviria_sheet_half_expand_state_rom14_0));
                break;
        }
    }

    /**
     * Backward moves toward collapsed and forward toward expanded, skipping 6 when
     * behavior.skipHalfExpanded is set; for example, backward from 3 gives 6, or 4 when skipping.
     * Only behavior.setState is called; the state field changes only through setState(int) on this
     * view. Both scroll actions return true even at an end, such as backward while collapsed,
     * where nothing happens; other actions go to the superclass.
     */
    @Override
    public final boolean performAccessibilityAction(int action, Bundle arguments) {
        switch (action) {
            case AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD: {
                switch (state) {
                    case 3:
                        if (behavior.skipHalfExpanded) {
                            behavior.setState(4);
                        } else {
                            behavior.setState(6);
                        }
                        break;
                    case 6:
                        behavior.setState(4);
                        break;
                }
                return true;
            }
            case AccessibilityNodeInfo.ACTION_SCROLL_FORWARD: {
                switch (state) {
                    case 4:
                        if (behavior.skipHalfExpanded) {
                            behavior.setState(3);
                        } else {
                            behavior.setState(6);
                        }
                        break;
                    case 6:
                        behavior.setState(3);
                        break;
                }
                return true;
            }
        }
        return super.performAccessibilityAction(action, arguments);
    }
}
