package com.rentedex.cmp.m3_base.utils;

import io.realm.RealmConfiguration;

/**
 * Realm configurations of the app.
 */
public class DBUtils {

    /**
     * The configuration of the Realm file fileName holding the classes of module.
     */
    public static RealmConfiguration getRealmConfiguration(String fileName, Object module) {
        return new RealmConfiguration.Builder()
                .name(fileName)
                .modules(module)
                .build();
    }
}
