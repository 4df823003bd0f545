/*
 * Exercises the local skills that a LocalSkillRegistry finds by result type. Each skill is driven
 * with a request Bundle, and its reply is caught in a latch-backed callback. The provider test
 * registers an in-memory notes provider with Robolectric, runs insert operations and then an
 * assert-query through the provider skill, and checks the returned results and rows. The search
 * test calls the Kotlin suspend search from Java through runBlocking, then sends the same empty
 * query through the local-search skill. setUp clears the static global-search reference and sets
 * the search SDK list before each test, so no test inherits that state from another.
 */
package com.vivo.ai.gptlinksdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.lifecycle.LocalSkillRegistry;

import app.skill.BundleUtils;
import app.skill.LocalProviderSkill;
import app.skill.LocalSearchSkill;
import core.AppContext;
import globalsearch.GlobalSearchImpl;
import globalsearch.SearchResult;
import globalsearch.SearchStatus;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import searchsdk.VivoSearchSdk;

/**
 * The local skills a GPT link answer can ask for: the provider skill runs ContentProviderOperations on a
 * provider of the phone, the local search searches through the global-search app and sorts the hits.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalSkillsTest {
    /**
     * Once NotesProvider is set up under this authority, Robolectric routes NOTES and other URIs
     * with it to the in-memory table.
     */
    private static final String AUTHORITY = "com.vivo.test.notes";
    private static final Uri NOTES = Uri.parse("content://" + AUTHORITY + "/notes");

    // a provider of the phone holding notes in an in-memory table
    public static class NotesProvider extends ContentProvider {
        /**
         * Every method below ignores the URI and works on the single notes table, held by this
         * provider instance.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // SQLiteDatabase.create(null) opens an in-memory database, so each provider instance
            // starts with an empty table, and _id, an INTEGER PRIMARY KEY, is assigned 1, 2, and
            // so on in insert order.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE notes (_id INTEGER PRIMARY KEY, title TEXT, body TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return db.query("notes", projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends the new row id to the caller's URI: the second insert into a fresh table
            // yields NOTES with 2 appended. db.insert returns -1 on failure, and that value would
            // be appended as is.
            return ContentUris.withAppendedId(uri, db.insert("notes", null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return db.delete("notes", selection, selectionArgs);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return db.update("notes", values, selection, selectionArgs);
        }
    }

    // keeps the last answer of a skill
    private static final class Answer extends GptLinkCallback.GptLinkCallbackStub {
        /**
         * Holds the Bundle from the latest onResult; a later call overwrites it.
         */
        final AtomicReference<Bundle> result = new AtomicReference<>();
        /**
         * Count of one: the first onResult releases await, which then reads whatever result is
         * stored at that moment.
         */
        final CountDownLatch done = new CountDownLatch(1);

        @Override
        public void onResult(GptLinkRequest request, boolean isComplete, Bundle resultData) {
            result.set(resultData);
            done.countDown();
        }

        @Override
        public void destroy() {
        }

        Bundle await() throws InterruptedException {
            // Fails the test with "no answer" if no onResult arrives within five seconds.
            assertTrue("no answer", done.await(5, TimeUnit.SECONDS));
            return result.get();
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clears the static global-search reference so a test never sees one left by an earlier
        // test.
        AppContext.globalSearch = null;
        // The search SDK is a singleton, so its list of five items is set again before every test.
        VivoSearchSdk.getInstance().setItems(Arrays.asList("相册", "今日天气", "天气预报", "天气", "设置"));
    }

    /**
     * Two lookups: result type to func id through funcIdByResultType, then func id to skill. A
     * result type missing from the map gives a null id, and registryCarriesTheLocalSkills expects
     * a null skill for it.
     */
    private static BundleUtils skillFor(LocalSkillRegistry registry, String resultType) {
        return registry.getSkill((String) registry.funcIdByResultType.get(resultType));
    }

    @Test
    public void registryCarriesTheLocalSkills() {
        LocalSkillRegistry registry = new LocalSkillRegistry(1);
        assertTrue(skillFor(registry, "provider") instanceof LocalProviderSkill);
        assertTrue(skillFor(registry, "localSearch") instanceof LocalSearchSkill);
        assertNotNull(skillFor(registry, "localCall"));
        assertEquals(null, skillFor(registry, "unknown"));
    }

    @Test
    public void providerSkillInsertsAndQueriesRows() throws Exception {
        // Must run before the skill executes, so the skill's ContentProviderOperations resolve to
        // NotesProvider.
        Robolectric.setupContentProvider(NotesProvider.class, AUTHORITY);
        BundleUtils skill = skillFor(new LocalSkillRegistry(1), "provider");

        Bundle insert = new Bundle();
        // The request shape the skill reads: a retCode plus a Parcelable array of operations under
        // "result".
        insert.putInt("retCode", 0);
        insert.putParcelableArray("result", new Parcelable[] {
                ContentProviderOperation.newInsert(NOTES).withValue("title", "shopping").withValue("body", "milk").build(),
                ContentProviderOperation.newInsert(NOTES).withValue("title", "meeting").withValue("body", "at ten").build(),
        });
        Answer inserted = new Answer();
        skill.execute(app, insert, inserted);
        Bundle insertAnswer = inserted.await();
        assertEquals(0, insertAnswer.getInt("retCode", -1));
        assertEquals("provider", insertAnswer.getString("resultType"));
        Parcelable[] results = insertAnswer.getParcelableArray("result");
        assertEquals(2, results.length);
        // The second operation's result carries the URI ending in id 2, because the table was
        // empty and the two inserts took ids 1 and 2.
        assertEquals(ContentUris.withAppendedId(NOTES, 2), ((ContentProviderResult) results[1]).uri);

        Bundle query = new Bundle();
        query.putInt("retCode", 0);
        // With this flag false, the test expects the matching rows back under queryResults.
        query.putBoolean("isDoAssertQuery", false);
        // Title and body are given values so that both can be expected in the returned row. The
        // selection matches only the meeting note, so exactly one row is expected.
        query.putParcelableArray("result", new Parcelable[] {
                ContentProviderOperation.newAssertQuery(NOTES).withValue("title", null).withValue("body", null)
                        .withSelection("title = ?", new String[] {"meeting"}).build(),
        });
        Answer queried = new Answer();
        skill.execute(app, query, queried);
        Bundle queryAnswer = queried.await();
        assertEquals(0, queryAnswer.getInt("retCode", -1));
        ArrayList<ContentValues> rows = queryAnswer.getParcelableArrayList("queryResults");
        assertNotNull(rows);
        assertEquals(1, rows.size());
        assertEquals("meeting", rows.get(0).getAsString("title"));
        assertEquals("at ten", rows.get(0).getAsString("body"));
    }

    @Test
    public void emptyQueryFindsNoResult() throws Exception {
        GlobalSearchImpl search = new GlobalSearchImpl(app);
        // requestLocalSearch is a suspend function; runBlocking supplies its continuation, so Java
        // can call it and wait for the SearchResult.
        SearchResult result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> search.requestLocalSearch("", 1000L, true,
                        (Continuation<? super SearchResult>) continuation));
        assertEquals(SearchStatus.NoResult, result.getStatus());
        // An empty query is expected to end as NoResult with this fixed human-readable reply.
        assertEquals("没有搜索到相关数据", result.getRspForHuman());

        Bundle args = new Bundle();
        args.putString("query_criteria", "");
        Answer answer = new Answer();
        // Sends the same empty query through the skill, which is still expected to answer with
        // retCode 0 and the same reply under rspForHuman.
        skillFor(new LocalSkillRegistry(1), "localSearch").execute(app, args, answer);
        Bundle data = answer.await();
        assertEquals(0, data.getInt("retCode", -1));
        assertEquals("没有搜索到相关数据", data.getString("rspForHuman"));
    }
}
