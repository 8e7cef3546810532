// Stand-in for Realm's io.realm.RealmConfiguration (the Realm library can't run on a JVM): names the
// store (default.realm in the files directory of the context given to Realm.init), its schema
// version and the migration that brings an older store up to that version.
package io.realm;

import java.io.File;

public class RealmConfiguration {

    final String path;
    final long schemaVersion;
    final RealmMigration migration;

    private RealmConfiguration(String path, long schemaVersion, RealmMigration migration) {
        this.path = path;
        this.schemaVersion = schemaVersion;
        this.migration = migration;
    }

    public static class Builder {

        private long schemaVersion;
        private RealmMigration migration;

        public Builder() {
            if (Realm.applicationContext == null) {
                throw new IllegalStateException("Call Realm.init(Context) before creating a RealmConfiguration");
            }
        }

        public Builder schemaVersion(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        public Builder migration(RealmMigration migration) {
            this.migration = migration;
            return this;
        }

        public RealmConfiguration build() {
            String path = new File(Realm.applicationContext.getFilesDir(), "default.realm").getAbsolutePath();
            return new RealmConfiguration(path, schemaVersion, migration);
        }
    }
}
