/*
 * Keeps one conversation for the detail screen and applies each edit as copy-then-replace: read
 * the current LiveData value, build a new Conversation with toBuilder, publish it with setValue,
 * then save it. Because setValue is main-thread only in LiveData, the mutating methods must be
 * called on the main thread. init must run first, since those methods return silently while the
 * data manager is null. loadOrStartConversation runs a background task whose success stores the
 * conversation, fetches the group channel and starts paging older messages into the same held
 * value.
 */
package io.jalvovel.android.ui.chat.detail;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.sendbird.android.BaseMessage;
import com.sendbird.android.GroupChannel;
import com.sendbird.android.PreviousMessageListQuery;
import com.sendbird.android.SendBirdException;

import io.jalvovel.android.chat.ChatTask;
import io.jalvovel.android.chat.ChatTaskExecutor;
import io.jalvovel.android.models.chat.Conversation;
import io.jalvovel.android.models.chat.Message;
import io.jalvovel.android.jalvovel.JalvovelException;
import io.jalvovel.android.jalvovel.data.JalvovelDataManager;
import io.jalvovel.android.utils.UIUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Holds the open conversation as LiveData and saves every change through JalvovelDataManager. It
 * pages older messages from a SendBird channel and receives those pages itself as the query
 * callback.
 */
public class ConversationDetailViewModel extends ViewModel implements PreviousMessageListQuery.MessageListQueryResult {

    /**
     * All reads go through getConversation, so the held conversation is null until one is first
     * set.
     */
    private final MutableLiveData<Conversation> conversationLiveData = new MutableLiveData<>();
    /**
     * Held weakly so this ViewModel, which can outlive its Activity, does not keep that context
     * alive; getContext returns null once it is collected.
     */
    private WeakReference<Context> contextWeakReference;
    private ChatTaskExecutor chatTaskExecutor;
    private JalvovelDataManager jalvovelDataManager;
    /**
     * Identifies the current user; getOtherUser passes it to the conversation to find the other
     * participant.
     */
    private String self;
    private GroupChannel groupChannel;
    /**
     * Paging cursor over the channel history; null means the next loadHistoryMessages creates a
     * fresh one.
     */
    private PreviousMessageListQuery prevMessageListQuery;
    /**
     * Prevents a second load task from starting while one is running; both the success path and
     * onTaskFailed clear it.
     */
    private boolean isLoadingConversation;

    /**
     * Without this call the data manager and executor stay null, so the mutating methods and
     * loadOrStartConversation do nothing.
     */
    void init(@NonNull Context context, @NonNull JalvovelDataManager jalvovelDataManager, @NonNull ChatTaskExecutor chatTaskExecutor, @NonNull String self) {
        this.contextWeakReference = new WeakReference<>(context);
        this.jalvovelDataManager = jalvovelDataManager;
        this.chatTaskExecutor = chatTaskExecutor;
        this.self = self;
    }

    @NonNull
    LiveData<Conversation> getConversationLiveData() {
        return this.conversationLiveData;
    }

    @Nullable
    public Conversation getConversation() {
        return this.conversationLiveData.getValue();
    }

    void updateConversationLiveData(@Nullable Conversation conversation) {
        this.conversationLiveData.setValue(conversation);
    }

    @Nullable
    String getOtherUser() {

        // Null when init has not supplied self or no conversation is held yet.
        return self != null && getConversation() != null ? getConversation().getOtherUser(self) : null;
    }

    @Nullable
    private Context getContext() {
        return this.contextWeakReference != null ? contextWeakReference.get() : null;
    }

    /**
     * With reset true the old cursor is dropped so paging starts over. Nothing happens until the
     * group channel has been fetched, and nothing loads once the query reports no more pages;
     * results arrive in onResult.
     */
    void loadHistoryMessages(boolean reset) {

        if (reset) {
            this.prevMessageListQuery = null;
        }

        if (groupChannel != null) {

            if (prevMessageListQuery == null) {
                prevMessageListQuery = groupChannel.createPreviousMessageListQuery();
            }

            if (prevMessageListQuery.hasMore()) {
                // Asks for up to 50 messages per page; the true flag requests reversed order,
                // which onResult undoes with Collections.reverse.
                prevMessageListQuery.load(50, true, this);
            }
        }
    }

