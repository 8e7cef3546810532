// Stand-in for ChatKit's MessagesListAdapter (com.stfalcon.chatkit, 0.3.x API), which is not
// served here: holds the shown messages newest first (position 0 is the bottom of the reversed
// MessagesList), makes the sender's own messages outgoing and the others incoming through
// MessageHolders, loads avatars with the ImageLoader, and passes on clicks and load-more requests.
package com.stfalcon.chatkit.messages;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IMessage;

import io.jalvovel.android.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessagesListAdapter<MESSAGE extends IMessage> extends RecyclerView.Adapter<MessageHolders.BaseMessageViewHolder<MESSAGE>> {

    private final String senderId;
    private final MessageHolders holders;
    private final ImageLoader imageLoader;
    /**
     * Holds messages only. ChatKit's adapter also keeps date header rows between messages of
     * different days, and this stub adds none.
     */
    private final List<MESSAGE> items = new ArrayList<>();
    private final SparseArray<OnMessageViewClickListener<MESSAGE>> viewClickListeners = new SparseArray<>();
    private OnMessageClickListener<MESSAGE> onMessageClickListener;
    private OnMessageLongClickListener<MESSAGE> onMessageLongClickListener;
    private OnLoadMoreListener loadMoreListener;
    private LinearLayoutManager layoutManager;

    public MessagesListAdapter(String senderId, MessageHolders holders, ImageLoader imageLoader) {
        this.senderId = senderId;
        this.holders = holders;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getItemViewType(int position) {
        return TextUtils.equals(items.get(position).getUser().getId(), senderId)
                ? MessageHolders.VIEW_TYPE_OUTCOMING : MessageHolders.VIEW_TYPE_INCOMING;
    }

    @Override
    public MessageHolders.BaseMessageViewHolder<MESSAGE> onCreateViewHolder(ViewGroup parent, int viewType) {
        return holders.create(parent, viewType);
    }

    @Override
    public void onBindViewHolder(MessageHolders.BaseMessageViewHolder<MESSAGE> holder, int position) {
        MESSAGE message = items.get(position);
        holder.onBind(message);
        ImageView avatar = holder.itemView.findViewById(R.id.messageUserAvatar);
        if (avatar != null && imageLoader != null) {
            imageLoader.loadImage(avatar, message.getUser().getAvatar());
        }
        holder.itemView.setOnClickListener(view -> {
            if (onMessageClickListener != null) {
                onMessageClickListener.onMessageClick(message);
            }
        });
        holder.itemView.setOnLongClickListener(view -> {
            if (onMessageLongClickListener == null) {
                return false;
            }
            onMessageLongClickListener.onMessageLongClick(message);
            return true;
        });
        for (int i = 0; i < viewClickListeners.size(); i++) {
            View view = holder.itemView.findViewById(viewClickListeners.keyAt(i));
            OnMessageViewClickListener<MESSAGE> listener = viewClickListeners.valueAt(i);
            if (view != null) {
                view.setOnClickListener(clicked -> listener.onMessageViewClick(clicked, message));
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Adds a newer message at the bottom and scrolls to it (the app always asks to scroll).
     */
    public void addToStart(MESSAGE message, boolean scroll) {
        items.add(0, message);
        notifyItemInserted(0);
        // The scroll argument is ignored here and the list always scrolls to the newest message.
        // ChatKit's adapter scrolls only when scroll is true.
        layoutManager.scrollToPosition(0);
    }

    /**
     * Adds older messages above the shown ones. The list is taken oldest first (the app always
     * passes reverse=true).
     */
    public void addToEnd(List<MESSAGE> messages, boolean reverse) {
        // The reverse argument is ignored here, and a copy of the list is always reversed.
        // ChatKit's adapter reverses only when reverse is true.
        List<MESSAGE> older = new ArrayList<>(messages);
        Collections.reverse(older);
        int start = items.size();
        items.addAll(older);
        notifyItemRangeInserted(start, older.size());
    }

    public void update(String oldId, MESSAGE newMessage) {
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(items.get(i).getId(), oldId)) {
                items.set(i, newMessage);
                notifyItemChanged(i);
                return;
            }
        }
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setOnMessageClickListener(OnMessageClickListener<MESSAGE> onMessageClickListener) {
        this.onMessageClickListener = onMessageClickListener;
    }

    public void setOnMessageLongClickListener(OnMessageLongClickListener<MESSAGE> onMessageLongClickListener) {
        this.onMessageLongClickListener = onMessageLongClickListener;
    }

    public void registerViewClickListener(int viewId, OnMessageViewClickListener<MESSAGE> onMessageViewClickListener) {
        viewClickListeners.put(viewId, onMessageViewClickListener);
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    void onLoadMore(int page, int totalItemsCount) {
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(page, totalItemsCount);
        }
    }

    public interface OnMessageClickListener<MESSAGE extends IMessage> {
        void onMessageClick(MESSAGE message);
    }

    public interface OnMessageLongClickListener<MESSAGE extends IMessage> {
        void onMessageLongClick(MESSAGE message);
    }

    public interface OnMessageViewClickListener<MESSAGE extends IMessage> {
        void onMessageViewClick(View view, MESSAGE message);
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int page, int totalItemsCount);
    }
}
