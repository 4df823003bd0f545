/*
 * A card view built from a layout with title, state, main-info, sub-info and function areas, which
 * it looks up by id once inflation finishes. The host hands it a log prefix, a layout bundle, a
 * data bundle and a background bundle. It reads the sub-bundle for each area from these and passes
 * it on, skipping and logging any area whose view or sub-bundle is absent. The background bundle
 * is kept and reused later by the deferred mask step and by state changes. The area fields are
 * null until onFinishInflate has run, so until then every other method only logs or does nothing.
 */
package com.vivo.card.engine.sdk.tempcard.normal.template;

import logging.LogHelper;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vivo.card.engine.core.Util.VivoLog;
import com.vivo.card.engine.sdk.dynamiccard.R;
import com.vivo.card.engine.sdk.dynamiccard.resolver.PropertyHelper;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform;
import com.vivo.card.engine.sdk.tempcard.normal.helper.ImageHelper;
import com.vivo.card.engine.sdk.tempcard.normal.helper.JumpHelper;
import com.vivo.card.engine.sdk.tempcard.normal.layout.area.FunctionAreaLayout;
import com.vivo.card.engine.sdk.tempcard.normal.layout.area.TitleAreaLayout;
import com.vivo.card.engine.sdk.tempcard.normal.layout.area.TwoXTwoMainInfoAreaLayout;
import com.vivo.card.engine.sdk.tempcard.normal.layout.area.TwoXTwoSubInfoAreaLayout;
import com.vivo.card.engine.sdk.tempcard.normal.widget.StateWidget;
import com.vivo.card.engine.sdk.tempcard.normal.widget.TextWidget;

import annotation.KeepClass;

@KeepClass
public final class TwoXTwoTemplate extends FrameLayout implements ITransform, BaseTemplate {
    /**
     * Log tag "2*2Template", used by every log call here; setFlag keeps its own prefix in logFlag
     * and places it before each message.
     */
    private final String TAG;
    private ImageView cardBg;
    private ImageView cardBgMask;
    private FunctionAreaLayout functionAreaLayout;
    private TitleAreaLayout headarea;
    /**
     * Last non-null background bundle from fillBackground. maskBackground and stateChange read it
     * later, so it must stay in step with what was drawn.
     */
    private Bundle imageBundle;
    /**
     * Prefix placed in log output and, with an area-specific suffix, given to the child areas;
     * null until setFlag runs.
     */
    private String logFlag;
    private TwoXTwoMainInfoAreaLayout mainInfoAreaLayout;
    /**
     * Not found by id like the other areas; it is inflated and added to the head area only when
     * transformLayout receives a state layout bundle.
     */
    private StateWidget stateAreaLayout;
    private TwoXTwoSubInfoAreaLayout subInfoAreaLayout;
    private TextWidget titleAreaLayout;

    public TwoXTwoTemplate(Context context) {
        this(context, null);
    }

