// Stand-in for the maker's vcode collection servers (rules/instant/delayed.telemetry-home.example): serves their API over HTTPS on loopback.
package vcodeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * The collection servers' API: config requests (/api/v1/rule/get.do, getAllFNK.do) are answered from the
 * config given for the module; event reports (/api/v1/data/report*) are decrypted (ver 4: AES/CBC with the
 * key and IV of the URL), unzipped and stored; file uploads (/api/v1/file/upload) are stored and answered
 * with a file id. The hosts reach it through a hosts-file setting; it listens on the loopback address at the
 * HTTPS port with a certificate made by {@link #makeCertificate}.
 */
public final class CollectionServer {
    public static final String[] HOSTS = {
            "rules.telemetry-home.example", "rules-full.telemetry-home.example",
            "instant.telemetry-home.example", "delayed.telemetry-home.example"};
    private static final String PASSWORD = "collection";

    /** One request as the server understood it */
    public static final class Received {
        public final String path;
        public final Map<String, String> query;
        /** the decrypted, unzipped body as text; null when it could not be read */
        public final String text;
        /** the body as it came (a file upload's data) */
        public final byte[] raw;
        public final String fileId;

        Received(String path, Map<String, String> query, String text, byte[] raw, String fileId) {
            this.path = path;
            this.query = query;
            this.text = text;
            this.raw = raw;
            this.fileId = fileId;
        }
    }

    private final HttpsServer server;
    private final List<Received> received = new ArrayList<>();
    private final List<String> failed = new ArrayList<>();
    private final Map<String, String> configs = new HashMap<>();
    private final AtomicInteger nextFileId = new AtomicInteger(1);
    private volatile boolean failing;

    private CollectionServer(HttpsServer server) {
        this.server = server;
    }

    /**
     * Makes a PKCS12 key store with a self-signed certificate for the collection hosts (JDK keytool).
     */
    public static File makeCertificate(File dir) throws IOException, InterruptedException {
        dir.mkdirs();
        File store = new File(dir, "collection.p12");
        if (store.exists()) {
            return store;
        }
        StringBuilder san = new StringBuilder("SAN=");
        for (int i = 0; i < HOSTS.length; i++) {
            san.append(i == 0 ? "" : ",").append("dns:").append(HOSTS[i]);
        }
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "collection", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "30", "-dname", "CN=" + HOSTS[0], "-ext", san.toString(),
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD)
                .redirectErrorStream(true).start();
        byte[] output = process.getInputStream().readAllBytes();
        if (!process.waitFor(60, TimeUnit.SECONDS) || process.exitValue() != 0) {
            throw new IOException("keytool failed: " + new String(output, StandardCharsets.UTF_8));
        }
        return store;
    }

    /** An SSL context that trusts the certificate of the key store (the client's side) */
    public static SSLContext trusting(File store) throws Exception {
        KeyStore keys = load(store);
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        Certificate certificate = keys.getCertificate("collection");
        trusted.setCertificateEntry("collection", certificate);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, tmf.getTrustManagers(), null);
        return context;
    }

    private static KeyStore load(File store) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        return keys;
    }

    /** Listens on the loopback address at the HTTPS port with the key store's certificate */
    public static CollectionServer start(File store) throws Exception {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(load(store), PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(context));
        final CollectionServer collection = new CollectionServer(https);
        https.createContext("/", exchange -> collection.handle(exchange));
        https.start();
        return collection;
    }

    public void stop() {
        server.stop(0);
    }

    /** The config answered for a module: one item of the reply's data ({"mid":..,"pstatus":"1",..}) */
    public synchronized void setConfig(String moduleId, String configJson) {
        configs.put(moduleId, configJson);
    }

    /** While failing, every request is answered with HTTP 503 */
    public void setFailing(boolean failing) {
        this.failing = failing;
    }

    /** The requests received whose path ends with the given text */
    public synchronized List<Received> received(String pathEnd) {
        List<Received> result = new ArrayList<>();
        for (Received r : received) {
            if (r.path.endsWith(pathEnd)) {
                result.add(r);
            }
        }
        return result;
    }

    /** How many requests to paths ending with the given text were answered with a failure */
    public synchronized int failures(String pathEnd) {
        int count = 0;
        for (String path : failed) {
            if (path.endsWith(pathEnd)) {
                count++;
            }
        }
        return count;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String path = exchange.getRequestURI().getPath();
            if (failing) {
                synchronized (this) {
                    failed.add(path);
                }
                answer(exchange, 503, "{\"code\":503}");
                return;
            }
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String reply;
            String fileId = null;
            String text;
            if (path.startsWith("/api/v1/file/upload")) {
                fileId = "fid-" + nextFileId.getAndIncrement();
                text = null;
                reply = "{\"code\":200,\"data\":\"" + fileId + "\"}";
            } else {
                text = readBody(body, query);
                if (path.startsWith("/api/v1/rule/")) {
                    String config;
                    synchronized (this) {
                        config = configs.get(query.get("mid"));
                    }
                    reply = "{\"code\":200,\"data\":[" + (config == null ? "" : config) + "]}";
                } else if (path.startsWith("/api/v1/data/")) {
                    reply = "{\"code\":200,\"data\":{}}";
                } else {
                    answer(exchange, 404, "{\"code\":404}");
                    return;
                }
            }
            synchronized (this) {
                received.add(new Received(path, query, text, body, fileId));
            }
            answer(exchange, 200, reply);
        } catch (Exception e) {
            answer(exchange, 500, "{\"code\":500}");
        } finally {
            exchange.close();
        }
    }

    private static void answer(HttpExchange exchange, int status, String reply) throws IOException {
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    /** ver 4: AES/CBC/PKCS5Padding with the URL's key and IV; ver 2: plain; then gunzip. Others: unreadable */
    private static String readBody(byte[] body, Map<String, String> query) throws Exception {
        String ver = query.get("ver");
        byte[] data;
        if ("4".equals(ver)) {
            Base64.Decoder decoder = Base64.getMimeDecoder();
            byte[] key = decoder.decode(query.get("key"));
            byte[] iv = decoder.decode(query.get("iv"));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            data = cipher.doFinal(body);
        } else if ("2".equals(ver)) {
            data = body;
        } else {
            return null;
        }
        if (data.length > 2 && (data[0] & 0xff) == 0x1f && (data[1] & 0xff) == 0x8b) {
            try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                data = out.toByteArray();
            }
        }
        return new String(data, StandardCharsets.UTF_8);
    }
}
