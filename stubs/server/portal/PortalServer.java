// Replacement of the office server that the app talks to (a plain program, not part of the app).
// The app saves the address the user types with "/mobile_portal" after it, so calls arrive as
// /mobile_portal/api/... and /mobile_portal/<context>/rest/...; the latter are matched on what
// follows "/rest/", whatever the context segment is. Every answer is computed from the request and
// the data files of the data folder (data/ beside this file): settings.json (the server's identity,
// version, configuration, languages, messages it answers with), users.json (accounts with password,
// name and id), navbar.json (the navigation bar), messages.json (the messages of each user), and
// apps/ (one folder of plain pages a web app, with its manifest.json; zipped when asked for).
// Logging in opens a session (cookie JSESSIONID, the "ticket" and "ltoken" of the answer); the
// calls of a logged-in user are answered for the user of their session and get 401 without one.
// Run: java portal.PortalServer <port> [data folder]; it also starts the language-understanding
// service (speechunit.UnitServer) that its AI configuration points to. Tests start it in-process
// on port 0 (a free port).
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import speechunit.UnitServer;

public class PortalServer {
    public static final Path DEFAULT_DATA = Paths.get("stubs/server/portal/data");

    /** An answer: HTTP status and JSON body, or the bytes of a file. */
    private static final class Answer {
        final int status;
        final JsonElement json;
        final byte[] bytes;
        final Map<String, String> headers = new LinkedHashMap<>();

        Answer(int status, JsonElement json) {
            this.status = status;
            this.json = json;
            this.bytes = null;
        }

        Answer(byte[] bytes) {
            this.status = 200;
            this.json = null;
            this.bytes = bytes;
        }
    }

    /** What a handler gets: the request and, for a logged-in call, its session. */
    private static final class Call {
        String method;
        String service;
        Map<String, String> query = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        String body;
        Session session;
        String base;
    }

    private static final class Session {
        final String id = UUID.randomUUID().toString().replace("-", "");
        final String token = UUID.randomUUID().toString().replace("-", "");
        final JsonObject user;
        final String client;

        Session(JsonObject user, String client) {
            this.user = user;
            this.client = client;
        }
    }

    private interface Handler {
        Object handle(Call call) throws Exception;
    }

    private final Path data;
    private final JsonObject settings;
    private final JsonArray users;
    private final JsonObject navbar;
    private final JsonArray messages;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** Read state and deletions of messages, by user id: message ids. */
    private final Map<String, Set<String>> readMessages = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> deletedMessages = new ConcurrentHashMap<>();
    /** Devices bound to an account: user id to device numbers. */
    private final Map<String, Set<String>> boundDevices = new ConcurrentHashMap<>();
    /** Users who bound the voice assistant. */
    private final Set<String> speechBound = ConcurrentHashMap.newKeySet();
    private final Map<String, String> onlineStates = new ConcurrentHashMap<>();
    /** Routes: exact service path, or a prefix ending in "/". */
    private final Map<String, Handler> publicRoutes = new LinkedHashMap<>();
    private final Map<String, Handler> userRoutes = new LinkedHashMap<>();
    /** The Wi-Fi sign-ins and location reports received. */
    public final AttendanceRoutes attendance;
    private String unitUrl = "";
    private HttpServer server;
    private UnitServer unitServer;

