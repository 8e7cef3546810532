/*
 * Shows one chat conversation and keeps its message list in step with a
 * ConversationDetailViewModel. The fragment resolves the conversation from its arguments, and each
 * LiveData emission is rendered into a ChatKit MessagesListAdapter by comparing it with the
 * previous emission. Outgoing text is appended at once as a pending message, then sent on a
 * ChatTaskExecutor by SendTextMessageTask, whose result replaces that entry or marks it failed
 * through the view model. Incoming SendBird messages arrive through a channel handler that is
 * registered in onResume and removed in onPause. The view model is created in onCreate and
 * initialised in onViewCreated before init() loads the conversation, so the view callbacks depend
 * on onCreate having had an activity.
 */
package io.jalvovel.android.ui.chat.detail;

import android.app.Activity;
import android.app.NotificationManager;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.sendbird.android.BaseChannel;
import com.sendbird.android.BaseMessage;
import com.sendbird.android.SendBird;
import com.stfalcon.chatkit.messages.MessageHolders;
import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesList;
import com.stfalcon.chatkit.messages.MessagesListAdapter;

import io.jalvovel.android.GlideApp;
import io.jalvovel.android.JalvovelApplication;
import io.jalvovel.android.R;
import io.jalvovel.android.chat.ChatMessage;
import io.jalvovel.android.chat.ChatTask;
import io.jalvovel.android.chat.ChatTaskExecutor;
import io.jalvovel.android.chat.JalvovelBird;
import io.jalvovel.android.models.Account;
import io.jalvovel.android.models.Post;
import io.jalvovel.android.models.chat.ChatEligibility;
import io.jalvovel.android.models.chat.Conversation;
import io.jalvovel.android.models.chat.Message;
import io.jalvovel.android.jalvovel.JalvovelException;
import io.jalvovel.android.jalvovel.data.JalvovelDataManager;
import io.jalvovel.android.steem.Steem;
import io.jalvovel.android.ui.shared.InfoDialogFragment;
import io.jalvovel.android.ui.shared.text_selector.TextSelectorActivity;
import io.jalvovel.android.utils.JavaUtils;
import io.jalvovel.android.utils.JalvovelUtils;
import io.jalvovel.android.utils.UIUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.inject.Inject;

public class ConversationDetailFragment extends Fragment {
    /**
     * Argument keys: init() loads by KEY_USER_TO_CHAT_WITH when it is present, and otherwise needs
     * both KEY_CHANNEL_TYPE and KEY_CHANNEL_URL.
     */
    public static final String KEY_USER_TO_CHAT_WITH = "user_to_chat_with";
    public static final String KEY_CHANNEL_TYPE = "channel_type";
    public static final String KEY_CHANNEL_URL = "channel_url";
    /**
     * Key under which the unsent text travels in the points dialog's custom data and comes back in
     * onActivityResult.
     */
    private static final String KEY_MESSAGE = "message";
    /**
     * Lets onActivityResult tell that a result came from the points-needed dialog opened in
     * sendMessage.
     */
    private static final int REQ_CODE_POINTS_NEEDED_DIALOG = 100;
    /**
     * A fixed id, so that removeChannelListener in onPause removes exactly the handler that
     * onResume added.
     */
    private static final String SENDBIRD_CHANNEL_HANDLER_ID = "channel_handler_id_for_conversation_detail";

    /**
     * Injection happens in onCreate only when an activity is attached, so these stay null
     * otherwise, which several callbacks check for.
     */
    @Inject
    Steem steem;
    @Inject
    ChatTaskExecutor chatTaskExecutor;
    @Inject
    JalvovelDataManager jalvovelDataManager;
    @Inject
    JalvovelBird jalvovelBird;

    @BindView(R.id.conversation_detail_alert_layout)
    protected AppBarLayout alertLayout;

    @BindView(R.id.conversation_detail_alert_text)
    protected TextView alertText;

    @BindView(R.id.messages_list)
    protected MessagesList messagesList;

