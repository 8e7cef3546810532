/*
 * Lets Dagger obtain GoogleAnalytics. get() reads the Context provider, calls
 * AppModule.provideGoogleAnalytics and rejects a null result.
 */
package io.jalvovel.android.dagger;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides a {@link GoogleAnalytics} instance.
 *
 */
@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public final class AppModule_ProvideGoogleAnalyticsFactory implements Factory<GoogleAnalytics> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideGoogleAnalyticsFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public GoogleAnalytics get() {
    // The factory keeps no instance, so each get() calls the module again. A null return throws
    // NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideGoogleAnalytics(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<GoogleAnalytics> create(AppModule module, Provider<Context> contextProvider) {
    return new AppModule_ProvideGoogleAnalyticsFactory(module, contextProvider);
  }

  /** Proxies {@link AppModule#provideGoogleAnalytics(Context)}. */
  public static GoogleAnalytics proxyProvideGoogleAnalytics(AppModule instance, Context context) {
    // Calls the module directly. This skips both the provider lookup and the null check done in
    // get().
    return instance.provideGoogleAnalytics(context);
  }
}
