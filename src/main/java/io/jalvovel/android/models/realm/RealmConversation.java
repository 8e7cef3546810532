/*
 * Realm copy of a chat Conversation, keyed by its channel URL. fromConversation flattens the
 * conversation: the type becomes its string, the chat eligibility becomes two plain fields, and
 * each message and the draft become RealmMessages. getUsers hands out a plain list in place of
 * Lombok's getter.
 */
package io.jalvovel.android.models.realm;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import io.jalvovel.android.models.chat.Conversation;
import io.jalvovel.android.models.chat.Message;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Getter;

/**
 * Lombok makes a getter for each field. The getUsers below takes the place of the one for users.
 */
@Getter
public class RealmConversation extends RealmObject {

    // The channel URL
    @PrimaryKey
    private String id;
    /**
     * Holds the type's toString() form.
     */
    private String type;
    private RealmList<String> users;
    private RealmList<RealmMessage> messages;
    private int unreadMessageCount;
    private boolean isPushEnabled;
    private boolean isVirtual;
    /**
     * chatEligibility holds the eligibility's toString(), and pointsNeededPerMessage holds its
     * pointsFee.
     */
    private String chatEligibility;
    private int pointsNeededPerMessage;
    @Nullable
    private RealmMessage draft;
    private Date createdAt;

    /**
     * A plain copy, so a Conversation made from this never holds the stored list.
     */
    @Nullable
    public List<String> getUsers() {
        // A null users list stays null. Otherwise the caller gets an ArrayList copy, and changing
        // it does not touch the stored list.
        return users == null ? null : new ArrayList<>(users);
    }

    @NonNull
    public static RealmConversation fromConversation(@NonNull Conversation conversation) {
        RealmConversation realmConversation = new RealmConversation();
        realmConversation.id = conversation.getChannelUrl();
        realmConversation.type = conversation.getType().toString();
        // users stays null when the conversation has none.
        if (conversation.getUsers() != null) {
            realmConversation.users = new RealmList<>();
            realmConversation.users.addAll(conversation.getUsers());
        }
        // messages is always a list and is empty when the conversation has no messages.
        realmConversation.messages = new RealmList<>();
        if (conversation.getMessages() != null) {
            for (Message message : conversation.getMessages()) {
                realmConversation.messages.add(RealmMessage.fromMessage(message));
            }
        }
        realmConversation.unreadMessageCount = conversation.getUnreadMessageCount();
        realmConversation.isPushEnabled = conversation.isPushEnabled();
        realmConversation.isVirtual = conversation.isVirtual();
        realmConversation.chatEligibility = conversation.getChatEligibility().eligibility.toString();
        realmConversation.pointsNeededPerMessage = conversation.getChatEligibility().pointsFee;
        // A null draft is kept as null.
        realmConversation.draft = conversation.getDraft() == null ? null : RealmMessage.fromMessage(conversation.getDraft());
        realmConversation.createdAt = conversation.getCreatedAt();
        return realmConversation;
    }
}
