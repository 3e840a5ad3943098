/*
 * Stand-in for Realm's io.realm.RealmChangeListener (Realm's native core cannot load on the JVM).
 * Called on the thread that registered it after a commit changed what it watches.
 */
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
