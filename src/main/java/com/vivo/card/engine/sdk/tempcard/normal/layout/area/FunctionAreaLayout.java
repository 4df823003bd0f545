/*
 * Builds and fills the function-button row of a card. transformLayout reads a layout type from the
 * layout bundle and inflates one capsule button, one to three icon buttons, or one switch button,
 * adding each as a wrap-content child. fillData later hands data bundles to those same children by
 * position, and stateChange forwards some state codes to them. The children live in fields shared
 * between these calls, so transformLayout must run before fillData. setFlag and setTempType must
 * run before transformLayout, because their values are read while the children are built.
 */
package com.vivo.card.engine.sdk.tempcard.normal.layout.area;

import logging.LogHelper;

import widgetstyle.BundleListUtil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.vivo.card.engine.core.Util.VivoLog;
import com.vivo.card.engine.sdk.dynamiccard.R;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;
import com.vivo.card.engine.sdk.tempcard.normal.widget.btn.CapsuleButtonWidget;
import com.vivo.card.engine.sdk.tempcard.normal.widget.btn.IconButtonWidget;
import com.vivo.card.engine.sdk.tempcard.normal.widget.btn.SwitchButtonWidget;

import annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * As a LinearLayout, it places the inflated buttons one after another in the order addView is
 * called.
 */
@Keep
public final class FunctionAreaLayout extends LinearLayout implements ITransform {

    /**
     * Prefix put before each log message and, with a suffix such as capBtn_, passed down as each
     * child's flag; if setFlag has not run it is null and concatenation yields the text null.
     */
    private String logFlag;
    private final String TAG = FunctionAreaLayout.class.getSimpleName();
    /**
     * Template type from setTempType, default 1; transformLayout reads it and hides the capsule
     * button, or the second and third icon buttons, when it is 3.
     */
    private int mTempType = 1;
    /**
     * Upper bound on data and layout entries; longer lists are cut to their first three, matching
     * the three icon-button fields.
     */
    private final int MAX_NUM = 3;
    // 1: capsule button, 2: icon buttons, 3: switch button
    private int mType = 1;
    /**
     * Child widgets created by transformLayout; each stays null until its branch runs, which is
     * why every use is null-checked.
     */
    private CapsuleButtonWidget capBtn;
    private IconButtonWidget iconBtn1;
    private IconButtonWidget iconBtn2;
    private IconButtonWidget iconBtn3;
    private SwitchButtonWidget switchBtn;

