package io.jalvovel.android.chat;

import android.support.annotation.NonNull;

import com.stfalcon.chatkit.commons.models.IUser;

import io.jalvovel.android.models.Account;

/**
 * Adapts a chat user name to ChatKit's IUser. The name is both the id and the shown name, and the
 * avatar is the account's image.
 */
public class ChatUser implements IUser {
  private final String name;

  private ChatUser(@NonNull String name) {
    this.name = name;
  }

  @Override
  public String getId() {
    return this.name;
  }

  @Override
  public String getName() {
    return this.name;
  }

  @Override
  public String getAvatar() {
    return Account.fromName(name).getImageUrl();
  }

  @NonNull
  public static ChatUser fromUser(@NonNull String userId) {
    return new ChatUser(userId);
  }
}
