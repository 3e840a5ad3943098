// Replacement of the office server's answers to the voice assistant (part of the stub server, not
// of the app): the searches of news, bulletins, documents, collaborations and form reports, the
// day's arrangements, the smart messages, leave (check, working days, sending), the assistant's
// scripts and its speech-error corrections, and the AI apps. Every answer is computed from the
// request, the logged-in user and data/speech.json (news, bulletins, documents, collaborations,
// schedules, form reports, the leave form, AI apps, corrections); the scripts are the files of
// data/speech-scripts/, handed out zipped. PortalServer hooks these routes in with one line; they
// are matched on what follows "/rest/", like its own.
package portal;

import static portal.PortalServer.ok;
import static portal.PortalServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SpeechRoutes {
    /** One route: the service path, the query, the body and the logged-in user; a JSON answer or the bytes of a file. */
    public interface Route {
        Object answer(String service, Map<String, String> query, String body, JsonObject user) throws Exception;
    }

    private static final String TIME = "yyyy-MM-dd HH:mm";
    private final Path data;
    private final JsonObject office;
    /** Leaves sent, by account: each {begin, end, type, reason, id}. */
    private final Map<String, List<JsonObject>> leaves = new ConcurrentHashMap<>();

    private SpeechRoutes(Path data) throws IOException {
        this.data = data;
        office = PortalServer.readJson(data, "speech.json").getAsJsonObject();
    }

    /** Hands each route (an exact path, or a prefix ending in "/") to the server's table of logged-in routes. */
    public static void register(Path data, BiConsumer<String, Route> add) throws IOException {
        SpeechRoutes s = new SpeechRoutes(data);
        add.accept("cmpNewsList/searchByRobot", (service, q, body, user) -> s.news(json(body)));
        add.accept("cmpBulletins/searchByRobot", (service, q, body, user) -> s.bulletins(json(body)));
        add.accept("docs/archiveList4XZ", (service, q, body, user) -> s.documents(json(body)));
        add.accept("coll/getCollListByRobot", (service, q, body, user) -> s.collaborations(json(body), user));
        add.accept("events/arrangetimes", (service, q, body, user) -> s.arrangements(json(body), user));
        add.accept("capForm/getFormQueryTree", (service, q, body, user) -> s.forms(json(body)));
        add.accept("xiaozhi/obtainMessage", (service, q, body, user) -> s.smartMessages(json(body), user));
        add.accept("xiaozhi/check/leave", (service, q, body, user) -> s.checkLeave());
        add.accept("xiaozhi/cacldays", (service, q, body, user) -> s.leaveDays(q));
        add.accept("xiaozhi/send/leave", (service, q, body, user) -> s.sendLeave(json(body), user));
        add.accept("xiaozhi/platform/app/checkMd5", (service, q, body, user) -> checkMd5(json(body), s.scripts()));
        add.accept("xiaozhi/platform/app/download", (service, q, body, user) -> s.scripts());
        add.accept("xiaozhi/platform/speechErrorCorrection/checkMd5", (service, q, body, user) -> checkMd5(json(body), s.corrections()));
        add.accept("xiaozhi/platform/speechErrorCorrection/download", (service, q, body, user) -> s.corrections());
        add.accept("xiaozhi/platform/app/api/search", (service, q, body, user) -> s.scriptSearch(json(body)));
        add.accept("xiaozhi/aiApp/", (service, q, body, user) -> s.aiApp(service.substring("xiaozhi/aiApp/".length())));
    }

    // ---------------------------------------------------------------- searches

    /** The items of a list of speech.json whose field holds the words (all of them for no words), paged. */
    private List<JsonObject> find(String list, String field, String words) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : office.getAsJsonArray(list)) {
            if (words.isEmpty() || str(e.getAsJsonObject(), field).contains(words)) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    private static List<JsonObject> page(List<JsonObject> all, JsonObject req) {
        int size = num(req, "pageSize", 20);
        int from = (num(req, "pageNo", 1) - 1) * size;
        return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
    }

    private JsonElement news(JsonObject req) {
        List<JsonObject> found = find("news", "title", str(req, "value"));
        JsonArray list = new JsonArray();
        for (JsonObject n : page(found, req)) {
            JsonObject item = new JsonObject();
            item.addProperty("id", str(n, "id"));
            item.addProperty("title", str(n, "title"));
            item.addProperty("showPublishName", str(n, "publisher"));
            item.addProperty("publishTime", str(n, "time"));
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("count", String.valueOf(found.size()));
        answer.add("list", list);
        return answer;
    }

    private JsonElement bulletins(JsonObject req) {
        List<JsonObject> found = find("bulletins", "title", str(req, "conditionValue"));
        JsonArray list = new JsonArray();
        for (JsonObject b : page(found, req)) {
            JsonObject item = new JsonObject();
            item.addProperty("id", str(b, "id"));
            item.addProperty("title", str(b, "title"));
            item.addProperty("publishMemberName", str(b, "publisher"));
            item.addProperty("publishDeptName", str(b, "department"));
            item.addProperty("publishDateFormat", str(b, "time"));
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("count", String.valueOf(found.size()));
        answer.add("list", list);
        return answer;
    }

    private JsonElement documents(JsonObject req) throws ParseException {
        List<JsonObject> found = find("documents", "name", str(req, "value"));
        JsonArray list = new JsonArray();
        for (JsonObject d : page(found, req)) {
            JsonObject item = new JsonObject();
            item.addProperty("fr_id", str(d, "id"));
            item.addProperty("fr_name", str(d, "name"));
            item.addProperty("fr_create_username", str(d, "creator"));
            item.addProperty("fr_create_time", parse(str(d, "time")));
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("total", String.valueOf(found.size()));
        answer.add("data", list);
        return answer;
    }

    /**
     * The user's collaborations in a list (state 2 sent, 3 waiting, 4 done), narrowed by subject,
     * sender, body type and workflow state when the request names them.
     */
    private JsonElement collaborations(JsonObject req, JsonObject user) throws ParseException {
        String list = "2".equals(str(req, "state")) ? "sent" : "4".equals(str(req, "state")) ? "done" : "pending";
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : office.getAsJsonArray("collaborations")) {
            JsonObject c = e.getAsJsonObject();
            if (str(user, "account").equals(str(c, "account")) && list.equals(str(c, "list"))
                    && str(c, "subject").contains(str(req, "subject"))
                    && str(c, "sender").contains(str(req, "startMemberName"))
                    && (!req.has("bodyType") || str(req, "bodyType").equals(str(c, "bodyType")))
                    && (!req.has("workflowState") || str(req, "workflowState").equals(str(c, "workflowState")))) {
                found.add(c);
            }
        }
        JsonArray rows = new JsonArray();
        for (JsonObject c : page(found, req)) {
            JsonObject item = new JsonObject();
            item.addProperty("affairId", str(c, "affairId"));
            item.addProperty("summaryId", str(c, "summaryId"));
            item.addProperty("subject", str(c, "subject"));
            item.addProperty("startMemberName", str(c, "sender"));
            item.addProperty("startDate", parse(str(c, "time")));
            rows.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("total", String.valueOf(found.size()));
        answer.add("data", rows);
        return answer;
    }

    private JsonElement forms(JsonObject req) {
        String words = str(req, "aSearchValue");
        JsonArray tree = new JsonArray();
        for (JsonElement e : office.getAsJsonArray("forms")) {
            JsonObject folder = e.getAsJsonObject();
            JsonArray children = new JsonArray();
            for (JsonElement r : folder.getAsJsonArray("children")) {
                if (str(r.getAsJsonObject(), "name").contains(words)) {
                    children.add(r);
                }
            }
            if (children.size() > 0) {
                JsonObject copy = new JsonObject();
                copy.addProperty("name", str(folder, "name"));
                copy.add("children", children);
                tree.add(copy);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("list", tree);
        return answer;
    }

    // ---------------------------------------------------------------- arrangements

    /**
     * The user's schedules that overlap the time window [from, to], earliest first. A schedule of
     * speech.json is given by its day counted from today and its begin and end times.
     */
    private List<JsonObject> schedules(JsonObject user, long from, long to) throws ParseException {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : office.getAsJsonArray("schedules")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            if (!s.getAsJsonArray("accounts").contains(user.get("account"))) {
                continue;
            }
            String day = new SimpleDateFormat("yyyy-MM-dd").format(addDays(new Date(), s.get("day").getAsInt()));
            long begin = parse(day + " " + str(s, "begin"));
            long end = parse(day + " " + str(s, "end"));
            if (begin <= to && end >= from) {
                s.addProperty("beginMillis", begin);
                s.addProperty("endMillis", end);
                found.add(s);
            }
        }
        found.sort((a, b) -> Long.compare(a.get("beginMillis").getAsLong(), b.get("beginMillis").getAsLong()));
        return found;
    }

    private JsonElement arrangements(JsonObject req, JsonObject user) throws ParseException {
        JsonArray datas = new JsonArray();
        for (JsonObject s : schedules(user, req.get("startTime").getAsLong(), req.get("endTime").getAsLong())) {
            JsonObject item = new JsonObject();
            item.addProperty("id", str(s, "id"));
            item.addProperty("type", str(s, "type"));
            item.addProperty("typeName", str(s, "typeName"));
            item.addProperty("title", str(s, "title"));
            item.addProperty("createUserName", str(s, "creator"));
            item.addProperty("beginDate", s.get("beginMillis").getAsLong());
            item.addProperty("endDate", s.get("endMillis").getAsLong());
            datas.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add("datas", datas);
        return answer;
    }

    /**
     * The smart messages of the kinds asked for (all kinds for an empty list) for the days of
     * searchParams (today without them): the arrangement message lists the user's meetings, tasks
     * and calendar events of those days by kind; it is left out when there are none.
     */
    private JsonElement smartMessages(JsonObject req, JsonObject user) throws ParseException {
        JsonArray types = req.has("messageTypeList") ? req.getAsJsonArray("messageTypeList") : new JsonArray();
        JsonObject search = req.has("searchParams") ? req.getAsJsonObject("searchParams") : new JsonObject();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String first = str(search, "startDate").isEmpty() ? today : str(search, "startDate");
        String last = str(search, "endDate").isEmpty() ? first : str(search, "endDate");
        JsonArray messages = new JsonArray();
        if (types.size() == 0 || types.contains(new JsonPrimitive("arrange"))) {
            Map<String, JsonArray> byKind = new LinkedHashMap<>();
            for (JsonObject s : schedules(user, parse(first + " 00:00"), parse(last + " 23:59"))) {
                SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
                JsonObject ext = new JsonObject();
                ext.add("meetingRoom", s.has("room") ? s.get("room") : JsonNull.INSTANCE);
                ext.addProperty("startTime", format(s.get("beginMillis").getAsLong()));
                ext.addProperty("endTime", format(s.get("endMillis").getAsLong()));
                JsonObject params = new JsonObject();
                params.addProperty("id", str(s, "id"));
                JsonObject item = new JsonObject();
                item.addProperty("content", hm.format(new Date(s.get("beginMillis").getAsLong())) + "-"
                        + hm.format(new Date(s.get("endMillis").getAsLong())) + " " + str(s, "title"));
                item.add("gotoParams", params);
                item.addProperty("gotoUrl", str(s, "url"));
                item.add("extData", ext);
                byKind.computeIfAbsent(str(s, "type"), k -> new JsonArray()).add(item);
            }
            if (!byKind.isEmpty()) {
                JsonArray dataList = new JsonArray();
                for (Map.Entry<String, JsonArray> kind : byKind.entrySet()) {
                    JsonObject group = new JsonObject();
                    group.addProperty("type", kind.getKey());
                    group.add("items", kind.getValue());
                    dataList.add(group);
                }
                JsonObject arrange = new JsonObject();
                arrange.addProperty("type", "arrange");
                arrange.addProperty("title", str(office.getAsJsonObject("smartMessages"), "arrangeTitle"));
                arrange.addProperty("subTitle", first.equals(last) ? first : first + " ~ " + last);
                arrange.addProperty("createDate", format(System.currentTimeMillis()));
                arrange.addProperty("remarks", "");
                arrange.add("dataList", dataList);
                messages.add(arrange);
            }
        }
        return ok(messages);
    }

    // ---------------------------------------------------------------- leave

    /** Whether leave can be asked for by voice: only when the server holds a leave form. */
    private JsonElement checkLeave() {
        JsonObject leave = office.getAsJsonObject("leave");
        JsonObject data = new JsonObject();
        boolean hasForm = !str(leave, "templateId").isEmpty();
        data.addProperty("success", hasForm ? 1 : 0);
        data.addProperty("msg", hasForm ? "" : str(office.getAsJsonObject("messages"), "noLeaveForm"));
        return ok(data);
    }

    /** A working day: Monday to Friday. */
    private static boolean workday(Calendar c) {
        int d = c.get(Calendar.DAY_OF_WEEK);
        return d != Calendar.SATURDAY && d != Calendar.SUNDAY;
    }

    /**
     * The leave's working time: from begin (moved to the next working day when it falls on a rest
     * day) either for the given days (type 1: the leave ends at the end of work on its last
     * working day) or up to end (type 0: the days are the working days from begin to end).
     */
    private JsonElement leaveDays(Map<String, String> q) throws ParseException {
        JsonObject leave = office.getAsJsonObject("leave");
        String begin = q.getOrDefault("begin", "").trim();
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(begin.isEmpty() ? parse(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " " + str(leave, "workStart")) : parse(begin));
        while (!workday(b)) {
            b.add(Calendar.DAY_OF_MONTH, 1);
            b.setTimeInMillis(parse(new SimpleDateFormat("yyyy-MM-dd").format(b.getTime()) + " " + str(leave, "workStart")));
        }
        float days;
        String end;
        if ("0".equals(q.get("type"))) {
            Calendar e = Calendar.getInstance();
            e.setTimeInMillis(parse(q.get("end").trim()));
            days = 0;
            for (Calendar c = (Calendar) b.clone(); !c.after(e) || sameDay(c, e); c.add(Calendar.DAY_OF_MONTH, 1)) {
                if (workday(c)) {
                    days++;
                }
            }
            end = format(e.getTimeInMillis());
        } else {
            days = Float.parseFloat(q.get("days"));
            Calendar c = (Calendar) b.clone();
            int left = (int) Math.ceil(days) - 1;
            while (left > 0) {
                c.add(Calendar.DAY_OF_MONTH, 1);
                if (workday(c)) {
                    left--;
                }
            }
            end = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " " + str(leave, "workEnd");
        }
        JsonObject data = new JsonObject();
        data.addProperty("days", days);
        data.addProperty("begin", format(b.getTimeInMillis()));
        data.addProperty("end", end);
        data.addProperty("category", "");
        data.addProperty("reason", "");
        return ok(data);
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Sends the leave form: refused (error type 3) when it overlaps a leave of the user already
     * sent; a modification replaces the user's last leave.
     */
    private JsonElement sendLeave(JsonObject req, JsonObject user) throws ParseException {
        JsonObject leave = office.getAsJsonObject("leave");
        List<JsonObject> mine = leaves.computeIfAbsent(str(user, "account"), k -> new ArrayList<>());
        synchronized (mine) {
            if ("modify".equals(str(req, "handleType")) && !mine.isEmpty()) {
                mine.remove(mine.size() - 1);
            }
            long begin = parse(str(req, "begintime"));
            long end = parse(str(req, "endtime"));
            JsonObject data = new JsonObject();
            data.addProperty("templateId", str(leave, "templateId"));
            for (JsonObject l : mine) {
                if (begin <= parse(str(l, "endtime")) && end >= parse(str(l, "begintime"))) {
                    data.addProperty("success", 0);
                    data.addProperty("errorType", 3);
                    data.addProperty("msg", str(office.getAsJsonObject("messages"), "leaveOverlaps"));
                    data.addProperty("resultData", "");
                    return ok(data);
                }
            }
            JsonObject sent = req.deepCopy();
            sent.addProperty("id", String.valueOf(System.nanoTime()));
            mine.add(sent);
            data.addProperty("success", 1);
            data.addProperty("errorType", 0);
            data.addProperty("msg", "");
            data.addProperty("resultData", str(sent, "id"));
            return ok(data);
        }
    }

    // ---------------------------------------------------------------- scripts, corrections, AI apps

    /**
     * A search script's request: its extData names the list of speech.json ("list") and the
     * field searched ("field", the list's name field by default); the step "title" holds the
     * words. No match answers null data with the message to say.
     */
    private JsonElement scriptSearch(JsonObject req) {
        String list = str(req, "list");
        String field = req.has("field") ? str(req, "field") : "documents".equals(list) ? "name" : "title";
        List<JsonObject> found = find(list, field, str(req, "title"));
        JsonArray items = new JsonArray();
        found.forEach(items::add);
        JsonObject answer = ok(found.isEmpty() ? JsonNull.INSTANCE : items);
        answer.addProperty("message", String.format(str(office.getAsJsonObject("messages"), found.isEmpty() ? "scriptNotFound" : "scriptFound"),
                found.size(), str(req, "title")));
        return answer;
    }

    /** The script files zipped, entries sorted and undated so that the checksum follows their content. */
    private byte[] scripts() throws IOException {
        Path dir = data.resolve("speech-scripts");
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(buf); Stream<Path> files = Files.list(dir)) {
            for (Path f : files.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
                ZipEntry entry = new ZipEntry(f.getFileName().toString());
                entry.setTime(0);
                zip.putNextEntry(entry);
                zip.write(Files.readAllBytes(f));
                zip.closeEntry();
            }
        }
        return buf.toByteArray();
    }

    private byte[] corrections() {
        return office.get("corrections").toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Tells whether the checksum the app holds is the current one; download when it is not. */
    private static JsonElement checkMd5(JsonObject req, byte[] current) throws Exception {
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(current)) {
            md5.append(String.format("%02x", b));
        }
        JsonObject data = new JsonObject();
        data.addProperty("md5", md5.toString());
        data.addProperty("download", !md5.toString().equals(str(req, "md5")));
        return ok(data);
    }

    private JsonElement aiApp(String intentId) {
        JsonObject apps = office.getAsJsonObject("aiApps");
        JsonObject answer = ok(apps.has(intentId) ? apps.get(intentId) : JsonNull.INSTANCE);
        if (!apps.has(intentId)) {
            answer.addProperty("code", 404);
            answer.addProperty("message", str(office.getAsJsonObject("messages"), "noApp"));
        }
        return answer;
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject json(String body) {
        JsonElement e = body == null || body.trim().isEmpty() ? null : JsonParser.parseString(body);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static int num(JsonObject o, String key, int otherwise) {
        return str(o, key).isEmpty() ? otherwise : Integer.parseInt(str(o, key));
    }

    private static long parse(String time) throws ParseException {
        return new SimpleDateFormat(TIME).parse(time).getTime();
    }

    private static String format(long millis) {
        return new SimpleDateFormat(TIME).format(new Date(millis));
    }

    private static Date addDays(Date day, int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(day);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }
}
