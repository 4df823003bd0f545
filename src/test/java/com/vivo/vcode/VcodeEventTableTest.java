/*
 * Checks that a single event and a trace entity each make a round trip through their own table.
 * Each event is built, turned into an entity, written through the table's value mapping, then read
 * back through its cursor mapping and compared field by field. The private DbTableHelper subclass
 * takes each table's database name, column map and name prefix, so both tests open a writable
 * database, create the per-module table and insert through the same helper. setUp hands the
 * Robolectric application to the tracker config before each test, so the config holds a context
 * before any helper or entity code runs.
 */
package com.vivo.vcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcode.bean.TraceEvent;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.db.trace.DorleNexEntity;
import com.vivo.vcodeimpl.db.trace.TraceTable;
import com.vivo.vcodeimpl.db.wcdb.interf.DbTableHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import singledb.SingleEventEntity;
import singledb.SingleTable;
import singleevent.SingleEventFactory;
import utils.EventParamsHelper;

/**
 * The single-event and trace tables: an event turned into its row, stored and read back.
 */
@RunWith(RobolectricTestRunner.class)
public class VcodeEventTableTest {

    /**
     * Feeds DbTableHelper the table name, columns and file name it builds tables from. getDBName
     * returns test.db whatever dbName was given to the constructor.
     */
    private static final class Helper extends DbTableHelper {
        private final LinkedHashMap<String, String> columns;
        private final String prefix;

        Helper(String dbName, LinkedHashMap<String, String> columns, String prefix) {
            super(dbName, 1);
            this.columns = columns;
            this.prefix = prefix;
        }

        @Override
        public String getTableName(String moduleId) {
            // The per-module table name is the prefix with the module id appended, so a prefix p_
            // and module S816 give p_S816.
            return prefix + moduleId;
        }

        @Override
        public LinkedHashMap<String, String> columnArgs() {
            return columns;
        }

        @Override
        public String getDBName() {
            return "test.db";
        }
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Runs before each test so the tracker config holds the application; the two zero
        // arguments are passed as they stand.
        TrackerConfigImpl.getInstance().init(0, 0, app);
    }

    @Test
    public void singleEventIsStoredAndFoundInItsTable() {
        Map<String, String> params = new HashMap<>();
        params.put("steps", "[1,2]");
        SingleEvent event = new SingleEvent("S816", "S816|10005", 1000L, 20L, params);
        // Runs before createEntity, so the entity is built from the prepared event. The later rid
        // check compares against the event's rid as it is after this call.
        EventParamsHelper.prepareSingle(event);
        SingleEventEntity entity = SingleEventFactory.createEntity(event);

        Helper helper = new Helper(SingleTable.DB_NAME, SingleTable.columns(), SingleTable.TABLE_PREFIX);
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = SingleTable.tableName("S816");
        helper.createTable(db, table);
        assertTrue(db.insert(table, null, SingleTable.toValues(entity)) > 0);

        // The WHERE_READY selection is bound to "0" and the current time in milliseconds, and the
        // just-inserted row, with start time 1000, is expected to match it.
        Cursor cursor = db.query(table, null, SingleTable.WHERE_READY,
                new String[]{"0", String.valueOf(System.currentTimeMillis())}, null, null, null);
        assertTrue(cursor.moveToFirst());
        SingleEventEntity read = SingleTable.fromCursor(cursor, "S816");
        cursor.close();
        assertEquals("S816|10005", read.getEventId());
        assertEquals(event.getRid(), read.getRid());
        assertEquals(1000L, read.getStartTime());
        assertEquals(20L, read.getDuration());
        // The params map comes back with the string "[1,2]" unchanged, not parsed into a list.
        assertEquals("[1,2]", read.getParams().get("steps"));
        helper.close();
    }

    @Test
    public void traceEntityIsStoredAndItsSizeCounted() {
        Map<String, String> params = new HashMap<>();
        StringBuilder big = new StringBuilder();
        // Builds a string of 21 × 1024 = 21504 characters for the oversize case, past the 20 ×
        // 1024 = 20480 bound checked below.
        for (int i = 0; i < 21 * 1024; i++) {
            big.append('x');
        }
        params.put("k", "v");
        TraceEvent small = new TraceEvent("S816", "S816|20001", params);
        DorleNexEntity entity = new DorleNexEntity();
        entity.setModuleId(small.getModuleId());
        entity.setEventId(small.getEventId());
        entity.setParams(small.getParams());
        // fillEntityParams sets the entity's size from the params; one short pair must give a size
        // from 1 to 20480.
        EventParamsHelper.fillEntityParams(small.getParams(), entity);
        assertTrue(entity.getSize() > 0 && entity.getSize() <= 20 * 1024);

        Map<String, String> bigParams = new HashMap<>();
        bigParams.put("blob", big.toString());
        DorleNexEntity oversize = new DorleNexEntity();
        // The oversize entity is only measured, never inserted.
        EventParamsHelper.fillEntityParams(bigParams, oversize);
        assertTrue(oversize.getSize() > 20 * 1024);

        Helper helper = new Helper(TraceTable.DB_NAME, TraceTable.columns(), TraceTable.TABLE_PREFIX);
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = TraceTable.tableName("S816");
        helper.createTable(db, table);
        // The event time is set just before the insert; none of the read-back checks compare it.
        entity.setEventTime(System.currentTimeMillis());
        assertTrue(db.insert(table, null, TraceTable.toValues(entity)) > 0);
        // No selection is given, so the first row returned is taken as the one just inserted.
        Cursor cursor = db.query(table, null, null, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        DorleNexEntity read = TraceTable.fromCursor(cursor, "S816");
        cursor.close();
        assertEquals("S816|20001", read.getEventId());
        assertEquals(entity.getRid(), read.getRid());
        assertEquals("v", read.getParams().get("k"));
        // The size travels through the row: the value read back must equal the one
        // fillEntityParams computed before the insert.
        assertEquals(entity.getSize(), read.getSize());
        helper.close();
    }
}
