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

    void fillBackground(Bundle bundle);

    void fillData(Bundle bundle);

    void setFlag(String str);

    void setProtVersion(int i);

    void stateChange(int i, Bundle bundle);

    void transformLayout(Bundle bundle, BaseTemplate baseTemplate);

    void update(Bundle dataBundle);
}
