// Stand-in for SendBird's UserMessage (com.sendbird.android, v3 API), which is not served here:
// a text message as the app's backend returns it ({"message_id", "channel_url", "user_id",
// "message", "data"?, "created_at", "updated_at"}, times in epoch milliseconds).
package com.sendbird.android;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserMessage extends BaseMessage {

    private final long messageId;
    private final User sender;
    private final String message;
    private final String data;
    private final long createdAt;
    private final long updatedAt;

    private UserMessage(JSONObject object) throws JSONException {
        super(object.getString("channel_url"));
        messageId = object.getLong("message_id");
        // The sender holds only the user id. SendBird's own message sender also has a nickname and
        // profile url, which this stub never fills.
        sender = new User(object.getString("user_id"));
        message = object.getString("message");
        data = object.isNull("data") ? "" : object.getString("data");
        createdAt = object.getLong("created_at");
        updatedAt = object.getLong("updated_at");
    }

    static List<UserMessage> fromArray(JSONArray array) throws JSONException {
        List<UserMessage> messages = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            messages.add(new UserMessage(array.getJSONObject(i)));
        }
        return messages;
    }

    public long getMessageId() {
        return messageId;
    }

    public User getSender() {
        return sender;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }
}
