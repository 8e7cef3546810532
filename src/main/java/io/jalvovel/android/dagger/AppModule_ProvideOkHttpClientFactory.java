/*
 * Dagger factory for the app's OkHttpClient, built by AppModule from the Context that
 * contextProvider supplies.
 */
package io.jalvovel.android.dagger;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Provides the {@link OkHttpClient} shared by every client.
 */
@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class AppModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final AppModule module;

  // Supplies the context on every get(), so the context is resolved when the client is built.
  private final Provider<Context> contextProvider;

  public AppModule_ProvideOkHttpClientFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public OkHttpClient get() {
    // Each get() calls the module anew; a null result throws NullPointerException with this
    // message.
    return Preconditions.checkNotNull(
        module.provideOkHttpClient(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(AppModule module, Provider<Context> contextProvider) {
    return new AppModule_ProvideOkHttpClientFactory(module, contextProvider);
  }

  /** Proxies {@link AppModule#provideOkHttpClient(Context)}. */
  public static OkHttpClient proxyProvideOkHttpClient(AppModule instance, Context context) {
    // Calls the module directly, without the null check that get() performs.
    return instance.provideOkHttpClient(context);
  }
}
