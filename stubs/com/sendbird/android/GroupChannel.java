// Stand-in for SendBird's GroupChannel (com.sendbird.android, v3 API), which is not served here:
// a channel looked up by url in the app's backend, and the source of its message history.
package com.sendbird.android;

import android.net.Uri;

public class GroupChannel extends BaseChannel {

    private final String url;

    GroupChannel(String url) {
        this.url = url;
    }

    public static void getChannel(String channelUrl, GroupChannelGetHandler handler) {
        SendBird.runInBackground(() -> {
            try {
                SendBird.get("/messaging/sendbird/channels/" + Uri.encode(channelUrl));
                GroupChannel channel = new GroupChannel(channelUrl);
                SendBird.runOnMain(() -> handler.onResult(channel, null));
            } catch (SendBirdException e) {
                SendBird.runOnMain(() -> handler.onResult(null, e));
            }
        });
    }

    public PreviousMessageListQuery createPreviousMessageListQuery() {
        return new PreviousMessageListQuery(url);
    }

    public interface GroupChannelGetHandler {
        void onResult(GroupChannel groupChannel, SendBirdException e);
    }
}
