/*
 * Adapts the app's chat Message model to the IMessage interface that ChatKit's message list
 * renders. fromMessage copies the id, text, creation date and failure flag, and converts the
 * sender with ChatUser.fromUser. fromMessageList applies fromMessage to each element in order and
 * puts the results in a new list; an empty input gives an empty list. Only the private constructor
 * sets the fields, and the class has no setters.
 */
package io.jalvovel.android.chat;

import android.support.annotation.NonNull;

import com.stfalcon.chatkit.commons.models.IMessage;

import io.jalvovel.android.models.chat.Message;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatMessage implements IMessage {
  private String id;
  private String text;
  private ChatUser user;
  private boolean hasFailed;
  private Date createdAt;

  private ChatMessage(@NonNull String id, @NonNull String text, @NonNull ChatUser user, boolean hasFailed, @NonNull Date createdAt) {
    this.id = id;
    this.text = text;
    this.user = user;
    this.hasFailed = hasFailed;
    this.createdAt = createdAt;
  }

  @Override
  public String getId() {
    return this.id;
  }

  @Override
  public String getText() {
    return this.text;
  }

  @Override
  public ChatUser getUser() {
    return this.user;
  }

  /**
   * Not part of IMessage; returns the Message.isHasFailed value copied at conversion.
   */
  public boolean hasFailed() {
    return hasFailed;
  }

  @Override
  public Date getCreatedAt() {
    return this.createdAt;
  }

  @NonNull
  public static ChatMessage fromMessage(@NonNull Message message) {
    String id = message.getId();
    String messageText = message.getMessage();
    ChatUser user = ChatUser.fromUser(message.getUser());
    Date createdAt = message.getCreatedAt();
    return new ChatMessage(id, messageText, user, message.isHasFailed(), createdAt);
  }

  @NonNull
  public static List<ChatMessage> fromMessageList(@NonNull List<Message> messageList) {
    List<ChatMessage> result = new ArrayList<>();
    for (Message message : messageList) {
      result.add(fromMessage(message));
    }
    return result;
  }
}
