/*
 * Supplies a title area for card templates: a RelativeLayout that satisfies ITransform but does no
 * flag, data, layout or state work of its own. Background filling, protocol version and update are
 * passed to the interface's default implementations.
 */
package com.vivo.card.engine.sdk.tempcard.normal.layout.area;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.vivo.card.engine.sdk.tempcard.normal.base.ITransform;
import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;

import annotation.Keep;

@Keep
public final class TitleAreaLayout extends RelativeLayout implements ITransform {


    public TitleAreaLayout(Context context) {
        this(context, null);
    }

    public TitleAreaLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleAreaLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public TitleAreaLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void fillBackground(Bundle bundle) {
        ITransform.DefaultImpls.fillBackground(this, bundle);
    }

    /**
     * Flag, data, layout and state calls are accepted and ignored, so calling any of them leaves
     * this view unchanged.
     */
    @Override
    public void setFlag(String flag) {
    }

    @Override
    public void setProtVersion(int protVersion) {
        ITransform.DefaultImpls.setProtVersion(this, protVersion);
    }

    @Override
    public void fillData(Bundle dataBundle) {
    }

    @Override
    public void transformLayout(Bundle layoutBundle, BaseTemplate template) {
    }

    @Override
    public void stateChange(int state, Bundle bundle) {
    }

    @Override
    public void update(Bundle bundle) {
        ITransform.DefaultImpls.update(this, bundle);
    }


}
