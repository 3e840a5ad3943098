/*
 * Stand-in for Realm's storage core (Realm's native core is built for Android devices and cannot
 * load on the JVM). One store holds the objects of one configuration name in memory for the life
 * of the process. Managed objects are plain model instances owned by the store; their stored fields
 * are the model class's own declared fields (not static, transient or @Ignore), read and written by
 * reflection. A write transaction snapshots every stored object's fields: cancelling restores that
 * snapshot, committing compares against it to tell the change listeners what changed.
 */
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Keeps one store per configuration name, made on first request to forName. copyIn and create add
 * objects to per-class tables and to a primary key index, and delete unlinks the objects it
 * removes. A write has to follow the order begin, then commit or cancel on the same thread,
 * because the lock that begin takes is released only by those two. commit first copies in any
 * unmanaged links and lists, then compares against the snapshot, and after unlocking posts the
 * matching listeners to their loopers.
 */
final class RealmStore {
    private static final Map<String, RealmStore> STORES = new HashMap<>();

    static synchronized RealmStore forName(String name) {
        RealmStore store = STORES.get(name);
        if (store == null) {
            store = new RealmStore();
            STORES.put(name, store);
        }
        return store;
    }

    /** Field layout of one model class. */
    static final class Schema {
        private static final Map<Class<?>, Schema> CACHE = new ConcurrentHashMap<>();

        final Class<?> type;
        final Field[] fields;
        final Field primaryKey;
        private final Map<String, Field> byName = new HashMap<>();

