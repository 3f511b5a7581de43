package themeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the theme server behind com.obtetix.lib.kika.request.RequestManager and the emoji
 * server behind EmojiIconHelper, which can't be had here. JDK only; tests and the start runner run
 * it in-process on the address of the string resource server_base_url. Each answer is computed
 * from the request and the data files beside this class:
 * <pre>
 * GET /launcher?key=K, /locker?key=K, /theme?key=K  {"data": item K of that kind}
 * GET /recommend?key=K                              {"data": {"recommendList": [the items of list K]}}
 * GET /lockers                                      {"data": {"recommendList": [every locker]}}
 * GET /categories                                   {"data": {"layoutList": [the category page]}}
 * GET /emoji/emoji_list.json                        the emoji categories
 * GET any path ending in NAME.png or NAME.gif      the image img/NAME
 * </pre>
 * An unknown key or path gets 404 and a missing key 400, with {"errorCode": ..., "errorMsg": ...}.
 * Image addresses in answers point back at the host the request was sent to.
 */
public final class ThemeServer {
    private static final Map<String, String[]> ITEMS = new LinkedHashMap<>();
    private static final Map<String, String[]> LISTS = new LinkedHashMap<>();
    private static final List<String[]> CATEGORIES = new ArrayList<>();
    // Kept where every Robolectric sandbox of the test JVM sees it: each sandbox loads this class
    // anew, but there is one port.
    private static final String SERVER = "themeserver.ThemeServer";

    private ThemeServer() {
    }

    /**
     * Starts serving on the host and port of baseUrl, e.g. http://127.0.0.1:18765/; a running
     * server is left as it is.
     */
    public static synchronized void start(String baseUrl) throws IOException {
        if (System.getProperties().get(SERVER) != null) {
            return;
        }
        if (ITEMS.isEmpty()) {
            for (String[] item : table("items.tsv")) {
                ITEMS.put(item[1], item);
            }
            for (String[] list : table("lists.tsv")) {
                LISTS.put(list[0], list);
            }
            CATEGORIES.addAll(table("categories.tsv"));
        }
        URI uri = URI.create(baseUrl);
        HttpServer server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/", ThemeServer::handle);
        server.start();
        System.getProperties().put(SERVER, server);
    }

    public static synchronized void stop() {
        HttpServer server = (HttpServer) System.getProperties().remove(SERVER);
        if (server != null) {
            server.stop(0);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String key = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("key=")) {
                key = URLDecoder.decode(pair.substring(4), "UTF-8");
            }
        }
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] file = path.equals("/emoji/emoji_list.json") ? read("emoji_list.json")
                : name.matches("\\w+\\.(png|gif)") ? read("img/" + name) : null;
        String kind = path.substring(1);
        String[] item = key == null ? null : ITEMS.get(key);
        if (file != null) {
            send(exchange, 200, name.endsWith(".json") ? "application/json" : "image/" + name.substring(name.length() - 3), file);
        } else if (path.matches("/(launcher|locker|theme|recommend)") && key == null) {
            error(exchange, 400, "Missing key");
        } else if (path.matches("/(launcher|locker|theme)")) {
            if (item == null || !item[0].equals(kind)) {
                error(exchange, 404, "No " + kind + " with key " + key);
            } else {
                json(exchange, item(base, item));
            }
        } else if (path.equals("/recommend")) {
            if (!LISTS.containsKey(key)) {
                error(exchange, 404, "No list with key " + key);
            } else {
                List<String> items = new ArrayList<>();
                for (String itemKey : LISTS.get(key)[3].split(",")) {
                    if (!itemKey.isEmpty()) {
                        items.add(item(base, ITEMS.get(itemKey)));
                    }
                }
                json(exchange, "{\"recommendList\": " + items + "}");
            }
        } else if (path.equals("/lockers")) {
            List<String> lockers = new ArrayList<>();
            for (String[] each : ITEMS.values()) {
                if (each[0].equals("locker")) {
                    lockers.add(item(base, each));
                }
            }
            json(exchange, "{\"recommendList\": " + lockers + "}");
        } else if (path.equals("/categories")) {
            List<String> layouts = new ArrayList<>();
            for (String[] layout : CATEGORIES) {
                List<String> items = new ArrayList<>();
                for (String listKey : layout[3].split(",")) {
                    String[] list = LISTS.get(listKey);
                    items.add("{" + fields("key", listKey, "name", list[1], "image", base + "img/" + list[2],
                            "url", "app://theme/categories/" + listKey) + "}");
                }
                layouts.add("{\"type\": " + Integer.parseInt(layout[0]) + ", " + fields("title", layout[1], "key", layout[2])
                        + ", \"items\": " + items + "}");
            }
            json(exchange, "{\"layoutList\": " + layouts + "}");
        } else {
            error(exchange, 404, "Unknown path " + path);
        }
    }

    /**
     * One item with every field the models read: the image doubles as icon, preview and wallpaper
     * image, the store address as url and downloadUrl; a designer name gives the keyboard theme's
     * author.
     */
    private static String item(String base, String[] row) {
        String image = base + "img/" + row[4];
        String gif = row[5].isEmpty() ? null : base + "img/" + row[5];
        String store = "https://play.google.com/store/apps/details?id=" + row[3];
        String author = row.length > 7 ? ", \"author\": {" + fields("name", row[7], "icon", base + "img/avatar.png") + "}" : "";
        return "{" + fields("key", row[1], "name", row[2], "pkgName", row[3], "description", row[6],
                "image", image, "icon", image, "preview", image, "imgUrl", image, "thumbnailUrl", image,
                "imgGif", gif, "imgPreviewGif", gif,
                "url", store, "downloadUrl", store) + author + "}";
    }

    /**
     * JSON object members of the given names and string values; null values are left out.
     */
    private static String fields(String... pairs) {
        StringBuilder json = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                json.append(json.length() > 0 ? ", \"" : "\"").append(pairs[i]).append("\": \"")
                        .append(pairs[i + 1].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
            }
        }
        return json.toString();
    }

    private static void json(HttpExchange exchange, String data) throws IOException {
        send(exchange, 200, "application/json", ("{\"data\": " + data + "}").getBytes(StandardCharsets.UTF_8));
    }

    private static void error(HttpExchange exchange, int code, String message) throws IOException {
        send(exchange, code, "application/json", ("{\"errorCode\": " + code + ", " + fields("errorMsg", message) + "}")
                .getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The rows of a tab-separated data file, comment lines (#) left out.
     */
    private static List<String[]> table(String name) {
        List<String[]> rows = new ArrayList<>();
        for (String line : new String(read(name), StandardCharsets.UTF_8).split("\n")) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\t", -1));
            }
        }
        return rows;
    }

    /**
     * A data file beside this class, or null when there is none.
     */
    private static byte[] read(String name) {
        try (InputStream in = ThemeServer.class.getResourceAsStream(name)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
