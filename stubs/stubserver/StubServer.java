// Stand-in for the app's servers, which cannot be reached here: the ad and feature config source
// (DaMixggIntentService.configUrl), the recommend list (http://203.0.113.10:8002/personal/config.php),
// the sidebar's news (sidebar/news.php, every country's stories; the app keeps the asked one's), the
// theme store (oreo.theme_url: theme/config.json, theme/wallpapers.json) and the search screen's
// servers (sentence, hot words and news by country, top sites; the search count, which is posted:
// every post is recorded, see posts()).
// One small HTTP server on 127.0.0.1 answers from the data files in stubs/stubserver/data, writing its
// own address where a file says {server}. Point the settings at it: DaMixggIntentService.configUrl
// (the system property oreo.config_url at app start) and the system properties oreo.recommend_url and
// oreo.sidebar_news_url.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StubServer {

    private static final File DATA = new File(System.getProperty("oreo.stub_data", "stubs/stubserver/data"));
    private static String baseUrl;
    private static final List<String> posts = new CopyOnWriteArrayList<>();

    /** What was posted so far, each as "path?body", oldest first. */
    public static List<String> posts() {
        return posts;
    }

    /** Starts the server once and returns its address, such as http://127.0.0.1:40123. */
    public static synchronized String start() throws IOException {
        if (baseUrl == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", StubServer::handle);
            server.start();
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        return baseUrl;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] body;
        if (exchange.getRequestMethod().equals("POST")) {
            posts.add(path + "?" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            reply(exchange, 200, new byte[0]);
            return;
        }
        try {
            if (path.equals("/personal/config.php")) {
                // the recommend list of the asked placement
                JSONObject lists = new JSONObject(text(new File(DATA, "personal/config.json")));
                String list = lists.optString(parameter(query, "placement_id"), "");
                body = (list.isEmpty() ? "[]" : list).getBytes(StandardCharsets.UTF_8);
            } else if (path.endsWith(".php") && !new File(DATA, path).isFile()) {
                // <path>.json: a list by country when the request names one, else the whole file
                String data = text(new File(DATA, path.replace(".php", ".json")));
                String country = parameter(query, "country");
                body = (country.isEmpty() ? data : new JSONObject(data).optString(country, "[]"))
                        .getBytes(StandardCharsets.UTF_8);
            } else {
                File file = new File(DATA, path);
                if (!file.isFile() || !file.getCanonicalPath().startsWith(DATA.getCanonicalPath())) {
                    reply(exchange, 404, new byte[0]);
                    return;
                }
                body = path.endsWith(".txt") || path.endsWith(".json")
                        ? text(file).getBytes(StandardCharsets.UTF_8) : Files.readAllBytes(file.toPath());
            }
        } catch (Exception e) {
            reply(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        reply(exchange, 200, body);
    }

    private static String text(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("{server}", baseUrl);
    }

    private static String parameter(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
