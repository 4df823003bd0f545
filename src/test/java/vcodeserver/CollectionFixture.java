package vcodeserver;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcodeimpl.config.ConfigManager;
import com.vivo.vcodeimpl.core.CoreModuleUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import http.request.SslConfig;
import modulestore.ModuleStore;
import modulestore.ModuleStoreProvider;
import tracker.TrackerHolder;

/**
 * Test setup for the vcode uploads: the collection stand-in on loopback with a certificate made here and
 * trusted as the JVM's default (the code's own trust setting); the hosts reach it through the hosts file of
 * surefire's argLine. The tracker's in-memory config is reset around each use, so other tests see none.
 */
public final class CollectionFixture {
    public static final String MODULE_ID = "S816";
    private static final long WAIT_MILLIS = 20000L;

    public interface Check {
        boolean ok() throws Exception;
    }

    private static SSLSocketFactory previousFactory;
    public static CollectionServer server;

    private CollectionFixture() {
    }

    public static CollectionServer start() throws Exception {
        File store = CollectionServer.makeCertificate(new File("target", "collection"));
        previousFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(CollectionServer.trusting(store).getSocketFactory());
        synchronized (SslConfig.socketFactoryCache) {
            SslConfig.socketFactoryCache.clear();
        }
        server = CollectionServer.start(store);
        return server;
    }

    public static void stop() throws Exception {
        if (server != null) {
            server.stop();
            server = null;
        }
        if (previousFactory != null) {
            HttpsURLConnection.setDefaultSSLSocketFactory(previousFactory);
        }
        synchronized (SslConfig.socketFactoryCache) {
            SslConfig.socketFactoryCache.clear();
        }
        resetConfig();
    }

    /** Forgets every module config held in memory (as before any sync) */
    public static void resetConfig() throws Exception {
        ConfigManager manager = ConfigManager.getInstance();
        for (Field field : ConfigManager.class.getDeclaredFields()) {
            if (Map.class.isAssignableFrom(field.getType())
                    && !java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                ((Map<?, ?>) field.get(manager)).clear();
            }
        }
        ModuleStore store = ModuleStoreProvider.getStore(MODULE_ID);
        if (store != null) {
            store.prefs.edit().clear().commit();
        }
    }

    public static boolean waitFor(Check check) throws Exception {
        long end = System.currentTimeMillis() + WAIT_MILLIS;
        while (System.currentTimeMillis() < end) {
            if (check.ok()) {
                return true;
            }
            Thread.sleep(50L);
        }
        return check.ok();
    }

    /** The app's own start runs the tracker; answers the module's info */
    public static ModuleInfo awaitTracker() throws Exception {
        RuntimeEnvironment.getApplication();
        assertNotNull("the app's start did not initialise the tracker", TrackerHolder.tracker);
        assertTrue(waitFor(() -> CoreModuleUtil.getModuleInfo(MODULE_ID) != null));
        return CoreModuleUtil.getModuleInfo(MODULE_ID);
    }

    /**
     * Gives the server the module's config with the events {eventId, postSwitchOn, delayReport} and has the
     * tracker fetch it through its own request; answers once it is in force.
     */
    public static void fetchConfig(ModuleInfo info, Object[]... events) throws Exception {
        JSONObject config = new JSONObject();
        config.put("mid", MODULE_ID);
        config.put("pstatus", "1");
        config.put("cstatus", "1");
        config.put("ctime", 1000L);
        config.put("ptime", 1000L);
        config.put("params", new JSONObject());
        JSONArray list = new JSONArray();
        for (Object[] event : events) {
            JSONObject item = new JSONObject();
            item.put("eventId", event[0]);
            item.put("postSwitchOn", event[1]);
            item.put("delayReport", event[2]);
            if (event.length > 3) {
                item.put("saveOnClose", event[3]);
            }
            list.put(item);
        }
        config.put("events", list);
        server.setConfig(MODULE_ID, config.toString());
        final String lastEvent = (String) events[events.length - 1][0];
        ConfigManager.getInstance().requestConfig(info, true);
        assertTrue("config not fetched", waitFor(() ->
                ConfigManager.getInstance().getEventConfig(MODULE_ID, lastEvent) != null
                        && ModuleStoreProvider.getConfig(MODULE_ID) != null));
    }

    /** The events of every decrypted report sent to a path, as JSON objects */
    public static JSONObject findEvent(String pathEnd, String eventId, String key, String value)
            throws JSONException {
        for (CollectionServer.Received r : server.received(pathEnd)) {
            if (r.text == null) {
                continue;
            }
            JSONArray data = new JSONObject(r.text).optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject event = data.getJSONObject(i);
                JSONObject params = event.optJSONObject("params");
                if (eventId.equals(event.optString("eventId")) && params != null
                        && value.equals(params.optString(key))) {
                    return event;
                }
            }
        }
        return null;
    }
}
