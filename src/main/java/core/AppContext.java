package core;

import android.content.Context;

public final class AppContext {
    // the widget apk's own context, set by SuggestionApplication when it is created
    public static Context apkContext = null;

    private AppContext() {
    }
}
