// Stand-in for Realm's io.realm.RealmObject (the Realm library can't run on a JVM): the base of the
// model classes; an object the store handed out knows its store and can delete itself from it.
package io.realm;

public abstract class RealmObject {

    transient RealmStore store;

    public final void deleteFromRealm() {
        store.delete(this);
    }
}
