/*
 * Gives a widget page its long-press look and takes it away again. Both public methods first
 * search the given view tree depth-first for the page layout, and do nothing when none is found.
 * applyLongClickAnim raises the first visible service card marked firstService and asks the page
 * to dim the other cards, passing that card's position among the visible service cards.
 * setViewAnim zeroes every child's translation Z and restores the page's service alpha.
 */
package anim;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.log.ReflectGsonUtils;
import com.vivo.suggestion.component.widget.SceneZaldaRenBean;
import com.vivo.suggestion.component.widget.view.CustomPageRelativeLayout;
import com.vivo.suggestion.component.widget.view.CustomServiceFrameLayout;

/**
 * The widget's long-click look: when the launcher long-presses the widget, the page's first
 * service card is lifted (elevation liftDp) and the other cards dim; setViewAnim puts the page back.
 */
public final class LongClickAnimLogic {
    private static final String TAG = "LongClickAnimLogic";
    public final int liftDp;
    public final Context context;

    public LongClickAnimLogic(int liftDp, Context context) {
        this.liftDp = liftDp;
        this.context = context;
    }

    public void applyLongClickAnim(SceneZaldaRenBean bean, View combView) {
        CustomPageRelativeLayout page = findPage(combView);
        ReflectGsonUtils.logDebug(TAG, "applyLongClickAnim combType:" + bean.getCombType() + ",page:" + page);
        if (page == null) {
            return;
        }
        // Starts at -1 so the first visible service card gets index 0; hidden children and other
        // view types are not counted.
        int itemIndex = -1;
        for (int i = 0; i < page.getChildCount(); i++) {
            View child = page.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && child instanceof CustomServiceFrameLayout) {
                itemIndex++;
                if (((CustomServiceFrameLayout) child).firstService) {
                    // liftDp is in dp, so it is multiplied by the display density to get pixels: 8
                    // dp at density 3.0 lifts the card by 24 px.
                    child.setTranslationZ(liftDp * context.getResources().getDisplayMetrics().density);
                    page.dimOtherServiceItems(itemIndex, (ViewGroup) child);
                    // Only the first card marked firstService is lifted; the loop stops once it is
                    // found.
                    return;
                }
            }
        }
    }

    public static void setViewAnim(SceneZaldaRenBean bean, View combView) {
        CustomPageRelativeLayout page = findPage(combView);
        ReflectGsonUtils.logDebug(TAG, "setViewAnim reset combType:" + bean.getCombType() + ",page:" + page);
        if (page == null) {
            return;
        }
        for (int i = 0; i < page.getChildCount(); i++) {
            // Every child is reset, whether or not it is a visible service card.
            page.getChildAt(i).setTranslationZ(0.0f);
        }
        page.resetServiceAlpha();
    }

    // the page layout is the card view itself or one of its descendants
    private static CustomPageRelativeLayout findPage(View view) {
        if (view instanceof CustomPageRelativeLayout) {
            return (CustomPageRelativeLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children are searched in index order, each whole subtree before the next
                // sibling, and the first match wins.
                CustomPageRelativeLayout page = findPage(group.getChildAt(i));
                if (page != null) {
                    return page;
                }
            }
        }
        return null;
    }
}
