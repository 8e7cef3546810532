/*
 * Holds an immutable chat push payload. fromJSON reads the channel's custom type and URL, the
 * sender's id and the message text, and stores the sender id as the title. Lombok supplies the
 * getters, equals and hashCode, and a builder whose toBuilder() copies an instance.
 */
package io.jalvovel.android.chat.notification;

import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

import lombok.Builder;
import lombok.Value;

@Value
@Builder(toBuilder = true)
public class ChatNotification {

    private final static String KEY_CHANNEL = "channel";

    private final static String KEY_CHANNEL_URL = "channel_url";

    private final static String KEY_CUSTOM_TYPE = "custom_type";

    private final static String KEY_SENDER = "sender";

    private final static String KEY_ID = "id";

    private final static String KEY_MESSAGE = "message";


    String channelType;

    String channelUrl;

    String title;

    String message;

    @NonNull
    public static ChatNotification fromJSON(@NonNull JSONObject json) throws JSONException {
        // All four keys are required, because getJSONObject and getString throw JSONException when
        // a key is missing. For example, a sender {"id":"s"} gives the title "s".
        final String channelType = json.getJSONObject(KEY_CHANNEL).getString(KEY_CUSTOM_TYPE);
        final String channelUrl = json.getJSONObject(KEY_CHANNEL).getString(KEY_CHANNEL_URL);
        final String sender = json.getJSONObject(KEY_SENDER).getString(KEY_ID);
        final String message = json.getString(KEY_MESSAGE);

        return ChatNotification.builder()
                .channelType(channelType)
                .channelUrl(channelUrl)
                .title(sender)
                .message(message)
                .build();

    }

}