    public PortalServer(Path dataFolder) throws IOException {
        data = dataFolder;
        settings = readJson(data, "settings.json").getAsJsonObject();
        users = readJson(data, "users.json").getAsJsonArray();
        navbar = readJson(data, "navbar.json").getAsJsonObject();
        messages = readJson(data, "messages.json").getAsJsonArray();
        for (JsonElement u : users) {
            if (u.getAsJsonObject().has("speechBound") && u.getAsJsonObject().get("speechBound").getAsBoolean()) {
                speechBound.add(str(u.getAsJsonObject(), "id"));
            }
        }
        publicRoutes.put("api/verification/checkEnv", this::checkEnv);
        publicRoutes.put("api/verification/login", this::login);
        publicRoutes.put("api/bind/apply", this::bindApply);
        publicRoutes.put("m3/appManager/getAppList/", this::checkAppUpdates);
        publicRoutes.put("api/mobile/app/download/", this::downloadApp);
        publicRoutes.put("m3/common/locales", c -> ok(settings.get("locales")));
        userRoutes.put("api/verification/logout", this::logout);
        userRoutes.put("m3/login/getCurrentUser", c -> ok(userData(c.session)));
        userRoutes.put("m3/common/getConfigInfo", this::configInfo);
        userRoutes.put("m3/navbar/getNavBarList", c -> ok(navbar));
        userRoutes.put("api/mobile/app/list", this::appList);
        userRoutes.put("api/message/classification", this::classification);
        userRoutes.put("api/message/update/application/", c -> markMessages(c, readMessages));
        userRoutes.put("api/message/delete/application/", c -> markMessages(c, deletedMessages));
        userRoutes.put("m3/common/hasPendingAndMessage", this::pendingAndMessage);
        userRoutes.put("m3/individual/updateOnlineState", this::onlineState);
        userRoutes.put("m3/security/device/bind", this::deviceBind);
        userRoutes.put("m3/statistics/wakeUp", c -> ok(statistics(c)));
        userRoutes.put("m3/statistics/hide", c -> ok(statistics(c)));
        userRoutes.put("m3/config/uc", this::ucConfig);
        userRoutes.put("m3/config/user/new/message/settings", c -> ok(userSettings(c, "pushSettings")));
        userRoutes.put("api/pns/device/register", c -> ok(new JsonPrimitive(true)));
        userRoutes.put("xiaozhi/aiConfig", this::aiConfig);
        SpeechRoutes.register(data, (path, route) -> userRoutes.put(path, c -> bytesOrJson(route.answer(c.service, c.query, c.body, c.session.user))));
        AccountRoutes.register(data, (path, route) -> publicRoutes.put(path, c -> fileOrJson(route.answer(c.service, c.body, null, c.base))), (path, route) -> userRoutes.put(path, c -> fileOrJson(route.answer(c.service, c.body, c.session.user, c.base))));
        ContactRoutes.register(data, (path, route) -> userRoutes.put(path, c -> { Object r = route.answer(c.service, c.query, c.body, c.session.user); return r == null ? error(404, 404, message("notFound")) : bytesOrJson(r); }));
        UpdateRoutes.register(data, (path, route) -> publicRoutes.put(path, c -> bytesOrJson(route.apply(c.base, c.query))));
        attendance = AttendanceRoutes.register(data, (path, route) -> userRoutes.put(path, c -> withStatus(route.answer(c.service, c.query, c.body, c.session.user))));
        MessageSettingRoutes.register(data, (path, route) -> userRoutes.put(path, c -> withStatus(route.answer(c.service, c.query, c.body, c.session.user))));
    }

    /** Points the AI configuration at the language-understanding service. */
    public void setUnitUrl(String url) {
        unitUrl = url;
    }

