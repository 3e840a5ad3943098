// Replacement of the office server's answers about a user's units and the ways in (part of the stub
// server, not of the app): the units a user works for and the switch between them, the custom
// start page and login skin with their images (data/skin/), the trust-key ("MoKey") server
// information, key id, login and certificate events, the forgotten-password page (data/pages/),
// and the cloud directory that finds a phone number's office server. Every answer is computed from
// the request, data/settings.json and data/users.json (a user's "units", "phone" and "keyId").
// PortalServer hooks these routes in with one line; they are matched on what follows "/rest/" or
// the context's "/m3/", like its own; the cloud directory on its own path "open/ip".
package portal;

import static portal.PortalServer.ok;
import static portal.PortalServer.readJson;
import static portal.PortalServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Path;
import java.util.UUID;
import java.util.function.BiConsumer;

public class AccountRoutes {
    /** One route: the service path, the body, the logged-in user (null on an open route) and the server's base address; a JSON answer or a file of the data folder. */
    public interface Route {
        Object answer(String service, String body, JsonObject user, String base) throws Exception;
    }

    private final Path data;
    private final JsonObject settings;
    private final JsonArray users;

    private AccountRoutes(Path data) throws IOException {
        this.data = data;
        settings = readJson(data, "settings.json").getAsJsonObject();
        users = readJson(data, "users.json").getAsJsonArray();
    }

    /** Hands the open routes and the logged-in ones (an exact path, or a prefix ending in "/") to the server's tables. */
    public static void register(Path data, BiConsumer<String, Route> open, BiConsumer<String, Route> loggedIn) throws IOException {
        AccountRoutes a = new AccountRoutes(data);
        loggedIn.accept("m3/individual/concurrent/account", (service, body, user, base) -> ok(a.units(user)));
        loggedIn.accept("m3/login/change/account", (service, body, user, base) -> a.changeUnit(user, body));
        open.accept("m3/startPage/getCustom/", (service, body, user, base) -> custom(a.settings.getAsJsonObject("startPage"), "moreBackgroundImage", "backgroundImage"));
        open.accept("m3/homeSkinController.do", (service, body, user, base) -> ok(custom(a.settings.getAsJsonObject("loginBackground"), "moreBgImage", "bgImage")));
        open.accept("m3/skin/", (service, body, user, base) -> data.resolve("skin").resolve(service.substring("m3/skin/".length())));
        open.accept("m3/apps/m3/my/udate-psw.html", (service, body, user, base) -> data.resolve("pages/udate-psw.html"));
        open.accept("m3/trustdo/sdk/server/info", (service, body, user, base) -> a.trustKeyServer(base));
        open.accept("m3/trustdo/sdk/keyId/", (service, body, user, base) -> a.keyId(service.substring("m3/trustdo/sdk/keyId/".length())));
        open.accept("m3/trustdo/sdk/login/event", (service, body, user, base) -> trustKeyEvent("login-" + UUID.randomUUID()));
        open.accept("m3/trustdo/sdk/cert/event/", (service, body, user, base) -> a.certEvent(service.substring("m3/trustdo/sdk/cert/event/".length())));
        open.accept("open/ip", (service, body, user, base) -> a.cloudDirectory(body, base));
    }

    // ---------------------------------------------------------------- units

    /** The user's units: the office's own (settings) first, then the user's "units". */
    private JsonArray units(JsonObject user) {
        JsonArray list = new JsonArray();
        JsonObject main = new JsonObject();
        main.addProperty("id", str(user, "postId"));
        main.addProperty("accountId", str(settings, "accountId"));
        main.addProperty("name", str(settings, "accountName"));
        main.addProperty("shortName", str(settings, "accountName"));
        main.addProperty("code", str(settings, "accountCode"));
        main.addProperty("departmentId", str(user, "departmentId"));
        list.add(main);
        if (user.has("units")) {
            list.addAll(user.getAsJsonArray("units"));
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            JsonObject unit = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("id", Long.parseLong(str(unit, "id")));
            item.addProperty("orgAccountId", Long.parseLong(str(unit, "accountId")));
            item.addProperty("shortName", str(unit, "shortName"));
            item.addProperty("name", str(unit, "name"));
            item.addProperty("code", str(unit, "code"));
            item.addProperty("departmentId", str(unit, "departmentId"));
            out.add(item);
        }
        return out;
    }

