// Stand-in for ChatKit's MessagesList (com.stfalcon.chatkit, 0.3.x API), which is not served here:
// a RecyclerView showing a MessagesListAdapter newest at the bottom, asking the adapter's
// load-more listener for older messages when the oldest one is scrolled into view.
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class MessagesList extends RecyclerView {

    public MessagesList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(MessagesListAdapter<?> adapter) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, true);
        setLayoutManager(layoutManager);
        adapter.setLayoutManager(layoutManager);
        addOnScrollListener(new OnScrollListener() {
            private int page;
            private int loadedAtCount;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int count = adapter.getItemCount();
                // Asks once per list size, so a load that brings nothing asks no more.
                if (count > 0 && count != loadedAtCount
                        && layoutManager.findLastVisibleItemPosition() == count - 1) {
                    loadedAtCount = count;
                    adapter.onLoadMore(++page, count);
                }
            }
        });
        super.setAdapter(adapter);
    }
}
