/*
 * Supplies the shared ExecutorService by calling AppModule.providesExecutorService.
 */
package io.jalvovel.android.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.ExecutorService;

@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class AppModule_ProvidesExecutorServiceFactory implements Factory<ExecutorService> {
  private final AppModule module;

  public AppModule_ProvidesExecutorServiceFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ExecutorService get() {
    // Each call creates a new pool of five threads. A null result throws NullPointerException.
    return Preconditions.checkNotNull(
        module.providesExecutorService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ExecutorService> create(AppModule module) {
    return new AppModule_ProvidesExecutorServiceFactory(module);
  }

  /** Proxies {@link AppModule#providesExecutorService()}. */
  public static ExecutorService proxyProvidesExecutorService(AppModule instance) {
    // Builds a pool directly, without the null check.
    return instance.providesExecutorService();
  }
}