    public TwoXTwoTemplate(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public TwoXTwoTemplate(Context context, AttributeSet attributeSet, int i) {
        this(context, attributeSet, i, 0);
    }

    /**
     * Every shorter constructor ends here; Kotlin's parameter check throws on a null context
     * before TAG is set.
     */
    public TwoXTwoTemplate(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
        Intrinsics.checkNotNullParameter(context, "context");
        this.TAG = "2*2Template";
    }

    public final String getTAG() {
        return this.TAG;
    }

    @Override
    public void fillData(Bundle bundle) {
        // Each area's data lives under its own key in the card bundle; a missing key gives a null
        // sub-bundle, and that area is then skipped with a log line rather than failing.
        Intrinsics.checkNotNullParameter(bundle, "cardDataBundle");
        String str = this.TAG;
        LogHelper.logWithValue(new StringBuilder(), this.logFlag, "fillData cardDataBundle=", bundle, str);
        Bundle bundle2 = bundle.getBundle("lv.service.card.data.titleArea");
        Bundle bundle3 = bundle.getBundle("lv.service.card.data.stateArea");
        Bundle bundle4 = bundle.getBundle("lv.service.card.data.infoArea");
        Bundle bundle5 = bundle.getBundle("lv.service.card.data.helpArea");
        Bundle bundle6 = bundle.getBundle("lv.service.card.data.funcArea");
        TextWidget textWidget = this.titleAreaLayout;
        // Missing title or main-info data is logged as a warning, while missing state, sub-info or
        // function data is only logged as info.
        if (textWidget == null || bundle2 == null) {
            LogHelper.logWarn(new StringBuilder(), this.logFlag, "fillData titleData is null", this.TAG);
        } else {
            Intrinsics.checkNotNull(textWidget);
            textWidget.fillData(bundle2);
        }
        StateWidget stateWidget = this.stateAreaLayout;
        if (stateWidget == null || bundle3 == null) {
            LogHelper.logInfo(new StringBuilder(), this.logFlag, "fillData stateData is null", this.TAG);
        } else {
            Intrinsics.checkNotNull(stateWidget);
            stateWidget.fillData(bundle3);
        }
        TwoXTwoMainInfoAreaLayout twoXTwoMainInfoAreaLayout = this.mainInfoAreaLayout;
        if (twoXTwoMainInfoAreaLayout == null || bundle4 == null) {
            LogHelper.logWarn(new StringBuilder(), this.logFlag, "fillData mainInfoData is null", this.TAG);
        } else {
            Intrinsics.checkNotNull(twoXTwoMainInfoAreaLayout);
            twoXTwoMainInfoAreaLayout.fillData(bundle4);
        }
        TwoXTwoSubInfoAreaLayout twoXTwoSubInfoAreaLayout = this.subInfoAreaLayout;
        if (twoXTwoSubInfoAreaLayout == null || bundle5 == null) {
            LogHelper.logInfo(new StringBuilder(), this.logFlag, "fillData subInfoData is null", this.TAG);
        } else {
            Intrinsics.checkNotNull(twoXTwoSubInfoAreaLayout);
            twoXTwoSubInfoAreaLayout.fillData(bundle5);
        }
        FunctionAreaLayout functionAreaLayout2 = this.functionAreaLayout;
        if (functionAreaLayout2 == null || bundle6 == null) {
            LogHelper.logInfo(new StringBuilder(), this.logFlag, "fillData functionData is null", this.TAG);
        } else {
            Intrinsics.checkNotNull(functionAreaLayout2);
            functionAreaLayout2.fillData(bundle6);
        }
        // The listener is installed only when click data is present; otherwise setOnClickListener
        // is not called, so a listener from an earlier fill stays in place.
        Bundle bundle7 = bundle.getBundle("lv.service.card.clickData");
        if (bundle7 != null) {
            // The lambda captures this call's click bundle, so a later fillData with new click
            // data replaces the listener and its bundle together.
            setOnClickListener(view -> handleClick(view, bundle7));
            return;
        }
        LogHelper.logInfo(new StringBuilder(), this.logFlag, "fillData clickData is null", this.TAG);
    }

    /**
     * Hands the whole jump decision to JumpHelper, with this view's context, the captured click
     * bundle and the clicked view.
     */
    private final void handleClick(View view, Bundle bundle) {
        String str = this.TAG;
        LogHelper.logDebug(new StringBuilder(), this.logFlag, "clicked", str);
        JumpHelper jumpHelper = JumpHelper.INSTANCE;
        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        jumpHelper.handleJump(context, bundle, view);
    }

    /**
     * Runs from the post queued in fillBackground, so getWidth and getHeight already hold laid-out
     * sizes. The size comes from the stored imageBundle, not from the bundle argument, which is
     * only passed on to the mask builder.
     */
    private final void maskBackground(Bundle bundle) {
        ImageView imageView = this.cardBgMask;
        if (imageView != null) {
            Bundle bundle2 = this.imageBundle;
            int i = 0;
            // getInt falls back to 0 when the key is absent, so a missing max size and an explicit
            // 0 act the same. For example, maxWidth 0 on a view 300 px wide gives a mask 300 px
            // wide.
            int i2 = bundle2 != null ? bundle2.getInt("lv.service.card.imageData.maxWidth", 0) : 0;
            Bundle bundle3 = this.imageBundle;
            if (bundle3 != null) {
                i = bundle3.getInt("lv.service.card.imageData.maxHeight", 0);
            }
            // Without a max size in the image data, the mask takes the view's own size.
            if (i2 == 0) {
                i2 = getWidth();
            }
            if (i == 0) {
                i = getHeight();
            }
            ImageHelper imageHelper = ImageHelper.INSTANCE;
            Context context = getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");
            imageHelper.createMaskLayer(context, i2, i, imageView, bundle);
        }
    }

    @Override
    public int getTemplateType() {
        return 2;
    }

    @Override
    public void fillBackground(Bundle bundle) {
        // With no background data the background image is hidden, but imageBundle keeps its
        // previous value, so stateChange may still redraw an older background onto the hidden
        // view.
        if (bundle == null) {
            VivoLog.w(this.TAG, "background data is null");
            ImageView imageView = this.cardBg;
            if (imageView != null) {
                imageView.setVisibility(8);
                return;
            }
            return;
        }
        // Stored before drawing so the posted mask step and later state changes work from the same
        // bundle.
        this.imageBundle = bundle;
        ImageHelper imageHelper = ImageHelper.INSTANCE;
        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        imageHelper.setViewBackground(context, this.cardBg, bundle);
        // getBoolean gives false for a missing key, so the mask is shown only when the data asks
        // for it; otherwise it is set GONE below.
        if (bundle.getBoolean("lv.service.card.imageData.maskLayer")) {
            ImageView imageView2 = this.cardBgMask;
            if (imageView2 != null) {
                imageView2.setVisibility(0);
            }
            View view = this.cardBgMask;
            if (view != null) {
                // The mask needs the laid-out size, so it is built after layout.
                view.post(() -> maskBackground(bundle));
                return;
            }
            return;
        }
        VivoLog.d(this.TAG, "fillBackground don't need mask");
        ImageView imageView3 = this.cardBgMask;
        if (imageView3 != null) {
            imageView3.setVisibility(8);
        }
    }

    @Override
    public void transformLayout(Bundle bundle, BaseTemplate baseTemplate) {
        // Sub-bundles are read by the same area names as in fillData, under layout keys. The
        // visibility and size changes run first, and each area's own transformLayout comes after,
        // with this template passed as the parent.
        Intrinsics.checkNotNullParameter(bundle, "layoutBundle");
        VivoLog.i(this.TAG, this.logFlag + "transformLayout layoutBundle=" + bundle);
        Bundle bundle2 = bundle.getBundle("lv.service.card.layout.titleArea");
        Bundle bundle3 = bundle.getBundle("lv.service.card.layout.stateArea");
        Bundle bundle4 = bundle.getBundle("lv.service.card.layout.infoArea");
        Bundle bundle5 = bundle.getBundle("lv.service.card.layout.helpArea");
        Bundle bundle6 = bundle.getBundle("lv.service.card.layout.funcArea");
        ViewGroup.LayoutParams layoutParams = null;
        // Without a state layout the state widget is hidden and the title's width is set to
        // MATCH_PARENT so it can take the room the state widget would use.
        if (bundle3 == null) {
            LogHelper.logInfo(new StringBuilder(), this.logFlag, "transformLayout stateLayout is null", this.TAG);
            StateWidget stateWidget = this.stateAreaLayout;
            if (stateWidget != null) {
                stateWidget.setVisibility(8);
            }
            TextWidget textWidget = this.titleAreaLayout;
            ViewGroup.LayoutParams titleParams = textWidget != null ? textWidget.getLayoutParams() : null;
            if (titleParams != null) {
                titleParams.width = -1;
            }
        } else {
            // Each call that has a state layout inflates a new widget, puts it in the field and
            // adds it to the head area. Its log prefix is built from logFlag at that moment,
            // because setFlag does not pass a prefix to the state area.
            StateWidget stateWidget = (StateWidget) LayoutInflater.from(getContext())
                    .inflate(R.layout.lv_service_card_statewidget, null);
            this.stateAreaLayout = stateWidget;
            if (stateWidget != null) {
                stateWidget.setFlag(this.logFlag + "2*2stateArea_");
            }
            // The state widget is WRAP_CONTENT wide and 14 dp high, set against the right edge and
            // centred vertically in the relative head area.
            RelativeLayout.LayoutParams stateParams = new RelativeLayout.LayoutParams(-2,
                    PropertyHelper.dip2px(getContext(), 14.0f));
            stateParams.addRule(11);
            stateParams.addRule(15);
            StateWidget stateWidget2 = this.stateAreaLayout;
            if (stateWidget2 != null) {
                stateWidget2.setLayoutParams(stateParams);
            }
            TitleAreaLayout titleAreaLayout2 = this.headarea;
            if (titleAreaLayout2 != null) {
                titleAreaLayout2.addView(this.stateAreaLayout);
            }
        }
        // These three checks cover the ways the function and sub-info layouts can be missing; when
        // both are present none of them changes anything. With both missing, the main info is set
        // to fill the full height.
        if (bundle6 == null && bundle5 == null) {
            LogHelper.logInfo(new StringBuilder(), this.logFlag, "transformLayout functionLayout and subInfoLayout is null", this.TAG);
            FunctionAreaLayout functionAreaLayout2 = this.functionAreaLayout;
            if (functionAreaLayout2 != null) {
                functionAreaLayout2.setVisibility(8);
            }
            TwoXTwoSubInfoAreaLayout twoXTwoSubInfoAreaLayout = this.subInfoAreaLayout;
            if (twoXTwoSubInfoAreaLayout != null) {
                twoXTwoSubInfoAreaLayout.setVisibility(8);
            }
            TwoXTwoMainInfoAreaLayout twoXTwoMainInfoAreaLayout = this.mainInfoAreaLayout;
            ViewGroup.LayoutParams mainParams = twoXTwoMainInfoAreaLayout != null ? twoXTwoMainInfoAreaLayout.getLayoutParams() : null;
            if (mainParams != null) {
                mainParams.height = -1;
            }
        }
        // Only the function area missing: it is hidden and the sub-info area is set to
        // MATCH_PARENT width to fill the row.
        if (bundle6 == null && bundle5 != null) {
            LogHelper.logInfo(new StringBuilder(), this.logFlag, "transformLayout functionLayout is null", this.TAG);
            FunctionAreaLayout functionAreaLayout2 = this.functionAreaLayout;
            if (functionAreaLayout2 != null) {
                functionAreaLayout2.setVisibility(8);
            }
            TwoXTwoSubInfoAreaLayout twoXTwoSubInfoAreaLayout = this.subInfoAreaLayout;
            if (twoXTwoSubInfoAreaLayout != null) {
                layoutParams = twoXTwoSubInfoAreaLayout.getLayoutParams();
            }
            if (layoutParams != null) {
                layoutParams.width = -1;
            }
        }
        // Only the sub-info area missing: it is hidden and the function area keeps its size.
        if (bundle5 == null && bundle6 != null) {
            LogHelper.logInfo(new StringBuilder(), this.logFlag, "transformLayout subInfoLayout is null", this.TAG);
            TwoXTwoSubInfoAreaLayout twoXTwoSubInfoAreaLayout = this.subInfoAreaLayout;
            if (twoXTwoSubInfoAreaLayout != null) {
                twoXTwoSubInfoAreaLayout.setVisibility(8);
            }
        }
        TextWidget textWidget = this.titleAreaLayout;
        if (textWidget == null || bundle2 == null) {
            LogHelper.logWarn(new StringBuilder(), this.logFlag, "transformLayout titleLayout is null", this.TAG);
        } else {
            Intrinsics.checkNotNull(textWidget);
            textWidget.transformLayout(bundle2, this);
        }
        // This reads the field again after the branch above, so a widget inflated there gets its
        // layout in this same call.
        StateWidget stateWidget = this.stateAreaLayout;
        if (stateWidget == null || bundle3 == null) {
            LogHelper.logInfo(new StringBuilder(), this.logFlag, "transformLayout stateLayout is null", this.TAG);
        } else {
            Intrinsics.checkNotNull(stateWidget);
            stateWidget.transformLayout(bundle3, this);
        }
        TwoXTwoMainInfoAreaLayout twoXTwoMainInfoAreaLayout = this.mainInfoAreaLayout;
        if (twoXTwoMainInfoAreaLayout == null || bundle4 == null) {
            LogHelper.logWarn(new StringBuilder(), this.logFlag, "transformLayout mainInfoLayout is null", this.TAG);
        } else {
            Intrinsics.checkNotNull(twoXTwoMainInfoAreaLayout);
            twoXTwoMainInfoAreaLayout.transformLayout(bundle4, this);
        }
        TwoXTwoSubInfoAreaLayout twoXTwoSubInfoAreaLayout = this.subInfoAreaLayout;
        if (twoXTwoSubInfoAreaLayout == null || bundle5 == null) {
            LogHelper.logInfo(new StringBuilder(), this.logFlag, "transformLayout subInfoLayout is null", this.TAG);
        } else {
            Intrinsics.checkNotNull(twoXTwoSubInfoAreaLayout);
            twoXTwoSubInfoAreaLayout.transformLayout(bundle5, this);
        }
        FunctionAreaLayout functionAreaLayout2 = this.functionAreaLayout;
        if (functionAreaLayout2 == null || bundle6 == null) {
            LogHelper.logInfo(new StringBuilder(), this.logFlag, "transformLayout functionLayout is null", this.TAG);
        } else {
            Intrinsics.checkNotNull(functionAreaLayout2);
            functionAreaLayout2.transformLayout(bundle6, this);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Fields stay null for any id not present in the inflated layout; every method null-checks
        // them instead of assuming the ids exist.
        this.cardBg = (ImageView) findViewById(R.id.lv_service_card_bg);
        this.cardBgMask = (ImageView) findViewById(R.id.lv_service_card_mask_bg);
        this.headarea = (TitleAreaLayout) findViewById(R.id.headarea);
        this.titleAreaLayout = (TextWidget) findViewById(R.id.titlearea);
        this.mainInfoAreaLayout = (TwoXTwoMainInfoAreaLayout) findViewById(R.id.infoarea);
        this.subInfoAreaLayout = (TwoXTwoSubInfoAreaLayout) findViewById(R.id.helparea);
        this.functionAreaLayout = (FunctionAreaLayout) findViewById(R.id.funcarea);
        FunctionAreaLayout functionAreaLayout2 = this.functionAreaLayout;
        if (functionAreaLayout2 != null) {
            // Tells the function area it sits in this template, using the same value that
            // getTemplateType returns.
            functionAreaLayout2.setTempType(2);
        }
    }

    @Override
    public void stateChange(int i, Bundle bundle) {
        VivoLog.i(this.TAG, this.logFlag + "stateChange exData=" + bundle);
        // Only codes 1, 2 and 5 are acted on; any other code is ignored entirely, children
        // included.
        if (i == 1 || i == 2 || i == 5) {
            if (this.imageBundle != null) {
                Integer num = null;
                Bundle bundle2 = this.imageBundle;
                if (bundle2 != null) {
                    // getInt gives 0 for a missing key, so num is null only if imageBundle is
                    // null, which the outer check already rules out.
                    num = Integer.valueOf(bundle2.getInt("lv.service.card.imageData.cornerType"));
                }
                // The background is redrawn from the stored bundle unless its corner type is 3;
                // then the areas are updated in a fixed order.
                if (num == null || num.intValue() != 3) {
                    ImageHelper imageHelper = ImageHelper.INSTANCE;
                    Context context = getContext();
                    Intrinsics.checkNotNullExpressionValue(context, "context");
                    ImageView imageView = this.cardBg;
                    Bundle bundle3 = this.imageBundle;
                    Intrinsics.checkNotNull(bundle3);
                    imageHelper.setViewBackground(context, imageView, bundle3);
                }
            }
            TextWidget textWidget = this.titleAreaLayout;
            if (textWidget != null) {
                textWidget.stateChange(i, bundle);
            }
            TwoXTwoMainInfoAreaLayout twoXTwoMainInfoAreaLayout = this.mainInfoAreaLayout;
            if (twoXTwoMainInfoAreaLayout != null) {
                twoXTwoMainInfoAreaLayout.stateChange(i, bundle);
            }
            FunctionAreaLayout functionAreaLayout2 = this.functionAreaLayout;
            if (functionAreaLayout2 != null) {
                functionAreaLayout2.stateChange(i, bundle);
            }
            StateWidget stateWidget = this.stateAreaLayout;
            if (stateWidget != null) {
                stateWidget.stateChange(i, bundle);
            }
            TwoXTwoSubInfoAreaLayout twoXTwoSubInfoAreaLayout = this.subInfoAreaLayout;
            if (twoXTwoSubInfoAreaLayout != null) {
                twoXTwoSubInfoAreaLayout.stateChange(i, bundle);
            }
        }
    }

    @Override
    public void setFlag(String str) {
        Intrinsics.checkNotNullParameter(str, "flag");
        // Each area receives the prefix plus its own suffix, e.g. "card1_" gives the title
        // "card1_2*2titleArea_" and the function area "card1_2*2funcArea_".
        this.logFlag = str;
        TextWidget textWidget = this.titleAreaLayout;
        if (textWidget != null) {
            textWidget.setFlag(str + "2*2titleArea_");
        }
        TwoXTwoMainInfoAreaLayout twoXTwoMainInfoAreaLayout = this.mainInfoAreaLayout;
        if (twoXTwoMainInfoAreaLayout != null) {
            twoXTwoMainInfoAreaLayout.setFlag(str + "2*2mainArea_");
        }
        TwoXTwoSubInfoAreaLayout twoXTwoSubInfoAreaLayout = this.subInfoAreaLayout;
        if (twoXTwoSubInfoAreaLayout != null) {
            twoXTwoSubInfoAreaLayout.setFlag(str + "2*2subArea_");
        }
        FunctionAreaLayout functionAreaLayout2 = this.functionAreaLayout;
        if (functionAreaLayout2 != null) {
            functionAreaLayout2.setFlag(str + "2*2funcArea_");
        }
    }

    @Override
    public void setProtVersion(int i) {
        // Left to the interface's default implementation.
        ITransform.DefaultImpls.setProtVersion(this, i);
    }

    @Override
    public void update(Bundle bundle) {
        // Left to the interface's default implementation.
        ITransform.DefaultImpls.update(this, bundle);
    }

    // the 2x2 card was tapped (ClickRouter case 9)
    public static void handleClick(TwoXTwoTemplate template, Bundle data, View view) {
        // Lets code outside the class run the private click handling on a given template, taking
        // the data before the view and passing them in the order the private method expects.
        template.handleClick(view, data);
    }
}
