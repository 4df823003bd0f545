package assistant;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

// Stand-in for the voice assistant app's provider (authority com.vivo.assistant.switchstateprovider):
// holds the assistant's main switch; "turnOnMainSwitch" turns it on and answers its state.
public class SwitchStateProvider extends ContentProvider {
    public static final String AUTHORITY = "com.vivo.assistant.switchstateprovider";

    private boolean mainSwitch;

    public boolean isMainSwitchOn() {
        return mainSwitch;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"turnOnMainSwitch".equals(method)) {
            return null;
        }
        mainSwitch = true;
        Bundle result = new Bundle();
        result.putString("switchState", "{\"key\":\"ai_switch\",\"value\":\"" + (mainSwitch ? "1" : "0") + "\"}");
        return result;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
