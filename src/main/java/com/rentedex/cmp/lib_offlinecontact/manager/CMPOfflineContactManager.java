package com.rentedex.cmp.lib_offlinecontact.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentedex.cmp.common.base.BaseApplication;
import com.rentedex.cmp.lib_offlinecontact.db.OffContactDaoImp;
import com.rentedex.cmp.lib_offlinecontact.entity.CMPOfflineContactMember;
import com.rentedex.cmp.lib_offlinecontact.entity.ChineseToPinyinHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 离线通讯录查询: reads the offline contacts kept by {@link OffContactDaoImp}; member lists hold only
 * the members the current user may see.
 */
public class CMPOfflineContactManager {

    private static final int PAGE_SIZE = 20;
    private static final Type MAP_TYPE = new TypeToken<Map<String, Object>>() {
    }.getType();

    private final OffContactDaoImp mDao;
    private final Gson mGson = new Gson();

    public CMPOfflineContactManager(Context context) {
        mDao = new OffContactDaoImp(context);
    }

    /**
     * Any member kept, visible or not; null when there is none with this id.
     */
    public static CMPOfflineContactMember getMemberByID(String memberId) {
        return new OffContactDaoImp(BaseApplication.getInstance()).getMemberById(memberId);
    }

    /**
     * The account's row (empty when unknown).
     */
    public Map<String, Object> getAccountInfo(String accountId) {
        return toMap(mDao.getEntityJson(OffContactDaoImp.KIND_ACCOUNT, accountId));
    }

    /**
     * The account's departments by sort, under "list".
     */
    public Map<String, Object> getDepartmentList(String accountId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String json : mDao.getDepartmentJsons(accountId)) {
            list.add(toMap(json));
        }
        Map<String, Object> rs = new HashMap<>();
        rs.put("list", list);
        return rs;
    }

    /**
     * One page (pageNum start, 0 the first, 20 a page) of a department's members under "list",
     * and their number under "total"; sortType "name" orders them by spelling, else by sort.
     */
    public Map<String, Object> getDepartmentMemberList(String sortType, String departmentId, int start) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (CMPOfflineContactMember member : mDao.getDepartmentMembers(departmentId, "name".equals(sortType), start, PAGE_SIZE)) {
            list.add(toMap(mGson.toJson(member)));
        }
        Map<String, Object> rs = new HashMap<>();
        rs.put("total", mDao.countDepartmentMembers(departmentId));
        rs.put("list", list);
        return rs;
    }

    /**
     * The member's card: all that is kept of the member (empty when unknown).
     */
    public Map<String, Object> getMemberCard(String memberId) {
        CMPOfflineContactMember member = mDao.getMemberById(memberId);
        return member == null ? new HashMap<String, Object>() : toMap(mGson.toJson(member));
    }

    /**
     * The visible members with this name; null when there is none.
     */
    public List<CMPOfflineContactMember> memberListForName(String name) {
        List<CMPOfflineContactMember> list = mDao.getMembersByName(name);
        return list.isEmpty() ? null : list;
    }

    /**
     * The visible members whose name sounds like the given word (same pinyin, tones aside); null
     * when there is none.
     */
    public List<CMPOfflineContactMember> memberListForSpell(String word) {
        String spell = ChineseToPinyinHelper.getInstance().getSelling(word);
        if (spell == null) {
            return null;
        }
        List<CMPOfflineContactMember> list = mDao.getMembersBySpell(spell.toLowerCase());
        return list.isEmpty() ? null : list;
    }

    private Map<String, Object> toMap(String json) {
        if (json == null) {
            return new HashMap<>();
        }
        Map<String, Object> map = mGson.fromJson(json, MAP_TYPE);
        return map == null ? new HashMap<String, Object>() : map;
    }
}
