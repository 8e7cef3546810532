/*
 * Holds an immutable chat conversation together with its members, messages, flags, eligibility,
 * draft and creation time. Instances come from server JSON through fromJSON and fromArray, from a
 * stored RealmConversation, or from the Lombok builder and the Parcel constructor. Helper methods
 * then pick the conversations a given user belongs to, and the other member of a two-person chat.
 */
package io.jalvovel.android.models.chat;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import io.jalvovel.android.models.realm.RealmConversation;
import io.jalvovel.android.utils.DateUtils;
import io.jalvovel.android.utils.JavaUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Builder;
import lombok.Value;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
@Value
public class Conversation {

  private static final String KEY_TYPE = "type";
  private static final String KEY_CHANNEL_URL = "channel_url";
  private static final String KEY_MEMBERS = "members";
  private static final String KEY_USER_ID = "user_id";
  private static final String KEY_LAST_MESSAGE = "last_message";
  private static final String KEY_UNREAD_MESSAGE_COUNT = "unread_message_count";
  private static final String KEY_CHAT_ELIGIBILITY = "chat_eligibility";
  private static final String KEY_IS_VIRTUAL = "is_virtual";
  private static final String KEY_CREATED_AT = "created_at";
  private static final String KEY_IS_PUSH_ENABLED = "is_push_enabled";

  /**
   * DIRECT is the only channel type and its wire string is "direct_channel". fromString rejects
   * any other string with IllegalArgumentException.
   */
  public enum ChannelType {
    DIRECT("direct_channel");

    private final String string;

    ChannelType(@NonNull String string) {
      this.string = string;
    }

    @Override
    @NonNull
    public String toString() {
      return string;
    }

    @NonNull
    public static ChannelType fromString(@NonNull final String value) {
      if (DIRECT.toString().equals(value)) {
        return DIRECT;
      }
      throw new IllegalArgumentException("Illegal string for ChannelType");
    }
  }

  @ParcelConstructor
  @Builder(toBuilder = true)
  public Conversation(ChannelType type, String channelUrl, List<String> users, List<Message> messages,
                      int unreadMessageCount,  boolean isPushEnabled, boolean isVirtual, ChatEligibility chatEligibility,
                      Message draft, Date createdAt) {
    this.type = type;
    this.channelUrl = channelUrl;
    this.users = users;
    this.messages = messages;
    this.unreadMessageCount = unreadMessageCount;
    this.isVirtual = isVirtual;
    this.isPushEnabled = isPushEnabled;
    this.chatEligibility = chatEligibility;
    this.draft = draft;
    this.createdAt = createdAt;
  }

  /**
   * Missing required keys (type, channel_url, created_at, unread_message_count, members) throw
   * JSONException. An unknown type throws IllegalArgumentException from ChannelType.fromString,
   * and that exception is not converted.
   */
  @NonNull
  public static Conversation fromJSON(@NonNull final JSONObject jsonObject) throws JSONException {

    final ChannelType type = ChannelType.fromString(jsonObject.getString(KEY_TYPE));
    final String channelUrl = jsonObject.getString(KEY_CHANNEL_URL);
    final Date createdAt = DateUtils.parseDateWithZTimezone(jsonObject.getString(KEY_CREATED_AT));

    // isNull is true for a missing key as well as for JSON null, so an absent last_message gives
    // an empty message list rather than an error.
    final Message message = jsonObject.isNull(KEY_LAST_MESSAGE)
        ? null : Message.fromJSON(jsonObject.getJSONObject(KEY_LAST_MESSAGE));

    // The list holds at most the server's last message, so getLastMessage returns that message.
    final List<Message> messages = new ArrayList<>();
    if (message != null) {
      messages.add(message);
    }

    final int unreadMessageCount = jsonObject.getInt(KEY_UNREAD_MESSAGE_COUNT);
    // Push defaults to enabled when the key is absent, while is_virtual below defaults to false.
    final boolean isPushEnabled = jsonObject.optBoolean(KEY_IS_PUSH_ENABLED, true);

    // A missing or null chat_eligibility becomes FREE, i.e. sending costs no points.
    final ChatEligibility chatEligibility = jsonObject.isNull(KEY_CHAT_ELIGIBILITY)
        ? ChatEligibility.FREE : ChatEligibility.fromJSON(jsonObject.getJSONObject(KEY_CHAT_ELIGIBILITY));

    final List<String> users = new ArrayList<>();
    // Only user_id is kept from each member object, e.g. members [{"user_id":"a"},{"user_id":"b"}]
    // gives users ["a","b"].
    final JSONArray membersJSONArray = jsonObject.getJSONArray(KEY_MEMBERS);
    for (int index = 0; index < membersJSONArray.length(); index++) {
      final JSONObject memberObject = membersJSONArray.getJSONObject(index);
      final String userId = memberObject.getString(KEY_USER_ID);
      users.add(userId);
    }

    final boolean isVirtual = jsonObject.optBoolean(KEY_IS_VIRTUAL);

    // draft is not set here, so conversations parsed from JSON carry a null draft.
    return Conversation.builder()
        .type(type)
        .channelUrl(channelUrl)
        .users(users)
        .messages(messages)
        .unreadMessageCount(unreadMessageCount)
        .isPushEnabled(isPushEnabled)
        .isVirtual(isVirtual)
        .chatEligibility(chatEligibility)
        .createdAt(createdAt)
        .build();
  }

