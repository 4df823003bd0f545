/*
 * A radio button for dialogs that, when BlurStyleHelper.shouldUseThemeColor is true at
 * construction, looks up a global-theme color by name and uses it as the text color. The id it
 * finds is kept in textColorResId, and setTextAppearance applies it again afterwards.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import dialog.BlurStyleHelper;

import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.widget.selection.VRadioButton;

/*
 * 在VRadioButton的基础上扩充文字颜色等适配
 */
public class VDialogCustomRadioButton extends VRadioButton {
    /**
     * Zero means no override. setTextColorResId only stores an id; that id takes effect at the
     * next setTextAppearance call.
     */
    public int textColorResId = 0;

    public VDialogCustomRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VDialogCustomRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        Configuration config = context.getResources().getConfiguration();
        int nightModeFlags = config.uiMode;

        if (BlurStyleHelper.shouldUseThemeColor(context)) {
            textColorResId = GlobalThemeUtils.getResourceId(context, "dialog_text_color", "color", "vivo");
            // A zero result counts as no match and leaves the inherited text color in place.
            if (textColorResId != 0) {
                setTextColor(context.getResources().getColor(textColorResId));
            }
        }

    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void setTextAppearance(Context context, int resid) {
        super.setTextAppearance(context, resid);
        // This runs after super, so the stored color replaces whatever color the appearance set.
        if (textColorResId != 0) {
            setTextColor(context.getResources().getColor(textColorResId));
        }
    }

    /**
     * 设置文字颜色
     *
     * @param resId
     */
    public void setTextColorResId(int resId) {
        this.textColorResId = resId;
    }
}
