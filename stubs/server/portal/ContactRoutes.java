// Replacement of the office server's answers about people (part of the stub server, not of the
// app): the offline contacts (tables prepared and checked, each table's file zipped, the account's
// visibility setting), the frequent contacts, the member search and a chat group's members. Every
// answer is computed from the request, the logged-in user and the data files: settings.json (the
// account and its contactSetting), users.json (members with phone, tel, mail, name spelling and
// frequent contacts), departments.json, levels.json (highest first), posts.json and groups.json.
// The offline tables are AC (account), DP (departments), LV (levels) and MB (members): one JSON
// object a line; a table's version is the MD5 of its text and its file is named after both.
// PortalServer hooks these routes in with one line; null answers 404.
package portal;

import static portal.PortalServer.readJson;
import static portal.PortalServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ContactRoutes {
    private final JsonObject settings;
    private final JsonArray users;
    private final JsonArray posts;
    private final JsonArray groups;
    /** The offline tables: type to its lines. */
    private final Map<String, String> tables = new LinkedHashMap<>();

    private ContactRoutes(Path data) throws IOException {
        settings = readJson(data, "settings.json").getAsJsonObject();
        users = readJson(data, "users.json").getAsJsonArray();
        JsonArray departments = readJson(data, "departments.json").getAsJsonArray();
        JsonArray levels = readJson(data, "levels.json").getAsJsonArray();
        posts = readJson(data, "posts.json").getAsJsonArray();
        groups = readJson(data, "groups.json").getAsJsonArray();
        String account = str(settings, "accountId");
        List<String> lines = new ArrayList<>();
        lines.add(line("Account", account, str(settings, "accountName"), 1, null).toString());
        tables.put("AC", String.join("\n", lines));
        lines.clear();
        for (int i = 0; i < departments.size(); i++) {
            JsonObject d = departments.get(i).getAsJsonObject();
            JsonObject row = line("Department", str(d, "id"), str(d, "name"), i + 1, account);
            row.addProperty("parentID", d.has("parentId") ? str(d, "parentId") : account);
            lines.add(row.toString());
        }
        tables.put("DP", String.join("\n", lines));
        lines.clear();
        for (int i = 0; i < levels.size(); i++) {
            JsonObject l = levels.get(i).getAsJsonObject();
            lines.add(line("Level", str(l, "id"), str(l, "name"), i + 1, account).toString());
        }
        tables.put("LV", String.join("\n", lines));
        lines.clear();
        for (int i = 0; i < users.size(); i++) {
            JsonObject u = users.get(i).getAsJsonObject();
            JsonObject row = line("Member", str(u, "id"), str(u, "name"), i + 1, account);
            row.addProperty("depID", str(u, "departmentId"));
            row.addProperty("deptName", name(departments, str(u, "departmentId")));
            row.addProperty("levelID", str(u, "levelId"));
            row.addProperty("levName", name(levels, str(u, "levelId")));
            row.addProperty("postID", str(u, "postId"));
            row.addProperty("postName", name(posts, str(u, "postId")));
            row.addProperty("tel", str(u, "tel"));
            row.addProperty("mobilePhone", str(u, "phone"));
            row.addProperty("mail", str(u, "mail"));
            row.addProperty("nameSpell", str(u, "spell"));
            row.addProperty("firstLetter", str(u, "spell").isEmpty() ? "" : str(u, "spell").substring(0, 1).toUpperCase());
            lines.add(row.toString());
        }
        tables.put("MB", String.join("\n", lines));
    }

    /** Hands each route (an exact path, or a prefix ending in "/") to the server's table of logged-in routes. */
    public static void register(Path data, BiConsumer<String, SpeechRoutes.Route> add) throws IOException {
        ContactRoutes c = new ContactRoutes(data);
        add.accept("m3/contacts/offline/prepare", (service, q, body, user) -> c.prepare(JsonParser.parseString(body).getAsJsonObject()));
        add.accept("m3/contacts/offline/check", (service, q, body, user) -> c.check(JsonParser.parseString(body).getAsJsonArray()));
        add.accept("m3/offlineDownload.do", (service, q, body, user) -> c.download(q.getOrDefault("file", "")));
        add.accept("m3/contacts/offline/accountSet", (service, q, body, user) -> c.accountSet(JsonParser.parseString(body.isEmpty() ? "{}" : body).getAsJsonObject()));
        add.accept("api/contacts2/frequentContacts/", (service, q, body, user) -> c.frequent(service.substring("api/contacts2/frequentContacts/".length())));
        add.accept("addressbook/searchMember", (service, q, body, user) -> c.search(JsonParser.parseString(body).getAsJsonObject(), q));
        add.accept("uc/rong/groups/members/", (service, q, body, user) -> c.groupMembers(service.substring("uc/rong/groups/members/".length())));
    }

    // ---------------------------------------------------------------- offline contacts

    /** A table as offered: its type, version and the one file that holds it, ready. */
    private JsonObject table(String type) throws Exception {
        String m = md5(tables.get(type));
        JsonObject file = new JsonObject();
        file.addProperty("name", type.toLowerCase() + "_" + m);
        file.addProperty("await", "false");
        JsonArray files = new JsonArray();
        files.add(file);
        JsonObject t = new JsonObject();
        t.addProperty("type", type);
        t.addProperty("m", m);
        t.add("fileCheck", files);
        return t;
    }

    /** Every table with its version; clean when a version the app holds is no longer the current one. */
    private JsonElement prepare(JsonObject req) throws Exception {
        boolean clean = false;
        JsonArray list = new JsonArray();
        for (String type : tables.keySet()) {
            JsonObject t = table(type);
            String held = str(req, type.toLowerCase());
            clean |= !held.isEmpty() && !held.equals(str(t, "m"));
            list.add(t);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("clean", clean);
        answer.add("list", list);
        return answer;
    }

    /** The tables asked about as they stand now. */
    private JsonElement check(JsonArray asked) throws Exception {
        JsonArray list = new JsonArray();
        for (JsonElement e : asked) {
            String type = str(e.getAsJsonObject(), "type");
            if (tables.containsKey(type)) {
                list.add(table(type));
            }
        }
        return list;
    }

    /** The file of the current version of a table, zipped as {name}.txt; null for another name. */
    private byte[] download(String name) throws Exception {
        for (String type : tables.keySet()) {
            if (name.equals(type.toLowerCase() + "_" + md5(tables.get(type)))) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(buf)) {
                    zip.putNextEntry(new ZipEntry(name + ".txt"));
                    zip.write(tables.get(type).getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                }
                return buf.toByteArray();
            }
        }
        return null;
    }

    /** The account's visibility setting; change is 1 unless the app holds the current md5. */
    private JsonElement accountSet(JsonObject held) throws Exception {
        String account = str(settings, "accountId");
        String md5 = md5(String.join("\n", tables.values()) + settings.get("contactSetting"));
        JsonObject a = new JsonObject();
        a.addProperty("accountId", account);
        a.addProperty("accessable", true);
        a.addProperty("change", md5.equals(str(held, account)) ? 0 : 1);
        a.addProperty("md5", md5);
        a.add("setting", settings.get("contactSetting"));
        JsonArray list = new JsonArray();
        list.add(a);
        return list;
    }

    private JsonElement frequent(String userId) {
        JsonObject user = byId(users, userId);
        if (user == null) {
            return null;
        }
        JsonArray list = new JsonArray();
        for (JsonElement id : user.getAsJsonArray("frequentContacts")) {
            JsonObject u = byId(users, id.getAsString());
            JsonObject item = new JsonObject();
            item.addProperty("id", str(u, "id"));
            item.addProperty("name", str(u, "name"));
            item.addProperty("postName", name(posts, str(u, "postId")));
            item.addProperty("email", str(u, "mail"));
            item.addProperty("tel", str(u, "phone"));
            list.add(item);
        }
        return ok(list);
    }

    // ---------------------------------------------------------------- search and groups

    /** The members of the account (-1: all) whose name or phone (as type lists) holds the key, paged. */
    private JsonElement search(JsonObject req, Map<String, String> query) {
        String key = str(req, "key");
        String accId = str(req, "accId");
        List<String> fields = Arrays.asList(str(req, "type").split(","));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : users) {
            JsonObject u = e.getAsJsonObject();
            boolean inAccount = accId.isEmpty() || "-1".equals(accId) || accId.equals(str(settings, "accountId"));
            if (inAccount && !key.isEmpty() && (fields.contains("Name") && str(u, "name").contains(key)
                    || fields.contains("Telnum") && (str(u, "phone").contains(key) || str(u, "tel").contains(key)))) {
                found.add(u);
            }
        }
        int size = Integer.parseInt(query.getOrDefault("pageSize", "20"));
        int from = (Integer.parseInt(query.getOrDefault("pageNo", "1")) - 1) * size;
        JsonArray children = new JsonArray();
        for (JsonObject u : found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()))) {
            JsonObject item = new JsonObject();
            item.addProperty("i", str(u, "id"));
            item.addProperty("n", str(u, "name"));
            item.addProperty("pN", name(posts, str(u, "postId")));
            children.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("total", String.valueOf(found.size()));
        answer.add("children", children);
        return answer;
    }

    private JsonElement groupMembers(String groupId) {
        JsonObject group = byId(groups, groupId);
        if (group == null) {
            JsonObject answer = new JsonObject();
            answer.addProperty("code", "404");
            answer.addProperty("message", str(settings.getAsJsonObject("messages"), "notFound"));
            return answer;
        }
        JsonArray list = new JsonArray();
        for (JsonElement id : group.getAsJsonArray("members")) {
            JsonObject member = new JsonObject();
            member.addProperty("id", id.getAsString());
            member.addProperty("name", str(byId(users, id.getAsString()), "name"));
            list.add(member);
        }
        return ok(list);
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject line(String kind, String id, String name, int sort, String account) {
        JsonObject row = new JsonObject();
        row.addProperty("t", kind);
        row.addProperty("orgID", id);
        row.addProperty("name", name);
        row.addProperty("sort", sort);
        if (account != null) {
            row.addProperty("aID", account);
        }
        return row;
    }

    private static JsonObject byId(JsonArray list, String id) {
        for (JsonElement e : list) {
            if (id.equals(str(e.getAsJsonObject(), "id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String name(JsonArray list, String id) {
        return str(byId(list, id), "name");
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "200");
        o.add("data", data);
        return o;
    }

    private static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
