// Replacement of the cloud language-understanding service that the app's
// com.rentedex.cmp.speech.baiduunit.APIService calls (a plain program, not part of the app). It
// issues access tokens and understands an utterance by matching it against the phrases of its data
// file (unit-phrases.txt beside this file): the intent whose phrase pattern matches the whole
// utterance, the slots the pattern's {slot} parts took, and, while a slot the intent needs is
// missing, a "clarify" action that asks for it; the next utterance of the same session fills the
// slot asked for; a day word (today, tomorrow, ...) is normalized to its date. Answers come in the JSON layout the app's CommunicateParser reads (the "2.0"
// layout or the older one, as the request's "version" says). An utterance that matches nothing
// gets error 282001. Run: java speechunit.UnitServer <port> [phrases file]; tests start it
// in-process on port 0 (a free port) on 127.0.0.1.
package speechunit;

import static portal.PortalServer.readBody;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves two routes on 127.0.0.1. /oauth/token adds a random UUID to a shared token set, and
 * /unit/communicate answers only requests whose access_token is in that set. Phrases are tried in
 * file order, and the first whole-utterance match wins. Such a match starts a fresh dialogue,
 * dropping any slots the session held. Only an utterance that matches no phrase may fill the slot
 * the stored session is asking for. Each answered request stores its resulting dialogue under its
 * session id, or under a new id when the request had none. The constructor loads the phrases file,
 * and start must run before any request is served.
 */
public class UnitServer {
    public static final Path DEFAULT_PHRASES = Paths.get("stubs/server/speechunit/unit-phrases.txt");

    private static final class Phrase {
        final String intent;
        final Pattern pattern;
        final List<String> slots = new ArrayList<>();

        Phrase(String intent, String text) {
            this.intent = intent;
            StringBuilder regex = new StringBuilder();
            Matcher m = Pattern.compile("\\{([a-z_]+)}").matcher(text);
            int last = 0;
            while (m.find()) {
                regex.append(Pattern.quote(text.substring(last, m.start()))).append("(.+?)");
                slots.add(m.group(1));
                last = m.end();
            }
            regex.append(Pattern.quote(text.substring(last)));
            pattern = Pattern.compile(regex.toString());
        }
    }

    /** A dialogue in progress: its intent, the slots it has, and the slot last asked for. */
    private static final class Session {
        String intent;
        final Map<String, String> slots = new LinkedHashMap<>();
        String asking;
    }

    private final List<Phrase> phrases = new ArrayList<>();
    private final Map<String, List<String[]>> asks = new HashMap<>();
    private final Map<String, String> says = new HashMap<>();
    /** Day words and their distance from today in days, for the normalized word of a date slot. */
    private final Map<String, Integer> days = new HashMap<>();
    private final Set<String> tokens = Collections.newSetFromMap(new ConcurrentHashMap<>());
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private HttpServer server;

