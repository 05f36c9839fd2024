// Replacement of the app's REST server, which cannot be had here: a small working server on
// 127.0.0.1 written from the app's calls (cloud/BYPaths.java and the cloud classes). It keeps each
// user's data in memory and answers with what the clients stored. Started by the tests, or on its own:
//   mvn -B -q compile && java -cp target/classes:$HOME/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar \
//       localserver.LocalRestServer [port]
package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

public class LocalRestServer {

    /** The database version the app sends in its "db_version" header. */
    public static final String DB_VERSION = "DB_VERSION_1.13";

    /** Paths of the tables that clients upload and download (the same on both sides). */
    static final String[] SYNC_TABLES = {"Category", "Lesson", "FileCard", "Media", "Selection",
            "FileCard/MethodInfo", "History", "FileCard/Statistics", "FileCard/Userdata", "Config"};

    /** Download-only data that the server's own administration sets, by path. */
    static final String[] SERVER_TABLES = {"Glossary", "PredictionFeatures/loadChangedPredictionFeatures",
            "PredictionFeatures/loadChangedPredictionLessons", "Prediction/Normalize", "Prediction/Offset",
            "Prediction/WeightMatrix"};

    /** Upload-only statistics paths. */
    static final String[] STATISTIC_PATHS = {"ByAnswerStatistic/save-statistic", "ByAnswerStatistic/save-detail",
            "LearnSessionStatistic/save"};

    /** A user account with its data. */
    public static class Account {
        public String username;
        public String password;
        public final long cloudId;
        public boolean anonymous;
        public boolean activated = true;
        public boolean newsletter;
        public int acceptedLegalVersion;
        /** Feature code -> valid until (ms). Only the server's administration sets them. */
        public final Map<String, Long> features = new LinkedHashMap<>();
        /** Role -> valid until (ms). Set at registration; afterwards only the server's administration changes them. */
        public final Map<String, Long> roles = new LinkedHashMap<>();
        public final Set<String> devices = new LinkedHashSet<>();
        public final Set<String> firebaseTokens = new LinkedHashSet<>();
        public long lastActivity;
        public int passwordRecoveries;
        long version;
        /** Table path -> cloud id -> row. */
        final Map<String, Map<Long, JsonObject>> tables = new HashMap<>();
        final Map<Long, byte[]> mediaData = new HashMap<>();
        final Map<String, List<JsonElement>> statistics = new HashMap<>();
        public JsonArray learnCoaches = new JsonArray();
        public JsonArray learnSlots = new JsonArray();
        public byte[] databaseBackup;
        public final Set<String> bundleApps = new LinkedHashSet<>();

        Account(String username, String password, long cloudId) {
            this.username = username;
            this.password = password;
            this.cloudId = cloudId;
        }

        Map<Long, JsonObject> table(String path) {
            return tables.computeIfAbsent(path, p -> new LinkedHashMap<>());
        }

        /** The rows of a table as stored, tombstones included. */
        public List<JsonObject> rows(String path) {
            return new ArrayList<>(table(path).values());
        }

        public List<JsonElement> statistics(String path) {
            return statistics.computeIfAbsent(path, p -> new ArrayList<>());
        }
    }

    private static final class HttpError extends Exception {
        final int status;
        final String reference;

        HttpError(int status, String message) {
            this(status, message, null);
        }

        HttpError(int status, String message, String reference) {
            super(message);
            this.status = status;
            this.reference = reference;
        }
    }

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    /** SSO cookie value -> username. */
    private final Map<String, String> ssoTokens = new HashMap<>();
    /** Cloud id -> owner, for every id handed out. */
    private final Map<Long, String> owners = new HashMap<>();
    /** Sharing token -> lesson cloud id. */
    private final Map<String, Long> sharedLessons = new LinkedHashMap<>();
    private final Map<String, JsonArray> serverTables = new HashMap<>();
    private long nextCloudId = 1000;
    private long serverVersion;

    public volatile boolean maintenance;
    public int maxDevices = 5;
    public int currentLegalVersion = 1;
    /** Legal documents by name (e.g. "businessTerms", "dataSecurity", "withDrawal") -> HTML. */
    public final Map<String, String> legalDocuments = new LinkedHashMap<>();
    public JsonArray shopCategories = new JsonArray();
    /** Shop category id -> products. */
    public final Map<Long, JsonArray> shopProducts = new HashMap<>();

