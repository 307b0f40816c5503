// Stand-in for the app's own server (not the real server): a small HTTP server on 127.0.0.1 that
// answers the endpoints the app calls (Routes), from data it keeps in memory (Store, seeded from
// stubs/server/data/db), and serves the config files the app fetches from its CDN
// (stubs/server/data/cdn, with {{BASE}} replaced by this server's address), and the app's package
// at the published version (download/app.apk, see updateApk). Requests sent to it as
// an HTTP proxy (absolute URIs, any host) are served by path; https hosts reach it through the
// CONNECT tunnel in Tunnel. Start: StubServer.start(port) in tests, or
// java -cp <classes>:gson.jar stubs.server.StubServer 8099.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class StubServer {
    private final HttpServer http;
    private final Tunnel tunnel;
    private final File dataDir;
    private final Store store;
    private final Routes routes;
    private byte[] placeholder;

    private StubServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.store = new Store(new File(dataDir, "db"));
        this.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.routes = new Routes(store, this);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        Tunnel t = null;
        try {
            t = new Tunnel(port(), new File(dataDir, "tls-hosts.txt"));
        } catch (IOException e) {
            System.err.println("StubServer: no https tunnel (" + e.getMessage() + "); https hosts stay unreachable");
        }
        this.tunnel = t;
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port) with the data folder it finds. */
    public static StubServer start(int port) throws IOException {
        return start(port, findDataDir());
    }

    public static StubServer start(int port, File dataDir) throws IOException {
        return new StubServer(port, dataDir);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** e.g. "http://127.0.0.1:8099/" - what the app's domain settings are given. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** Port of the CONNECT tunnel that carries the app's https requests to this server, -1 without one. */
    public int tunnelPort() {
        return tunnel == null ? -1 : tunnel.port();
    }

    /** PKCS12 file (password "changeit") holding the certificate the tunnel shows for https hosts. */
    public File trustStore() {
        return tunnel == null ? null : tunnel.keyStore();
    }

    /**
     * Points this JVM's proxy settings at the server: plain http hosts go to it as a proxy, https
     * hosts through its tunnel, and its certificate is trusted. Loopback requests bypass the proxy.
     */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
        if (tunnel != null) {
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(tunnelPort()));
            System.setProperty("javax.net.ssl.trustStore", trustStore().getPath());
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        }
    }

    /** The last SMS or mail code sent to a phone number or address (what the user would read). */
    public String lastCode(String contact) {
        return store.lastCode(contact);
    }

    /** What the server keeps in a collection (reports, tips ...), newest first, for tests to read back. */
    public List<JsonObject> kept(String collection) {
        return store.find(collection, r -> true);
    }

    /** Makes a login token stale, so the next call with it gets status 302. */
    public void expireToken(String token) {
        store.expire(token);
    }

    public void stop() {
        if (tunnel != null) tunnel.close();
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        StubServer server = args.length > 1 ? start(port, new File(args[1])) : start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("StubServer listening on " + server.baseUrl() + " (https tunnel on 127.0.0.1:"
                + server.tunnelPort() + ", certificate " + server.trustStore() + ")");
    }

    /** stubs.server.data if set, else stubs/server/data under the working directory or a parent. */
    static File findDataDir() {
        String prop = System.getProperty("stubs.server.data");
        if (prop != null) return new File(prop);
        for (File d = new File("").getAbsoluteFile(); d != null; d = d.getParentFile()) {
            File f = new File(d, "stubs/server/data");
            if (new File(f, "db").isDirectory()) return f;
        }
        throw new IllegalStateException("stubs/server/data not found; set -Dstubs.server.data");
    }

    // ---- request handling ----------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String raw = uri.getRawPath() == null ? "/" : uri.getRawPath();
            String path = Req.decode(raw).replaceAll("^/+|/+$", "");
            Map<String, String> headers = new HashMap<>();
            Headers h = ex.getRequestHeaders();
            for (String k : h.keySet()) headers.put(k.toLowerCase(Locale.ROOT), h.getFirst(k));
            Req r = new Req(ex.getRequestMethod(), path, headers);
            r.parseQuery(uri.getRawQuery());
            r.parseBody(h.getFirst("Content-Type"), ex.getRequestBody());
            String token = headers.containsKey("token") ? headers.get("token") : r.p("token");
            if (!token.isEmpty() && !"null".equals(token)) {
                r.user = store.userOf(token);
                r.expired = r.user == null;
            }
            r.params.put("_token", token);

            JsonElement out = routes.call(r);
            if (out != null) {
                send(ex, 200, "application/json; charset=utf-8", fill(out.toString()).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String page = routes.page(r);
            if (page != null) {
                send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] file = staticFile(path);
            if (file != null) {
                send(ex, 200, contentType(path), file);
            } else if (path.matches("(?i).*\\.(png|jpe?g|gif|webp|bmp)$")) {
                send(ex, 200, "image/png", placeholder());
            } else if (path.startsWith("h5/") || path.endsWith(".html")) {
                send(ex, 200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + path
                        + "</title></head><body><p>" + path + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "application/json; charset=utf-8",
                        Json.o("status", 404, "msg", "no such endpoint: " + path).toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    Json.o("status", 500, "msg", String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    /**
     * A file of the data/cdn folder, or an upload; text files get {{BASE}} (this server's address
     * without the trailing slash) filled in. appInner_/appPush_ files fall back to their _default.
     */
    private byte[] staticFile(String path) throws IOException {
        if (path.equals("download/app.apk")) return updateApk();
        if (path.startsWith("uploads/")) {
            synchronized (store) {
                return store.uploads.get(path);
            }
        }
        File root = new File(dataDir, "cdn");
        File f = new File(root, path);
        if (!f.isFile()) f = new File(root, path.replaceAll("_\\d+\\.json$", "_default.json"));
        if (!f.isFile() || !f.getCanonicalPath().startsWith(root.getCanonicalPath())) return null;
        byte[] bytes = Files.readAllBytes(f.toPath());
        if (!contentType(path).startsWith("image/")) {
            bytes = fill(new String(bytes, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
        }
        return bytes;
    }

    /** A JSON file of the data/cdn folder, {{BASE}} filled in. */
    JsonElement cdnJson(String path) {
        try {
            return Json.parse(new String(staticFile(path), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The app's package at the version the server publishes (config "version"): aapt (which the build
     * needs too) writes its manifest; the resources are the app's own, from the build's resource package
     * (target/resources.ap_) when there is one. Made once per version, in the temp folder.
     */
    private synchronized byte[] updateApk() throws IOException {
        JsonObject v = store.byId("config", "version").getAsJsonObject("data");
        File apk = new File(System.getProperty("java.io.tmpdir"), "stubserver-app-" + Json.s(v, "version") + ".apk");
        if (!apk.isFile()) {
            File dir = Files.createTempDirectory("stubserver-apk").toFile(), manifest = new File(dir, "AndroidManifest.xml"), small = new File(dir, "m.apk");
            Files.write(manifest.toPath(), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"au.com.valtevio.today\"/>".getBytes(StandardCharsets.UTF_8));
            try {
                Process p = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I", "/usr/share/android-framework-res/framework-res.apk",
                        "--version-code", Json.s(v, "version"), "--version-name", Json.s(v, "vsion_name"), "-F", small.getPath()).redirectErrorStream(true).start();
                String log = new String(Req.readAll(p.getInputStream()), StandardCharsets.UTF_8);
                if (p.waitFor() != 0) throw new IOException("aapt failed: " + log);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException(e);
            }
            File res = new File(dataDir.getAbsoluteFile().getParentFile().getParentFile().getParentFile(), "target/resources.ap_");
            File part = new File(apk.getPath() + ".part");
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(part))) {
                for (File f : res.isFile() ? new File[]{small, res} : new File[]{small}) {
                    try (ZipFile zip = new ZipFile(f)) {
                        for (ZipEntry e : Collections.list(zip.entries())) {
                            if (f == res && e.getName().equals("AndroidManifest.xml")) continue;
                            out.putNextEntry(new ZipEntry(e.getName()));
                            out.write(Req.readAll(zip.getInputStream(e)));
                        }
                    }
                }
            }
            if (!part.renameTo(apk)) throw new IOException("cannot keep " + apk);
        }
        return Files.readAllBytes(apk.toPath());
    }

    /** Text with {{BASE}} replaced by e.g. "http://127.0.0.1:8099". */
    String fill(String text) {
        return text.replace("{{BASE}}", "http://127.0.0.1:" + port());
    }

    private static String contentType(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        if (p.endsWith(".json")) return "application/json; charset=utf-8";
        if (p.endsWith(".html") || p.endsWith(".htm")) return "text/html; charset=utf-8";
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".gif")) return "image/gif";
        if (p.endsWith(".mp4")) return "video/mp4";
        return "text/plain; charset=utf-8";
    }

    /** A small grey picture served for any image path the data folder does not hold. */
    private synchronized byte[] placeholder() throws IOException {
        if (placeholder == null) {
            BufferedImage img = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(0xDDDDDD));
            g.fillRect(0, 0, 240, 160);
            g.setColor(new Color(0xBBBBBB));
            g.fillOval(90, 50, 60, 60);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            placeholder = out.toByteArray();
        }
        return placeholder;
    }
}
