/*
 * Holds one chat message as a value type with a builder, and converts into it from REST JSON,
 * SendBird messages, Realm records and push-notification JSON. Parceler packs and unpacks it
 * through the annotated constructor. combineMessages merges a fresh batch into a loaded list by id
 * and keeps it ordered by creation time. getComment reads the data field as JSON describing a post
 * comment and its root post. A shared EMPTY placeholder stands in for messages that cannot be
 * converted, and isEmpty recognises it by its id.
 */
package io.jalvovel.android.models.chat;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.sendbird.android.BaseMessage;
import com.sendbird.android.UserMessage;

import io.jalvovel.android.models.Account;
import io.jalvovel.android.models.Post;
import io.jalvovel.android.models.realm.RealmMessage;
import io.jalvovel.android.utils.DateUtils;
import io.jalvovel.android.utils.JavaUtils;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Builder;
import lombok.Value;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
@Value
@Builder(toBuilder = true)
public class Message {

    /**
     * Sentinel id; any message carrying it counts as empty in isEmpty, not only the EMPTY
     * instance.
     */
    private static final String EMPTY_ID = "jalvovel_empty_message_id";

    private static final String KEY_ID = "id";
    private static final String KEY_TYPE = "type";
    private static final String KEY_CHANNEL_URL = "channel_url";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_MESSAGE_ID = "message_id";
    private static final String KEY_MESSAGE = "message";
    private static final String KEY_DATA = "data";
    private static final String KEY_CUSTOM_TYPE = "custom_type";
    private static final String KEY_CHANNEL = "channel";
    private static final String KEY_SENDER = "sender";
    private static final String KEY_CREATED_AT = "created_at";
    private static final String KEY_UPDATED_AT = "updated_at";

    /**
     * Shared placeholder returned for non-user messages; its data is null, and both timestamps are
     * fixed when the class loads.
     */
    public static Message EMPTY = Message.builder()
            .id(EMPTY_ID)
            .type(MessageType.MESSAGE)
            .channelUrl("")
            .user("")
            .message("")
            .isPending(false)
            .createdAt(Calendar.getInstance().getTime())
            .updatedAt(Calendar.getInstance().getTime())
            .build();

    /**
     * Sorts ascending by createdAt and needs it non-null on both sides; for example, 10:00 against
     * 10:05 gives -1, and equal instants give 0.
     */
    private static final Comparator<Message> MESSAGE_COMPARATOR = (o1, o2) -> {
        if (o1.createdAt.equals(o2.createdAt)) {
            return 0;
        }
        return o1.createdAt.before(o2.createdAt) ? -1 : 1;
    };

    public enum MessageType {
        /**
         * "MESG" is the wire value that toString returns and fromString accepts.
         */
        MESSAGE("MESG");

        private final String string;

        MessageType(@NonNull String string) {
            this.string = string;
        }

        @Override
        @NonNull
        public String toString() {
            return string;
        }

        @NonNull
        static MessageType fromString(@NonNull String string) {
            if (MESSAGE.toString().equals(string)) {
                return MESSAGE;
            }
            throw new IllegalArgumentException("Illegal string for MessageType");
        }

    }

    @Nullable public String id;
    @Nullable public MessageType type;
    @Nullable public String channelUrl;
    @Nullable public String user;
    @Nullable public String message;
    @Nullable public String data;
    public boolean isPending;
    public boolean hasFailed;
    @Nullable public Date createdAt;
    @Nullable public Date updatedAt;

