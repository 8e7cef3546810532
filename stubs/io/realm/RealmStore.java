// Part of the Realm stand-in (the Realm library can't run on a JVM; no such class in the library):
// the in-memory store of one configuration, kept for the process. It holds the objects of each
// model class (fields read and written by reflection), its schema version, and the results that
// listen for changes. A new store starts at the configured version, so no migration runs on it.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

final class RealmStore {

    private static final Map<String, RealmStore> STORES = new HashMap<>();

    final RealmSchema schema = new RealmSchema();
    private long version;
    private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
    private final Set<Class<?>> changed = new HashSet<>();
    private final List<RealmResults<?>> watched = new ArrayList<>();
    private boolean inTransaction;

    private RealmStore(long version) {
        this.version = version;
    }

    static synchronized RealmStore get(RealmConfiguration configuration) {
        RealmStore store = STORES.get(configuration.path);
        if (store == null) {
            store = new RealmStore(configuration.schemaVersion);
            STORES.put(configuration.path, store);
        }
        return store;
    }

    synchronized void migrate(RealmConfiguration configuration) {
        // A configured version lower than the stored one is silently accepted here, whereas Realm
        // throws IllegalArgumentException for it.
        if (version < configuration.schemaVersion) {
            if (configuration.migration == null) {
                // Realm throws RealmMigrationNeededException in this case, not
                // IllegalStateException.
                throw new IllegalStateException("Migration is required from version " + version
                        + " to " + configuration.schemaVersion);
            }
            configuration.migration.migrate(new DynamicRealm(this), version, configuration.schemaVersion);
            version = configuration.schemaVersion;
        }
    }

    void transact(Realm realm, Realm.Transaction transaction) {
        Set<Class<?>> changedClasses;
        synchronized (this) {
            inTransaction = true;
            try {
                // An exception from the transaction leaves its writes in place, since only the
                // flag and the changed set are reset, whereas Realm's executeTransaction cancels
                // the transaction and rolls those writes back.
                transaction.execute(realm);
            } finally {
                inTransaction = false;
                changedClasses = new HashSet<>(changed);
                changed.clear();
            }
        }
        List<RealmResults<?>> toNotify = new ArrayList<>();
        synchronized (this) {
            for (RealmResults<?> results : watched) {
                if (changedClasses.contains(results.query.clazz)) {
                    toNotify.add(results);
                }
            }
        }
        for (RealmResults<?> results : toNotify) {
            // Listeners are always called on the main looper here, whereas Realm calls them on the
            // looper of the thread that registered them.
            new Handler(Looper.getMainLooper()).post(results::refreshAndNotify);
        }
    }

    synchronized void watch(RealmResults<?> results) {
        for (RealmResults<?> w : watched) {
            if (w == results) return;
        }
        watched.add(results);
    }

    synchronized void unwatch(RealmResults<?> results) {
        watched.removeIf(w -> w == results);
    }

    synchronized List<RealmObject> table(Class<?> clazz) {
        List<RealmObject> table = tables.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(clazz, table);
        }
        return table;
    }

    /**
     * Copies the object's fields into the stored object with the same primary key (or a new one);
     * linked objects and lists of them are stored the same way.
     */
    @SuppressWarnings("unchecked")
    synchronized <E extends RealmObject> E copyOrUpdate(E object) {
        checkInTransaction();
        if (object.store == this) {
            return object;
        }
        Class<?> clazz = object.getClass();
        Field key = primaryKey(clazz);
        Object id = read(key, object);
        RealmObject target = null;
        for (RealmObject stored : table(clazz)) {
            if (Objects.equals(read(key, stored), id)) {
                target = stored;
                break;
            }
        }
        if (target == null) {
            target = newInstance(clazz);
            target.store = this;
            table(clazz).add(target);
        }
        for (Field field : fields(clazz)) {
            write(field, target, copy(read(field, object)));
        }
        changed.add(clazz);
        return (E) target;
    }

    private Object copy(Object value) {
        if (value instanceof RealmObject) {
            return copyOrUpdate((RealmObject) value);
        }
        if (value instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object element : (RealmList<?>) value) {
                list.add(copy(element));
            }
            return list;
        }
        return value;
    }

    /**
     * Removes the object, and every link to it from other stored objects.
     */
    synchronized void delete(RealmObject object) {
        checkInTransaction();
        table(object.getClass()).removeIf(o -> o == object);
        changed.add(object.getClass());
        object.store = null;
        for (Map.Entry<Class<?>, List<RealmObject>> entry : tables.entrySet()) {
            List<Field> fields = fields(entry.getKey());
            for (RealmObject holder : entry.getValue()) {
                for (Field field : fields) {
                    Object value = read(field, holder);
                    if (value == object) {
                        write(field, holder, null);
                        changed.add(entry.getKey());
                    } else if (value instanceof RealmList && ((RealmList<?>) value).removeIf(e -> e == object)) {
                        changed.add(entry.getKey());
                    }
                }
            }
        }
    }

    private void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Field '" + name + "' does not exist in '" + clazz.getSimpleName() + "'");
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        throw new IllegalArgumentException("'" + clazz.getSimpleName() + "' has no primary key");
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static RealmObject newInstance(Class<?> clazz) {
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return (RealmObject) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
