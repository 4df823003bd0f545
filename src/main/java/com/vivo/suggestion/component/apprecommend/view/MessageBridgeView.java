package com.vivo.suggestion.component.apprecommend.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vivo.suggestion.component.R;

/**
 * 消息桥红点 View
 */
public final class MessageBridgeView extends RelativeLayout {
    @NonNull
    public final ImageView redDot;
    @NonNull
    public final ImageView messageNum;

    public MessageBridgeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // 12 has bit 4 set, so the style attribute becomes 0.
        this(context, attrs, 0, 12);
    }

    public MessageBridgeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // 8 leaves bit 4 clear, so defStyleAttr is kept.
        this(context, attrs, defStyleAttr, 8);
    }

    public MessageBridgeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int mask) {
        // Only bit 4 is read; attrs always pass through.
        super(context, attrs, (mask & 4) != 0 ? 0 : defStyleAttr, 0);
        LayoutInflater.from(this.getContext()).inflate(R.layout.message_bridge, this);
        // requireViewById throws if message_bridge lacks the id, so both fields are never null.
        ImageView redDot = this.requireViewById(R.id.red_dot);
        this.redDot = redDot;
        ImageView messageNum = this.requireViewById(R.id.message_num);
        this.messageNum = messageNum;
    }

}
