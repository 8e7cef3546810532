// Stand-in for Realm's io.realm.RealmResults (the Realm library can't run on a JVM): the objects a
// query found; with change listeners it is re-run and the listeners told on the main looper after
// each transaction that changes its class.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    final RealmQuery<E> query;
    private volatile List<E> items;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new ArrayList<>();

    RealmResults(RealmQuery<E> query) {
        this.query = query;
        this.items = query.list();
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.add(listener);
        query.store.watch(this);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            query.store.unwatch(this);
        }
    }

    public boolean deleteAllFromRealm() {
        // Re-run first, as the transaction sees the latest state of the store.
        List<E> current = query.list();
        for (E object : current) {
            query.store.delete(object);
        }
        items = new ArrayList<>();
        return !current.isEmpty();
    }

    /**
     * Runs on the main looper after a transaction changed this class.
     */
    void refreshAndNotify() {
        items = query.list();
        for (RealmChangeListener<RealmResults<E>> listener : new ArrayList<>(listeners)) {
            listener.onChange(this);
        }
    }
}
