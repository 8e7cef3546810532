// Stand-in for Realm's io.realm.RealmList (the Realm library can't run on a JVM): the list type of
// model fields; the store copies it when an object is saved.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
