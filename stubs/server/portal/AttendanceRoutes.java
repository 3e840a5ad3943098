// Replacement of the office server's attendance and location answers (part of the stub server, not
// of the app): the Wi-Fi sign-in setting (m3/common/fastPunchSetting), the Wi-Fi sign-in itself
// (attendance/fastPunchCard) and the report of where the user is (m3/individual/updateOnlineLngLat).
// The sign-in setting is "fastPunch" of data/settings.json (the sign-in time and the office Wi-Fi
// networks by their MAC address); it is shown to a user who has not signed in today. A sign-in is
// recorded for the logged-in user when it comes from one of those networks and refused otherwise; a
// location report is recorded when its rectangle holds longitudes and latitudes. PortalServer hooks
// these routes in with one line; they are matched on what follows "/rest/", like its own.
package portal;

import static portal.PortalServer.answer;
import static portal.PortalServer.readJson;
import static portal.PortalServer.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

public class AttendanceRoutes {
    private final JsonObject punch;
    private final JsonObject messages;
    /** Sign-ins and location reports by user id, each with the time it came. */
    private final Map<String, List<JsonObject>> punches = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> locations = new ConcurrentHashMap<>();

    private AttendanceRoutes(Path data) throws IOException {
        JsonObject settings = readJson(data, "settings.json").getAsJsonObject();
        punch = settings.getAsJsonObject("fastPunch");
        messages = settings.getAsJsonObject("messages");
    }

    /** Hands each route to the server's table of logged-in routes; returns the routes, whose records may be read. */
    public static AttendanceRoutes register(Path data, BiConsumer<String, SpeechRoutes.Route> add) throws IOException {
        AttendanceRoutes a = new AttendanceRoutes(data);
        add.accept("m3/common/fastPunchSetting", (service, q, body, user) -> a.punchSetting(user));
        add.accept("attendance/fastPunchCard", (service, q, body, user) -> a.punch(JsonParser.parseString(body).getAsJsonObject(), user));
        add.accept("m3/individual/updateOnlineLngLat", (service, q, body, user) -> a.location(JsonParser.parseString(body).getAsJsonObject(), user));
        return a;
    }

    /** The sign-ins of the user of this id, oldest first. */
    public List<JsonObject> punches(String userId) {
        return punches.getOrDefault(userId, Collections.emptyList());
    }

    /** The location reports of the user of this id, oldest first. */
    public List<JsonObject> locations(String userId) {
        return locations.getOrDefault(userId, Collections.emptyList());
    }

    private JsonElement punchSetting(JsonObject user) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        boolean signed = false;
        for (JsonObject p : punches(str(user, "id"))) {
            signed |= str(p, "time").startsWith(today);
        }
        JsonObject set = new JsonObject();
        set.addProperty("isShow", !signed);
        set.addProperty("fixTime", str(punch, "fixTime"));
        set.add("wifiSetting", punch.get("wifiSetting"));
        JsonObject data = new JsonObject();
        data.add("fastPunchSet", set);
        return answer(200, "", data);
    }

    private JsonElement punch(JsonObject req, JsonObject user) {
        boolean office = false;
        for (JsonElement w : punch.getAsJsonArray("wifiSetting")) {
            office |= str(w.getAsJsonObject(), "mac").equalsIgnoreCase(str(req, "mac"));
        }
        if (!office) {
            return answer(403, str(messages, "notOfficeWifi"), null);
        }
        JsonObject record = new JsonObject();
        record.addProperty("time", now());
        for (String key : new String[]{"fixTime", "ssid", "mac", "deviceId"}) {
            record.addProperty(key, str(req, key));
        }
        punches.computeIfAbsent(str(user, "id"), k -> new CopyOnWriteArrayList<>()).add(record);
        return answer(200, "", record);
    }

    private JsonElement location(JsonObject req, JsonObject user) {
        // "longitude,latitude;longitude,latitude": the corners of the area the user is in.
        List<Double> numbers = new ArrayList<>();
        try {
            for (String corner : str(req, "rectangle").split(";")) {
                for (String n : corner.split(",")) {
                    numbers.add(Double.parseDouble(n.trim()));
                }
            }
        } catch (NumberFormatException e) {
            numbers.clear();
        }
        if (numbers.size() != 4) {
            return answer(400, str(messages, "badLocation"), null);
        }
        JsonObject record = new JsonObject();
        record.addProperty("time", now());
        for (String key : new String[]{"province", "city", "rectangle"}) {
            record.addProperty(key, str(req, key));
        }
        locations.computeIfAbsent(str(user, "id"), k -> new CopyOnWriteArrayList<>()).add(record);
        return answer(200, "", record);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
