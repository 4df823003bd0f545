package com.vivo.suggestion.component.apprecommend.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.suggestion.component.apprecommend.bean.ShowItemInfo;

/**
 * 基础View
 */
public abstract class BaseItemView extends RelativeLayout {

    /**
     * 默认值
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * Chains to the three-argument constructor with a style attribute of 0.
     */
    public BaseItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, DEFAULT_VALUE);
    }

    /**
     * Chains to the four-argument constructor with a style resource of 0.
     */
    public BaseItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, DEFAULT_VALUE);
    }

    /**
     * All constructors end here, so view setup belongs in subclasses after this call.
     */
    public BaseItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 刷新icon颜色时调用
     */
    public abstract void refreshIconColor();

    /**
     * 更新内容显示
     */
    public abstract void updateContent();

    /**
     * 获得要处理点击事件的view。
     * @return 要处理点击事件的view
     */
    @NonNull
    public abstract View getClickView();

    /**
     * Get the bind data.
     * @return The data
     */
    @Nullable
    public abstract ShowItemInfo getData();
}
