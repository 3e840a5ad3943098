// Replacement of the office server's message settings (part of the stub server, not of the app):
// each logged-in user's settings of the apps' messages in the message list - remind ("1" on, "0"
// off), top (1 topped, with the time it was topped), parent (the group it is shown under) - set one
// at a time (m3/config/user/message/setting: {appId, type, value}) and listed for the message list
// (m3/config/user/message/setting/list). The list starts from "messageSettings" of
// data/settings.json (by user id, or "default") and holds what the user has set since. PortalServer
// hooks these routes in with one line; they are matched on what follows "/rest/", like its own.
package portal;

import static portal.PortalServer.answer;
import static portal.PortalServer.readJson;
import static portal.PortalServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

public class MessageSettingRoutes {
    private final JsonObject defaults;
    private final JsonObject messages;
    /** By user id: the settings set since the start, by app id. */
    private final Map<String, Map<String, JsonObject>> kept = new LinkedHashMap<>();

    private MessageSettingRoutes(Path data) throws IOException {
        JsonObject settings = readJson(data, "settings.json").getAsJsonObject();
        defaults = settings.getAsJsonObject("messageSettings");
        messages = settings.getAsJsonObject("messages");
    }

    /** Hands each route to the server's table of logged-in routes. */
    public static void register(Path data, BiConsumer<String, SpeechRoutes.Route> add) throws IOException {
        MessageSettingRoutes m = new MessageSettingRoutes(data);
        add.accept("m3/config/user/message/setting/list", (service, q, body, user) -> m.list(user));
        add.accept("m3/config/user/message/setting", (service, q, body, user) -> m.set(JsonParser.parseString(body).getAsJsonObject(), user));
    }

    /** The user's settings: those of settings.json with the ones the user set over them. */
    private Map<String, JsonObject> of(JsonObject user) {
        String id = str(user, "id");
        return kept.computeIfAbsent(id, k -> {
            Map<String, JsonObject> byApp = new LinkedHashMap<>();
            for (JsonElement e : (defaults.has(id) ? defaults.get(id) : defaults.get("default")).getAsJsonArray()) {
                byApp.put(str(e.getAsJsonObject(), "appId"), e.getAsJsonObject().deepCopy());
            }
            return byApp;
        });
    }

    private synchronized JsonElement list(JsonObject user) {
        JsonArray list = new JsonArray();
        for (JsonObject s : of(user).values()) {
            list.add(s);
        }
        return answer(200, "", list);
    }

    private synchronized JsonElement set(JsonObject req, JsonObject user) {
        String appId = str(req, "appId");
        String type = str(req, "type");
        String value = str(req, "value");
        if (appId.isEmpty() || !Arrays.asList("remind", "top", "parent").contains(type)
                || (!type.equals("parent") && !value.equals("0") && !value.equals("1"))) {
            return answer(400, str(messages, "badMessageSetting"), null);
        }
        JsonObject s = of(user).computeIfAbsent(appId, k -> {
            JsonObject n = new JsonObject();
            n.addProperty("appId", k);
            n.addProperty("remind", "1");
            n.addProperty("top", 0);
            n.addProperty("topTime", 0);
            n.addProperty("parent", "");
            n.addProperty("sort", 0);
            return n;
        });
        if (type.equals("top")) {
            s.addProperty("top", Integer.parseInt(value));
            s.addProperty("topTime", value.equals("1") ? System.currentTimeMillis() : 0);
        } else {
            s.addProperty(type, value);
        }
        return answer(200, "", JsonParser.parseString("true"));
    }
}
