/*
 * Shows one text line and one icon, placed either on top or to the left, and sends taps to
 * JumpHelper. The three child views come from XML ids in onFinishInflate. transformLayout only
 * records the layout type, which updateIcon later reads, so it must run before fillData. fillData
 * stores the day and night text, an optional vibrancy colour, the image data and the click data,
 * then calls updateContent and updateIcon. stateChange replays those two calls from the stored
 * fields for flags 1, 2 and 5.
 */
package com.vivo.card.engine.sdk.tempcard.normal.layout;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import annotation.Keep;

import com.vivo.card.engine.core.StateChangedObserver;
import com.vivo.card.engine.core.Util.VivoLog;
import com.vivo.card.engine.sdk.dynamiccard.R;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform;
import com.vivo.card.engine.sdk.tempcard.normal.helper.EnvironmentHelper;
import com.vivo.card.engine.sdk.tempcard.normal.helper.ImageHelper;
import com.vivo.card.engine.sdk.tempcard.normal.helper.JumpHelper;
import com.vivo.card.engine.sdk.tempcard.normal.helper.TypefaceHelper;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;
import com.vivo.card.engine.sdk.tempcard.normal.util.UiStyleUtilKt;
import com.vivo.card.engine.sdk.tempcard.normal.widget.base.WidgetCustomTextView;

@Keep
public final class TwoXTwoEmptyLayout extends LinearLayout implements ITransform {

    /**
     * Fixed log tag assigned in the four-argument constructor.
     */
    private final String TAG;

    /**
     * Found by id in onFinishInflate; they are null if the inflated XML lacks those ids.
     */
    private ImageView mTopIconView;
    private ImageView mLeftIconView;
    /**
     * Kept so that updateContent can apply the text again on a state change without new data.
     */
    private CharSequence mContent;
    private CharSequence mContentNight;
    /**
     * Both start with defaults in the constructor. The colour keeps its last value whenever
     * fillData's bundle lacks the vibrancy keys.
     */
    private Bundle mVibrancyBundle;
    private String mVibrancyColor;
    private WidgetCustomTextView mContentView;
    private String logFlag;

    /**
     * 0 until transformLayout runs, and with 0 updateIcon only logs.
     */
    private int mType;
    private Bundle mImageData;

    /**
     * The casts require the XML elements to be an ImageView, an ImageView and a
     * WidgetCustomTextView.
     */
    public void onFinishInflate() {
        super.onFinishInflate();
        this.mTopIconView = (ImageView) findViewById(R.id.emptylayout_topicon);
        this.mLeftIconView = (ImageView) findViewById(R.id.emptylayout_lefticon);
        this.mContentView = (WidgetCustomTextView) findViewById(R.id.emptylayout_content);
    }

    @Override
    public void fillBackground(Bundle bundle) {
        ITransform.DefaultImpls.fillBackground(this, bundle);
    }

    public void fillData(Bundle bundle) {
        VivoLog.w(this.TAG, this.logFlag+"fillData dataBundle: " + bundle);
        this.mContent = bundle.getCharSequence("lv.service.card.infoarea.main.emptylayout.data.content");
        this.mContentNight = bundle.getCharSequence("lv.service.card.infoarea.main.emptylayout.data.content.night");
        String mString = bundle.getString("lv.service.card.infoarea.main.emptylayout.data.content.familyName");
        // Runs on every fill and passes null when no family name is given.
        TypefaceHelper.INSTANCE.applyTypeface(mString, this.mContentView);
        // The stored colour changes only when both the effect bundle and its colour key are
        // present; otherwise the previous colour is used.
        if (bundle.containsKey("lv.service.card.infoarea.main.emptylayout.data.vibrancy.effect")) {
            this.mVibrancyBundle = bundle.getBundle("lv.service.card.infoarea.main.emptylayout.data.vibrancy.effect");
            Bundle mBundle = this.mVibrancyBundle;
            if (mBundle != null && mBundle.containsKey("lv.service.card.infoarea.main.emptylayout.data.content.vibrancy.effect.color")) {
                this.mVibrancyColor = mBundle.getString("lv.service.card.infoarea.main.emptylayout.data.content.vibrancy.effect.color");
            }
        }
        // The text is applied before the image data is replaced, and the image before the click
        // listener is set.
        updateContent();

        // Replaced on every call, and becomes null when the key is absent.
        this.mImageData = bundle.getBundle("lv.service.card.imageData");
        updateIcon();

        Bundle mBundle = bundle.getBundle("lv.service.card.clickData");
        // With no click data the listener is not cleared, so one set by an earlier fillData stays
        // active.
        if (mBundle != null) {
            setOnClickListener(view -> handleFillDataClick(this, mBundle, view));
        } else {
            VivoLog.d(this.TAG, this.logFlag+"fillData clickData is null");
        }
    }

    /**
     * Logs at error level and passes the click bundle and tapped view to JumpHelper with this
     * layout's context.
     */
    private static final void handleFillDataClick(TwoXTwoEmptyLayout this$0, Bundle bundle, View view) {
        VivoLog.e(this$0.TAG, this$0.logFlag+"clicked");
        JumpHelper jumpHelper = JumpHelper.INSTANCE;
        Context context = this$0.getContext();
        jumpHelper.handleJump(context, bundle, view);
    }

