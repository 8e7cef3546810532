/*
 * onCreate injects the dependencies and gets the view model; onViewCreated, only for a logged-in
 * user, builds the adapter, subscribes to changes in the stored conversations, shows the stored
 * copy and queues a server load for after the chat connects. onResume and onPause add and remove
 * the live message handler and reload the conversations, and onDestroyView unsubscribes. The
 * adapter field marks whether that setup ran: while it is null, showConversations, the reload and
 * the unsubscribing are skipped.
 */
package io.jalvovel.android.ui.chat.list;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.sendbird.android.BaseChannel;
import com.sendbird.android.BaseMessage;
import com.sendbird.android.SendBird;

import io.jalvovel.android.chat.ChatTaskExecutor;
import io.jalvovel.android.chat.JalvovelBird;
import io.jalvovel.android.jalvovel.data.JalvovelDataManager;
import io.jalvovel.android.models.chat.Message;
import io.jalvovel.android.models.realm.RealmConversation;
import io.jalvovel.android.steem.Steem;
import io.jalvovel.android.ui.base.RecyclerViewFragment;
import io.jalvovel.android.utils.JalvovelUtils;
import io.jalvovel.android.utils.JavaUtils;
import io.realm.RealmChangeListener;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import javax.inject.Inject;

/**
 * The logged-in user's conversations with their unread counts. The list is read from the stored
 * conversations and redrawn whenever they change; the view model refreshes them from the server,
 * and messages received while the list is shown are stored as unread.
 */
public class ConversationListFragment extends RecyclerViewFragment {
    /**
     * The same id is used to add the handler in onResume and to remove it in onPause, so the pair
     * always refers to one registration.
     */
    private static final String SENDBIRD_CHANNEL_HANDLER_ID = "channel_handler_id_for_conversation_list";

    @Inject
    Steem steem;
    @Inject
    ChatTaskExecutor chatTaskExecutor;
    @Inject
    JalvovelBird jalvovelBird;
    @Inject
    JalvovelDataManager jalvovelDataManager;
    @Inject
    RealmConfiguration realmConfiguration;

    private ConversationListAdapter adapter;
    private ConversationListViewModel viewModel;

    /**
     * Kept in a field so that onDestroyView removes the very instance that onViewCreated added.
     */
    private final RealmChangeListener<RealmResults<RealmConversation>> conversationsChangeListener =
            realmConversations -> showConversations();

    private final SendBird.ChannelHandler messageReceiveHandler = new SendBird.ChannelHandler() {
        @Override
        public void onMessageReceived(BaseChannel channel, BaseMessage baseMessage) {
            // Messages can arrive before onCreate has set the view model, or after the user has
            // logged out.
            if (viewModel == null || !steem.isLoggedIn()) {
                return;
            }

            // Ignore empty messages and our own ones
            final Message message = Message.fromBaseMessage(baseMessage);
            // TextUtils.equals also copes with a null author or account name, and counts two nulls
            // as equal.
            if (message.isEmpty() || TextUtils.equals(message.getUser(), steem.getLoggedInAccountName())) {
                return;
            }

            viewModel.appendUnreadMessage(message);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an activity nothing is injected and viewModel stays null, which the message
        // handler checks for.
        if (getActivity() == null) {
            return;
        }

        JalvovelUtils.getJalvovelApplication(getActivity()).getAppComponent().inject(this);
        viewModel = ViewModelProviders.of(this).get(ConversationListViewModel.class);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A logged-out user gets no adapter, so the later adapter checks turn every refresh into a
        // no-op.
        if (getActivity() == null || !steem.isLoggedIn()) {
            return;
        }

        // The view model is set up before anything below can ask it to load.
        viewModel.init(getActivity(), chatTaskExecutor, jalvovelDataManager,
                JavaUtils.ensureNonNull(steem.getLoggedInAccountName()));
        adapter = new ConversationListAdapter(steem);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // The stored copy is shown first; the first load also saves the friends, once the chat of a
        // login made just before is connected.
        jalvovelDataManager.addConversationsChangeListener(conversationsChangeListener);
        // The listener is added before this first read, so a change that lands right after it
        // still redraws the list.
        showConversations();
        JalvovelUtils.getJalvovelApplication(getActivity()).afterChatConnect(viewModel::loadFriendsAndConversations);
    }

    @Override
    public void onResume() {
        super.onResume();

        // This is null when onCreate returned before injecting.
        if (jalvovelBird != null) {
            jalvovelBird.addChannelListener(SENDBIRD_CHANNEL_HANDLER_ID, messageReceiveHandler);
        }

        // Unread counts change when a conversation is read meanwhile, so they are fetched again
        if (adapter != null) {
            // onResume also follows onViewCreated on the first show, so this reload is queued
            // alongside loadFriendsAndConversations.
            JalvovelUtils.getJalvovelApplication(getActivity()).afterChatConnect(viewModel::loadConversations);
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
    public void onDestroyView() {
        super.onDestroyView();

        if (adapter != null) {
            // The listener was added only when the adapter was created, so it is removed only in
            // that case.
            jalvovelDataManager.removeConversationsChangeListener(conversationsChangeListener);
        }
    }

    private void showConversations() {
        // The change listener can fire after a logout, or before the adapter exists.
        if (adapter == null || !steem.isLoggedIn()) {
            return;
        }

        adapter.setConversations(jalvovelDataManager.getConversations(
                JavaUtils.ensureNonNull(steem.getLoggedInAccountName())));
    }
}
