/*
 * One HTTPS server runs per JVM and is kept in running. Both handlers read the offered version
 * under the instance lock, so a test's setNewest or setChecksumWrong takes effect on the next
 * request. Calling stop() and then start() brings up a fresh server with the defaults, version 2
 * named 1.1.
 */
package update;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's update server, plain JDK, https on 127.0.0.3:443; the app reaches it by its
 * own name updates.example through stubs/hosts. Its key and certificate for that name are in the store
 * that the test JVM trusts (javax.net.ssl.trustStore, made by build/native.sh). POST /appinfo/v1/app/&lt;versionCode&gt; with the app's
 * JSON parameters answers, for the platform ANDROID, the AppInfo JSON of the newest version it
 * holds; GET /apk/startv-&lt;versionCode&gt;.apk serves that version's package file, bytes it makes
 * from the version, whose real MD5 the AppInfo carries. Start it with `main` or, in tests, with
 * `start()`; see stubs/README.md.
 */
public final class UpdateServer {
    public static final String HOST = "127.0.0.3";
    public static final String NAME = "updates.example";
    public static final int PORT = 443;
    static final String PLATFORM = "ANDROID";
    static final int PACKAGE_SIZE = 100 * 1024;

    private static final Pattern PARAM = Pattern.compile("\"k\"\\s*:\\s*\"([^\"]*)\"\\s*,\\s*\"v\"\\s*:\\s*\"([^\"]*)\"");

    private static UpdateServer running;

    private final HttpsServer web;
    private int versionCode = 2;
    private String versionName = "1.1";
    private boolean checksumWrong;

    private UpdateServer() throws IOException {
        web = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(HOST), PORT), 0);
        web.setHttpsConfigurator(new HttpsConfigurator(tls()));
        web.createContext("/appinfo/v1/app/", this::appInfo);
        web.createContext("/apk/", this::apk);
        web.setExecutor(Executors.newCachedThreadPool(body -> {
            Thread thread = new Thread(body, "update-server");
            thread.setDaemon(true);
            return thread;
        }));
        web.start();
    }

    /** TLS with the key of the store the test JVM trusts (target/updates.p12 when run alone). */
    private static SSLContext tls() throws IOException {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "startv").toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "target/updates.p12"))) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, password);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Starts the stand-in once per JVM. */
    public static synchronized UpdateServer start() throws IOException {
        if (running == null) running = new UpdateServer();
        return running;
    }

    /** Stops it, as a server that is down; start() brings a new one up. */
    public static synchronized void stop() {
        if (running != null) running.web.stop(0);
        running = null;
    }

    public static void main(String[] args) throws Exception {
        UpdateServer server = start();
        if (args.length == 2) server.setNewest(Integer.parseInt(args[0]), args[1]);
        log("update server stand-in on " + HOST + ":" + PORT + ", newest " + server.versionName);
        Thread.currentThread().join();
    }

    /** The version it offers as the newest. */
    public synchronized void setNewest(int versionCode, String versionName) {
        this.versionCode = versionCode;
        this.versionName = versionName;
    }

    /** With true, the AppInfo carries an MD5 that is not the one of the package it serves. */
    public synchronized void setChecksumWrong(boolean wrong) {
        checksumWrong = wrong;
    }

    private void appInfo(HttpExchange exchange) throws IOException {
        String body = read(exchange.getRequestBody());
        String platform = null;
        // Only string values in k/v pairs are read, and by regex. The version code in the path is
        // ignored, so any POST with platform ANDROID gets the newest version.
        for (Matcher param = PARAM.matcher(body); param.find(); ) {
            if (param.group(1).equals("platform")) platform = param.group(2);
        }
        log(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " platform " + platform);
        if (!exchange.getRequestMethod().equals("POST") || !PLATFORM.equals(platform)) {
            send(exchange, 404, "text/plain", "no version for this platform".getBytes(UTF_8));
            return;
        }
        String json;
        synchronized (this) {
            byte[] apk = packageFile(versionCode);
            String md5 = md5(apk);
            // The wrong checksum is the MD5 of the right one's hex text. It is still 32 hex
            // digits, but it is not the package's MD5.
            if (checksumWrong) md5 = md5(md5.getBytes(UTF_8));
            // line breaks in the description as the two characters \r and \n, which the app turns into breaks
            json = "{\"version\":" + versionCode
                    + ",\"versionName\":" + quote(versionName)
                    + ",\"description\":" + quote("What's new in " + versionName + ":\\r\\n- the newest version")
                    + ",\"downloadUrl\":" + quote("https://" + NAME + "/apk/startv-" + versionCode + ".apk")
                    + ",\"size\":" + apk.length / 1024f
                    + ",\"checkSum\":" + quote(md5) + "}";
        }
        send(exchange, 200, "application/json", json.getBytes(UTF_8));
    }

    private void apk(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] apk;
        synchronized (this) {
            apk = path.equals("/apk/startv-" + versionCode + ".apk") ? packageFile(versionCode) : null;
        }
        log("GET " + path + (apk == null ? ": none" : ": " + apk.length + " bytes"));
        if (apk == null) send(exchange, 404, "text/plain", "no such package".getBytes(UTF_8));
        else send(exchange, 200, "application/vnd.android.package-archive", apk);
    }

    /** The package file of a version: PACKAGE_SIZE bytes made from its code. */
    static byte[] packageFile(int versionCode) {
        byte[] apk = new byte[PACKAGE_SIZE];
        long seed = versionCode;
        for (int i = 0; i < apk.length; i++) {
            // The same version code always yields the same bytes and MD5, so the AppInfo and a
            // later download agree without storing anything.
            seed = seed * 6364136223846793005L + 1442695040888963407L;
            apk[i] = (byte) (seed >>> 56);
        }
        return apk;
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // one request a connection: no kept-alive connection outlives a stop() in the app's pool
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static void log(String message) {
        System.out.println("[update] " + message);
    }
}
