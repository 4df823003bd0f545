/*
 * Writes every setting straight into a VDialog created in the constructor and records each in
 * features. Button setters go to the controller's setButton, so the last call per button wins, and
 * g stores the message on the dialog instead of the base class's wrapping ScrollView. a() finishes
 * setup with cancelable and lifecycle tracking, dim amount by night mode and the show listener,
 * then returns the same dialog, so repeated calls return one instance.
 */
package com.torviria.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ScrollView;

import com.torviria.core.utils.RomVersionUtils;

/**
 * ROM13 及以上的弹窗构建器：创建 vivo 样式弹窗 VDialog，由其控制器搭建标题、消息与按钮。
 */
public class VRom13DialogBuilder extends VBaseDialogBuilder {
    public final VDialog dialog;

    public VRom13DialogBuilder(Context context) {
        super(context);
        this.dialog = new VDialog(context);
    }

    @Override
    public VBaseDialogBuilder c(String negativeText, DialogInterface.OnClickListener listener) {
        this.features |= FEATURE_NEGATIVE;
        dialog.controller.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, listener);
        return this;
    }

    @Override
    public VBaseDialogBuilder d(String positiveText, DialogInterface.OnClickListener listener) {
        this.features |= FEATURE_POSITIVE;
        dialog.controller.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, listener);
        return this;
    }

    @Override
    public VBaseDialogBuilder e(String title) {
        this.features |= FEATURE_TITLE;
        dialog.setTitle(title);
        return this;
    }

    @Override
    public VBaseDialogBuilder g(String message) {
        this.features |= FEATURE_MESSAGE;
        dialog.setMessage(message);
        return this;
    }

    @Override
    public VBaseDialogBuilder setScrollView(ScrollView scrollView) {
        // Recorded as a custom view, which the controller places below title and message.
        this.features |= FEATURE_CUSTOM_VIEW;
        this.contentView = scrollView;
        dialog.controller.customView = scrollView;
        return this;
    }

    @Override
    public Dialog a() {
        onDialogCreated(dialog);
        if (dialog.getWindow() != null) {
            // A darker dim behind the dialog at night: 0.6 versus 0.3 by day.
            dialog.getWindow().setDimAmount(RomVersionUtils.isNightMode(context) ? 0.6f : 0.3f);
        }
        dialog.setOnShowListener(showListener);
        return dialog;
    }
}
