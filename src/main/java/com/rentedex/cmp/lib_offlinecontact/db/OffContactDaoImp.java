package com.rentedex.cmp.lib_offlinecontact.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.rentedex.cmp.lib_offlinecontact.entity.CMPOfflineContactMember;
import com.rentedex.cmp.lib_offlinecontact.entity.ChineseToPinyinHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 离线通讯录数据库. Keeps the rows of the offline contacts package: each line of a package file is
 * one JSON object whose "t" names its kind (Account, Department, Level, Member) and whose "orgID"
 * is its id; a row with an id already kept replaces it. Accounts and departments have a name, a
 * sort and an account (aID), departments a parentID, levels a sort (1 the highest), members the
 * fields of {@link CMPOfflineContactMember}. Beside them it keeps, for the contacts (SCOPE_CONTACT)
 * and for flows (SCOPE_FLOW), the ids of the members the current user may see.
 */
public class OffContactDaoImp {

    public static final String KIND_ACCOUNT = "Account";
    public static final String KIND_DEPARTMENT = "Department";
    public static final String KIND_LEVEL = "Level";
    public static final String KIND_MEMBER = "Member";

    public static final String SCOPE_CONTACT = "contact";
    public static final String SCOPE_FLOW = "flow";

    private static final String DB_NAME = "offline_contact.db";
    private static final int DB_VERSION = 1;
    private static final String SELECT_MEMBER = "SELECT e.json FROM org_entity e JOIN level_scope s ON s.id = e.id AND s.kind = ? WHERE e.t = '" + KIND_MEMBER + "'";

    private static Helper sHelper;
    private final Gson gson = new Gson();
    private final SQLiteDatabase db;

    public OffContactDaoImp(Context context) {
        synchronized (OffContactDaoImp.class) {
            // The helper of this application's database file; one opened for another data
            // directory (an earlier application's) is not reused.
            if (sHelper == null || !context.getDatabasePath(DB_NAME).getPath().equals(sHelper.getWritableDatabase().getPath())) {
                sHelper = new Helper(context.getApplicationContext());
            }
        }
        db = sHelper.getWritableDatabase();
    }

