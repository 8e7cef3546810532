// Stand-in for Realm's io.realm.DynamicRealm (the Realm library can't run on a JVM): the view of a
// store's schema that a RealmMigration edits.
package io.realm;

public class DynamicRealm {

    private final RealmStore store;

    DynamicRealm(RealmStore store) {
        this.store = store;
    }

    public RealmSchema getSchema() {
        return store.schema;
    }
}
