/*
 * Builds a PrivilegeEntity from the shared static JSON's "values" object: hasColNew defaults to
 * true and is overridden when present, while hasAddressBook is set only when present. If
 * jsonObject is null, or "values" is missing or not an object, the defaults are returned.
 */
package com.rentedex.cmp.manager;

import com.rentedex.cmp.entity.PrivilegeEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class CMPPrivilegeManager {


    public static JSONObject jsonObject;


    public static PrivilegeEntity getPrivilege() {
        PrivilegeEntity entity = new PrivilegeEntity();
        entity.setHasColNew(true);
        if (jsonObject != null) {
            try {
                JSONObject object = jsonObject.getJSONObject("values");
                if (object != null) {
                    if (object.has("hasColNew")) {
                        entity.setHasColNew(object.getBoolean("hasColNew"));
                    }
                    if (object.has("hasAddressBook")) {
                        entity.setHasAddressBook(object.getBoolean("hasAddressBook"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return entity;
    }


}
