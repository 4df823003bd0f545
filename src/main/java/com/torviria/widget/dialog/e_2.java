package com.torviria.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.torviria.core.utils.LogUtils2;

/**
 * vivo 样式弹窗（VDialog）：布局与按钮由控制器 a（VController）搭建。
 */
public class e_2 extends Dialog {
    public final VController a;

    public e_2(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.a = new VController(context, this);
    }

    public e_2(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.a = new VController(getContext(), this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a.install();
        LogUtils2.debugTagged(VController.TAG, "onCreate");
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        a.title = title;
    }

    public void setMessage(CharSequence message) {
        a.message = message;
    }
}
