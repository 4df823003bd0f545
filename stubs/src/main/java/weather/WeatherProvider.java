// Stand-in for the weather app's (com.vivo.weather) data provider, authority com.vivo.weather.provider:
// serves the URIs of support.WeatherUris (weather, hour, day, air, alert, index, lbsstate, authorization)
// from the rows it is given.
package weather;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

public class WeatherProvider extends ContentProvider {
    public static final String AUTHORITY = "com.vivo.weather.provider";
    public static final String PACKAGE = "com.vivo.weather";

    // the weather app's cities, in order (area_id, city, timezone, local, recommend, added, ...)
    public final List<Map<String, Object>> cities = new ArrayList<>();
    // live weather of a city (area_id, city, condition_real, temp, icon, ..., pressure)
    public final List<Map<String, Object>> live = new ArrayList<>();
    public final List<Map<String, Object>> days = new ArrayList<>();
    public final List<Map<String, Object>> hours = new ArrayList<>();
    public final List<Map<String, Object>> alerts = new ArrayList<>();
    public final List<Map<String, Object>> air = new ArrayList<>();
    public final List<Map<String, Object>> indexes = new ArrayList<>();
    public int lbsState = 1;
    public int authorization = 1;

    // installs the weather app (with versionCode) and this provider under Robolectric
    public static WeatherProvider install(Application app, long versionCode) {
        PackageManager pm = app.getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.setLongVersionCode(versionCode);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        shadowOf(pm).installPackage(info);
        return Robolectric.setupContentProvider(WeatherProvider.class, AUTHORITY);
    }

    // a row from column/value pairs
    public static Map<String, Object> row(Object... columnsAndValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i + 1 < columnsAndValues.length; i += 2) {
            row.put((String) columnsAndValues[i], columnsAndValues[i + 1]);
        }
        return row;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = uri.getLastPathSegment();
        List<Map<String, Object>> rows;
        if ("weather".equals(table)) {
            // without a selection the weather table lists the cities, with "area_id=? and city=?" a city's live weather
            rows = selection == null ? cities : live;
        } else if ("hour".equals(table)) {
            rows = hours;
        } else if ("day".equals(table)) {
            rows = days;
        } else if ("air".equals(table)) {
            rows = air;
        } else if ("alert".equals(table)) {
            rows = alerts;
        } else if ("index".equals(table)) {
            rows = indexes;
        } else if ("lbsstate".equals(table)) {
            rows = new ArrayList<>();
            rows.add(row("_id", 1, "lbsstate", lbsState));
        } else if ("authorization".equals(table)) {
            rows = new ArrayList<>();
            rows.add(row("_id", 1, "status", authorization));
        } else {
            return null;
        }
        List<Map<String, Object>> matched = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            if (matches(row, selection, selectionArgs)) {
                matched.add(row);
            }
        }
        String[] columns = projection;
        if (columns == null) {
            columns = matched.isEmpty() ? new String[0] : matched.get(0).keySet().toArray(new String[0]);
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Map<String, Object> row : matched) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    // "area_id=? and city=?" matches the row's area_id and city; other selections match every row
    private static boolean matches(Map<String, Object> row, String selection, String[] args) {
        if (selection == null || args == null || !selection.contains("area_id=?")) {
            return true;
        }
        return args.length >= 2 && args[0].equals(String.valueOf(row.get("area_id")))
                && args[1].equals(String.valueOf(row.get("city")));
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
