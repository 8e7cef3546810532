/*
 * Realm copy of a chat Message, keyed by its id. The type is stored as its string, and each other
 * field is copied as it is.
 */
package io.jalvovel.android.models.realm;

import android.support.annotation.NonNull;

import io.jalvovel.android.models.chat.Message;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

import lombok.AccessLevel;
import lombok.Getter;

@Getter
public class RealmMessage extends RealmObject {

    @PrimaryKey
    private String id;
    private String type;
    private String channelUrl;
    private String user;
    private String message;
    private String data;
    private boolean isPending;
    /**
     * AccessLevel.NONE stops Lombok from making isHasFailed(), so hasFailed() below is the only
     * accessor.
     */
    @Getter(AccessLevel.NONE)
    private boolean hasFailed;
    private Date createdAt;
    private Date updatedAt;

    public boolean hasFailed() {
        return hasFailed;
    }

    @NonNull
    public static RealmMessage fromMessage(@NonNull Message message) {
        RealmMessage realmMessage = new RealmMessage();
        realmMessage.id = message.getId();
        // A null type stays null rather than failing on toString().
        realmMessage.type = message.getType() == null ? null : message.getType().toString();
        realmMessage.channelUrl = message.getChannelUrl();
        realmMessage.user = message.getUser();
        realmMessage.message = message.getMessage();
        realmMessage.data = message.getData();
        realmMessage.isPending = message.isPending();
        realmMessage.hasFailed = message.isHasFailed();
        realmMessage.createdAt = message.getCreatedAt();
        realmMessage.updatedAt = message.getUpdatedAt();
        return realmMessage;
    }
}