    /**
     * 批量更新: keeps each row, replacing the row of the same id.
     */
    public void updata(List<JSONObject> rows) {
        db.beginTransaction();
        try {
            for (JSONObject row : rows) {
                String id = row.optString("orgID", null);
                if (id == null) {
                    continue;
                }
                String name = row.optString("name", null);
                String spell = ChineseToPinyinHelper.getInstance().getSelling(name);
                ContentValues cv = new ContentValues();
                cv.put("id", id);
                cv.put("t", row.optString("t"));
                cv.put("aId", row.optString("aID", null));
                cv.put("parentId", row.has("depID") ? row.optString("depID") : row.optString("parentID", null));
                cv.put("levelId", row.optString("levelID", null));
                cv.put("sort", row.optInt("sort"));
                cv.put("name", name);
                cv.put("spell", spell == null ? null : spell.toLowerCase());
                cv.put("json", row.toString());
                db.insertWithOnConflict("org_entity", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 清空离线通讯录
     */
    public void cleanAllData() {
        db.beginTransaction();
        try {
            db.delete("org_entity", null, null);
            db.delete("level_scope", null, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The members of the account that the current user may see in the contacts, by sort.
     */
    public List<CMPOfflineContactMember> getMemberByAccountIdID(String accountId) {
        return members(SELECT_MEMBER + " AND e.aId = ? ORDER BY e.sort", SCOPE_CONTACT, accountId);
    }

    /**
     * The members of the account that the current user may choose in a flow, by sort.
     */
    public List<CMPOfflineContactMember> getFlowMemberByAccountIdID(String accountId) {
        return members(SELECT_MEMBER + " AND e.aId = ? ORDER BY e.sort", SCOPE_FLOW, accountId);
    }

    /**
     * Every member of the account, whatever the scope.
     */
    public List<CMPOfflineContactMember> getAllMemberOfAccount(String accountId) {
        return members("SELECT json FROM org_entity WHERE t = '" + KIND_MEMBER + "' AND aId = ?", accountId);
    }

    public CMPOfflineContactMember getMemberById(String memberId) {
        List<CMPOfflineContactMember> list = members("SELECT json FROM org_entity WHERE t = '" + KIND_MEMBER + "' AND id = ?", memberId);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The visible members of a department, ordered by spelling when byName, else by sort; one
     * page of pageSize from page start (0 the first).
     */
    public List<CMPOfflineContactMember> getDepartmentMembers(String departmentId, boolean byName, int start, int pageSize) {
        String order = byName ? "e.spell" : "e.sort";
        return members(SELECT_MEMBER + " AND e.parentId = ? ORDER BY " + order + " LIMIT ? OFFSET ?",
                SCOPE_CONTACT, departmentId, String.valueOf(pageSize), String.valueOf(start * pageSize));
    }

    public int countDepartmentMembers(String departmentId) {
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM org_entity e JOIN level_scope s ON s.id = e.id AND s.kind = ? WHERE e.t = '"
                + KIND_MEMBER + "' AND e.parentId = ?", new String[]{SCOPE_CONTACT, departmentId})) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    /**
     * The visible members with this name.
     */
    public List<CMPOfflineContactMember> getMembersByName(String name) {
        return members(SELECT_MEMBER + " AND e.name = ? ORDER BY e.sort", SCOPE_CONTACT, name);
    }

    /**
     * The visible members whose name is spelled so (lower case pinyin, no tones).
     */
    public List<CMPOfflineContactMember> getMembersBySpell(String spell) {
        return members(SELECT_MEMBER + " AND e.spell = ? ORDER BY e.sort", SCOPE_CONTACT, spell);
    }

    /**
     * The row of an account, department or level as kept (its JSON text), or null.
     */
    public String getEntityJson(String kind, String id) {
        try (Cursor c = db.rawQuery("SELECT json FROM org_entity WHERE t = ? AND id = ?", new String[]{kind, id})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * The departments of an account (their JSON texts), by sort.
     */
    public List<String> getDepartmentJsons(String accountId) {
        List<String> list = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT json FROM org_entity WHERE t = ? AND aId = ? ORDER BY sort",
                new String[]{KIND_DEPARTMENT, accountId})) {
            while (c.moveToNext()) {
                list.add(c.getString(0));
            }
        }
        return list;
    }

    /**
     * The sort of a level (1 the highest), or null for an unknown level.
     */
    public Integer getLevelSort(String levelId) {
        if (levelId == null) {
            return null;
        }
        try (Cursor c = db.rawQuery("SELECT sort FROM org_entity WHERE t = ? AND id = ?", new String[]{KIND_LEVEL, levelId})) {
            return c.moveToFirst() ? c.getInt(0) : null;
        }
    }

    /**
     * Keeps the ids of the members the current user may see in this scope; clearOld first drops
     * the ids kept before.
     */
    public void saveScope(String scope, Collection<String> memberIds, boolean clearOld) {
        db.beginTransaction();
        try {
            if (clearOld) {
                db.delete("level_scope", "kind = ?", new String[]{scope});
            }
            for (String id : memberIds) {
                ContentValues cv = new ContentValues();
                cv.put("kind", scope);
                cv.put("id", id);
                db.insertWithOnConflict("level_scope", null, cv, SQLiteDatabase.CONFLICT_IGNORE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private List<CMPOfflineContactMember> members(String sql, String... args) {
        List<CMPOfflineContactMember> list = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, args)) {
            while (c.moveToNext()) {
                list.add(gson.fromJson(c.getString(0), CMPOfflineContactMember.class));
            }
        }
        return list;
    }

    private static class Helper extends SQLiteOpenHelper {

        Helper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE org_entity (id TEXT PRIMARY KEY, t TEXT, aId TEXT, parentId TEXT, levelId TEXT,"
                    + " sort INTEGER, name TEXT, spell TEXT, json TEXT)");
            db.execSQL("CREATE INDEX org_entity_t_aId ON org_entity (t, aId)");
            db.execSQL("CREATE TABLE level_scope (kind TEXT, id TEXT, PRIMARY KEY (kind, id))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
