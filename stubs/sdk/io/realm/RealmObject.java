/*
 * Stand-in for Realm's io.realm.RealmObject (Realm's native core cannot load on the JVM): the base
 * of the models. A managed object is a model instance kept by an in-memory store (RealmStore); an
 * object made with new stays unmanaged until copied into a Realm.
 */
package io.realm;

import java.util.Collections;

public abstract class RealmObject implements RealmModel {
    /** The store that keeps this object; null while unmanaged or once deleted. */
    transient RealmStore realm$store;
    transient boolean realm$deleted;

    public final void deleteFromRealm() {
        if (realm$store == null) {
            if (realm$deleted) {
                throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
            }
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        realm$store.delete(Collections.singletonList(this));
    }

    /** Unmanaged objects are valid; managed ones until they are deleted. */
    public final boolean isValid() {
        return !realm$deleted;
    }

    public final boolean isManaged() {
        return realm$store != null || realm$deleted;
    }

    public final <E extends RealmModel> void addChangeListener(RealmChangeListener<E> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        if (realm$store == null) {
            throw new IllegalArgumentException("Cannot add listener from this unmanaged RealmObject (created outside of Realm)");
        }
        realm$store.addListener(this, listener);
    }

    public final void removeAllChangeListeners() {
        if (realm$store != null) {
            realm$store.removeListener(this, null);
        }
    }
}
