/*
 * Every request passes through open, which builds the URL and sets the common headers and
 * credentials. Then request, uploadData or downloadData writes any body, and readAnswer reads the
 * reply and turns error statuses into exceptions. The one shared instance keeps the context, the
 * default user and the credentials. Whatever setCredentials or setDefaultUser stored last applies
 * to every later request, from any caller. Authenticated calls send credentials only once a
 * non-empty password is set.
 */
package com.meltavex.meltavex2.cloud;

import android.content.Context;
import android.content.SharedPreferences;

import com.meltavex.meltavex2.BuildConfig;
import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.cloud.util.BYHeaderUtil;
import com.meltavex.meltavex2.cloud.util.BYSSLUtil;
import com.meltavex.meltavex2.exceptions.BYAccessDeniedException;
import com.meltavex.meltavex2.exceptions.BYAccountNotActivatedException;
import com.meltavex.meltavex2.exceptions.BYAgbNotAcceptedException;
import com.meltavex.meltavex2.exceptions.BYAuthorNeedsSafeSyncException;
import com.meltavex.meltavex2.exceptions.BYCloudServiceException;
import com.meltavex.meltavex2.exceptions.BYDbVersionIncompatibleException;
import com.meltavex.meltavex2.exceptions.BYDefaultMaskedException;
import com.meltavex.meltavex2.exceptions.BYFilescardExceededException;
import com.meltavex.meltavex2.exceptions.BYMaintenanceModeException;
import com.meltavex.meltavex2.exceptions.BYMaxDevicesCountReachedException;
import com.meltavex.meltavex2.exceptions.BYUnauthorizedException;
import com.meltavex.meltavex2.exceptions.ByQuotaExceededException;
import com.meltavex.meltavex2.log.BYLogSettings;
import com.meltavex.meltavex2.log.BYLogger;
import com.meltavex.meltavex2.model.BYUser;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * The app's connection to its REST server, whose address is the SERVER_URL setting (prefs file
 * MeltaVex2.packageName). Paths starting with "/" are taken below that address as they are; others
 * get a "/" before them, and those of the user service get "/User/" (see BYPaths). Answers are
 * parsed with Gson into the given type, or handed back as text when no type is given. Error answers
 * ({"error":{"message":..., "reference":...}}) become the app's exceptions.
 */
public class BYRESTConnector {

    public static final String SERVER_URL_KEY = "SERVER_URL";
    public static final String DEFAULT_SERVER_URL = "https://api.example/app/REST";
    private static final String USER_SERVICE = "/User/";
    /**
     * Both the connect and the read time out after 30000 ms (30 s) for each request.
     */
    private static final int TIMEOUT_MS = 30000;

    private static BYRESTConnector instance;

    private Context context;
    private final Gson gson = new Gson();
    private BYUser defaultUser;
    /**
     * These credentials are shared by all callers: setting them for one request changes them for
     * every request that follows.
     */
    private String username;
    private String password;

    private BYRESTConnector(Context context) {
        // Falls back to the given context when it has no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // SSL setup runs once, when the single instance is created.
        BYSSLUtil.configureSSL();
    }

    public static synchronized BYRESTConnector getInstance(Context context) {
        if (instance == null) {
            instance = new BYRESTConnector(context);
        }
        // Each call replaces the stored context, so requests use the application context of the
        // latest caller.
        instance.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return instance;
    }

    public BYUser getDefaultUser() {
        return defaultUser;
    }

    /** The user whose credentials the following requests carry. */
    public void setDefaultUser(BYUser user) {
        defaultUser = user;
        // A null user clears the default but leaves the previous credentials in place.
        if (user != null) {
            setCredentials(user.getUsername(), user.getPassword());
        }
    }

    /** Credentials for the following requests; an empty username sends the password as SSO cookie. */
    public void setCredentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    /** The server's REST address, without a trailing "/". */
    public String getServerUrl() {
        SharedPreferences prefs = context.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE);
        String url = prefs.getString(SERVER_URL_KEY, DEFAULT_SERVER_URL);
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /** GET (no body) or POST (with body) on a path, with the user's credentials. */
    public Object requestResource(String resource, Type type, String body, boolean gzip) throws Exception {
        // The body chooses the method: null gives GET, and any string, even an empty one, gives
        // POST.
        return request(body == null ? "GET" : "POST", resource, type, body, gzip, true);
    }

    /** As requestResource, on a path of the user service (below "/User/"). */
    public Object requestResourceFromUserService(Type type, String resource, String body, boolean gzip,
                                                 boolean authenticated) throws Exception {
        // USER_SERVICE already starts with "/", so open adds nothing: "ActivitySignal" becomes the
        // server URL + "/User/ActivitySignal".
        return request(body == null ? "GET" : "POST", USER_SERVICE + resource, type, body, gzip, authenticated);
    }

