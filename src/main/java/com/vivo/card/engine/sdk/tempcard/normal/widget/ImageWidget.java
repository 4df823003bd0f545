/*
 * Image view for template cards that shows an image taken from a data bundle and sends taps to a
 * jump handler. transformLayout reads the image type and an optional width in dp. fillData stores
 * the image bundle, loads it through ImageHelper and attaches a ClickRouter when click data is
 * present. stateChange reloads the stored image for states 1 and 2, so the stored image bundle is
 * the state that fillData, stateChange and updateContent share. The flag from setFlag is put in
 * front of each of its log messages.
 */
package com.vivo.card.engine.sdk.tempcard.normal.widget;

import logging.LogHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.vivo.card.engine.core.Util.VivoLog;
import com.vivo.card.engine.sdk.dynamiccard.resolver.PropertyHelper;
import com.vivo.card.engine.sdk.tempcard.normal.ClickRouter;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform;
import com.vivo.card.engine.sdk.tempcard.normal.helper.ImageHelper;
import com.vivo.card.engine.sdk.tempcard.normal.helper.JumpHelper;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;

/**
 * 描述	 图片控件
 */

@SuppressLint(value = "AppCompatCustomView")
public final class ImageWidget extends ImageView implements ITransform {

    /**
     * Log prefix set by setFlag; it stays null until setFlag runs, so any earlier log message
     * shows the text null in its place.
     */
    private String logFlag;

    /**
     * 图片数据
     */
    private Bundle mImageData;

    /**
     * Width in dp from the layout bundle; getInt gives 0 for a missing key, and 0 or any negative
     * value leaves the view's width limits as they were.
     */
    private int mWidth;

    /**
     * 图片类型
     */
    private Integer mType = 1;

    private static final String TAG = "ImageWidget";

    public static final Companion Companion = new Companion(null);

    /**
     * Each shorter constructor passes null attributes or zero style values on, so all of them end
     * in the four-argument constructor.
     */
    public ImageWidget(Context context) {
        this(context, null);
    }

    public ImageWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ImageWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public void fillBackground(Bundle bgBundle) {
        ITransform.DefaultImpls.fillBackground(this, bgBundle);
    }

    @Override
    public void fillData(Bundle dataBundle) {
        Intrinsics.checkNotNullParameter(dataBundle, "dataBundle");
        // getBundle yields null when the key is absent; updateContent then loads nothing and the
        // image already on screen stays.
        this.mImageData = dataBundle.getBundle("lv.service.card.imageData");
        VivoLog.d(TAG, this.logFlag + "fillData mImageData=" + this.mImageData);
        this.updateContent();
        Bundle clickData = dataBundle.getBundle("lv.service.card.clickData");
        // Without click data no listener is set, so a listener from an earlier fillData call stays
        // attached.
        if (clickData != null) {
            this.setOnClickListener((View.OnClickListener) (new ClickRouter(15, this, clickData)));
        } else {
            LogHelper.printAppended(new StringBuilder(), this.logFlag, "fillData clickData is null", TAG);
        }
    }

    /**
     * view加载完成回调
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void setFlag(String flag) {
        Intrinsics.checkNotNullParameter(flag, "flag");
        this.logFlag = flag;
    }

    @Override
    public void setProtVersion(int version) {
        ITransform.DefaultImpls.setProtVersion(this, version);
    }

    @Override
    public void stateChange(int state, Bundle regulatorBundle) {
        // Only states 1 and 2 reload the image from the stored bundle; every other state leaves
        // the view unchanged.
        if (state == 1 || state == 2) {
            this.updateContent();
        }
    }

    @Override
    public void transformLayout(Bundle layoutBundle, BaseTemplate template) {
        Intrinsics.checkNotNullParameter(layoutBundle, "layoutBundle");
        this.mType = layoutBundle.getInt("lv.service.card.textWidget.data.imageType");
        VivoLog.d(TAG, this.logFlag + "transformLayout layoutBundle=" +
                layoutBundle + " ,mType=" + this.mType);
        this.mWidth = layoutBundle.getInt("lv.service.card.textWidget.layout.text.width");
        // The same pixel value becomes both the maximum and the minimum width, for example mWidth
        // 40 gives dip2px(context, 40) for both bounds.
        if (this.mWidth > 0) {
            this.setMaxWidth(PropertyHelper.dip2px(this.getContext(), (float) this.mWidth));
            this.setMinimumWidth(PropertyHelper.dip2px(this.getContext(), (float) this.mWidth));
        }

    }

    @Override
    public void update(Bundle viewBundle) {
        ITransform.DefaultImpls.update(this, viewBundle);
    }

    /**
     * Decoding and display are left to ImageHelper; a null bundle skips the call rather than
     * clearing the current image.
     */
    private void updateContent() {
        if (this.mImageData != null) {
            ImageHelper.INSTANCE.loadImageData(this.getContext(), this, this.mImageData);
        }
    }

    /**
     * 点击监听回调入口
     */
    public static void dispatchClick(ImageWidget widget, Bundle clickData, View view) {
        // Static entry point that takes the widget as an argument and only forwards to
        // handleClick.
        handleClick(widget, clickData, view);
    }

    /**
     * Logs the click with the widget's flag, then passes the click bundle and the tapped view to
     * JumpHelper, which performs the jump.
     */
    private static void handleClick(ImageWidget this$0, Bundle clickData, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        LogHelper.logAppended(new StringBuilder(), this$0.logFlag, "clicked", TAG);
        JumpHelper.INSTANCE.handleJump(this$0.getContext(), clickData, view);
    }

    /**
     * Holds no members; the static Companion field is its only instance.
     */
    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