  @NonNull
  public static List<Conversation> fromArray(@NonNull final JSONArray jsonArray) throws JSONException {
    final List<Conversation> conversations = new ArrayList<>();
    // One bad element aborts the whole array with its exception, and no partial list is returned.
    for(int index = 0; index < jsonArray.length(); index++) {
      final Conversation conversation = Conversation.fromJSON(jsonArray.getJSONObject(index));
      conversations.add(conversation);
    }
    return conversations;
  }

  /**
   * The stored strings must use the wire forms, i.e. direct_channel and muted, free or
   * need_points, or fromString throws IllegalArgumentException. The stored points needed per
   * message becomes pointsFee.
   */
  @NonNull
  public static Conversation fromRealmConversation(@NonNull final RealmConversation realmConversation) {
    return Conversation.builder()
        .type(ChannelType.fromString(realmConversation.getType()))
        .channelUrl(realmConversation.getId())
        .users(realmConversation.getUsers())
        .messages(Message.fromRealmMessages(realmConversation.getMessages()))
        .unreadMessageCount(realmConversation.getUnreadMessageCount())
        .isPushEnabled(realmConversation.isPushEnabled())
        .isVirtual(realmConversation.isVirtual())
        .chatEligibility(ChatEligibility.builder()
            .eligibility(ChatEligibility.Eligibility.fromString(realmConversation.getChatEligibility()))
            .pointsFee(realmConversation.getPointsNeededPerMessage()).build())
        .draft(realmConversation.getDraft() != null ? Message.fromRealmMessage(realmConversation.getDraft()) : null)
        .createdAt(realmConversation.getCreatedAt())
        .build();
  }

  @NonNull
  public static List<Conversation> forSelf(@NonNull final List<Conversation> conversations, @NonNull final String userId) {
    final List<Conversation> selfConversations = new ArrayList<>();
    for (final Conversation conversation : conversations) {
      if (JavaUtils.ensureNonNullList(conversation.getUsers()).contains(userId)) {
        selfConversations.add(conversation);
      }
    }
    return selfConversations;
  }

  @NonNull
  public String getTitle(@NonNull final String userId) {
    if (users == null) {
      return "";
    }

    // A title exists only for two-member conversations and is the first member not equal to
    // userId, e.g. users ["a","b"] with userId "a" gives "b". Any other size, or both members
    // equal to userId, gives "".
    if (users.size() == 2) {
      for (String user : users) {
        if (!TextUtils.equals(user, userId)) {
          return user;
        }
      }
    }
    return "";
  }

  @Nullable
  public Message getLastMessage() {
    // Returns the final list entry, which for JSON-built conversations is the server's
    // last_message.
    if (messages == null || messages.size() == 0) {
      return null;
    }
    return messages.get(messages.size() - 1);
  }

  /**
   * Follows the same rule as getTitle, but returns null instead of "" when there is no single
   * other member.
   */
  @Nullable
  public String getOtherUser(@NonNull String userId) {
    if (users != null && users.size() == 2) {
      for (String user : users) {
        if (!TextUtils.equals(user, userId)) {
          return user;
        }
      }
    }
    return null;
  }


  public final ChannelType type;
  public final String channelUrl;
  public final List<String> users;
  public final List<Message> messages;
  public final int unreadMessageCount;
  public final boolean isPushEnabled;
  public final boolean isVirtual;
  public final ChatEligibility chatEligibility;
  public final Message draft;
  public final Date createdAt;
}
