// Stand-in for the app's backend (its servers cannot be had): one small working HTTP server on the
// JDK's com.sun.net.httpserver, started in-process on a loopback port. It answers the paths the
// app calls (netapi.Api, HailiaoBaseApi and the Retrofit ApiService, all under C.API_BASE) with the
// JSON shapes the app parses, keeping real state across calls (BackendAccounts). The data a server
// would hold (server card number, default frequencies, the app configuration) is read from
// backend-data.json beside this file; the satellite side (BackendSatellite) answers what the box
// stand-in sends to the server's card number. Point the app at it with the system property
// "hailiao.backend" = baseUrl() before C is first used.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Holds all server state in static fields, so there is one backend per JVM, and start must run
 * before baseUrl, data or any route is used. start loads the data file, then has this class and
 * the other Backend* classes fill one path-to-Route table through route, and only then binds the
 * socket. Each request goes through serve, which strips the path, merges query and body parameters
 * into a Request and passes it to the matching Route. The Route's returned text is sent as the
 * response body. Routes share the single BackendAccounts instance and the parsed data, and they
 * are called from the server's worker threads.
 */
public class Backend {

    /** System property the app reads for its server base (C.BACKEND_PROPERTY). */
    public static final String PROPERTY = "hailiao.backend";

    /** One parsed request: path without the leading "/", and query + form parameters. */
    public static class Request {
        public final String method;
        public final String path;
        /**
         * Query parameters are parsed first and body parameters second, so a name sent in both
         * places takes the body's value.
         */
        public final Map<String, String> params;

        Request(String method, String path, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.params = params;
        }

        /**
         * Gives null when the parameter was not sent; a parameter sent with no "=" gives "".
         */
        public String get(String name) {
            return params.get(name);
        }

        /**
         * The default applies only to an absent name; a name sent with an empty value still gives
         * "".
         */
        public String get(String name, String defaultValue) {
            String value = params.get(name);
            return value == null ? defaultValue : value;
        }
    }

    /** Answers one path; returns the JSON (or page) text sent back. */
    public interface Route {
        /**
         * Must not return null, because serve calls startsWith on the result; text starting with
         * "<" is sent as text/html, anything else as JSON.
         */
        String handle(Request request);
    }

    /**
     * Null means the server is not running; start and stop test it under the class lock.
     */
    private static HttpServer server;
    /**
     * Stays 0 until start binds, so baseUrl before start names port 0.
     */
    private static int port;
    /**
     * Concurrent because routes are read by the cached worker threads while route may still be
     * called.
     */
    private static final Map<String, Route> routes = new ConcurrentHashMap<>();
    private static final BackendAccounts accounts = new BackendAccounts();
    /**
     * Set by start; null before it, so data() and every route reading it need start first.
     */
    private static JsonObject data;
    private static final Gson gson = new Gson();

    /**
     * Starts the server on 127.0.0.1 (port 0 = a free port) unless it already runs, and returns the
     * bound port.
     */
    public static synchronized int start(int wantedPort) throws IOException {
        if (server != null) {
            return port;
        }
        data = loadData();
        registerAccountRoutes();
        registerDeviceRoutes();
        registerUpdateRoutes();
        BackendMaps.register();
        BackendTrails.register();
        BackendDevice.register();
        BackendAccount.register();
        BackendMessages.register();
        BackendMass.register();
        BackendTeam.register();
        BackendSos.register();
        BackendLocation.register();
        BackendVip.register();
        // Messages the box stand-in sends to the server's card number reach this backend too.
        new BackendSatellite(accounts, data.get("serverCardNumber").getAsString(),
                data.get("sosFreq").getAsInt()).install();
        // Backlog 0 asks the JDK for its default queue length.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), wantedPort), 0);
        server.createContext("/", Backend::serve);
        // A cached pool answers requests in parallel, so routes may run at the same time against
        // the same accounts.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        // Read back from the bound socket, so a wanted port of 0 yields the real free port chosen.
        port = server.getAddress().getPort();
        log("listening on " + baseUrl());
        return port;
    }

