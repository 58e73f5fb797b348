/*
 * Loads a pipe-separated catalog file into categories, services keyed by id in file order, and
 * recordings; each audio, subtitle and program line is attached to the service whose id it names,
 * so it must follow that service's line, and any unknown entry kind stops loading with an
 * IOException. serveOn adds two HTTP handlers. One answers the channel-list request with a JSON
 * object whose sections depend on the flag query parameter. The other sends a PNG from the icons
 * folder, chosen by the last name in the request path, or a 404. JSON text is built by hand
 * through object and value, which insert already-built Json values without escaping, and EPG and
 * recording times are shifted from the current second at each request.
 */
package gateway;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Part of the gateway stand-in (a device, not rebuilt): the gateway's catalog of channels,
 * categories, EPG and recordings, read from channels.txt beside this file, served as JSON by the
 * channel-list CGI (/cgi-bin/cgi_channel_list.cgi) with the channel icons (/icons/, files of icons/)
 * on its web server. The JSON keys are those of the app's com.soldedex.gateway.model classes; EPG
 * and recording times are made from now at each request. See stubs/README.md.
 */
final class ChannelList {
    /** The CGI's flag: what the reply holds. */
    static final int ALL = 0, CHANNELS = 1, EPG = 2, RECORDS = 3;

    final List<Category> categories = new ArrayList<>();
    /** By the gateway's service id, in the file's order. */
    final Map<Integer, Service> services = new LinkedHashMap<>();
    final List<Record> records = new ArrayList<>();
    private final Path icons;

    ChannelList(Path file, Path icons) throws IOException {
        this.icons = icons;
        for (String line : Files.readAllLines(file, UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "category": categories.add(new Category(f)); break;
                case "service": services.put(Integer.valueOf(f[1]), new Service(f)); break;
                case "audio": services.get(Integer.valueOf(f[1])).audios.add(new Track(f)); break;
                case "subtitle": services.get(Integer.valueOf(f[1])).subtitles.add(new Track(f)); break;
                case "program": services.get(Integer.valueOf(f[1])).programs.add(new Program(f)); break;
                case "record": records.add(new Record(f)); break;
                default: throw new IOException("unknown entry in " + file + ": " + line);
            }
        }
    }

    void serveOn(HttpServer web) {
        web.createContext("/cgi-bin/cgi_channel_list.cgi", this::channelList);
        web.createContext("/icons/", this::icon);
    }

    /** The service of those ids, or null. */
    Service service(int networkId, int tsId, int serviceId) {
        for (Service service : services.values()) {
            if (service.networkId == networkId && service.tsId == tsId && service.serviceId == serviceId) return service;
        }
        return null;
    }

    /** The recording of that file name, or null. */
    Record record(String fileName) {
        for (Record record : records) if (record.fileName.equals(fileName)) return record;
        return null;
    }

    /** flag 0 all, 1 services and categories, 2 EPG, 3 recordings; any other flag gets code 0. */
    private void channelList(HttpExchange exchange) throws IOException {
        String flagParam = query(exchange.getRequestURI().getRawQuery()).getOrDefault("flag", "0");
        int flag = flagParam.matches("\\d") ? Integer.parseInt(flagParam) : -1;
        long now = System.currentTimeMillis() / 1000;
        List<Object> reply = new ArrayList<>(Arrays.asList("code", flag >= ALL && flag <= RECORDS ? 1 : 0));
        if (flag == ALL || flag == CHANNELS) {
            reply.addAll(Arrays.asList("service", map(services.values(), service -> service.json(now)),
                    "category", map(categories, Category::json)));
        }
        if (flag == ALL || flag == EPG) {
            reply.addAll(Arrays.asList("epgContents", map(services.values(),
                    service -> object("id", service.id, "programs", map(service.programs, p -> p.json(now))))));
        }
        if (flag == ALL || flag == RECORDS) {
            reply.addAll(Arrays.asList("recordFiles", map(records, record -> record.json(now))));
        }
        GatewayBox.log("channel list, flag " + flagParam);
        send(exchange, 200, "application/json; charset=utf-8", object(reply.toArray()).text.getBytes(UTF_8));
    }

