/*
 * Stand-in for Realm's io.realm.OrderedRealmCollection (Realm's native core cannot load on the
 * JVM): the list-like collections of the in-memory store (results and lists).
 */
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E> extends List<E>, RealmCollection<E> {
    E first();

    E last();
}
