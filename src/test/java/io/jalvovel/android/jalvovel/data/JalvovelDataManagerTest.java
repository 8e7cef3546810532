package io.jalvovel.android.jalvovel.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import io.jalvovel.android.models.Account;
import io.jalvovel.android.models.chat.ChatEligibility;
import io.jalvovel.android.models.chat.Conversation;
import io.jalvovel.android.models.chat.Message;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * JalvovelDataManager over the Realm stand-in, with the app's Realm configuration; each test has its
 * own files directory, so its own store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class JalvovelDataManagerTest {

    @Before
    public void setUp() {
        // Realm.init has to run with the test's application before Realm.getInstance is called.
        Realm.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void savedConversationsComeBackSortedAndMergeOnResave() throws Exception {
        // Each test gets a store of its own, so no conversations or friends carry over from
        // another test.
        JalvovelDataManager dataManager = new JalvovelDataManager(Realm.getInstance(appConfiguration()));
        AtomicInteger changes = new AtomicInteger();
        // Each completed async save shows up as one listener call, which awaitChanges counts.
        dataManager.addConversationsChangeListener(results -> changes.incrementAndGet());

        // Among the "me" conversations, "unread" has 2 unread, "drafted" has a draft, and "new"
        // and "old" last changed at 3000 and 1000; "others" has only bob and carol as users.
        dataManager.saveConversationsAsync(Arrays.asList(
                conversation("old", 0, null, message("m1", "old", 1000)),
                conversation("unread", 2, null, message("m2", "unread", 500)),
                conversation("new", 0, null, message("m3", "new", 3000)),
                conversation("drafted", 0, message("d1", "drafted", 100), message("m4", "drafted", 200)),
                Conversation.builder().type(Conversation.ChannelType.DIRECT).channelUrl("others")
                        .users(Arrays.asList("bob", "carol")).chatEligibility(ChatEligibility.FREE).build()));
        awaitChanges(changes, 1);

        // Unread first, then drafts, then newest last message; other people's conversations are left out.
        assertEquals(Arrays.asList("unread", "drafted", "new", "old"), channelUrls(dataManager.getConversations("me")));
        // Only "unread" counts, so the total is 2, not 2 plus any of the zero counts.
        assertEquals(2, dataManager.getTotalUnreadMessageCount("me"));

        // A refresh from the server keeps the stored messages and the local draft.
        dataManager.saveConversationsAsync(Collections.singletonList(
                conversation("drafted", 0, null, message("m5", "drafted", 4000))));
        // The second save is the second listener call; an extra call would fail the exact count in
        // awaitChanges.
        awaitChanges(changes, 2);

        Conversation drafted = dataManager.getConversation("drafted");
        // m4 from the first save is kept and m5 appended, rather than the list being replaced by
        // the refresh's single message.
        assertEquals(Arrays.asList("m4", "m5"), messageIds(drafted.getMessages()));
        // The refresh had a null draft, but the stored draft d1 survives.
        assertEquals("d1", drafted.getDraft().getId());
        // The pair lookup finds the channel through its users "me" and "drafted".
        assertEquals("drafted", dataManager.getConversation("me", "drafted").getChannelUrl());
    }

    @Test
    public void unreadMessagesAreAppendedCountedAndRemoved() {
        JalvovelDataManager dataManager = new JalvovelDataManager(Realm.getInstance(appConfiguration()));
        // A synchronous save, so the appends below find the conversation without waiting.
        dataManager.saveConversation(conversation("chat", 0, null, message("m1", "chat", 1000)));

        // The conversation starts at 0 unread, so one append brings it to 1.
        dataManager.appendUnreadMessage(message("m2", "chat", 2000));
        // No conversation is stored for this channel, so the message is dropped.
        dataManager.appendUnreadMessage(message("m3", "elsewhere", 3000));

        Conversation chat = dataManager.getConversation("chat");
        assertEquals(Arrays.asList("m1", "m2"), messageIds(chat.getMessages()));
        assertEquals(1, chat.getUnreadMessageCount());
        assertEquals(1, dataManager.getTotalUnreadMessageCount("me"));
        // The dropped message did not create a conversation for its channel either.
        assertNull(dataManager.getConversation("elsewhere"));

        // Deleting a message also takes it out of its conversation.
        dataManager.removeMessage("m2");
        assertEquals(Collections.singletonList("m1"), messageIds(dataManager.getConversation("chat").getMessages()));
    }

    @Test
    public void friendsAreKeptByNameInOrderUntilCleared() throws Exception {
        // A fresh store, so the friends list starts empty.
        JalvovelDataManager dataManager = new JalvovelDataManager(Realm.getInstance(appConfiguration()));
        AtomicInteger changes = new AtomicInteger();
        dataManager.addFriendsChangeListener(results -> changes.incrementAndGet());

        // Traced: "carol", "alice", "carol" is stored as "alice", "carol", with the duplicate
        // dropped and the names sorted.
        dataManager.saveFriendsAsync(Account.fromNameList(Arrays.asList("carol", "alice", "carol")));
        awaitChanges(changes, 1);
        assertEquals(Arrays.asList("alice", "carol"), names(dataManager.getFriends()));

        dataManager.clearFriends();
        // clearFriends is synchronous, so the list is empty right away, with no change to await.
        assertTrue(dataManager.getFriends().isEmpty());
    }

    /**
     * Schema version 2 with JalvovelMigration, matching the app's setting, so the store is opened
     * the same way the app opens it.
     */
    private static RealmConfiguration appConfiguration() {
        // As AppModule.provideRealmConfiguration builds it.
        return new RealmConfiguration.Builder()
                .schemaVersion(2)
                .migration(new JalvovelMigration())
                .build();
    }

    /**
     * The other user is named like the channel, so channelUrl doubles as the partner for the pair
     * lookup; createdAt is the epoch for all, so only messages, unread counts and drafts set the
     * order.
     */
    private static Conversation conversation(String channelUrl, int unread, Message draft, Message message) {
        return Conversation.builder()
                .type(Conversation.ChannelType.DIRECT)
                .channelUrl(channelUrl)
                .users(Arrays.asList("me", channelUrl))
                .messages(Collections.singletonList(message))
                .unreadMessageCount(unread)
                .chatEligibility(ChatEligibility.FREE)
                .draft(draft)
                .createdAt(new Date(0))
                .build();
    }

    /**
     * The sender is also named like the channel, and the text is "text " plus the id.
     */
    private static Message message(String id, String channelUrl, long createdAt) {
        return Message.builder()
                .id(id)
                .type(Message.MessageType.MESSAGE)
                .channelUrl(channelUrl)
                .user(channelUrl)
                .message("text " + id)
                .createdAt(new Date(createdAt))
                .build();
    }

    /**
     * Polls for up to 5000 ms, idling the main looper each round because the Realm listeners are
     * delivered there, and sleeping 10 ms to let the background write finish.
     */
    private static void awaitChanges(AtomicInteger changes, int expected) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (changes.get() < expected && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Asserts equality rather than at least, so one change too many fails as well as one too
        // few.
        assertEquals(expected, changes.get());
    }

    /**
     * Projects conversations to channel URLs, in the order they came, so orders can be compared as
     * lists.
     */
    private static List<String> channelUrls(List<Conversation> conversations) {
        List<String> urls = new ArrayList<>();
        for (Conversation conversation : conversations) {
            urls.add(conversation.getChannelUrl());
        }
        return urls;
    }

    /**
     * Projects messages to ids, in stored order.
     */
    private static List<String> messageIds(List<Message> messages) {
        List<String> ids = new ArrayList<>();
        for (Message message : messages) {
            ids.add(message.getId());
        }
        return ids;
    }

    /**
     * Projects accounts to names, in stored order.
     */
    private static List<String> names(List<Account> accounts) {
        List<String> names = new ArrayList<>();
        for (Account account : accounts) {
            names.add(account.getName());
        }
        return names;
    }
}
