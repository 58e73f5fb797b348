package gateway;

import static gateway.ChannelList.object;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.StringJoiner;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the gateway stand-in (a device, not rebuilt): the gateway's built-in router, plain JDK.
 * It serves the router's HTTP API on the gateway's router.ip, port 80, as RouterManager calls it,
 * from state it keeps while it runs, starting from router.properties beside this file (admin
 * password, guide state, Wi-Fi, mode, version, network and system info, online devices). Replies
 * carry a code (0 success, 4 wrong password, 1 other failures) and "success" when the app looks
 * for it. See stubs/README.md.
 */
public final class Router {
    public static final int PORT = 80;
    static final int OK = 0, FAILED = 1, PASSWORD_ERROR = 4;

    private static final Pattern FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*(?:\"((?:\\\\.|[^\"\\\\])*)\"|(-?\\d+))");

    final Path file;
    final String host;
    final Properties settings = new Properties();
    /** The settings as the last backup saw them, and when; null before any backup. */
    Properties backup;
    String backupDate;
    private HttpServer web;

    Router(Path dir, String host) throws IOException {
        this.file = dir.resolve("router.properties");
        this.host = host;
        reset();
        up();
    }

    /** Back to the settings of router.properties, with no backup. */
    public synchronized void reset() throws IOException {
        settings.clear();
        try (InputStream in = new FileInputStream(file.toFile())) {
            settings.load(in);
        }
        backup = null;
        backupDate = null;
    }

    /** Starts answering on host:80, as the router switched on. */
    public synchronized void up() throws IOException {
        if (web != null) return;
        web = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host), PORT), 0);
        web.createContext("/", this::handle);
        web.setExecutor(Executors.newCachedThreadPool(body -> {
            Thread thread = new Thread(body, "router-web");
            thread.setDaemon(true);
            return thread;
        }));
        web.start();
    }

    /** Stops answering (connections are refused), as the router switched off; state is kept. */
    public synchronized void down() {
        if (web != null) web.stop(0);
        web = null;
    }

    public synchronized String setting(String key) {
        return settings.getProperty(key, "");
    }

    public synchronized void set(String key, String value) {
        settings.setProperty(key, value);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean post = exchange.getRequestMethod().equals("POST");
        Map<String, String> in = post ? fields(new String(exchange.getRequestBody().readAllBytes(), UTF_8))
                : ChannelList.query(exchange.getRequestURI().getRawQuery());
        GatewayBox.log("router " + exchange.getRequestMethod() + " " + path);
        String reply;
        switch ((post ? "POST " : "GET ") + path) {
            case "GET /lua/settings/getLoginPasswd":
                reply = object("code", OK, "password", setting("admin")).text;
                break;
            case "GET /lua/settings/admin":
                reply = result(setting("admin").equals(in.get("pwd")) ? OK : PASSWORD_ERROR);
                break;
            case "POST /lua/settings/admin":
                reply = result(changeAdmin(in.get("oldPassword"), in.get("newPassword")));
                break;
            case "GET /lua/guide/state":
            case "GET /lua/guide/guideInfo":
                reply = object("code", OK, "state", Integer.valueOf(setting("guide"))).text;
                break;
            case "POST /lua/guide/state":
                set("guide", in.getOrDefault("state", "0"));
                reply = result(OK);
                break;
            case "GET /lua/settings/wifi":
                reply = object("code", OK, "ssid", setting("wifi.ssid"), "password", setting("wifi.password")).text;
                break;
            case "POST /lua/settings/wifi":
                set("wifi.ssid", in.getOrDefault("ssid", setting("wifi.ssid")));
                set("wifi.password", in.getOrDefault("password", setting("wifi.password")));
                reply = result(OK);
                break;
            case "GET /lua/guide/getRouterMode":
                reply = object("code", OK, "mode", Integer.valueOf(setting("mode")), "router_ip", host,
                        "relay_ip", setting("relay.ip"), "relay_ssid", setting("relay.ssid")).text;
                break;
            case "GET /lua/guide/RouterVersion":
                reply = object("code", OK, "hardVersion", setting("version.hard"), "softVersion",
                        setting("version.soft"), "releaseVersion", setting("version.release"),
                        "SNnum", setting("version.sn")).text;
                break;
            case "GET /lua/guide/getRouterNetworkInfo":
                reply = object("code", OK, "wifiMac", setting("mac.wifi"), "wanMac", setting("mac.wan"),
                        "lanMac", setting("mac.lan"), "netmask", setting("netmask"), "gateway", host).text;
                break;
            case "GET /lua/settings/systemRouterInfo":
                reply = object("code", OK, "uid", setting("uid")).text;
                break;
            case "GET /lua/backup":
                reply = backup == null ? result(FAILED) : object("code", OK, "date", backupDate).text;
                break;
            case "POST /lua/backup":
                backup = (Properties) settings.clone();
                backupDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                reply = result(OK);
                break;
            case "POST /lua/recover":
                if (backup != null) {
                    settings.clear();
                    settings.putAll(backup);
                }
                reply = result(backup != null ? OK : FAILED);
                break;
            case "GET /lua/update/reboot":
                reply = result(OK);
                GatewayBox.daemon("router-reboot", this::reboot);
                break;
            case "GET /test/online_devices":
                reply = onlineDevices();
                break;
            default:
                ChannelList.send(exchange, 404, "text/plain", "no such call".getBytes(UTF_8));
                return;
        }
        ChannelList.send(exchange, 200, "application/json; charset=utf-8", reply.getBytes(UTF_8));
    }

    /** The old password must be the admin password; setting a new one completes the guide. */
    private int changeAdmin(String oldPassword, String newPassword) {
        if (!setting("admin").equals(oldPassword)) return PASSWORD_ERROR;
        if (newPassword == null || newPassword.isEmpty()) return FAILED;
        set("admin", newPassword);
        set("guide", "1");
        return OK;
    }

    /**
     * Off for reboot.seconds, then on again with the same state. down() waits for the lock that
     * handle holds until the reply is out.
     */
    private void reboot() {
        try {
            down();
            Thread.sleep(Long.parseLong(setting("reboot.seconds")) * 1000);
            up();
        } catch (InterruptedException | IOException e) {
            GatewayBox.log("router reboot: " + e);
        }
    }

    /** The devices setting: name|ip|mac entries split by commas. */
    private String onlineDevices() {
        StringJoiner devices = new StringJoiner(",", "[", "]");
        for (String entry : setting("devices").split(",")) {
            if (entry.isEmpty()) continue;
            String[] f = entry.split("\\|");
            devices.add(object("name", f[0], "ip", f[1], "mac", f[2]).text);
        }
        return devices.toString();
    }

    private static String result(int code) {
        return object("code", code, "result", code == OK ? "success" : "failed").text;
    }

    /** The string and number members of a flat JSON object. */
    static Map<String, String> fields(String json) {
        Map<String, String> fields = new HashMap<>();
        Matcher m = FIELD.matcher(json);
        while (m.find()) {
            fields.put(m.group(1), m.group(2) != null ? m.group(2).replaceAll("\\\\(.)", "$1") : m.group(3));
        }
        return fields;
    }
}