    /**
     * Parceler calls this when reading, and its parameters follow the same order as the fields
     * read from the parcel.
     */
    @ParcelConstructor
    public Message(@Nullable String id,
                   @Nullable MessageType type,
                   @Nullable String channelUrl,
                   @Nullable String user,
                   @Nullable String message,
                   @Nullable String data,
                   boolean isPending,
                   boolean hasFailed,
                   @Nullable Date createdAt,
                   @Nullable Date updatedAt) {
        this.id = id;
        this.type = type;
        this.channelUrl = channelUrl;
        this.user = user;
        this.message = message;
        this.data = data;
        this.isPending = isPending;
        this.hasFailed = hasFailed;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    public boolean isEmpty() {
        return EMPTY_ID.equals(id);
    }

    @NonNull
    public static Message fromJSON(@NonNull JSONObject jsonObject) throws JSONException {
        // The numeric id is kept as a decimal string, so 12345 becomes "12345"; a non-numeric id
        // makes getLong throw JSONException.
        String id = String.valueOf(jsonObject.getLong(KEY_ID));
        MessageType type = MessageType.fromString(jsonObject.getString(KEY_TYPE));
        String channelUrl = jsonObject.getString(KEY_CHANNEL_URL);
        String user = jsonObject.getString(KEY_USER_ID);
        String message = jsonObject.getString(KEY_MESSAGE);
        // data is optional here and defaults to an empty string.
        String data = jsonObject.optString(KEY_DATA, "");
        Date createdAt = DateUtils.parseDateWithZTimezone(jsonObject.getString(KEY_CREATED_AT));
        // updated_at may be JSON null and then stays null, whereas created_at is required.
        Date updatedAt = jsonObject.isNull(KEY_UPDATED_AT) ? null : DateUtils.parseDateWithZTimezone(jsonObject.getString(KEY_UPDATED_AT));

        return Message.builder()
                .id(id)
                .type(type)
                .channelUrl(channelUrl)
                .user(user)
                .message(message)
                .data(data)
                .isPending(false)
                .createdAt(createdAt)
                .updatedAt(updatedAt)
                .build();
    }

    @NonNull
    public static Message fromBaseMessage(@NonNull BaseMessage baseMessage) {
        // Only user messages are converted; every other kind maps to the shared EMPTY, which
        // callers can detect with isEmpty.
        if (baseMessage instanceof UserMessage) {
            return fromUserMessage((UserMessage) baseMessage);
        } else {
            return EMPTY;
        }
    }

    @NonNull
    private static Message fromUserMessage(@NonNull UserMessage userMessage) {
        String id = String.valueOf(userMessage.getMessageId());
        String channelUrl = userMessage.getChannelUrl();
        String user = userMessage.getSender().getUserId();
        String message = userMessage.getMessage();
        String data = userMessage.getData();
        // SendBird timestamps are epoch milliseconds.
        Date createdAt = DateUtils.parseDateByMilliseconds(userMessage.getCreatedAt());
        Date updatedAt = DateUtils.parseDateByMilliseconds(userMessage.getUpdatedAt());

        return Message.builder()
                .id(id)
                .type(MessageType.MESSAGE)
                .channelUrl(channelUrl)
                .user(user)
                .message(message)
                .data(data)
                .isPending(false)
                .createdAt(createdAt)
                .updatedAt(updatedAt)
                .build();
    }

    @NonNull
    static Message fromRealmMessage(@NonNull RealmMessage realmMessage) {
        // This is the only source that carries over isPending and hasFailed; the stored type must
        // be "MESG" or fromString throws.
        return Message.builder()
                .id(realmMessage.getId())
                .type(MessageType.fromString(realmMessage.getType()))
                .channelUrl(realmMessage.getChannelUrl())
                .user(realmMessage.getUser())
                .message(realmMessage.getMessage())
                .data(realmMessage.getData())
                .isPending(realmMessage.isPending())
                .hasFailed(realmMessage.hasFailed())
                .createdAt(realmMessage.getCreatedAt())
                .updatedAt(realmMessage.getUpdatedAt())
                .build();
    }

    @NonNull
    static List<Message> fromRealmMessages(@NonNull RealmList<RealmMessage> realmMessages) {
        // The Realm list order is kept as is.
        List<Message> messages = new ArrayList<>();
        for (RealmMessage realmMessage : realmMessages) {
            messages.add(fromRealmMessage(realmMessage));
        }
        return messages;
    }

    @NonNull
    public static Message fromNotificationJSON(@NonNull JSONObject jsonObject) throws JSONException {
        // The notification payload nests sender and channel objects and gives created_at as epoch
        // milliseconds. updatedAt stays null and both flags stay false, and data is required here,
        // unlike in fromJSON.
        return Message.builder()
                .id(jsonObject.getString(KEY_MESSAGE_ID))
                .type(MessageType.fromString(jsonObject.getString(KEY_TYPE)))
                .user(jsonObject.getJSONObject(KEY_SENDER).getString(KEY_ID))
                .channelUrl(jsonObject.getJSONObject(KEY_CHANNEL).getString(KEY_CHANNEL_URL))
                .message(jsonObject.getString(KEY_MESSAGE))
                .data(jsonObject.getString(KEY_DATA))
                .createdAt(new Date(jsonObject.getLong(KEY_CREATED_AT)))
                .build();
    }

    @NonNull
    public static synchronized List<Message> combineMessages(@Nullable List<Message> currentMessages,
                                                             @Nullable List<Message> newMessages) {
        // When one list is null or empty, the other list object is returned as it is, without
        // copying or sorting.
        if (currentMessages == null && newMessages == null) {
            return Collections.emptyList();
        }
        if (currentMessages == null) {
            return newMessages;
        }
        if (newMessages == null) {
            return currentMessages;
        }

        if (JavaUtils.isCollectionEmpty(currentMessages)) {
            return newMessages;
        }
        if (JavaUtils.isCollectionEmpty(newMessages)) {
            return currentMessages;
        }

        // The first current message fixes the channel; new messages from another channel are
        // dropped, and a null channel accepts all of them.
        String currentChannelUrl = currentMessages.get(0).getChannelUrl();

        List<Message> combined = new ArrayList<>(currentMessages);

        // Maps each id to its position in the current list. These positions stay valid because new
        // items are only appended until the sort.
        Map<String, Integer> indices = new HashMap<>();
        for (int i = 0; i < currentMessages.size(); i++) {
            indices.put(currentMessages.get(i).getId(), i);
        }

        for (Message m : newMessages) {
            if (currentChannelUrl == null || TextUtils.equals(currentChannelUrl, m.getChannelUrl())) {
                String id = m.getId();
                // New ids are appended and known ids replace the old entry in place. For example,
                // current [A1, B2] and new [B2', C3] give [A1, B2', C3]. Ids repeated within
                // newMessages itself are all appended, since the map is not updated here.
                if (!indices.containsKey(id)) {
                    combined.add(m);
                } else {
                    combined.set(indices.get(id), m);
                }
            }
        }

        // Collections.sort is stable, so messages with equal createdAt keep their merged order.
        Collections.sort(combined, MESSAGE_COMPARATOR);

        return combined;
    }

    @Nullable
    public Post getComment() {
        // Null or empty data means there is no attached comment.
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        try {
            // The expected shape is an object holding "comment" with author and permlink, and
            // "root" with author, permlink and parent_permlink.
            JSONObject jsonObject = new JSONObject(data);

            JSONObject comment = jsonObject.getJSONObject("comment");
            JSONObject root = jsonObject.getJSONObject("root");

            // The root post's parent is known only by its permlink, so its author is left empty.
            Post rootPost = Post.builder()
                    .author(Account.fromName(root.getString("author")))
                    .permlink(root.getString("permlink"))
                    .parent(Post.fromAuthorPermlink("", root.getString("parent_permlink")))
                    .build();

            return Post.builder()
                    .author(Account.fromName(comment.getString("author")))
                    .permlink(comment.getString("permlink"))
                    .parent(rootPost)
                    .build();

        } catch (JSONException e) {
            // Malformed JSON or any missing key yields null instead of throwing.
            return null;
        }
    }

}
