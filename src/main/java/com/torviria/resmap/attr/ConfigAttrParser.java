/*
 * Records background, text colour, text size and image source ids during inflation, and reapplies
 * stored ids after a configuration change. parserAttrIds reads the ViewAttr styleable into the
 * view's BaseViewAttr and keeps the first non-zero id of each kind. onConfigurationChanged
 * compares fresh screen and UI-mode strings with those cached in Config and posts one runnable per
 * active group to the view's queue. It stores the new strings immediately, so a later call with
 * the same configuration posts nothing.
 */
package com.torviria.resmap.attr;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.ReflectionUtils;
import com.torviria.resmap.CardResIds;
import com.torviria.resmap.bridge.ResourcesBridge;

import java.util.Objects;

public class ConfigAttrParser implements BaseAttrParser<View>{

    private static final String TAG = "ConfigAttrParser";

    /**
     * An invalid id yields 0, so a side that was never set resolves to zero pixels.
     */
    private static int getDimen(Resources resources, int id) {
        if (!ParserUtil.isValidResId(id)) {
            return 0;
        }
        return resources.getDimensionPixelSize(id);
    }

    /**
     * Returns true as soon as any one id is valid; for example, (0, 0, idTop) gives true. Only
     * all-invalid input, or no arguments, gives false.
     */
    private static boolean isValidResId(int...ids) {
        for (int id: ids) {
            if (ParserUtil.isValidResId(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The global background wins while ViewAttrConstant.isGlobalTheme is set and its id is valid;
     * otherwise the plain background is used. If neither is valid, the current background is left
     * untouched.
     */
    private static void onBackgroundChanged(View view, BaseViewAttr viewAttr) {
        Resources resources = view.getResources();
        if (ViewAttrConstant.isGlobalTheme && ParserUtil.isValidResId(viewAttr.getGlobalBackground())) {
            view.setBackground(resources.getDrawable(viewAttr.getGlobalBackground()));
            LogUtils2.infoTagged(TAG, "onBackgroundChanged(), global [config-changed] view:" + view);
        } else {
            if (ParserUtil.isValidResId(viewAttr.getBackground())) {
                view.setBackground(resources.getDrawable(viewAttr.getBackground()));
                LogUtils2.infoTagged(TAG, "onBackgroundChanged(), [config-changed] view:" + view);
            }
        }
    }

    /**
     * Views with no attached BaseViewAttr are ignored entirely.
     */
    public static void onConfigurationChanged(View view) {
        BaseViewAttr viewAttr = ParserUtil.getBaseViewAttr(view);
        if (viewAttr == null) {
            return;
        }

        // Size, padding, margin and text size are rerun only when the width-height string differs
        // from the cached one.
        String screenInfo = BaseViewAttr.Config.getScreenInfo(view);
        if (!Objects.equals(screenInfo, viewAttr.getConfig().getScreen())) {
            if (ViewAttrConstant.isActive(viewAttr.getSizeActiveMode())) {
                // view.post defers each update to the view's message queue, so it runs after this
                // method returns and uses the resources current at that moment.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        onSizeChanged(view, viewAttr);
                    }
                });
            }
            if (ViewAttrConstant.isActive(viewAttr.getPaddingActiveMode())) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        onPaddingChanged(view, viewAttr);
                    }
                });
            }
            if (ViewAttrConstant.isActive(viewAttr.getMarginActiveMode())) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        onMarginChanged(view, viewAttr);
                    }
                });
            }
            // Requires both a TextViewAttr and a TextView, because onTextSizeChanged casts the
            // view to TextView.
            if (viewAttr instanceof TextViewAttr && view instanceof TextView) {
                if (ViewAttrConstant.isActive(((TextViewAttr) viewAttr).getTextSizeActiveMode())) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            onTextSizeChanged((TextView) view, viewAttr);
                        }
                    });
                }
            }

            // The string is cached before the posted runnables run, so a repeat call for the same
            // screen does not queue them again.
            viewAttr.getConfig().setScreen(screenInfo);
        }

        // Background, text colour, image source and the LinearLayout call rerun only when the hex
        // uiMode string changes.
        String uiModeInfo = BaseViewAttr.Config.getUiModeInfo(view);
        if (!Objects.equals(uiModeInfo, viewAttr.getConfig().getUiMode())) {
            if (ViewAttrConstant.isActive(viewAttr.getBackgroundActiveMode())) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        onBackgroundChanged(view, viewAttr);
                    }
                });
            }
            // This is an else-if chain, so only one branch runs per view: TextView is checked
            // first, then ImageView, then LinearLayout.
            if (view instanceof TextView) {
                if (viewAttr instanceof TextViewAttr) {
                    if (ViewAttrConstant.isActive(((TextViewAttr) viewAttr).getTextColorActiveMode())) {
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                onTextColorChanged((TextView) view, viewAttr);
                            }
                        });
                    }
                }
            } else if (view instanceof ImageView) {
                if (viewAttr instanceof ImageViewAttr) {
                    if (ViewAttrConstant.isActive(((ImageViewAttr) viewAttr).getSrcActiveMode())) {
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                onImageViewChanged((ImageView)view, viewAttr);
                            }
                        });
                    }
                }
            }else if (view instanceof LinearLayout) {
                // This branch has no active-mode check: every LinearLayout gets a reflective call
                // to a no-argument method named updateBlur on each UI-mode change.
                ReflectionUtils.invokeMethod(
                        view,
                        "updateBlur",
                        null,
                        null);
            }

            viewAttr.getConfig().setUiMode(uiModeInfo);
        }

    }

    /**
     * Re-sets the stored src id only if it is valid; otherwise the current image stays.
     */
    private static void onImageViewChanged(ImageView view, BaseViewAttr viewAttr) {
        if (!(viewAttr instanceof ImageViewAttr)) {
            return;
        }
        ImageViewAttr imageViewAttr = (ImageViewAttr) viewAttr;
        if (ParserUtil.isValidResId(imageViewAttr.getSrc())) {
            view.setImageResource(imageViewAttr.getSrc());
            LogUtils2.infoTagged(TAG, "onImageViewChanged(), [config-changed] view:" + view);
        }
    }

    /**
     * Targets start at zero. A valid edge id sets every side; otherwise, if any single side id is
     * valid, each side resolves on its own and invalid ones stay zero. With neither, all targets
     * stay zero, so any differing margins are reset to zero.
     */
    private static void onMarginChanged(View view, BaseViewAttr viewAttr)  {
        Resources resources = view.getResources();
        ParserUtil.EdgeParam margins = viewAttr.getMargins();
        int left, top, right, bottom, start, end;
        left = top = right = bottom = start = end = 0;
        if (margins.useEdge && isValidResId(margins.edge)) {
            left = top = right = bottom = start = end = getDimen(resources, margins.edge);
        } else if (isValidResId(margins.left, margins.right,margins.top, margins.bottom, margins.start, margins.end)){
            top = getDimen(resources, margins.top);
            bottom = getDimen(resources, margins.bottom);
            if (margins.fitRtl) {
               start = getDimen(resources, margins.start);
               end = getDimen(resources, margins.end);
            }else {
               left = getDimen(resources, margins.left);
               right = getDimen(resources, margins.right);
            }
        }

        // Margins exist only on MarginLayoutParams, so null or other layout params end the call
        // here.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
        boolean changed = false;
        // Top and bottom are compared first. The horizontal pair is checked only when they match,
        // and it is start/end or left/right according to fitRtl, the same pair written below.
        if (marginLayoutParams.topMargin != top || marginLayoutParams.bottomMargin != bottom) {
            changed = true;
        }else  if (margins.fitRtl) {
            if (marginLayoutParams.getMarginStart() != start || marginLayoutParams.getMarginEnd() != end) {
                changed = true;
            }
        }else if (marginLayoutParams.leftMargin != left ||marginLayoutParams.rightMargin != right){
            changed = true;
        }
        if (!changed) {
            return;
        }

        marginLayoutParams.topMargin = top;
        marginLayoutParams.bottomMargin = bottom;
        if (margins.fitRtl) {
            marginLayoutParams.setMarginStart(start);
            marginLayoutParams.setMarginEnd(end);
        }else {
            marginLayoutParams.leftMargin = left;
            marginLayoutParams.rightMargin = right;
        }

        // Editing layout-param fields in place does not trigger a layout pass by itself, hence
        // requestLayout.
        view.requestLayout();
        LogUtils2.infoTagged(TAG, "onMarginChanged(), [config-changed] view:" + view);
    }

    /**
     * Unlike onMarginChanged, there is no comparison and no reset: with no valid id the padding
     * stays as it is. An edge id puts the same pixel value on all four absolute sides.
     */
    private static void onPaddingChanged(View view, BaseViewAttr viewAttr)  {
        Resources resources = view.getResources();
        ParserUtil.EdgeParam paddings = viewAttr.getPaddings();
        if (paddings.useEdge && isValidResId(paddings.edge)) {
            int edgeDimen = getDimen(resources, paddings.edge);
            view.setPadding(edgeDimen,edgeDimen,edgeDimen,edgeDimen);
        } else if (isValidResId(paddings.left, paddings.right,paddings.top, paddings.bottom, paddings.start, paddings.end)){
            int top = getDimen(resources, paddings.top);
            int bottom = getDimen(resources, paddings.bottom);

            if (paddings.fitRtl) {
                int start = getDimen(resources, paddings.start);
                int end = getDimen(resources, paddings.end);
                // Relative padding maps start to the right side in RTL layouts.
                view.setPaddingRelative(start, top, end,bottom);
            }else {
                int left = getDimen(resources, paddings.left);
                int right = getDimen(resources, paddings.right);
                view.setPadding(left,top, right,bottom);
            }
            LogUtils2.infoTagged(TAG, "onPaddingChanged(), [config-changed] view:" + view);
        }
    }

    /**
     * Nothing happens unless width or height has a valid id; the minimum sizes are reapplied only
     * inside that case. requestLayout runs even when the view has no layout params.
     */
    private static void onSizeChanged(View view, BaseViewAttr viewAttr) {
        Resources resources = view.getResources();
        if (isValidResId(viewAttr.getWidth(), viewAttr.getHeight())) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null) {
                if (ParserUtil.isValidResId(viewAttr.getWidth())) {
                    layoutParams.width = getDimen(resources, viewAttr.getWidth());
                }
                if (ParserUtil.isValidResId(viewAttr.getHeight())) {
                    layoutParams.height = getDimen(resources, viewAttr.getHeight());
                }
            }
            if (ParserUtil.isValidResId(viewAttr.getMinWidth())) {
                view.setMinimumWidth(getDimen(resources, viewAttr.getMinWidth()));
            }
            if (ParserUtil.isValidResId(viewAttr.getMinHeight())) {
                view.setMinimumHeight(getDimen(resources, viewAttr.getMinHeight()));
            }

            view.requestLayout();
            LogUtils2.infoTagged(TAG, "onSizeChanged(), [config-changed] view:" + view);
        }
    }

    /**
     * Follows the same global-first rule as onBackgroundChanged: getGlobalTextColor takes priority
     * over getTextColor.
     */
    private static void onTextColorChanged(TextView view, BaseViewAttr viewAttr) {
        if (!(viewAttr instanceof TextViewAttr)) {
            return;
        }
        TextViewAttr textViewAttr = (TextViewAttr) viewAttr;
        Resources resources = view.getResources();
        if (ViewAttrConstant.isGlobalTheme && ParserUtil.isValidResId(textViewAttr.getGlobalTextColor())) {
            view.setTextColor(resources.getColor(textViewAttr.getGlobalTextColor()));
            LogUtils2.infoTagged(TAG, "onTextColorChanged(), global [config-changed] view:" + view);
        } else {
            if (ParserUtil.isValidResId(textViewAttr.getTextColor())) {
                view.setTextColor(resources.getColor(textViewAttr.getTextColor()));
                LogUtils2.infoTagged(TAG, "onTextColorChanged(), [config-changed] view:" + view);
            }
        }
    }

    private static void onTextSizeChanged(TextView view, BaseViewAttr viewAttr) {
        if (!(viewAttr instanceof TextViewAttr)) {
            return;
        }
        TextViewAttr textViewAttr = (TextViewAttr) viewAttr;
        Resources resources = view.getResources();
        if (ParserUtil.isValidResId(textViewAttr.getTextSize())) {
            // Uses COMPLEX_UNIT_PX so that the already-resolved pixel size is not scaled again by
            // density or font scale.
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(textViewAttr.getTextSize()));
            LogUtils2.infoTagged(TAG, "onTextSizeChanged(), [config-changed] view:" + view);
        }
    }

    /**
     * Stores the src id only while none is stored, so the first parse that finds one keeps it.
     */
    private void parserImageViewAttr(View view, TypedArray array, BaseViewAttr viewAttr) {
        if (!(view instanceof ImageView)) {
            return;
        }
        if (!(viewAttr instanceof ImageViewAttr)) {
            return;
        }
        int srcId = array.getResourceId(CardResIds.styleable.ViewAttr_android_src, 0);
        if (ParserUtil.isValidResId(srcId)) {
            ImageViewAttr imageViewAttr = (ImageViewAttr) viewAttr;
            if (imageViewAttr.getSrc() == 0) {
                imageViewAttr.setSrc(srcId);
            }
        }
    }

    /**
     * Text colour and text size each follow the same first-non-zero-wins rule, checked separately.
     */
    private void parserTextViewAttr(View view, TypedArray array, BaseViewAttr viewAttr) {
        if (!(view instanceof TextView)) {
            return;
        }
        if (!(viewAttr instanceof TextViewAttr)) {
            return;
        }

        int textColorId = array.getResourceId(CardResIds.styleable.ViewAttr_android_textColor, 0);
        if (ParserUtil.isValidResId(textColorId)) {
            TextViewAttr textViewAttr = ((TextViewAttr) viewAttr);
            if (textViewAttr.getTextColor() == 0) {
                textViewAttr.setTextColor(textColorId);
            }
        }

        int textSizeId = array.getResourceId(CardResIds.styleable.ViewAttr_android_textSize, 0);
        if (ParserUtil.isValidResId(textSizeId)) {
            TextViewAttr textViewAttr = ((TextViewAttr) viewAttr);
            if (textViewAttr.getTextSize() == 0) {
                textViewAttr.setTextSize(textSizeId);
            }
        }
    }

    @Override
    public int[] getStyleableAttr() {
        return CardResIds.styleable.ViewAttr;
    }

    /**
     * Runs during inflation; without an attached BaseViewAttr nothing is recorded. The background
     * id obeys the same rule that only fills a zero field.
     */
    @Override
    public void parserAttrIds(View view, TypedArray array, ResourcesBridge resources) {
        BaseViewAttr viewAttr = ParserUtil.getBaseViewAttr(view);
        if (viewAttr == null) {
            return;
        }

        int backgroundId = array.getResourceId(CardResIds.styleable.ViewAttr_android_background, 0);
        if (ParserUtil.isValidResId(backgroundId) && viewAttr.getBackground() == 0) {
            viewAttr.setBackground(backgroundId);
        }

        parserTextViewAttr(view, array, viewAttr);
        parserImageViewAttr(view, array, viewAttr);

    }
}
