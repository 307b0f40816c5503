// Stand-in for the app's own server (not the real server): one request as the stand-in reads it,
// with its query, form or multipart fields, uploaded files and the logged-in user its token names.
package stubs.server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Req {
    final String method;
    /** Path without leading and trailing slashes, e.g. "v2/oauth/login". */
    final String path;
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, List<String>> multi = new LinkedHashMap<>();
    final Map<String, String> headers;
    final List<Upload> files = new ArrayList<>();
    /** The user the token names, null when there is none or it has expired. */
    JsonObject user;
    /** True when a token was sent but no longer names a live login. */
    boolean expired;

    static final class Upload {
        final String field, name;
        final byte[] bytes;

        Upload(String field, String name, byte[] bytes) {
            this.field = field;
            this.name = name;
            this.bytes = bytes;
        }
    }

    Req(String method, String path, Map<String, String> headers) {
        this.method = method;
        this.path = path;
        this.headers = headers;
    }

    String p(String key) {
        String v = params.get(key);
        return v == null ? "" : v;
    }

    String p(String key, String def) {
        String v = params.get(key);
        return v == null || v.isEmpty() ? def : v;
    }

    int i(String key, int def) {
        try {
            return Integer.parseInt(p(key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** First non-empty value among the given keys. */
    String any(String... keys) {
        for (String k : keys) {
            if (!p(k).isEmpty()) return p(k);
        }
        return "";
    }

    String uid() {
        return user == null ? "" : Json.s(user, "uid");
    }

    /** Who did it: the user id when logged in, the device id otherwise. */
    String who() {
        return user != null ? uid() : "dev:" + (p("sbID").isEmpty() ? headers.getOrDefault("sbid", "") : p("sbID"));
    }

    void addParam(String key, String value) {
        params.put(key, value);
        multi.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
    }

    void parseQuery(String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            addParam(decode(k), decode(v));
        }
    }

    void parseBody(String contentType, InputStream in) throws IOException {
        byte[] body = readAll(in);
        if (body.length == 0) return;
        String ct = contentType == null ? "" : contentType.toLowerCase();
        if (ct.startsWith("multipart/")) {
            int b = contentType.indexOf("boundary=");
            if (b >= 0) parseMultipart(body, contentType.substring(b + 9).replace("\"", "").trim());
        } else if (ct.contains("json")) {
            try {
                JsonObject o = Json.parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                for (String k : o.keySet()) addParam(k, o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : o.get(k).toString());
            } catch (RuntimeException ignored) {
                // not an object: no fields
            }
        } else {
            parseQuery(new String(body, StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, sep, headEnd < 0 ? start : headEnd);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2; // the CRLF before the boundary
            byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, dataEnd));
            String name = attr(head, "name"), file = attr(head, "filename");
            if (file != null) {
                files.add(new Upload(name, file, data));
            } else if (name != null) {
                addParam(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int s = i + key.length() + 3;
        int e = head.indexOf('"', s);
        return e < 0 ? null : head.substring(s, e);
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
