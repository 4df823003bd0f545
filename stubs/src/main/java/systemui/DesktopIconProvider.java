/*
 * Rows are keyed by uid and package, so setting an app again replaces its row. Each query returns
 * every row whatever its uri or selection, each delete clears all rows, and isOn is stored as the
 * text true or false.
 */
package systemui;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

// Stand-in for systemui's desktop icon provider (content://com.android.systemui.desktopiconprovider/desktopIcon):
// holds each app's badge switch (uid, pkg, isOn) it is given and answers them; a change notifies the table's uri.
public class DesktopIconProvider extends ContentProvider {
    public static final String AUTHORITY = "com.android.systemui.desktopiconprovider";
    public static final Uri TABLE_URI = Uri.parse("content://" + AUTHORITY + "/desktopIcon");

    private final Map<String, Object[]> switches = new LinkedHashMap<>();

    // sets one app's badge switch
    public void setSwitch(int uid, String pkg, boolean isOn) {
        synchronized (switches) {
            switches.put(uid + "|" + pkg, new Object[]{uid, pkg, String.valueOf(isOn)});
        }
        notifyChange();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"uid", "pkg", "isOn"});
        synchronized (switches) {
            for (Object[] row : switches.values()) {
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        setSwitch(values.getAsInteger("uid"), values.getAsString("pkg"), Boolean.parseBoolean(values.getAsString("isOn")));
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count;
        synchronized (switches) {
            count = switches.size();
            switches.clear();
        }
        notifyChange();
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        insert(uri, values);
        return 1;
    }

    private void notifyChange() {
        if (getContext() != null) {
            getContext().getContentResolver().notifyChange(TABLE_URI, null);
        }
    }
}
