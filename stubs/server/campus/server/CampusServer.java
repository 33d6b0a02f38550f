// Part of the stand-in for the campus server: the HTTP server, routing, accounts store and shared helpers.
// Handler groups are the classes AccountsAndNews, TreeHoleAndMarket and CampusSystems with `static void init()`, called at start.
// init registers handlers: on("MCode", r -> message or builder); seed("x.txtpb", Builder) reads seed/x.txtpb.
// In a handler: r.p(name) param ("" when absent), r.i(name) number, r.msg(name, Builder) base64 message,
// r.user() the logged-in MUser.Builder (else error 1 登录验证失败), r.page(list); throw new Fail(code, text).
// img(bytes) stores an image and returns its URL; url(path) = base + path; pages.put(path, MNews) serves /news/path.
package campus.server;

import com.google.protobuf.Message;
import com.google.protobuf.TextFormat;
import com.mobile.api.proto.MAppNews.MNews;
import com.mobile.api.proto.MAppUser.MUser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;
import javax.imageio.ImageIO;

public final class CampusServer {
    public interface Handler { Object run(Req r) throws Exception; }

    public static class Fail extends RuntimeException {
        final int code;
        public Fail(int code, String text) { super(text); this.code = code; }
    }

    public static String base;                                        // e.g. http://127.0.0.1:18080/
    static final Path SEED = Paths.get("stubs/server/seed");
    static final Map<String, Handler> handlers = new HashMap<>();
    public static final Map<String, MUser.Builder> users = new LinkedHashMap<>(); // id -> user
    public static final Map<String, String> passwords = new HashMap<>();         // id -> lowercase hex MD5
    public static final Map<String, MNews> pages = new HashMap<>();              // path under /news/ -> page
    static final Map<String, byte[]> images = new HashMap<>();
    static HttpServer server;

    public static void on(String code, Handler h) { handlers.put(code, h); }
    public static String url(String path) { return base + path; }

    public static synchronized String img(byte[] bytes) {
        String id = "u" + (images.size() + 1);
        images.put(id, bytes);
        return url("img/" + id);
    }

    public static String text(String file) {
        try {
            return new String(Files.readAllBytes(SEED.resolve(file)), StandardCharsets.UTF_8).replace("$BASE/", base);
        } catch (Exception e) { throw new RuntimeException(e); }
    }

    public static <B extends Message.Builder> B seed(String file, B b) {
        try { TextFormat.merge(text(file), b); return b; } catch (Exception e) { throw new RuntimeException(file, e); }
    }

    /** Data lines of a seed CSV file, split on commas (lines starting with # are skipped). */
    public static List<String[]> csv(String file) {
        List<String[]> out = new ArrayList<>();
        for (String l : text(file).split("\n"))
            if (!l.isBlank() && !l.startsWith("#")) out.add(l.trim().split(",", -1));
        return out;
    }

