// Replacement for the organisation's REST server, used by runs and tests: an HTTP server on 127.0.0.1
// that answers the app's /rest/... endpoints (see Api) and serves /uploads/... files.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
    private static HttpServer server;
    private static ExecutorService pool;
    private static volatile Api api;
    private static final List<String> received = Collections.synchronizedList(new ArrayList<>());

    private StubServer() {
    }

    /** Starts the server on 127.0.0.1 (port 0 = any free port) with fresh state and returns its base URL. */
    public static synchronized String start(int port) {
        stop();
        try {
            Path data = Paths.get(System.getProperty("twoway.server.data", "stubs/server/data.json")).toAbsolutePath();
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            String base = "http://127.0.0.1:" + s.getAddress().getPort() + "/";
            api = new Api(data, base);
            received.clear();
            pool = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            });
            s.setExecutor(pool);
            s.createContext("/", StubServer::handle);
            s.start();
            server = s;
            log("listening on " + base + " with " + data);
            return base;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            pool.shutdownNow();
            server = null;
        }
    }

    /** The last one-time password the server "e-mailed" (also written to its log). */
    public static String lastOtp() {
        Api a = api;
        return a == null ? null : a.lastOtp();
    }

    /** The /rest/ requests received since the start, oldest first, each as "METHOD /uri body". */
    public static List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
    }

    static void log(String line) {
        System.err.println("[stub-server] " + line);
    }

    private static void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/uploads/")) {
                out = api.upload(path.substring("/uploads/".length()));
                type = mime(path);
            } else {
                received.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + new String(body, StandardCharsets.UTF_8));
                String json = path.startsWith("/rest/") ? api.rest(new Req(ex, path.substring("/rest/".length()), body)) : null;
                out = json == null ? null : json.getBytes(StandardCharsets.US_ASCII);
            }
            if (out == null) {
                code = 404;
                out = new byte[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = new byte[0];
        }
        log(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + code);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length > 0 ? out.length : -1);
        if (out.length > 0)
            ex.getResponseBody().write(out);
        ex.close();
    }

    private static String mime(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".png"))
            return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg"))
            return "image/jpeg";
        if (p.endsWith(".pdf"))
            return "application/pdf";
        return "application/octet-stream";
    }

    /** One multipart part: its name, file name (null for text parts) and bytes. */
    static final class Part {
        final String name;
        final String filename;
        final byte[] data;

        Part(String name, String filename, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.data = data;
        }

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** A parsed request: path after /rest/, query, and a JSON, form or multipart body. */
    static final class Req {
        final String path;
        final Headers headers;
        final Map<String, String> query = new HashMap<>();
        final Map<String, String> form = new HashMap<>();
        final List<Part> parts = new ArrayList<>();
        JsonObject json = new JsonObject();
        int user;

        Req(HttpExchange ex, String path, byte[] body) {
            this.path = path;
            headers = ex.getRequestHeaders();
            split(ex.getRequestURI().getRawQuery(), query);
            String boundary = null;
            for (String ct : headers.getOrDefault("Content-Type", Collections.emptyList()))
                if (ct.contains("boundary="))
                    boundary = ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
            if (boundary != null) {
                multipart(body, boundary);
            } else {
                String s = new String(body, StandardCharsets.UTF_8).trim();
                if (s.startsWith("{"))
                    json = JsonParser.parseString(s).getAsJsonObject();
                else
                    split(s, form);
            }
        }

        String header(String key) {
            return headers.getFirst(key);
        }

        String q(String key) {
            return query.get(key);
        }

        long qn(String key, long def) {
            try {
                return Long.parseLong(query.get(key).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }

        Part part(String name) {
            for (Part p : parts)
                if (p.name.equals(name))
                    return p;
            return null;
        }

        String p(String name) {
            Part p = part(name);
            return p == null ? null : p.text();
        }

        private static void split(String s, Map<String, String> into) {
            if (s == null || s.isEmpty())
                return;
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return s;
            }
        }

        private void multipart(byte[] body, String boundary) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String chunk : all.split(Pattern.quote("--" + boundary))) {
                int h = chunk.indexOf("\r\n\r\n");
                String name = h < 0 ? null : attr(chunk.substring(0, h), "name");
                if (name == null)
                    continue;
                String content = chunk.substring(h + 4);
                if (content.endsWith("\r\n"))
                    content = content.substring(0, content.length() - 2);
                parts.add(new Part(name, attr(chunk.substring(0, h), "filename"), content.getBytes(StandardCharsets.ISO_8859_1)));
            }
        }

        private static String attr(String head, String key) {
            Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1) : null;
        }
    }
}