    /**
     * The first conversation is taken as it is. Later ones get their messages merged with the held
     * ones by Message.combineMessages and always keep the held draft, even when the loaded
     * conversation carries another draft or none.
     */
    void refreshConversation(@NonNull Conversation conversation) {

        if (jalvovelDataManager == null) {
            return;
        }

        Conversation savedConversation = getConversation();

        if (savedConversation == null) {
            updateConversationLiveData(conversation);
            jalvovelDataManager.saveConversation(conversation);
        } else {

            //Merge the messages and keep the saved draft
            Conversation newConversation = conversation.toBuilder()
                    .messages(Message.combineMessages(savedConversation.getMessages(), conversation.getMessages()))
                    .draft(savedConversation.getDraft())
                    .build();

            updateConversationLiveData(newConversation);
            jalvovelDataManager.saveConversation(newConversation);
        }
    }

    /**
     * synchronized makes concurrent callers of this method run their read, merge and save one
     * after another.
     */
    synchronized void addMessages(@NonNull List<Message> messages) {

        if (jalvovelDataManager == null) {
            return;
        }

        Conversation savedConversation = getConversation();

        // Messages that arrive before any conversation is held are dropped, not queued.
        if (savedConversation != null) {

            Conversation newConversation = savedConversation.toBuilder()
                    .messages(Message.combineMessages(savedConversation.getMessages(), messages))
                    .build();

            updateConversationLiveData(newConversation);
            jalvovelDataManager.saveConversation(newConversation);
        }
    }

    void appendMessage(@NonNull Message message) {
        addMessages(Collections.singletonList(message));
    }

    void replacePendingMessage(@NonNull String messageId, @NonNull Message newMessage) {

        if (jalvovelDataManager == null) {
            return;
        }

        Conversation savedConversation = getConversation();

        if (savedConversation == null || savedConversation.getMessages() == null) {
            return;
        }

        boolean replaced = false;

        // Works on a copy so the list inside the held Conversation is not changed in place; only
        // the first message with a matching id is replaced.
        List<Message> messageList = new ArrayList<>(savedConversation.getMessages());

        for (int i = 0; i < messageList.size(); i++) {

            if (TextUtils.equals(messageList.get(i).getId(), messageId)) {
                messageList.set(i, newMessage);
                // The pending message's stored record is removed by its id as soon as it is
                // matched, before the updated conversation is saved.
                jalvovelDataManager.removeMessage(messageId);
                replaced = true;
                break;
            }
        }

        // If no message has the id, neither LiveData nor storage changes.
        if (replaced) {

            Conversation newConversation = savedConversation.toBuilder()
                    .messages(messageList)
                    .build();

            updateConversationLiveData(newConversation);
            jalvovelDataManager.saveConversation(newConversation);
        }
    }

    /**
     * Same copy-and-replace as replacePendingMessage, but keeps the message and marks it as no
     * longer pending and failed, and removes nothing from storage.
     */
    void setPendingMessageAsFailed(@NonNull String messageId) {

        if (jalvovelDataManager == null) {
            return;
        }

        Conversation savedConversation = getConversation();

        if (savedConversation == null || savedConversation.getMessages() == null) {
            return;
        }

        boolean replaced = false;

        List<Message> messageList = new ArrayList<>(savedConversation.getMessages());

        for (int i = 0; i < messageList.size(); i++) {

            if (TextUtils.equals(messageList.get(i).getId(), messageId)) {
                messageList.set(i, messageList.get(i).toBuilder().isPending(false).hasFailed(true).build());
                replaced = true;
                break;
            }
        }

        if (replaced) {

            Conversation newConversation = savedConversation.toBuilder()
                    .messages(messageList)
                    .build();

            updateConversationLiveData(newConversation);
            jalvovelDataManager.saveConversation(newConversation);
        }
    }

