/*
 * Shows an empty-state panel, an image plus one line of text, inflated from a layout into this
 * ConstraintLayout. The constructors inflate the layout as children. When inflation finishes, the
 * text and image views are looked up and the default message is set. The image and background are
 * then picked for day or night mode from the current context. setNoDataType can switch the message
 * afterwards, but only once onFinishInflate has bound the text view.
 */
package com.vivo.suggestion.component.apprecommend.view;

import logging.LogHelper;

import app.log.NightModeUtils;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.vivo.suggestion.component.R;

public final class NoDataView extends ConstraintLayout {
    public final int status = 5;
    public TextView mTvDesc;
    public ImageView mIvNoData;

    public NoDataView(Context ctx, AttributeSet attrs) {
        // Passes 12, which has bit 4 set, so the chained constructor drops defStyleAttr and hands
        // 0 to the superclass.
        this(ctx, attrs, 0, 12);
    }

    public NoDataView(Context ctx, AttributeSet attrs, int defStyleAttr) {
        // Passes 8, which leaves bit 4 clear, so the given defStyleAttr reaches the superclass
        // unchanged.
        this(ctx, attrs, defStyleAttr, 8);
    }

    // Bit 4 of defStyleRes marks defStyleAttr as omitted; the style resource passed on is always 0.
    public NoDataView(Context ctx, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(ctx, attrs, (defStyleRes & 4) != 0 ? 0 : defStyleAttr, 0);
        // Attaches the layout's views directly under this view; the fields that point at them are
        // only filled later, in onFinishInflate.
        LayoutInflater.from(getContext()).inflate(R.layout.app_recommend_no_data_layout, this, true);
        NightModeUtils.disableNightMode(this);
    }

    public final int getStatus() {
        return this.status;
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        View requireViewById = requireViewById(R.id.tv_desc);
        Intrinsics.checkNotNullExpressionValue(requireViewById, "requireViewById(...)");
        this.mTvDesc = (TextView) requireViewById;
        View requireViewById2 = requireViewById(R.id.iv_no_data);
        Intrinsics.checkNotNullExpressionValue(requireViewById2, "requireViewById(...)");
        this.mIvNoData = (ImageView) requireViewById2;
        // Type 0 falls into the default branch, so the panel starts with the plain no-data
        // message.
        setNoDataType(0);
        final boolean isNightModeUsed = NightModeUtils.isNightModeUsed(getContext());
        LogHelper.logFlag("night mode change, isNightMode = ", isNightModeUsed, "NoDataView");
        ImageView imageView;
        int drawableId;
        // Night and day differ only in which drawable and which background color resource are
        // applied.
        if (isNightModeUsed) {
            imageView = this.mIvNoData;
            if (imageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mIvNoData");
                throw null;
            }
            final Resources resources = getResources();
            drawableId = R.drawable.ic_no_data_night;
            imageView.setImageDrawable(resources.getDrawable(drawableId, null));
            this.setBackgroundColor(this.getResources().getColor(R.color.widget_background_color_night, null));
        }else {
            imageView = this.mIvNoData;
            if (imageView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mIvNoData");
                throw null;
            }
            final Resources resources2 = getResources();
            drawableId = R.drawable.ic_no_data;
            imageView.setImageDrawable(resources2.getDrawable(drawableId, null));
            this.setBackgroundColor(this.getResources().getColor(R.color.widget_background_color, null));
        }
    }

    public final void setNoDataType(final int type) {
        // Type 1 selects the no-more-data message; every other value, including 0, selects the
        // no-data message. Calling this before onFinishInflate finds mTvDesc null and throws an
        // uninitialized-property exception.
        if (type == 1) {
            final TextView mTvDesc = this.mTvDesc;
            if (mTvDesc != null) {
                mTvDesc.setText((CharSequence)this.getContext().getResources().getString(R.string.app_recommend_no_more_data));
            }
            else {
                Intrinsics.throwUninitializedPropertyAccessException("mTvDesc");
                throw null;
            }
        }else {
            final TextView mTvDesc2 = this.mTvDesc;
            if (mTvDesc2 != null) {
                mTvDesc2.setText((CharSequence)this.getContext().getResources().getString(R.string.app_recommend_no_data));
            }
            else {
                Intrinsics.throwUninitializedPropertyAccessException("mTvDesc");
                throw null;
            }
        }
    }
}
