// Stand-in for Realm's io.realm.RealmObjectSchema (the Realm library can't run on a JVM): the fields
// of one stored class, with their types (a Java class or the linked class's name).
package io.realm;

import java.util.HashMap;
import java.util.Map;

public class RealmObjectSchema {

    private final String className;
    private final Map<String, Object> fields = new HashMap<>();

    RealmObjectSchema(String className) {
        this.className = className;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType) {
        return add(fieldName, fieldType);
    }

    public RealmObjectSchema addRealmObjectField(String fieldName, RealmObjectSchema objectSchema) {
        return add(fieldName, objectSchema.className);
    }

    private synchronized RealmObjectSchema add(String fieldName, Object type) {
        if (fields.containsKey(fieldName)) {
            throw new IllegalArgumentException("Field '" + fieldName + "' already exists in '" + className + "'");
        }
        fields.put(fieldName, type);
        return this;
    }
}
