package launcher;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

// Stand-in for the launcher's notification-count provider (content://com.vivo.abe.provider.launcher.notification.num):
// holds the unread count of each app (pkg, class, userId, isQuickApp, num) it is given; a new count is
// announced with the broadcast abe.action.CHANGE_APPLICATION_NOTIFICATION_NUM, as the launcher does.
public class NotificationNumProvider extends ContentProvider {
    public static final String AUTHORITY = "com.vivo.abe.provider.launcher.notification.num";
    public static final String ACTION_NUM_CHANGED = "abe.action.CHANGE_APPLICATION_NOTIFICATION_NUM";

    private final Map<String, Object[]> counts = new LinkedHashMap<>();

    // sets the count of one app (0 keeps the row with no messages)
    public void setNum(String pkg, int userId, int num) {
        synchronized (counts) {
            counts.put(pkg + "|" + userId, new Object[]{pkg, "", userId, 0, num});
        }
        if (getContext() != null) {
            getContext().sendBroadcast(new Intent(ACTION_NUM_CHANGED));
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"pkg", "class", "userId", "isQuickApp", "num"});
        synchronized (counts) {
            for (Object[] row : counts.values()) {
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
        setNum(values.getAsString("pkg"), values.getAsInteger("userId"), values.getAsInteger("num"));
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count;
        synchronized (counts) {
            count = counts.size();
            counts.clear();
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        insert(uri, values);
        return 1;
    }
}