    /**
     * stop(0) closes at once without waiting for exchanges in progress. Routes, accounts and data
     * are kept, so a later start reloads the data, re-registers the same paths and sees the same
     * accounts.
     */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            BeidouBox.serverHandler = null;
        }
    }

    /** The base the app's C.API_BASE / HttpApi.BASE_URL should be set to (ends in "/"). */
    public static String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    /** backend-data.json: the data the server holds. */
    static JsonObject data() {
        return data;
    }

    public static BackendAccounts accounts() {
        return accounts;
    }

    /** The SMS code last issued to the phone for the purpose (a MobKey name or LOGIN), or null. */
    public static String issuedCode(String phone, String purpose) {
        return accounts.issuedCode(phone, purpose);
    }

    /** Adds (or replaces) the answer for one path; the other Backend* files add their endpoints this way. */
    public static void route(String path, Route route) {
        routes.put(path, route);
    }

    static void log(String message) {
        System.out.println("[backend] " + message);
    }

    // ------------------------------------------------------------------ HTTP

    /** Requests being answered now (the start command waits for them). */
    public static int busy() {
        // Counts only exchanges inside serve, from entry until after the response is sent or an
        // error is answered.
        return inFlight.get();
    }

    private static final java.util.concurrent.atomic.AtomicInteger inFlight = new java.util.concurrent.atomic.AtomicInteger();

    /**
     * Flow: strip every leading "/", so "//login" becomes "login". Parse the query, then the body.
     * A body is parsed as a form when there is no Content-Type or it is url-encoded, as multipart
     * when it is multipart. Any other body, such as JSON, is read and discarded. Then the route is
     * looked up: exact path first, then the wildcard for its folder.
     */
    private static void serve(HttpExchange exchange) throws IOException {
        // Counted before any work and undone in finally, so a 404 return or an exception still
        // decrements it.
        inFlight.incrementAndGet();
        try {
            String path = exchange.getRequestURI().getPath();
            while (path.startsWith("/")) {
                path = path.substring(1);
            }
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            // The body is always drained, even when it is not parsed, before the response is sent.
            byte[] body = readAll(exchange.getRequestBody());
            if (contentType == null || contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            } else if (contentType.startsWith("multipart/form-data")) {
                // The boundary is taken as all text after "boundary=".
                parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), params);
            }
            Route route = routes.get(path);
            if (route == null && path.contains("/")) {
                // A path ending in an id (e.g. invitation/<uid>) is answered by its "prefix/*" route.
                route = routes.get(path.substring(0, path.lastIndexOf('/') + 1) + "*");
            }
            // For a path with no "/", lastIndexOf gives -1, so the key built here is "*", a
            // catch-all for top-level paths.
            if (route == null) {
                // A route for every name in a folder ("folder/*"): the name carries the request.
                route = routes.get(path.substring(0, path.lastIndexOf('/') + 1) + "*");
            }
            if (route == null) {
                log(exchange.getRequestMethod() + " /" + path + " -> 404");
                send(exchange, 404, "text/plain", "not found");
                return;
            }
            // The method is passed on, but routes ignore it here, so GET and POST to one path get
            // the same answer.
            String answer = route.handle(new Request(exchange.getRequestMethod(), path, params));
            log(exchange.getRequestMethod() + " /" + path + " -> " + answer);
            send(exchange, 200, answer.startsWith("<") ? "text/html" : "application/json", answer);
        } catch (RuntimeException e) {
            log("error: " + e);
            send(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            inFlight.decrementAndGet();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        // The length is the UTF-8 byte count, not the character count, because sendResponseHeaders
        // needs the exact body size for Chinese text.
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + ";charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        // Closing the body stream completes the exchange.
        out.close();
    }

    /**
     * Reads until end of stream and leaves the stream open for the caller.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Example: "a=1&b&c=x%20y" gives a="1", b="" and c="x y". Names are trimmed and values are
     * not. A repeated name keeps its last value. URLDecoder also turns "+" into a space.
     */
    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                // If either half has a bad escape, both halves are stored undecoded, with only the
                // name trimmed.
                into.put(URLDecoder.decode(name, "UTF-8").trim(), URLDecoder.decode(value, "UTF-8"));
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                // A value sent unencoded (e.g. a raw '%') is kept as it came.
                into.put(name.trim(), value);
            }
        }
    }

    /** The parts of a multipart form: name = text; a file part also gives name + ".filename". */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> into) {
        // ISO-8859-1 maps each byte to exactly one char and back, so binary file bytes survive the
        // string split unchanged.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        // String.split takes a regex, so the boundary is quoted in case it holds characters such
        // as "+" or ".".
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            // A blank line (CRLF CRLF) ends the part's headers. The preamble and the final "--"
            // tail have none, so they are skipped below.
            int split = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            // The name must lie in the headers; a "name=" found only in the content does not
            // count.
            if (split < 0 || !name.find() || name.start() > split) {
                continue;
            }
            // Drops the CRLF that precedes the next boundary. Example:
            // "...name=\"a\"\r\n\r\nhi\r\n" gives "hi". Math.max keeps a too-short part from
            // giving a negative range.
            String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            // The text is turned back into the original bytes and then decoded as UTF-8, so
            // Chinese form fields arrive readable.
            into.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(part);
            // Only a filename in the headers counts; the file's content is stored under the plain
            // name like any other value.
            if (file.find() && file.start() < split) {
                into.put(name.group(1) + ".filename", file.group(1));
            }
        }
    }

    /**
     * The classpath resource beside Backend is tried first, then a path relative to the working
     * directory. If neither exists, the FileInputStream throws FileNotFoundException and start
     * fails.
     */
    private static JsonObject loadData() throws IOException {
        InputStream in = Backend.class.getResourceAsStream("backend-data.json");
        if (in == null) {
            File file = new File("stubs/standin/backend-data.json");
            in = new FileInputStream(file);
        }
        try {
            // A file whose top level is not a JSON object throws IllegalStateException here.
            return new JsonParser().parse(new String(readAll(in), StandardCharsets.UTF_8)).getAsJsonObject();
        } finally {
            in.close();
        }
    }

    // ------------------------------------------------------------------ answers

    /** {"result_code", "result_msg", "result"} as MallResult and the JSONObject readers expect. */
    public static String envelope(String code, String msg, JsonElement result) {
        JsonObject obj = new JsonObject();
        obj.addProperty("result_code", code);
        obj.addProperty("result_msg", msg);
        if (result != null) {
            obj.add("result", result);
        }
        return gson.toJson(obj);
    }

    /** {"status", "message", "result"} as the older account screens expect. */
    public static String status(String status, String message, JsonElement result) {
        JsonObject obj = new JsonObject();
        obj.addProperty("status", status);
        obj.addProperty("message", message);
        if (result != null) {
            obj.add("result", result);
        }
        return gson.toJson(obj);
    }

    /** The configuration with "{base}" replaced by this server's base URL. */
    private static JsonElement configuration() {
        String text = gson.toJson(data.get("configuration")).replace("{base}", baseUrl());
        return new JsonParser().parse(text);
    }

    /** What login, register and the login status return about the account. */
    static JsonObject loginInfo(BackendAccounts.Account a) {
        JsonObject r = new JsonObject();
        // A missing or empty name is sent as the four-letter string "null", not JSON null.
        r.addProperty("name", a.name == null || a.name.isEmpty() ? "null" : a.name);
        r.addProperty("serverCardNumber", data.get("serverCardNumber").getAsString());
        r.addProperty("balance", a.balance);
        r.addProperty("sosFreq", data.get("sosFreq").getAsInt());
        r.addProperty("locationFreq", a.locationFreq);
        r.addProperty("avatar", a.avatar);
        r.addProperty("auth", a.certified);
        r.addProperty("token", a.token);
        // vip is sent as a string holding JSON text, not as a nested object.
        r.addProperty("vip", gson.toJson(BackendVip.vip(a)));
        JsonArray sos = new JsonArray();
        for (int i = 0; i < 3; i++) {
            if (!a.sosMobs[i].isEmpty()) {
                JsonObject c = new JsonObject();
                c.addProperty("name", a.sosNames[i]);
                c.addProperty("phone", a.sosMobs[i]);
                sos.add(c);
            }
        }
        // While sosContacts is exactly "[]", the preset is built from the non-empty slots.
        // Example: only slot 2 filled gives a one-element array. Otherwise the stored text is sent
        // as it is.
        r.addProperty("sos_preset", a.sosContacts.equals("[]") ? gson.toJson(sos) : a.sosContacts);
        r.addProperty("alright_preset", a.okContacts);
        r.addProperty("sosName", a.sosNames[0]);
        r.addProperty("sosMob", a.sosMobs[0]);
        r.addProperty("sosName2", a.sosNames[1]);
        r.addProperty("sosMob2", a.sosMobs[1]);
        r.addProperty("sosName3", a.sosNames[2]);
        r.addProperty("sosMob3", a.sosMobs[2]);
        r.addProperty("IDCard", a.idCard);
        r.addProperty("realName", a.realName);
        r.addProperty("assistant_account", data.getAsJsonObject("weatherAssistant").get("account").getAsString());
        r.addProperty("assistant_name", data.getAsJsonObject("weatherAssistant").get("name").getAsString());
        r.addProperty("weibo", BackendMessages.weibo(a));
        // The system contact the user's system messages come from.
        JsonObject system = data.getAsJsonObject("systemContact");
        r.addProperty("enterprise_account", system.get("account").getAsString());
        r.addProperty("enterprise_name", system.get("name").getAsString());
        r.addProperty("locationShare", "");
        r.addProperty("rescueStatus", a.rescueStatus);
        r.addProperty("lsatphone", "");
        r.addProperty("trace", a.traceContacts);
        // JsonObject keeps one value per name, so this replaces the empty lsatphone set above with
        // the account's own value.
        r.addProperty("lsatphone", a.lsatphone);
        return r;
    }

    /** The account whose session token the request carries, or null. */
    static BackendAccounts.Account session(Request r) {
        return accounts.byToken(r.get("token"));
    }

    private static void registerAccountRoutes() {
        // The configuration is built on each call, so it always carries the bound port.
        route("appConfig", r -> envelope("000", "成功", configuration()));

        // The web pages the configuration links to: a plain page with the page's title.
        for (Map.Entry<String, JsonElement> page : data.getAsJsonObject("pages").entrySet()) {
            // Captured per page so each lambda answers with its own title. The route key is "web/"
            // plus the page's key in the data file.
            final String title = page.getValue().getAsString();
            route("web/" + page.getKey(), r -> "<html><head><meta charset=\"utf-8\"><title>" + title
                    + "</title></head><body><h1>" + title + "</h1></body></html>");
        }

        // SMS code for register / reset password (purpose = MobKey name).
        route("code/send", r -> {
            // Answers with {result, message}, not the envelope. Any type other than
            // MOBKEY_REGISTER needs an already registered phone. The code is only logged to stdout
            // and kept for issuedCode, not sent anywhere.
            String phone = r.get("phone", "");
            String type = r.get("type", "");
            if (!phone.matches("\\d{5,15}")) {
                return gson.toJson(codeAnswer(false, "手机号码格式不正确"));
            }
            boolean registered = accounts.get(phone) != null;
            if ("MOBKEY_REGISTER".equals(type) && registered) {
                return gson.toJson(codeAnswer(false, "该手机号已注册"));
            }
            if (!"MOBKEY_REGISTER".equals(type) && !registered) {
                return gson.toJson(codeAnswer(false, "该手机号未注册"));
            }
            String code = accounts.issueCode(phone, type);
            log("SMS code for " + phone + " (" + type + "): " + code);
            return gson.toJson(codeAnswer(true, "验证码已发送"));
        });

        // SMS code for login by code.
        route("code/achieve", r -> {
            String phone = r.get("phone", "");
            if (accounts.get(phone) == null) {
                return envelope("001", "该手机号未注册", null);
            }
            String code = accounts.issueCode(phone, BackendAccounts.PURPOSE_LOGIN);
            log("SMS code for " + phone + " (" + BackendAccounts.PURPOSE_LOGIN + "): " + code);
            // The result is an empty JSON string, so "result" is present for readers that require
            // it.
            return envelope("000", "验证码已发送", new com.google.gson.JsonPrimitive(""));
        });

        route("register", r -> {
            String phone = r.get("username", "");
            if (accounts.get(phone) != null) {
                return status("ERROR", "该手机号已注册", null);
            }
            // The code must have been issued under MOBKEY_REGISTER to this phone; the check comes
            // after the duplicate-phone test.
            if (!accounts.useCode(phone, "MOBKEY_REGISTER", r.get("code"))) {
                return status("ERROR", "验证码错误", null);
            }
            BackendAccounts.Account a = accounts.register(phone, r.get("countryCode"), r.get("password", ""),
                    r.get("name", ""), data.get("locationFreq").getAsInt());
            // Logs the new account in at once, so the answer carries a token.
            accounts.login(a, r.get("deviceId"));
            return status("OK", "注册成功", loginInfo(a));
        });

        route("login", r -> {
            BackendAccounts.Account a = accounts.get(r.get("username"));
            if (a == null) {
                return envelope("001", "该账号未注册", null);
            }
            // The password is compared as plain text; a missing password parameter is null and
            // fails with 002.
            if (!a.password.equals(r.get("password"))) {
                return envelope("002", "密码错误", null);
            }
            accounts.login(a, r.get("deviceId"));
            return envelope("000", "登录成功", loginInfo(a));
        });

        route("loginByCode", r -> {
            BackendAccounts.Account a = accounts.get(r.get("username"));
            if (a == null) {
                return envelope("001", "该账号未注册", null);
            }
            if (!accounts.useCode(a.phone, BackendAccounts.PURPOSE_LOGIN, r.get("code"))) {
                return envelope("003", "验证码错误", null);
            }
            accounts.login(a, r.get("deviceId"));
            return envelope("000", "登录成功", loginInfo(a));
        });

        route("logout", r -> {
            BackendAccounts.Account a = session(r);
            // The token alone is not enough: it must belong to the username sent.
            if (a == null || !a.phone.equals(r.get("username"))) {
                return status("ERROR", "登录已过期", null);
            }
            accounts.logout(a);
            return status("OK", "退出成功", null);
        });

        route("resetPwd", r -> {
            BackendAccounts.Account a = accounts.get(r.get("username"));
            // An unknown account and a wrong code get the same answer.
            if (a == null || !accounts.useCode(a.phone, "MOBKEY_FORGETPWD", r.get("code"))) {
                return status("ERROR", "验证码错误", null);
            }
            a.password = r.get("password", "");
            return status("OK", "重置密码成功", null);
        });

        // The session check made when the network comes back.
        route("checkDevice", r -> {
            BackendAccounts.Account a = accounts.get(r.get("username"));
            // Fails when the account is unknown or not logged in, or the token differs. It also
            // fails when a device is on record and a different one is sent. An account with no
            // deviceId passes for any device.
            if (a == null || !a.loggedIn || a.token == null || !a.token.equals(r.get("token"))
                    || (a.deviceId != null && !a.deviceId.equals(r.get("deviceId")))) {
                JsonObject obj = new JsonObject();
                obj.addProperty("status", "SYS_ERROR");
                obj.addProperty("result_code", "101");
                obj.addProperty("result_msg", "账号已在其他设备登录");
                return gson.toJson(obj);
            }
            JsonObject obj = new JsonObject();
            obj.addProperty("status", "OK");
            obj.addProperty("result_code", "000");
            obj.addProperty("result_msg", "正常");
            return gson.toJson(obj);
        });

        // The login information fetched again with the token (ApiService.getLoginMsg).
        route("loginStatusMsg", r -> {
            BackendAccounts.Account a = session(r);
            if (a == null) {
                // 401 is the code the app treats as an expired session here.
                return envelope("401", "登录已过期，请重新登录", null);
            }
            return envelope("000", "成功", loginInfo(a));
        });

        route("certification/check", r -> {
            BackendAccounts.Account a = session(r);
            if (a == null || !a.phone.equals(r.get("username"))) {
                return envelope("401", "登录已过期，请重新登录", null);
            }
            if (!a.certified) {
                return envelope("10001", "未实名认证", null);
            }
            // 10003 means certified, and the certification details come back with it.
            return envelope("10003", "已实名认证", certificationResult(a));
        });

        route("certification/post", r -> {
            BackendAccounts.Account a = session(r);
            if (a == null || !a.phone.equals(r.get("username"))) {
                return envelope("401", "登录已过期，请重新登录", null);
            }
            String name = r.get("name", "").trim();
            // Upper-casing lets a trailing lowercase x pass the check.
            String idCard = r.get("cardNumber", "").trim().toUpperCase();
            if (name.isEmpty()) {
                return envelope("10002", "姓名不能为空", null);
            }
            if (!isValidIdCard(idCard)) {
                return envelope("10002", "身份证号码有误", null);
            }
            a.certified = true;
            a.realName = name;
            a.idCard = idCard;
            // The 17th character (index 16) is safe to read after isValidIdCard. Odd gives 男, even
            // gives 女. Example: '3' gives 男.
            a.gender = (idCard.charAt(16) - '0') % 2 == 1 ? "男" : "女";
            return envelope("10003", "认证成功", certificationResult(a));
        });
    }

    private static void registerDeviceRoutes() {
        // Binds the box's card to the logged-in account (HailiaoBaseApi.cardBind, ApiService).
        route("cardBinding", r -> {
            BackendAccounts.Account a = session(r);
            if (a == null) {
                return envelope("401", "登录已过期，请重新登录", null);
            }
            String card = r.get("cardNumber", "");
            // One to seven digits only; anything longer or non-numeric gets 002 before the
            // activation check.
            if (!card.matches("\\d{1,7}")) {
                return envelope("002", "卡号有误", null);
            }
            if (!BackendDevice.isActive(card)) {
                return envelope("NOTACTIVE", "该卡尚未激活", null);
            }
            a.cardNumber = card;
            // The card is set on the account and also passed to bindCard, so both the account
            // field and whatever bindCard keeps agree.
            accounts.bindCard(a, card);
            return envelope("000", "绑定成功", new com.google.gson.JsonPrimitive(card));
        });
    }

    private static void registerUpdateRoutes() {
        // The newest app release the server knows ("appRelease" in the data file, absent = none).
        route("appVersion", r -> {
            // A release object without versionName throws here and the request gets a 500.
            JsonElement release = data.get("appRelease");
            if (release == null || !release.isJsonObject() || release.getAsJsonObject().get("versionName")
                    .getAsString().equals(r.get("versionName"))) {
                return envelope("000", "已是最新版本", null);
            }
            return envelope("000", "发现新版本", release);
        });

        // Firmware packages by machine ("firmware" in the data file): the newest one for the
        // machine unless the box already runs it.
        route("firmware/check", r -> {
            // Entries are checked in file order and the first one matching the machine wins.
            JsonElement list = data.get("firmware");
            String machine = r.get("machineVersion", "");
            String version = r.get("version", "");
            if (list != null && list.isJsonArray()) {
                for (JsonElement e : list.getAsJsonArray()) {
                    JsonObject f = e.getAsJsonObject();
                    if (machine.equals(f.get("machineVersion").getAsString())
                            && !version.contains(f.get("version").getAsString())) {
                        return envelope("000", "发现新固件", f);
                    }
                }
            }
            return envelope("000", "已是最新固件", null);
        });
    }

    /**
     * The {result, message} shape that code/send answers with.
     */
    private static JsonObject codeAnswer(boolean result, String message) {
        JsonObject obj = new JsonObject();
        obj.addProperty("result", result);
        obj.addProperty("message", message);
        return obj;
    }

    /**
     * Each value is put under two names, so readers of either key find it.
     */
    private static JsonObject certificationResult(BackendAccounts.Account a) {
        JsonObject result = new JsonObject();
        result.addProperty("name", a.realName);
        result.addProperty("realName", a.realName);
        result.addProperty("cardNumber", a.idCard);
        result.addProperty("IDCard", a.idCard);
        result.addProperty("gender", a.gender);
        return result;
    }

    /** 18-character resident identity number with its ISO 7064 MOD 11-2 check character. */
    static boolean isValidIdCard(String id) {
        if (!id.matches("\\d{17}[0-9X]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        String checks = "10X98765432";
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        return checks.charAt(sum % 11) == id.charAt(17);
    }
}
