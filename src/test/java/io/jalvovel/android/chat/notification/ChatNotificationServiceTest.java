/*
 * Hands a hand-built SendBird push to ChatNotificationService and checks what it does with it.
 * With alice logged in and her conversation with bob already in the store, the push must raise
 * that conversation's unread count, become its last message and post one notification that opens
 * the conversation. With nobody logged in, the same push must post nothing. push builds the
 * payload that both tests use.
 */
package io.jalvovel.android.chat.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import io.jalvovel.android.R;
import io.jalvovel.android.TestJalvovelApplication;
import io.jalvovel.android.chat.ChatFlowTest;
import io.jalvovel.android.models.chat.Conversation;
import io.jalvovel.android.ui.MainActivity;
import io.jalvovel.android.ui.chat.detail.ConversationDetailActivity;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static io.jalvovel.android.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A SendBird chat push handed to the Firebase service: stored as an unread message of its
 * conversation and shown as a system notification that opens the conversation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = TestJalvovelApplication.class)
public class ChatNotificationServiceTest {

    /**
     * This overrides the class's application, so only this test runs with alice logged in.
     */
    @Test
    @Config(application = ChatFlowTest.AliceApplication.class)
    public void aPushFromBobIsStoredUnreadAndNotified() throws Exception {
        // alice has seen her conversations in the chat tab before, so bob's is stored
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opening the chat tab loads alice's conversations into the store; without that, no
        // conversation with bob would be there to update.
        activity.findViewById(R.id.main_tab_chat).performClick();
        // create() runs the service's onCreate, which sets jalvovelDataManager before it is used
        // below.
        ChatNotificationService service = Robolectric.buildService(ChatNotificationService.class).create().get();
        waitFor(() -> service.jalvovelDataManager.getConversation("alice", "bob") != null);
        // Kept as the baseline: the expected unread count is this one plus one.
        Conversation before = service.jalvovelDataManager.getConversation("alice", "bob");

        service.onMessageReceived(push(before.getChannelUrl()));

        // Polled by channel URL, because the push names the channel and not the pair of users.
        waitFor(() -> service.jalvovelDataManager.getConversation(before.getChannelUrl()).getUnreadMessageCount()
                == before.getUnreadMessageCount() + 1);
        assertEquals("See you at eight!", service.jalvovelDataManager.getConversation(before.getChannelUrl()).getLastMessage().getMessage());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification, so a single push must not post twice.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("bob", shadowOf(notification).getContentTitle().toString());
        // The pending intent's saved intent must target the detail screen with the push's channel
        // URL and type.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ConversationDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(before.getChannelUrl(), open.getStringExtra("channel_url"));
        assertEquals("direct_channel", open.getStringExtra("channel_type"));
        // One stored notification id for the one push.
        assertEquals(1, service.jalvovelDataManager.getNotificationIds().size());
    }

    /**
     * This runs with the class's TestJalvovelApplication, where no login is stored.
     */
    @Test
    public void aPushWhileLoggedOutIsDropped() throws Exception {
        ChatNotificationService service = Robolectric.buildService(ChatNotificationService.class).create().get();

        // The channel is never stored, so this also checks that an unknown channel does not throw.
        service.onMessageReceived(push("any-channel"));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Nothing may reach the notification manager while logged out.
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }

    /**
     * Builds SendBird's payload as a JSON string under the single data key "sendbird", sent by bob
     * as a text (MESG) message on a direct channel.
     */
    private static RemoteMessage push(String channelUrl) throws Exception {
        JSONObject sendbird = new JSONObject()
                .put("message_id", "90001")
                .put("type", "MESG")
                .put("sender", new JSONObject().put("id", "bob"))
                .put("channel", new JSONObject().put("channel_url", channelUrl).put("custom_type", "direct_channel"))
                .put("message", "See you at eight!")
                .put("data", "")
                .put("created_at", System.currentTimeMillis());
        // The data map is the only content of the push; it carries no notification block.
        return new RemoteMessage(Collections.singletonMap("sendbird", sendbird.toString()));
    }
}
