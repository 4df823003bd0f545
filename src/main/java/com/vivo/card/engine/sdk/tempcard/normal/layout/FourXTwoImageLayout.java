/*
 * Builds and fills an image-style card area. transformLayout reads a layout Bundle, picks one of
 * four templates by its type value and inflates it. It stores the text widgets, bottom views,
 * capsule button and image view in fields, configures them, and appends the template as a child.
 * fillData then sends each content Bundle to its widget and paints the image, and stateChange
 * repaints the image and forwards the state to the children. Both depend on the fields that
 * transformLayout sets, so it must run first; until then every widget field is null and child
 * updates are skipped.
 */
package com.vivo.card.engine.sdk.tempcard.normal.layout;

import logging.LogHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vivo.card.engine.core.Util.VivoLog;
import com.vivo.card.engine.sdk.dynamiccard.DynamicCardResources;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform;
import com.vivo.card.engine.sdk.tempcard.normal.helper.ImageHelper;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;
import com.vivo.card.engine.sdk.tempcard.normal.widget.TextWidget;
import com.vivo.card.engine.sdk.tempcard.normal.widget.btn.CapsuleButtonWidget;

public final class FourXTwoImageLayout extends LinearLayout implements ITransform {
    /**
     * Prefix put in front of every log message. setFlag assigns it and builds the child prefixes
     * from it, and it stays null until setFlag runs.
     */
    private String logFlag;
    /**
     * Log tag, assigned only in the four-argument constructor, which every other constructor
     * eventually calls.
     */
    private final String TAG;
    private LinearLayout mBottomBtnLayout;
    private LinearLayout mBottomLayout;
    private TextView mBottomText;
    private TextWidget mBottomTextWidget;
    private CapsuleButtonWidget mCapsuleBtn;
    private TextView mFirstText;
    private TextWidget mFirstTextWidget;
    private TextView mFourthText;
    private TextWidget mFourthTextWidget;
    /**
     * Image data kept by fillData so stateChange can repaint the same image. It stays null until a
     * fillData call finds both the image bundle and the image view.
     */
    private Bundle mImageBundle;
    /**
     * Background image view. Only templates of type 2, 3 and 4 look it up, so it stays null for
     * type 1.
     */
    private ImageView mImageView;
    private TextView mSecondText;
    private TextWidget mSecondTextWidget;
    private TextView mThirdText;
    private TextWidget mThirdTextWidget;
    /**
     * Template type taken from the layout Bundle, 1 until transformLayout replaces it. fillData
     * reads it to decide whether the bottom area and the image are filled.
     */
    private int mType = 1;

