/*
 * Stand-in for Realm's io.realm.RealmList (Realm's native core cannot load on the JVM). Made with
 * new it is a plain list; the list field of a stored object is bound to that object in the
 * in-memory store: objects added to it are copied into the store, and deleted objects leave it.
 */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmList<E> extends AbstractList<E> implements OrderedRealmCollection<E> {
    final List<E> items = new ArrayList<>();
    RealmStore store;
    RealmModel owner;

    public RealmList() {
    }

    @SuppressWarnings("unchecked")
    private E adopt(E element) {
        if (store != null && element instanceof RealmModel) {
            return (E) store.copyInNew((RealmModel) element);
        }
        return element;
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public E set(int index, E element) {
        return items.set(index, adopt(element));
    }

    @Override
    public void add(int index, E element) {
        items.add(index, adopt(element));
    }

    @Override
    public E remove(int index) {
        return items.remove(index);
    }

    @Override
    public E first() {
        if (items.isEmpty()) {
            throw new IndexOutOfBoundsException("The list is empty.");
        }
        return items.get(0);
    }

    @Override
    public E last() {
        if (items.isEmpty()) {
            throw new IndexOutOfBoundsException("The list is empty.");
        }
        return items.get(items.size() - 1);
    }

    @Override
    public boolean isManaged() {
        return store != null;
    }

    /** An unmanaged list is always valid; a managed one while its object is stored. */
    @Override
    public boolean isValid() {
        return owner == null || store.contains(owner);
    }

    /** A query over the elements of this list. */
    @Override
    public RealmQuery<E> where() {
        return new RealmQuery<>(null, this);
    }

    @Override
    public boolean deleteAllFromRealm() {
        if (store == null) {
            throw new UnsupportedOperationException("This method is only available in managed mode.");
        }
        if (items.isEmpty()) {
            return false;
        }
        store.delete(new ArrayList<Object>(items));
        return true;
    }
}
