/*
 * Stand-in for Realm's io.realm.RealmModel (Realm's native core cannot load on the JVM): the
 * marker of model classes kept by the in-memory store.
 */
package io.realm;

public interface RealmModel {
}
