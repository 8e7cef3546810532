// Stand-in for SendBird's PreviousMessageListQuery (com.sendbird.android, v3 API), which is not
// served here: pages a channel's history backwards from the newest message, through the app's
// backend. Loads run one after another, each from where the previous one ended.
package com.sendbird.android;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PreviousMessageListQuery {

    private final String channelUrl;
    private volatile long before = Long.MAX_VALUE;
    private volatile boolean hasMore = true;

    PreviousMessageListQuery(String channelUrl) {
        this.channelUrl = channelUrl;
    }

    public boolean hasMore() {
        return hasMore;
    }

    /**
     * The page comes newest first, as the app asks with reverse=true.
     */
    public void load(int limit, boolean reverse, MessageListQueryResult handler) {
        SendBird.runInBackground(() -> {
            try {
                List<UserMessage> page = UserMessage.fromArray(SendBird.get("/messaging/sendbird/channels/"
                        + Uri.encode(channelUrl) + "/messages?before=" + before + "&limit=" + limit)
                        .getJSONArray("messages"));
                if (!page.isEmpty()) {
                    before = page.get(page.size() - 1).getCreatedAt();
                }
                hasMore = page.size() == limit;
                List<BaseMessage> result = new ArrayList<>(page);
                SendBird.runOnMain(() -> handler.onResult(result, null));
            } catch (SendBirdException e) {
                SendBird.runOnMain(() -> handler.onResult(null, e));
            } catch (JSONException e) {
                SendBird.runOnMain(() -> handler.onResult(null, new SendBirdException(e.getMessage())));
            }
        });
    }

    public interface MessageListQueryResult {
        void onResult(List<BaseMessage> list, SendBirdException e);
    }
}
