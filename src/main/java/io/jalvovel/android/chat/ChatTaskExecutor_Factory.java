/*
 * Builds ChatTaskExecutor instances for the dependency injector. Each get() call pulls the
 * executor, chat client and Steem from their providers and builds a new ChatTaskExecutor from
 * them.
 */
package io.jalvovel.android.chat;

import dagger.internal.Factory;

import io.jalvovel.android.steem.Steem;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

public final class ChatTaskExecutor_Factory implements Factory<ChatTaskExecutor> {
  private final Provider<ExecutorService> executorServiceProvider;

  private final Provider<ChatClient> chatClientProvider;

  private final Provider<Steem> steemProvider;

  public ChatTaskExecutor_Factory(
      Provider<ExecutorService> executorServiceProvider,
      Provider<ChatClient> chatClientProvider,
      Provider<Steem> steemProvider) {
    this.executorServiceProvider = executorServiceProvider;
    this.chatClientProvider = chatClientProvider;
    this.steemProvider = steemProvider;
  }

  @Override
  public ChatTaskExecutor get() {
    // The providers are queried on every call, not when the factory is built, so each value is
    // resolved only when an executor is requested.
    return new ChatTaskExecutor(executorServiceProvider.get(), chatClientProvider.get(), steemProvider.get());
  }

  /**
   * This static entry point does the same as the constructor but returns the Factory interface
   * type.
   */
  public static Factory<ChatTaskExecutor> create(
      Provider<ExecutorService> executorServiceProvider,
      Provider<ChatClient> chatClientProvider,
      Provider<Steem> steemProvider) {
    return new ChatTaskExecutor_Factory(executorServiceProvider, chatClientProvider, steemProvider);
  }
}
