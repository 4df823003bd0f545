/*
 * Builds a platform AlertDialog through a wrapped AlertDialog.Builder while keeping the inherited
 * features bitmask in step: each setter shown ORs its own bit into features and forwards to the
 * wrapped builder. a() creates the dialog, uses features to pick padding for contentView, sets a
 * default dim and attaches the inherited showListener, so setters must run before it.
 * onDialogShown colors and weights the buttons by ROM version, the blur setting and the styled and
 * destructive flags, then sets list choice modes from features.
 */
package dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.RomVersionUtils;
import com.torviria.core.utils.FontWeightUtils;
import com.torviria.resmap.ConfigMonitor;
import com.torviria.resmap.attr.ParserUtil;
import com.torviria.widget.dialog.R;
import com.torviria.widget.dialog.VBaseDialogBuilder;


public final class VDialogBuilder extends VBaseDialogBuilder {
    /**
     * Reassigned from each setter's return value; AlertDialog.Builder setters return the same
     * builder, so all calls act on one instance.
     */
    public AlertDialog.Builder builder;
    public boolean styled;
    /**
     * On ROM 13 and later, with neither flag set the positive button only gets the default text
     * weight, and destructive takes precedence over styled. On older ROMs only destructive has an
     * effect.
     */
    public boolean destructive;

    public VDialogBuilder(Context context) {
        super(context);
        // Prefer the system Vigour alert theme when the ROM provides it
        int identifier = context.getResources().getIdentifier("Theme.Vigour.Light.Dialog.Alert", "style", "vivo");
        // getIdentifier returns 0 when the style is absent, which selects the default theme.
        this.builder = identifier > 0 ? new AlertDialog.Builder(context, identifier) : new AlertDialog.Builder(context);
    }

    @Override
    public final VBaseDialogBuilder d(String positiveText, DialogInterface.OnClickListener listener) {
        // This bit and the others set by the setters (0x200000 negative, 1 title, 0x80000 scroll
        // view) are read by a().
        this.features |= 0x100000;
        this.builder = this.builder.setPositiveButton(positiveText, listener);
        return this;
    }

    @Override
    public final VBaseDialogBuilder c(String negativeText, DialogInterface.OnClickListener listener) {
        this.features |= 0x200000;
        this.builder = this.builder.setNegativeButton(negativeText, listener);
        return this;
    }

    @Override
    public final VBaseDialogBuilder e(String title) {
        this.features |= 1;
        builder.setTitle(title);
        return this;
    }

    @Override
    public final VBaseDialogBuilder g(String content) {
        return (VDialogBuilder) super.g(content);
    }

    @Override
    public final VBaseDialogBuilder setScrollView(ScrollView scrollView) {
        this.features |= 0x80000;
        // A scroll view other than the current contentView is wrapped in a full-width,
        // wrap-content vertical LinearLayout, bottom-padded with the button-panel stub dimension,
        // before it is set as the dialog view. The contentView itself is set without wrapping.
        if (this.contentView != scrollView) {
            LinearLayout layout = new LinearLayout(this.context);
            layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            layout.setOrientation(LinearLayout.VERTICAL);
            int padding = R.dimen.torviria_dialog_no_dp;
            ParserUtil.setViewPadding(layout, padding, padding, padding, R.dimen.torviria_dialog_button_panel_top_stub);
            layout.addView(scrollView);
            builder = builder.setView(layout);
        } else {
            builder = builder.setView(scrollView);
        }
        return this;
    }

