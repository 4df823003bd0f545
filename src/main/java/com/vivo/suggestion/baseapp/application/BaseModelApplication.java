/*
 * Base for model applications that FrameApplication creates by reflection; setParent stores the
 * host Application, which getApplicationContext then returns instead of this object's own context.
 */
package com.vivo.suggestion.baseapp.application;

import android.app.Application;
import android.content.Context;

public class BaseModelApplication extends Application {

    public Application parent;

    public void setParent(Application app) {
        this.parent = app;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public final Context getApplicationContext() {
        // Returns null until setParent runs; being final, subclasses cannot change this.
        return parent;
    }
}
