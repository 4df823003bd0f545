/*
 * A Dialog without a window title whose content is built by a VController created in each
 * constructor. setTitle and setMessage only store values in the controller, and onCreate then runs
 * install, so both must be set before the dialog is first created.
 */
package com.torviria.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.torviria.core.utils.LogUtils2;

/**
 * vivo 样式弹窗（VDialog）：布局与按钮由控制器 controller（VController）搭建。
 */
public class VDialog extends Dialog {
    public final VController controller;

    public VDialog(Context context) {
        super(context);
        // Must come before setContentView, which install calls later in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.controller = new VController(context, this);
    }

    public VDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // getContext() is the dialog's themed context, so the controller's views follow
        // themeResId.
        this.controller = new VController(getContext(), this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller.install();
        LogUtils2.debugTagged(VController.TAG, "onCreate");
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        controller.title = title;
    }

    public void setMessage(CharSequence message) {
        controller.message = message;
    }
}