    @BindView(R.id.message_input)
    protected MessageInput messageInput;

    /**
     * Created in onViewCreated. Newer messages go in through addToStart, while older history and
     * full reloads go in through addToEnd.
     */
    private MessagesListAdapter<ChatMessage> adapter;
    private ConversationDetailViewModel viewModel;

    /**
     * Appends a pushed message only if it belongs to the channel currently shown and a user is
     * logged in, then marks the conversation read because it is on screen.
     */
    private SendBird.ChannelHandler messageReceiveHandler = new SendBird.ChannelHandler() {
        @Override
        public void onMessageReceived(BaseChannel channel, BaseMessage baseMessage) {
            final String receivedChannelUrl = baseMessage.getChannelUrl();
            if (viewModel != null
                    && viewModel.getConversation() != null
                    && viewModel.getConversation().getChannelUrl() != null
                    && TextUtils.equals(receivedChannelUrl, viewModel.getConversation().getChannelUrl())
                    && steem.isLoggedIn()) {

                // Ignore empty messages and our own ones
                final Message message = Message.fromBaseMessage(baseMessage);
                final String username = JavaUtils.ensureNonNull(steem.getLoggedInAccountName());
                // Own messages are skipped because sendMessage has already appended a pending
                // copy, which the send result then replaces, so they would otherwise be added a
                // second time.
                if (message.isEmpty() || TextUtils.equals(message.getUser(), username)) {
                    return;
                }

                viewModel.appendMessage(Message.fromBaseMessage(baseMessage));
                viewModel.markAsRead();
            }
        }
    };

