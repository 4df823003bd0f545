/*
 * Defines the transform contract: fillData, setFlag, stateChange and transformLayout must be
 * implemented, while fillBackground, setProtVersion and update have default bodies that forward to
 * the empty statics in DefaultImpls, so an implementer may skip them and their input is then
 * ignored.
 */
package com.vivo.card.engine.sdk.tempcard.normal.base;

import android.os.Bundle;

import com.vivo.card.engine.sdk.tempcard.normal.template.BaseTemplate;

public interface ITransform {

    public final class DefaultImpls {
        public static void fillBackground(ITransform iTransform, Bundle bundle) {
        }

        public static void setProtVersion(ITransform iTransform, int i) {
        }

        public static void update(ITransform iTransform, Bundle dataBundle) {
        }
    }

    default void fillBackground(Bundle bundle) {
        DefaultImpls.fillBackground(this, bundle);
    }

    void fillData(Bundle bundle);

    void setFlag(String str);

    default void setProtVersion(int i) {
        DefaultImpls.setProtVersion(this, i);
    }

    void stateChange(int i, Bundle bundle);

    void transformLayout(Bundle bundle, BaseTemplate baseTemplate);

    default void update(Bundle dataBundle) {
        DefaultImpls.update(this, dataBundle);
    }
}