    /**
     * One LayoutParams instance shared by every child added here, so each button sizes to its own
     * content.
     */
    private final LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);


    public FunctionAreaLayout(Context context) {
        this(context, null);
    }

    public FunctionAreaLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FunctionAreaLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public FunctionAreaLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void fillBackground(Bundle bundle) {
        // Delegates to the interface's default implementation, as setProtVersion and update also
        // do.
        ITransform.DefaultImpls.fillBackground(this, bundle);
    }

    @Override
    public void setFlag(String flag) {
        logFlag = flag;
    }

    @Override
    public void setProtVersion(int protVersion) {
        ITransform.DefaultImpls.setProtVersion(this, protVersion);
    }

    @Override
    public void update(Bundle bundle) {
        ITransform.DefaultImpls.update(this, bundle);
    }

    @SuppressLint("NewApi")
    @Override
    public void fillData(Bundle dataBundle) {
        // Truncation copies the sublist into a new ArrayList rather than keeping the subList view;
        // for example, five bundles become the first three.
        ArrayList<Bundle> data = BundleListUtil.getDataList(dataBundle);
        if (data != null && data.size() > MAX_NUM) {
            List<Bundle> listTemp = data.subList(0, MAX_NUM);
            data = new ArrayList<>(listTemp);
        }
        VivoLog.d(TAG, logFlag + "fillData data=" + data);

        // count is null when no list is returned, which skips every branch below; an empty list
        // gives 0 and likewise fills nothing.
        Integer count = data == null ? null : data.size();

        // A single bundle goes to whichever single widget mType selected; for example, mType 2
        // with one bundle fills only iconBtn1.
        if (count != null && count == 1) {
            if (mType == 1) {
                CapsuleButtonWidget capBtn = this.capBtn;
                if (capBtn != null) {
                    Bundle bundle = data.get(0);
                    capBtn.fillData(bundle);
                }
            } else if (mType == 2) {
                IconButtonWidget iconBtn1 = this.iconBtn1;
                if (iconBtn1 != null) {
                    Bundle bundle = data.get(0);
                    iconBtn1.fillData(bundle);
                }
            } else if (mType == 3) {
                SwitchButtonWidget switchBtn = this.switchBtn;
                if (switchBtn != null) {
                    Bundle bundle = data.get(0);
                    switchBtn.fillData(bundle);
                }
            }
        }
        // Two or three bundles always target the icon buttons in list order, whatever mType is; if
        // transformLayout created no icon buttons, the null checks make this do nothing.
        if (count != null && count == 2) {
            IconButtonWidget iconBtn1 = this.iconBtn1;
            if (iconBtn1 != null) {
                Bundle bundle = data.get(0);
                iconBtn1.fillData(bundle);
            }
            IconButtonWidget iconBtn2 = this.iconBtn2;
            if (iconBtn2 != null) {
                Bundle bundle = data.get(1);
                iconBtn2.fillData(bundle);
            }
        }
        if (count != null && count == 3) {
            IconButtonWidget iconBtn1 = this.iconBtn1;
            if (iconBtn1 != null) {
                Bundle bundle = data.get(0);
                iconBtn1.fillData(bundle);
            }
            IconButtonWidget iconBtn2 = this.iconBtn2;
            if (iconBtn2 != null) {
                Bundle bundle = data.get(1);
                iconBtn2.fillData(bundle);
            }
            IconButtonWidget iconBtn3 = this.iconBtn3;
            if (iconBtn3 != null) {
                Bundle bundle = data.get(2);
                iconBtn3.fillData(bundle);
            }
        }

    }


    @SuppressLint("NewApi")
    @Override
    public void transformLayout(Bundle layoutBundle, BaseTemplate template) {
        // Bundle.getInt returns 0 for a missing key, which reaches the final else branch and only
        // logs.
        this.mType = layoutBundle.getInt("lv.service.card.funcarea.layout.type");
        ArrayList<Bundle> layout = BundleListUtil.getLayoutList(layoutBundle);
        VivoLog.d(TAG, logFlag + "transformLayout mTempType=" + mTempType + ", mType=" + mType + ", layout=" + layout);

        Integer count = 0;

        if (mType == 1) {
            // Inflated with a null root, so the layout file's root params are not applied;
            // itemParams is set explicitly below instead.
            CapsuleButtonWidget capsulebtnWidget = (CapsuleButtonWidget) LayoutInflater.from(getContext()).
                    inflate(R.layout.lv_service_card_capsulebtn, null);
            capBtn = capsulebtnWidget;
            if (capBtn != null) {
                capBtn.setFlag(logFlag + "capBtn_");
            }
            if (capBtn != null) {
                capBtn.setLayoutParams(itemParams);
            }
            addView(capBtn);

            // Template type 3 keeps the capsule button in the hierarchy but GONE, so it takes no
            // space; any other template type only produces a log line.
            if (mTempType == 3) {
                if (capBtn != null) {
                    capBtn.setVisibility(View.GONE);
                }
            } else {
                LogHelper.appendAndLog(new StringBuilder().append(logFlag).append("transformLayout error mTempType="),
                        mTempType, TAG);
            }


            // Only the first layout bundle configures the capsule button; a non-null list must
            // hold at least one entry, since get(0) on an empty list throws.
            if (layout != null) {
                Bundle bundle = layout.get(0);
                if (bundle != null) {
                    CapsuleButtonWidget capsuleButton = this.capBtn;
                    if (capsuleButton != null) {
                        capsuleButton.transformLayout(bundle, template);
                    }
                }
            }
        } else if (mType == 2) {

            // Cut to three entries so the count below selects at most three icon buttons.
            if (layout != null && layout.size() > MAX_NUM) {
                List<Bundle> listTemp = layout.subList(0, MAX_NUM);
                layout = new ArrayList<>(listTemp);
            }


            if (layout != null) {
                // count stays 0 when the list is null or empty, so no icon button is inflated or
                // added.
                count = layout.size();
            }
            // Each count inflates exactly that many icon buttons and adds them in order; for
            // example, count 2 creates iconBtn1 and iconBtn2 only.
            if (count != null && count == 1) {
                iconBtn1 = (IconButtonWidget) LayoutInflater.from(getContext()).
                        inflate(R.layout.lv_service_card_iconbtn, null);
                if (iconBtn1 != null) {
                    iconBtn1.setLayoutParams(itemParams);
                }
                addView(iconBtn1);
            }
            if (count != null && count == 2) {
                iconBtn1 = (IconButtonWidget) LayoutInflater.from(getContext()).inflate(R.layout.lv_service_card_iconbtn,
                        null);
                iconBtn2 = (IconButtonWidget) LayoutInflater.from(getContext()).inflate(R.layout.lv_service_card_iconbtn,
                        null);
                if (iconBtn1 != null) {
                    iconBtn1.setLayoutParams(itemParams);
                }
                if (iconBtn2 != null) {
                    iconBtn2.setLayoutParams(itemParams);
                }

                addView(iconBtn1);
                addView(iconBtn2);
            }
            if (count != null && count == 3) {
                iconBtn1 = (IconButtonWidget) LayoutInflater.from(getContext()).
                        inflate(R.layout.lv_service_card_iconbtn, null);
                iconBtn2 = (IconButtonWidget) LayoutInflater.from(getContext()).inflate(R.layout.lv_service_card_iconbtn,
                        null);
                iconBtn3 = (IconButtonWidget) LayoutInflater.from(getContext()).inflate(R.layout.lv_service_card_iconbtn,
                        null);

                if (iconBtn1 != null) {
                    iconBtn1.setLayoutParams(itemParams);
                }
                if (iconBtn2 != null) {
                    iconBtn2.setLayoutParams(itemParams);
                }
                if (iconBtn3 != null) {
                    iconBtn3.setLayoutParams(itemParams);
                }

                addView(iconBtn1);
                addView(iconBtn2);
                addView(iconBtn3);
            }


            // Flags are set after inflation on each icon field that is non-null, appending a
            // per-button suffix to logFlag.
            if (iconBtn1 != null) {
                iconBtn1.setFlag(logFlag + "iconBtn1_");
            }
            if (iconBtn2 != null) {
                iconBtn2.setFlag(logFlag + "iconBtn2_");
            }
            if (iconBtn3 != null) {
                iconBtn3.setFlag(logFlag + "iconBtn3_");
            }

            // Template types 1 and 2 leave all icon buttons visible, type 3 shows only the first,
            // and any other type is just logged.
            if (mTempType != 1 && mTempType != 2) {
                if (mTempType == 3) {
                    if (iconBtn2 != null) {
                        iconBtn2.setVisibility(View.GONE);
                    }
                    if (iconBtn3 != null) {
                        iconBtn3.setVisibility(View.GONE);
                    }
                } else {
                    LogHelper.appendAndLog(new StringBuilder().append(logFlag).append("transformLayout error mTempType="),
                            mTempType, TAG);
                }
            }


            if (layout != null) {
                count = layout.size();
            }
            // Each button is configured from the layout bundle at its own index, and buttons
            // beyond the count are set GONE; for example, count 2 transforms buttons one and two
            // from entries 0 and 1 and hides button three.
            if (count != null && count == 1) {
                if (layout != null) {
                    Bundle firstLayout = layout.get(0);
                    if (iconBtn1 != null) {
                        iconBtn1.transformLayout(firstLayout, template);
                    }
                }

                if (iconBtn2 != null) {
                    iconBtn2.setVisibility(View.GONE);
                }

                if (iconBtn3 != null) {
                    iconBtn3.setVisibility(View.GONE);
                }
            }
            if (count != null && count == 2) {
                if (layout != null) {
                    Bundle firstLayout = layout.get(0);
                    if (iconBtn1 != null) {
                        iconBtn1.transformLayout(firstLayout, template);
                    }
                    Bundle secondLayout = layout.get(1);
                    if (iconBtn2 != null) {
                        iconBtn2.transformLayout(secondLayout, template);
                    }
                    if (iconBtn3 != null) {
                        iconBtn3.setVisibility(View.GONE);
                    }
                }
            }
            if (count != null && count == 3) {
                if (layout != null) {
                    Bundle firstLayout = layout.get(0);
                    if (iconBtn1 != null) {
                        iconBtn1.transformLayout(firstLayout, template);
                    }
                    Bundle secondLayout = layout.get(1);
                    if (iconBtn2 != null) {
                        iconBtn2.transformLayout(secondLayout, template);
                    }
                    Bundle thirdLayout = layout.get(2);
                    if (iconBtn3 != null) {
                        iconBtn3.transformLayout(thirdLayout, template);
                    }
                }
            }
        } else if (mType == 3) {
            // The switch button receives the whole layoutBundle rather than a list entry, and is
            // configured before addView attaches it.
            SwitchButtonWidget switchbtnWidget = (SwitchButtonWidget) LayoutInflater.from(getContext()).inflate(R.layout.lv_service_card_switchbtn,
                    null);
            switchBtn = switchbtnWidget;
            if (switchBtn != null) {
                switchBtn.setFlag(logFlag + "switchBtn_");
            }
            if (switchBtn != null) {
                switchBtn.setLayoutParams(itemParams);
            }

            if (switchBtn != null) {
                switchBtn.transformLayout(layoutBundle, template);
            }
            VivoLog.d(TAG, "switch button refresh");

            addView(switchBtn);
        } else {
            // Unknown layout types add no child and leave all widget fields as they were.
            LogHelper.appendAndLog(new StringBuilder().append(logFlag).append("transformLayout error mType="), mType, TAG);
        }

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }


    /**
     * Must be called before transformLayout, which reads this value while building children;
     * fillData does not use it.
     */
    public final void setTempType(int tempType) {
        mTempType = tempType;
    }

    @Override
    public void stateChange(int state, Bundle bundle) {
        // Only state codes 1, 2 and 5 are forwarded, each with its bundle, to every child created
        // so far; other codes are ignored.
        if (state == 1 || state == 2 || state == 5) {
            CapsuleButtonWidget capsuleButton = capBtn;
            if (capsuleButton != null) {
                capsuleButton.stateChange(state, bundle);
            }
            IconButtonWidget firstIconButton = iconBtn1;
            if (firstIconButton != null) {
                firstIconButton.stateChange(state, bundle);
            }
            IconButtonWidget secondIconButton = iconBtn2;
            if (secondIconButton != null) {
                secondIconButton.stateChange(state, bundle);
            }
            IconButtonWidget thirdIconButton = iconBtn3;
            if (thirdIconButton != null) {
                thirdIconButton.stateChange(state, bundle);
            }
            SwitchButtonWidget switchButton = switchBtn;
            if (switchButton != null) {
                switchButton.stateChange(state, bundle);
            }
        }
    }
}
