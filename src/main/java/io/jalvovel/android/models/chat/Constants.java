/*
 * String constants naming four chat conditions: the chat account is not set up, the user is muted
 * or not followed in a direct chat, and the balance is insufficient.
 */
package io.jalvovel.android.models.chat;

public final class Constants {

  public static final String USER_CHAT_ACCOUNT_NOT_SETUP = "USER_CHAT_ACCOUNT_NOT_SETUP";
  public static final String MUTED_IN_DIRECT_CHAT = "MUTED_IN_DIRECT_CHAT";
  public static final String NOT_FOLLOWED_IN_DIRECT_CHAT = "NOT_FOLLOWED_IN_DIRECT_CHAT";
  public static final String INSUFFICIENT_BALANCE = "INSUFFICIENT_BALANCE";
}
