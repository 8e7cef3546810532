/*
 * Supplies SteemTaskExecutor. get() reads the shared thread pool and then Steem from providers,
 * passes both to AppModule.providesSteemTaskExecutor and rejects a null result.
 */
package io.jalvovel.android.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.jalvovel.android.steem.Steem;
import io.jalvovel.android.steem.SteemTaskExecutor;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class AppModule_ProvidesSteemTaskExecutorFactory implements Factory<SteemTaskExecutor> {
  private final AppModule module;

  private final Provider<ExecutorService> executorServiceProvider;

  private final Provider<Steem> steemProvider;

  public AppModule_ProvidesSteemTaskExecutorFactory(
      AppModule module,
      Provider<ExecutorService> executorServiceProvider,
      Provider<Steem> steemProvider) {
    this.module = module;
    this.executorServiceProvider = executorServiceProvider;
    this.steemProvider = steemProvider;
  }

  @Override
  public SteemTaskExecutor get() {
    // On first use, resolving Steem here can build Jalvovel, change OneSignal tags and start the
    // account reload thread. The first request for this executor can therefore have those side
    // effects.
    return Preconditions.checkNotNull(
        module.providesSteemTaskExecutor(executorServiceProvider.get(), steemProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SteemTaskExecutor> create(
      AppModule module,
      Provider<ExecutorService> executorServiceProvider,
      Provider<Steem> steemProvider) {
    return new AppModule_ProvidesSteemTaskExecutorFactory(module, executorServiceProvider, steemProvider);
  }

  /** Proxies {@link AppModule#providesSteemTaskExecutor(ExecutorService, Steem)}. */
  public static SteemTaskExecutor proxyProvidesSteemTaskExecutor(
      AppModule instance, ExecutorService executorService, Steem steem) {
    // Direct module call with the given values; no provider is read and no null check is done.
    return instance.providesSteemTaskExecutor(executorService, steem);
  }
}