        private Schema(Class<?> type) {
            this.type = type;
            List<Field> list = new ArrayList<>();
            Field pk = null;
            for (Class<?> c = type; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                            || f.isAnnotationPresent(io.realm.annotations.Ignore.class)) {
                        continue;
                    }
                    f.setAccessible(true);
                    list.add(f);
                    byName.put(f.getName(), f);
                    if (f.isAnnotationPresent(io.realm.annotations.PrimaryKey.class)) {
                        pk = f;
                    }
                }
            }
            this.fields = list.toArray(new Field[0]);
            this.primaryKey = pk;
        }

        static Schema of(Class<?> type) {
            Schema s = CACHE.get(type);
            if (s == null) {
                s = new Schema(type);
                CACHE.put(type, s);
            }
            return s;
        }

        Field field(String name) {
            Field f = byName.get(name);
            if (f == null) {
                throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '"
                        + type.getSimpleName() + "'.");
            }
            return f;
        }

        @SuppressWarnings("unchecked")
        <E> E newInstance() {
            try {
                Constructor<?> c = type.getDeclaredConstructor();
                c.setAccessible(true);
                return (E) c.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + type.getName(), e);
            }
        }
    }

    static Object read(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void write(Field f, Object o, Object value) {
        try {
            f.set(o, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static RealmStore storeOf(Object o) {
        return o instanceof RealmObject ? ((RealmObject) o).realm$store : null;
    }

    /** A change listener, run on the looper of the thread that added it. */
    static final class Registration {
        final Object target;
        final RealmChangeListener<Object> listener;
        final Handler handler;

        @SuppressWarnings("unchecked")
        Registration(Object target, RealmChangeListener<?> listener) {
            Looper looper = Looper.myLooper();
            if (looper == null) {
                throw new IllegalStateException("Realm cannot be automatically updated on a thread without a looper.");
            }
            this.target = target;
            this.listener = (RealmChangeListener<Object>) listener;
            this.handler = new Handler(looper);
        }
    }

    /** The field values of a RealmList at snapshot time. */
    private static final class ListState {
        final RealmList<Object> list;
        final List<Object> items;

        ListState(RealmList<Object> list) {
            this.list = list;
            this.items = new ArrayList<>(list.items);
        }
    }

    final ReentrantLock writeLock = new ReentrantLock();
    final List<Registration> registrations = new CopyOnWriteArrayList<>();
    private Map<Class<?>, List<RealmModel>> tables = new LinkedHashMap<>();
    private final Map<Class<?>, Map<Object, RealmModel>> primaryKeys = new HashMap<>();
    private volatile long version;
    private Map<Class<?>, List<RealmModel>> savedTables;
    private IdentityHashMap<RealmModel, Object[]> savedValues;

    long version() {
        return version;
    }

    private List<RealmModel> table(Class<?> type) {
        List<RealmModel> t = tables.get(type);
        if (t == null) {
            t = new ArrayList<>();
            tables.put(type, t);
        }
        return t;
    }

    synchronized List<Object> rows(Class<?> type) {
        return new ArrayList<Object>(table(type));
    }

    synchronized boolean contains(RealmModel o) {
        return storeOf(o) == this && !((RealmObject) o).realm$deleted;
    }

    private RealmModel findByPrimaryKey(Schema s, Object key) {
        Map<Object, RealmModel> index = primaryKeys.get(s.type);
        RealmModel found = index == null ? null : index.get(key);
        // In this stub a setter may change a stored object's primary key, and the index is rebuilt
        // the next time a lookup finds a stale entry; Realm itself refuses to change the primary
        // key of a managed object.
        if (found != null && !Objects.equals(read(s.primaryKey, found), key)) {
            // the key of a stored object was changed by a setter: index the table again
            index.clear();
            for (RealmModel m : table(s.type)) {
                index.put(read(s.primaryKey, m), m);
            }
            found = index.get(key);
        }
        return found;
    }

    private void attach(Schema s, RealmModel o) {
        table(s.type).add(o);
        ((RealmObject) o).realm$store = this;
        ((RealmObject) o).realm$deleted = false;
        if (s.primaryKey != null) {
            Map<Object, RealmModel> index = primaryKeys.get(s.type);
            if (index == null) {
                index = new HashMap<>();
                primaryKeys.put(s.type, index);
            }
            index.put(read(s.primaryKey, o), o);
        }
    }

    /**
     * copyToRealm (update false) or copyToRealmOrUpdate (update true): an object already stored here
     * is returned as it is; otherwise its fields are copied into a new stored object, or, for update
     * with a primary key already stored, into the stored object of that key. Linked objects and list
     * elements are copied the same way.
     */
    synchronized RealmModel copyIn(RealmModel source, boolean update, Map<Object, RealmModel> done) {
        if (source == null) {
            return null;
        }
        if (storeOf(source) == this && !((RealmObject) source).realm$deleted) {
            return source;
        }
        RealmModel copied = done.get(source);
        if (copied != null) {
            return copied;
        }
        Schema s = Schema.of(source.getClass());
        RealmModel target = null;
        if (s.primaryKey != null) {
            Object key = read(s.primaryKey, source);
            target = findByPrimaryKey(s, key);
            if (target != null && !update) {
                throw new IllegalArgumentException("Primary key value already exists: " + key);
            }
        }
        boolean created = target == null;
        if (created) {
            target = s.newInstance();
        }
        done.put(source, target);
        for (Field f : s.fields) {
            Object value = read(f, source);
            if (value instanceof RealmModel) {
                value = copyIn((RealmModel) value, update, done);
            } else if (value instanceof RealmList || (value == null && f.getType() == RealmList.class)) {
                value = copyList(value == null ? new RealmList<Object>() : (RealmList<?>) value, target, f, update, done);
            }
            write(f, target, value);
        }
        if (created) {
            attach(s, target);
        }
        version++;
        return target;
    }

    @SuppressWarnings("unchecked")
    private RealmList<Object> copyList(RealmList<?> source, RealmModel owner, Field f, boolean update,
                                       Map<Object, RealmModel> done) {
        List<Object> items = new ArrayList<>();
        for (Object e : new ArrayList<Object>(source.items)) {
            items.add(e instanceof RealmModel ? copyIn((RealmModel) e, update, done) : e);
        }
        Object current = read(f, owner);
        RealmList<Object> list = current instanceof RealmList && ((RealmList<?>) current).store == this
                ? (RealmList<Object>) current : new RealmList<>();
        list.store = this;
        list.owner = owner;
        list.items.clear();
        list.items.addAll(items);
        return list;
    }

    synchronized RealmModel copyInNew(RealmModel element) {
        return copyIn(element, Schema.of(element.getClass()).primaryKey != null, new IdentityHashMap<Object, RealmModel>());
    }

    synchronized <E> E create(Class<E> type, boolean withKey, Object key) {
        Schema s = Schema.of(type);
        E o = s.newInstance();
        if (withKey) {
            if (s.primaryKey == null) {
                throw new IllegalStateException(type.getSimpleName() + " has no primary key defined");
            }
            if (findByPrimaryKey(s, key) != null) {
                throw new IllegalArgumentException("Primary key value already exists: " + key);
            }
            write(s.primaryKey, o, key);
        }
        for (Field f : s.fields) {
            if (f.getType() == RealmList.class) {
                RealmList<Object> list = new RealmList<>();
                list.store = this;
                list.owner = (RealmModel) o;
                write(f, o, list);
            }
        }
        attach(s, (RealmModel) o);
        version++;
        return o;
    }

    /** copyFromRealm: an unmanaged deep copy. */
    @SuppressWarnings("unchecked")
    static <E> E copyOut(E source, Map<Object, Object> done) {
        // This stub copies any model instance, managed or not, and returns anything else
        // unchanged; Realm's copyFromRealm throws for an object that is not a valid managed one.
        if (!(source instanceof RealmModel)) {
            return source;
        }
        Object copied = done.get(source);
        if (copied != null) {
            return (E) copied;
        }
        Schema s = Schema.of(source.getClass());
        E target = s.newInstance();
        done.put(source, target);
        for (Field f : s.fields) {
            Object value = read(f, source);
            if (value instanceof RealmModel) {
                value = copyOut(value, done);
            } else if (value instanceof RealmList) {
                RealmList<Object> list = new RealmList<>();
                for (Object e : ((RealmList<?>) value).items) {
                    list.items.add(copyOut(e, done));
                }
                value = list;
            }
            write(f, target, value);
        }
        return target;
    }

    synchronized void delete(Collection<?> objects) {
        Set<Object> gone = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
        for (Object o : objects) {
            if (o instanceof RealmModel && contains((RealmModel) o)) {
                gone.add(o);
            }
        }
        if (gone.isEmpty()) {
            return;
        }
        for (Object o : gone) {
            Schema s = Schema.of(o.getClass());
            List<RealmModel> t = table(s.type);
            for (int i = 0; i < t.size(); i++) {
                if (t.get(i) == o) {
                    t.remove(i);
                    break;
                }
            }
            if (s.primaryKey != null && primaryKeys.containsKey(s.type)) {
                Map<Object, RealmModel> index = primaryKeys.get(s.type);
                Object key = read(s.primaryKey, o);
                if (index.get(key) == o) {
                    index.remove(key);
                }
            }
            ((RealmObject) o).realm$store = null;
            ((RealmObject) o).realm$deleted = true;
        }
        // links to deleted objects become null, and lists drop them
        for (List<RealmModel> t : tables.values()) {
            for (RealmModel m : t) {
                for (Field f : Schema.of(m.getClass()).fields) {
                    Object value = read(f, m);
                    if (value instanceof RealmModel && gone.contains(value)) {
                        write(f, m, null);
                    } else if (value instanceof RealmList) {
                        Iterator<Object> it = ((RealmList<Object>) value).items.iterator();
                        while (it.hasNext()) {
                            if (gone.contains(it.next())) {
                                it.remove();
                            }
                        }
                    }
                }
            }
        }
        version++;
    }

    synchronized void deleteAll(Class<?> type) {
        delete(rows(type));
    }

    // ---- transactions ----

    void begin() {
        writeLock.lock();
        synchronized (this) {
            savedTables = new LinkedHashMap<>();
            savedValues = new IdentityHashMap<>();
            for (Map.Entry<Class<?>, List<RealmModel>> e : tables.entrySet()) {
                savedTables.put(e.getKey(), new ArrayList<>(e.getValue()));
                for (RealmModel m : e.getValue()) {
                    savedValues.put(m, values(m));
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Object[] values(RealmModel m) {
        Field[] fields = Schema.of(m.getClass()).fields;
        Object[] values = new Object[fields.length];
        for (int i = 0; i < fields.length; i++) {
            Object v = read(fields[i], m);
            values[i] = v instanceof RealmList ? new ListState((RealmList<Object>) v) : v;
        }
        return values;
    }

    void commit() {
        Set<Object> changed;
        try {
            synchronized (this) {
                adoptUnmanaged();
                changed = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
                Set<Object> now = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
                for (List<RealmModel> t : tables.values()) {
                    for (RealmModel m : t) {
                        now.add(m);
                        Object[] before = savedValues.get(m);
                        if (before == null || !sameValues(before, values(m))) {
                            changed.add(m);
                        }
                    }
                }
                for (RealmModel m : savedValues.keySet()) {
                    if (!now.contains(m)) {
                        changed.add(m);
                    }
                }
                savedTables = null;
                savedValues = null;
                version++;
            }
        } finally {
            writeLock.unlock();
        }
        notifyListeners(changed);
    }

    void cancel() {
        try {
            synchronized (this) {
                // objects made in the transaction are no longer valid
                for (List<RealmModel> t : tables.values()) {
                    for (RealmModel m : t) {
                        if (!savedValues.containsKey(m)) {
                            ((RealmObject) m).realm$store = null;
                            ((RealmObject) m).realm$deleted = true;
                        }
                    }
                }
                for (Map.Entry<RealmModel, Object[]> e : savedValues.entrySet()) {
                    RealmModel m = e.getKey();
                    Field[] fields = Schema.of(m.getClass()).fields;
                    Object[] values = e.getValue();
                    for (int i = 0; i < fields.length; i++) {
                        Object v = values[i];
                        if (v instanceof ListState) {
                            ListState state = (ListState) v;
                            state.list.items.clear();
                            state.list.items.addAll(state.items);
                            v = state.list;
                        }
                        write(fields[i], m, v);
                    }
                }
                tables = new LinkedHashMap<>();
                primaryKeys.clear();
                for (Map.Entry<Class<?>, List<RealmModel>> e : savedTables.entrySet()) {
                    Schema s = Schema.of(e.getKey());
                    table(s.type);
                    for (RealmModel m : e.getValue()) {
                        attach(s, m);
                    }
                }
                savedTables = null;
                savedValues = null;
                version++;
            }
        } finally {
            writeLock.unlock();
        }
    }

    /** Objects and lists that setters put into stored objects are copied into the store. */
    private void adoptUnmanaged() {
        List<RealmModel> all = new ArrayList<>();
        for (List<RealmModel> t : tables.values()) {
            all.addAll(t);
        }
        Map<Object, RealmModel> done = new IdentityHashMap<>();
        for (RealmModel m : all) {
            for (Field f : Schema.of(m.getClass()).fields) {
                Object value = read(f, m);
                if (value instanceof RealmModel && storeOf(value) != this) {
                    boolean keyed = Schema.of(value.getClass()).primaryKey != null;
                    write(f, m, copyIn((RealmModel) value, keyed, done));
                } else if (value instanceof RealmList) {
                    RealmList<?> list = (RealmList<?>) value;
                    boolean adopted = list.store == this && list.owner == m;
                    if (adopted) {
                        for (Object e : list.items) {
                            if (e instanceof RealmModel && storeOf(e) != this) {
                                adopted = false;
                                break;
                            }
                        }
                    }
                    if (!adopted) {
                        boolean keyed = false;
                        for (Object e : list.items) {
                            keyed = e instanceof RealmModel && Schema.of(e.getClass()).primaryKey != null;
                            break;
                        }
                        RealmList<Object> copy = copyList(list, m, f, keyed, done);
                        write(f, m, copy);
                    }
                }
            }
        }
    }

    private static boolean sameValues(Object[] a, Object[] b) {
        for (int i = 0; i < a.length; i++) {
            Object x = a[i];
            Object y = b[i];
            if (x instanceof ListState && y instanceof ListState) {
                ListState lx = (ListState) x;
                ListState ly = (ListState) y;
                if (lx.list != ly.list || lx.items.size() != ly.items.size()) {
                    return false;
                }
                for (int j = 0; j < lx.items.size(); j++) {
                    if (lx.items.get(j) != ly.items.get(j)) {
                        return false;
                    }
                }
            } else if (x instanceof RealmModel || y instanceof RealmModel) {
                if (x != y) {
                    return false;
                }
            } else if (x instanceof byte[] && y instanceof byte[]) {
                if (!Arrays.equals((byte[]) x, (byte[]) y)) {
                    return false;
                }
            } else if (!Objects.equals(x, y)) {
                return false;
            }
        }
        return true;
    }

    // ---- listeners ----

    void addListener(Object target, RealmChangeListener<?> listener) {
        registrations.add(new Registration(target, listener));
    }

    void removeListener(Object target, RealmChangeListener<?> listener) {
        for (Registration r : registrations) {
            if (r.target == target && (listener == null || r.listener == listener)) {
                registrations.remove(r);
            }
        }
    }

    private void notifyListeners(Set<Object> changed) {
        Map<Object, Boolean> decided = new IdentityHashMap<>();
        for (final Registration r : registrations) {
            if (r.target instanceof RealmResults && !((RealmResults<?>) r.target).isValid()) {
                // its Realm was closed: it is not notified any more
                registrations.remove(r);
                continue;
            }
            Boolean fire = decided.get(r.target);
            if (fire == null) {
                if (r.target instanceof RealmResults) {
                    fire = ((RealmResults<?>) r.target).changedBy(changed);
                } else {
                    fire = changed.contains(r.target);
                }
                decided.put(r.target, fire);
            }
            if (fire) {
                post(r);
            }
        }
    }

    void post(final Registration r) {
        r.handler.post(new Runnable() {
            @Override
            public void run() {
                if (registrations.contains(r)) {
                    if (r.target instanceof RealmResults && !((RealmResults<?>) r.target).isValid()) {
                        return;
                    }
                    r.listener.onChange(r.target);
                }
            }
        });
    }
}