    @Override
    public final Dialog a() {
        Dialog dialog = builder.create();
        // The base class handles the new dialog before any padding or dim change.
        super.onDialogCreated(dialog);

        // For non-negative features the remainder keeps only the bits below 0x80000, so the
        // scroll-view bit is ignored, and the result is compared as a value, not tested as a bit.
        // Example: title plus positive button, 0x100001, leaves 1, so padding is applied. Any bit
        // from 0x10000 to 0x40000 pushes the value past 32768 and skips it.
        if (this.contentView != null && (this.features % 524288) <= 32768) {
            TypedArray attrs = this.context.obtainStyledAttributes(null, R.styleable.VDialog, 0, R.style.Vigour_VDialog_Alert);

            int topPadding;
            int bottomPadding;
            // The 0x2000 bit selects the loading paddings, otherwise the centered-content ones;
            // each falls back to its dimension resource when the style leaves the attribute unset.
            if ((this.features & 0x2000) == 8192) {
                topPadding = attrs.getResourceId(R.styleable.VDialog_dialogLoadingTopPaddingNoTitle,
                        R.dimen.torviria_dialog_loading_padding_top_no_title);
                bottomPadding = attrs.getResourceId(R.styleable.VDialog_dialogLoadingBottomPaddingNoButton,
                        R.dimen.torviria_dialog_loading_content_padding_bottom_no_button);
            } else {
                topPadding = attrs.getResourceId(R.styleable.VDialog_dialogContentTopPaddingNoTitle,
                        R.dimen.torviria_dialog_center_content_padding_top_no_title);
                bottomPadding = attrs.getResourceId(R.styleable.VDialog_dialogContentBottomPaddingNoButton,
                        R.dimen.torviria_dialog_center_content_padding_bottom_no_button);
            }

            // The resource ids have already been read out, so the TypedArray can be recycled
            // before the padding is applied.
            attrs.recycle();

            int noDpPadding = R.dimen.torviria_dialog_no_dp;
            // Any of the four lowest bits, such as the title bit 1, gives a zero-dp top padding;
            // with none set, the no-title top padding applies.
            boolean hasTopFeaturesOrMessage = (features % 16 > 0);
            int finalTopPadding = hasTopFeaturesOrMessage ? noDpPadding : topPadding;
            ParserUtil.setViewPadding(contentView,
                    noDpPadding,
                    finalTopPadding,
                    noDpPadding,
                    bottomPadding);
        }
        // Only a dim amount of exactly 0 is replaced, with 0.6 in night mode and 0.3 otherwise; a
        // nonzero value from the theme is kept.
        if (dialog.getWindow().getAttributes().dimAmount == 0f) {
            dialog.getWindow().setDimAmount(RomVersionUtils.isNightMode(this.context) ? 0.6f : 0.3f);
        }
        dialog.setOnShowListener(showListener);
        ConfigMonitor.get().onDialogCreate(dialog);
        return dialog;
    }

    @Override
    public final void onDialogShown(Dialog dialog) {
        // Stays 0 unless blur is enabled. In the older-ROM branch, 0 makes the negative and
        // neutral buttons use the default theme color.
        int buttonColorRes = 0;
        try {
            if (!(dialog instanceof AlertDialog)) {
                return;
            }
            if (BlurStyleHelper.isBlurEnabled(this.context)) {
                buttonColorRes = GlobalThemeUtils.getResourceId(this.context, "dialog_btn_text_normal_light", "color", "vivo");
            }

            if (RomVersionUtils.getMergedRomVersion(this.getContext()) >= 13.0f) {

                boolean isDarkColor = VThemeIconUtils.isDarkColor;
                if (!this.styled && !this.destructive) {
                    FontWeightUtils.applyDefaultTextWeight(((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE));
                } else {
                    if (this.destructive) {
                        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                                this.getContext().getResources().getColor(com.vivo.widget.theme.R.color.vigour_alert_dialog_btn_del));
                        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setBackground(
                                this.getContext().getResources().getDrawable(com.vivo.widget.theme.R.drawable.vigour_alert_dialog_btn_background_del));
                    } else {
                        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                                this.getContext().getResources().getColor(com.vivo.widget.theme.R.color.vigour_alert_dialog_btn_ok));
                        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setBackground(
                                this.getContext().getResources().getDrawable(com.vivo.widget.theme.R.drawable.vigour_alert_dialog_btn_background_ok));
                    }
                    FontWeightUtils.applyDefaultButtonWeight(((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE));
                    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                            this.getContext().getResources().getColor(com.vivo.widget.theme.R.color.vigour_alert_dialog_btn_cancel));
                    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(
                            this.getContext().getResources().getColor(com.vivo.widget.theme.R.color.vigour_alert_dialog_btn_cancel));
                }
            } else {
                int color = VThemeIconUtils.getDefaultThemeColor(this.context);
                if (this.destructive) {
                    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                            this.getContext().getResources().getColor(com.vivo.widget.theme.R.color.vigour_alert_dialog_btn_del));
                } else {
                    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);
                }
                int negativeColor = buttonColorRes != 0 ? this.context.getResources().getColor(buttonColorRes)
                        : color;
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(negativeColor);
                int neutralColor = buttonColorRes != 0 ? this.context.getResources().getColor(buttonColorRes)
                        : color;
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(neutralColor);
            }
            // ListView choice mode 2 is multiple choice and 1 is single choice; when both bits are
            // set, the flow below never reaches the single-choice check.
            if ((this.features & 0x20000) == 131072) {
                ((AlertDialog) dialog).getListView().setChoiceMode(2);
                // always fails here; caught and logged below
                throw null;
            }
            if ((this.features & 0x40000) == 262144) {
                ((AlertDialog) dialog).getListView().setChoiceMode(1);
            }
        } catch (Throwable throwable) {
            // Any Throwable ends the styling after it is logged, so steps after the failing one
            // are skipped and nothing reaches the caller.
            LogUtils2.errorWithCaller("error = " + throwable.toString());
        }
    }
}