    /** Starts on the host of settings.json and the given port (0: a free one); returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(str(settings, "host"), port), 0);
        server.createContext("/", this::serve);
        server.start();
        return server.getAddress().getPort();
    }

    /** The host it listens on, as the user types it. */
    public String host() {
        return str(settings, "host");
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
        if (unitServer != null) {
            unitServer.stop();
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        Answer answer;
        try {
            answer = route(ex);
        } catch (Exception e) {
            e.printStackTrace();
            answer = error(500, 500, String.valueOf(e));
        }
        for (Map.Entry<String, String> h : answer.headers.entrySet()) {
            ex.getResponseHeaders().add(h.getKey(), h.getValue());
        }
        byte[] bytes;
        if (answer.bytes != null) {
            bytes = answer.bytes;
            ex.getResponseHeaders().putIfAbsent("Content-Type", Collections.singletonList("application/zip"));
        } else {
            bytes = answer.json.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(answer.status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Answer route(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        String portal = "/mobile_portal/";
        if (!path.startsWith(portal) && !path.equals("/open/ip")) {
            return error(404, 404, message("notFound"));
        }
        String service = path.substring(path.startsWith(portal) ? portal.length() : 1);
        int rest = service.indexOf("/rest/");
        if (rest >= 0) {
            service = service.substring(rest + "/rest/".length());
        } else if (service.contains("/m3/") && !service.startsWith("api/")) {
            service = service.substring(service.indexOf("/m3/") + 1);
        }
        Call call = new Call();
        call.method = ex.getRequestMethod();
        call.service = service;
        call.body = readBody(ex);
        call.base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/mobile_portal";
        String rawQuery = ex.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                call.query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
            call.headers.put(h.getKey().toLowerCase(), String.join(";", h.getValue()));
        }
        call.session = findSession(call.headers);
        Handler handler = find(publicRoutes, service);
        if (handler == null) {
            handler = find(userRoutes, service);
            if (handler != null && call.session == null) {
                return error(401, 401, message("notLoggedIn"));
            }
        }
        if (handler == null) {
            return error(404, 404, message("notFound"));
        }
        Object result = handler.handle(call);
        return result instanceof Answer ? (Answer) result : new Answer(200, (JsonElement) result);
    }

    private static Handler find(Map<String, Handler> routes, String service) {
        for (Map.Entry<String, Handler> r : routes.entrySet()) {
            String key = r.getKey();
            if (key.endsWith("/") ? service.startsWith(key) : service.equals(key)) {
                return r.getValue();
            }
        }
        return null;
    }

    private Session findSession(Map<String, String> headers) {
        String token = headers.get("ltoken");
        if (token != null) {
            for (Session s : sessions.values()) {
                if (s.token.equals(token)) {
                    return s;
                }
            }
        }
        String cookie = headers.get("cookie");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                String p = part.trim();
                if (p.startsWith("JSESSIONID=") && sessions.containsKey(p.substring("JSESSIONID=".length()))) {
                    return sessions.get(p.substring("JSESSIONID=".length()));
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- server and login

    private JsonElement checkEnv(Call call) {
        JsonObject data = new JsonObject();
        data.addProperty("identifier", str(settings, "identifier"));
        data.addProperty("version", str(settings, "version"));
        JsonObject update = new JsonObject();
        update.addProperty("url", call.base);
        update.add("mokey", settings.get("mokey"));
        data.add("updateServer", update);
        data.add("handlePushMsgAppInfo", settings.get("handlePushMsgAppInfo"));
        return ok(data);
    }

    private Answer login(Call call) throws Exception {
        JsonObject req = JsonParser.parseString(call.body).getAsJsonObject();
        boolean byPhone = req.has("login_mobliephone");
        String account = decode(str(req, byPhone ? "login_mobliephone" : "name"));
        String password = decode(str(req, "password"));
        if (account.isEmpty() || password.isEmpty()) {
            return error(400, 1, message("emptyField"));
        }
        JsonObject user = findUser(account, byPhone);
        if (user == null) {
            return error(403, -3201, message("unknownAccount"));
        }
        if (!password.equals(str(user, "password"))) {
            return error(403, -3202, message("wrongPassword"));
        }
        String device = str(req, "deviceCode");
        if (user.has("devBindingForce") && user.get("devBindingForce").getAsBoolean()
                && !boundDevices.getOrDefault(str(user, "id"), new HashSet<>()).contains(device)) {
            return error(403, -3010, message("deviceNotBound"));
        }
        Session session = new Session(user, str(req, "client"));
        sessions.put(session.id, session);
        JsonObject data = userData(session);
        data.addProperty("ticket", session.id);
        data.addProperty("ltoken", session.token);
        data.addProperty("ltoken_expired", String.valueOf(System.currentTimeMillis()));
        data.addProperty("statisticId", session.id);
        Answer answer = new Answer(200, ok(data));
        answer.headers.put("Set-Cookie", "JSESSIONID=" + session.id + "; Path=/");
        answer.headers.put("accessed-timeout", settings.get("sessionSeconds").getAsString());
        return answer;
    }

    private JsonElement logout(Call call) {
        sessions.remove(call.session.id);
        return ok(new JsonPrimitive(true));
    }

    private JsonObject findUser(String account, boolean byPhone) {
        for (JsonElement e : users) {
            JsonObject u = e.getAsJsonObject();
            if (account.equals(str(u, byPhone ? "phone" : "account"))) {
                return u;
            }
        }
        return null;
    }

    /** The logged-in user as the app keeps it: currentMember and config. */
    private JsonObject userData(Session session) {
        JsonObject user = session.user;
        JsonObject member = new JsonObject();
        member.addProperty("id", str(user, "id"));
        member.addProperty("name", str(user, "name"));
        member.addProperty("loginName", str(user, "account"));
        member.addProperty("code", str(user, "code"));
        member.addProperty("accountId", str(settings, "accountId"));
        member.addProperty("accShortName", str(settings, "accountName"));
        member.addProperty("departmentId", str(user, "departmentId"));
        member.addProperty("levelId", str(user, "levelId"));
        member.addProperty("postId", str(user, "postId"));
        JsonObject config = new JsonObject();
        config.addProperty("passwordStrong", true);
        config.addProperty("passwordOvertime", false);
        config.addProperty("passwordChangeForce", false);
        config.addProperty("devBindingForce", user.has("devBindingForce") && user.get("devBindingForce").getAsBoolean());
        JsonObject data = new JsonObject();
        data.add("currentMember", member);
        data.add("config", config);
        return data;
    }

    private Answer bindApply(Call call) throws Exception {
        JsonObject req = JsonParser.parseString(call.body).getAsJsonObject();
        boolean byPhone = req.has("login_mobliephone");
        JsonObject user = findUser(decode(str(req, byPhone ? "login_mobliephone" : "loginName")), byPhone);
        JsonObject data = new JsonObject();
        if (user == null) {
            data.addProperty("successFlag", false);
            data.addProperty("resultMessage", message("unknownAccount"));
        } else {
            boundDevices.computeIfAbsent(str(user, "id"), k -> ConcurrentHashMap.newKeySet()).add(str(req, "clientNum"));
            data.addProperty("successFlag", true);
            data.addProperty("resultMessage", message("deviceBound"));
        }
        return new Answer(200, ok(data));
    }

    private JsonElement deviceBind(Call call) {
        JsonObject req = JsonParser.parseString(call.body).getAsJsonObject();
        boundDevices.computeIfAbsent(str(call.session.user, "id"), k -> ConcurrentHashMap.newKeySet()).add(str(req, "clientNum"));
        JsonObject answer = ok(new JsonPrimitive(true));
        answer.addProperty("message", message("deviceBound"));
        return answer;
    }

    private JsonElement configInfo(Call call) {
        JsonObject data = new JsonObject();
        data.add("config", settings.get("config"));
        // From 7.1 (server version 2.8.0) on, the app takes its navigation bar from here only.
        data.add("navBar", navbar);
        return ok(data);
    }

    /** The chat configuration of settings.json; the chat SDK's channel gets the token that names the user. */
    private JsonElement ucConfig(Call call) {
        JsonObject uc = settings.getAsJsonObject("uc").deepCopy();
        if ("rong".equals(str(uc, "ucChannel"))) {
            uc.addProperty("token", str(call.session.user, "id"));
        }
        return ok(uc);
    }

    private JsonElement statistics(Call call) {
        JsonObject data = new JsonObject();
        data.addProperty("statisticId", call.session.id);
        data.addProperty("client", str(JsonParser.parseString(call.body.isEmpty() ? "{}" : call.body).getAsJsonObject(), "client"));
        return data;
    }

    private JsonElement userSettings(Call call, String key) {
        JsonObject byUser = settings.getAsJsonObject(key);
        String id = str(call.session.user, "id");
        return byUser.has(id) ? byUser.get(id) : byUser.get("default");
    }

    private JsonElement onlineState(Call call) {
        onlineStates.put(str(call.session.user, "id"), call.body);
        JsonObject data = new JsonObject();
        data.addProperty("online", true);
        return ok(data);
    }

    // ---------------------------------------------------------------- apps

    /** The app folders: appId to folder, in the order of their names. */
    private Map<String, Path> appFolders() throws IOException {
        Map<String, Path> apps = new TreeMap<>();
        try (Stream<Path> dirs = Files.list(data.resolve("apps"))) {
            for (Path dir : dirs.sorted().collect(Collectors.toList())) {
                apps.put(str(manifest(dir), "appId"), dir);
            }
        }
        return apps;
    }

    private JsonObject manifest(Path dir) throws IOException {
        return readJson(dir, "manifest.json").getAsJsonObject();
    }

    /** The folder zipped with its files at the root, entries sorted and undated, so it is stable. */
    private static byte[] zip(Path dir) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(buf); Stream<Path> files = Files.walk(dir)) {
            for (Path f : files.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
                ZipEntry entry = new ZipEntry(dir.relativize(f).toString().replace('\\', '/'));
                entry.setTime(0);
                zip.putNextEntry(entry);
                zip.write(Files.readAllBytes(f));
                zip.closeEntry();
            }
        }
        return buf.toByteArray();
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** The apps the user may use, grouped as the 2.0 app list. */
    private JsonElement appList(Call call) throws IOException {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Path> app : appFolders().entrySet()) {
            JsonObject manifest = manifest(app.getValue());
            JsonObject item = new JsonObject();
            item.addProperty("appId", app.getKey());
            item.addProperty("bundleName", str(manifest, "bundleName"));
            item.addProperty("appName", str(manifest, "name"));
            item.addProperty("appType", "default");
            item.addProperty("version", str(manifest, "version"));
            item.addProperty("isShow", "1");
            list.add(item);
        }
        for (JsonElement p : settings.getAsJsonArray("permissions")) {
            JsonObject item = new JsonObject();
            item.addProperty("bundleName", p.getAsString());
            item.addProperty("appType", "default");
            item.addProperty("isShow", "1");
            list.add(item);
        }
        JsonObject group = new JsonObject();
        group.add("appList", list);
        JsonArray groups = new JsonArray();
        groups.add(group);
        JsonObject answer = ok(groups);
        answer.addProperty("version", "2.0.0");
        return answer;
    }

    /** Compares the checksums the app holds with the packages' and lists what it must fetch. */
    private JsonElement checkAppUpdates(Call call) throws Exception {
        Map<String, String> held = new HashMap<>();
        JsonElement body = JsonParser.parseString(call.body.isEmpty() ? "[]" : call.body);
        if (body.isJsonArray()) {
            for (JsonElement e : body.getAsJsonArray()) {
                JsonObject app = e.getAsJsonObject();
                held.put(str(app, "appId"), str(app, "md5"));
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Path> app : appFolders().entrySet()) {
            String md5 = md5(zip(app.getValue()));
            JsonObject item = new JsonObject();
            item.addProperty("appId", app.getKey());
            item.addProperty("md5", md5);
            item.addProperty("isUpdate", md5.equals(held.get(app.getKey())) ? "0" : "1");
            list.add(item);
        }
        JsonObject update = new JsonObject();
        update.addProperty("url", call.base);
        update.add("mokey", settings.get("mokey"));
        JsonObject data = new JsonObject();
        data.addProperty("mustUpdateShell", false);
        data.add("updateServer", update);
        data.addProperty("serverVersion", str(settings, "version"));
        data.add("list", list);
        data.addProperty("deviceAllowRotation", false);
        data.addProperty("interactivePopGesture", 0);
        data.addProperty("privacyViewType", "0");
        return ok(data);
    }

    private Answer downloadApp(Call call) throws IOException {
        String appId = call.service.substring("api/mobile/app/download/".length());
        Path dir = appFolders().get(appId);
        if (dir == null) {
            return error(404, 404, message("noSuchApp"));
        }
        return new Answer(zip(dir));
    }

    // ---------------------------------------------------------------- messages

    private List<JsonObject> messagesOf(Session session) {
        String account = str(session.user, "account");
        Set<String> deleted = deletedMessages.getOrDefault(str(session.user, "id"), Collections.emptySet());
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : messages) {
            JsonObject m = e.getAsJsonObject();
            if (account.equals(str(m, "to")) && !deleted.contains(str(m, "id"))) {
                out.add(m);
            }
        }
        return out;
    }

    private boolean isUnread(Session session, JsonObject m) {
        return !readMessages.getOrDefault(str(session.user, "id"), Collections.emptySet()).contains(str(m, "id"));
    }

    private static long time(JsonObject m) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(str(m, "time")).getTime();
    }

    /** The user's messages grouped by app: the latest one and the number unread of each. */
    private JsonElement classification(Call call) throws Exception {
        Map<String, List<JsonObject>> byApp = new LinkedHashMap<>();
        long changed = 0;
        for (JsonObject m : messagesOf(call.session)) {
            byApp.computeIfAbsent(str(m, "appId"), k -> new ArrayList<>()).add(m);
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> app : byApp.entrySet()) {
            JsonObject latest = null;
            int unread = 0;
            for (JsonObject m : app.getValue()) {
                if (latest == null || time(m) > time(latest)) {
                    latest = m;
                }
                if (isUnread(call.session, m)) {
                    unread++;
                }
            }
            changed = Math.max(changed, time(latest));
            JsonObject msg = new JsonObject();
            msg.addProperty("messageId", str(latest, "id"));
            msg.addProperty("appId", app.getKey());
            msg.addProperty("appName", str(latest, "appName"));
            msg.addProperty("senderName", str(latest, "from"));
            msg.addProperty("title", str(latest, "title"));
            msg.addProperty("content", str(latest, "content"));
            msg.addProperty("createTime", time(latest));
            msg.addProperty("status", isUnread(call.session, latest) ? "unread" : "read");
            JsonObject item = new JsonObject();
            item.addProperty("appId", app.getKey());
            item.addProperty("appName", str(latest, "appName"));
            item.addProperty("messageClassify", "app");
            item.addProperty("unreadCount", unread);
            item.addProperty("createTime", time(latest));
            item.add("latestMessage", msg);
            list.add(item);
        }
        JsonObject answer = ok(list);
        int online = 0;
        for (Session s : sessions.values()) {
            if (s.user == call.session.user) {
                online |= s.client.startsWith("android") || s.client.startsWith("iphone") ? 2 : 1;
            }
        }
        answer.addProperty("onlineDev", String.valueOf(online));
        String identifier = String.valueOf(changed + unreadTotal(call.session));
        answer.addProperty("identifier", identifier);
        if (identifier.equals(call.query.get("identifier"))) {
            answer.addProperty("code", "304");
        }
        return answer;
    }

    private int unreadTotal(Session session) {
        int n = 0;
        for (JsonObject m : messagesOf(session)) {
            if (isUnread(session, m)) {
                n++;
            }
        }
        return n;
    }

    /** Marks the messages of the listed apps (the body is a JSON array of app ids) read or deleted. */
    private JsonElement markMessages(Call call, Map<String, Set<String>> marks) {
        Set<String> apps = new HashSet<>();
        for (JsonElement e : JsonParser.parseString(call.body).getAsJsonArray()) {
            apps.add(e.getAsString());
        }
        Set<String> marked = marks.computeIfAbsent(str(call.session.user, "id"), k -> ConcurrentHashMap.newKeySet());
        for (JsonObject m : messagesOf(call.session)) {
            if (apps.contains(str(m, "appId"))) {
                marked.add(str(m, "id"));
            }
        }
        return ok(new JsonPrimitive(true));
    }

    private JsonElement pendingAndMessage(Call call) {
        Set<String> pendingApps = new HashSet<>();
        for (JsonElement e : settings.getAsJsonArray("pendingApps")) {
            pendingApps.add(e.getAsString());
        }
        boolean pending = false;
        boolean message = false;
        for (JsonObject m : messagesOf(call.session)) {
            if (isUnread(call.session, m)) {
                message = true;
                pending |= pendingApps.contains(str(m, "appId"));
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("pending", pending);
        data.addProperty("message", message);
        return ok(data);
    }

    // ---------------------------------------------------------------- voice assistant

    /** The assistant's configuration {code, message, data}; an account not bound gets 44001. */
    private JsonElement aiConfig(Call call) {
        String id = str(call.session.user, "id");
        if ("true".equals(call.query.get("bind"))) {
            speechBound.add(id);
        }
        JsonObject answer = new JsonObject();
        if (!speechBound.contains(id)) {
            answer.addProperty("code", 44001);
            answer.addProperty("message", message("speechNotBound"));
            return answer;
        }
        JsonObject data = settings.getAsJsonObject("aiConfig").deepCopy();
        data.getAsJsonObject("baiduAppKey").getAsJsonObject("baiduUnitApp").addProperty("unitUrl", unitUrl);
        data.addProperty("ticket", call.session.id);
        answer.addProperty("code", 1000);
        answer.addProperty("message", "");
        answer.add("data", data);
        return answer;
    }

    // ---------------------------------------------------------------- helpers

    /** A route's bytes as they are, or its JSON answer. */
    private static Object bytesOrJson(Object result) {
        return result instanceof byte[] ? new Answer((byte[]) result) : result;
    }

    /** A file of the data folder as it is (its type from its name), or a JSON answer. */
    private Object fileOrJson(Object result) throws IOException {
        if (!(result instanceof Path)) {
            return result;
        }
        if (!Files.isRegularFile((Path) result)) {
            return error(404, 404, message("notFound"));
        }
        Answer answer = new Answer(Files.readAllBytes((Path) result));
        answer.headers.put("Content-Type", URLConnection.guessContentTypeFromName(result.toString()));
        return answer;
    }

    static JsonElement readJson(Path data, String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(data.resolve(name)), StandardCharsets.UTF_8));
    }

    private String message(String key) {
        return str(settings.getAsJsonObject("messages"), key);
    }

    /** The app sends account and password DES-encoded with the key of settings.json (as its AndroidDesUtil does). */
    private String decode(String value) {
        try {
            byte[] key = str(settings, "credentialKey").getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)), new IvParameterSpec(key));
            return new String(cipher.doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return value;
        }
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("message", "");
        o.add("data", data);
        return o;
    }

    /** {code, message, data}; withStatus sends a code other than 200 as the HTTP status too. */
    static JsonObject answer(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    /** A {code, message, data} answer, sent with its code as the HTTP status when that is an error. */
    private static Answer withStatus(Object answer) {
        int code = ((JsonObject) answer).get("code").getAsInt();
        return new Answer(code >= 400 ? code : 200, (JsonObject) answer);
    }

    private static Answer error(int status, int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return new Answer(status, o);
    }

    public static String readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            return new String(buf.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path folder = args.length > 1 ? Paths.get(args[1]) : DEFAULT_DATA;
        PortalServer portal = new PortalServer(folder);
        portal.unitServer = new UnitServer(UnitServer.DEFAULT_PHRASES);
        portal.setUnitUrl("http://" + portal.host() + ":" + portal.unitServer.start(0));
        int bound = portal.start(port);
        System.out.println("office server on http://" + portal.host() + ":" + bound);
    }
}
