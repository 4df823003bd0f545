/*
 * A card view for the 2×1 template: it looks up its title, main-info and function areas from its
 * inflated XML and fills them from nested Bundles read by fixed string keys. Its host calls
 * setFlag to set log prefixes, transformLayout to hide, widen or create areas, fillData to push
 * content into each area and attach a click router, and fillBackground and stateChange to paint
 * and later repaint the background. The state widget is created only by transformLayout, so state
 * content reaches the screen only if transformLayout with a state layout ran before fillData.
 * Every area reference may be null, and each method checks for that before use.
 */
package com.vivo.card.engine.sdk.tempcard.normal.template;

import logging.LogHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;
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
import com.vivo.card.engine.sdk.dynamiccard.DynamicCardResources;
import com.vivo.card.engine.sdk.dynamiccard.resolver.PropertyHelper;
import com.vivo.card.engine.sdk.tempcard.normal.ClickRouter;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform;
import com.vivo.card.engine.sdk.tempcard.normal.helper.ImageHelper;
import com.vivo.card.engine.sdk.tempcard.normal.helper.JumpHelper;
import com.vivo.card.engine.sdk.tempcard.normal.layout.area.FunctionAreaLayout;
import com.vivo.card.engine.sdk.tempcard.normal.layout.area.TitleAreaLayout;
import com.vivo.card.engine.sdk.tempcard.normal.layout.area.TwoXOneMainInfoAreaLayout;
import com.vivo.card.engine.sdk.tempcard.normal.widget.StateWidget;
import com.vivo.card.engine.sdk.tempcard.normal.widget.TextWidget;

import annotation.KeepClass;

@KeepClass
public final class TwoXOneTemplate extends FrameLayout implements ITransform, BaseTemplate {
    /**
     * Log tag, assigned only in the four-argument constructor; every other constructor ends up
     * there, so it is always set.
     */
    private final String TAG;
    /**
     * Log prefix stored by setFlag and extended with per-area suffixes for child widgets; it stays
     * null until setFlag runs.
     */
    private String logFlag;

    /**
     * Background image view, found in onFinishInflate; fillBackground hides it when no background
     * data arrives.
     */
    private ImageView cardBg;
    /**
     * Header container that receives the state widget built in transformLayout.
     */
    private TitleAreaLayout headarea;

    // titlearea
    private TextWidget titleAreaLayout;
    // 状态
    private StateWidget stateAreaLayout;
    // 内容
    private TwoXOneMainInfoAreaLayout mainInfoAreaLayout;
    // 功能
    private FunctionAreaLayout functionAreaLayout;

    /**
     * Last non-null background bundle from fillBackground, kept so stateChange can reapply the
     * same background.
     */
    private Bundle imageBundle;

    /**
     * Simple constructor to use when creating a view from code.
     *
     * @param context The Context the view is running in, through which it can
     * access the current theme, resources, etc.
     */
    public TwoXOneTemplate(Context context) {
        // The null check runs inside the argument expression because this(...) must be the first
        // statement, so a null context fails before any superclass work.
        this(checkContext(context), null);
    }

    /**
     * Constructor that is called when inflating a view from XML. This is called
     * when a view is being constructed from an XML file, supplying attributes
     * that were specified in the XML file. This version uses a default style of
     * 0, so the only attribute values applied are those in the Context's Theme
     * and the given AttributeSet.
     *
     * <p>
     * The method onFinishInflate() will be called after all children have been
     * added.
     *
     * @param context The Context the view is running in, through which it can
     * access the current theme, resources, etc.
     */
    public TwoXOneTemplate(Context context, AttributeSet attrs) {
        this(checkContext(context), attrs, 0);
    }

    /**
     * Perform inflation from XML and apply a class-specific base style. This
     * constructor of View allows subclasses to use their own base style when
     * they are inflating. For example, a Button class's constructor would call
     * this version of the super class constructor and supply
     * <code>R.attr.buttonStyle</code> for <var>defStyleAttr</var>; this allows
     * the theme's button style to modify all of the base view attributes (in
     * particular its background) as well as the Button class's attributes.
     *
     * @param context The Context the view is running in, through which it can
     * access the current theme, resources, etc.
     */
    public TwoXOneTemplate(Context context, AttributeSet attrs, int defStyleAttr) {
        this(checkContext(context), attrs, defStyleAttr, 0);
    }

    public TwoXOneTemplate(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(checkContext(context), attrs, defStyleAttr, defStyleRes);
        TAG = "2*1Template";
    }