    public Object requestResourceFromUserService(Type type, String resource, String body, boolean gzip,
                                                 String method, boolean authenticated) throws Exception {
        // This overload takes the method from the caller, such as DELETE for the Firebase token.
        return request(method, USER_SERVICE + resource, type, body, gzip, authenticated);
    }

    /** A session cookie ("BYSSO=...") for the user, which web content sends instead of a password. */
    public String requestCookie(String username) throws Exception {
        // If no default user is set, or it has another name, the stored user becomes the default
        // and its credentials are used.
        if (defaultUser == null || !username.equals(defaultUser.getUsername())) {
            setDefaultUser(MeltaVex2.dataManager().getUserDAO().loadUser());
        }
        // A null type makes request return the answer text, here the cookie string.
        return (String) requestResourceFromUserService(null, "SSOCookie", null, false, true);
    }

    public void uploadFirebaseToken(String token) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("token", token);
        requestResourceFromUserService(null, "FirebaseToken", body.toString(), false, true);
    }

    public void deleteFirebaseToken() throws Exception {
        requestResourceFromUserService(null, "FirebaseToken", null, false, "DELETE", true);
    }

    /** Sends raw bytes (PUT) to a path. */
    public void uploadData(String resource, byte[] data) throws Exception {
        // Uploads always ask for authentication and never for gzip. open adds credentials only
        // when a password is set.
        HttpURLConnection connection = open("PUT", resource, false, true);
        connection.setRequestProperty(BYHeaderUtil.HEADER_CONTENT_TYPE_NAME, BYHeaderUtil.MIMETYPE_STREAM);
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(data);
        }
        // Reading the answer sends the request, raises any server error and disconnects.
        readAnswer(connection);
    }

    /** Loads raw bytes from a path. */
    public byte[] downloadData(String resource) throws Exception {
        return readAnswer(open("GET", resource, false, true));
    }

    /** The package-private paths of BYPaths, for the synchronizers in cloud.sync. */
    public static String answerStatisticsPath() {
        return BYPaths.ANSWER_STATISTICS;
    }

    public static String answerStatisticsDetailsPath() {
        return BYPaths.ANSWER_STATISTICS_DETAILS;
    }

    public static String learnSessionStatisticPath() {
        return BYPaths.LEARN_SESSION_STATISTIC;
    }

    public static String[] predictionPaths() {
        // The order is fixed: feature, lesson, normalize, offset, weight.
        return new String[]{BYPaths.PREDICTION_FEATURE, BYPaths.PREDICTION_LESSON, BYPaths.PREDICTION_NORMALIZE,
                BYPaths.PREDICTION_OFFSET, BYPaths.PREDICTION_WEIGHT};
    }

    private Object request(String method, String resource, Type type, String body, boolean gzip,
                           boolean authenticated) throws Exception {
        HttpURLConnection connection = open(method, resource, gzip, authenticated);
        // Without a body no output stream is opened; with one, the body always goes out as JSON.
        if (body != null) {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            connection.setRequestProperty(BYHeaderUtil.HEADER_CONTENT_TYPE_NAME, BYHeaderUtil.MIMETYPE_JSON);
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
        }
        String answer = new String(readAnswer(connection), StandardCharsets.UTF_8);
        // A null type returns the raw text. Otherwise Gson parses it, and an empty answer parses
        // to null.
        return type == null ? answer : gson.fromJson(answer, type);
    }

    private HttpURLConnection open(String method, String resource, boolean gzip, boolean authenticated)
            throws IOException {
        // "Sync" becomes the server URL + "/Sync", while "/User/x" is appended as it stands.
        String url = getServerUrl() + (resource.startsWith("/") ? "" : "/") + resource;
        log(method + " " + url);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setUseCaches(false);
        // The header user is the default user, or else the user stored in the database.
        BYUser headerUser = defaultUser != null ? defaultUser : MeltaVex2.dataManager().getUserDAO().loadUser();
        Map<String, String> headers = headerUser == null ? null : BYHeaderUtil.getDefaultHeaders(context, headerUser);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // Authorization and cookie entries from the header helper are dropped here; the
                // block below sets them from this connector's own credentials.
                if (!header.getKey().equals(BYHeaderUtil.HEADER_AUTHORIZATION_NAME)
                        && !header.getKey().equals(BYHeaderUtil.HEADER_COOKIES_NAME)) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
        } else {
            // With no user at all, only the database-version and device-type headers are sent.
            connection.setRequestProperty(BYHeaderUtil.HEADER_DB_VERSION_NAME, BYHeaderUtil.HEADER_DB_VERSION_VALUE);
            connection.setRequestProperty(BYHeaderUtil.HEADER_DEVICE_TYPE_NAME, BYHeaderUtil.HEADER_DEVICE_TYPE_VALUE);
        }
        // Only the request is chosen here. readAnswer unzips only when the server's
        // Content-Encoding says gzip.
        connection.setRequestProperty(BYHeaderUtil.HEADER_ACCEPT_ENCODING_NAME,
                gzip ? BYHeaderUtil.HEADER_ENCODING_VALUE_GZIP : BYHeaderUtil.HEADER_ENCODING_VALUE_IDENTITY);
        if (authenticated && password != null && !password.isEmpty()) {
            // SSO applies when the build forces exclusive SSO, when no username is set, or when
            // the is_sso_login pref is true. In that case the password itself is sent as the
            // cookie value.
            boolean sso = BuildConfig.ENABLE_EXCLUSIVE_SSO || username == null || username.isEmpty()
                    || context.getSharedPreferences(MeltaVex2.packageName, Context.MODE_PRIVATE)
                    .getBoolean("is_sso_login", false);
            if (sso) {
                connection.setRequestProperty(BYHeaderUtil.HEADER_COOKIES_NAME, password);
            } else {
                // Basic auth encodes "username:password" in UTF-8 as Base64 without line breaks:
                // "a:b" gives "Basic YTpi".
                String auth = username + ":" + password;
                connection.setRequestProperty(BYHeaderUtil.HEADER_AUTHORIZATION_NAME, "Basic "
                        + android.util.Base64.encodeToString(auth.getBytes(StandardCharsets.UTF_8),
                        android.util.Base64.NO_WRAP));
            }
        }
        return connection;
    }

    private byte[] readAnswer(HttpURLConnection connection) throws Exception {
        try {
            // getResponseCode sends the request. Statuses from 400 up read the error stream, and a
            // null stream yields an empty answer.
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] answer = in == null ? new byte[0] : readAll(
                    BYHeaderUtil.HEADER_ENCODING_VALUE_GZIP.equals(connection.getContentEncoding())
                            ? new GZIPInputStream(in) : in);
            // The body is read before the throw so errorFor can parse the server's error object.
            if (status >= 400) {
                throw errorFor(status, new String(answer, StandardCharsets.UTF_8));
            }
            return answer;
        } finally {
            // Disconnects on success and on failure alike.
            connection.disconnect();
        }
    }

    private Exception errorFor(int status, String answer) {
        // When the answer has no error object, the status alone becomes the message, such as
        // "404".
        String message = status + "";
        String reference = null;
        try {
            // Non-JSON text, a missing error key or a missing message all throw RuntimeExceptions,
            // which the catch below absorbs.
            JsonObject error = JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("error");
            message = error.get("message").getAsString();
            reference = error.has("reference") ? error.get("reference").getAsString() : null;
        } catch (RuntimeException e) {
            // no error object: the status alone tells what failed
        }
        log("HTTP " + status + ": " + message);
        // Known message codes win over the status: a 500 carrying MAINTENANCE_MODE still gives
        // BYMaintenanceModeException.
        switch (message) {
            case "MAINTENANCE_MODE":
                return new BYMaintenanceModeException(message);
            case "WRONG_DB_VERSION":
                return new BYDbVersionIncompatibleException(message);
            case "ACCOUNT_NOT_ACTIVATED":
                return new BYAccountNotActivatedException(message);
            case "MAX_DEVICES_COUNT_REACHED":
                return new BYMaxDevicesCountReachedException(message);
            case "AGB_NOT_ACCEPTED":
                return new BYAgbNotAcceptedException(message);
            case "ACCESS_DENIED":
                return new BYAccessDeniedException(message);
            case "AUTHOR_NEEDS_SAFE_SYNC":
                return new BYAuthorNeedsSafeSyncException(message);
            case "FILECARDS_EXCEEDED":
                return new BYFilescardExceededException(message);
            case "QUOTA_EXCEEDED":
                return new ByQuotaExceededException(message);
            case "DEFAULT_MASKED_ERROR_MESSAGE":
                return new BYDefaultMaskedException(message, reference);
            default:
                // Only unknown messages fall back to the status: 401 gives unauthorized and 503
                // gives maintenance. A 404 with no body gives BYCloudServiceException("404").
                if (status == 401) {
                    return new BYUnauthorizedException(message);
                }
                if (status == 503) {
                    return new BYMaintenanceModeException(message);
                }
                return new BYCloudServiceException(message);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // Closes the stream it is given, which for gzip answers also closes the stream underneath.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end. The loop also stops on 0, which a non-empty buffer only
            // gets at the end.
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static void log(String message) {
        // Logged at debug level under the CLOUD module.
        BYLogger.log(BYRESTConnector.class.getSimpleName(), BYLogSettings.Module.CLOUD, BYLogSettings.Level.d, message);
    }
}
