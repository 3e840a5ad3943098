/*
 * Stand-in for Realm's io.realm.RealmQuery (Realm's native core cannot load on the JVM). Conditions
 * read the named field of each object of the in-memory store (or of the list queried). As in
 * Realm, conditions are joined by AND, and or() joins everything before it in the group with what
 * follows, AND binding tighter than OR: a.b.or().c matches (a AND b) OR c.
 */
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E> {

    /** One condition on an object. */
    interface Condition {
        boolean test(Object o);
    }

    /** Conditions joined by AND, alternatives joined by OR. */
    private static final class Group {
        final List<List<Condition>> alternatives = new ArrayList<>();
        final boolean negated;
        boolean notNext;

        Group(boolean negated) {
            this.negated = negated;
            alternatives.add(new ArrayList<Condition>());
        }

        Condition build() {
            final List<List<Condition>> alts = new ArrayList<>();
            for (List<Condition> a : alternatives) {
                alts.add(new ArrayList<>(a));
            }
            return new Condition() {
                @Override
                public boolean test(Object o) {
                    boolean any = false;
                    for (List<Condition> a : alts) {
                        boolean all = true;
                        for (Condition c : a) {
                            if (!c.test(o)) {
                                all = false;
                                break;
                            }
                        }
                        if (all) {
                            any = true;
                            break;
                        }
                    }
                    return negated != any;
                }
            };
        }
    }

    /** A sort on one field. */
    static final class Order {
        final String field;
        final Sort sort;

        Order(String field, Sort sort) {
            this.field = field;
            this.sort = sort;
        }
    }

    final Realm realm;
    final RealmStore store;
    final Class<E> type;
    final Collection<E> base;
    private final Deque<Group> groups = new ArrayDeque<>();
    private final List<Order> orders = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> type) {
        this.realm = realm;
        this.store = realm.store;
        this.type = type;
        this.base = null;
        groups.push(new Group(false));
    }

    /** A query over the objects of a list or of results. */
    RealmQuery(Realm realm, RealmList<E> list) {
        this.realm = realm;
        this.store = list.store;
        this.type = null;
        this.base = list;
        groups.push(new Group(false));
    }

    RealmQuery(RealmResults<E> results) {
        this.realm = results.realm;
        this.store = results.store;
        this.type = null;
        this.base = results;
        groups.push(new Group(false));
    }

    /**
     * Field names are resolved only when a condition is tested, so a wrong name shows up then, or
     * never if no object is tested. Realm rejects an unknown field when the condition is added.
     */
    static Object value(Object o, String field) {
        return RealmStore.read(RealmStore.Schema.of(o.getClass()).field(field), o);
    }

    private RealmQuery<E> add(Condition c) {
        Group g = groups.peek();
        if (g.notNext) {
            final Condition inner = c;
            c = new Condition() {
                @Override
                public boolean test(Object o) {
                    return !inner.test(o);
                }
            };
            g.notNext = false;
        }
        g.alternatives.get(g.alternatives.size() - 1).add(c);
        return this;
    }

    static boolean same(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float) {
                return ((Number) a).doubleValue() == ((Number) b).doubleValue();
            }
            return ((Number) a).longValue() == ((Number) b).longValue();
        }
        return Objects.equals(a, b);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float) {
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            }
            return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
        }
        return ((Comparable) a).compareTo(b);
    }

    private RealmQuery<E> equal(final String field, final Object value) {
        return add(new Condition() {
            @Override
            public boolean test(Object o) {
                return same(value(o, field), value);
            }
        });
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> notEqualTo(final String fieldName, final String value) {
        return add(new Condition() {
            @Override
            public boolean test(Object o) {
                return !same(value(o, fieldName), value);
            }
        });
    }

    public RealmQuery<E> in(final String fieldName, final String[] values) {
        return add(new Condition() {
            @Override
            public boolean test(Object o) {
                Object v = value(o, fieldName);
                // An empty values array matches nothing here, while Realm throws
                // IllegalArgumentException for an empty array.
                for (String s : values) {
                    if (same(v, s)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public RealmQuery<E> contains(final String fieldName, final String value) {
        return add(new Condition() {
            @Override
            public boolean test(Object o) {
                Object v = value(o, fieldName);
                return v != null && value != null && ((String) v).contains(value);
            }
        });
    }

    private RealmQuery<E> greater(final String fieldName, final Object value) {
        return add(new Condition() {
            @Override
            public boolean test(Object o) {
                Object v = value(o, fieldName);
                return v != null && compare(v, value) > 0;
            }
        });
    }

    public RealmQuery<E> greaterThan(String fieldName, int value) {
        return greater(fieldName, value);
    }

    public RealmQuery<E> greaterThan(String fieldName, long value) {
        return greater(fieldName, value);
    }

    public RealmQuery<E> or() {
        groups.peek().alternatives.add(new ArrayList<Condition>());
        return this;
    }

    public RealmQuery<E> not() {
        groups.peek().notNext = true;
        return this;
    }

    /** Opens a group whose conditions act as one condition once endGroup() closes it. */
    public RealmQuery<E> beginGroup() {
        groups.push(new Group(false));
        return this;
    }

    public RealmQuery<E> endGroup() {
        return add(groups.pop().build());
    }

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        orders.add(new Order(fieldName, sortOrder));
        return this;
    }

    /** The conditions so far, as one. */
    Condition condition() {
        Group root = groups.getLast();
        return root.build();
    }

    List<Order> orders() {
        return new ArrayList<>(orders);
    }

    /** Evaluates a query against the current objects. */
    @SuppressWarnings("unchecked")
    static <E> List<E> run(RealmStore store, Class<E> type, Collection<E> base, Condition condition, List<Order> orders) {
        List<Object> source;
        if (base != null) {
            synchronized (store != null ? store : base) {
                source = new ArrayList<Object>(base instanceof RealmResults ? ((RealmResults<E>) base).rows() : base);
            }
        } else {
            source = store.rows(type);
        }
        List<E> out = new ArrayList<>();
        for (Object o : source) {
            if (condition.test(o)) {
                out.add((E) o);
            }
        }
        for (final Order order : orders) {
            Collections.sort(out, new Comparator<E>() {
                @Override
                public int compare(E a, E b) {
                    int c = RealmQuery.compare(value(a, order.field), value(b, order.field));
                    return order.sort == Sort.DESCENDING ? -c : c;
                }
            });
        }
        return out;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this, true);
    }

    /** Results that are empty until loaded on a later pass of this thread's looper. */
    public RealmResults<E> findAllAsync() {
        Looper looper = Looper.myLooper();
        if (looper == null) {
            throw new IllegalStateException("Async queries need a Looper thread.");
        }
        final RealmResults<E> results = new RealmResults<>(this, false);
        new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                results.loadAndNotify();
            }
        });
        return results;
    }

    public E findFirst() {
        List<E> rows = run(store, type, base, condition(), orders());
        return rows.isEmpty() ? null : rows.get(0);
    }

    public long count() {
        return run(store, type, base, condition(), orders()).size();
    }
}