    public static synchronized void start() {
        if (server != null || System.getProperty("campus.server") != null) return; // also when another class loader runs it
        try {
            Properties conf = new Properties();
            try (FileReader f = new FileReader("src/main/assets/config.properties")) { conf.load(f); }
            base = conf.getProperty("apiurl");
            for (String[] u : csv("users.csv")) {  // id,phone,md5,nickname,belong,sex,birthday,flower,isV,headImg
                users.put(u[0], MUser.newBuilder().setId(u[0]).setAccount(u[1]).setNickname(u[3]).setBelong(u[4])
                        .setSex(Integer.parseInt(u[5])).setBirthday(u[6]).setFlower(Integer.parseInt(u[7]))
                        .setIsV(Integer.parseInt(u[8])).setHeadImg(u[9]));
                passwords.put(u[0], u[2]);
            }
            AccountsAndNews.init();
            TreeHoleAndMarket.init();
            CampusSystems.init();
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(base).getPort()), 50);
            s.createContext("/", CampusServer::serve);
            Thread t = new Thread(s::start); // the dispatcher inherits daemon status from this thread
            t.setDaemon(true);
            t.start();
            t.join();
            server = s;
            System.setProperty("campus.server", base);
        } catch (Exception e) { throw new RuntimeException(e); }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("campus server stand-in at " + base);
        Thread.currentThread().join();
    }

    static void serve(HttpExchange x) {
        try {
            String path = x.getRequestURI().getPath().substring(1);
            if (path.startsWith("img/")) send(x, 200, "image/png", image(path.substring(4)));
            else if (path.startsWith("news/")) send(x, 200, "text/html; charset=utf-8", page(path.substring(5)));
            else if (path.startsWith("file/")) send(x, 200, "application/octet-stream", Files.readAllBytes(SEED.resolve(path)));
            else api(x, path);
        } catch (Exception e) {
            try { send(x, 404, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8)); } catch (Exception ignored) { }
        } finally { x.close(); }
    }

    static void api(HttpExchange x, String code) throws Exception {
        Handler h = handlers.get(code);
        if (h == null) throw new NoSuchElementException("no API " + code);
        Map<String, String> params = new HashMap<>();
        String q = x.getRequestURI().getRawQuery(), body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String form : new String[] { q, body })
            if (form != null) for (String kv : form.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) params.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
            }
        int error = 0;
        byte[] out;
        synchronized (CampusServer.class) {
            try {
                Object m = h.run(new Req(params));
                out = (m instanceof Message.Builder ? ((Message.Builder) m).build() : (Message) m).toByteArray();
            } catch (Fail f) {
                error = f.code;
                out = f.getMessage().getBytes(StandardCharsets.UTF_8);
            }
        }
        x.getResponseHeaders().set("X-Error", String.valueOf(error));
        send(x, 200, error == 0 ? "application/x-protobuf" : "text/plain; charset=utf-8", out);
    }

    static void send(HttpExchange x, int status, String type, byte[] body) throws Exception {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, body.length);
        x.getResponseBody().write(body);
    }

    /** Stored uploads by id; seed images are named c-RRGGBB and drawn as a solid colour square. */
    static byte[] image(String id) throws Exception {
        byte[] b = images.get(id);
        if (b != null) return b;
        if (!id.startsWith("c-")) throw new NoSuchElementException(id);
        BufferedImage im = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(Integer.parseInt(id.substring(2), 16)).getRGB();
        for (int y = 0; y < 96; y++) for (int x = 0; x < 96; x++) im.setRGB(x, y, rgb);
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ImageIO.write(im, "png", o);
        return o.toByteArray();
    }

    static byte[] page(String path) {
        MNews n = pages.get(path);
        if (n == null) throw new NoSuchElementException(path);
        String h = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(n.getTitle()) + "</title></head><body><h2>"
                + esc(n.getTitle()) + "</h2><p>" + esc(n.getSource() + " " + n.getTime()) + "</p>"
                + (n.getImg().isEmpty() ? "" : "<img src=\"" + n.getImg() + "\">")
                + "<p>" + esc(n.getContent()).replace("\n", "</p><p>") + "</p></body></html>";
        return h.getBytes(StandardCharsets.UTF_8);
    }

    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    public static final class Req {
        final Map<String, String> params;
        Req(Map<String, String> params) { this.params = params; }

        public String p(String name) { return params.getOrDefault(name, ""); }

        public int i(String name, int dflt) {
            String v = p(name);
            return v.isEmpty() ? dflt : (int) Double.parseDouble(v);
        }

        public <B extends Message.Builder> B msg(String name, B b) throws Exception {
            b.mergeFrom(Base64.getDecoder().decode(p(name)));
            return b;
        }

        /** The user named by the auto params userid + verify. */
        public MUser.Builder user() {
            MUser.Builder u = users.get(p("userid"));
            if (u == null || p("verify").isEmpty() || !p("verify").equals(u.getVerify())) throw new Fail(1, "登录验证失败");
            return u;
        }

        /** The user if the auto params name one, else null. */
        public MUser.Builder userOrNull() {
            try { return user(); } catch (Fail f) { return null; }
        }

        /** The requested page (page from 1, pagesize, default 10) of a list. */
        public <T> List<T> page(List<T> all) {
            int size = i("pagesize", 10), from = Math.max(0, (i("page", 1) - 1) * size);
            return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
        }
    }
}
