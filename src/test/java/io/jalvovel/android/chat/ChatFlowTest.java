package io.jalvovel.android.chat;

import android.app.Application;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.stfalcon.chatkit.messages.MessagesList;

import io.jalvovel.android.JalvovelApplication;
import io.jalvovel.android.R;
import io.jalvovel.android.TestJalvovelApplication;
import io.jalvovel.android.jalvovel.Jalvovel;
import io.jalvovel.android.jalvovel.JalvovelException;
import io.jalvovel.android.models.Account;
import io.jalvovel.android.models.chat.Conversation;
import io.jalvovel.android.models.chat.Message;
import io.jalvovel.android.steem.Steem;
import io.jalvovel.android.steem.SteemCredential;
import io.jalvovel.android.ui.MainActivity;
import io.jalvovel.android.ui.chat.list.ConversationListFragment;
import io.jalvovel.android.ui.chat.detail.ConversationDetailActivity;
import io.jalvovel.android.ui.chat.detail.ConversationDetailViewModel;
import io.jalvovel.android.utils.JalvovelUtils;

import java.io.IOException;
import java.lang.reflect.Field;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static io.jalvovel.android.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat against the backend stand-in, with alice logged in: the app's ChatClient sends, the
 * conversation screen's view model reads the history, and the app's chat connection (made at
 * start) delivers other users' messages to the channel handlers of the conversation screen and of
 * the chat tab's conversation list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = ChatFlowTest.AliceApplication.class)
public class ChatFlowTest {

    /**
     * Posting keys for the seed accounts, in the same padded form that
     * TestJalvovelApplication.loginAs builds; postAs sends them as the sender's key.
     */
    private static final String ALICE_WIF = "5JaliceLocalPostingKey00000000000000000000000000000";
    private static final String BOB_WIF = "5JbobLocalPostingKey0000000000000000000000000000000";
    private static final String CAROL_WIF = "5JcarolLocalPostingKey00000000000000000000000000000";

    /** The longest a wait runs the main looper (background results and SendBird callbacks are posted to it). */
    private static final long WAIT_MILLIS = 10000;