    /**
     * The draft is saved to storage and to the LiveData value.
     */
    void saveDraft(@NonNull String draftMessage) {

        if (jalvovelDataManager == null) {
            return;
        }

        Conversation conversation = getConversation();

        // An empty string still creates or updates a draft; only clearDraft removes one.
        if (conversation != null) {

            Message draft = conversation.getDraft();

            // A first draft gets a random UUID as its id and the current time as its creation
            // time.
            if (draft == null) {

                draft = Message.builder()
                        .id(UUID.randomUUID().toString())
                        .type(Message.MessageType.MESSAGE)
                        .message(draftMessage)
                        .createdAt(Calendar.getInstance().getTime())
                        .build();

            } else {

                //Check if the message has changed if so update timestamp, else nothing
                if (!TextUtils.equals(draft.getMessage(), draftMessage)) {
                    draft = draft.toBuilder()
                            .message(draftMessage)
                            .createdAt(Calendar.getInstance().getTime())
                            .build();
                } else {
                    // Unchanged text returns early, so neither the timestamp nor storage is
                    // touched; saving "hi" over a draft of "hi" does nothing.
                    return;
                }
            }

            Conversation newConversation = conversation.toBuilder()
                    .draft(draft)
                    .build();

            updateConversationLiveData(newConversation);
            jalvovelDataManager.saveConversation(newConversation);
        }
    }

    /**
     * As with saveDraft, both the stored copy and the LiveData value change.
     */
    void clearDraft() {

        if (jalvovelDataManager == null) {
            return;
        }

        Conversation conversation = getConversation();

        // Without a draft there is nothing to clear, so no save happens.
        if (conversation != null && conversation.getDraft() != null) {

            Conversation newConversation = conversation.toBuilder()
                    .draft(null)
                    .build();

            updateConversationLiveData(newConversation);
            jalvovelDataManager.saveConversation(newConversation);
        }
    }

    void markAsRead() {
        // A set context reference means init ran, so chatTaskExecutor is set too; the context
        // handed to the task may still be null if it has been collected.
        if (getConversation() != null && getConversation().getType() != null && getConversation().getChannelUrl() != null && contextWeakReference != null) {
            chatTaskExecutor.execute(new MarkAsReadTask(contextWeakReference.get(), getConversation().getType(), getConversation().getChannelUrl()));
        }
    }

    /**
     * Callback for the history query. With no live context the page is dropped; an error is shown
     * as a toast; otherwise the messages are converted, reversed and merged through addMessages,
     * which ignores them unless a conversation is held.
     */
    @Override
    public void onResult(List<BaseMessage> list, SendBirdException e) {

        if (getContext() == null) {
            return;
        }

        if (e != null) {
            UIUtils.showShortToast(getContext(), e.getMessage());
        } else {

            final List<Message> messages = new ArrayList<>();

            for (BaseMessage baseMessage : list) {
                messages.add(Message.fromBaseMessage(baseMessage));
            }

            Collections.reverse(messages);

            addMessages(messages);
        }
    }

    /**
     * Clears the loading flag, stores the conversation, then fetches the SendBird channel; paging
     * starts with a fresh cursor only after the channel arrives.
     */
    void onLoadOrStartConversationSucceeded(@NonNull Conversation conversation) {

        this.isLoadingConversation = false;

        refreshConversation(conversation);

        //Now fetch the group channel instance
        GroupChannel.getChannel(conversation.getChannelUrl(), (groupChannel, e) -> {
            // A channel error is reported like a failed load; a null channel with no error is
            // ignored.
            if (e != null) {
                onTaskFailed(e.getMessage());
            } else if (groupChannel != null) {
                this.groupChannel = groupChannel;
                loadHistoryMessages(true);
            }
        });
    }