    /** Switches to one of the user's units ({accountId}): the unit and the user's department in it. */
    private JsonObject changeUnit(JsonObject user, String body) {
        String accountId = str(JsonParser.parseString(body).getAsJsonObject(), "accountId");
        for (JsonElement e : units(user)) {
            JsonObject unit = e.getAsJsonObject();
            if (accountId.equals(str(unit, "orgAccountId"))) {
                JsonObject account = new JsonObject();
                account.addProperty("id", accountId);
                account.addProperty("name", str(unit, "name"));
                account.addProperty("shortName", str(unit, "shortName"));
                account.addProperty("code", str(unit, "code"));
                JsonObject post = new JsonObject();
                post.addProperty("depId", str(unit, "departmentId"));
                JsonObject answer = new JsonObject();
                answer.add("account", account);
                answer.add("memberPost", post);
                return ok(answer);
            }
        }
        JsonObject refused = new JsonObject();
        refused.addProperty("code", 403);
        refused.addProperty("message", str(settings.getAsJsonObject("messages"), "notYourUnit"));
        return refused;
    }

    // ---------------------------------------------------------------- start page and login skin

    /** The page as the settings give it, "default" while it names no image. */
    private static JsonObject custom(JsonObject page, String images, String image) {
        JsonObject answer = page.deepCopy();
        answer.addProperty("default", !page.has(images) && str(page, image).isEmpty());
        return answer;
    }

    // ---------------------------------------------------------------- trust key

    /** The key server the SDK signs against (settings "trustKey": its path on this server and its certificate). */
    private JsonObject trustKeyServer(String base) {
        JsonObject key = settings.getAsJsonObject("trustKey");
        JsonObject info = new JsonObject();
        info.addProperty("url", base.substring(0, base.lastIndexOf('/')) + str(key, "path"));
        info.addProperty("cert", str(key, "cert"));
        return trustKey(info.toString());
    }

    /** The key of an account: {keyId, actStatus} ("1": activated), or "" when it holds none. */
    private JsonObject keyId(String account) {
        JsonObject user = findUser("account", account);
        JsonObject inner = new JsonObject();
        if (user == null || str(user, "keyId").isEmpty()) {
            inner.addProperty("data", "");
        } else {
            JsonObject key = new JsonObject();
            key.addProperty("keyId", str(user, "keyId"));
            key.addProperty("actStatus", "1");
            inner.addProperty("data", key.toString());
        }
        return trustKey(inner.toString());
    }

    /** A certificate update event for the key of an account; none for an account without a key. */
    private JsonObject certEvent(String account) {
        JsonObject user = findUser("account", account);
        if (user == null || str(user, "keyId").isEmpty()) {
            JsonObject refused = new JsonObject();
            refused.addProperty("code", "1");
            return refused;
        }
        return trustKeyEvent("cert-" + str(user, "keyId") + "-" + UUID.randomUUID());
    }

    /** A new event for the SDK to sign, nested as the app reads it: data, its data, then eventData. */
    private static JsonObject trustKeyEvent(String event) {
        JsonObject eventData = new JsonObject();
        eventData.addProperty("eventData", event);
        JsonObject inner = new JsonObject();
        inner.addProperty("data", eventData.toString());
        return trustKey(inner.toString());
    }

    /** The trust-key envelope: code "0" and the data as JSON text. */
    private static JsonObject trustKey(String data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "0");
        answer.addProperty("data", data);
        return answer;
    }

    // ---------------------------------------------------------------- cloud directory

    /** The office servers of a phone number ({mobile}): this one, for the user with that phone; 2001 for none. */
    private JsonObject cloudDirectory(String body, String base) {
        JsonObject user = findUser("phone", str(JsonParser.parseString(body).getAsJsonObject(), "mobile"));
        JsonObject answer = new JsonObject();
        if (user == null) {
            answer.addProperty("code", 2001);
            answer.addProperty("message", str(settings.getAsJsonObject("messages"), "unknownAccount"));
            return answer;
        }
        JsonObject office = new JsonObject();
        office.addProperty("cropid", str(settings, "identifier"));
        office.addProperty("crop", str(settings, "accountName"));
        office.addProperty("addr_m3", base.substring(0, base.lastIndexOf('/')));
        office.addProperty("addr_oa", base.substring(0, base.lastIndexOf('/')));
        JsonArray list = new JsonArray();
        list.add(office);
        answer.addProperty("code", 1000);
        answer.add("data", list);
        return answer;
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject findUser(String field, String value) {
        for (JsonElement e : users) {
            if (value.equals(str(e.getAsJsonObject(), field))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