    private void icon(HttpExchange exchange) throws IOException {
        Path file = icons.resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
        if (Files.isRegularFile(file)) send(exchange, 200, "image/png", Files.readAllBytes(file));
        else send(exchange, 404, "text/plain", "no such icon".getBytes(UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> query(String raw) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (raw == null) return params;
        for (String pair : raw.split("&")) {
            String[] keyValue = pair.split("=", 2);
            params.put(URLDecoder.decode(keyValue[0], "UTF-8"),
                    keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
        }
        return params;
    }

    static final class Category {
        final int id;
        final String name;
        final List<Integer> channelIds = new ArrayList<>();

        Category(String[] f) {
            id = Integer.parseInt(f[1]);
            name = f[2];
            for (String channelId : f[3].split(",")) channelIds.add(Integer.valueOf(channelId));
        }

        Json json() {
            return object("id", id, "name", name, "channelIds", channelIds);
        }
    }

    static final class Service {
        final int id, tunerType, networkId, tsId, serviceId, type, serviceType;
        final String number, icon;
        volatile String name;
        final List<Track> audios = new ArrayList<>(), subtitles = new ArrayList<>();
        final List<Program> programs = new ArrayList<>();

        Service(String[] f) {
            id = Integer.parseInt(f[1]);
            number = f[2];
            name = f[3];
            tunerType = Integer.parseInt(f[4]);
            networkId = Integer.parseInt(f[5]);
            tsId = Integer.parseInt(f[6]);
            serviceId = Integer.parseInt(f[7]);
            type = Integer.parseInt(f[8]);
            serviceType = Integer.parseInt(f[9]);
            icon = f[10];
        }

        Json json(long now) {
            return object("id", id, "number", number, "name", name, "tunerType", tunerType,
                    "networkId", networkId, "tsId", tsId, "serviceId", serviceId, "type", type,
                    "serviceType", serviceType, "imageUrl", icon.isEmpty() ? "" : "/icons/" + icon,
                    "audios", map(audios, Track::json), "subtitles", map(subtitles, Track::json),
                    "programs", map(programs, program -> program.json(now)));
        }
    }

    /** An audio or subtitle track. */
    static final class Track {
        final int id;
        final String language;

        Track(String[] f) {
            id = Integer.parseInt(f[2]);
            language = f[3];
        }

        Json json() {
            return object("id", id, "language", language);
        }
    }

    /** An EPG event; start and length in minutes from now. */
    static final class Program {
        final int id, start, length;
        final String name;

        Program(String[] f) {
            id = Integer.parseInt(f[2]);
            start = Integer.parseInt(f[3]);
            length = Integer.parseInt(f[4]);
            name = f[5];
        }

        Json json(long now) {
            long startime = now + start * 60L;
            return object("id", id, "name", name, "startime", startime, "endtime", startime + length * 60L);
        }
    }

    static final class Record {
        final String fileName, path, serviceName, eventName;
        final long size;
        final int date, duration, type, serviceType, networkId, tsId, serviceId, rate;

        Record(String[] f) {
            fileName = f[1];
            path = f[2];
            size = Long.parseLong(f[3]);
            date = Integer.parseInt(f[4]);
            duration = Integer.parseInt(f[5]);
            type = Integer.parseInt(f[6]);
            serviceType = Integer.parseInt(f[7]);
            networkId = Integer.parseInt(f[8]);
            tsId = Integer.parseInt(f[9]);
            serviceId = Integer.parseInt(f[10]);
            serviceName = f[11];
            eventName = f[12];
            rate = Integer.parseInt(f[13]);
        }

        Json json(long now) {
            return object("fileName", fileName, "filePath", path, "fileSize", size, "date", now + date * 60L,
                    "duration", duration, "type", type, "serviceType", serviceType, "networkId", networkId,
                    "tsId", tsId, "serviceId", serviceId, "serviceName", serviceName, "eventName", eventName,
                    "serviceRate", rate);
        }
    }

    /** A JSON text, written as it is inside another. */
    static final class Json {
        final String text;

        Json(String text) {
            this.text = text;
        }
    }

    /** An object of key, value pairs: numbers as numbers, lists as arrays, the rest as strings. */
    static Json object(Object... pairs) {
        StringJoiner members = new StringJoiner(",", "{", "}");
        for (int i = 0; i < pairs.length; i += 2) members.add(value(pairs[i]) + ":" + value(pairs[i + 1]));
        return new Json(members.toString());
    }

    private static String value(Object value) {
        if (value instanceof Json) return ((Json) value).text;
        if (value instanceof Number) return value.toString();
        if (value instanceof List) {
            StringJoiner items = new StringJoiner(",", "[", "]");
            for (Object item : (List<?>) value) items.add(value(item));
            return items.toString();
        }
        return '"' + value.toString().replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }

    private static <T> List<Json> map(Collection<T> items, Function<T, Json> toJson) {
        return items.stream().map(toJson).collect(Collectors.toList());
    }
}