    // Default-argument constructors: each bit of mask selects the default for one argument.
    public FourXTwoImageLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Example: a mask of 6 passes null for attributeSet and 0 for defStyleAttr, but keeps the
        // caller's defStyleRes because bit 8 is clear.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr, (mask & 8) != 0 ? 0 : defStyleRes);
    }

    public FourXTwoImageLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Same scheme with two optional arguments. A mask of 2 nulls only attributeSet and keeps
        // defStyleAttr.
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    @Override // com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
    public void fillBackground(Bundle bundle) {
        ITransform.DefaultImpls.fillBackground(this, bundle);
    }

    @Override // com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
    public void fillData(Bundle bundle) {
        // Content keys use the ".data." segment, while transformLayout reads the matching
        // ".layout." keys. A missing key makes getBundle return null, which only logs and leaves
        // that widget unchanged.
        Bundle bundle2 = bundle.getBundle("lv.service.card.infoarea.main.imagelayout.data.firstContent");
        StringBuilder builder = new StringBuilder();
        LogHelper.appendWithValue(builder, this.logFlag, "firstContent=", bundle2, ",mFirstText:");
        VivoLog.d(this.TAG, builder.append(this.mFirstTextWidget).toString());
        if (bundle2 != null) {
            // This is null when transformLayout has not run or the template has no such widget;
            // the content is then dropped without a log.
            TextWidget textWidget = this.mFirstTextWidget;
            if (textWidget != null) {
                textWidget.fillData(bundle2);
            }
        } else {
            LogHelper.logJoined(new StringBuilder(), this.logFlag, "fillData firstContent is null", this.TAG);
        }
        Bundle bundle3 = bundle.getBundle("lv.service.card.infoarea.main.imagelayout.data.secondContent");
        LogHelper.logWithValue(new StringBuilder(), this.logFlag, "secondContent=", bundle3, this.TAG);
        if (bundle3 != null) {
            TextWidget textWidget2 = this.mSecondTextWidget;
            if (textWidget2 != null) {
                textWidget2.fillData(bundle3);
            }
        } else {
            LogHelper.logJoined(new StringBuilder(), this.logFlag, "fillData secondContent is null", this.TAG);
        }
        Bundle bundle4 = bundle.getBundle("lv.service.card.infoarea.main.imagelayout.data.thirdContent");
        LogHelper.logWithValue(new StringBuilder(), this.logFlag, "thirdContent=", bundle4, this.TAG);
        if (bundle4 != null) {
            TextWidget textWidget3 = this.mThirdTextWidget;
            if (textWidget3 != null) {
                textWidget3.fillData(bundle4);
            }
        } else {
            LogHelper.logJoined(new StringBuilder(), this.logFlag, "fillData thirdContent is null", this.TAG);
        }
        Bundle bundle5 = bundle.getBundle("lv.service.card.infoarea.main.imagelayout.data.fourthContent");
        LogHelper.logWithValue(new StringBuilder(), this.logFlag, "fourthContent=", bundle5, this.TAG);
        if (bundle5 != null) {
            TextWidget textWidget4 = this.mFourthTextWidget;
            if (textWidget4 != null) {
                textWidget4.fillData(bundle5);
            }
        } else {
            LogHelper.logJoined(new StringBuilder(), this.logFlag, "fillData fourthContent is null", this.TAG);
        }
        LogHelper.logWithInt(new StringBuilder().append(this.logFlag).append("mType="), this.mType, this.TAG);
        int i = this.mType;
        // Any type other than 2, 3 or 4, including type 1, stops after the four text slots, so no
        // bottom content or image is applied.
        if (i == 2 || i == 3 || i == 4) {
            // The bottom keys sit under "infoarea.main.data" without the imagelayout segment,
            // unlike the text keys above.
            Bundle bundle6 = bundle.getBundle("lv.service.card.infoarea.main.data.bottomcontent");
            Bundle bundle7 = bundle.getBundle("lv.service.card.infoarea.main.data.bottombtn");
            if (bundle6 != null) {
                TextWidget textWidget5 = this.mBottomTextWidget;
                if (textWidget5 != null) {
                    textWidget5.fillData(bundle6);
                }
            }
            if (bundle7 != null) {
                CapsuleButtonWidget capsuleButtonWidget = this.mCapsuleBtn;
                if (capsuleButtonWidget != null) {
                    capsuleButtonWidget.fillData(bundle7);
                }
            }
            Bundle bundle8 = bundle.getBundle("lv.service.card.infoarea.main.imagelayout.data.imageData");
            LogHelper.logWithValue(new StringBuilder(), this.logFlag, "imageBundle=", bundle8, this.TAG);
            // Returns before storing the bundle, so a missing image bundle or image view leaves
            // the earlier mImageBundle in place for stateChange. This is the last step, so the
            // return skips nothing else.
            if (bundle8 == null || this.mImageView == null) {
                VivoLog.w(this.TAG, this.logFlag + "imageBundle or mImageView is null");
                return;
            }
            this.mImageBundle = bundle8;
            ImageHelper imageHelper = ImageHelper.INSTANCE;
            Context context = getContext();
            // ImageHelper applies the image bundle as the view's background, using this layout's
            // context.
            imageHelper.setViewBackground(context, this.mImageView, bundle8);
        }
    }

    @Override // android.view.View
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override // com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
    public void setFlag(String str) {
        // Each child gets this prefix plus its own suffix; for example "card_" becomes
        // "card_imageTextFirst_". The bottom text widget gets no prefix. Only children already
        // looked up by transformLayout are reached, so a call made before it leaves later-inflated
        // children without a prefix.
        this.logFlag = str;
        TextWidget textWidget = this.mFirstTextWidget;
        if (textWidget != null) {
            textWidget.setFlag(str.concat("imageTextFirst_"));
        }
        TextWidget textWidget2 = this.mSecondTextWidget;
        if (textWidget2 != null) {
            textWidget2.setFlag(str.concat("imageTextSecond_"));
        }
        TextWidget textWidget3 = this.mThirdTextWidget;
        if (textWidget3 != null) {
            textWidget3.setFlag(str.concat("imageTextThird_"));
        }
        TextWidget textWidget4 = this.mFourthTextWidget;
        if (textWidget4 != null) {
            textWidget4.setFlag(str.concat("imageTextFourth_"));
        }
        CapsuleButtonWidget capsuleButtonWidget = this.mCapsuleBtn;
        if (capsuleButtonWidget != null) {
            capsuleButtonWidget.setFlag(str.concat("mCapsuleBtn_"));
        }
    }

    @Override // com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
    public void setProtVersion(int i) {
        ITransform.DefaultImpls.setProtVersion(this, i);
    }

    @Override // com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
    public void stateChange(int i, Bundle bundle) {
        // Only states 1, 2 and 5 are handled. Any other value is ignored entirely and not
        // forwarded to the children.
        if (i == 1 || i == 2 || i == 5) {
            // Reuses the image data stored by fillData, so nothing is repainted before a fillData
            // call that found an image.
            if (this.mImageBundle != null && this.mImageView != null) {
                ImageHelper imageHelper = ImageHelper.INSTANCE;
                Context context = getContext();
                imageHelper.setViewBackground(context, this.mImageView, this.mImageBundle);
            }
            TextWidget textWidget = this.mFirstTextWidget;
            if (textWidget != null) {
                // Each child receives the same state and bundle unchanged. The bottom text widget
                // is not included.
                textWidget.stateChange(i, bundle);
            }
            TextWidget textWidget2 = this.mSecondTextWidget;
            if (textWidget2 != null) {
                textWidget2.stateChange(i, bundle);
            }
            TextWidget textWidget3 = this.mThirdTextWidget;
            if (textWidget3 != null) {
                textWidget3.stateChange(i, bundle);
            }
            TextWidget textWidget4 = this.mFourthTextWidget;
            if (textWidget4 != null) {
                textWidget4.stateChange(i, bundle);
            }
            CapsuleButtonWidget capsuleButtonWidget = this.mCapsuleBtn;
            if (capsuleButtonWidget != null) {
                capsuleButtonWidget.stateChange(i, bundle);
            }
        }
    }

    @Override // com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
    public void transformLayout(Bundle bundle, BaseTemplate baseTemplate) {
        int layoutId;
        // getInt returns 0 for a missing key. That matches no template, so the method logs and
        // ends without inflating.
        this.mType = bundle.getInt("lv.service.card.infoarea.main.imagelayout.layout.type");
        bundle.getFloat("lv.service.card.infoarea.main.imagelayout.layout.aspectRatio");
        Bundle bundle2 = bundle.getBundle("lv.service.card.infoarea.main.imagelayout.layout.firstContent");
        Bundle bundle3 = bundle.getBundle("lv.service.card.infoarea.main.imagelayout.layout.secondContent");
        Bundle bundle4 = bundle.getBundle("lv.service.card.infoarea.main.imagelayout.layout.thirdContent");
        Bundle bundle5 = bundle.getBundle("lv.service.card.infoarea.main.imagelayout.layout.fourthContent");
        // A missing height or margin reads as 0.0. A height of 0 or less leaves the first widget's
        // height untouched.
        float firstHeight = bundle.getFloat("lv.service.card.infoarea.main.imagelayout.layout.firstContentHeight");
        float firstMarginTop = bundle.getFloat("lv.service.card.infoarea.main.imagelayout.layout.firstContent.marginTop");
        int type = this.mType;
        // Each type from 1 to 4 chooses its own layout resource, and any other value yields 0.
        if (type == 1) {
            layoutId = DynamicCardResources.layout.lv_service_card_image_full_widget;
        } else if (type == 2) {
            layoutId = DynamicCardResources.layout.lv_service_card_image_fixed_ratio;
        } else if (type == 3) {
            layoutId = DynamicCardResources.layout.lv_service_card_image_auto_ratio;
        } else {
            layoutId = type == 4 ? DynamicCardResources.layout.lv_service_card_image_guide : 0;
        }
        // For an unknown type nothing is inflated or added, and any fields set by an earlier call
        // stay as they were.
        if (layoutId == 0) {
            LogHelper.logJoinedError(new StringBuilder(), this.logFlag, "transformLayout layoutId is 0", this.TAG);
            return;
        }
        Context context = getContext();
        // The template is inflated without a parent, so its root's XML layout parameters are not
        // applied. addView later attaches it with this layout's default parameters.
        View inflate = LayoutInflater.from(context).inflate(layoutId, null);
        View findViewById = inflate.findViewById(DynamicCardResources.id.image_layout_main_first_text_widget);
        // findViewById returns null when the template lacks the id, and the cast accepts null.
        // Each missing widget therefore leaves its field null, and every later use checks for
        // that.
        TextWidget textWidget = (TextWidget) findViewById;
        this.mFirstTextWidget = textWidget;
        this.mFirstText = textWidget != null ? (TextView) textWidget.findViewById(DynamicCardResources.id.text) : null;
        View findViewById2 = inflate.findViewById(DynamicCardResources.id.image_layout_main_second_text_widget);
        TextWidget textWidget2 = (TextWidget) findViewById2;
        this.mSecondTextWidget = textWidget2;
        this.mSecondText = textWidget2 != null ? (TextView) textWidget2.findViewById(DynamicCardResources.id.text) : null;
        View findViewById3 = inflate.findViewById(DynamicCardResources.id.image_layout_main_third_text_widget);
        TextWidget textWidget3 = (TextWidget) findViewById3;
        this.mThirdTextWidget = textWidget3;
        this.mThirdText = textWidget3 != null ? (TextView) textWidget3.findViewById(DynamicCardResources.id.text) : null;
        View findViewById4 = inflate.findViewById(DynamicCardResources.id.image_layout_main_fourth_text_widget);
        TextWidget textWidget4 = (TextWidget) findViewById4;
        this.mFourthTextWidget = textWidget4;
        this.mFourthText = textWidget4 != null ? (TextView) textWidget4.findViewById(DynamicCardResources.id.text) : null;
        // The bottom views are looked up for every template, but only types 2 and 4 set their
        // visibility and layout below.
        this.mBottomLayout = (LinearLayout) inflate.findViewById(DynamicCardResources.id.bottom_layout);
        this.mBottomTextWidget = (TextWidget) inflate.findViewById(DynamicCardResources.id.bottom_text_widget);
        this.mBottomBtnLayout = (LinearLayout) inflate.findViewById(DynamicCardResources.id.bottom_capsulebtn_widget);
        TextWidget textWidget5 = this.mBottomTextWidget;
        this.mBottomText = textWidget5 != null ? (TextView) textWidget5.findViewById(DynamicCardResources.id.text) : null;
        this.mCapsuleBtn = (CapsuleButtonWidget) inflate.findViewById(DynamicCardResources.id.capsule_button);
        if (bundle2 != null) {
            TextWidget textWidget6 = this.mFirstTextWidget;
            if (textWidget6 != null) {
                textWidget6.transformLayout(bundle2, baseTemplate);
            }
            TextWidget textWidget7 = this.mFirstTextWidget;
            TextView textView = textWidget7 != null ? (TextView) textWidget7.findViewById(DynamicCardResources.id.text) : null;
            // changeHeight runs only when the first content bundle exists and the height is
            // positive, for example 48.0 with a margin of 0.0; a zero margin is still passed on.
            if (firstHeight > 0.0f) {
                TextWidget textWidget8 = this.mFirstTextWidget;
                if (textWidget8 != null) {
                    textWidget8.changeHeight(firstHeight, firstMarginTop);
                }
            }
        }
        // When this bundle is absent, the second slot is hidden only in type 2. Other templates
        // keep whatever visibility their XML gives it.
        if (bundle3 != null) {
            TextWidget textWidget9 = this.mSecondTextWidget;
            if (textWidget9 != null) {
                textWidget9.setVisibility(0);
            }
            TextWidget textWidget10 = this.mSecondTextWidget;
            if (textWidget10 != null) {
                textWidget10.transformLayout(bundle3, baseTemplate);
            }
        } else if (this.mType == 2) {
            TextWidget textWidget11 = this.mSecondTextWidget;
            if (textWidget11 != null) {
                textWidget11.setVisibility(8);
            }
        }
        if (bundle4 != null) {
            TextWidget textWidget12 = this.mThirdTextWidget;
            if (textWidget12 != null) {
                textWidget12.setVisibility(0);
            }
            TextWidget textWidget13 = this.mThirdTextWidget;
            if (textWidget13 != null) {
                textWidget13.transformLayout(bundle4, baseTemplate);
            }
        } else {
            // The third slot is hidden whenever its bundle is missing, in every template.
            TextWidget textWidget14 = this.mThirdTextWidget;
            if (textWidget14 != null) {
                textWidget14.setVisibility(8);
            }
        }
        // The fourth slot is never hidden here. Without its bundle it keeps the template's default
        // visibility.
        if (bundle5 != null) {
            TextWidget textWidget15 = this.mFourthTextWidget;
            if (textWidget15 != null) {
                textWidget15.setVisibility(0);
            }
            TextWidget textWidget16 = this.mFourthTextWidget;
            if (textWidget16 != null) {
                textWidget16.transformLayout(bundle5, baseTemplate);
            }
        }
        int layoutType = this.mType;
        // Types 2 and 4 both fall through the nested checks into the bottom-area setup. Type 3
        // only picks up the image view, and type 1 goes to the auto-size branch.
        if (layoutType != 1) {
            if (layoutType != 2) {
                if (layoutType == 3) {
                    this.mImageView = (ImageView) inflate.findViewById(DynamicCardResources.id.lv_service_image_card_bg);
                    addView(inflate);
                    return;
                } else if (layoutType != 4) {
                    LogHelper.logWithIntError(new StringBuilder().append(this.logFlag).append("transformLayout error type "), this.mType, this.TAG);
                    addView(inflate);
                    return;
                }
            }
            Bundle bundle6 = bundle.getBundle("lv.service.card.infoarea.main.layout.bottomcontent");
            Bundle bundle7 = bundle.getBundle("lv.service.card.infoarea.main.layout.bottombtn");
            LinearLayout linearLayout = this.mBottomLayout;
            if (linearLayout != null) {
                // Example: with a bottom text bundle and no button bundle, the bottom layout and
                // the text become visible (0) and the button row becomes gone (8). With neither
                // bundle, the whole bottom layout is gone.
                linearLayout.setVisibility((bundle7 == null && bundle6 == null) ? 8 : 0);
            }
            TextWidget textWidget17 = this.mBottomTextWidget;
            if (textWidget17 != null) {
                textWidget17.setVisibility(bundle6 == null ? 8 : 0);
            }
            LinearLayout linearLayout2 = this.mBottomBtnLayout;
            if (linearLayout2 != null) {
                linearLayout2.setVisibility(bundle7 == null ? 8 : 0);
            }
            if (bundle6 != null) {
                TextWidget textWidget18 = this.mBottomTextWidget;
                if (textWidget18 != null) {
                    textWidget18.transformLayout(bundle6, baseTemplate);
                }
            }
            if (bundle7 != null) {
                CapsuleButtonWidget capsuleButtonWidget = this.mCapsuleBtn;
                if (capsuleButtonWidget != null) {
                    capsuleButtonWidget.transformLayout(bundle7, baseTemplate);
                }
            }
            // The image view is looked up only after the bottom area is configured; fillData uses
            // it to paint the image.
            this.mImageView = (ImageView) inflate.findViewById(DynamicCardResources.id.lv_service_image_card_bg);
        } else {
            TextView textView2 = this.mFirstText;
            if (textView2 != null) {
                // Uniform auto-sizing with bounds 14 to 20 and step 1 in unit 2, which TypedValue
                // defines as scaled pixels, so these texts shrink within that range to fit. Type 1
                // applies it only to the first two texts.
                textView2.setAutoSizeTextTypeWithDefaults(1);
                textView2.setAutoSizeTextTypeUniformWithConfiguration(14, 20, 1, 2);
            }
            TextView textView3 = this.mSecondText;
            if (textView3 != null) {
                textView3.setAutoSizeTextTypeWithDefaults(1);
                textView3.setAutoSizeTextTypeUniformWithConfiguration(14, 20, 1, 2);
            }
        }
        // Each call appends a newly inflated child and does not remove children added by earlier
        // calls.
        addView(inflate);
    }

    @Override // com.vivo.card.engine.sdk.tempcard.normal.base.ITransform
    public void update(Bundle bundle) {
        ITransform.DefaultImpls.update(this, bundle);
    }

    public FourXTwoImageLayout(Context context, AttributeSet attributeSet, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // A mask of 2 replaces attributeSet with null before delegating.
        this(context, (mask & 2) != 0 ? null : attributeSet);
    }

    public FourXTwoImageLayout(Context context) {
        // Every public constructor ends in the four-argument one, passing null attributes and 0
        // styles as defaults.
        this(context, null);
    }

    public FourXTwoImageLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public FourXTwoImageLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, 0);
    }

    public FourXTwoImageLayout(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        this.TAG = "FourXTwoImageLayout";
    }
}