    /**
     * Throws when context is null and otherwise returns it unchanged, so it can wrap constructor
     * arguments inline.
     */
    private static Context checkContext(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return context;
    }

    public TwoXOneTemplate(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes, int i, DefaultConstructorMarker defaultConstructorMarker) {
        // Each set bit in i swaps one argument for its default: bit 2 gives null attrs, bit 4
        // gives defStyleAttr 0, bit 8 gives defStyleRes 0. For example, i = 6 passes null and 0
        // but keeps the given defStyleRes. The marker argument only makes the signature distinct.
        this(context, (i & 2) != 0 ? null : attrs, (i & 4) != 0 ? 0 : defStyleAttr,
                (i & 8) != 0 ? 0 : defStyleRes);
    }

    public TwoXOneTemplate(Context context, AttributeSet attrs, int defStyleAttr,
            int i, DefaultConstructorMarker defaultConstructorMarker) {
        // Same bit convention with two optional arguments: i = 4 keeps attrs but resets
        // defStyleAttr to 0.
        this(context, (i & 2) != 0 ? null : attrs, (i & 4) != 0 ? 0 : defStyleAttr);
    }

    public TwoXOneTemplate(Context context, AttributeSet attrs,
            int i, DefaultConstructorMarker defaultConstructorMarker) {
        // Only bit 2 is checked here; when it is set, attrs is replaced by null.
        this(context, (i & 2) != 0 ? null : attrs);
    }

    /**
     * Public entry point for a click: it forwards the template, the click bundle and the clicked
     * view to the handler below.
     */
    public static void handleClick(TwoXOneTemplate template, Bundle bundle, View view) {
        fillData$lambda$0(template, bundle, view);
    }

    /**
     * Logs the click, then lets JumpHelper act on the card's context, the click bundle stored by
     * fillData and the tapped view; a null template or view makes the checks throw.
     */
    private static final void fillData$lambda$0(TwoXOneTemplate this$0, Bundle bundle, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        LogHelper.logMessage(new StringBuilder(), this$0.logFlag, "clicked", this$0.TAG);
        JumpHelper jumpHelper = JumpHelper.INSTANCE;
        Context context = this$0.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        Intrinsics.checkNotNullExpressionValue(view, "it");
        jumpHelper.handleJump(context, bundle, view);
    }

    public final String getTAG() {
        return this.TAG;
    }

    /**
     * Returns 3, the same code onFinishInflate hands to the function area through setTempType.
     */
    @Override
    public int getTemplateType() {
        return 3;
    }

    /**
     * Children are looked up only after inflation finishes, so every field stays null until then,
     * and stays null if the layout lacks that id. The state area is not looked up here.
     */
    @Override public void onFinishInflate() {
        super.onFinishInflate();
        cardBg = findViewById(DynamicCardResources.id.lv_service_card_bg);
        headarea = findViewById(DynamicCardResources.id.headarea);
        titleAreaLayout = findViewById(DynamicCardResources.id.titlearea);
        mainInfoAreaLayout = findViewById(DynamicCardResources.id.infoarea);
        functionAreaLayout = findViewById(DynamicCardResources.id.funcarea);

        if (functionAreaLayout != null) {
            // Tells the function area which template hosts it, using this template's type code.
            functionAreaLayout.setTempType(3);
        }
    }