    /**
     * The app with alice's login stored before the app builds its graph, as after a login.
     */
    public static class AliceApplication extends TestJalvovelApplication {
        @Override
        public void onCreate() {
            // The login is stored before super.onCreate, so the graph that super builds already
            // sees alice as the current user.
            try {
                Steem.init(this, new OkHttpClient(), GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker), "chat-flow-test")
                        .login(Account.fromName("alice"), new SteemCredential(null, null, null, ALICE_WIF, "alice"));
            } catch (JalvovelException e) {
                // A failed login fails the app's creation, and with it every test that runs under
                // this application.
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    @Test
    public void aSentMessageComesBackInHistory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OkHttpClient client = new OkHttpClient();
        Tracker tracker = GoogleAnalytics.getInstance(app).newTracker(R.xml.global_tracker);
        // A ChatClient of the test's own, built from the same application context, so sending does
        // not go through any screen.
        ChatClient chatClient = new ChatClient(app, Jalvovel.init(app, client, tracker), client, tracker);
        // The connect callback is a no-op; the calls below do not wait for it.
        chatClient.connect("alice", (user, e) -> { });
        Conversation conversation = chatClient.createDirectChannel("carol");
        // The null arguments leave every optional part of the message unset, so it is plain text.
        Message sent = chatClient.sendMessage(Steem.init(app, client, tracker, "chat-flow-test"),
                conversation.getType(), conversation.getChannelUrl(), "Any sunset tips?", null, null, null, null, null, null);
        // carol answers, so the channel's last message is hers and alice's comes only from history
        postAs("carol", CAROL_WIF, "alice", "Shoot before the sun sets.");

        // The screen is opened by channel type and URL, the same extras the conversation list puts
        // on its intent.
        ActivityController<ConversationDetailActivity> controller = open(new Intent()
                .putExtra("channel_type", conversation.getType().toString())
                .putExtra("channel_url", conversation.getChannelUrl()));
        try {
            ConversationDetailViewModel viewModel = viewModelOf(controller);
            // Waits for the sent message's id rather than its text, so a message with the same
            // text from elsewhere cannot satisfy the wait.
            waitFor("the sent message in the history", WAIT_MILLIS, () -> findMessage(viewModel, sent.getId()) != null);

            Message shown = findMessage(viewModel, sent.getId());
            assertEquals("alice", shown.getUser());
            assertEquals("Any sunset tips?", shown.getMessage());
            // The messages list must show exactly as many items as the view model holds, with none
            // dropped and none doubled.
            assertEquals(viewModel.getConversation().getMessages().size(),
                    messagesList(controller).getAdapter().getItemCount());
        } finally {
            // Runs even when an assertion fails, so the activity is torn down before the next test
            // builds a new app.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void aMessageFromTheOtherUserArrivesThroughTheChannelHandler() throws Exception {
        // Only the other user is given, so the screen has to find or create the direct channel
        // itself.
        ActivityController<ConversationDetailActivity> controller = open(new Intent().putExtra("user_to_chat_with", "bob"));
        try {
            ConversationDetailViewModel viewModel = viewModelOf(controller);
            waitFor("the conversation with bob", WAIT_MILLIS, () -> viewModel.getConversation() != null);
            // The chat connects at start and takes what is there as already seen.
            waitFor("the chat connected", WAIT_MILLIS, ChatFlowTest::chatConnected);
            // the seed's two messages, loaded as the history
            waitFor("the history", WAIT_MILLIS, () -> messagesList(controller).getAdapter().getItemCount() == 2);
            // Taken once the history has settled, so the later check counts only what the channel
            // handler adds.
            int shownBefore = messagesList(controller).getAdapter().getItemCount();

            postAs("bob", BOB_WIF, "alice", "Night market at eight?");

            // Bob's message must reach the conversation without any reload, only through the
            // handler registered by the open screen.
            waitFor("bob's message", WAIT_MILLIS, () -> {
                Message last = viewModel.getConversation().getLastMessage();
                return last != null && "Night market at eight?".equals(last.getMessage());
            });
            assertEquals("bob", viewModel.getConversation().getLastMessage().getUser());
            // Exactly one more row: the handler's message is appended once and not duplicated by a
            // history reload.
            assertEquals(shownBefore + 1, messagesList(controller).getAdapter().getItemCount());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void theConversationListCountsMessagesAsTheyArriveAndOpensTheConversation() throws Exception {
        // setup() runs create, start and resume, so the tabs are live before the click.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            MainActivity activity = controller.get();
            // Switching to the chat tab makes the conversation list load; bob's row shows up only
            // after that load.
            activity.findViewById(R.id.main_tab_chat).performClick();
            waitFor("bob's conversation in the list", WAIT_MILLIS, () -> rowOf(activity, "bob") != null);
            // The chat connects at start and takes what is there as already seen.
            waitFor("the chat connected", WAIT_MILLIS, ChatFlowTest::chatConnected);
            // The count is read only after the connection is up, so messages already present at
            // connect do not shift the baseline.
            int unreadBefore = unreadCountOf(rowOf(activity, "bob"));

            postAs("bob", BOB_WIF, "alice", "Are you coming?");

            // The row is built again on each poll, so this sees the count the list adapter
            // currently holds.
            waitFor("one more unread message", WAIT_MILLIS, () -> unreadCountOf(rowOf(activity, "bob")) == unreadBefore + 1);
            View row = rowOf(activity, "bob");
            assertEquals(View.VISIBLE, row.findViewById(R.id.conversation_list_item_unread_count).getVisibility());
            assertEquals("Are you coming?", ((TextView) row.findViewById(R.id.conversation_list_item_message)).getText().toString());

            row.performClick();
            // Robolectric records the started intent instead of launching the activity, so the
            // test can check its target and extras.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(ConversationDetailActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("direct_channel", started.getStringExtra("channel_type"));
        } finally {
            controller.pause().stop().destroy();
        }
    }

    /**
     * The app's chat session is up: JalvovelBird's flag, set once SendBird's connect has answered.
     */
    private static boolean chatConnected() {
        // The session flag is private to JalvovelBird, and the JalvovelBird instance is private to
        // the app, so both are reached by reflection.
        try {
            Field bird = JalvovelApplication.class.getDeclaredField("jalvovelBird");
            bird.setAccessible(true);
            Field connected = JalvovelBird.class.getDeclaredField("isConnected");
            connected.setAccessible(true);
            return connected.getBoolean(bird.get(RuntimeEnvironment.getApplication()));
        } catch (ReflectiveOperationException e) {
            // A renamed field fails the test at once instead of making the wait spin until it
            // times out.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The bound row of the chat tab's list whose title is the given user, or null.
     */
    @SuppressWarnings("unchecked")
    private static View rowOf(MainActivity activity, String title) {
        // Only the list fragment whose view exists is searched; before the chat tab is shown there
        // is none, and the method returns null.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ConversationListFragment && fragment.getView() != null) {
                RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
                RecyclerView.Adapter adapter = list.getAdapter();
                for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
                    // A holder is created and bound for each position instead of reading the
                    // on-screen children, so rows that are not laid out or are off-screen are
                    // found too.
                    RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
                    adapter.bindViewHolder(holder, i);
                    TextView rowTitle = holder.itemView.findViewById(R.id.conversation_list_item_title);
                    // The first row whose title matches is returned; later rows with the same
                    // title are not checked.
                    if (title.equals(rowTitle.getText().toString())) {
                        return holder.itemView;
                    }
                }
            }
        }
        // A null result keeps a waitFor polling rather than failing.
        return null;
    }

    private static int unreadCountOf(View row) {
        // Integer.parseInt throws if the badge holds anything but a plain integer, such as empty
        // text.
        return Integer.parseInt(((TextView) row.findViewById(R.id.conversation_list_item_unread_count)).getText().toString());
    }

    private static ActivityController<ConversationDetailActivity> open(Intent extras) {
        // An explicit intent to the detail screen, with the caller's extras copied onto it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConversationDetailActivity.class).putExtras(extras);
        return Robolectric.buildActivity(ConversationDetailActivity.class, intent).setup();
    }

    private static ConversationDetailViewModel viewModelOf(ActivityController<ConversationDetailActivity> controller) {
        Fragment fragment = controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // ViewModelProviders.of scoped to the fragment returns the same instance that the fragment
        // uses, so the test sees the screen's own state.
        return ViewModelProviders.of(fragment).get(ConversationDetailViewModel.class);
    }

    private static MessagesList messagesList(ActivityController<ConversationDetailActivity> controller) {
        return controller.get().findViewById(R.id.messages_list);
    }

    private static Message findMessage(ConversationDetailViewModel viewModel, String id) {
        // While the conversation or its history is still loading this returns null, so callers can
        // poll it.
        if (viewModel.getConversation() == null || viewModel.getConversation().getMessages() == null) {
            return null;
        }
        for (Message message : viewModel.getConversation().getMessages()) {
            // The call is made on the wanted id, so a message without an id never throws here.
            if (id.equals(message.getId())) {
                return message;
            }
        }
        return null;
    }

    /**
     * Sends a message as another user, straight to the backend.
     */
    private static void postAs(String user, String wif, String userToChatWith, String text) throws IOException, JSONException {
        // The sender proves who it is with its own posting key; the message goes into a direct
        // channel with userToChatWith.
        JSONObject body = new JSONObject()
                .put("user_to_chat_with", userToChatWith)
                .put("channel_type", "direct_channel")
                .put("message_type", "MESG")
                .put("message", text)
                .put("wif", wif);
        // The device and user headers name the sender, so the backend treats the request as coming
        // from another device than alice's.
        Request request = new Request.Builder()
                .url(JalvovelUtils.getApiRoot(RuntimeEnvironment.getApplication()) + "/messaging/messages")
                .header("X-Device-Id", user + "-device")
                .header("X-User-Id", user)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString()))
                .build();
        // Try-with-resources closes the response body; any status other than 200 fails the calling
        // test.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertEquals(200, response.code());
        }
    }
}
