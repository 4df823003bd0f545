/*
 * Acts as a layout that satisfies ITransform without doing anything of its own: data, layout, flag
 * and state calls are ignored, while update, setProtVersion and fillBackground fall through to the
 * interface defaults.
 */
package com.vivo.card.engine.sdk.tempcard.normal.layout;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;

import annotation.Keep;

@Keep
public final class TrafficLayout extends LinearLayout implements ITransform{
    public TrafficLayout(Context context) {
        this(context,null);
    }

    public TrafficLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrafficLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TrafficLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void fillData(Bundle dataBundle) {
    }

    @Override
    public void update(Bundle configBundle) {
        // Delegates to the behaviour ITransform defines for update.
        ITransform.DefaultImpls.update(this, configBundle);
    }

    @Override
    public void transformLayout(Bundle layoutBundle, BaseTemplate template) {

    }

    @Override
    public void setProtVersion(int protVersion) {
        ITransform.DefaultImpls.setProtVersion(this, protVersion);
    }

    @Override
    public void fillBackground(Bundle bgBundle) {
        ITransform.DefaultImpls.fillBackground(this, bgBundle);
    }

    @Override
    public void setFlag(String flag) {

    }

    @Override
    public void stateChange(int state, Bundle bundle) {

    }
}