    public UnitServer(Path phrasesFile) throws IOException {
        for (String line : Files.readAllLines(phrasesFile, StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\t");
            switch (f[0]) {
                case "phrase":
                    phrases.add(new Phrase(f[1], f[2]));
                    break;
                case "ask":
                    asks.computeIfAbsent(f[1], k -> new ArrayList<>()).add(new String[]{f[2], f[3]});
                    break;
                case "say":
                    says.put(f[1], f[2]);
                    break;
                case "day":
                    days.put(f[1], Integer.parseInt(f[2]));
                    break;
                default:
                    throw new IOException("bad line in " + phrasesFile + ": " + line);
            }
        }
    }

    /** Starts on 127.0.0.1 and the given port (0: a free one); returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/oauth/token", this::token);
        server.createContext("/unit/communicate", this::communicate);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void token(HttpExchange ex) throws IOException {
        Map<String, String> form = parseForm(readBody(ex));
        JsonObject out = new JsonObject();
        String id = form.get("client_id");
        String secret = form.get("client_secret");
        // Any non-empty client_id and client_secret get a token here, whereas the real token
        // service issues tokens only for registered credentials and otherwise answers
        // invalid_client.
        if (id == null || id.isEmpty() || secret == null || secret.isEmpty()) {
            out.addProperty("error", "invalid_client");
            out.addProperty("error_description", "unknown client id");
        } else {
            String token = UUID.randomUUID().toString();
            // Tokens are never removed from the set, so they stay valid until this process ends,
            // unlike real tokens, which stop working once expires_in runs out.
            tokens.add(token);
            out.addProperty("access_token", token);
            out.addProperty("expires_in", 2592000);
        }
        send(ex, out);
    }

    private void communicate(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String token = query == null ? null : parseForm(query).get("access_token");
        JsonObject out = new JsonObject();
        if (token == null || !tokens.contains(token)) {
            out.addProperty("error_code", 110);
            out.addProperty("error_msg", "Access token invalid or no longer valid");
            send(ex, out);
            return;
        }
        JsonObject req = JsonParser.parseString(readBody(ex)).getAsJsonObject();
        String text = req.has("query") ? req.get("query").getAsString().trim() : "";
        String sessionId = req.has("session_id") ? req.get("session_id").getAsString() : "";
        boolean v2 = req.has("version") && "2.0".equals(req.get("version").getAsString());

        Session session = sessionId.isEmpty() ? null : sessions.get(sessionId);
        Session next = understand(text, session);
        if (next == null) {
            out.addProperty("error_code", 282001);
            out.addProperty("error_msg", "no answer for the query");
            send(ex, out);
            return;
        }
        if (sessionId.isEmpty()) {
            sessionId = "session-" + UUID.randomUUID();
        }
        sessions.put(sessionId, next);
        send(ex, answer(next, sessionId, v2));
    }

    /** The dialogue after the utterance, or null when nothing understands it. */
    private Session understand(String text, Session session) {
        for (Phrase p : phrases) {
            Matcher m = p.pattern.matcher(text);
            if (m.matches()) {
                Session s = new Session();
                s.intent = p.intent;
                for (int i = 0; i < p.slots.size(); i++) {
                    s.slots.put(p.slots.get(i), m.group(i + 1));
                }
                s.asking = missingSlot(s);
                return s;
            }
        }
        if (session != null && session.asking != null && !text.isEmpty()) {
            Session s = new Session();
            s.intent = session.intent;
            s.slots.putAll(session.slots);
            s.slots.put(session.asking, text);
            s.asking = missingSlot(s);
            return s;
        }
        return null;
    }

    private String missingSlot(Session s) {
        for (String[] ask : asks.getOrDefault(s.intent, Collections.emptyList())) {
            if (!s.slots.containsKey(ask[0])) {
                return ask[0];
            }
        }
        return null;
    }

    private JsonObject answer(Session s, String sessionId, boolean v2) {
        String type;
        String actionId;
        String say;
        if (s.asking != null) {
            type = "clarify";
            actionId = s.intent.toLowerCase() + "_" + s.asking + "_clarify";
            say = null;
            for (String[] ask : asks.get(s.intent)) {
                if (ask[0].equals(s.asking)) {
                    say = ask[1];
                }
            }
        } else {
            type = "satisfy";
            actionId = s.intent.toLowerCase() + "_satisfy";
            say = says.getOrDefault(s.intent, "好的");
        }
        JsonArray slots = new JsonArray();
        for (Map.Entry<String, String> e : s.slots.entrySet()) {
            JsonObject slot = new JsonObject();
            slot.addProperty(v2 ? "name" : "type", e.getKey());
            slot.addProperty("original_word", e.getValue());
            slot.addProperty("normalized_word", days.containsKey(e.getValue())
                    ? java.time.LocalDate.now().plusDays(days.get(e.getValue())).toString() : e.getValue());
            slots.add(slot);
        }
        JsonObject action = new JsonObject();
        action.addProperty("action_id", actionId);
        action.addProperty("say", say);
        JsonArray actions = new JsonArray();
        actions.add(action);
        JsonObject result = new JsonObject();
        result.addProperty("log_id", System.nanoTime());
        if (v2) {
            action.addProperty("type", type);
            JsonObject botSession = new JsonObject();
            botSession.addProperty("session_id", sessionId);
            result.addProperty("bot_session", botSession.toString());
            JsonObject schema = new JsonObject();
            schema.addProperty("intent", s.intent);
            schema.add("slots", slots);
            JsonObject response = new JsonObject();
            response.add("action_list", actions);
            response.add("schema", schema);
            result.add("response", response);
        } else {
            JsonObject actionType = new JsonObject();
            actionType.addProperty("act_type", type);
            action.add("action_type", actionType);
            result.addProperty("session_id", sessionId);
            result.add("action_list", actions);
            JsonObject schema = new JsonObject();
            schema.addProperty("current_qu_intent", s.intent);
            schema.add("bot_merged_slots", slots);
            result.add("schema", schema);
        }
        JsonObject out = new JsonObject();
        out.addProperty("error_code", 0);
        out.add("result", result);
        return out;
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static void send(HttpExchange ex, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path phrases = args.length > 1 ? Paths.get(args[1]) : DEFAULT_PHRASES;
        int bound = new UnitServer(phrases).start(port);
        System.out.println("understanding service on http://127.0.0.1:" + bound);
    }
}
