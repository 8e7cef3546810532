/*
 * Stores chat conversations and friend names in one Realm and reads them back as model objects,
 * with conversations looked up by channel URL in the "id" field. Batch saves and unread-message
 * writes merge incoming messages with stored ones and keep the stored draft, and the full
 * conversation list is returned sorted by the comparator below. Change listeners attach to live
 * query results that are created lazily and held in fields, and notification ids live only in an
 * in-memory set.
 */
package io.jalvovel.android.jalvovel.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import io.jalvovel.android.models.Account;
import io.jalvovel.android.models.chat.Conversation;
import io.jalvovel.android.models.chat.Message;
import io.jalvovel.android.models.realm.RealmConversation;
import io.jalvovel.android.models.realm.RealmMessage;
import io.jalvovel.android.models.realm.RealmSteemFriend;
import io.jalvovel.android.utils.JavaUtils;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class JalvovelDataManager {

    // Unread first, then drafts (newest first), then by last message (newest first)
    private static final Comparator<Conversation> CONVERSATION_COMPARATOR = (c1, c2) -> {
        // Unread status decides the order only when exactly one side has unread messages; two
        // unread or two read conversations fall through to the draft rule.
        if (c1.getUnreadMessageCount() > 0 && c2.getUnreadMessageCount() == 0) return -1;
        if (c1.getUnreadMessageCount() == 0 && c2.getUnreadMessageCount() > 0) return  1;

        if (c1.getDraft() != null && c2.getDraft() != null) {
            // Negating compareTo puts the later createdAt first: if c1's draft is newer, compareTo
            // is positive, the result is negative, and c1 sorts ahead.
            return 0 - JavaUtils.ensureNonNull(c1.getDraft().getCreatedAt())
                    .compareTo(JavaUtils.ensureNonNull(c2.getDraft().getCreatedAt()));
        }
        if (c1.getDraft() != null) return -1;
        if (c2.getDraft() != null) return  1;

        if (c1.getLastMessage() != null && c2.getLastMessage() != null) {
            return 0 - JavaUtils.ensureNonNull(c1.getLastMessage().getCreatedAt())
                    .compareTo(JavaUtils.ensureNonNull(c2.getLastMessage().getCreatedAt()));
        }
        // A conversation with a last message sorts ahead of one without; two without compare
        // equal.
        if (c1.getLastMessage() != null) return -1;
        if (c2.getLastMessage() != null) return  1;

        return 0;
    };

    private Realm realm;
    /**
     * Both live result fields are created on the first listener call and kept, so a listener is
     * removed from the same results object it was added to.
     */
    private RealmResults<RealmConversation> realmConversationList;
    private RealmResults<RealmSteemFriend> realmFriendsList;
    /**
     * Created lazily and never persisted, so the ids are lost with this instance.
     */
    private Set<Integer> notificationIds;

    public JalvovelDataManager(@NonNull Realm realm) {
        this.realm = realm;
    }

    /**
     * The transaction runs on a background Realm r, so synchronized only guards the call that
     * queues it. Each incoming conversation's messages are combined with the stored ones, and the
     * stored draft, even when null, replaces whatever draft the incoming one carried.
     */
    public synchronized void saveConversationsAsync(@NonNull List<Conversation> conversations) {
        realm.executeTransactionAsync(r -> {
            for (Conversation conversation : conversations) {
                RealmConversation existingRealmConversation = r.where(RealmConversation.class)
                        .equalTo("id", conversation.getChannelUrl())
                        .findFirst();
                Conversation existingConversation = existingRealmConversation == null
                        ? null
                        : Conversation.fromRealmConversation(existingRealmConversation);

                if (existingConversation != null) {
                    conversation = conversation.toBuilder()
                            .messages(Message.combineMessages(existingConversation.getMessages(), conversation.getMessages()))
                            .draft(existingConversation.getDraft())
                            .build();
                }
                // copyToRealmOrUpdate overwrites the stored object with the same primary key
                // instead of adding a duplicate.
                r.copyToRealmOrUpdate(RealmConversation.fromConversation(conversation));
            }
        });
    }

    public void saveConversation(@NonNull Conversation conversation) {
        // Synchronous and without merging: the stored messages and draft are replaced by exactly
        // those of the given conversation.
        realm.executeTransaction(r -> {
            r.copyToRealmOrUpdate(RealmConversation.fromConversation(conversation));
        });
    }

    @NonNull
    public List<Conversation> getConversations(@NonNull String selfName) {
        List<Conversation> conversations = Conversation.forSelf(
                realmConversationsToConversations(
                        realm.where(RealmConversation.class).findAll()
                ), selfName
        );
        // Sorting is applied to the fresh list built after forSelf, so the live Realm results are
        // untouched.
        sortConversations(conversations);
        return conversations;
    }

    @Nullable
    public Conversation getConversation(@Nullable String channelUrl) {
        // Returns null for a null or unknown channel URL rather than throwing.
        if (channelUrl == null) return null;

        RealmConversation realmConversation = realm.where(RealmConversation.class)
                .equalTo("id", channelUrl)
                .findFirst();
        if (realmConversation == null) return null;

        return Conversation.fromRealmConversation(realmConversation);
    }

    @Nullable
    public Conversation getConversation(@Nullable String account1, @Nullable String account2) {
        if (account1 == null || account2 == null) return null;

        RealmResults<RealmConversation> realmConversations = realm.where(RealmConversation.class)
                .findAll();
        for (RealmConversation realmConversation : realmConversations) {
            // Only two-user conversations count, so group chats are skipped. Order does not
            // matter: users [b, a] match (a, b). Every stored conversation is scanned.
            if (realmConversation.getUsers() == null || realmConversation.getUsers().size() != 2) {
                continue;
            }

            if (realmConversation.getUsers().contains(account1) && realmConversation.getUsers().contains(account2)) {
                return Conversation.fromRealmConversation(realmConversation);
            }
        }
        return null;
    }

    public void appendUnreadMessage(@NonNull Message unreadMessage) {
        String channelUrl = unreadMessage.getChannelUrl();
        if (channelUrl == null) return;

        // Runs synchronously on the calling thread; a message whose channel is not stored is
        // dropped, since no conversation is created for it.
        realm.executeTransaction(realm -> {
            Conversation conversation = getConversation(unreadMessage.getChannelUrl());
            if (conversation != null) {
                // Appends one message through combineMessages and raises the unread count by
                // exactly one (2 becomes 3), carrying the draft over.
                realm.copyToRealmOrUpdate(RealmConversation.fromConversation(
                        conversation.toBuilder()
                                .messages(Message.combineMessages(conversation.getMessages(), Collections.singletonList(unreadMessage)))
                                .unreadMessageCount(conversation.getUnreadMessageCount() + 1)
                                .draft(conversation.getDraft())
                                .build()
                ));
            }
        });
    }

    public void removeMessage(@NonNull String messageId) {
        realm.executeTransaction(r -> {
            // Deletes only the matching message row; an unknown id does nothing.
            RealmMessage realmMessage = r.where(RealmMessage.class)
                    .equalTo("id", messageId)
                    .findFirst();
            if (realmMessage != null) {
                realmMessage.deleteFromRealm();
            }
        });
    }

    public int getTotalUnreadMessageCount(@NonNull String account) {
        int count = 0;
        // Goes through getConversations, so the total covers the same conversations forSelf
        // returns for this account.
        List<Conversation> conversations = getConversations(account);
        for (Conversation conversation : conversations) {
            count += conversation.getUnreadMessageCount();
        }
        return count;
    }

    @NonNull
    public List<Account> getFriends() {
        // Names come back in ascending order from the query's sort on name.
        RealmResults<RealmSteemFriend> results = realm.where(RealmSteemFriend.class).sort("name").findAll();
        List<String> usernames = new ArrayList<>();
        for (RealmSteemFriend friend : results) {
            usernames.add(friend.getName());
        }
        return Account.fromNameList(usernames);
    }

    public synchronized void saveFriendsAsync(@NonNull List<Account> friends) {
        realm.executeTransactionAsync(r -> {
            // Adds or updates one row per name; friends missing from the list stay stored, and
            // clearFriends is the only removal.
            for (Account friend : friends) {
                RealmSteemFriend realmSteemFriend = new RealmSteemFriend();
                realmSteemFriend.setName(friend.getName());
                r.copyToRealmOrUpdate(realmSteemFriend);
            }
        });
    }

    public synchronized void clearFriends() {
        // The query runs on the calling thread before the synchronous transaction deletes every
        // result.
        RealmResults<RealmSteemFriend> realmFriends = realm.where(RealmSteemFriend.class).findAll();
        realm.executeTransaction(r -> realmFriends.deleteAllFromRealm());
    }

    public void addFriendsChangeListener(@NonNull RealmChangeListener<RealmResults<RealmSteemFriend>> listener) {
        // Lazy creation here and in the remove method means the query runs once; later calls reuse
        // the same results object.
        if (realmFriendsList == null) {
            realmFriendsList = realm.where(RealmSteemFriend.class).sort("name").findAll();
        }
        realmFriendsList.addChangeListener(listener);
    }

    public void removeFriendsChangeListener(@NonNull RealmChangeListener<RealmResults<RealmSteemFriend>> listener) {
        if (realmFriendsList == null) {
            realmFriendsList = realm.where(RealmSteemFriend.class).sort("name").findAll();
        }
        realmFriendsList.removeChangeListener(listener);
    }

    public void addConversationsChangeListener(@NonNull RealmChangeListener<RealmResults<RealmConversation>> listener) {
        if (realmConversationList == null) {
            realmConversationList = realm.where(RealmConversation.class).findAll();
        }
        realmConversationList.addChangeListener(listener);
    }

    public void removeConversationsChangeListener(@NonNull RealmChangeListener<RealmResults<RealmConversation>> listener) {
        if (realmConversationList == null) {
            realmConversationList = realm.where(RealmConversation.class).findAll();
        }
        realmConversationList.removeChangeListener(listener);
    }

    public void addNotificationId(int notificationId) {
        // The set is created on first use by any of these three methods, so callers never see
        // null.
        if (notificationIds == null) {
            notificationIds = new HashSet<>();
        }
        notificationIds.add(notificationId);
    }

    @NonNull
    public Set<Integer> getNotificationIds() {
        if (notificationIds == null) {
            notificationIds = new HashSet<>();
        }
        // Returns the live set, not a copy, so changes made by the caller affect this manager.
        return notificationIds;
    }

    public void clearNotificationIds() {
        if (notificationIds == null) {
            notificationIds = new HashSet<>();
        }
        notificationIds.clear();
    }

    @NonNull
    public static List<Conversation> realmConversationsToConversations(@NonNull RealmResults<RealmConversation> realmConversations) {
        List<Conversation> conversations = new ArrayList<>();
        for (RealmConversation realmConversation : realmConversations) {
            conversations.add(Conversation.fromRealmConversation(realmConversation));
        }
        return conversations;
    }

    /**
     * Sorts the given list in place and returns nothing.
     */
    public static synchronized void sortConversations(@NonNull List<Conversation> conversations) {
        Collections.sort(conversations, CONVERSATION_COMPARATOR);
    }
}
