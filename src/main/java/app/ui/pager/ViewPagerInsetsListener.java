/*
 * Applies window insets to a ViewPager. The pager's own handling runs first, then the remaining
 * insets are sent to every child. It returns insets whose system-window sides are each the minimum
 * of what the pager passed on and what any child returned.
 */
package app.ui.pager;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import android.graphics.Rect;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public final class ViewPagerInsetsListener implements OnApplyWindowInsetsListener {
    /**
     * Scratch rectangle reused and overwritten on every call.
     */
    public final Rect insetsRect;
    public final ViewPager viewPager;

    public ViewPagerInsetsListener(ViewPager viewPager) {
        this.viewPager = viewPager;
        this.insetsRect = new Rect();
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        WindowInsetsCompat applied = ViewCompat.onApplyWindowInsets(view, windowInsets);
        // Insets the pager fully consumed are returned without reaching the children.
        if (applied.isConsumed()) {
            return applied;
        }
        int insetLeft = applied.getSystemWindowInsetLeft();
        Rect rect = this.insetsRect;
        rect.left = insetLeft;
        rect.top = applied.getSystemWindowInsetTop();
        rect.right = applied.getSystemWindowInsetRight();
        rect.bottom = applied.getSystemWindowInsetBottom();
        ViewPager viewPager = this.viewPager;
        int childCount = viewPager.getChildCount();
        // keep the smallest inset consumed by any child
        for (int i = 0; i < childCount; i++) {
            // Every child receives the same `applied` insets, not a previous child's result. For
            // example, a top of 48 with children returning 48 and 0 ends at 0. With no children,
            // the values stay as applied.
            WindowInsetsCompat childInsets = ViewCompat.dispatchApplyWindowInsets(viewPager.getChildAt(i), applied);
            rect.left = Math.min(childInsets.getSystemWindowInsetLeft(), rect.left);
            rect.top = Math.min(childInsets.getSystemWindowInsetTop(), rect.top);
            rect.right = Math.min(childInsets.getSystemWindowInsetRight(), rect.right);
            rect.bottom = Math.min(childInsets.getSystemWindowInsetBottom(), rect.bottom);
        }
        int left = rect.left;
        int top = rect.top;
        int right = rect.right;
        int bottom = rect.bottom;
        // The builder copies `applied` and replaces only the system-window insets.
        WindowInsetsCompat.Builder builder = new WindowInsetsCompat.Builder(applied);
        builder.setSystemWindowInsets(Insets.of(left, top, right, bottom));
        return builder.build();
    }
}
