/*
 * Turns a list of conversations into rows, one per entry, handing each row the shared Steem
 * instance when it is bound.
 */
package io.jalvovel.android.ui.chat.list;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import io.jalvovel.android.models.chat.Conversation;
import io.jalvovel.android.steem.Steem;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per conversation, in the order given.
 */
public class ConversationListAdapter extends RecyclerView.Adapter<ConversationListViewHolder> {

    private final Steem steem;

    /**
     * Starts empty, so the list shows no rows until setConversations is first called.
     */
    private List<Conversation> conversations = new ArrayList<>();

    ConversationListAdapter(@NonNull Steem steem) {
        this.steem = steem;
    }

    void setConversations(@NonNull List<Conversation> conversations) {
        // The given list is kept as it is, so later changes to it reach the rows only after
        // another notify.
        this.conversations = conversations;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ConversationListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return ConversationListViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull ConversationListViewHolder holder, int position) {
        // Each bind gets the Steem instance along with its conversation, rather than the row
        // holding it itself.
        holder.onBind(conversations.get(position), steem);
    }

    @Override
    public int getItemCount() {
        return conversations.size();
    }
}
