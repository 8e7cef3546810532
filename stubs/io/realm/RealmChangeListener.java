// Stand-in for Realm's io.realm.RealmChangeListener (the Realm library can't run on a JVM).
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
