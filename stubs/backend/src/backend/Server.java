// Part of the replacement of the app's server (stubs/backend): the HTTP server and the routing of paths to the area files' handlers.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's server: one HTTP server on 127.0.0.1:80 that answers under every host
 * name of stubs/backend/hosts. Requests are routed by path only; each area file (Account, Main,
 * Inquiry, Questions, Records, Find, Mine, Patients, Money) registers its handlers in its own
 * register().
 */
public final class Server {

    public static final int PORT = 80;

    /** Answers one request: a {@link Raw} is sent as it is, anything else as JSON. */
    public interface Handler {
        Object handle(Request req) throws Exception;
    }

    /** A reply that is not JSON: a page, plain text or file bytes. */
    public static final class Raw {
        final int code;
        final String type;
        final byte[] body;

        private Raw(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        public static Raw html(String html) {
            return new Raw(200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        }

        public static Raw text(String text) {
            return new Raw(200, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Raw bytes(String type, byte[] body) {
            return new Raw(200, type, body);
        }

        public static Raw notFound() {
            return new Raw(404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String RUNNING = "backend.server.running";
    private static final Map<String, Handler> routes = new HashMap<>();
    private static final Map<String, Handler> prefixes = new LinkedHashMap<>();
    private static boolean started;

    private Server() {
    }

    /**
     * Loads the seed (from the directory named by -Dbackend.dir, default stubs/backend), registers
     * every area and starts listening. Later calls in the same JVM do nothing, also from another
     * class loader (a second Robolectric sandbox); there Store.get() stays null.
     */
    public static synchronized void start() {
        if (started || System.getProperty(RUNNING) != null) {
            started = true;
            return;
        }
        try {
            Store.load(Paths.get(System.getProperty("backend.dir", "stubs/backend")));
            prefix("/files/", Server::file);
            prefix("/uploads/", Server::file);
            Account.register();
            Main.register();
            Inquiry.register();
            Records.register();
            Find.register();
            Mine.register();
            Money.register();
            Questions.register();
            Patients.register();
            // Listens where the hosts file in force (-Djdk.net.hosts.file) puts the app's host names.
            InetAddress address = InetAddress.getByName("localhost");
            final HttpServer server = HttpServer.create(new InetSocketAddress(address, PORT), 0);
            server.createContext("/", Server::dispatch);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }));
            // Started from a daemon thread so that the server's own dispatcher thread is a daemon
            // too and never keeps a test JVM alive.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        started = true;
        System.setProperty(RUNNING, "true");
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("backend: listening on 127.0.0.1:" + PORT);
        Thread.currentThread().join();
    }

    /** Routes each path (a trailing "/" is ignored) to h; a path claimed twice is an error. */
    public static synchronized void on(Handler h, String... paths) {
        for (String path : paths) {
            if (routes.put(trim(path), h) != null) {
                throw new IllegalStateException("two handlers for " + path);
            }
        }
    }

    /** Routes every path under prefix (one that no {@link #on} route claims) to h. */
    public static synchronized void prefix(String prefix, Handler h) {
        prefixes.put(prefix, h);
    }

    /** A JSON object from name, value pairs, in order. */
    public static Map<String, Object> obj(Object... nameValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < nameValues.length; i += 2) {
            m.put((String) nameValues[i], nameValues[i + 1]);
        }
        return m;
    }

    /** {"status":10000,"msg":"成功","data":data} */
    public static Map<String, Object> ok(Object data) {
        return obj("status", 10000, "msg", "成功", "data", data);
    }

    /** {"status":status,"msg":msg}, the reply of a refused request. */
    public static Map<String, Object> fail(int status, String msg) {
        return obj("status", status, "msg", msg);
    }

    static String typeOf(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) {
            return "image/png";
        }
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (n.endsWith(".html")) {
            return "text/html; charset=UTF-8";
        }
        return "application/octet-stream";
    }

    private static Object file(Request req) throws IOException {
        Raw raw = Store.get().file(req.path);
        return raw == null ? Raw.notFound() : raw;
    }

    private static String trim(String path) {
        return path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    private static synchronized Handler route(String path) {
        Handler h = routes.get(trim(path));
        if (h != null) {
            return h;
        }
        for (Map.Entry<String, Handler> e : prefixes.entrySet()) {
            if (path.startsWith(e.getKey())) {
                return e.getValue();
            }
        }
        return null;
    }

    private static void dispatch(HttpExchange ex) throws IOException {
        Raw raw;
        try {
            Request req = Request.read(ex);
            Handler h = route(req.path);
            Object reply;
            if (h == null) {
                System.err.println("backend: no handler for " + req.method + " " + req.path);
                reply = Raw.notFound();
            } else {
                Store store = Store.get();
                synchronized (store) {
                    reply = h.handle(req);
                }
            }
            raw = reply instanceof Raw ? (Raw) reply
                    : new Raw(200, "application/json; charset=UTF-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            raw = new Raw(500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        try {
            ex.getResponseHeaders().set("Content-Type", raw.type);
            boolean head = "HEAD".equals(ex.getRequestMethod());
            ex.sendResponseHeaders(raw.code, head ? -1 : raw.body.length == 0 ? -1 : raw.body.length);
            if (!head && raw.body.length > 0) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(raw.body);
                }
            }
        } finally {
            ex.close();
        }
    }
}