    private LocalRestServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free port. */
    public static LocalRestServer start(int port) throws IOException {
        LocalRestServer s = new LocalRestServer(port);
        s.server.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        LocalRestServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Server running, SERVER_URL = " + s.baseUrl());
    }

    /** The value for the app's SERVER_URL setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/REST";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized Account account(String username) {
        return accounts.get(username);
    }

    /** Administration: grants a user a feature (a premium right) until the given time. */
    public synchronized void grantFeature(String username, String featureCode, long validUntil) {
        accounts.get(username).features.put(featureCode, validUntil);
    }

    /** Administration: sets a user's role (e.g. ROLE_USER) valid until the given time. */
    public synchronized void setRole(String username, String authority, long validUntil) {
        accounts.get(username).roles.put(authority, validUntil);
    }

    /** Administration: sets the rows of a download-only table (glossary, prediction data). */
    public synchronized void setServerTable(String path, JsonArray rows) {
        JsonArray stamped = new JsonArray();
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            if (!row.has("cloudId")) {
                row.addProperty("cloudId", nextCloudId++);
            }
            row.addProperty("version", ++serverVersion);
            stamped.add(row);
        }
        serverTables.put(path, stamped);
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        byte[] response;
        String type = "application/json";
        int status = 200;
        try {
            Object result;
            synchronized (this) {
                result = route(ex);
            }
            if (result instanceof byte[]) {
                response = (byte[]) result;
                type = "application/octet-stream";
            } else if (result instanceof String) {
                response = ((String) result).getBytes(StandardCharsets.UTF_8);
                type = "text/plain; charset=utf-8";
            } else {
                response = gson.toJson(result == null ? new JsonObject() : (JsonElement) result)
                        .getBytes(StandardCharsets.UTF_8);
            }
        } catch (HttpError e) {
            status = e.status;
            JsonObject error = new JsonObject();
            error.addProperty("message", e.getMessage());
            if (e.reference != null) {
                error.addProperty("reference", e.reference);
            }
            JsonObject body = new JsonObject();
            body.add("error", error);
            response = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 400;
            response = ("{\"error\":{\"message\":\"BAD_REQUEST\"}}").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        String acceptEncoding = ex.getRequestHeaders().getFirst("Accept-Encoding");
        if (acceptEncoding != null && acceptEncoding.contains("gzip") && response.length > 0) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(response);
            }
            response = zipped.toByteArray();
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        ex.sendResponseHeaders(status, response.length == 0 ? -1 : response.length);
        if (response.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(response);
            }
        }
        ex.close();
    }

    private Object route(HttpExchange ex) throws IOException, HttpError {
        String method = ex.getRequestMethod();
        String raw = ex.getRequestURI().getRawPath();
        int rest = raw.indexOf("/REST/");
        String path = rest >= 0 ? raw.substring(rest + 6) : raw.replaceFirst("^/", "");
        path = path.replaceAll("/+$", "");
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());

        if (path.equals("User/PreCall")) {
            JsonObject o = new JsonObject();
            o.addProperty("granted", !maintenance);
            return o;
        }
        if (maintenance) {
            throw new HttpError(503, "MAINTENANCE_MODE");
        }
        String dbVersion = ex.getRequestHeaders().getFirst("db_version");
        if (dbVersion != null && !DB_VERSION.equals(dbVersion)) {
            throw new HttpError(409, "WRONG_DB_VERSION");
        }
        if (path.equals("User/register") && method.equals("POST")) {
            return register(json(body));
        }
        if (path.matches("User/\\d+/Media/\\d+/stream") && query.containsKey("hardwareID")) {
            // The video player sends no credentials, only the device's hardware id.
            return deviceMediaBytes(Long.parseLong(path.split("/")[1]), query.get("hardwareID"),
                    Long.parseLong(path.split("/")[3]));
        }
        if (path.equals("User/PassRecovery")) {
            Account a = accounts.get(query.get("username"));
            if (a == null) {
                throw new HttpError(404, "UNKNOWN_USER");
            }
            a.passwordRecoveries++;
            return new JsonObject();
        }
        if (path.equals("User/LegalDocuments")) {
            return legalDocumentsJson();
        }

        Account user = authenticate(ex);
        String hardwareId = ex.getRequestHeaders().getFirst("hardwareID");
        if (hardwareId != null && !user.devices.contains(hardwareId)) {
            if (user.devices.size() >= maxDevices) {
                throw new HttpError(403, "MAX_DEVICES_COUNT_REACHED");
            }
            user.devices.add(hardwareId);
        }

        switch (path) {
            case "User/login":
            case "User/details":
                if (!user.activated) {
                    throw new HttpError(403, "ACCOUNT_NOT_ACTIVATED");
                }
                return userJson(user);
            case "User/username":
                return user.username;
            case "User/SSOCookie": {
                String token = UUID.randomUUID().toString();
                ssoTokens.put(token, user.username);
                return "BYSSO=" + token;
            }
            case "User/Legal": {
                int version = Integer.parseInt(query.getOrDefault("legalVersion", "0"));
                if (Math.max(version, user.acceptedLegalVersion) < currentLegalVersion) {
                    throw new HttpError(403, "AGB_NOT_ACCEPTED");
                }
                return legalVersionJson();
            }
            case "User/LegalConfirmation":
                user.acceptedLegalVersion = currentLegalVersion;
                return legalVersionJson();
            case "User/RenameAnonymousUser":
                return rename(user, json(body));
            case "User/ActivitySignal":
                user.lastActivity = System.currentTimeMillis();
                return new JsonObject();
            case "User/FirebaseToken":
                if (method.equals("DELETE")) {
                    user.firebaseTokens.clear();
                } else {
                    user.firebaseTokens.add(json(body).getAsJsonObject().get("token").getAsString());
                }
                return new JsonObject();
            case "User/IAP/android/categories":
                return shopCategories;
            case "User/IAP/android/products":
                return shopProducts.getOrDefault(Long.parseLong(query.get("categoryId")), new JsonArray());
            case "User/IAP/android/verify":
                // No store can be asked here, so no purchase can be verified: every one is refused.
                if (json(body).getAsJsonArray().size() > 0) {
                    throw new HttpError(402, "PURCHASE_NOT_VERIFIED");
                }
                return new JsonArray();
            case "LearnCoach/getLearnCoaches":
                return user.learnCoaches;
            case "LearnSlot/getAllLearnSlots":
                return user.learnSlots;
            case "DatabaseBackup":
                user.databaseBackup = body;
                return new JsonObject();
            default:
                break;
        }
        if (path.startsWith("User/RegisterBundleApp/")) {
            user.bundleApps.add(path.substring("User/RegisterBundleApp/".length()));
            return new JsonObject();
        }
        if (path.startsWith("Sharing/createLessonSharingToken/")) {
            return shareLesson(user, Long.parseLong(path.substring(path.lastIndexOf('/') + 1)));
        }
        if (path.matches("User/\\d+/Media/\\d+/stream")) {
            return ownMediaBytes(user, Long.parseLong(path.split("/")[3]));
        }
        if (path.matches("Media/\\d+/data")) {
            long id = Long.parseLong(path.split("/")[1]);
            if (method.equals("GET")) {
                return ownMediaBytes(user, id);
            }
            checkOwner(user, id);
            user.mediaData.put(id, body);
            return new JsonObject();
        }
        if (path.equals("SyncPreDelete")) {
            return preDelete(user, json(body));
        }
        if (path.endsWith("/create")) {
            return createIds(user, Integer.parseInt(query.getOrDefault("number", "0")));
        }
        for (String statistic : STATISTIC_PATHS) {
            if (path.equals(statistic)) {
                JsonArray answer = new JsonArray();
                for (JsonElement e : json(body).getAsJsonArray()) {
                    user.statistics(statistic).add(e);
                    JsonObject ids = new JsonObject();
                    ids.add("localId", e.getAsJsonObject().get("localId"));
                    ids.addProperty("cloudId", nextCloudId++);
                    answer.add(ids);
                }
                return answer;
            }
        }
        for (String table : SERVER_TABLES) {
            if (path.equals(table)) {
                return changedRows(serverTables.getOrDefault(table, new JsonArray()), since(query));
            }
        }
        for (String table : SYNC_TABLES) {
            if (path.equals(table + "/thin")) {
                JsonArray rows = new JsonArray();
                user.table(table).values().forEach(rows::add);
                return changedRows(rows, since(query));
            }
            if (path.equals(table) && method.equals("POST")) {
                return upload(user, table, json(body));
            }
        }
        throw new HttpError(404, "NOT_FOUND");
    }

    // ------------------------------------------------------------------ accounts

    private Account authenticate(HttpExchange ex) throws HttpError {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Basic ")) {
            String decoded = new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8);
            int colon = decoded.indexOf(':');
            Account a = colon < 0 ? null : accounts.get(decoded.substring(0, colon));
            if (a != null && a.password.equals(decoded.substring(colon + 1))) {
                return a;
            }
            throw new HttpError(401, "UNAUTHORIZED");
        }
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                String p = part.trim();
                if (p.startsWith("BYSSO=") && ssoTokens.containsKey(p.substring(6))) {
                    return accounts.get(ssoTokens.get(p.substring(6)));
                }
            }
        }
        throw new HttpError(401, "UNAUTHORIZED");
    }

    private JsonElement register(JsonElement request) throws HttpError {
        JsonObject r = request.getAsJsonObject();
        String username = r.get("username").getAsString();
        String password = r.get("password").getAsString();
        if (username.isEmpty() || password.isEmpty()) {
            throw new HttpError(400, "INVALID_CREDENTIALS");
        }
        if (accounts.containsKey(username)) {
            throw new HttpError(409, "ACCOUNT_EXISTS");
        }
        Account a = new Account(username, password, nextCloudId++);
        a.anonymous = r.has("anonymous") && r.get("anonymous").getAsBoolean();
        a.newsletter = r.has("newsletter") && r.get("newsletter").getAsBoolean();
        // Registering accepts the legal documents of the moment.
        a.acceptedLegalVersion = currentLegalVersion;
        // The server's policy: a new account is a user without end.
        a.roles.put("ROLE_USER", Long.MAX_VALUE);
        accounts.put(username, a);
        return userJson(a);
    }

    private JsonElement rename(Account user, JsonElement request) throws HttpError {
        if (!user.anonymous) {
            throw new HttpError(403, "ACCESS_DENIED");
        }
        JsonObject r = request.getAsJsonObject();
        String username = r.get("username").getAsString();
        if (accounts.containsKey(username)) {
            throw new HttpError(409, "ACCOUNT_EXISTS");
        }
        accounts.remove(user.username);
        ssoTokens.values().removeIf(user.username::equals);
        user.username = username;
        user.password = r.get("password").getAsString();
        user.anonymous = false;
        accounts.put(username, user);
        return userJson(user);
    }

    private JsonObject userJson(Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("username", a.username);
        o.addProperty("cloudId", a.cloudId);
        o.addProperty("anonymous", a.anonymous);
        o.addProperty("acceptedLegalVersion", a.acceptedLegalVersion);
        JsonArray features = new JsonArray();
        for (Map.Entry<String, Long> f : a.features.entrySet()) {
            JsonObject feature = new JsonObject();
            feature.addProperty("featureCode", f.getKey());
            feature.addProperty("validUntil", f.getValue());
            features.add(feature);
        }
        o.add("features", features);
        JsonArray authorities = new JsonArray();
        for (Map.Entry<String, Long> r : a.roles.entrySet()) {
            JsonObject role = new JsonObject();
            role.addProperty("authority", r.getKey());
            role.addProperty("validUntil", r.getValue());
            authorities.add(role);
        }
        o.add("authorities", authorities);
        return o;
    }

    private JsonObject legalVersionJson() {
        JsonObject o = new JsonObject();
        o.addProperty("current_legal_version", currentLegalVersion);
        return o;
    }

    private JsonObject legalDocumentsJson() {
        JsonObject o = new JsonObject();
        o.addProperty("current_legal_version", currentLegalVersion);
        JsonArray documents = new JsonArray();
        for (Map.Entry<String, String> d : legalDocuments.entrySet()) {
            JsonObject document = new JsonObject();
            document.addProperty("name", d.getKey());
            document.addProperty("content", d.getValue());
            documents.add(document);
        }
        o.add("documents", documents);
        return o;
    }

    // ------------------------------------------------------------------ sync

    private long since(Map<String, String> query) {
        return Long.parseLong(query.getOrDefault("since", "0"));
    }

    private JsonObject changedRows(JsonArray rows, long since) {
        JsonArray changed = new JsonArray();
        long version = since;
        for (JsonElement e : rows) {
            long v = e.getAsJsonObject().get("version").getAsLong();
            if (v > since) {
                changed.add(e);
            }
            version = Math.max(version, v);
        }
        JsonObject o = new JsonObject();
        o.addProperty("version", version);
        o.add("rows", changed);
        return o;
    }

    private JsonArray createIds(Account user, int number) {
        JsonArray ids = new JsonArray();
        for (int i = 0; i < number; i++) {
            long id = nextCloudId++;
            owners.put(id, user.username);
            ids.add(id);
        }
        return ids;
    }

    private void checkOwner(Account user, long cloudId) throws HttpError {
        if (!user.username.equals(owners.get(cloudId))) {
            throw new HttpError(403, "ACCESS_DENIED");
        }
    }

    /** Stores uploaded rows; rows without a cloud id get one. Answers localId -> cloudId for each. */
    private JsonArray upload(Account user, String table, JsonElement request) throws HttpError {
        JsonArray answer = new JsonArray();
        for (JsonElement e : request.getAsJsonArray()) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            long cloudId = row.has("cloudId") && !row.get("cloudId").isJsonNull() ? row.get("cloudId").getAsLong() : 0;
            if (cloudId == 0) {
                cloudId = nextCloudId++;
                owners.put(cloudId, user.username);
            } else {
                checkOwner(user, cloudId);
            }
            JsonElement localId = row.remove("localId");
            row.addProperty("cloudId", cloudId);
            row.addProperty("deleted", false);
            row.addProperty("version", ++user.version);
            user.table(table).put(cloudId, row);
            JsonObject ids = new JsonObject();
            ids.add("localId", localId);
            ids.addProperty("cloudId", cloudId);
            answer.add(ids);
        }
        return answer;
    }

    /** Marks rows deleted: a later download hands the deletion on to the user's other devices. */
    private JsonObject preDelete(Account user, JsonElement request) throws HttpError {
        for (JsonElement e : request.getAsJsonArray()) {
            JsonObject d = e.getAsJsonObject();
            String table = d.get("type").getAsString();
            long cloudId = d.get("cloudId").getAsLong();
            checkOwner(user, cloudId);
            JsonObject tombstone = new JsonObject();
            tombstone.addProperty("cloudId", cloudId);
            tombstone.addProperty("deleted", true);
            tombstone.addProperty("version", ++user.version);
            user.table(table).put(cloudId, tombstone);
            if (table.equals("Media")) {
                user.mediaData.remove(cloudId);
            }
        }
        return new JsonObject();
    }

    private Object shareLesson(Account user, long lessonCloudId) throws HttpError {
        JsonObject lesson = user.table("Lesson").get(lessonCloudId);
        if (lesson == null) {
            throw new HttpError(404, "INVALID_LESSON");
        }
        if (lesson.get("deleted").getAsBoolean()) {
            throw new HttpError(410, "DELETED_LESSON");
        }
        if (sharedLessons.containsValue(lessonCloudId)) {
            // the app reads this answer as "already shared"
            throw new HttpError(400, "INVALID_LESSON");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        sharedLessons.put(token, lessonCloudId);
        return token;
    }

    private byte[] ownMediaBytes(Account user, long mediaCloudId) throws HttpError {
        byte[] data = user.mediaData.get(mediaCloudId);
        if (data == null) {
            throw new HttpError(404, "NOT_FOUND");
        }
        return data;
    }

    /** A medium of the user with that cloud id, asked for from one of the user's devices. */
    private byte[] deviceMediaBytes(long userCloudId, String hardwareId, long mediaCloudId) throws HttpError {
        for (Account a : accounts.values()) {
            if (a.cloudId == userCloudId && a.devices.contains(hardwareId)) {
                return ownMediaBytes(a, mediaCloudId);
            }
        }
        throw new HttpError(401, "UNAUTHORIZED");
    }

    // ------------------------------------------------------------------ helpers

    private static JsonElement json(byte[] body) {
        return JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }
}
