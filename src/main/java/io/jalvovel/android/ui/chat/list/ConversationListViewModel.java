/*
 * Keeps the conversation list in sync by queuing load tasks on a ChatTaskExecutor and handing the
 * results to JalvovelDataManager. init must run first: until it does, each entry point returns
 * early because its fields are still null. The two load methods set isLoading and queue a
 * LoadFriendsAndConversationsTask, which reports back through a weak reference either to
 * onLoadFriendsAndConversationSucceeded, which saves the lists, or to onTaskFailed, which clears
 * the flag and shows a toast. appendUnreadMessage stores a message and queues a conversations-only
 * reload when no stored conversation has the message's channel URL.
 */
package io.jalvovel.android.ui.chat.list;

import android.arch.lifecycle.ViewModel;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import io.jalvovel.android.chat.ChatTask;
import io.jalvovel.android.chat.ChatTaskExecutor;
import io.jalvovel.android.models.Account;
import io.jalvovel.android.models.chat.Conversation;
import io.jalvovel.android.models.chat.Message;
import io.jalvovel.android.jalvovel.JalvovelException;
import io.jalvovel.android.jalvovel.data.JalvovelDataManager;
import io.jalvovel.android.utils.UIUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import lombok.Builder;
import lombok.Value;

public class ConversationListViewModel extends ViewModel {
    /**
     * Held weakly so the view model does not keep the context alive; get() can later return null,
     * which the task constructor accepts.
     */
    private WeakReference<Context> contextWeakReference;
    private ChatTaskExecutor chatTaskExecutor;
    private JalvovelDataManager jalvovelDataManager;
    /**
     * True from the moment a load is queued until a success or failure callback resets it, so the
     * two load methods cannot queue a second task meanwhile.
     */
    private boolean isLoading;
    /**
     * Account identifier passed to getConversations; a null value stops the channel lookup and the
     * saving of results.
     */
    private String self;

    public ConversationListViewModel() {
    }

    /**
     * Must be called before any other method, because every entry point checks these fields and
     * quietly does nothing while they are null.
     */
    public void init(@NonNull Context context, @NonNull ChatTaskExecutor chatTaskExecutor,
                     @NonNull JalvovelDataManager jalvovelDataManager, @NonNull String self) {
        this.contextWeakReference = new WeakReference<>(context);
        this.chatTaskExecutor = chatTaskExecutor;
        this.jalvovelDataManager = jalvovelDataManager;
        this.self = self;
    }

    void appendUnreadMessage(@NonNull Message message) {
        // The channel URL is the key used to match the message to a conversation, so a message
        // without one is dropped before it is stored.
        if (contextWeakReference == null || chatTaskExecutor == null || jalvovelDataManager == null || message.getChannelUrl() == null) {
            return;
        }

        // The message is stored even when self is null, since only the conversation lookup below
        // needs self.
        jalvovelDataManager.appendUnreadMessage(message);

        if (self == null) {
            return;
        }
        boolean found = false;
        for (Conversation conversation : jalvovelDataManager.getConversations(self)) {
            if (TextUtils.equals(conversation.getChannelUrl(), message.getChannelUrl())) {
                found = true;
                break;
            }
        }

        // The message belongs to an unknown conversation, so reload the conversation list.
        if (!found) {
            // Queued directly, without checking or setting isLoading; false skips the friends
            // request and reloads only the conversations.
            chatTaskExecutor.execute(new LoadFriendsAndConversationsTask(contextWeakReference.get(), this, false));
        }
    }

    void loadFriendsAndConversations() {
        if (contextWeakReference == null || chatTaskExecutor == null || isLoading) {
            return;
        }
        // Set before queueing so a second call returns at the guard until a callback resets the
        // flag.
        isLoading = true;
        chatTaskExecutor.execute(new LoadFriendsAndConversationsTask(contextWeakReference.get(), this, true));
    }

    void loadConversations() {
        if (contextWeakReference == null || chatTaskExecutor == null || isLoading) {
            return;
        }
        isLoading = true;
        chatTaskExecutor.execute(new LoadFriendsAndConversationsTask(contextWeakReference.get(), this, false));
    }

    private void onLoadFriendsAndConversationSucceeded(@NonNull FriendsAndConversations friendsAndConversations) {
        // Cleared first, so the next load is allowed even when the early return below skips
        // saving.
        isLoading = false;
        if (jalvovelDataManager == null || self == null) {
            return;
        }
        // Conversations are always saved; friends are null when the task ran with
        // shouldLoadFriends false, so they are saved only when fetched.
        jalvovelDataManager.saveConversationsAsync(friendsAndConversations.getConversations());
        if (friendsAndConversations.getFriends() != null) {
            jalvovelDataManager.saveFriendsAsync(friendsAndConversations.getFriends());
        }
    }

    private void onTaskFailed(@NonNull String errorMessage) {
        isLoading = false;
        // With the context gone the toast is skipped, but isLoading has already been reset.
        if (contextWeakReference.get() == null) {
            return;
        }
        UIUtils.showShortToast(contextWeakReference.get(), errorMessage);
    }

    /**
     * Static and holding the view model only weakly, so a running task does not keep a cleared
     * view model reachable.
     */
    private static class LoadFriendsAndConversationsTask extends ChatTask<FriendsAndConversations> {
        private final WeakReference<ConversationListViewModel> conversationListViewModelWeakReference;
        private final boolean shouldLoadFriends;

        private LoadFriendsAndConversationsTask(@Nullable Context context, @NonNull ConversationListViewModel viewModel,
                                                boolean shouldLoadFriends) {
            super(context);
            conversationListViewModelWeakReference = new WeakReference<>(viewModel);
            this.shouldLoadFriends = shouldLoadFriends;
        }

        @Override
        protected FriendsAndConversations run() throws JalvovelException {
            List<Account> friends = null;
            if (shouldLoadFriends) {
                friends = getChatClient().getFriends();
            }
            List<Conversation> conversations = getChatClient().listConversations(null).getData();
            // friends stays null when it was not requested, and the success handler relies on that
            // null to skip saving friends.
            return FriendsAndConversations.builder()
                    .friends(friends)
                    .conversations(conversations)
                    .build();
        }

        @Override
        protected void onSucceeded(@NonNull FriendsAndConversations result) {
            // A view model that has already been collected is skipped, and the result is dropped.
            if (conversationListViewModelWeakReference.get() == null) {
                return;
            }
            conversationListViewModelWeakReference.get().onLoadFriendsAndConversationSucceeded(result);
        }

        @Override
        protected void onFailed(@NonNull JalvovelException e) {
            if (conversationListViewModelWeakReference.get() == null) {
                return;
            }
            conversationListViewModelWeakReference.get().onTaskFailed(e.getMessage());
        }
    }

    /**
     * Lombok's Value makes the fields private, final and readable through getters, and Builder
     * supplies the builder() used in run.
     */
    @Value
    @Builder
    private static class FriendsAndConversations {
        List<Account> friends;
        List<Conversation> conversations;
    }
}
