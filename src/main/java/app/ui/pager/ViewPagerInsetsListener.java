package app.ui.pager;

import I.A_2;
import I.m_2;
import I.t_2;

import android.graphics.Rect;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public final class ViewPagerInsetsListener implements m_2 {
    public final Rect insetsRect;
    public final ViewPager viewPager;

    public ViewPagerInsetsListener(ViewPager viewPager) {
        this.viewPager = viewPager;
        this.insetsRect = new Rect();
    }

    @Override
    public final A_2 a(View view, A_2 windowInsets) {
        A_2 applied = t_2.e(view, windowInsets);
        if (applied.a.i()) {
            return applied;
        }
        int insetLeft = applied.b();
        Rect rect = this.insetsRect;
        rect.left = insetLeft;
        rect.top = applied.d();
        rect.right = applied.c();
        rect.bottom = applied.a();
        ViewPager viewPager = this.viewPager;
        int childCount = viewPager.getChildCount();
        // keep the smallest inset consumed by any child
        for (int i = 0; i < childCount; i++) {
            A_2 childInsets = t_2.b(viewPager.getChildAt(i), applied);
            rect.left = Math.min(childInsets.b(), rect.left);
            rect.top = Math.min(childInsets.d(), rect.top);
            rect.right = Math.min(childInsets.c(), rect.right);
            rect.bottom = Math.min(childInsets.a(), rect.bottom);
        }
        int left = rect.left;
        int top = rect.top;
        int right = rect.right;
        int bottom = rect.bottom;
        A_2.b_2 builder = new A_2.c_2(applied);
        builder.d(B.b_2.a(left, top, right, bottom));
        return builder.b();
    }
}
