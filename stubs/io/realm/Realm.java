// Stand-in for Realm's io.realm.Realm (the Realm library can't run on a JVM): an instance over the
// in-memory store of its configuration (kept for the process), with queries, upserts by primary key
// and write transactions, sync or on a background thread; change listeners of results hear of each
// transaction on the main looper.
package io.realm;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Realm {

    static volatile Context applicationContext;

    private static final ExecutorService ASYNC_TRANSACTIONS = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "realm-async-transaction");
        thread.setDaemon(true);
        return thread;
    });

    private final RealmStore store;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(RealmStore store) {
        this.store = store;
    }

    public static void init(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /**
     * Opens the store of this configuration; a store at an older schema version is migrated first.
     */
    public static Realm getInstance(RealmConfiguration configuration) {
        RealmStore store = RealmStore.get(configuration);
        store.migrate(configuration);
        return new Realm(store);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(store, clazz);
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        return store.copyOrUpdate(object);
    }

    public void executeTransaction(Transaction transaction) {
        store.transact(this, transaction);
    }

    public void executeTransactionAsync(Transaction transaction) {
        ASYNC_TRANSACTIONS.execute(() -> store.transact(new Realm(store), transaction));
    }
}
