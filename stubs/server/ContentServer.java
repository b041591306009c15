/*
 * ContentServer: a stand-in of the app's content server (teams list and team feeds) for local runs
 * and tests. It serves the files of a content folder by path, e.g. GET /teams.json answers
 * CONTENT/teams.json. JDK only; binds 127.0.0.1.
 *
 *   java stubs/server/ContentServer.java PORT CONTENT_DIR      (e.g. 8080 stubs/server/content)
 *   in-process:  HttpServer s = stubs.ContentServer.start(0, dir); s.getAddress().getPort(); s.stop(0);
 *
 * GET and HEAD only; 404 for missing files. *.json is sent as "application/json; charset=UTF-8"
 * (never cached), *.png as image/png. In *.json answers placeholders are filled at answer time:
 *   {{base}}            "http://HOST:PORT" as the client addressed this server (its Host header),
 *                       else "http://127.0.0.1:PORT"; icons, images and feed uris point back here.
 *   "{{now}}"           the current time in epoch milliseconds, written as a JSON number (the quotes
 *                       around the placeholder go too, so the raw files stay valid JSON).
 *   "{{now+2d}}", "{{now-3h}}", "{{now+90m}}", "{{now+1d+2h}}", "{{now-30s}}"
 *                       the same shifted by days/hours/minutes/seconds; without quotes the number
 *                       is inserted as it stands.
 *   "{{file:PATH}}"     the JSON text of CONTENT/PATH (placeholders filled), in place of the quoted
 *                       string, so one answer can carry several lists without copying them.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ContentServer {

    private static final Pattern NOW = Pattern.compile("\"\\{\\{now((?:[+-]\\d+[dhms])*)}}\"|\\{\\{now((?:[+-]\\d+[dhms])*)}}");
    private static final Pattern SHIFT = Pattern.compile("([+-])(\\d+)([dhms])");
    private static final Pattern FILE = Pattern.compile("\"\\{\\{file:([^\"{}]+)}}\"");
    private static final Pattern HOST = Pattern.compile("[A-Za-z0-9.\\-]+(:\\d{1,5})?|\\[[0-9A-Fa-f:.]+](:\\d{1,5})?");

    private ContentServer() {
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java stubs/server/ContentServer.java PORT CONTENT_DIR");
            System.exit(2);
        }
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("content server on http://127.0.0.1:" + server.getAddress().getPort() + " serving " + new File(args[1]).getCanonicalPath());
    }

    /** Starts the server on 127.0.0.1 (port 0 = any free port); stop it with server.stop(0). */
    public static HttpServer start(int port, File contentDir) throws IOException {
        final Path root = contentDir.getCanonicalFile().toPath();
        if (!Files.isDirectory(root)) throw new FileNotFoundException("no content folder " + root);
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "content-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", exchange -> {
            try {
                handle(exchange, root, server.getAddress().getPort());
            } catch (Exception e) {
                send(exchange, 500, "text/plain; charset=UTF-8", ("error: " + e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, Path root, int port) throws IOException {
        String method = exchange.getRequestMethod();
        if (!method.equals("GET") && !method.equals("HEAD")) {
            exchange.getResponseHeaders().set("Allow", "GET, HEAD");
            send(exchange, 405, "text/plain; charset=UTF-8", "method not allowed\n".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Path file = root.resolve(exchange.getRequestURI().getPath().replaceFirst("^/+", "")).normalize();
        if (!file.startsWith(root) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain; charset=UTF-8", "not found\n".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = file.getFileName().toString();
        if (name.endsWith(".json")) {
            String host = exchange.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null && HOST.matcher(host).matches() ? host : "127.0.0.1:" + port);
            String json = fill(Files.readString(file), base, root, System.currentTimeMillis(), 0);
            exchange.getResponseHeaders().set("Cache-Control", "no-cache");
            send(exchange, 200, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, name.endsWith(".png") ? "image/png" : name.endsWith(".html") ? "text/html; charset=UTF-8"
                    : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream", Files.readAllBytes(file));
        }
    }

    static String fill(String text, String base, Path root, long now, int depth) throws IOException {
        StringBuilder out = new StringBuilder();
        Matcher m = FILE.matcher(text);
        while (m.find()) {
            Path included = root.resolve(m.group(1)).normalize();
            if (depth > 4 || !included.startsWith(root) || !Files.isRegularFile(included)) throw new IOException("bad include " + m.group(1));
            m.appendReplacement(out, Matcher.quoteReplacement(fill(Files.readString(included), base, root, now, depth + 1).trim()));
        }
        m.appendTail(out);
        text = out.toString().replace("{{base}}", base);
        out.setLength(0);
        m = NOW.matcher(text);
        while (m.find()) {
            long value = now;
            Matcher shift = SHIFT.matcher(m.group(1) != null ? m.group(1) : m.group(2));
            while (shift.find()) {
                long amount = Long.parseLong(shift.group(2)) * switch (shift.group(3)) {
                    case "d" -> 86_400_000L;
                    case "h" -> 3_600_000L;
                    case "m" -> 60_000L;
                    default -> 1_000L;
                };
                value += shift.group(1).equals("+") ? amount : -amount;
            }
            m.appendReplacement(out, Long.toString(value));
        }
        m.appendTail(out);
        return out.toString();
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.getResponseHeaders().set("Content-Length", Integer.toString(body.length));
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }
}
