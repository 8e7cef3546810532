// Stand-in for SendBird's BaseMessage (com.sendbird.android, v3 API), which is not served here:
// a message of a channel. See SendBird.java.
package com.sendbird.android;

public abstract class BaseMessage {

    private final String channelUrl;

    BaseMessage(String channelUrl) {
        this.channelUrl = channelUrl;
    }

    public String getChannelUrl() {
        return channelUrl;
    }
}
