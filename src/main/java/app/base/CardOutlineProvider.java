/*
 * Outline provider that shapes a view as a rounded rectangle covering its full bounds, with a 10
 * dp corner radius set through G2RoundRectUtils.
 */
package app.base;

import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.vivo.suggestion.component.R;

import core.AppContext;

public final class CardOutlineProvider extends ViewOutlineProvider {
    public final BaseZaldaRenViewHolder holder;

    public CardOutlineProvider(BaseZaldaRenViewHolder holder) {
        this.holder = holder;
    }

    @Override // android.view.ViewOutlineProvider
    public final void getOutline(View view, Outline outline) {
        // The rectangle spans from (0,0) to the view's current width and height, so the outline
        // follows the view's size each time the framework asks for it.
        Rect rect = new Rect();
        rect.left = 0;
        rect.right = view.getWidth();
        rect.top = 0;
        rect.bottom = view.getHeight();
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(this.holder.itemView.getContext().getColor(R.color.suggestion_bg_color));
        paint.setAntiAlias(true);
        com.torviria.core.utils.G2RoundRectUtils.setOutlineG2RoundRect(outline, rect.left, rect.top, rect.right, rect.bottom, AppContext.dpToPx(10));
    }
}
