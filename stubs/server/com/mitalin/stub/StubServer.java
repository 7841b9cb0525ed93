/*
 * A stand-in for the app's REST server and its OAuth2 token endpoint, which can't be had here.
 * It runs the JDK's HTTP server on 127.0.0.1 at a free port and serves every URL the SDK builds
 * (com.mitalin.android.sdk.services and com.mitalin.android.oauth), from data it holds in memory:
 * what it answers is worked out from what was sent to it before. Store holds the data, Api the
 * grants and the handlers; this class starts the server, routes requests and seeds data for tests.
 *
 *     StubServer server = StubServer.start();   // before MitalinService or OAuthService is loaded
 *     server.addUser("alice@example.com", "secret", "Alice", "Martin");
 *     OAuthCredential credential = new OAuthService().getCredential("alice@example.com", "secret");
 *     MitalinService service = new MitalinService(credential.getAccessToken());
 */
package com.mitalin.stub;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public final class StubServer {

    public static final String TOKEN_PATH = "/oauth/v2/token";
    private static final String JSON_TYPE = "application/json;charset=UTF-8";
    /** The fixed words of the API's paths; any other path segment is an id, "*" in a route. */
    private static final Set<String> WORDS = Set.of("users", "me", "default_project", "avatar", "remote", "password",
            "networks", "labels", "projects", "admins", "invitations", "tasks", "notes", "subtasks", "responsibles",
            "followers", "files", "notifications", "read_all", "settings", "label_colors", "notification_channel",
            "nlp_suggestions");

    private static StubServer running;

    private final Api api;
    private final String url;

    /**
     * Starts the server once per JVM (later calls return the running one) and points the
     * endpoint properties mitalin.endpoint and mitalin.oauth.endpoint at it.
     */
    public static synchronized StubServer start() {
        if (running == null) {
            try {
                running = new StubServer();
            }
            catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return running;
    }

    private StubServer() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        url = "http://127.0.0.1:" + http.getAddress().getPort();
        api = new Api(url);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        }));
        http.start();
        System.setProperty("mitalin.endpoint", url);
        System.setProperty("mitalin.oauth.endpoint", url + TOKEN_PATH);
    }

    /** The server's root, http://127.0.0.1:PORT. */
    public String url() {
        return url;
    }

    // seeding, for tests

    /**
     * Adds a user who can sign in with this email and password; like one who signs up, they get a
     * network of their own with a default project, and join the networks they were invited to.
     * Returns the user's id.
     */
    public String addUser(String email, String password, String firstName, String lastName) {
        synchronized (api) {
            return api.signUp(email, password, firstName, lastName, null).id;
        }
    }

    /** Makes the Facebook grant trade this fb_access_token for the user's credential. */
    public void linkFacebookToken(String token, String email) {
        synchronized (api) {
            api.facebookTokens.put(token, user(email));
        }
    }

    /** Makes the Google grant trade this g_access_token for the user's credential. */
    public void linkGoogleToken(String token, String email) {
        synchronized (api) {
            api.googleTokens.put(token, user(email));
        }
    }

    /** Lets an access token expire now; its refresh token still works. */
    public void expireAccessToken(String accessToken) {
        synchronized (api) {
            api.accessTokens.get(accessToken).expires = java.time.Instant.now().minusSeconds(1);
        }
    }

    /** Revokes an access token or a refresh token. */
    public void revokeToken(String token) {
        synchronized (api) {
            api.accessTokens.remove(token);
            api.refreshTokens.remove(token);
        }
    }

    private Store.User user(String email) {
        Store.User u = api.userByEmail(email);
        if (u == null) {
            throw new IllegalArgumentException("no user " + email);
        }
        return u;
    }

    // HTTP

    private void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getRawPath();
        int status = 200;
        String type = JSON_TYPE;
        byte[] out;
        try {
            Object reply;
            synchronized (api) {
                if (path.equals(TOKEN_PATH)) {
                    reply = api.token(new Req(x, ""));
                }
                else if (path.startsWith("/api/")) {
                    reply = api.route(new Req(x, path.substring(5)));
                }
                else if (x.getRequestMethod().equals("GET") && api.served(path) != null) {
                    reply = api.served(path);
                }
                else {
                    throw new ApiError(404, null, "No route for " + x.getRequestMethod() + " " + path);
                }
            }
            if (reply instanceof Store.FileRec f) {
                type = f.contentType;
                out = f.bytes;
            }
            else {
                status = reply == null ? 204 : 200;
                out = reply == null ? null : Store.JSON.writeValueAsBytes(reply);
            }
        }
        catch (ApiError e) {
            status = e.status;
            type = e.code == null ? "text/plain;charset=UTF-8" : JSON_TYPE;
            out = e.code == null ? e.getMessage().getBytes(StandardCharsets.UTF_8)
                    : Store.JSON.writeValueAsBytes(Store.o("error", e.code, "error_description", e.getMessage()));
        }
        catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = Store.JSON.writeValueAsBytes(Store.o("error", "server_error", "error_description", String.valueOf(e)));
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, out == null || out.length == 0 ? -1 : out.length);
        if (out != null && out.length > 0) {
            try (OutputStream body = x.getResponseBody()) {
                body.write(out);
            }
        }
        x.close();
    }

    /** One request: its route (method and path, each id as "*"), query, body and user. */
    static final class Req {
        final String method, path, route, contentType;
        final List<String> seg;
        final Map<String, String> query = new HashMap<>();
        final byte[] raw;
        final JsonNode body;
        Store.User me;

        Req(HttpExchange x, String apiPath) throws IOException {
            method = x.getRequestMethod();
            path = x.getRequestURI().getRawPath();
            seg = apiPath.isEmpty() ? List.of() : List.of(apiPath.split("/"));
            route = method + " " + seg.stream().map(s -> WORDS.contains(s) ? s : "*").collect(Collectors.joining("/"));
            String rawQuery = x.getRequestURI().getRawQuery();
            for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (!pair.isEmpty()) {
                    query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            raw = x.getRequestBody().readAllBytes();
            contentType = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
            try {
                body = raw.length > 0 && contentType.contains("json") ? Store.JSON.readTree(raw) : null;
            }
            catch (IOException e) {
                throw bad("the body is not JSON");
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, StandardCharsets.UTF_8);
            }
            catch (IllegalArgumentException e) {
                throw bad("bad query: " + s);
            }
        }

        String seg(int i) {
            return i < seg.size() ? seg.get(i) : "";
        }

        /** The body's wrapped object (or list), such as "task" of {"task":{...}}. */
        JsonNode in(String key) {
            JsonNode node = body == null ? null : body.get(key);
            if (node == null || node.isNull()) {
                throw bad(key + " is missing");
            }
            return node;
        }

        /** The named part of a multipart/form-data body, as a file of its file name and bytes. */
        Store.FileRec part(String name) {
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType);
            if (contentType.startsWith("multipart/form-data") && boundary.find()) {
                // ISO-8859-1 keeps every byte as one char, so the part's bytes come back unchanged
                String all = new String(raw, StandardCharsets.ISO_8859_1);
                for (String part : all.split(Pattern.quote("--" + boundary.group(1)))) {
                    int start = part.indexOf("\r\n\r\n");
                    String head = start < 0 ? "" : part.substring(0, start);
                    if (Pattern.compile("name=\"" + Pattern.quote(name) + "\"", Pattern.CASE_INSENSITIVE).matcher(head).find()) {
                        Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                        String fileName = file.find() ? file.group(1) : name;
                        byte[] bytes = part.substring(start + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                        return Store.fileOf(new String(fileName.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), bytes);
                    }
                }
            }
            throw bad("the multipart part " + name + " is missing");
        }
    }

    /** An error answer: {"error": code, "error_description": message}, or plain text when code is null. */
    static final class ApiError extends RuntimeException {
        final int status;
        final String code;

        ApiError(int status, String code, String description) {
            super(description);
            this.status = status;
            this.code = code;
        }
    }

    static ApiError bad(String description) {
        return new ApiError(400, "invalid_request", description);
    }

    static ApiError notFound(String description) {
        return new ApiError(404, "not_found", description);
    }

    static ApiError invalidGrant(String description) {
        return new ApiError(400, "invalid_grant", description);
    }

    static ApiError noRoute(Req r) {
        return new ApiError(404, null, "No route for " + r.method + " " + r.path);
    }
}
