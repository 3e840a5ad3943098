// Replacement of the office server's answer to the app's own update check (part of the stub server,
// not of the app): GET /mobile_portal/validateversion?clienttype=..&clientversion=..&serverversion=..
// is answered from "appUpdate" of data/settings.json, which gives for each client type the latest
// version, whether updating to it is forced and the path of its download on this server. A client
// older than the latest gets msgcode 3 (forced) or 4 (optional); an up-to-date one gets none. The
// download address is sent as the app reads it: AES (ECB, PKCS5) with the key of "appUpdate",
// written in hex. Each download path is served too, the file of that path in the data folder.
// PortalServer hooks the routes in with one line, as calls needing no login.
package portal;

import static portal.PortalServer.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class UpdateRoutes {
    private static final int FORCED = 3;
    private static final int OPTIONAL = 4;

    private final JsonObject update;

    private UpdateRoutes(Path data) throws IOException {
        JsonObject settings = PortalServer.readJson(data, "settings.json").getAsJsonObject();
        update = settings.getAsJsonObject("appUpdate");
    }

    /** Hands the routes to the server's table of public routes: the server's address ("http://host:port/mobile_portal") and the query; a JSON answer or a file's bytes. */
    public static void register(Path data, BiConsumer<String, BiFunction<String, Map<String, String>, Object>> add) throws IOException {
        UpdateRoutes u = new UpdateRoutes(data);
        add.accept("validateversion", u::validate);
        for (Map.Entry<String, JsonElement> client : u.update.entrySet()) {
            if (client.getValue().isJsonObject()) {
                String download = str(client.getValue().getAsJsonObject(), "download");
                byte[] file = Files.readAllBytes(data.resolve(download));
                add.accept(download, (base, query) -> file);
            }
        }
    }

    private JsonElement validate(String base, Map<String, String> query) {
        JsonObject answer = new JsonObject();
        JsonObject client = update.getAsJsonObject(query.getOrDefault("clienttype", ""));
        if (client == null) {
            return answer;
        }
        String latest = client.get("lastVersion").getAsString();
        if (compare(query.getOrDefault("clientversion", ""), latest) < 0) {
            answer.addProperty("msgcode", client.get("forced").getAsBoolean() ? FORCED : OPTIONAL);
        }
        answer.addProperty("lastversion", latest);
        answer.addProperty("downloadurl", encrypt(base + "/" + client.get("download").getAsString()));
        return answer;
    }

    /** Compares dotted versions part by part as numbers (a missing or non-numeric part counts 0). */
    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(update.get("key").getAsString().getBytes(StandardCharsets.UTF_8), "AES"));
            StringBuilder hex = new StringBuilder();
            for (byte b : cipher.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
