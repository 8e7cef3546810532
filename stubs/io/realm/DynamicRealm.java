// Stand-in for Realm's io.realm.DynamicRealm (the Realm library can't run on a JVM): the view of a
// store's schema that a RealmMigration edits.
package io.realm;

public class DynamicRealm {

    private final RealmStore store;

    DynamicRealm(RealmStore store) {
        this.store = store;
    }

    /**
     * Opens the store of this configuration without migrating it (a new store starts at the
     * configured version).
     */
    public static DynamicRealm getInstance(RealmConfiguration configuration) {
        return new DynamicRealm(RealmStore.get(configuration));
    }

    public RealmSchema getSchema() {
        return store.schema;
    }
}