    /**
     * No views are built here because they already come from XML; only the type is stored.
     */
    public void transformLayout(Bundle bundle, BaseTemplate baseTemplate) {
        VivoLog.w(this.TAG, this.logFlag+"transformLayout,  layoutBundle: " + bundle);
        this.mType = bundle.getInt("lv.service.card.infoarea.main.emptylayout.layout.type");
    }

    /**
     * Uses only the stored fields, so it has no effect on text or icons before fillData has run.
     */
    public void stateChange(int i, Bundle bundle) {
        if (i == 1 || i == 2 || i == 5) {
            updateContent();
            updateIcon();
        }
    }

    /**
     * All constructors end here, so the vibrancy defaults are set on every creation path.
     */
    public TwoXTwoEmptyLayout(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
        this.TAG = "2*2EmptyLayout";
        this.mVibrancyBundle = new Bundle();
        this.mVibrancyColor = "";
    }

    public TwoXTwoEmptyLayout(Context context) {
        this(context, null);
    }

    public TwoXTwoEmptyLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public TwoXTwoEmptyLayout(Context context, AttributeSet attributeSet, int i) {
        this(context, attributeSet, i, 0);
    }

    public void setFlag(String flag) {
        this.logFlag = flag;
    }

    @Override
    public void setProtVersion(int i) {
        ITransform.DefaultImpls.setProtVersion(this, i);
    }

    @Override
    public void update(Bundle bundle) {
        ITransform.DefaultImpls.update(this, bundle);
    }

    /**
     * Visibility 0 is VISIBLE and 8 is GONE. Non-null content is shown through
     * changeVibrancyEffect using the current colour; null content hides the view.
     */
    private final void fillTextData(WidgetCustomTextView textView, CharSequence content) {
        if (content != null) {
            if (textView != null) {
                textView.setVisibility(0);
            }
            UiStyleUtilKt.changeVibrancyEffect(textView, this.mVibrancyColor, content);
            return;
        }
        VivoLog.d(this.TAG, this.logFlag+"fillTextData content is null");
        if (textView != null) {
            textView.setVisibility(8);
        }
    }

    /**
     * When colour mode is on and isSupportMin holds, only the day text is set, through
     * getColorTextData, and visibility is left as it is. Otherwise night text is used only if it
     * is night and that text is non-null. For example, night with a null mContentNight shows the
     * day text.
     */
    public final void updateContent() {
        boolean isSupportNightMode = StateChangedObserver.getInstance().checkColorMode() && EnvironmentHelper.INSTANCE.isSupportMin();
        // Without isSupportMin the real night mode decides; with it, isNightMode decides.
        boolean isNightMode = !EnvironmentHelper.INSTANCE.isSupportMin() ? StateChangedObserver.getInstance().isRealNightMode() : StateChangedObserver.getInstance().isNightMode();
        if (isSupportNightMode) {
            WidgetCustomTextView mContentView = this.mContentView;
            TextView mTextView = mContentView;
            if (mContentView != null) {
                mTextView.setText(UiStyleUtilKt.getColorTextData(mTextView, this.mContent));
                return;
            }
            return;
        }
        if (isNightMode && (CharSequence)mContentNight != null) {
            fillTextData(mContentView, mContentNight);
        } else {
            fillTextData(mContentView, mContent);
        }
    }

    /**
     * Type 2 hides the top icon and loads the image into the left one, and type 1 does the
     * reverse. The view that receives the image is not made visible here.
     */
    public final void updateIcon() {
        switch (this.mType) {
            case 2: {
                ImageView mTopIconView = this.mTopIconView;
                ImageView mImageView = mTopIconView;
                if (mTopIconView != null) {
                    mImageView.setVisibility(8);
                }
                ImageHelper imageHelper = ImageHelper.INSTANCE;
                Context context = getContext();
                ImageView mLeft = this.mLeftIconView;
                Bundle mImageData = this.mImageData;
                imageHelper.loadImageData(context, mLeft, mImageData);
                return;
            }
            case 1: {
                ImageView mLeftIconView = this.mLeftIconView;
                ImageView mImageView1 = mLeftIconView;
                if (mLeftIconView != null) {
                    mImageView1.setVisibility(8);
                }
                ImageHelper imageHelper = ImageHelper.INSTANCE;
                Context context = getContext();
                ImageView mTopIcon = this.mTopIconView;
                Bundle mImageData = this.mImageData;
                imageHelper.loadImageData(context, mTopIcon, mImageData);
                return;
            }
            default:
                // Any other type, including the default 0, loads no image and changes no
                // visibility.
                VivoLog.i(this.TAG, this.logFlag+"fillData error type=" + this.mType);
                return;
        }
    }

    // the empty layout was tapped (ClickRouter case 5)
    public static void fillDataClick(TwoXTwoEmptyLayout widget, Bundle data, View view) {
        // Gives code outside the class the same log-and-jump as the listener set in fillData.
        handleFillDataClick(widget, data, view);
    }
}
