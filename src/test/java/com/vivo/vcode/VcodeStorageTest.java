/*
 * Builds the file-event table through FileEventDbHelper and checks the helper's table queries
 * around it. These cover the per-module name, existence before and after createTable, listing by
 * the file_event_ prefix and the two row counts after one insert. The tracker config gets the
 * application first, and the single row is then read back by column name.
 */
package com.vivo.vcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.vivo.vcodeimpl.TrackerConfigImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vcode.fileevent.FileEventDbHelper;

/**
 * The file-event table: created from the schema shipped with the code and filled through the WCDB stand-in,
 * which hands on to Android's SQLite.
 */
@RunWith(RobolectricTestRunner.class)
public class VcodeStorageTest {

    @Test
    public void fileEventTableIsCreatedAndHoldsARow() {
        Application app = RuntimeEnvironment.getApplication();
        TrackerConfigImpl.getInstance().init(0, 0, app);
        FileEventDbHelper helper = new FileEventDbHelper();
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = helper.getTableName("S816");
        // The table name is the prefix file_event_ followed by the module id.
        assertEquals("file_event_S816", table);
        // The table must not exist before createTable, so the existence check is seen to change.
        assertFalse(helper.isTableExist(db, table));

        helper.createTable(db, table);
        assertTrue(helper.isTableExist(db, table));
        assertTrue(helper.getAllTablesName(db, "file_event_").contains(table));

        ContentValues values = new ContentValues();
        // One row holding event id, url, file id, a delay of 5 and a rid; after it, both count
        // methods must return 1.
        values.put("event_id", "10001");
        values.put("url", "S816/10001.dat");
        values.put("file_id", "f-1");
        values.put("delay_time", 5);
        values.put("rid", "r-1");
        assertTrue(db.insert(table, null, values) > 0);
        assertEquals(1, helper.getTableCount(db, table));
        assertEquals(1, helper.getTableReguCount(db, table));

        Cursor cursor = db.query(table, null, null, null, null, null, null);
        assertNotNull(cursor);
        assertTrue(cursor.moveToFirst());
        // The column is found by name, so the check does not depend on column order.
        assertEquals("f-1", cursor.getString(cursor.getColumnIndex("file_id")));
        cursor.close();
        helper.close();
    }
}
