// Stand-in for the app's backend server (the API that API.server points at): a small HTTP server on
// 127.0.0.1 with its data in memory, seeded from stubs/seed.json. Requests are POSTs to
// /index.php?<path> with form fields (multipart for uploads); replies are
// {"status":{"succeed","error_code","error_desc"},"data":{...},"page_info":{"more"}}.
// Uploaded files are served back by GET /files/<name>.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BackendServer {

    public Store store;
    private final HttpServer http;
    private final Map<String, Module.Handler> routes = new HashMap<>();
    private final Set<String> openPaths = new HashSet<>();

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        reset();
        http.createContext("/", this::exchange);
        http.start();
    }

    /** Starts over from the seed: a new store, and every module registered on it. */
    public synchronized void reset() {
        store = new Store("http://127.0.0.1:" + port());
        for (Module m : new Module[]{new BaseModule(), new MemberModule(), new VideoModule(), new GiftModule(), new AnchorModule(), new AnchorDetailModule(), new MessageModule(), new UpdateModule(), new LiveModule(), new ProfileModule(), new PayModule(), new SettingsModule()}) {
            m.store = store;
            m.register(this);
        }
    }

    /** Starts a server on the port (0 = any free port). */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/index.php?";
    }

    public void stop() {
        http.stop(0);
    }

    /** Prints the base URL and serves until killed. Optional argument: the port. */
    public static void main(String[] args) throws InterruptedException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).baseUrl());
        Thread.currentThread().join();
    }

    /** Adds a path that needs a logged-in member: the request's member_id and token must be a live pair. */
    public void route(String path, Module.Handler handler) {
        routes.put(path, handler);
    }

    /** Adds a path that anyone may call. */
    public void open(String path, Module.Handler handler) {
        routes.put(path, handler);
        openPaths.add(path);
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String p = ex.getRequestURI().getPath();
            if (p.startsWith("/files/")) {
                byte[] file = store.file(p.substring(7));
                send(ex, file == null ? 404 : 200, file == null ? new byte[0] : file);
                return;
            }
            JSONObject reply;
            try {
                reply = handle(ex);
            } catch (Module.Fail f) {
                reply = Module.reply(0, f.code, f.getMessage(), f.data, false);
            } catch (Exception e) {
                e.printStackTrace();
                reply = Module.reply(0, 1500, "服务器错误：" + e, new JSONObject(), false);
            }
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            send(ex, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JSONObject handle(HttpExchange ex) throws Exception {
        String query = ex.getRequestURI().getRawQuery();
        String path = query == null ? "" : query.split("&", 2)[0];
        Module.Handler handler = routes.get(path);
        if (handler == null) throw Module.fail(1004, "接口不存在：" + path);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        }
        Module.Request r = new Module.Request(body.toByteArray(), ex.getRequestHeaders().getFirst("Content-Type"));
        if (!openPaths.contains(path)) {
            r.member = store.auth(r.str("member_id"), r.str("token"));
            if (r.member == null) throw Module.fail(2002, "登录已失效，请重新登录");
        }
        return handler.handle(r);
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
