/*
 * Tests the upload path of data events end to end against the local collection server that
 * CollectionFixture runs. The server starts once per class, and before each test the module's
 * in-memory config is cleared and the failure mode is switched off. Each test waits for the
 * tracker and has it fetch a config that enables a unique event id. It then fires a DataEvent
 * carrying 4096 bytes and polls for up to the fixture's timeout. One test checks what the server
 * received and that the returned file id is reported. The other makes the server fail and checks
 * that the event is stored in the file event database.
 */
package solvolin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vivo.vcode.Tracker;
import com.vivo.vcode.bean.DataEvent;
import com.vivo.vcode.bean.ModuleInfo;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.util.List;

import filedb.FileEventDb;
import vcode.fileevent.FileEvent;
import vcodeserver.CollectionFixture;
import vcodeserver.CollectionServer;

import static vcodeserver.CollectionFixture.MODULE_ID;

/**
 * An immediate data event: its file goes to /api/v1/file/upload (FileUploader, FileUploadRequest) and the
 * server's file id comes back as a single event (ImmediateUploadListener → FileReportManager).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's own TLS talks to the stand-in
public class FileUploadTest {

    @BeforeClass
    public static void startServer() throws Exception {
        CollectionFixture.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        CollectionFixture.stop();
    }

    @Before
    public void forgetConfig() throws Exception {
        // Clearing the config before each test keeps an event config fetched by one test from
        // enabling events in the next.
        CollectionFixture.resetConfig();
        // The failing test turns failure mode on, so it is switched off here for every other test.
        CollectionFixture.server.setFailing(false);
    }

    /**
     * Byte i is the low 8 bits of i*7+seed. Seed 3 gives 3, 10, 17, and at i=37 the sum 262 wraps
     * to 6. Different seeds give each test its own payload.
     */
    private static byte[] data(int seed) {
        byte[] data = new byte[4096];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 7 + seed);
        }
        return data;
    }

    @Test
    public void dataEventFileArrivesAndItsFileIdComesBackAsASingleEvent() throws Exception {
        ModuleInfo info = CollectionFixture.awaitTracker();
        // The nanoTime suffix, below 10^8, keeps event ids apart across tests and runs, so matches
        // against the server's shared records find only this test's upload.
        final String eventId = "A14|file" + System.nanoTime() % 100000000L;
        // The three values are eventId, postSwitchOn and delayReport, in the order fetchConfig
        // reads them: posting on, delay off.
        CollectionFixture.fetchConfig(info, new Object[] {eventId, true, false});

        final byte[] data = data(3);
        Tracker.onDataEvent(new DataEvent(MODULE_ID, eventId, "trace.bin", data));

        // onDataEvent returns before the upload happens, so the test polls the server's records of
        // upload requests for this event id.
        assertTrue("file did not arrive", CollectionFixture.waitFor(() -> {
            for (CollectionServer.Received r : CollectionFixture.server.received("/api/v1/file/upload")) {
                if (eventId.equals(r.query.get("eid"))) {
                    return true;
                }
            }
            return false;
        }));
        CollectionServer.Received upload = null;
        // If the server recorded several uploads for the id, the last one is kept.
        for (CollectionServer.Received r : CollectionFixture.server.received("/api/v1/file/upload")) {
            if (eventId.equals(r.query.get("eid"))) {
                upload = r;
            }
        }
        // The raw body must equal the bytes given to the DataEvent, and the query must carry the
        // file name and the module id.
        assertArrayEquals(data, upload.raw);
        assertEquals("trace.bin", upload.query.get("fn"));
        assertEquals(MODULE_ID, upload.query.get("mid"));

        // The file id the server assigned to this upload must come back in a report as the uriId
        // parameter of an event with the same id.
        final String fileId = upload.fileId;
        assertTrue("file id not reported", CollectionFixture.waitFor(() ->
                CollectionFixture.findEvent("/api/v1/data/reportor", eventId, "uriId", fileId) != null));
    }

    @Test
    public void dataEventWhoseUploadFailsIsQueuedWithItsFile() throws Exception {
        ModuleInfo info = CollectionFixture.awaitTracker();
        final String eventId = "A14|fail" + System.nanoTime() % 100000000L;
        CollectionFixture.fetchConfig(info, new Object[] {eventId, true, false});
        // Failure mode is set only after the config has been fetched, so the config fetch is not
        // affected by it.
        CollectionFixture.server.setFailing(true);

        Tracker.onDataEvent(new DataEvent(MODULE_ID, eventId, "crash.bin", data(5)));

        assertTrue("failed data event not queued", CollectionFixture.waitFor(() -> {
            // The matching stored row must show exactly one retry and a URL ending in the file
            // name.
            List<FileEvent> rows = FileEventDb.Holder.INSTANCE.queryEntities(MODULE_ID);
            for (FileEvent row : rows) {
                if (eventId.equals(row.getEventId())) {
                    return row.getFileRetry() == 1 && row.getUrl().endsWith("crash.bin");
                }
            }
            return false;
        }));
        // At least one upload attempt must have been answered with a failure.
        assertTrue(CollectionFixture.server.failures("/api/v1/file/upload") > 0);
    }
}
