/*
 * Upgrades the stored Realm schema step by step from the old version, first adding a data string
 * field to messages and then a draft message link to conversations.
 */
package io.jalvovel.android.jalvovel.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class JalvovelMigration implements RealmMigration {

    @Override
    public void migrate(@NonNull DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();

        // Version 0 -> 1: messages get a "data" field
        if (oldVersion == 0) {
            RealmObjectSchema messageSchema = schema.get("RealmMessage");

            if (messageSchema != null) {
                messageSchema.addField("data", String.class);
            }

            // Advancing oldVersion lets a database at version 0 run the next step in the same
            // call.
            oldVersion++;
        }

        // Version 1 -> 2: conversations get a draft message
        if (oldVersion == 1) {
            RealmObjectSchema messageSchema = schema.get("RealmMessage");
            RealmObjectSchema conversationSchema = schema.get("RealmConversation");

            // The draft link is added only when both classes exist in the schema.
            if (messageSchema != null && conversationSchema != null){
                conversationSchema.addRealmObjectField("draft", messageSchema);
            }
        }
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Every instance equals any other, so Realm configurations built with separate instances
        // compare equal.
        return  obj instanceof  JalvovelMigration;
    }
}
