/*
 * Shows a strip of up to four text columns, each a main line over a description line, filled from
 * a Bundle and restyled when the display state changes. fillData reads day and night text lists,
 * per-column font names and click data from fixed Bundle keys. It sets column max widths from the
 * size of the main list, then calls updateContent, which picks color, night or day text and shows
 * only as many columns as the main list holds. The text lists are kept in fields so that
 * stateChange can rerun updateContent without new data. The view fields stay null until
 * onFinishInflate binds them, and the guarded updates skip any view that is still null.
 */
package com.vivo.card.engine.sdk.tempcard.normal.layout;


import kotlin.jvm.internal.Ref.ObjectRef;
import logging.LogHelper;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.vivo.card.engine.core.StateChangedObserver;
import com.vivo.card.engine.core.Util.VivoLog;
import com.vivo.card.engine.sdk.dynamiccard.R;
import com.vivo.card.engine.sdk.dynamiccard.resolver.PropertyHelper;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform;
import com.vivo.card.engine.sdk.tempcard.normal.helper.EnvironmentHelper;
import com.vivo.card.engine.sdk.tempcard.normal.helper.JumpHelper;
import com.vivo.card.engine.sdk.tempcard.normal.helper.TypefaceHelper;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;
import com.vivo.card.engine.sdk.tempcard.normal.util.UiStyleUtilKt;
import com.vivo.card.engine.sdk.tempcard.normal.widget.base.WidgetCustomTextView;
import com.vivo.framework.themeicon.ThemeIconManager;

import annotation.Keep;

import java.util.ArrayList;

/**
 * Description: 4*2帮助区多列标识文本样式
 *
 */
@Keep
public final class FourXTwoMulticolSubLayout extends LinearLayout implements ITransform {
    /**
     * Log tag for every message from this class, including the static handleClick, which reads it
     * through the widget instance.
     */
    private final String TAG = "4*2MulticolSubLayout";
    /**
     * Upper bound for the step in updateContent that shows all four areas. The per-count branches
     * hard-code counts 1 to 4 on their own, so raising this value alone adds no column.
     */
    private final int MAX_COLUMNS = 4;

    /**
     * Prefix put in front of every log message. It stays null until setFlag runs, and string
     * concatenation then prints it as "null".
     */
    private String logFlag;

    /**
     * The only source of the column count: its size chooses the width preset in fillData and the
     * branch in updateContent. A missing Bundle key leaves it null.
     */
    private ArrayList<CharSequence> mMainContents;
    /**
     * Description texts, indexed in step with the main list. They are used only when this list has
     * at least as many entries as the main list.
     */
    private ArrayList<CharSequence> mDescContents;

    /**
     * Night variants of the two lists. They are read only when night mode is on and color mode is
     * off, and their own sizes gate their use.
     */
    private ArrayList<CharSequence> mMainContentsNight;
    private ArrayList<CharSequence> mDescContentsNight;

    /**
     * Column views come in groups of an area container plus a main and a description text view.
     * updateContent toggles only the containers between VISIBLE and GONE.
     */
    private LinearLayout mFirstArea;
    private WidgetCustomTextView mFirstMain;
    private WidgetCustomTextView mFirstDesc;

    private LinearLayout mSecondArea;
    private WidgetCustomTextView mSecondMain;
    private WidgetCustomTextView mSecondDesc;
    /**
     * Dividers are never hidden or shown here. Only their background color is set, and only for
     * the dividers between visible columns.
     */
    private View mDivider1;

    private LinearLayout mThirdArea;
    private WidgetCustomTextView mThirdMain;
    private WidgetCustomTextView mThirdDesc;
    private View mDivider2;

    private LinearLayout mForthArea;
    private WidgetCustomTextView mForthMain;
    private WidgetCustomTextView mForthDesc;
    private View mDivider3;

    public FourXTwoMulticolSubLayout(Context context) {
        this(context, null);
    }

    public FourXTwoMulticolSubLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FourXTwoMulticolSubLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The shorter constructors all end here with null attrs and zero style defaults. No view
     * lookup happens yet, because the child views exist only after inflation.
     */
    public FourXTwoMulticolSubLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Binds every column view by id once the XML children are inflated. An id absent from the
     * inflated layout leaves its field null, and the null checks around most later uses then skip
     * that view.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        mFirstArea = (LinearLayout) findViewById(R.id.multicol_sublayout_first);
        mFirstMain = (WidgetCustomTextView) findViewById(R.id.multicol_sublayout_first_main);
        mFirstDesc = (WidgetCustomTextView) findViewById(R.id.multicol_sublayout_first_desc);

