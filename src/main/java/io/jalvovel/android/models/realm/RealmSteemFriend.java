/*
 * Stores an account name in Realm, with the name as its primary key.
 */
package io.jalvovel.android.models.realm;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class RealmSteemFriend extends RealmObject {

    @PrimaryKey
    private String name;
}