    @NonNull
    public static ConversationDetailFragment newInstance(@Nullable Bundle args) {
        final ConversationDetailFragment fragment = new ConversationDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called, otherwise onCreateOptionsMenu() won't be invoked.
        setHasOptionsMenu(true);

        if (getActivity() == null) {
            return;
        }

        ((JalvovelApplication) getActivity().getApplication()).getAppComponent().inject(this);
        // Scoped to this fragment, so the view model and its conversation survive configuration
        // changes.
        viewModel = ViewModelProviders.of(this).get(ConversationDetailViewModel.class);
        viewModel.getConversationLiveData().observe(this, new Observer<Conversation>() {
            // The last conversation rendered. Each emission is compared with it so the adapter can
            // be patched instead of reloaded.
            private Conversation oldConversation;

            @Override
            public void onChanged(@Nullable Conversation conversation) {
                // A null emission resets the screen: it empties the list, blanks the title and
                // refreshes the menu, and the next emission is then treated as the first.
                if (conversation == null) {
                    oldConversation = null;
                    adapter.clear();
                    getActivity().setTitle("");
                    getActivity().invalidateOptionsMenu();
                    return;
                }

                // Returning here leaves oldConversation unchanged, so the next emission is
                // compared with the last one actually rendered.
                if (steem == null || !steem.isLoggedIn() || getActivity() == null) {
                    return;
                }

                final String username = JavaUtils.ensureNonNull(steem.getLoggedInAccountName());
                // A virtual conversation with a known other user shows an info banner until it is
                // dismissed. The memory key embeds the channel URL, so for URL "abc" the key is
                // "virtual_channel_info_box_dismissed_abc" and dismissing it affects only that
                // channel.
                if (conversation.isVirtual() &&
                        conversation.getOtherUser(username) != null &&
                        conversation.getChannelUrl() != null) {
                    final String memoryName = "virtual_channel_info_box_dismissed_" + conversation.getChannelUrl();
                    if (!JalvovelUtils.checkMemory(getActivity(), memoryName)) {
                        showInfo(getString(R.string.conversation_detail_virtual_channel_info, conversation.getOtherUser(username)), memoryName);
                    }
                } else if(!conversation.isVirtual()) {
                    hideInfo();
                }

                if (conversation.getOtherUser(username) != null) {
                    // Refresh the menu to show avatar of the user you're chatting with
                    getActivity().setTitle(conversation.getOtherUser(username));
                    getActivity().invalidateOptionsMenu();
                }

                // Same channel as the previous emission: patch the list in place. On the first
                // emission or after a channel change, control falls through to the full reload
                // below.
                if (oldConversation != null && TextUtils.equals(oldConversation.getChannelUrl(), conversation.getChannelUrl())) {
                    if (oldConversation.getMessages() != null &&
                            conversation.getMessages() != null &&
                            JavaUtils.isSameSize(oldConversation.getMessages(), conversation.getMessages())) {
                        // Same size: update the first message whose text or failed state changed
                        for (int i = 0; i < conversation.getMessages().size(); i++) {
                            final Message oldMessage = oldConversation.getMessages().get(i);
                            final Message newMessage = conversation.getMessages().get(i);
                            if (!TextUtils.equals(oldMessage.getMessage(), newMessage.getMessage()) ||
                                    oldMessage.isHasFailed() != newMessage.isHasFailed()) {
                                adapter.update(oldMessage.getId(), ChatMessage.fromMessage(newMessage));
                                break;
                            }
                        }

                        // Because the loop breaks, at most one changed row is updated per
                        // emission. It is looked up by the old message's id.
                        oldConversation = conversation;
                        return;
                    }

                    // Messages with new ids whose times fall strictly between the first and last
                    // old timestamps cannot be added at either end, so the whole list is rebuilt.
                    final List<Message> missingMessages = getMissingMessage(oldConversation.getMessages(), conversation.getMessages());
                    if (!missingMessages.isEmpty()) {
                        // Messages are missing in between, reload everything
                        adapter.clear();
                        adapter.addToEnd(ChatMessage.fromMessageList(conversation.getMessages()), true);

                        oldConversation = conversation;
                        return;
                    }

                    // Otherwise, new ids dated before the first old message are history and go at
                    // the end, and new ids dated after the last go at the start. For old times 10
                    // to 20, a new message at 5 goes to the end and one at 25 to the start, but a
                    // new id at exactly 10 or 20 matches neither and is not added.
                    final List<Message> olderMessages = getOlderMessages(oldConversation.getMessages(), conversation.getMessages());
                    final List<Message> newerMessages = getNewerMessages(oldConversation.getMessages(), conversation.getMessages());
                    if (olderMessages.size() > 0) adapter.addToEnd(ChatMessage.fromMessageList(olderMessages), true);
                    if (newerMessages.size() > 0) for (Message message: newerMessages) {
                        // Add newer messages one at a time
                        adapter.addToStart(ChatMessage.fromMessage(message), true);
                    }

                    oldConversation = conversation;
                    return;
                }

                // First emission or a different channel: replace the list contents entirely.
                adapter.clear();
                adapter.addToEnd(ChatMessage.fromMessageList(conversation.getMessages()), true);

                oldConversation = conversation;
                return;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed dialog that returns the stored text resends it. Passing false skips the
        // dialog, so NEED_POINTS now goes on to send, and the input is cleared only if the send
        // was queued.
        if (requestCode == REQ_CODE_POINTS_NEEDED_DIALOG && resultCode == Activity.RESULT_OK && data != null) {
            // Confirmed in the points needed dialog, send the stored message
            if (data.getStringExtra(KEY_MESSAGE) != null && sendMessage(data.getStringExtra(KEY_MESSAGE), false)) {
                messageInput.getInputEditText().setText("");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding must happen here, before onViewCreated and init() use messagesList and
        // messageInput.
        final View view = inflater.inflate(R.layout.fragment_conversation_detail, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without a login no adapter is created and init() is not run, so the list stays empty.
        if (getActivity() == null || !steem.isLoggedIn()) {
            return;
        }

        final String username = JavaUtils.ensureNonNull(steem.getLoggedInAccountName());

        // Must run before init(), which publishes the conversation and starts loading through this
        // view model.
        viewModel.init(getActivity(), jalvovelDataManager, chatTaskExecutor, username);
        // Only outgoing text rows use the custom holder, and incoming rows keep ChatKit's
        // defaults.
        final MessageHolders outcomingMessageConfig = new MessageHolders()
                .setOutcomingTextConfig(
                        ConversationDetailOutgoingMessageViewHolder.class,
                        R.layout.conversation_detail_outgoing_messaeg_item);

        // The username is the adapter's sender id, so ChatKit shows this user's messages as
        // outgoing. Avatars load through Glide, circle-cropped, with a default avatar as
        // placeholder.
        adapter = new MessagesListAdapter<>(
                username,
                outcomingMessageConfig,
                ((imageView, url) -> GlideApp.with(this)
                        .load(url)
                        .placeholder(R.drawable.ic_avatar)
                        .circleCrop()
                        .into(imageView)));

        messagesList.setAdapter(adapter);
        // ChatKit clears the input only when this listener returns true. sendMessage returns false
        // while the conversation is loading, for empty text, when muted, and when the points
        // dialog is shown, so the typed text stays in those cases.
        messageInput.setInputListener((input) -> sendMessage(input.toString(), true));
        // Click to retry failed message
        adapter.setOnMessageClickListener((message -> {
            // A retry sends the text again as a new pending message with a fresh id. The failed
            // row is not reused.
            if (message.hasFailed() && getContext() != null) {
                sendMessage(message.getText(), /* shouldShowPointsDialog = */ true);
            }
        }));

        // Long click to select text
        adapter.setOnMessageLongClickListener(message ->
                TextSelectorActivity.start(getActivity(), message.getText()));
        // Tapping an avatar opens the profile of that message's sender by name.
        adapter.registerViewClickListener(R.id.messageUserAvatar, (view1, message) ->
                UIUtils.startProfileActivity(view1.getContext(), Account.fromName(message.getUser().getName())));
        // Reaching the end of the list asks the view model for older history. The page numbers are
        // not used.
        adapter.setLoadMoreListener((page, totalItemsCount) ->
                viewModel.loadHistoryMessages(false));

        init();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The handler is registered only while the fragment is resumed, paired with removal in
        // onPause.
        if (jalvovelBird != null) {
            jalvovelBird.addChannelListener(
                    SENDBIRD_CHANNEL_HANDLER_ID,
                    messageReceiveHandler);
        }

        if (viewModel != null) {
            // Reloading on each resume picks up messages that arrived while paused, when no
            // handler was registered.
            viewModel.markAsRead();
            viewModel.reloadConversation();
        }

        // The user sees this conversation, so clear the notification
        if (jalvovelDataManager != null && getActivity() != null) {
            final NotificationManager notificationManager =
                    (NotificationManager)getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels every notification id the data manager has recorded, with no filter by
            // channel, and then forgets them.
            for (int notificationId : jalvovelDataManager.getNotificationIds()) {
                notificationManager.cancel(notificationId);
            }
            jalvovelDataManager.clearNotificationIds();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (jalvovelBird != null) {
            jalvovelBird.removeChannelListener(SENDBIRD_CHANNEL_HANDLER_ID);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Save message draft text
        if (viewModel != null) {
            // Saved on stop and restored by init(). Input that is empty or only whitespace after
            // trimming clears the stored draft instead.
            final String text = messageInput.getInputEditText().getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                viewModel.clearDraft();
            } else {
                viewModel.saveDraft(text);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the other user's profile. It is reached both from the menu and from the action
        // view's click listener below.
        if (item.getItemId() == R.id.menu_item_account &&
                getContext() != null &&
                viewModel.getOtherUser() != null) {
            UIUtils.startProfileActivity(getContext(), Account.fromName(viewModel.getOtherUser()));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The account item uses a custom action view, so its clicks are routed by hand to
        // onOptionsItemSelected at the end of this method.
        final MenuItem item = menu.findItem(R.id.menu_item_account);
        final FrameLayout actionView = (FrameLayout)item.getActionView();
        final ImageView menuIcon = actionView.findViewById(R.id.menu_item_account_icon);
        final View bg = actionView.findViewById(R.id.menu_item_account_bg);
        final CircularProgressBar circle = actionView.findViewById(R.id.menu_item_account_circle);

        // On success the background and ring are shown with the avatar. On failure both are hidden
        // and a generic person icon is used. With no other user, the action view stays as
        // inflated.
        if (viewModel.getOtherUser() != null) {
            GlideApp.with(this)
                    .load(Account.fromName(viewModel.getOtherUser()).getImageUrl())
                    .circleCrop()
                    .into(new CustomViewTarget<ImageView, Drawable>(menuIcon) {

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            bg.setVisibility(View.GONE);
                            circle.setVisibility(View.GONE);
                            menuIcon.setImageResource(R.drawable.ic_person_white_24dp);
                        }

                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            bg.setVisibility(View.VISIBLE);
                            circle.setVisibility(View.VISIBLE);
                            menuIcon.setImageDrawable(resource);
                        }

                        // Left empty so the avatar or fallback icon already shown stays when Glide
                        // clears the target.
                        @Override
                        protected void onResourceCleared(@Nullable Drawable placeholder) {
                            // Do nothing
                        }
                    });
        }

        // Without this, tapping the custom action view would not reach onOptionsItemSelected.
        actionView.setOnClickListener(view -> onOptionsItemSelected(item));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_conversation_detail, menu);
    }

    @OnClick(R.id.conversation_detail_alert_close_button)
    void onCloseAlert() {
        if (getContext() != null) {
            // INVISIBLE keeps the banner's layout space, whereas hideInfo uses GONE.
            alertLayout.setVisibility(View.INVISIBLE);

            // Remember the dismiss of this alert
            if (alertText.getTag() instanceof String) {
                // Only showInfo puts a memory key in the tag. Saving it makes onChanged skip this
                // banner from then on, and clearing the tag stops a second close from saving
                // again.
                JalvovelUtils.saveMemory(
                        getContext(),
                        (String)alertText.getTag());
                alertText.setTag(null);
            }
        }
    }

    /**
     * Init conversation and conversation view.
     */
    public void init() {
        // Needs the activity, the arguments and a login, so it does nothing when called from
        // onViewCreated after that method's own login check fails.
        if (getActivity() == null || getArguments() == null || !steem.isLoggedIn()) {
            return;
        }

        String username = JavaUtils.ensureNonNull(steem.getLoggedInAccountName());
        String userToChatWith = getArguments().getString(KEY_USER_TO_CHAT_WITH);
        String channelType = getArguments().getString(KEY_CHANNEL_TYPE);
        String channelUrl = getArguments().getString(KEY_CHANNEL_URL);

        final Conversation conversation;
        // A username argument takes precedence over a channel URL. With neither, the conversation
        // is null and the view model receives null, which clears the list.
        if (userToChatWith != null) {
            Log.i("jalvovel-logging", "Loading conversation by username");
            conversation = jalvovelDataManager.getConversation(username, userToChatWith);
        } else if (channelType != null && channelUrl != null) {
            Log.i("jalvovel-logging", "Loading conversation by channel url");
            conversation = jalvovelDataManager.getConversation(channelUrl);
        } else {
            conversation = null;
        }

        // For a conversation loaded by URL, the other user's name is taken from it, both for the
        // title and for loadOrStartConversation.
        if (userToChatWith == null && conversation != null && conversation.getOtherUser(username) != null) {
            userToChatWith = conversation.getOtherUser(username);
        }

        if (userToChatWith != null) {
            // Set username as title
            getActivity().setTitle(userToChatWith);
            getActivity().invalidateOptionsMenu();
        }

        // Publishing the stored conversation renders it right away, before loadOrStartConversation
        // fetches the current state.
        viewModel.updateConversationLiveData(conversation);

        if (conversation != null) {
            // Restore draft
            final Message draft = conversation.getDraft();
            // The draft saved in onStop comes back through the stored conversation.
            if (draft != null) {
                messageInput.getInputEditText().setText(draft.getMessage());
            }
        }

        // The channel type is parsed only when present, and the view model receives whichever
        // identifiers were resolved.
        viewModel.loadOrStartConversation(userToChatWith,
                channelType != null ? Conversation.ChannelType.fromString(channelType) : null,
                channelUrl);
    }

    /**
     * Shows the banner in red. Unlike showInfo, it sets no memory key.
     */
    private void showError(@NonNull String text) {
        if (getContext() != null) {
            alertLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.red));
            alertLayout.setVisibility(View.VISIBLE);
            alertText.setText(text);
        }
    }

    /**
     * Shows the banner in the light primary colour and stores memoryName in the tag, so that
     * onCloseAlert can record the dismissal.
     */
    private void showInfo(@NonNull String text, @NonNull String memoryName) {
        if (getContext() != null) {
            alertLayout.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_primary_light));
            alertLayout.setVisibility(View.VISIBLE);
            alertText.setText(text);
            alertText.setTag(memoryName);
        }
    }

    /**
     * GONE removes the banner from layout, and clearing the tag means a later close saves no key.
     */
    private void hideInfo() {
        alertLayout.setVisibility(View.GONE);
        alertText.setTag(null);
    }

    /**
     * Called by SendTextMessageTask on success. The view model swaps the pending entry, found by
     * its local UUID, for the message the server returned.
     */
    private void onMessageSentSucceeded(@NonNull String pendingMessageId, @NonNull Message message) {
        viewModel.replacePendingMessage(pendingMessageId, message);
    }

    /**
     * Marks the pending entry failed, which makes it tappable for a retry. The server code
     * INSUFFICIENT_BALANCE is replaced by a localised string, and any other text is shown as it
     * came.
     */
    private void onMessageSentFailed(@NonNull String pendingMessageId, @NonNull String message) {
        viewModel.setPendingMessageAsFailed(pendingMessageId);

        if (getContext() != null) {
            final String text;
            if ("INSUFFICIENT_BALANCE".equals(message)) {
                text = getString(R.string.insufficient_balance);
            } else {
                text = message;
            }
            UIUtils.showShortToast(
                    getContext(),
                    text);
        }
    }

    /**
     * Sends a text message in the current conversation.
     *
     * @param message text to send
     * @param shouldShowPointsDialog whether to ask for confirmation when sending costs points
     * @return true if the message was queued for sending
     */
    private boolean sendMessage(@NonNull String message, boolean shouldShowPointsDialog) {
        // Requires a loaded conversation with a type, a URL and an other user, plus a login.
        // Otherwise it shows a loading toast and returns false, so the input keeps the text.
        if (viewModel.getConversation() == null ||
                viewModel.getConversation().getType() == null ||
                viewModel.getConversation().getChannelUrl() == null ||
                viewModel.getOtherUser() == null ||
                steem == null || !steem.isLoggedIn()) {
            if (getContext() != null) {
                UIUtils.showShortToast(
                        getContext(),
                        R.string.conversation_detail_conversation_loading);
            }
            return false;
        }

        // Because this check comes after the loading check, an empty submit while loading still
        // shows the toast.
        if (message.isEmpty()) {
            return false;
        }

        final Conversation conversation = viewModel.getConversation();
        final ChatEligibility eligibility = conversation.getChatEligibility();
        // With no eligibility info, sending goes ahead. MUTED always blocks and shows a dialog.
        // NEED_POINTS blocks only when the dialog may and can be shown, so with
        // shouldShowPointsDialog false or no fragment manager it falls through and sends.
        if (eligibility != null) {
            switch (eligibility.getEligibility()) {
                case MUTED:
                    InfoDialogFragment.show(
                            getChildFragmentManager(),
                            getString(R.string.conversation_detail_send_message_muted_title),
                            getString(R.string.conversation_detail_send_message_muted_body, viewModel.getOtherUser()));
                    return false;
                case NEED_POINTS:
                    if (getFragmentManager() != null && shouldShowPointsDialog) {
                        final Bundle customData = new Bundle();
                        customData.putString(KEY_MESSAGE, message);
                        // This fragment is the callback target. The text rides in customData and
                        // returns to onActivityResult under KEY_MESSAGE.
                        InfoDialogFragment.showWithCallback(
                                getFragmentManager(),
                                this,
                                getString(R.string.conversation_detail_send_message_need_points_title),
                                getString(R.string.conversation_detail_send_message_need_points_body, viewModel.getOtherUser(), eligibility.getPointsFee()),
                                customData,
                                REQ_CODE_POINTS_NEEDED_DIALOG);
                        return false;
                    }
                    break;
                default:
                    break;
            }
        }

        // A random UUID serves as a local id, which the task reports back so the view model can
        // find this entry on success or failure.
        final Message pendingMessage = Message.builder()
                .id(UUID.randomUUID().toString())
                .channelUrl(conversation.getChannelUrl())
                .user(steem.getLoggedInAccountName())
                .type(Message.MessageType.MESSAGE)
                .message(message)
                .isPending(true)
                // Local time; the pending message is replaced by the server's message once sent
                .createdAt(Calendar.getInstance().getTime())
                .build();

        // Show the message right away, before the server confirms it
        viewModel.appendMessage(pendingMessage);

        final String otherUser = viewModel.getOtherUser();
        // The last message's comment, if any, supplies the post context the task sends. Without
        // one, all of those arguments are null.
        final Post comment = conversation.getLastMessage() != null ? conversation.getLastMessage().getComment() : null;
        // The task holds the fragment only weakly, and its callbacks run only while the fragment
        // is still reachable.
        chatTaskExecutor.execute(
                new SendTextMessageTask(
                        this,
                        steem,
                        pendingMessage.getId(),
                        conversation.getType(),
                        conversation.getChannelUrl(),
                        message,
                        otherUser,
                        comment));

        return true;
    }

    @NonNull
    private static List<Message> getOlderMessages(@Nullable List<Message> oldMessages, @Nullable List<Message> newMessages) {
        if (newMessages == null) {
            newMessages = Collections.emptyList();
        }

        if (JavaUtils.isCollectionEmpty(oldMessages)) {
            return newMessages;
        }

        Set<String> oldMessageIds = new HashSet<>();
        for (Message message: oldMessages) {
            oldMessageIds.add(message.getId());
        }

        final Date oldestOldMessageCreatedAt = oldMessages.get(0).getCreatedAt();
        final List<Message> results = new ArrayList<>();
        for (Message message: newMessages) {
            if (!oldMessageIds.contains(message.getId())
                    &&  message.getCreatedAt().before(oldestOldMessageCreatedAt)) {
                results.add(message);
            }
        }

        return results;
    }

    @NonNull
    private static List<Message> getNewerMessages(@Nullable List<Message> oldMessages, @Nullable List<Message> newMessages) {
        if (JavaUtils.isCollectionEmpty(oldMessages) || JavaUtils.isCollectionEmpty(newMessages)) {
            return Collections.emptyList();
        }

        Set<String> oldMessageIds = new HashSet<>();
        for (Message message: oldMessages) {
            oldMessageIds.add(message.getId());
        }

        // With unique ids the set size equals the list size, so this index is the last old
        // message.
        final Date newestOldMessageCreatedAt = oldMessages.get(oldMessageIds.size() - 1).getCreatedAt();
        final List<Message> results = new ArrayList<>();
        for (Message message: newMessages) {
            if (!oldMessageIds.contains(message.getId())
                    &&  message.getCreatedAt().after(newestOldMessageCreatedAt)) {
                results.add(message);
            }
        }

        return results;
    }

    @NonNull
    static List<Message> getMissingMessage(@Nullable List<Message> oldMessages, @Nullable List<Message> newMessages) {
        if (JavaUtils.isCollectionEmpty(oldMessages) || JavaUtils.isCollectionEmpty(newMessages)) {
            return Collections.emptyList();
        }

        Set<String> oldMessageIds = new HashSet<>();
        for (Message message: oldMessages) {
            oldMessageIds.add(message.getId());
        }

        final Date oldestOldMessageCreatedAt = oldMessages.get(0).getCreatedAt();
        final Date newestOldMessageCreatedAt = oldMessages.get(oldMessageIds.size() - 1).getCreatedAt();
        final List<Message> results = new ArrayList<>();
        for (Message message: newMessages) {
            if (!oldMessageIds.contains(message.getId())
                    && message.getCreatedAt().after(oldestOldMessageCreatedAt)
                    && message.getCreatedAt().before(newestOldMessageCreatedAt)) {
                results.add(message);
            }
        }

        return results;
    }

    /**
     * Sends one text message through the chat client and reports the result against the pending
     * message's local id.
     */
    private static class SendTextMessageTask extends ChatTask<Message> {
        private final WeakReference<ConversationDetailFragment> conversationDetailsFragmentWeakReference;
        private final Steem steem;
        private final String pendingMessageId;
        private final Conversation.ChannelType channelType;
        private final String channelUrl;
        private final String text;
        private final String userToChatWith;
        @Nullable
        private final Post comment;

        private SendTextMessageTask(
                @NonNull ConversationDetailFragment conversationDetailsFragment,
                @NonNull Steem steem,
                @NonNull String pendingMessageId,
                @NonNull Conversation.ChannelType channelType,
                @NonNull String channelUrl,
                @NonNull String text,
                @Nullable String userToChatWith,
                @Nullable Post comment) {
            // The context is taken when the task is built, so the task must be built while the
            // fragment is attached.
            super(conversationDetailsFragment.getContext());

            // A weak reference lets the fragment be collected while a send is in flight. A result
            // that arrives after that is dropped.
            this.conversationDetailsFragmentWeakReference = new WeakReference<>(conversationDetailsFragment);
            this.steem = steem;
            this.pendingMessageId = pendingMessageId;
            this.channelType = channelType;
            this.channelUrl = channelUrl;
            this.text = text;
            this.userToChatWith = userToChatWith;
            this.comment = comment;
        }

        @Override
        protected Message run() throws JalvovelException {
            // Walks up from the comment: the parent's author and permlink, the grandparent's
            // permlink, and the comment's own author and permlink are passed, each null when that
            // level is missing.
            Post parent = comment == null ? null : comment.getParent();
            Post grandParent = parent == null ? null : parent.getParent();
            return getChatClient().sendMessage(
                    steem,
                    channelType,
                    channelUrl,
                    text,
                    userToChatWith,
                    parent == null ? null : parent.getAuthorName(),
                    parent == null ? null : parent.getPermlink(),
                    grandParent == null ? null : grandParent.getPermlink(),
                    comment == null ? null : comment.getAuthorName(),
                    comment == null ? null : comment.getPermlink());
        }

        @Override
        protected void onSucceeded(@NonNull Message result) {
            // If the fragment is gone, the view model is not told, and the pending entry is
            // neither replaced nor marked failed.
            if (conversationDetailsFragmentWeakReference.get() != null) {
                conversationDetailsFragmentWeakReference.get().onMessageSentSucceeded(pendingMessageId, result);
            }
        }

        @Override
        protected void onFailed(@NonNull JalvovelException exception) {
            if (conversationDetailsFragmentWeakReference.get() != null) {
                // The exception text is passed on, so onMessageSentFailed can map the
                // INSUFFICIENT_BALANCE code to its own string.
                conversationDetailsFragmentWeakReference.get().onMessageSentFailed(pendingMessageId, exception.getMessage());
            }
        }
    }
}
