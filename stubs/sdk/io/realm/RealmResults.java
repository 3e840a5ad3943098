/*
 * Stand-in for Realm's io.realm.RealmResults (Realm's native core cannot load on the JVM): the
 * live result of a query on the in-memory store. It is evaluated again whenever the store changed,
 * so it follows commits; iterating walks a snapshot taken when the iteration starts, as Realm's
 * iterators do, so deleting while iterating skips nothing.
 */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {
    final Realm realm;
    final RealmStore store;
    private final Class<E> type;
    private final java.util.Collection<E> base;
    private final RealmQuery.Condition condition;
    private final List<RealmQuery.Order> orders;
    private volatile boolean loaded;
    private List<E> rows = Collections.emptyList();
    private long rowsVersion = -1;
    private List<E> delivered;

    RealmResults(RealmQuery<E> query, boolean loaded) {
        this.realm = query.realm;
        this.store = query.store;
        this.type = query.type;
        this.base = query.base;
        this.condition = query.condition();
        this.orders = query.orders();
        this.loaded = loaded;
    }

    private RealmResults(RealmResults<E> from, List<RealmQuery.Order> orders) {
        this.realm = from.realm;
        this.store = from.store;
        this.type = from.type;
        this.base = from.base;
        this.condition = from.condition;
        this.orders = orders;
        this.loaded = true;
    }

    synchronized List<E> rows() {
        if (!loaded) {
            return Collections.emptyList();
        }
        // Runs the query again on any read after the store's version moved, so commits from other
        // threads show at once. Realm brings in other threads' commits only when the instance
        // refreshes, for example on its thread's looper.
        long v = store == null ? 0 : store.version();
        if (v != rowsVersion || store == null) {
            rows = RealmQuery.run(store, type, base, condition, orders);
            rowsVersion = v;
        }
        return rows;
    }

    /** After a commit: whether the rows or any object among them changed since last delivered. */
    synchronized boolean changedBy(Set<Object> changed) {
        if (!loaded) {
            return false;
        }
        List<E> now = new ArrayList<>(rows());
        boolean fire = delivered == null || delivered.size() != now.size();
        for (int i = 0; !fire && i < now.size(); i++) {
            fire = delivered.get(i) != now.get(i) || changed.contains(now.get(i));
        }
        delivered = now;
        return fire;
    }

    void loadAndNotify() {
        synchronized (this) {
            loaded = true;
            delivered = new ArrayList<>(rows());
        }
        for (RealmStore.Registration r : store.registrations) {
            if (r.target == this) {
                store.post(r);
            }
        }
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    @Override
    public Iterator<E> iterator() {
        // remove() on this iterator edits a copy and throws nothing, while Realm's results
        // iterator throws UnsupportedOperationException.
        return new ArrayList<>(rows()).iterator();
    }

    @Override
    public ListIterator<E> listIterator(int index) {
        return Collections.unmodifiableList(new ArrayList<>(rows())).listIterator(index);
    }

    @Override
    public E first() {
        List<E> r = rows();
        if (r.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return r.get(0);
    }

    @Override
    public E last() {
        List<E> r = rows();
        if (r.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return r.get(r.size() - 1);
    }

    @Override
    public boolean deleteAllFromRealm() {
        List<E> r = new ArrayList<>(rows());
        if (r.isEmpty()) {
            return false;
        }
        store.delete(r);
        return true;
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        List<RealmQuery.Order> o = new ArrayList<>(orders);
        o.add(new RealmQuery.Order(fieldName, sortOrder));
        return new RealmResults<>(this, o);
    }

    @Override
    public RealmQuery<E> where() {
        return new RealmQuery<>(this);
    }

    /** Valid while the Realm that made it is open. */
    @Override
    public boolean isValid() {
        return realm == null || !realm.isClosed();
    }

    @Override
    public boolean isManaged() {
        return true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * There is no thread check here, while Realm throws IllegalStateException when a listener is
     * added on a thread without a Looper.
     */
    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener should not be null");
        }
        synchronized (this) {
            if (delivered == null && loaded) {
                delivered = new ArrayList<>(rows());
            }
        }
        store.addListener(this, listener);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        store.removeListener(this, listener);
    }

    public void removeAllChangeListeners() {
        store.removeListener(this, null);
    }
}
