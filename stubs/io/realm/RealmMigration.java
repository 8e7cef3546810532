// Stand-in for Realm's io.realm.RealmMigration (the Realm library can't run on a JVM): run by
// Realm.getInstance when the stored schema version is older than the configured one.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
