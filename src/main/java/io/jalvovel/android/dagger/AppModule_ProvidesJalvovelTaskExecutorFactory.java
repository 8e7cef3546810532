/*
 * Makes JalvovelTaskExecutor available to Dagger. It passes the thread pool and Jalvovel, read
 * from providers, to AppModule.providesJalvovelTaskExecutor.
 */
package io.jalvovel.android.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.jalvovel.android.jalvovel.Jalvovel;
import io.jalvovel.android.jalvovel.JalvovelTaskExecutor;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

/**
 * Joins the shared thread pool with Jalvovel. Both are read from providers when get() runs.
 */
@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class AppModule_ProvidesJalvovelTaskExecutorFactory implements Factory<JalvovelTaskExecutor> {
  private final AppModule module;

  // Read before the Jalvovel provider in get(), so on first use the pool exists before
  // Jalvovel.init runs.
  private final Provider<ExecutorService> executorServiceProvider;

  // Under the @Singleton scope, this is the same Jalvovel whose device id Steem reads.
  private final Provider<Jalvovel> jalvovelProvider;

  public AppModule_ProvidesJalvovelTaskExecutorFactory(
      AppModule module,
      Provider<ExecutorService> executorServiceProvider,
      Provider<Jalvovel> jalvovelProvider) {
    this.module = module;
    this.executorServiceProvider = executorServiceProvider;
    this.jalvovelProvider = jalvovelProvider;
  }

  @Override
  public JalvovelTaskExecutor get() {
    // Resolving Jalvovel here can build the OkHttpClient and the Tracker first. A null result
    // throws NullPointerException.
    return Preconditions.checkNotNull(
        module.providesJalvovelTaskExecutor(executorServiceProvider.get(), jalvovelProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  // Static form of the constructor; nothing is resolved until get() runs.
  public static Factory<JalvovelTaskExecutor> create(
      AppModule module,
      Provider<ExecutorService> executorServiceProvider,
      Provider<Jalvovel> jalvovelProvider) {
    return new AppModule_ProvidesJalvovelTaskExecutorFactory(module, executorServiceProvider, jalvovelProvider);
  }

  /** Proxies {@link AppModule#providesJalvovelTaskExecutor(ExecutorService, Jalvovel)}. */
  public static JalvovelTaskExecutor proxyProvidesJalvovelTaskExecutor(
      AppModule instance, ExecutorService executorService, Jalvovel jalvovel) {
    // Direct call with values in hand. Providers are not read, and a null result is passed back
    // unchanged.
    return instance.providesJalvovelTaskExecutor(executorService, jalvovel);
  }
}
