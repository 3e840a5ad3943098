/*
 * Stand-in for Realm's io.realm.internal.RealmObjectProxy (Realm's native core cannot load on the
 * JVM). The in-memory store keeps plain model instances, so no class implements it; models still
 * test for it in their constructors.
 */
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
