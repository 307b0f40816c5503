// Stand-in for the app's own server (not the real server): the data it keeps, in memory. Each
// collection is a list of JSON records seeded from data/db/<collection>.json; what is posted is
// added here and listed afterwards. Logins, SMS/mail codes and uploaded files live here too.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

final class Store {
    /** Seconds a login lasts, sent to the app as expired_time. */
    static final long TOKEN_LIFETIME = 30L * 24 * 3600;

    private final Map<String, List<JsonObject>> collections = new HashMap<>();
    private final Map<String, String[]> tokens = new HashMap<>();   // token -> {uid, expiry seconds}
    private final Map<String, String> codes = new HashMap<>();      // contact -> last code sent
    final Map<String, byte[]> uploads = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextId = 100000;

    Store(File dbDir) throws IOException {
        File[] seeds = dbDir.listFiles((d, n) -> n.endsWith(".json"));
        if (seeds == null) throw new IOException("no seed data in " + dbDir);
        for (File f : seeds) {
            String name = f.getName().substring(0, f.getName().length() - 5);
            List<JsonObject> rows = list(name);
            for (JsonElement e : Json.parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonArray()) {
                JsonObject row = e.getAsJsonObject();
                rows.add(row);
                if (Json.n(row, "_id") < 1_000_000_000L) nextId = Math.max(nextId, Json.n(row, "_id") + 1);   // an id the app names (news 101713141975019) moves no ids given out
            }
        }
    }

    synchronized List<JsonObject> list(String collection) {
        return collections.computeIfAbsent(collection, k -> new ArrayList<>());
    }

    /** Matching records, newest first (records are kept in insertion order, seeds oldest first). */
    synchronized List<JsonObject> find(String collection, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> rows = list(collection);
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (filter.test(rows.get(i))) out.add(rows.get(i));
        }
        return out;
    }

    synchronized JsonObject first(String collection, Predicate<JsonObject> filter) {
        List<JsonObject> rows = find(collection, filter);
        return rows.isEmpty() ? null : rows.get(0);
    }

    JsonObject byId(String collection, String id) {
        return id == null || id.isEmpty() ? null : first(collection, r -> id.equals(Json.s(r, "_id")));
    }

    /** Gives the record an _id and created/changed times when it has none, and keeps it. */
    synchronized JsonObject add(String collection, JsonObject row) {
        if (!row.has("_id")) row.addProperty("_id", String.valueOf(nextId++));
        String now = String.valueOf(now());
        if (!row.has("created")) row.addProperty("created", now);
        if (!row.has("changed")) row.addProperty("changed", now);
        list(collection).add(row);
        return row;
    }

    synchronized boolean remove(String collection, Predicate<JsonObject> filter) {
        return list(collection).removeIf(filter);
    }

    synchronized long newId() {
        return nextId++;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Adds delta to a numeric text field, e.g. comm_nums "4" becomes "5"; never below 0. */
    static void bump(JsonObject row, String key, int delta) {
        if (row != null) row.addProperty(key, String.valueOf(Math.max(0, Json.n(row, key) + delta)));
    }

    // ---- logins --------------------------------------------------------------------------------

    synchronized String login(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, new String[]{Json.s(user, "uid"), String.valueOf(now() + TOKEN_LIFETIME)});
        user.addProperty("login", String.valueOf(now()));
        return token;
    }

    /** The user a live token names; null for no token, an unknown one or an expired one. */
    synchronized JsonObject userOf(String token) {
        String[] t = token == null ? null : tokens.get(token);
        if (t == null || Long.parseLong(t[1]) < now()) return null;
        return first("users", u -> t[0].equals(Json.s(u, "uid")));
    }

    /** Whether the user has a live login. */
    synchronized boolean loggedIn(String uid) {
        return tokens.values().stream().anyMatch(t -> t[0].equals(uid) && Long.parseLong(t[1]) >= now());
    }

    synchronized void logout(String token) {
        tokens.remove(token);
    }

    /** Ends every login of a user, e.g. after the account is deleted. */
    synchronized void logoutAll(String uid) {
        tokens.values().removeIf(t -> t[0].equals(uid));
    }

    /** Makes a token stale, as if its lifetime had passed (for tests of the 302 path). */
    synchronized void expire(String token) {
        String[] t = tokens.get(token);
        if (t != null) t[1] = "0";
    }

    JsonObject userByContact(String contact) {
        if (contact == null || contact.isEmpty()) return null;
        return first("users", u -> contact.equals(Json.s(u, "mobile")) || contact.equalsIgnoreCase(Json.s(u, "email")));
    }

    JsonObject userById(String uid) {
        return uid == null || uid.isEmpty() ? null : first("users", u -> uid.equals(Json.s(u, "uid")));
    }

    /** A new 6-digit code for a phone number or mail address; it is what the SMS or mail would carry. */
    synchronized String sendCode(String contact) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(contact, code);
        return code;
    }

    synchronized String lastCode(String contact) {
        return codes.get(contact);
    }

    /** True once for the right code; a used code is gone. */
    synchronized boolean checkCode(String contact, String code) {
        if (code == null || code.isEmpty() || !code.equals(codes.get(contact))) return false;
        codes.remove(contact);
        return true;
    }

    /** The user as the app sees it: the stored record without its password. */
    static JsonObject publicUser(JsonObject user) {
        JsonObject u = Json.copy(user);
        u.remove("password");
        u.remove("dealpass");
        return u;
    }

    static JsonArray rows(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o);
        return a;
    }
}