    @Override
    public void fillBackground(Bundle bundle) {
        // With no data the background view is set to GONE (8), and imageBundle keeps any earlier
        // value.
        if (bundle == null) {
            VivoLog.w(TAG, "background data is null");
            if (cardBg != null) {
                cardBg.setVisibility(8);
            }
            return;
        }
        // Saved before painting so stateChange can later repaint with the same data.
        imageBundle = bundle;
        ImageHelper imageHelper = ImageHelper.INSTANCE;
        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "context");
        imageHelper.setViewBackground(context, cardBg, bundle);
    }

    /**
     * 填充数据
     *
     * @param bundle 数据
     */
    @Override
    public void fillData(Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, "cardDataBundle");
        LogHelper.logData(new StringBuilder(), logFlag, "fillData cardDataBundle=", bundle, TAG);

        Bundle titleData, stateData, mainInfoData, helpData, functionData;

        // Each area reads its own sub-bundle; a missing key gives null, and that area is then
        // hidden below.
        titleData = bundle.getBundle(
                "lv.service.card.data.titleArea");
        stateData = bundle.getBundle(
                "lv.service.card.data.stateArea");
        mainInfoData = bundle.getBundle(
                "lv.service.card.data.infoArea");
        helpData = bundle.getBundle(
                "lv.service.card.data.helpArea");
        functionData = bundle.getBundle(
                "lv.service.card.data.funcArea");

        // An area is filled only when both its view and its data exist; otherwise it is set to
        // GONE so it takes no space. Missing title or main-info data is logged as a warning,
        // missing state or function data only at debug level.
        if (titleAreaLayout != null && titleData != null) {
            titleAreaLayout.fillData(titleData);
        } else {
            LogHelper.logWarn(new StringBuilder(), logFlag, "fillData titleData is null", TAG);
            if (titleAreaLayout != null) {
                titleAreaLayout.setVisibility(View.GONE);
            }
        }

        // stateAreaLayout is assigned only in transformLayout, so without an earlier
        // transformLayout call that had a state layout this branch always hides nothing and logs.
        if (stateAreaLayout != null && stateData != null) {
            stateAreaLayout.fillData(stateData);
        } else {
            LogHelper.logDebug(new StringBuilder(), logFlag, "fillData stateData is null", TAG);
            if (stateAreaLayout != null) {
                stateAreaLayout.setVisibility(View.GONE);
            }
        }

        if (mainInfoAreaLayout != null && mainInfoData != null) {
            mainInfoAreaLayout.fillData(mainInfoData);
        } else {
            LogHelper.logWarn(new StringBuilder(), logFlag, "fillData mainInfoData is null", TAG);
            if (mainInfoAreaLayout != null) {
                mainInfoAreaLayout.setVisibility(View.GONE);
            }
        }

        if (functionAreaLayout != null && functionData != null) {
            functionAreaLayout.fillData(functionData);
        } else {
            LogHelper.logDebug(new StringBuilder(), logFlag, "fillData functionData is null", TAG);
            if (functionAreaLayout != null) {
                functionAreaLayout.setVisibility(View.GONE);
            }
        }
        Bundle clickData =
                bundle.getBundle("lv.service.card.clickData");
        // Each call with click data installs a new listener in place of the old one; when click
        // data is absent no listener is set here, so any earlier one stays.
        if (clickData != null) {
            // routes clicks to handleClick
            this.setOnClickListener(
                    new ClickRouter(8, this, clickData));
        } else {
            LogHelper.logDebug(new StringBuilder(), logFlag, "fillData clickData is null", TAG);
        }
    }


    /**
     * 布局变化
     *
     * @param layoutBundle 布局数据
     * @param baseTemplate 父模版
     */
    @Override
    public void transformLayout(Bundle layoutBundle, BaseTemplate baseTemplate) {
        Intrinsics.checkNotNullParameter(layoutBundle, "layoutBundle");
        LogHelper.logData(new StringBuilder(), logFlag, "transformLayout layoutBundle=",
                layoutBundle, TAG);
        Bundle titleLayout, stateLayout, mainInfoLayout, helpLayout, functionLayout;

        // Layout sub-bundles use the same area names as the data keys, under a layout prefix.
        titleLayout = layoutBundle.getBundle(
                "lv.service.card.layout.titleArea");
        stateLayout = layoutBundle.getBundle(
                "lv.service.card.layout.stateArea");
        mainInfoLayout = layoutBundle.getBundle(
                "lv.service.card.layout.infoArea");
        helpLayout = layoutBundle.getBundle(
                "lv.service.card.layout.helpArea");
        functionLayout = layoutBundle.getBundle(
                "lv.service.card.layout.funcArea");

        // stateLayout is null
        if (stateLayout == null) {
            LogHelper.logDebug(new StringBuilder(), logFlag,
                    "transformLayout stateLayout is null", TAG);
            if (stateAreaLayout != null) {
                stateAreaLayout.setVisibility(View.GONE);
            }
            if (titleAreaLayout != null) {
                ViewGroup.LayoutParams layoutParams = titleAreaLayout.getLayoutParams();
                if (layoutParams != null) {
                    // Only the existing params object is changed in place; it is not passed back
                    // through setLayoutParams here.
                    layoutParams.width = -1;
                }
            }
        } else {
            // A new state widget is inflated with a null parent, so its XML root layout params are
            // dropped; that is why explicit params are built just below.
            stateAreaLayout = (StateWidget) LayoutInflater.from(getContext())
                    .inflate(DynamicCardResources.layout.lv_service_card_statewidget, null);
            if (stateAreaLayout != null) {
                // The prefix uses logFlag as it is at this moment, so it reflects only a setFlag
                // call made before this one.
                stateAreaLayout.setFlag(logFlag + "2*1stateArea_");
            }
            // Width -2 (WRAP_CONTENT) and a fixed height of 14 dp, converted to pixels for the
            // current display density.
            RelativeLayout.LayoutParams stateLayoutParams = new RelativeLayout.LayoutParams(-2,
                    PropertyHelper.dip2px(getContext(), 14.0f));
            // Rule 11 is ALIGN_PARENT_RIGHT and rule 15 is CENTER_VERTICAL, so the state sits at
            // the right edge of the header, vertically centred.
            stateLayoutParams.addRule(11);
            stateLayoutParams.addRule(15);

            if (stateAreaLayout != null) {
                stateAreaLayout.setLayoutParams(stateLayoutParams);
            }

            if (headarea != null) {
                headarea.addView(stateAreaLayout);
            }
        }

        // Without a function area, the main-info area is widened to -1 (MATCH_PARENT) to fill the
        // row.
        if (functionLayout == null) {
            LogHelper.logDebug(new StringBuilder(), logFlag,
                    "transformLayout functionLayout is null", TAG);
            if (functionAreaLayout != null) {
                functionAreaLayout.setVisibility(View.GONE);
            }
            ViewGroup.LayoutParams paramsInfo = mainInfoAreaLayout != null ? mainInfoAreaLayout.getLayoutParams() : null;
            if (paramsInfo != null) {
                paramsInfo.width = -1;
            }
        }

        // Each area applies its own layout bundle and receives this template as its parent, so it
        // can ask for the type code; these calls run after the visibility and width changes above.
        if (titleAreaLayout != null && titleLayout != null) {
            titleAreaLayout.transformLayout(titleLayout, this);
        } else {
            LogHelper.logWarn(new StringBuilder(), logFlag,
                    "transformLayout titleLayout is null", TAG);
        }

        // This also covers the state widget just created above, since it is now non-null when a
        // state layout exists.
        if (stateAreaLayout != null && stateLayout != null) {
            stateAreaLayout.transformLayout(stateLayout, this);
        } else {
            LogHelper.logDebug(new StringBuilder(), logFlag,
                    "transformLayout stateLayout is null", TAG);
        }

        if (mainInfoAreaLayout != null && mainInfoLayout != null) {
            mainInfoAreaLayout.transformLayout(mainInfoLayout, this);
        } else {
            LogHelper.logWarn(new StringBuilder(), logFlag,
                    "transformLayout mainInfoLayout is null", TAG);
        }

        if (functionAreaLayout != null && functionLayout != null) {
            functionAreaLayout.transformLayout(functionLayout, this);
        } else {
            LogHelper.logDebug(new StringBuilder(), logFlag,
                    "transformLayout functionLayout is null", TAG);
        }
    }

    @Override
    public void setFlag(String flag) {
        Intrinsics.checkNotNullParameter(flag, "flag");
        logFlag = flag;
        if (titleAreaLayout != null) {
            titleAreaLayout.setFlag(flag + "2*1titleArea_");
        }
        if (mainInfoAreaLayout != null) {
            mainInfoAreaLayout.setFlag(flag + "2*1mainArea_");
        }
        if (functionAreaLayout != null) {
            functionAreaLayout.setFlag(flag + "2*1functArea_");
        }
    }

    @Override
    public void setProtVersion(int version) {
        // Defers to the default behaviour supplied with the ITransform interface.
        ITransform.DefaultImpls.setProtVersion(this, version);
    }

    @Override
    public void stateChange(int stateType, Bundle stateData) {
        // Only state types 1, 2 and 5 trigger any work; for example, stateType 3 returns without
        // touching any view.
        if (stateType == 1 || stateType == 2 || stateType == 5) {
            // The background is repainted from the bundle saved by fillBackground; if none was
            // ever saved, the background stays as it is.
            if (imageBundle != null) {
                ImageHelper imageHelper2 = ImageHelper.INSTANCE;
                Context context = getContext();
                Intrinsics.checkNotNullExpressionValue(context, "context");
                imageHelper2.setViewBackground(context, cardBg, imageBundle);
            }
            if (titleAreaLayout != null) {
                titleAreaLayout.stateChange(stateType, stateData);
            }
            if (mainInfoAreaLayout != null) {
                mainInfoAreaLayout.stateChange(stateType, stateData);
            }
            if (functionAreaLayout != null) {
                functionAreaLayout.stateChange(stateType, stateData);
            }
            // Reached only if transformLayout has created the state widget.
            if (stateAreaLayout != null) {
                stateAreaLayout.stateChange(stateType, stateData);
            }
        }
    }

    @Override
    public void update(Bundle updateData) {
        // Defers to the default update behaviour supplied with the ITransform interface.
        ITransform.DefaultImpls.update(this, updateData);
    }
}
