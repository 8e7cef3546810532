// Stand-in for Realm's io.realm.RealmSchema (the Realm library can't run on a JVM): the classes of a
// store by name, as migrations would see them; it records none, as no migration runs here.
package io.realm;

import java.util.HashMap;
import java.util.Map;

public class RealmSchema {

    private final Map<String, RealmObjectSchema> classes = new HashMap<>();

    public synchronized RealmObjectSchema get(String className) {
        return classes.get(className);
    }
}
