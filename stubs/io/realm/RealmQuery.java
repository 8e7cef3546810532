// Stand-in for Realm's io.realm.RealmQuery (the Realm library can't run on a JVM): filters the stored
// objects of one class by field values and sorts them by a field (ascending, nulls first).
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {

    final RealmStore store;
    final Class<E> clazz;
    private final List<Map.Entry<String, Object>> conditions = new ArrayList<>();
    private String sortField;

    RealmQuery(RealmStore store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    /**
     * An unknown field name fails only when the query runs, whereas Realm throws
     * IllegalArgumentException as soon as the condition is added.
     */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        conditions.add(new AbstractMap.SimpleEntry<>(fieldName, value));
        return this;
    }

    public RealmQuery<E> sort(String fieldName) {
        sortField = fieldName;
        return this;
    }

    public E findFirst() {
        List<E> found = list();
        return found.isEmpty() ? null : found.get(0);
    }

    public RealmResults<E> findAll() {
        // The results are filled once here and refreshed only for change listeners, whereas
        // Realm's own results update live on a looper thread.
        return new RealmResults<>(this);
    }

    List<E> list() {
        synchronized (store) {
            List<E> found = new ArrayList<>();
            for (RealmObject object : store.table(clazz)) {
                if (matches(object)) {
                    found.add(clazz.cast(object));
                }
            }
            if (sortField != null) {
                Field field = RealmStore.field(clazz, sortField);
                Collections.sort(found, (a, b) -> compare(RealmStore.read(field, a), RealmStore.read(field, b)));
            }
            return found;
        }
    }

    private boolean matches(RealmObject object) {
        for (Map.Entry<String, Object> condition : conditions) {
            Object value = RealmStore.read(RealmStore.field(clazz, condition.getKey()), object);
            if (!Objects.equals(value, condition.getValue())) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return ((Comparable<Object>) a).compareTo(b);
    }
}
