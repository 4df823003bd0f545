package device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

// The widget's small settings (auto-page time, visibility, widget rect) in one SharedPreferences file.
public final class PrefsStore {
    public static final String NAME = "suggestion_widget";

    private PrefsStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    // the stored value, or def when the key is absent
    public static Object get(Context context, String key, Object def) {
        Map<String, ?> all = prefs(context).getAll();
        Object value = all.get(key);
        return value != null ? value : def;
    }

    // the stored value of def's type, or def when absent or of another type
    @SuppressWarnings("unchecked")
    public static <T> T getPref(Context context, String key, T def) {
        Object value = get(context, key, def);
        if (def != null && !def.getClass().isInstance(value)) {
            return def;
        }
        return (T) value;
    }
}
