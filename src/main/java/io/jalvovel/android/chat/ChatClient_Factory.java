/*
 * Builds ChatClient instances for injection from four providers: Context, Jalvovel, OkHttpClient
 * and Tracker. get asks every provider again and constructs a new ChatClient each time, so the
 * factory itself keeps no instance. create wraps the providers, and newChatClient calls the
 * constructor directly with ready values.
 */
package io.jalvovel.android.chat;

import android.content.Context;

import com.google.android.gms.analytics.Tracker;

import dagger.internal.Factory;

import io.jalvovel.android.jalvovel.Jalvovel;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

@SuppressWarnings("ALL")
public final class ChatClient_Factory implements Factory<ChatClient> {
  private final Provider<Context> contextProvider;

  private final Provider<Jalvovel> jalvovelProvider;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Tracker> trackerProvider;

  public ChatClient_Factory(
      Provider<Context> contextProvider,
      Provider<Jalvovel> jalvovelProvider,
      Provider<OkHttpClient> clientProvider,
      Provider<Tracker> trackerProvider) {
    this.contextProvider = contextProvider;
    this.jalvovelProvider = jalvovelProvider;
    this.clientProvider = clientProvider;
    this.trackerProvider = trackerProvider;
  }

  @Override
  public ChatClient get() {
    // Each call also runs the ChatClient constructor, including SendBird.init.
    return new ChatClient(
        contextProvider.get(),
        jalvovelProvider.get(),
        clientProvider.get(),
        trackerProvider.get());
  }

  public static Factory<ChatClient> create(
      Provider<Context> contextProvider,
      Provider<Jalvovel> jalvovelProvider,
      Provider<OkHttpClient> clientProvider,
      Provider<Tracker> trackerProvider) {
    return new ChatClient_Factory(contextProvider, jalvovelProvider, clientProvider, trackerProvider);
  }

  /** Proxies {@link ChatClient#ChatClient(Context, Jalvovel, OkHttpClient, Tracker)}. */
  public static ChatClient newChatClient(
      Context context, Jalvovel jalvovel, OkHttpClient client, Tracker tracker) {
    return new ChatClient(context, jalvovel, client, tracker);
  }
}
