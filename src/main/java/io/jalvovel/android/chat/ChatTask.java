/*
 * Base for background chat jobs. doInBackground expects a ChatClient and a Steem as its first two
 * arguments, stores them for getChatClient and getSteem, then calls run. A JalvovelException from
 * run, or from a session whose user id is still null, is converted and stored in the inherited e
 * field, and the task returns null.
 */
package io.jalvovel.android.chat;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import io.jalvovel.android.jalvovel.JalvovelException;
import io.jalvovel.android.jalvovel.JalvovelTask;
import io.jalvovel.android.steem.Steem;

public abstract class ChatTask<RESULT> extends JalvovelTask<RESULT> {
  private ChatClient chatClient;
  private Steem steem;

  protected ChatTask(@Nullable Context context) {
    super(context);
  }

  @Override
  protected final RESULT doInBackground(Object... params) {
    // Wrong or missing arguments yield null without recording an exception, leaving both getters
    // returning null.
    if (params.length < 2 || !(params[0] instanceof ChatClient) || !(params[1] instanceof Steem)) {
      return null;
    }
    chatClient = (ChatClient) params[0];
    steem = (Steem) params[1];
    try {
      if (chatClient.getUserId() == null) {
        throw new JalvovelException("Chat connecting...");
      }
      return run();
    } catch (JalvovelException e) {
      this.e = convertExceptionWhenNecessary(e);
      return null;
    }
  }

  @NonNull
  protected ChatClient getChatClient() {
    return chatClient;
  }

  @NonNull
  protected Steem getSteem() {
    return steem;
  }
}