    /**
     * Also reached from the channel fetch; clearing the flag lets a retry start.
     */
    void onTaskFailed(@NonNull String message) {

        this.isLoadingConversation = false;

        if (getContext() != null) {
            UIUtils.showShortToast(getContext(), message);
        }
    }

    public void loadOrStartConversation(@Nullable String otherUser, @Nullable Conversation.ChannelType channelType, @Nullable String channelUrl) {

        // Skips the call when init has not run, the context is gone, or a load is already in
        // progress.
        if (chatTaskExecutor == null || getContext() == null || isLoadingConversation) {
            return;
        }

        // Set before dispatch so further calls are ignored until a callback clears the flag.
        isLoadingConversation = true;

        chatTaskExecutor.execute(new LoadOrStartConversationTask(getContext(), this, otherUser, channelType, channelUrl));
    }

    /**
     * With a held conversation's type and URL present, the task fetches that channel instead of
     * creating a direct one.
     */
    public void reloadConversation() {

        if (getConversation() != null) {
            loadOrStartConversation(getOtherUser(), getConversation().getType(), getConversation().getChannelUrl());
        }
    }

    /**
     * Holds the ViewModel weakly so a running task does not keep a cleared ViewModel alive; its
     * callbacks are skipped once it has been collected.
     */
    private static class LoadOrStartConversationTask extends ChatTask<Conversation> {

        private final String userToChatWith;
        private final Conversation.ChannelType channelType;
        private final String channelUrl;
        private WeakReference<ConversationDetailViewModel> conversationDetailViewModelWeakReference;

        LoadOrStartConversationTask(@Nullable Context context, @NonNull ConversationDetailViewModel model, @Nullable String userToChatWith, @Nullable Conversation.ChannelType channelType, @Nullable String channelUrl) {
            super(context);
            this.conversationDetailViewModelWeakReference = new WeakReference<>(model);
            this.userToChatWith = userToChatWith;
            this.channelType = channelType;
            this.channelUrl = channelUrl;
        }

        @Override
        protected Conversation run() throws JalvovelException {

            // Type and URL together select an existing channel; with either missing but a user
            // given, a direct channel with that user is created, and with no user as well it
            // throws JalvovelException.
            if (channelType != null && channelUrl != null) {
                return getChatClient().getConversation(channelType, channelUrl);
            } else if (userToChatWith != null) {
                return getChatClient().createDirectChannel(userToChatWith);
            } else {
                throw new JalvovelException("Unable to load conversation, please try again later.");
            }
        }

        @Override
        protected void onSucceeded(@NonNull Conversation result) {
            if (conversationDetailViewModelWeakReference.get() != null) {
                conversationDetailViewModelWeakReference.get().onLoadOrStartConversationSucceeded(result);
            }
        }

        @Override
        protected void onFailed(@NonNull JalvovelException e) {
            if (conversationDetailViewModelWeakReference.get() != null) {
                conversationDetailViewModelWeakReference.get().onTaskFailed(e.getMessage());
            }
        }
    }

    /**
     * Its result and any failure are ignored, so nothing here reports or repeats a failed
     * mark-as-read.
     */
    private static class MarkAsReadTask extends ChatTask<Boolean> {

        private final Conversation.ChannelType channelType;
        private final String channelUrl;

        private MarkAsReadTask(@Nullable Context context, @NonNull Conversation.ChannelType channelType, @NonNull String channelUrl) {
            super(context);
            this.channelType = channelType;
            this.channelUrl = channelUrl;
        }

        @Override
        protected Boolean run() throws JalvovelException {
            getChatClient().markAsRead(channelType, channelUrl);
            return true;
        }

        @Override
        protected void onSucceeded(@NonNull Boolean result) {
            //Do nothing
        }

        @Override
        protected void onFailed(@NonNull JalvovelException e) {
            //Do nothing
        }
    }
}