        mSecondArea = (LinearLayout) findViewById(R.id.multicol_sublayout_second);
        mSecondMain = (WidgetCustomTextView) findViewById(R.id.multicol_sublayout_second_main);
        mSecondDesc = (WidgetCustomTextView) findViewById(R.id.multicol_sublayout_second_desc);
        mDivider1 = findViewById(R.id.divider1);

        mThirdArea = (LinearLayout) findViewById(R.id.multicol_sublayout_third);
        mThirdMain = (WidgetCustomTextView) findViewById(R.id.multicol_sublayout_third_main);
        mThirdDesc = (WidgetCustomTextView) findViewById(R.id.multicol_sublayout_third_desc);
        mDivider2 = findViewById(R.id.divider2);

        mForthArea = (LinearLayout) findViewById(R.id.multicol_sublayout_forth);
        mForthMain = (WidgetCustomTextView) findViewById(R.id.multicol_sublayout_forth_main);
        mForthDesc = (WidgetCustomTextView) findViewById(R.id.multicol_sublayout_forth_desc);
        mDivider3 = findViewById(R.id.divider3);
    }

    /**
     * Only stores the prefix; messages already logged keep their old prefix.
     */
    @Override
    public void setFlag(String flag) {
        logFlag = flag;
    }

    /**
     * Reads all display data from the Bundle, stores the text lists in fields and applies widths,
     * text, fonts and click handling in that order. Each call replaces the stored lists, so a key
     * missing from a later Bundle sets its list back to null.
     */
    @Override
    public void fillData(Bundle dataBundle) {
        LogHelper.appendAndLogObject(new StringBuilder(), logFlag, "fillData dataBundle=", dataBundle, TAG);
        // The main list is read first because its size alone decides the max width of each column
        // before any text is placed.
        mMainContents = dataBundle.getCharSequenceArrayList("lv.service.card.helparea.multicol.data.mainContentList");
        // The count is boxed so that a missing list shows up as null rather than zero.
        Integer mainCount = mMainContents != null ? mMainContents.size() : null;
        // Two columns share the width evenly: the first and second main and description views each
        // get a 130dp cap, converted to pixels for the current density.
        if (mainCount != null && mainCount == 2) {
            if (mFirstMain != null) {
                mFirstMain.setMaxWidth(PropertyHelper.dip2px(getContext(), 130.0f));
            }
            if (mFirstDesc != null) {
                mFirstDesc.setMaxWidth(PropertyHelper.dip2px(getContext(), 130.0f));
            }
            if (mSecondMain != null) {
                mSecondMain.setMaxWidth(PropertyHelper.dip2px(getContext(), 130.0f));
            }
            if (mSecondDesc != null) {
                mSecondDesc.setMaxWidth(PropertyHelper.dip2px(getContext(), 130.0f));
            }
        } else if (mainCount != null && (mainCount == 3 || mainCount == 4)) {
            if (mFirstMain != null) {
                mFirstMain.setMaxWidth(PropertyHelper.dip2px(getContext(), 100.0f));
            }
            if (mFirstDesc != null) {
                mFirstDesc.setMaxWidth(PropertyHelper.dip2px(getContext(), 100.0f));
            }
            if (mSecondMain != null) {
                mSecondMain.setMaxWidth(PropertyHelper.dip2px(getContext(), 80.0f));
            }
            if (mSecondDesc != null) {
                mSecondDesc.setMaxWidth(PropertyHelper.dip2px(getContext(), 80.0f));
            }
            if (mThirdMain != null) {
                mThirdMain.setMaxWidth(PropertyHelper.dip2px(getContext(), 50.0f));
            }
            if (mThirdDesc != null) {
                mThirdDesc.setMaxWidth(PropertyHelper.dip2px(getContext(), 50.0f));
            }
        } else if (mainCount == null || mainCount > 4) {
            VivoLog.e(TAG, logFlag + "fillData error " + mainCount);
        }
        // The night lists, description lists and font-name lists are read after the width step, so
        // updateContent below sees all six values from this same Bundle.
        mMainContentsNight = dataBundle.getCharSequenceArrayList("lv.service.card.helparea.multicol.data.mainContentList.night");
        ArrayList<String> mainFontFamily = dataBundle.getStringArrayList("lv.service.card.helparea.multicol.data.mainContentList.familyName");
        mDescContents = dataBundle.getCharSequenceArrayList("lv.service.card.helparea.multicol.data.descContentList");
        mDescContentsNight = dataBundle.getCharSequenceArrayList("lv.service.card.helparea.multicol.data.descContentList.night");
        ArrayList<String> descFontFamily = dataBundle.getStringArrayList("lv.service.card.helparea.multicol.data.descContentList.familyName");
        VivoLog.d(TAG, logFlag + "fillData mainContents=" + mMainContents + ", descContents=" + mDescContents);

        // Text goes in before fonts. Every path through updateContent also runs on each qualifying
        // stateChange, with whatever lists the last fillData stored.
        updateContent();

        // Fonts are applied by index regardless of the column count. Entry 0 goes to the first
        // column, entry 1 to the second and so on, and entries past the fourth are ignored. A font
        // list of size 2 with three columns leaves the third column's font unchanged.
        if (mainFontFamily != null && mainFontFamily.size() >= 1) {
            TypefaceHelper.INSTANCE.applyTypeface(mainFontFamily.get(0), mFirstMain);
        }

        if (mainFontFamily != null && mainFontFamily.size() >= 2) {
            TypefaceHelper.INSTANCE.applyTypeface(mainFontFamily.get(1), mSecondMain);
        }

        if (mainFontFamily != null && mainFontFamily.size() >= 3) {
            TypefaceHelper.INSTANCE.applyTypeface(mainFontFamily.get(2), mThirdMain);
        }

        if (mainFontFamily != null && mainFontFamily.size() >= 4) {
            TypefaceHelper.INSTANCE.applyTypeface(mainFontFamily.get(3), mForthMain);
        }

        // Description fonts follow the same index rule, independent of the main font list. One
        // list may be longer than the other.
        if (descFontFamily != null && descFontFamily.size() >= 1) {
            TypefaceHelper.INSTANCE.applyTypeface(descFontFamily.get(0), mFirstDesc);
        }

        if (descFontFamily != null && descFontFamily.size() >= 2) {
            TypefaceHelper.INSTANCE.applyTypeface(descFontFamily.get(1), mSecondDesc);
        }

        if (descFontFamily != null && descFontFamily.size() >= 3) {
            TypefaceHelper.INSTANCE.applyTypeface(descFontFamily.get(2), mThirdDesc);
        }

        if (descFontFamily != null && descFontFamily.size() >= 4) {
            TypefaceHelper.INSTANCE.applyTypeface(descFontFamily.get(3), mForthDesc);
        }

        // With click data the whole strip becomes one click target. Without it the listener is not
        // cleared, so a listener set by an earlier fillData keeps its older click data.
        Bundle clickData = dataBundle.getBundle("lv.service.card.clickData");
        if (clickData != null) {
            // The lambda holds the Bundle from this call, so a later fillData must set a new
            // listener to change where a tap leads.
            setOnClickListener(view -> {
                LogHelper.appendAndLog(new StringBuilder(), logFlag, "clicked", TAG);
                JumpHelper.INSTANCE.handleJump(getContext(), clickData, view);
            });
        } else {
            // A missing click Bundle is reported, not only logged, and fillData still returns
            // normally.
            LogHelper.appendAndReport(new StringBuilder(), logFlag, "fillData no click data", TAG);
        }
    }

    /**
     * Delegates to the interface's default implementation. This class adds no background handling
     * of its own.
     */
    @Override
    public void fillBackground(Bundle dataBundle) {
        ITransform.DefaultImpls.fillBackground(this, dataBundle);
    }

    /**
     * Partial updates go to the interface default. They do not touch the stored text lists or call
     * updateContent.
     */
    @Override
    public void update(Bundle updateBundle) {
        ITransform.DefaultImpls.update(this, updateBundle);
    }

    @Override
    public void transformLayout(Bundle layoutBundle, BaseTemplate parent) {

    }

    /**
     * Only state codes 1, 2 and 5 redraw the text, using the lists stored by the last fillData.
     * All other codes are ignored, and a state change before any fillData finds a null main list
     * and only logs an error.
     */
    @Override
    public void stateChange(int state, Bundle dataBundle) {
        if (state == 1 || state == 2 || state == 5) {
            updateContent();
        }
    }

    /**
     * Delegates to the interface default. The version is not read anywhere in this class.
     */
    @Override
    public void setProtVersion(int version) {
        ITransform.DefaultImpls.setProtVersion(this, version);
    }

    /**
     * Redraws the columns from the stored lists. It first shows all four areas when the count is 1
     * to 4, then the per-count branch fills the used columns and hides the rest. Color mode takes
     * precedence over night mode, and day text is the fallback. For example, with three main
     * entries in day mode, all areas are shown, the first three main texts come from indices 0 to
     * 2, dividers one and two turn black and the fourth area is hidden.
     */
    public final void updateContent() {
        // The length stays null when no main list is stored, which leads to the error branch at
        // the end.
        Integer length = null;
        if (mMainContents != null) {
            length = mMainContents.size();
        }

        // Color mode needs both the observer's color check and the environment check. When the
        // environment check fails, color mode is off even if the observer reports it on.
        boolean isColorMode =
                StateChangedObserver.getInstance().checkColorMode() && EnvironmentHelper.INSTANCE.isSupportMin();

        // The same environment check chooses which observer flag counts as night: the real night
        // state when the check fails, the plain night state when it passes.
        boolean isNightMode;
        if (!EnvironmentHelper.INSTANCE.isSupportMin()) {
            isNightMode = StateChangedObserver.getInstance().isRealNightMode();
        } else {
            isNightMode = StateChangedObserver.getInstance().isNightMode();
        }
        VivoLog.e(TAG, logFlag +"updateContent length=" + length + ", isNightMode=" + isNightMode);
        // Showing every area first lets each branch below hide only the unused columns. Without
        // this step, a column hidden by an earlier, smaller count would stay hidden.
        if (length != null && length >= 1 && length <= MAX_COLUMNS) {
            if (mFirstArea != null) {
                mFirstArea.setVisibility(View.VISIBLE);
            }
            if (mSecondArea != null) {
                mSecondArea.setVisibility(View.VISIBLE);
            }
            if (mThirdArea != null) {
                mThirdArea.setVisibility(View.VISIBLE);
            }
            if (mForthArea != null) {
                mForthArea.setVisibility(View.VISIBLE);
            }
        }
        // An empty list hides all four areas and sets no text, so the old text stays in the
        // now-hidden views.
        if (length != null && length == 0) {
            if (mFirstArea != null) {
                mFirstArea.setVisibility(View.GONE);
            }
            if (mSecondArea != null) {
                mSecondArea.setVisibility(View.GONE);
            }
            if (mThirdArea != null) {
                mThirdArea.setVisibility(View.GONE);
            }
            if (mForthArea != null) {
                mForthArea.setVisibility(View.GONE);
            }
        } else if (length != null && length == 1) {
            // In color mode the text is rebuilt from the day list through the color helper and set
            // directly on the view. The night list is not consulted.
            if (isColorMode) {
                if (mMainContents != null && mMainContents.size() >= 1 && mFirstMain != null) {
                    mFirstMain.setText(UiStyleUtilKt.getColorTextData(mFirstMain, mMainContents.get(0)));
                }
            } else if (isNightMode) {
                // The night branch checks only the night list's size. If the night list is shorter
                // than the count, this cell keeps whatever text it had.
                if (mMainContentsNight != null && mMainContentsNight.size() >= 1) {
                    UiStyleUtilKt.changeVibrancyEffect(mFirstMain, "", mMainContentsNight.get(0));
                }
            } else {
                if (mMainContents != null && mMainContents.size() >= 1) {
                    UiStyleUtilKt.changeVibrancyEffect(mFirstMain, "", mMainContents.get(0));
                }
            }

            // Descriptions pick their mode in a separate chain with the same precedence. Each
            // list's own size gates it, so a short description list leaves the description cell
            // untouched while the main text still updates.
            if (isColorMode) {
                if (mDescContents != null && mDescContents.size() >= 1 && mFirstDesc != null) {
                    mFirstDesc.setText(UiStyleUtilKt.getColorTextData(mFirstDesc, mDescContents.get(0)));
                }
            } else if (isNightMode) {
                if (mDescContentsNight != null && mDescContentsNight.size() >= 1) {
                    UiStyleUtilKt.changeVibrancyEffect(mFirstDesc, "", mDescContentsNight.get(0));
                }
            } else {
                if (mDescContents != null && mDescContents.size() >= 1) {
                    UiStyleUtilKt.changeVibrancyEffect(mFirstDesc, "", mDescContents.get(0));
                }
            }

            // A single column uses no divider, so no divider color is set. Only the three other
            // areas are hidden.
            if (mSecondArea != null) {
                mSecondArea.setVisibility(View.GONE);
            }
            if (mThirdArea != null) {
                mThirdArea.setVisibility(View.GONE);
            }
            if (mForthArea != null) {
                mForthArea.setVisibility(View.GONE);
            }
        } else if (length != null && length == 2) {
            // Two columns fill indices 0 and 1 of the chosen list and color the one divider
            // between them. Every step requires at least two entries in that list, so a list
            // holding one entry changes nothing in this branch.
            if (isColorMode) {
                if (mMainContents != null && mMainContents.size() >= 2 && mFirstMain != null) {
                    mFirstMain.setText(UiStyleUtilKt.getColorTextData(mFirstMain, mMainContents.get(0)));
                }
                if (mMainContents != null && mMainContents.size() >= 2 && mSecondMain != null) {
                    mSecondMain.setText(UiStyleUtilKt.getColorTextData(mSecondMain, mMainContents.get(1)));
                }
                if (mMainContents != null && mMainContents.size() >= 2 && mDivider1 != null) {
                    // In color mode the divider takes the theme's icon foreground color, so it
                    // matches the themed text rather than a fixed black or white.
                    mDivider1.setBackgroundColor(ThemeIconManager.getInstance().getIconForeColor());
                }
            } else if (isNightMode) {
                if (mMainContentsNight != null && mMainContentsNight.size() >= 2) {
                    UiStyleUtilKt.changeVibrancyEffect(mFirstMain, "", mMainContentsNight.get(0));
                }
                if (mMainContentsNight != null && mMainContentsNight.size() >= 2) {
                    UiStyleUtilKt.changeVibrancyEffect(mSecondMain, "", mMainContentsNight.get(1));
                }
                if (mMainContentsNight != null && mMainContentsNight.size() >= 2 && mDivider1 != null) {
                    // Night mode uses a white divider, and the day branch below uses black.
                    mDivider1.setBackgroundColor(Color.WHITE);
                }
            } else {
                if (mMainContents != null && mMainContents.size() >= 2) {
                    UiStyleUtilKt.changeVibrancyEffect(mFirstMain, "", mMainContents.get(0));
                }
                if (mMainContents != null && mMainContents.size() >= 2) {
                    UiStyleUtilKt.changeVibrancyEffect(mSecondMain, "", mMainContents.get(1));
                }
                if (mMainContents != null && mMainContents.size() >= 2 && mDivider1 != null) {
                    mDivider1.setBackgroundColor(Color.BLACK);
                }
            }

            // Description text for two columns follows the same three-way choice. Each mode checks
            // only its own list's size, not the main list's.
            if (isColorMode) {
                if (mDescContents != null && mDescContents.size() >= 2 && mFirstDesc != null) {
                    mFirstDesc.setText(UiStyleUtilKt.getColorTextData(mFirstDesc, mDescContents.get(0)));
                }
                if (mDescContents != null && mDescContents.size() >= 2 && mSecondDesc != null) {
                    mSecondDesc.setText(UiStyleUtilKt.getColorTextData(mSecondDesc, mDescContents.get(1)));
                }
            } else if (isNightMode) {
                if (mDescContentsNight != null && mDescContentsNight.size() >= 2) {
                    UiStyleUtilKt.changeVibrancyEffect(mFirstDesc, "", mDescContentsNight.get(0));
                }
                if (mDescContentsNight != null && mDescContentsNight.size() >= 2) {
                    UiStyleUtilKt.changeVibrancyEffect(mSecondDesc, "", mDescContentsNight.get(1));
                }
            } else {
                if (mDescContents != null && mDescContents.size() >= 2) {
                    UiStyleUtilKt.changeVibrancyEffect(mFirstDesc, "", mDescContents.get(0));
                }
                if (mDescContents != null && mDescContents.size() >= 2) {
                    UiStyleUtilKt.changeVibrancyEffect(mSecondDesc, "", mDescContents.get(1));
                }
            }

            // The third and fourth areas, shown by the earlier show-all step, are hidden again
            // here.
            if (mThirdArea != null) {
                mThirdArea.setVisibility(View.GONE);
            }
            if (mForthArea != null) {
                mForthArea.setVisibility(View.GONE);
            }
        } else if (length != null && length == 3) {
            // Three columns fill indices 0 to 2 and color dividers one and two. The third divider
            // keeps the color from any earlier four-column pass.
            if (isColorMode) {
                if (mMainContents != null && mMainContents.size() >= 3 && mFirstMain != null) {
                    mFirstMain.setText(UiStyleUtilKt.getColorTextData(mFirstMain, mMainContents.get(0)));
                }
                if (mMainContents != null && mMainContents.size() >= 3 && mSecondMain != null) {
                    mSecondMain.setText(UiStyleUtilKt.getColorTextData(mSecondMain, mMainContents.get(1)));
                }
                if (mMainContents != null && mMainContents.size() >= 3 && mThirdMain != null) {
                    mThirdMain.setText(UiStyleUtilKt.getColorTextData(mThirdMain, mMainContents.get(2)));
                }
                if (mMainContents != null && mMainContents.size() >= 3 && mDivider1 != null) {
                    mDivider1.setBackgroundColor(ThemeIconManager.getInstance().getIconForeColor());
                }
                if (mMainContents != null && mMainContents.size() >= 3 && mDivider2 != null) {
                    mDivider2.setBackgroundColor(ThemeIconManager.getInstance().getIconForeColor());
                }
            } else if (isNightMode) {
                if (mMainContentsNight != null && mMainContentsNight.size() >= 3) {
                    UiStyleUtilKt.changeVibrancyEffect(mFirstMain, "", mMainContentsNight.get(0));
                }
                if (mMainContentsNight != null && mMainContentsNight.size() >= 3) {
                    UiStyleUtilKt.changeVibrancyEffect(mSecondMain, "", mMainContentsNight.get(1));
                }
                if (mMainContentsNight != null && mMainContentsNight.size() >= 3) {
                    UiStyleUtilKt.changeVibrancyEffect(mThirdMain, "", mMainContentsNight.get(2));
                }
                if (mMainContentsNight != null && mMainContentsNight.size() >= 3 && mDivider1 != null) {
                    mDivider1.setBackgroundColor(Color.WHITE);
                }
                if (mMainContentsNight != null && mMainContentsNight.size() >= 3 && mDivider2 != null) {
                    mDivider2.setBackgroundColor(Color.WHITE);
                }
            } else {
                if (mMainContents != null && mMainContents.size() >= 3) {
                    UiStyleUtilKt.changeVibrancyEffect(mFirstMain, "", mMainContents.get(0));
                }
                if (mMainContents != null && mMainContents.size() >= 3) {
                    UiStyleUtilKt.changeVibrancyEffect(mSecondMain, "", mMainContents.get(1));
                }
                if (mMainContents != null && mMainContents.size() >= 3) {
                    UiStyleUtilKt.changeVibrancyEffect(mThirdMain, "", mMainContents.get(2));
                }
                if (mMainContents != null && mMainContents.size() >= 3 && mDivider1 != null) {
                    mDivider1.setBackgroundColor(Color.BLACK);
                }
                if (mMainContents != null && mMainContents.size() >= 3 && mDivider2 != null) {
                    mDivider2.setBackgroundColor(Color.BLACK);
                }
            }

            // Three description texts are set only when the chosen description list holds at least
            // three entries. Otherwise all three keep their previous text.
            if (isColorMode) {
                if (mDescContents != null && mDescContents.size() >= 3 && mFirstDesc != null) {
                    mFirstDesc.setText(UiStyleUtilKt.getColorTextData(mFirstDesc, mDescContents.get(0)));
                }
                if (mDescContents != null && mDescContents.size() >= 3 && mSecondDesc != null) {
                    mSecondDesc.setText(UiStyleUtilKt.getColorTextData(mSecondDesc, mDescContents.get(1)));
                }
                if (mDescContents != null && mDescContents.size() >= 3 && mThirdDesc != null) {
                    mThirdDesc.setText(UiStyleUtilKt.getColorTextData(mThirdDesc, mDescContents.get(2)));
                }
            } else if (isNightMode) {
                if (mDescContentsNight != null && mDescContentsNight.size() >= 3) {
                    UiStyleUtilKt.changeVibrancyEffect(mFirstDesc, "", mDescContentsNight.get(0));
                }
                if (mDescContentsNight != null && mDescContentsNight.size() >= 3) {
                    UiStyleUtilKt.changeVibrancyEffect(mSecondDesc, "", mDescContentsNight.get(1));
                }
                if (mDescContentsNight != null && mDescContentsNight.size() >= 3) {
                    UiStyleUtilKt.changeVibrancyEffect(mThirdDesc, "", mDescContentsNight.get(2));
                }
            } else {
                if (mDescContents != null && mDescContents.size() >= 3) {
                    UiStyleUtilKt.changeVibrancyEffect(mFirstDesc, "", mDescContents.get(0));
                }
                if (mDescContents != null && mDescContents.size() >= 3) {
                    UiStyleUtilKt.changeVibrancyEffect(mSecondDesc, "", mDescContents.get(1));
                }
                if (mDescContents != null && mDescContents.size() >= 3) {
                    UiStyleUtilKt.changeVibrancyEffect(mThirdDesc, "", mDescContents.get(2));
                }
            }

            // Only the fourth area is hidden. Its texts and divider three keep their earlier
            // values.
            if (mForthArea != null) {
                mForthArea.setVisibility(View.GONE);
            }
        } else if (length != null && length == 4) {
            // Four columns fill indices 0 to 3 and color all three dividers. No area is hidden,
            // since the show-all step already made all four visible.
            if (isColorMode) {
                if (mMainContents != null && mMainContents.size() >= 4 && mFirstMain != null) {
                    mFirstMain.setText(UiStyleUtilKt.getColorTextData(mFirstMain, mMainContents.get(0)));
                }
                if (mMainContents != null && mMainContents.size() >= 4 && mSecondMain != null) {
                    mSecondMain.setText(UiStyleUtilKt.getColorTextData(mSecondMain, mMainContents.get(1)));
                }
                if (mMainContents != null && mMainContents.size() >= 4 && mThirdMain != null) {
                    mThirdMain.setText(UiStyleUtilKt.getColorTextData(mThirdMain, mMainContents.get(2)));
                }
                if (mMainContents != null && mMainContents.size() >= 4 && mForthMain != null) {
                    mForthMain.setText(UiStyleUtilKt.getColorTextData(mForthMain, mMainContents.get(3)));
                }
                if (mMainContents != null && mMainContents.size() >= 4 && mDivider1 != null) {
                    mDivider1.setBackgroundColor(ThemeIconManager.getInstance().getIconForeColor());
                }
                if (mMainContents != null && mMainContents.size() >= 4 && mDivider2 != null) {
                    mDivider2.setBackgroundColor(ThemeIconManager.getInstance().getIconForeColor());
                }
                if (mMainContents != null && mMainContents.size() >= 4 && mDivider3 != null) {
                    mDivider3.setBackgroundColor(ThemeIconManager.getInstance().getIconForeColor());
                }
            } else if (isNightMode) {
                if (mMainContentsNight != null && mMainContentsNight.size() >= 4) {
                    UiStyleUtilKt.changeVibrancyEffect(mFirstMain, "", mMainContentsNight.get(0));
                }
                if (mMainContentsNight != null && mMainContentsNight.size() >= 4) {
                    UiStyleUtilKt.changeVibrancyEffect(mSecondMain, "", mMainContentsNight.get(1));
                }
                if (mMainContentsNight != null && mMainContentsNight.size() >= 4) {
                    UiStyleUtilKt.changeVibrancyEffect(mThirdMain, "", mMainContentsNight.get(2));
                }
                if (mMainContentsNight != null && mMainContentsNight.size() >= 4) {
                    UiStyleUtilKt.changeVibrancyEffect(mForthMain, "", mMainContentsNight.get(3));
                }
                if (mMainContentsNight != null && mMainContentsNight.size() >= 4 && mDivider1 != null) {
                    mDivider1.setBackgroundColor(Color.WHITE);
                }
                if (mMainContentsNight != null && mMainContentsNight.size() >= 4 && mDivider2 != null) {
                    mDivider2.setBackgroundColor(Color.WHITE);
                }
                if (mMainContentsNight != null && mMainContentsNight.size() >= 4 && mDivider3 != null) {
                    mDivider3.setBackgroundColor(Color.WHITE);
                }
            } else {
                if (mMainContents != null && mMainContents.size() >= 4) {
                    UiStyleUtilKt.changeVibrancyEffect(mFirstMain, "", mMainContents.get(0));
                }
                if (mMainContents != null && mMainContents.size() >= 4) {
                    UiStyleUtilKt.changeVibrancyEffect(mSecondMain, "", mMainContents.get(1));
                }
                if (mMainContents != null && mMainContents.size() >= 4) {
                    UiStyleUtilKt.changeVibrancyEffect(mThirdMain, "", mMainContents.get(2));
                }
                if (mMainContents != null && mMainContents.size() >= 4) {
                    UiStyleUtilKt.changeVibrancyEffect(mForthMain, "", mMainContents.get(3));
                }
                if (mMainContents != null && mMainContents.size() >= 4 && mDivider1 != null) {
                    mDivider1.setBackgroundColor(Color.BLACK);
                }
                if (mMainContents != null && mMainContents.size() >= 4 && mDivider2 != null) {
                    mDivider2.setBackgroundColor(Color.BLACK);
                }
                if (mMainContents != null && mMainContents.size() >= 4 && mDivider3 != null) {
                    mDivider3.setBackgroundColor(Color.BLACK);
                }
            }

            // The fourth description text is placed only when the chosen description list has four
            // entries. A shorter list leaves all four description cells as they were.
            if (isColorMode) {
                if (mDescContents != null && mDescContents.size() >= 4 && mFirstDesc != null) {
                    mFirstDesc.setText(UiStyleUtilKt.getColorTextData(mFirstDesc, mDescContents.get(0)));
                }
                if (mDescContents != null && mDescContents.size() >= 4 && mSecondDesc != null) {
                    mSecondDesc.setText(UiStyleUtilKt.getColorTextData(mSecondDesc, mDescContents.get(1)));
                }
                if (mDescContents != null && mDescContents.size() >= 4 && mThirdDesc != null) {
                    mThirdDesc.setText(UiStyleUtilKt.getColorTextData(mThirdDesc, mDescContents.get(2)));
                }
                if (mDescContents != null && mDescContents.size() >= 4 && mForthDesc != null) {
                    mForthDesc.setText(UiStyleUtilKt.getColorTextData(mForthDesc, mDescContents.get(3)));
                }
            } else if (isNightMode) {
                if (mDescContentsNight != null && mDescContentsNight.size() >= 4) {
                    UiStyleUtilKt.changeVibrancyEffect(mFirstDesc, "", mDescContentsNight.get(0));
                }
                if (mDescContentsNight != null && mDescContentsNight.size() >= 4) {
                    UiStyleUtilKt.changeVibrancyEffect(mSecondDesc, "", mDescContentsNight.get(1));
                }
                if (mDescContentsNight != null && mDescContentsNight.size() >= 4) {
                    UiStyleUtilKt.changeVibrancyEffect(mThirdDesc, "", mDescContentsNight.get(2));
                }
                if (mDescContentsNight != null && mDescContentsNight.size() >= 4) {
                    UiStyleUtilKt.changeVibrancyEffect(mForthDesc, "", mDescContentsNight.get(3));
                }
            } else {
                if (mDescContents != null && mDescContents.size() >= 4) {
                    UiStyleUtilKt.changeVibrancyEffect(mFirstDesc, "", mDescContents.get(0));
                }
                if (mDescContents != null && mDescContents.size() >= 4) {
                    UiStyleUtilKt.changeVibrancyEffect(mSecondDesc, "", mDescContents.get(1));
                }
                if (mDescContents != null && mDescContents.size() >= 4) {
                    UiStyleUtilKt.changeVibrancyEffect(mThirdDesc, "", mDescContents.get(2));
                }
                if (mDescContents != null && mDescContents.size() >= 4) {
                    UiStyleUtilKt.changeVibrancyEffect(mForthDesc, "", mDescContents.get(3));
                }
            }
        } else {
            // Reached only when no main list is stored or it has more than four entries.
            // Visibility and text stay exactly as they were, and the message reuses the fillData
            // wording.
            VivoLog.e(TAG, logFlag +"fillData error " + length);
        }
    }

    // a column was tapped (ClickRouter case 2): the ref holds its click data
    public static void handleClick(FourXTwoMulticolSubLayout widget, ObjectRef data, View view) {
        // Logs with the widget's own tag and prefix, then jumps with the Bundle held in the ref
        // and the tapped view.
        VivoLog.d(widget.TAG, widget.logFlag + "clicked");
        // The ref's element is cast to Bundle, so any other non-null type throws
        // ClassCastException here before any jump happens.
        JumpHelper.INSTANCE.handleJump(widget.getContext(), (Bundle) data.element, view);
    }
}
